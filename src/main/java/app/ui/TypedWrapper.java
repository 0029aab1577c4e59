/*
 * A multipurpose holder whose fields target, context and source change meaning with kind, which
 * the chosen constructor sets. Kind 2 wraps a TypedArray and its Context for attribute reads, kind
 * 1 a LocationManager, kind 3 a goal-row variable, and kind 4 a layout container being measured.
 * Kind 9 is a stack-based builder of nested containers, and the four-argument constructor serves
 * the content-info getters. Methods cast the fields without checking kind, so a call on the wrong
 * kind throws ClassCastException.
 */
package app.ui;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public final class TypedWrapper implements content.ContentInfoImpl, compat.CompatImpl {

    public Object target;

    public static TypedWrapper instance;

    public final int kind;

    public Object source;

    public final Object context;

    public TypedWrapper(Object target, Object context, Object source, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.source = source;
    }

    /**
     * Returns a kind-2 wrapper. The caller must call recycle2 when done reading, since the
     * TypedArray goes back to a shared pool.
     */
    public static TypedWrapper obtain(Context context, AttributeSet attrs, int[] attrIds, int defStyleAttr, int defStyleRes) {
        TypedArray sa = context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, defStyleRes);
        return new TypedWrapper(context, sa);
    }

    /**
     * Kind 3 zeroes every strength of the target variable. Any other kind empties the builder
     * stacks and drops target, which leaves kind 9 with no open container.
     */
    public void reset() {
        switch (this.kind) {
            case 3:
                Arrays.fill(((linear.Variable) this.target).strengths, 0.0f);
                return;
            default:
                this.target = null;
                ((LinkedList) this.context).clear();
                ((LinkedList) this.source).clear();
                return;
        }
    }

    /**
     * The widget's min sizes are set to 0 while its width and height are set, then restored, with
     * a negative saved value restored as 0. Example: minWidth -5 becomes 0, while minWidth 40
     * stays 40. The root container in source then takes optimization level m and is laid out.
     */
    public void applyBounds(solver.WidgetContainer constraintWidget, int m, int desiredWidth, int desiredHeight) {
        int cachedWidth = constraintWidget.minWidth;
        int cachedHeight = constraintWidget.minHeight;
        constraintWidget.minWidth = 0;
        constraintWidget.minHeight = 0;
        constraintWidget.setWidth(desiredWidth);
        constraintWidget.setHeight(desiredHeight);
        if (cachedWidth < 0) {
            constraintWidget.minWidth = 0;
        } else {
            constraintWidget.minWidth = cachedWidth;
        }
        if (cachedHeight < 0) {
            constraintWidget.minHeight = 0;
        } else {
            constraintWidget.minHeight = cachedHeight;
        }
        ((solver.WidgetContainer) this.source).optimizationLevel = m;
        ((solver.WidgetContainer) this.source).layout();
    }

    /**
     * Fills the shared MeasureParams from the widget, clears needsSolverPass, lets measurer size
     * the widget, copies the size and baseline back and resets strategy to 0. It returns whether
     * the measurer asked for a solver pass. The params object is reused on every call, so calls
     * must not overlap.
     */
    public boolean applyConstraint(int iterations, solver.Widget constraintWidget, measure.WidgetMeasurer measurer) {
        measure.MeasureParams args = (measure.MeasureParams) this.context;
        args.horizontalBehavior = constraintWidget.dimensionBehaviour[0];
        args.verticalBehavior = constraintWidget.dimensionBehaviour[1];
        args.horizontalDimension = constraintWidget.getWidth();
        ((measure.MeasureParams) this.context).verticalDimension = constraintWidget.getHeight();
        ((measure.MeasureParams) this.context).needsSolverPass = false;
        ((measure.MeasureParams) this.context).strategy = iterations;
        boolean isHorizontalMatchConstraint = args.horizontalBehavior == 3;
        boolean isVerticalMatchConstraint = ((measure.MeasureParams) this.context).verticalBehavior == 3;
        // An axis with behaviour 3, a positive dimension ratio and resolved default 4 is measured
        // as behaviour 1. Example: horizontal behaviour 3, ratio 1.5 and default 4 give
        // horizontalBehavior 1, while ratio 0 leaves it at 3.
        boolean horizontalDimensionFixed = isHorizontalMatchConstraint && constraintWidget.dimensionRatio > 0.0f;
        boolean verticalDimensionFixed = isVerticalMatchConstraint && constraintWidget.dimensionRatio > 0.0f;
        if (horizontalDimensionFixed && constraintWidget.resolvedMatchConstraintDefault[0] == 4) {
            ((measure.MeasureParams) this.context).horizontalBehavior = 1;
        }
        if (verticalDimensionFixed && constraintWidget.resolvedMatchConstraintDefault[1] == 4) {
            ((measure.MeasureParams) this.context).verticalBehavior = 1;
        }
        measurer.measure(constraintWidget, (measure.MeasureParams) this.context);
        constraintWidget.setWidth(((measure.MeasureParams) this.context).measuredWidth);
        constraintWidget.setHeight(((measure.MeasureParams) this.context).measuredHeight);
        constraintWidget.hasBaseline = ((measure.MeasureParams) this.context).measuredHasBaseline;
        constraintWidget.setBaselineDistance(((measure.MeasureParams) this.context).measuredBaseline);
        ((measure.MeasureParams) this.context).strategy = 0;
        return ((measure.MeasureParams) this.context).needsSolverPass;
    }

    /**
     * Rebuilds the target list with every child that has behaviour 3 on either axis, then flags
     * the container's dependency graph for an update.
     */
    public void collectMatchConstraints(solver.WidgetContainer widget) {
        ((ArrayList) this.target).clear();
        int constraintWidgetsCount = widget.children.size();
        for (int index = 0; index < constraintWidgetsCount; index++) {
            solver.Widget constraintWidget = widget.children.get(index);
            if (constraintWidget.dimensionBehaviour[0] == 3 || constraintWidget.dimensionBehaviour[1] == 3) {
                ((ArrayList) this.target).add(constraintWidget);
            }
        }
        widget.dependencyGraph.needsUpdate = true;
    }

    @Override
    public void requestPermission() {
    }

    /**
     * The content-info getters read the fields directly: source as the link Uri, context as the
     * description and target as the content Uri. There is no input content info.
     */
    @Override
    public Uri getLinkUri() {
        return (Uri) this.source;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) this.context;
    }

    @Override
    public Object getInputContentInfo() {
        return null;
    }

    @Override
    public Uri getContentUri() {
        return (Uri) this.target;
    }

    /**
     * Adds value under tag to the innermost open container, the last one on the context stack.
     * getLast throws NoSuchElementException when that stack is empty.
     */
    public void appendElement(Object value, String tag) {
        LinkedList linkedList = (LinkedList) this.context;
        bson.Container last = (bson.Container) linkedList.getLast();
        last.add(value, tag);
    }

    public boolean getBoolean2(int index, boolean defValue) {
        return ((TypedArray) this.context).getBoolean(index, defValue);
    }

    /**
     * A resource id is resolved through ContextCompat against the wrapped Context. An inline
     * value, a zero id or a null result falls back to the TypedArray's own color list.
     */
    public ColorStateList getColorStateList2(int index) {
        if (((TypedArray) this.context).hasValue(index)) {
            int resourceId = ((TypedArray) this.context).getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = androidx.core.content.ContextCompat.getColorStateList((Context) this.target, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        return ((TypedArray) this.context).getColorStateList(index);
    }

    public int getDimensionPixelOffset2(int index, int defValue) {
        return ((TypedArray) this.context).getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize2(int index, int defValue) {
        return ((TypedArray) this.context).getDimensionPixelSize(index, defValue);
    }

    /**
     * Follows the same pattern as getColorStateList2, but loads through DrawableLoader when the
     * attribute holds a resource id.
     */
    public Drawable getDrawable2(int index) {
        if (((TypedArray) this.context).hasValue(index)) {
            int resourceId = ((TypedArray) this.context).getResourceId(index, 0);
            if (resourceId != 0) {
                return res.DrawableLoader.load((Context) this.target, resourceId);
            }
        }

        return ((TypedArray) this.context).getDrawable(index);
    }

    /**
     * There is no TypedArray fallback here: a missing or inline value gives null. The manager's
     * cache is read while holding its lock.
     */
    public Drawable getCachedDrawable(int index) {
        if (((TypedArray) this.context).hasValue(index)) {
            int resourceId = ((TypedArray) this.context).getResourceId(index, 0);
            if (resourceId != 0) {
                widget.DrawableManager drawableManager = widget.DrawableManager.get();

                Context context = (Context) this.target;

                synchronized (drawableManager) {
                    return drawableManager.cache.getDrawable(resourceId, context, true);
                }

            }
        }

        return null;
    }

    /**
     * Returns null when there is no resource id or the Context is restricted. Otherwise the
     * TypedValue in source is created once and passed to FontLoader on each call.
     */
    public Typeface loadFont(int index, int defValue, widget.FontCallback fontCallback) {
        int resourceId = ((TypedArray) this.context).getResourceId(index, 0);

        if (resourceId == 0) {
            return null;
        } else {
            if (this.source == null) {
                this.source = new TypedValue();
            }

            Context context = (Context) this.target;
            if (context.isRestricted()) {
                return null;
            }

            return font.FontLoader.loadFont(context, resourceId, (TypedValue) this.source, defValue, fontCallback, true, false);
        }

    }

    public int getInt2(int index, int defValue) {
        return ((TypedArray) this.context).getInt(index, defValue);
    }

    /**
     * Returns null when the provider is disabled or the lookup throws, such as a SecurityException
     * without location permission. Failures are logged at debug level.
     */
    public Location getLastKnownLocation2(String provider) {
        try {
            if (((LocationManager) this.context).isProviderEnabled(provider)) {
                return ((LocationManager) this.context).getLastKnownLocation(provider);
            }
        } catch (Exception ignored) {
            Log.d("TwilightManager", "Failed to get last known location", ignored);
            return null;
        }

        return null;
    }

    public int getResourceId2(int index, int defValue) {
        return ((TypedArray) this.context).getResourceId(index, defValue);
    }

    public String getString2(int index) {
        return ((TypedArray) this.context).getString(index);
    }

    public CharSequence getText2(int index) {
        return ((TypedArray) this.context).getText(index);
    }

    /**
     * Types 0 and 2 store the bytes unchanged; any other type wraps them in a BinaryValue that
     * keeps the type.
     */
    public void addBytes(byte type, String tag, byte[] value) {
        if (type == 0 || type == 2) {
            this.appendElement(value, tag);
        } else {
            this.appendElement(new types.BinaryValue(value, type), tag);
        }
    }

    public boolean hasValue2(int index) {
        return ((TypedArray) this.context).hasValue(index);
    }

    /**
     * Pops the innermost container and its tag, and a pop with no tags left is allowed only on the
     * last container. Example: after root and pushElement("a", false), the containers are [root,
     * A] and the tags [a]. A pop returns A and a second pop returns root, but [root, A] with no
     * tags throws IllegalStateException.
     */
    public bson.Container popElement() {
        LinkedList poppedValue = (LinkedList) this.context;

        bson.Container value = (bson.Container) poppedValue.removeLast();

        if (((LinkedList) this.source).size() > 0) {
            LinkedList storedValue = (LinkedList) this.source;
            storedValue.removeLast();
        } else if (((LinkedList) this.context).size() > 0) {
            throw new IllegalStateException("something is wrong");
        }

        return value;
    }

    /**
     * Records the tag, adds a new array or object container under it to the current innermost
     * container, and then makes the new container innermost so later appends go into it until
     * popElement.
     */
    public void pushElement(String tag, boolean isArray) {
        ((LinkedList) this.source).addLast(tag);
        Object newValue;

        if (isArray) {
            newValue = new types.ArrayContainer();
        } else {
            newValue = new bson.ObjectContainer();
        }

        ((bson.Container) ((LinkedList) this.context).getLast()).add(newValue, tag);
        ((LinkedList) this.context).addLast(newValue);
    }

    public void recycle2() {
        ((TypedArray) this.context).recycle();
    }

    /**
     * Kind 3 prints the first nine strengths of the target variable, then the variable itself. A
     * null target skips the strengths.
     */
    public String toString() {
        switch (kind) {
            case 3: {
                String str = "[ ";
                linear.Variable variable = (linear.Variable) this.target;
                if (variable != null) {
                    for (int index = 0; index < 9; index++) {
                        StringBuilder o = util.StringUtils.toStringBuilder(str).append(((linear.Variable) this.target).strengths[index]);
                        str = o.append(" ").toString();
                    }
                }
                StringBuilder o2 = util.StringUtils.join(str, "] ");
                return o2.append((linear.Variable) this.target).toString();
            }
            default: {
                return super.toString();
            }
        }

    }

    public TypedWrapper() {
        this.kind = 9;
        this.context = new LinkedList<>();
        this.source = new LinkedList<>();
        reset();
    }

    /**
     * Kind 3 leaves target unset, yet reset and toString read it as a linear.Variable.
     */
    public TypedWrapper(linear.GoalRow source, linear.GoalRow context) {
        this.kind = 3;
        this.source = source;
        this.context = context;
    }

    public TypedWrapper(Context target, TypedArray context) {
        this.kind = 2;
        this.target = target;
        this.context = context;
    }

    /**
     * Kind 1 starts source as a new TwilightState alongside the Context and LocationManager.
     */
    public TypedWrapper(Context target, LocationManager context) {
        this.kind = 1;
        this.source = new TwilightState();
        this.target = target;
        this.context = context;
    }

    /**
     * Kind 4 creates the match-constraint list and the reused MeasureParams. source is the root
     * container that applyBounds lays out.
     */
    public TypedWrapper(solver.WidgetContainer source) {
        this.kind = 4;
        this.target = new ArrayList<>();
        this.context = new measure.MeasureParams();
        this.source = source;
    }

    public TypedWrapper(androidx.viewpager2.adapter.i_2 source, androidx.fragment.app.G_2 target, FrameLayout context) {
        this.kind = 6;
        this.source = source;
        this.target = target;
        this.context = context;
    }
}
