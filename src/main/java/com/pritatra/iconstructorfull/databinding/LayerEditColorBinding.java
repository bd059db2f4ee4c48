/*
 * Binds the layer_edit_color layout to a Layer, showing the second color button only while the
 * layer's color is a gradient. It keeps the layer and watches two objects: the layer itself and
 * the ObservableColor that getColor returns. Setting the layer, or any watched change, ORs a bit
 * into mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * updates the view. Change callbacks reach onFieldChange with a slot number (0 for the color
 * object, 1 for the layer), matching the slots passed to updateRegistration.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.CustomObservables.ObservableColor;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditColorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their index in the bindings array. The root (index 0) and the second color
     * button (index 1) are not listed here and are found by their layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button editColorSelectColor1;
    public final Button editColorSelectColor2;
    public final CheckBox gradientCheckbox;
    public final TextView gradientCheckboxLabel;
    public final LinearLayout layerEditColor;
    private Layer mLayer;
    /**
     * Dirty bits: 1 = the layer's color object changed, 2 = the layer was set or changed, 4 =
     * its isGradient changed, 8 = full rebind. Starting at -1 keeps every bit pending until the
     * constructor resets the flags.
     */
    private long mDirtyFlags = -1L;
    public final CheckBox toggleUseAppColor;

    static {
        sViewsWithIds = new SparseIntArray();
        LayerEditColorBinding.sViewsWithIds.put(R.id.edit_color_select_color_1, 2);
        LayerEditColorBinding.sViewsWithIds.put(R.id.gradient_checkbox, 3);
        LayerEditColorBinding.sViewsWithIds.put(R.id.gradient_checkbox_label, 4);
        LayerEditColorBinding.sViewsWithIds.put(R.id.toggle_use_app_color, 5);
    }

    public LayerEditColorBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observed slots, covering slot 0 (color) and slot 1 (layer).
        super(bindingComponent, root, 2);
        // 6 is the size of the bindings array, one entry per indexed view from 0 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.editColorSelectColor1 = (Button) bindings[2];
        this.editColorSelectColor2 = (Button) bindings[1];
        // Clears the tag that mapBindings matched this view by; the root gets the same treatment
        // below.
        this.editColorSelectColor2.setTag(null);
        this.gradientCheckbox = (CheckBox) bindings[3];
        this.gradientCheckboxLabel = (TextView) bindings[4];
        this.layerEditColor = (LinearLayout) bindings[0];
        this.layerEditColor.setTag(null);
        this.toggleUseAppColor = (CheckBox) bindings[5];
        setRootTag(root);
        // Marks a full rebind while mLayer is still null, so the first pass hides the second color
        // button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them; bit 8 alone already makes
            // executeBindings recompute everything.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until a binding pass clears the flags, and true again after
            // any recorded change.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId)  {
            // Any other id returns false so the caller can see it was not accepted.
            case BR.layer:
                setLayer((Layer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setLayer(Layer layer) {
        // Moves the slot 1 observation to the new layer, so its later BR._all changes reach
        // onChangeLayer; a null layer just drops the observation.
        updateRegistration(1, layer);
        this.mLayer = layer;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }
        // Tells observers of this binding that the layer property changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.layer);
        super.requestRebind();
    }

    public Layer getLayer() {
        return this.mLayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean field;
        switch (localFieldId) {
            case 0:
                field = onChangeColorLayer((ObservableColor) object, fieldId);
                break;
            case 1:
                field = onChangeLayer((Layer) object, fieldId);
                break;
            default:
                field = false;
                break;
        }
        return field;
    }

    /**
     * Only a whole-object change (bit 1) or an isGradient change (bit 4) counts; other color
     * fields leave the button alone.
     */
    private boolean onChangeColorLayer(ObservableColor colorLayer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }
                break;
            case BR.isGradient:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                }
                break;
            default:
                refreshed = false;
                break;
        }
        return refreshed;
    }

    private boolean onChangeLayer(Layer layer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }
                break;
            default:
                refreshed = false;
                break;
        }
        return refreshed;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // Takes and clears the flags in one locked step, so a change arriving during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        boolean isGradient = false;
        int editColorSelectColor2Visibility = 0;
        ObservableColor colorLayer = null;
        Layer layer = this.mLayer;
        // The mask 15 covers bits 1, 2, 4 and 8, so any recorded change recomputes the whole chain
        // from layer to visibility.
        if ((dirtyFlags & 15L) != 0L) {
            if (layer != null) {
                colorLayer = layer.getColor();
            }
            // Re-points slot 0 at the current layer's color object, so a replaced color stops
            // being watched and the new one starts; with no layer or color the slot is cleared.
            updateRegistration(0, colorLayer);
            if (colorLayer != null) {
                // Stays false without a layer or color; for example, a null layer gives colorLayer
                // null, isGradient false, and the button becomes GONE.
                isGradient = colorLayer.getIsGradient();
            }
            if ((dirtyFlags & 15L) != 0L) {
                if (isGradient) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            editColorSelectColor2Visibility = isGradient ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 15L) != 0L) {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
            this.editColorSelectColor2.setVisibility(editColorSelectColor2Visibility);
        }
    }

    /**
     * Uses the default binding component.
     */
    public static LayerEditColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil so the binding is created together with the view tree,
        // attached to root only when attachToRoot is true.
        return (LayerEditColorBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_color, root, attachToRoot, bindingComponent);
    }

    public static LayerEditColorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditColorBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached view directly.
        return bind(inflater.inflate(R.layout.layer_edit_color, null, false), bindingComponent);
    }

    public static LayerEditColorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditColorBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; a view from another layout, or one with
        // no tag, throws.
        if (!"layout/layer_edit_color_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditColorBinding(bindingComponent, view);
    }
}
