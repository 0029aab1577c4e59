/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package menus;

import android.view.MenuItem;

/** Told of menu selections and changes. */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuUpdated(MenuModel menu);
}
