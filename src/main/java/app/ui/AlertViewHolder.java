/*
 * Carries one alert dialog's content and views. DialogBuilder.create fills in the title, icon,
 * custom view and list fields. The constructor reads the layout ids from the theme's alert-dialog
 * style and asks the dialog's delegate for a window feature. The two static helpers act only on
 * the views passed in: one toggles scroll indicators and the other chooses which of two containers
 * to keep.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;

public final class AlertViewHolder {
    public Button button1;
    public Button button2;
    public Button button3;
    public AlertController.RecycleListView listView;
    public Drawable icon;
    public ImageView iconView;
    public final int listLayout;
    public final int listItemLayout;
    public final int singleChoiceLayout;
    public NestedScrollView scrollView;
    public final boolean showTitle;
    public View customView;
    public CharSequence title;
    public TextView titleView;
    public TextView messageView;
    public final int alertLayout;
    public final ReflectUtils dialog;
    public final DialogHandler handler;
    public final Window window;
    public final Context context;
    public ListAdapter adapter;
    /**
     * -1 means no list row is checked; DialogBuilder.create overwrites it with the params' checked
     * item.
     */
    public int checkedItemPosition = -1;
    public final ButtonHandler buttonHandler = new ButtonHandler(0, this);
    public int iconId = 0;

    public AlertViewHolder(Context context, ReflectUtils dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new DialogHandler(dialog);
        // The array comes from a shared pool, so it is recycled as soon as the needed entries are
        // read. Missing attributes give 0 for the ids and true for showTitle.
        TypedArray a = context.obtainStyledAttributes(null, styles.StyleableAttrs.alertDialog, 2130968619, 0);
        this.alertLayout = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.listLayout = a.getResourceId(4, 0);
        a.getResourceId(5, 0);
        this.singleChoiceLayout = a.getResourceId(7, 0);
        this.listItemLayout = a.getResourceId(3, 0);
        this.showTitle = a.getBoolean(6, true);
        a.getDimensionPixelSize(1, 0);
        a.recycle();
        // A window feature has to be requested before the window gets its content view, so it is
        // done here while the holder is built.
        dialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * view2 is the top indicator and view3 the bottom one. Each is VISIBLE (0) while the view can
     * still scroll that way and INVISIBLE (4) otherwise, so it keeps its layout space. Example: a
     * list scrolled to its top shows only the bottom indicator.
     */
    public static void updateScrollIndicators(View view, View view2, View view3) {
        int i = 0;
        if (view2 != null) {
            view2.setVisibility(view.canScrollVertically(-1) ? 0 : 4);
        }
        if (view3 != null) {
            boolean canScrollVertically = view.canScrollVertically(1);
            if (!canScrollVertically) {
                i = 4;
            }
            view3.setVisibility(i);
        }
    }

    /**
     * Returns view when it is present, after detaching view2 from its parent; otherwise returns
     * view2. A ViewStub is inflated first and the inflated view is returned in its place. If both
     * are null the result is null, and a result that is not a ViewGroup throws ClassCastException.
     */
    public static ViewGroup ensureContainer(View view, View view2) {
        if (view == null) {
            return (ViewGroup) (!(view2 instanceof ViewStub) ? view2 : ((ViewStub) view2).inflate());
        }
        if (view2 != null) {
            ViewParent parent = view2.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view2);
            }
        }
        return (ViewGroup) (!(view instanceof ViewStub) ? view : ((ViewStub) view).inflate());
    }
}
