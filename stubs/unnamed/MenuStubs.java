// Stand-in: plain declarations of outside library code under the names this code uses, that no job runs.
package unnamed;

import android.view.MenuItem;

class MenuHost { Object target; }
class MenuPresenter { boolean shouldCloseImmediately; }
class MenuPresenterItem { MenuPresenterItem menu; void close(boolean all) {} }
class MenuItemRef {}
class SubMenuCallback { void performItemAction(MenuItem item, Object view, int flags) {} }
