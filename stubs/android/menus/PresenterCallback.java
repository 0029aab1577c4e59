/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package menus;

/** Told when a menu closes or a submenu opens. */
public interface PresenterCallback {
    void onMenuClosed(MenuModel menu, boolean all);

    boolean onSubMenuOpened(MenuModel subMenu);
}
