/*
 * Binds the layer_edit_filter layout, exposing the root LinearLayout and the filter spinner. It
 * accepts a layer variable without storing it and has no view values to update. mDirtyFlags still
 * follows the usual cycle: invalidateAll sets bit 2, an observed layer change would OR in bit 1,
 * and executeBindings clears everything. Instances come from the static inflate and bind methods,
 * which check the layout tag.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditFilterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the spinner is found by id, at index 1; the root at index 0 is found by its tag.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 = the layer changed (BR._all), bit 2 = full rebind. Starting at -1 keeps everything pending
     * until the constructor resets the flags.
     */
    private long mDirtyFlags = -1L;
    public final Spinner filterSpinner;
    public final LinearLayout layerEditFilter;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.filter_spinner, 1);
    }

    public LayerEditFilterBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, slot 0, which onFieldChange routes to onChangeLayer.
        super(bindingComponent, root, 1);
        // Two bindings entries: the root and the spinner.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.filterSpinner = (Spinner) bindings[1];
        this.layerEditFilter = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched the root by.
        this.layerEditFilter.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind; since executeBindings sets no view, this only keeps
            // hasPendingBindings true until the next pass.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId)  {
            // BR.layer is reported as accepted, so setting the layer variable does not fail, but the
            // value is not kept and getLayer always returns null.
            case BR.layer:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setLayer(Layer layer) {
    }

    public Layer getLayer() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean field;
        switch (localFieldId) {
            case 0:
                field = this.onChangeLayer((Layer) object, fieldId);
                break;
            default:
                field = false;
                break;
        }
        return field;
    }

    /**
     * Only a whole-layer change counts, setting bit 1 and returning true.
     */
    private boolean onChangeLayer(Layer layer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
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
        // Reads and clears the flags under the lock; clearing them here is what makes
        // hasPendingBindings false after a pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    public static LayerEditFilterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditFilterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, attaching to root only when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.layer_edit_filter, root, attachToRoot, bindingComponent);
    }

    public static LayerEditFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditFilterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached view.
        return bind(inflater.inflate(R.layout.layer_edit_filter, null, false), bindingComponent);
    }

    public static LayerEditFilterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditFilterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any view whose tag is not this layout's binding tag.
        if (!"layout/layer_edit_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditFilterBinding(bindingComponent, view);
    }
}
