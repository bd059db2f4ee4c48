/*
 * Keeps a seek bar and a text view in the layer_edit_transparency layout showing the transparency
 * of a Layer. Setting the layer, or a change notification from it, sets bits in mDirtyFlags and
 * asks for a rebind. executeBindings then takes and clears those bits under the lock, reads
 * getTransparency once and writes the value to both views. The static inflate and bind methods
 * create the instance, and bind first checks the root view's tag.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditTransparencyBinding extends android.databinding.ViewDataBinding  {

    /**
     * With both of these null, mapBindings fills its three slots from the tagged views alone.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.support.v7.widget.AppCompatSeekBar editTransparencySeekbar;
    public final android.widget.RelativeLayout layerEditTransparency;
    public final android.widget.TextView transparencyInput;
    // variables
    private Layer mLayer;

    // dirty flags: 0x1L layer, 0x2L layer.transparency, 0x4L invalidate all
    private long mDirtyFlags = -1L;

    public LayerEditTransparencyBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, used as local field id 0 for the layer.
        super(bindingComponent, root, 1);
        // Slot 0 is the root layout, slot 1 the text view and slot 2 the seek bar; each tag is
        // then cleared once the view is found.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.editTransparencySeekbar = (android.support.v7.widget.AppCompatSeekBar) bindings[2];
        this.editTransparencySeekbar.setTag(null);
        this.layerEditTransparency = (android.widget.RelativeLayout) bindings[0];
        this.layerEditTransparency.setTag(null);
        this.transparencyInput = (android.widget.TextView) bindings[1];
        this.transparencyInput.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the views even with no layer set,
        // showing 0 and "0".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 0x4 alone already makes executeBindings
                // refresh everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ids other than BR.layer return false, telling the caller this binding does not hold that
        // variable.
        boolean variableSet = true;
        switch (variableId) {
            case BR.layer:
                setLayer((Layer) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setLayer(Layer layer) {
        // Moves the change listener in slot 0 onto the new layer, so its notifications arrive in
        // onFieldChange with local id 0.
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
        switch (localFieldId) {
            case 0 :
                return onChangeLayer((Layer) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all sets 0x1 and BR.transparency sets 0x2; any other field id returns false, so no
     * rebind is scheduled for it.
     */
    private boolean onChangeLayer(Layer layer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.transparency) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change made while the views update
        // sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int layerTransparency = 0;
        String layerTransparencyString = null;
        com.pritatra.iconstructorfull.Layer layer = mLayer;

        // The 0x7 mask covers all three flags, so each of them triggers the same full update; for
        // flags 0x2, 0x2 & 0x7 = 2, which is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {



                // A null layer leaves the value at 0, so the seek bar resets to 0 and the text to
                // "0".
                if (layer != null) {
                    // read layer.transparency
                    layerTransparency = layer.getTransparency();
                }
                layerTransparencyString = String.valueOf(layerTransparency);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.SeekBarBindingAdapter.setProgress(this.editTransparencySeekbar, layerTransparency);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.transparencyInput, layerTransparencyString);
        }
    }

    public static LayerEditTransparencyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditTransparencyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayerEditTransparencyBinding) DataBindingUtil.inflate(inflater, R.layout.layer_edit_transparency, root, attachToRoot, bindingComponent);
    }

    public static LayerEditTransparencyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditTransparencyBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.layer_edit_transparency, null, false), bindingComponent);
    }

    public static LayerEditTransparencyBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditTransparencyBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from any other layout carries a different tag and gets a RuntimeException naming
        // that tag.
        if (!"layout/layer_edit_transparency_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditTransparencyBinding(bindingComponent, view);
    }
}
