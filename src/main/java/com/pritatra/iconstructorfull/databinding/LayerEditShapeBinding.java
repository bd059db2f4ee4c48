/*
 * Binds the shape-edit layout and gives access to its root and its shape spinner. A layer id is
 * accepted, but the binding neither keeps the value nor writes anything from it to the views, so
 * executeBindings only clears the pending flags. The inflate factories either go through
 * DataBindingUtil or reach the tag check in bind.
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

public class LayerEditShapeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The spinner is found by id and takes index 1 of the mapped array; the root takes index
        // 0.
        sViewsWithIds.put(R.id.shape_spinner, 1);
    }
    // views
    public final android.widget.LinearLayout layerEditShape;
    public final android.widget.Spinner shapeSpinner;
    // dirty flag
    private long mDirtyFlags = -1;

    public LayerEditShapeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.layerEditShape = (android.widget.LinearLayout) bindings[0];
        // Only the root was found by its tag, so only the root's tag is cleared.
        this.layerEditShape.setTag(null);
        this.shapeSpinner = (android.widget.Spinner) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-rebind bit; it keeps hasPendingBindings true until the next pass
            // clears it.
            mDirtyFlags = 0x2L;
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
                // The layer id is accepted and reported as set, but the value is not kept.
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
        // No layer is kept, so this always returns null.
        return null;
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
                // A whole-object change sets bit 0x1 and returns true, which requests a rebind;
                // that pass writes nothing to the views.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
            // Takes and clears the flags under the lock; no view reads them, so nothing else
            // happens on this pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static LayerEditShapeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShapeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil so that the parent and attach rules of a normal inflate
        // apply.
        return (LayerEditShapeBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_shape, root, attachToRoot, bindingComponent);
    }
    public static LayerEditShapeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShapeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layer_edit_shape, null, false), bindingComponent);
    }
    public static LayerEditShapeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditShapeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from layer_edit_shape carries this tag; any other view gets a
        // RuntimeException.
        if (!"layout/layer_edit_shape_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditShapeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): layer
        flag 1 (0x2L): null
    flag mapping end*/
}
