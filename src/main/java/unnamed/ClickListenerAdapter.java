/*
 * Lets a ClickAction serve as a view's click listener: each click runs it and ignores what it
 * returns.
 */
package unnamed;

import android.view.View;

public final class ClickListenerAdapter implements View.OnClickListener {
    public final ClickAction action;

    public ClickListenerAdapter(ClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
