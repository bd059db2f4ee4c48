/*
 * Binds the translation-edit layout and exposes the container, label and seek bar for each axis, X
 * and Y, together with the root. All six axis views are found by id. The layer variable is
 * accepted but not stored, and executeBindings only clears the pending flags, so no Layer value
 * reaches these views through this class. The factories create the binding either through
 * DataBindingUtil or through the tag check in bind.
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

public class LayerEditTranslationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Keys are view ids and values are slots in the mapped array: X container 1, X label 2, X
        // seek bar 3, then the same for Y at 4 to 6; the root fills slot 0.
        sViewsWithIds.put(R.id.translation_x_container, 1);
        sViewsWithIds.put(R.id.edit_translation_label_x, 2);
        sViewsWithIds.put(R.id.edit_translation_seekbar_x, 3);
        sViewsWithIds.put(R.id.translation_y_container, 4);
        sViewsWithIds.put(R.id.edit_translation_label_y, 5);
        sViewsWithIds.put(R.id.edit_translation_seekbar_y, 6);
    }
    // views
    public final android.widget.TextView editTranslationLabelX;
    public final android.widget.TextView editTranslationLabelY;
    public final android.support.v7.widget.AppCompatSeekBar editTranslationSeekbarX;
    public final android.support.v7.widget.AppCompatSeekBar editTranslationSeekbarY;
    public final android.widget.LinearLayout layerEditTranslation;
    public final android.widget.RelativeLayout translationXContainer;
    public final android.widget.RelativeLayout translationYContainer;
    // dirty flag
    private long mDirtyFlags = -1;

    public LayerEditTranslationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Seven views: the root plus the six listed by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.editTranslationLabelX = (android.widget.TextView) bindings[2];
        this.editTranslationLabelY = (android.widget.TextView) bindings[5];
        this.editTranslationSeekbarX = (android.support.v7.widget.AppCompatSeekBar) bindings[3];
        this.editTranslationSeekbarY = (android.support.v7.widget.AppCompatSeekBar) bindings[6];
        this.layerEditTranslation = (android.widget.LinearLayout) bindings[0];
        // Only the root was found by its tag, so only the root's tag is cleared.
        this.layerEditTranslation.setTag(null);
        this.translationXContainer = (android.widget.RelativeLayout) bindings[1];
        this.translationYContainer = (android.widget.RelativeLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-rebind bit; hasPendingBindings stays true until executeBindings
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
            // A whole-object change sets bit 0x1 and returns true, which requests a rebind that
            // updates no views.
            case BR._all: {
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
            // Takes and clears the flags under the lock; no view depends on them, so the pass ends
            // here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static LayerEditTranslationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditTranslationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayerEditTranslationBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_translation, root, attachToRoot, bindingComponent);
    }
    public static LayerEditTranslationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditTranslationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached root directly.
        return bind(inflater.inflate(R.layout.layer_edit_translation, null, false), bindingComponent);
    }
    public static LayerEditTranslationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayerEditTranslationBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from layer_edit_translation carries this tag; any other view gets a
        // RuntimeException.
        if (!"layout/layer_edit_translation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditTranslationBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): layer
        flag 1 (0x2L): null
    flag mapping end*/
}
