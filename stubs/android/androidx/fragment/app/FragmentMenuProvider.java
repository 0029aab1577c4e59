/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package androidx.fragment.app;

import compat.MenuListener;
import menus.MenuModel;

/** A fragment manager's menu provider. */
public class FragmentMenuProvider implements MenuListener {
    public final Host a = new Host();

    /** The fragment manager side that prepares the menu. */
    public static class Host {
        public MenuModel prepared;

        public void s(MenuModel menu) {
            prepared = menu;
        }
    }
}
