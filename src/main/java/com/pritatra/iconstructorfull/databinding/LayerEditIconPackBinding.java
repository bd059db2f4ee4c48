/*
 * Binds the layer_edit_icon_pack layout to a Layer. The label shows the name of the layer's
 * ObservableIconPack and hides itself when that name is "none". It watches the layer in slot 0 and
 * the icon pack in slot 1. setLayer and the change callbacks OR bits into mDirtyFlags and request
 * a rebind, and executeBindings then takes the bits, re-reads the name and updates the label.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.iconstructorfull.BR;
import com.pritatra.iconstructorfull.CustomObservables.ObservableIconPack;
import com.pritatra.iconstructorfull.Layer;
import com.pritatra.iconstructorfull.R;

public class LayerEditIconPackBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the use-icon-pack button is found by id; the root (index 0) and the label (index 1) are
     * found by their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button editControlsUseIconPackButton;
    public final TextView editImageIconPackLabel;
    public final LinearLayout layerEditIconPack;
    private Layer mLayer;
    /**
     * Dirty bits: 1 = the layer was set or changed, 2 = the layer's icon pack object changed, 4 =
     * its iconPackName changed, 8 = full rebind. Starting at -1 keeps all bits pending until the
     * constructor resets the flags.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        LayerEditIconPackBinding.sViewsWithIds.put(R.id.edit_controls_use_icon_pack_button, 2);
    }

    public LayerEditIconPackBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed slots: 0 for the layer, 1 for its icon pack.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.editControlsUseIconPackButton = (Button) bindings[2];
        this.editImageIconPackLabel = (TextView) bindings[1];
        // Clears the tag mapBindings matched on; the root gets the same treatment below.
        this.editImageIconPackLabel.setTag(null);
        this.layerEditIconPack = (LinearLayout) bindings[0];
        this.layerEditIconPack.setTag(null);
        setRootTag(root);
        // Full rebind with no layer yet, so the label starts VISIBLE with null passed to setText.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough for executeBindings to recompute everything.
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
        // Watches the new layer in slot 0 so its BR._all changes reach onChangeLayer; passing null
        // drops the watch.
        updateRegistration(0, layer);
        this.mLayer = layer;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        // Notifies observers of this binding and then schedules executeBindings.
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
                field = onChangeIconPackLayer((ObservableIconPack) object, fieldId);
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
     * A whole-object change sets bit 2 and an iconPackName change sets bit 4; other icon pack
     * fields are ignored and return false.
     */
    private boolean onChangeIconPackLayer(ObservableIconPack iconPackLayer, int fieldId) {
        boolean refreshed = true;
        switch (fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }
                break;
            case BR.iconPackName:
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
            // Swaps the flags out under the lock, so changes made during the pass are kept for the
            // next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // VISIBLE is the default, so the label hides only on an exact "none" name.
        int editImageIconPackLabelV = View.VISIBLE;
        Layer layer = this.mLayer;
        ObservableIconPack iconPackLayer = null;
        String iconPackName = null;
        boolean iconPackNameIsNone = false;
        if ((dirtyFlags & 15L) != 0L) {
            if (layer != null) {
                iconPackLayer = layer.getIconPack();
            }
            // Follows the layer to its current icon pack: a replaced pack is unwatched and the new
            // one watched, while null clears slot 1.
            updateRegistration(1, iconPackLayer);
            if (iconPackLayer != null) {
                iconPackName = iconPackLayer.getIconPackName();
            }
            if (iconPackName != null) {
                // Case-sensitive exact match: "none" gives GONE, while "None", an empty name or a
                // null name leave the label visible.
                iconPackNameIsNone = iconPackName.equals("none");
            }
            if ((dirtyFlags & 15L) != 0L) {
                if (iconPackNameIsNone) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            editImageIconPackLabelV = iconPackNameIsNone ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 15L) != 0L) {
            this.editImageIconPackLabel.setVisibility(editImageIconPackLabelV);
            // The text is set even when the label is hidden, so with "none" the label still holds
            // "none".
            TextViewBindingAdapter.setText(this.editImageIconPackLabel, iconPackName);
        }
    }

    public static LayerEditIconPackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditIconPackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, attaching to root when attachToRoot is true.
        return (LayerEditIconPackBinding)DataBindingUtil.inflate(inflater, R.layout.layer_edit_icon_pack, root, attachToRoot, bindingComponent);
    }

    public static LayerEditIconPackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditIconPackBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the detached view.
        return bind(inflater.inflate(R.layout.layer_edit_icon_pack, null, false), bindingComponent);
    }

    public static LayerEditIconPackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static LayerEditIconPackBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this layout's binding tag throws, including one whose tag is null.
        if (!"layout/layer_edit_icon_pack_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerEditIconPackBinding(bindingComponent, view);
    }
}
