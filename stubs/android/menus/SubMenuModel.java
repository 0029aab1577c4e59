/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package menus;

import android.view.MenuItem;

/** A submenu of a menu item. */
public class SubMenuModel extends MenuModel {
    public MenuItem item;
    public MenuModel parent;

    @Override
    public MenuModel getRootMenu() {
        return parent == null ? this : parent.getRootMenu();
    }
}
