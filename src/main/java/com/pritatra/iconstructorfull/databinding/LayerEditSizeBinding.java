/*
 * Binds a Layer's size to the size-edit layout: a seek bar whose progress is the size minus 50,
 * and a text view that shows the size itself. setLayer watches the layer in slot 0. A change to
 * the layer's size property or to the whole object sets a dirty bit, which leads to
 * executeBindings. That method takes the bits, reads the size once and updates both views from it.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditSizeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view here is looked up by id; all three are found through their layout tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.support.v7.widget.AppCompatSeekBar editSizeSeekbar;
    public final android.widget.RelativeLayout layerEditSize;
    public final android.widget.TextView sizeInput;
    // variables
    private Layer mLayer;
    // dirty flag
    private long mDirtyFlags = -1;

    public LayerEditSizeBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, used for the layer.
        super(bindingComponent, root, 1);
        // Root at index 0, text view at 1, seek bar at 2, as the casts below show.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.editSizeSeekbar = (android.support.v7.widget.AppCompatSeekBar) bindings[2];
        this.editSizeSeekbar.setTag(null);
        this.layerEditSize = (android.widget.RelativeLayout) bindings[0];
        this.layerEditSize.setTag(null);
        this.sizeInput = (android.widget.TextView) bindings[1];
        this.sizeInput.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the full-rebind bit and lies inside the 0x7 mask that executeBindings
            // tests.
            mDirtyFlags = 0x4L;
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
        // Moves the slot-0 listener to the new layer so that its size changes reach onChangeLayer;
        // a null layer only drops the listener.
        updateRegistration(0, layer);
        this.mLayer = layer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that its layer property changed, then schedules the
        // rebind.
        notifyPropertyChanged(BR.layer);
        super.requestRebind();
    }
    public Layer getLayer() {
        return mLayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayer((Layer) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayer(Layer layer, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // A size change sets its own bit, 0x2; both this bit and the whole-object bit lead to
            // the same full update because executeBindings tests the combined mask 0x7.
            case BR.size: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        int layerSizeMinus50 = 0;
        java.lang.String layerSizeString = null;
        Layer layer = mLayer;
        int layerSize = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null layer the size stays 0, which gives the text "0" and progress -50.
                if (layer != null) {
                    // read layer.size
                    layerSize = layer.getSize();
                }


                // read String.valueOf(layer.size)
                layerSizeString = java.lang.String.valueOf(layerSize);


                // read (layer.size) - (50)
                layerSizeMinus50 = (layerSize) - (50);
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // The seek bar holds the size shifted down by 50: a size of 80 gives progress 30, and
            // a size of 50 gives 0.
            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.editSizeSeekbar, layerSizeMinus50);
            // The text shows the unshifted size, so a size of 80 shows "80".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sizeInput, layerSizeString);
        }
    }

    public static LayerEditSizeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditSizeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayerEditSizeBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_size, root, attachToRoot, bindingComponent);
    }
    public static LayerEditSizeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditSizeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layer_edit_size, null, false), bindingComponent);
    }
    public static LayerEditSizeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditSizeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from layer_edit_size carries this tag; any other view gets a
        // RuntimeException.
        if (!"layout/layer_edit_size_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditSizeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): layer
        flag 1 (0x2L): layer.size
        flag 2 (0x4L): null
    flag mapping end*/
}
