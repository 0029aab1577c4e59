/*
 * Stand-in for appcompat's menu internals merged into the app (MenuBuilder, ActionMenuPresenter,
 * Toolbar), whose members no served version keeps.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import compat.MenuListener;
import menus.MenuCallback;
import widget.OverflowPresenter;

/** A toolbar: its menu view, its menu providers and its menu callback. */
public class Toolbar extends FrameLayout {
    public final MenuView a = new MenuView();
    public final MenuHost G = new MenuHost();
    public MenuCallback O;

    public Toolbar(Context context) {
        super(context);
    }

    /** The toolbar's menu view and its presenter. */
    public static class MenuView {
        public OverflowPresenter t;
    }

    /** The providers of the toolbar's menu. */
    public static class MenuHost {
        public final CopyOnWriteArrayList<MenuListener> b = new CopyOnWriteArrayList<>();
    }
}
