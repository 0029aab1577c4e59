/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package menus;

/** A menu: a submenu's root menu, and closing. */
public class MenuModel {
    public boolean open = true;

    public MenuModel getRootMenu() {
        return this;
    }

    /**
     * Ignores the flag and tells no presenter, unlike appcompat's MenuBuilder, which passes it to
     * each presenter's onCloseMenu.
     */
    public void close(boolean all) {
        open = false;
    }
}
