/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package widget;

import menus.MenuModel;
import menus.PresenterCallback;

/** Shows a menu's overflow items. */
public class OverflowPresenter {
    public PresenterCallback callback;
    public MenuModel menu;
    public boolean showing;

    public boolean isOverflowShowing() {
        return showing;
    }
}
