package unnamed;

import kotlin.jvm.functions.Function0;

/** What a button does when it is clicked. */
public interface ClickAction extends Function0<Object> {
}
