/*
 * Binds a Layer to the shadow-edit layout by putting the layer's shadow level into the seek bar.
 * setLayer stores the layer and watches it in slot 0. executeBindings reads layer.shadow,
 * registers that object in slot 1 and writes its level to the seek bar. A change reported by
 * either watched object sets a bit in mDirtyFlags, and the rebind it requests later runs
 * executeBindings, which takes and clears those bits under the lock. A null layer or a null shadow
 * gives progress 0.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.CustomObservables.ObservableShadow;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditShadowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views looked up by resource id rather than by tag; the colour button goes to slot 2 of the
     * array that mapBindings returns.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit_shadow_select_color, 2);
    }
    // views
    public final android.support.v7.widget.AppCompatSeekBar editShadowSeekbar;
    public final android.widget.Button editShadowSelectColor;
    public final android.widget.RelativeLayout layerEditShadow;
    // variables
    private Layer mLayer;
    // dirty flag
    private long mDirtyFlags = -1;

    public LayerEditShadowBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots: slot 0 holds the layer and slot 1 holds its
        // shadow.
        super(bindingComponent, root, 2);
        // Three views in all: the root at index 0, the seek bar at 1 found by its layout tag, and
        // the colour button at 2 found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.editShadowSeekbar = (android.support.v7.widget.AppCompatSeekBar) bindings[1];
        // Views found by tag have that tag cleared once they are mapped; the button was found by
        // id, so its tag is left alone.
        this.editShadowSeekbar.setTag(null);
        this.editShadowSelectColor = (android.widget.Button) bindings[2];
        this.layerEditShadow = (android.widget.RelativeLayout) bindings[0];
        this.layerEditShadow.setTag(null);
        setRootTag(root);
        // Replaces the all-bits starting value with the single full-rebind bit and schedules the
        // first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 stands for no expression, but it falls inside the 0xf mask, so it makes
            // every binding run.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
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
        // Moves the slot-0 listener from any earlier layer to this one so that its change events
        // reach onChangeLayer; a null layer only drops the listener.
        updateRegistration(0, layer);
        this.mLayer = layer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.layer);
        super.requestRebind();
    }
    public Layer getLayer() {
        return mLayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true marks the binding dirty and requests a rebind; returning false leaves the
        // views as they are.
        switch (localFieldId) {
            case 0 :
                return onChangeLayer((Layer) object, fieldId);
            case 1 :
                return onChangeShadowLayer((ObservableShadow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayer(Layer layer, int fieldId) {
        // Only a whole-object change of the layer counts here; changes to single layer properties
        // return false and cause no rebind.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShadowLayer(ObservableShadow shadowLayer, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // BR._all above means the whole object changed.
            case BR.shadowLevel: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int layerShadowShadowLevel = 0;
        Layer layer = mLayer;
        ObservableShadow layerShadow = null;

        // Any dirty bit re-reads the whole chain from the layer; for example, a shadowLevel change
        // sets 0x4, and 0x4 & 0xf = 0x4.
        if ((dirtyFlags & 0xfL) != 0) {



                if (layer != null) {
                    // read layer.shadow
                    layerShadow = layer.getShadow();
                }
                // Runs on every pass so the listener follows whichever shadow object the layer now
                // holds; if the layer or its shadow is null, the slot is emptied.
                updateRegistration(1, layerShadow);


                if (layerShadow != null) {
                    // read layer.shadow.shadowLevel
                    layerShadowShadowLevel = layerShadow.getShadowLevel();
                }
        }

        if ((dirtyFlags & 0xfL) != 0) {

            // With no layer or no shadow the level stays 0, so the seek bar is reset to 0.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.editShadowSeekbar, layerShadowShadowLevel);
        }
    }

    public static LayerEditShadowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShadowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayerEditShadowBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_shadow, root, attachToRoot, bindingComponent);
    }
    public static LayerEditShadowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShadowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached root directly.
        return bind(inflater.inflate(R.layout.layer_edit_shadow, null, false), bindingComponent);
    }
    public static LayerEditShadowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShadowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from layer_edit_shadow carries this tag; any other view is rejected
        // with a RuntimeException.
        if (!"layout/layer_edit_shadow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditShadowBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): layer
        flag 1 (0x2L): layer.shadow
        flag 2 (0x4L): layer.shadow.shadowLevel
        flag 3 (0x8L): null
    flag mapping end*/
}
