/*
 * Binds the layer_edit_image layout to a Layer, showing the image select button only while the
 * layer's ObservableImage has useImage set. The layer is watched in slot 0 and its image object in
 * slot 1. setLayer and the change callbacks OR bits into mDirtyFlags and request a rebind.
 * executeBindings then takes those bits, re-reads useImage and sets the button's visibility.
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

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.CustomObservables.ObservableImage;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditImageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two checkboxes are found by id at indexes 2 and 3; the root and the select button, at 0
     * and 1, are found by their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button editImageSelect;
    public final LinearLayout layerEditImage;
    private Layer mLayer;
    /**
     * Dirty bits: 1 = the layer was set or changed, 2 = the layer's image object changed, 4 =
     * its useImage changed, 8 = full rebind. Starting at -1 keeps all bits pending until the
     * constructor resets the flags.
     */
    private long mDirtyFlags = -1L;
    public final CheckBox toggleUseAppIcon;
    public final CheckBox toggleUseImage;

    static {
        sViewsWithIds = new SparseIntArray();
        LayerEditImageBinding.sViewsWithIds.put(R.id.toggle_use_app_icon, 2);
        LayerEditImageBinding.sViewsWithIds.put(R.id.toggle_use_image, 3);
    }

    public LayerEditImageBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots, 0 for the layer and 1 for its image.
        super(bindingComponent, root, 2);
        // Four bindings entries, one per indexed view.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.editImageSelect = (Button) bindings[1];
        // Clears the tag mapBindings matched this view by; the root follows.
        this.editImageSelect.setTag(null);
        this.layerEditImage = (LinearLayout) bindings[0];
        this.layerEditImage.setTag(null);
        this.toggleUseAppIcon = (CheckBox) bindings[2];
        this.toggleUseImage = (CheckBox) bindings[3];
        setRootTag(root);
        // The first pass runs with no layer, so useImage stays false and the select button is
        // hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 8, which executeBindings treats like any other change.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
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
            // Other ids return false.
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
        // Watches the new layer in slot 0 for BR._all changes; null drops the watch.
        updateRegistration(0, layer);
        this.mLayer = layer;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies observers of this binding, then schedules executeBindings.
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
                field = onChangeLayer((Layer) object, fieldId);
                break;
            case 1:
                field = onChangeImageLayer((ObservableImage) object, fieldId);
                break;
            default:
                field = false;
                break;
        }
        return field;
    }

    private boolean onChangeLayer(Layer layer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }
                break;
            default:
                refreshed = false;
                break;
        }
        return refreshed;
    }

    /**
     * Counts a whole-object change (bit 2) or a useImage change (bit 4); other image fields return
     * false and cause no rebind.
     */
    private boolean onChangeImageLayer(ObservableImage imageLayer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }
                break;
            case BR.useImage:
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Taking and clearing the flags in one locked step keeps changes that arrive mid-pass
            // for a later pass.
            this.mDirtyFlags = 0L;
        }
        Layer layer = this.mLayer;
        int editImageSelectVisibility = 0;
        ObservableImage imageLayer = null;
        boolean useImage = false;
        if ((dirtyFlags & 15L) != 0L) {
            if (layer != null) {
                imageLayer = layer.getImage();
            }
            // Moves slot 1 to the current layer's image object, so a replaced image stops being
            // watched; with no layer or image the slot is cleared.
            updateRegistration(1, imageLayer);
            if (imageLayer != null) {
                // For example, an image with useImage true gives VISIBLE, while a null layer or
                // image keeps useImage false and gives GONE.
                useImage = imageLayer.getUseImage();
            }
            if ((dirtyFlags & 15L) != 0L) {
                if (useImage) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            editImageSelectVisibility = useImage ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 15L) != 0L) {
            // GONE removes the button from the layout space, not just from sight.
            this.editImageSelect.setVisibility(editImageSelectVisibility);
        }
    }

    public static LayerEditImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditImageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, attaching to root when attachToRoot is true.
        return (LayerEditImageBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_image, root, attachToRoot, bindingComponent);
    }

    public static LayerEditImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditImageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached view.
        return bind(inflater.inflate(R.layout.layer_edit_image, null, false), bindingComponent);
    }

    public static LayerEditImageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditImageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view lacking this layout's binding tag throws RuntimeException.
        if (!"layout/layer_edit_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditImageBinding(bindingComponent, view);
    }
}
