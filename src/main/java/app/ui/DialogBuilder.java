/*
 * One class serves several kinds, chosen by the constructor, and target and themeResId mean
 * something different for each kind. In kind 0, target is an AlertParams with a themed context,
 * and create() builds the dialog and copies the title, icon, custom view and list settings into
 * its AlertViewHolder. Kind 3 formats a reason code and message, kind 5 keeps the application
 * context, and kind 6 holds a concurrent queue. Every method casts target, so calling one that
 * does not match the kind throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DialogBuilder implements command.ViewCommand {

    public static DialogBuilder instance;

    public int kind;

    public final Object target;

    public int themeResId;

    public DialogBuilder(Context context, int themeResId) {
        this.kind = 0;
        // The wrapper uses the theme resolved from themeResId, while themeResId keeps the raw
        // value and is passed to the dialog in create().
        this.target = new AlertParams(new ContextThemeWrapper(context, ReflectUtils.resolveTheme(context, themeResId)));
        this.themeResId = themeResId;
    }

    public ReflectUtils create() {
        ReflectUtils dialog = new ReflectUtils(((AlertParams) this.target).context, this.themeResId);
        AlertParams args = (AlertParams) this.target;

        View customView = args.customView;

        AlertViewHolder holder = dialog.holder;

        // When a custom view is set, args.title and args.icon are not copied at all.
        if (customView != null) {
            holder.customView = customView;
        } else {
            if (args.title != null) {
                holder.title = args.title;

                TextView titleView = holder.titleView;

                if (titleView != null) {
                    titleView.setText(args.title);
                }
            }

            if (args.icon != null) {
                holder.icon = args.icon;
                // iconId is reset to 0 so that only the drawable icon is recorded.
                holder.iconId = 0;

                ImageView iconView = holder.iconView;

                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(args.icon);
                }
            }
        }

        if (args.adapter != null) {
            int layoutId = holder.listLayout;
            AlertController.RecycleListView listView = (AlertController.RecycleListView) args.inflater.inflate(layoutId, null);

            int itemLayoutId;

            if (args.isSingleChoice) {
                itemLayoutId = holder.singleChoiceLayout;
            } else {
                itemLayoutId = holder.listItemLayout;
            }

            holder.adapter = args.adapter != null ? args.adapter : new ItemAdapter(args.context, itemLayoutId, android.R.id.text1, null);

            holder.checkedItemPosition = args.checkedItem;

            if (args.onClickListener != null) {
                // Click Listener
                listView.setOnItemClickListener(new ItemClickListener(this.target, 0, holder));
            }

            if (args.isSingleChoice) {
                // Choice mode 1 is ListView.CHOICE_MODE_SINGLE, so the list keeps one checked row.
                listView.setChoiceMode(1);
            }

            holder.listView = listView;
        }

        ((AlertParams) this.target).getClass();
        // Every dialog built here is cancelable, cancels on an outside touch and has its cancel
        // and dismiss listeners cleared. Only the key listener comes from the params, and only
        // when it is set.
        dialog.setCancelable(true);
        ((AlertParams) this.target).getClass();
        dialog.setCanceledOnTouchOutside(true);
        ((AlertParams) this.target).getClass();
        dialog.setOnCancelListener( null);
        ((AlertParams) this.target).getClass();
        dialog.setOnDismissListener(null);

        DialogInterface.OnKeyListener keyListener = ((AlertParams) this.target).onKeyListener;

        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }

        return dialog;
    }

    /**
     * Passes themeResId to the behavior's B method and reports the view command as handled. This
     * works only for instances whose target is a BottomSheetBehavior.
     */
    @Override
    public final boolean perform(View view) {
        ((BottomSheetBehavior) this.target).B(this.themeResId);
        return true;
    }

    public String toString() {
        switch (this.kind) {
            case 3:
                // Example: reason 7 with message "busy" gives UcsReason{reason=7, msg='busy'}.
                return "UcsReason{reason=" + this.themeResId + ", msg='" + ((String) this.target) + "'}";
            default:
                return super.toString();
        }
    }

    public DialogBuilder(int themeResId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.themeResId = themeResId;
    }

    public DialogBuilder(int themeResId, Serializable target, int kind) {
        this.kind = kind;
        this.themeResId = themeResId;
        this.target = target;
    }

    public DialogBuilder(Context context, int kind, int extra) {
        // Any kind other than 5 builds a kind-0 dialog builder. resolveTheme is first called with
        // 0, and that result is resolved again for the themed wrapper.
        if (kind != 5) {
            int resolvedTheme = ReflectUtils.resolveTheme(context, 0);
            this.kind = 0;
            this.target = new AlertParams(new ContextThemeWrapper(context, ReflectUtils.resolveTheme(context, resolvedTheme)));
            this.themeResId = resolvedTheme;
            return;
        }
        this.kind = kind;
        this.themeResId = 0;
        // Kind 5 stores the application context rather than the context that was passed in.
        this.target = context.getApplicationContext();
    }

    public DialogBuilder() {
        this.kind = 6;
        this.target = new ConcurrentLinkedQueue<>();
        this.themeResId = 640;
    }
}
