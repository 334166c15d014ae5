/*
 * A CharSequenceFilter whose isBlank answers true exactly when the text is a PrecomputedText,
 * whatever its content.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedSequenceChecker extends CharSequenceFilter {
    @Override
    public final boolean isBlank(CharSequence text) {
        return text instanceof PrecomputedText;
    }

    public PrecomputedSequenceChecker(int type) {
        super(type);
    }
}
