/*
 * Binds the layer_card layout: a scroll view holding nine frame containers, each wrapping one
 * included editor binding (size, colour, shape, transparency, shadow, translation, image, filter,
 * icon pack), plus seven id-tagged control views. One Layer variable is held here and forwarded to
 * every included binding. setLayer registers the layer for change events, sets flag 0x1 and
 * requests a rebind; executeBindings then pushes the layer into each child and flushes the
 * children's pending work. invalidateAll and hasPendingBindings also fan out over the nine
 * children, so this binding counts as dirty whenever any child is.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class LayerCardBinding extends ViewDataBinding {
    /**
     * Records which container holds which included layout; mapBindings uses it to create the
     * nested bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 26 is the total slot count: root 0, containers 1–9, included bindings 10–18, and
        // id-tagged views 19–25.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        // Each entry reads: the container in slot 2 includes layer_edit_color, whose binding goes
        // in slot 11. Every container n puts its include at slot n+9, in the order the calls
        // appear.
        sIncludes.setIncludes(2, 
            new String[] {"layer_edit_color"},
            new int[] {11},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_color});
        sIncludes.setIncludes(5, 
            new String[] {"layer_edit_shadow"},
            new int[] {14},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_shadow});
        sIncludes.setIncludes(1, 
            new String[] {"layer_edit_size"},
            new int[] {10},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_size});
        sIncludes.setIncludes(7, 
            new String[] {"layer_edit_image"},
            new int[] {16},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_image});
        sIncludes.setIncludes(4, 
            new String[] {"layer_edit_transparency"},
            new int[] {13},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_transparency});
        sIncludes.setIncludes(6, 
            new String[] {"layer_edit_translation"},
            new int[] {15},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_translation});
        sIncludes.setIncludes(9, 
            new String[] {"layer_edit_icon_pack"},
            new int[] {18},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_icon_pack});
        sIncludes.setIncludes(3, 
            new String[] {"layer_edit_shape"},
            new int[] {12},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_shape});
        sIncludes.setIncludes(8, 
            new String[] {"layer_edit_filter"},
            new int[] {17},
            new int[] {com.pritatra.iconstructorfull.R.layout.layer_edit_filter});
    }
    static {
        // The ids start at 19, after the root, the nine containers and the nine includes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_controls, 19);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_delete, 20);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_move_up, 21);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_move_down, 22);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_reset, 23);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.layer_duplicate, 24);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.adjustments, 25);
    }
    // views
    public final android.widget.LinearLayout adjustments;
    public final android.widget.LinearLayout layerControls;
    public final android.widget.LinearLayout layerDelete;
    public final android.widget.LinearLayout layerDuplicate;
    public final android.widget.LinearLayout layerMoveDown;
    public final android.widget.LinearLayout layerMoveUp;
    public final android.widget.LinearLayout layerReset;
    /**
     * mboundView0–9 are the root and the containers; each mboundViewN1 is the binding included
     * inside mboundViewN, so mboundView21 is the colour editor inside mboundView2.
     */
    private final android.widget.ScrollView mboundView0;
    private final android.widget.FrameLayout mboundView1;
    private final com.pritatra.iconstructorfull.databinding.LayerEditSizeBinding mboundView11;
    private final android.widget.FrameLayout mboundView2;
    private final com.pritatra.iconstructorfull.databinding.LayerEditColorBinding mboundView21;
    private final android.widget.FrameLayout mboundView3;
    private final com.pritatra.iconstructorfull.databinding.LayerEditShapeBinding mboundView31;
    private final android.widget.FrameLayout mboundView4;
    private final com.pritatra.iconstructorfull.databinding.LayerEditTransparencyBinding mboundView41;
    private final android.widget.FrameLayout mboundView5;
    private final com.pritatra.iconstructorfull.databinding.LayerEditShadowBinding mboundView51;
    private final android.widget.FrameLayout mboundView6;
    private final com.pritatra.iconstructorfull.databinding.LayerEditTranslationBinding mboundView61;
    private final android.widget.FrameLayout mboundView7;
    private final com.pritatra.iconstructorfull.databinding.LayerEditImageBinding mboundView71;
    private final android.widget.FrameLayout mboundView8;
    private final com.pritatra.iconstructorfull.databinding.LayerEditFilterBinding mboundView81;
    private final android.widget.FrameLayout mboundView9;
    private final com.pritatra.iconstructorfull.databinding.LayerEditIconPackBinding mboundView91;
    // variables
    private com.pritatra.iconstructorfull.Layer mLayer;

    public LayerCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final argument 1 reserves one observable slot, which setLayer uses for the layer.
        super(bindingComponent, root, 1);
        // Walks the view tree, fills the 26 slots, and creates the included bindings that end up
        // in slots 10–18.
        final Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.adjustments = (android.widget.LinearLayout) bindings[25];
        this.layerControls = (android.widget.LinearLayout) bindings[19];
        this.layerDelete = (android.widget.LinearLayout) bindings[20];
        this.layerDuplicate = (android.widget.LinearLayout) bindings[24];
        this.layerMoveDown = (android.widget.LinearLayout) bindings[22];
        this.layerMoveUp = (android.widget.LinearLayout) bindings[21];
        this.layerReset = (android.widget.LinearLayout) bindings[23];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the layout tag from the root and from each container below, so those tags no
        // longer match a layout.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Included bindings get no setTag call here; each one already set up its own root when
        // mapBindings created it.
        this.mboundView11 = (com.pritatra.iconstructorfull.databinding.LayerEditSizeBinding) bindings[10];
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (com.pritatra.iconstructorfull.databinding.LayerEditColorBinding) bindings[11];
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.pritatra.iconstructorfull.databinding.LayerEditShapeBinding) bindings[12];
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.pritatra.iconstructorfull.databinding.LayerEditTransparencyBinding) bindings[13];
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView51 = (com.pritatra.iconstructorfull.databinding.LayerEditShadowBinding) bindings[14];
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView61 = (com.pritatra.iconstructorfull.databinding.LayerEditTranslationBinding) bindings[15];
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView71 = (com.pritatra.iconstructorfull.databinding.LayerEditImageBinding) bindings[16];
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView81 = (com.pritatra.iconstructorfull.databinding.LayerEditFilterBinding) bindings[17];
        this.mboundView9 = (android.widget.FrameLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView91 = (com.pritatra.iconstructorfull.databinding.LayerEditIconPackBinding) bindings[18];
        setRootTag(root);
        // Marks everything dirty, so the first pass hands the current layer (still null) to all
        // nine children.
        invalidateAll();
    }

    /**
     * Bit 0x1 means the layer changed and bit 0x2 means invalidate everything; -1 is replaced by
     * 0x2 in the constructor.
     */
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // executeBindings' 0x3 mask also catches 0x2, so the next pass re-sends the layer
                // to the children even if it has not changed.
                mDirtyFlags = 0x2L;
        }
        // The children are invalidated too, so their own views re-read the layer on the next pass
        // and not just this binding's.
        mboundView11.invalidateAll();
        mboundView21.invalidateAll();
        mboundView31.invalidateAll();
        mboundView41.invalidateAll();
        mboundView51.invalidateAll();
        mboundView61.invalidateAll();
        mboundView71.invalidateAll();
        mboundView81.invalidateAll();
        mboundView91.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked first, under the same lock that executeBindings
        // uses to clear them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any child with pending work makes this binding pending as well; the checks run in a
        // fixed order and stop at the first true result.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        if (mboundView51.hasPendingBindings()) {
            return true;
        }
        if (mboundView61.hasPendingBindings()) {
            return true;
        }
        if (mboundView71.hasPendingBindings()) {
            return true;
        }
        if (mboundView81.hasPendingBindings()) {
            return true;
        }
        if (mboundView91.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only BR.layer is accepted. A non-null value that is not a Layer throws ClassCastException on
        // the cast.
        switch(variableId) {
            case com.pritatra.iconstructorfull.BR.layer:
                setLayer((com.pritatra.iconstructorfull.Layer) variable);
                return true;
        }
        return false;
    }

    public void setLayer(com.pritatra.iconstructorfull.Layer layer) {
        // Moves the change listener in slot 0 to the new layer, so later notifications from it
        // arrive in onFieldChange.
        updateRegistration(0, layer);
        this.mLayer = layer;
        synchronized(this) {
            // Sets the layer-changed bit; the OR keeps any 0x2 that is already pending.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding object itself that its layer variable changed.
        notifyPropertyChanged(com.pritatra.iconstructorfull.BR.layer);
        // The push to the children is deferred to executeBindings rather than done here.
        super.requestRebind();
    }

    public com.pritatra.iconstructorfull.Layer getLayer() {
        return mLayer;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot that setLayer registers through updateRegistration(0, layer).
        switch (localFieldId) {
            case 0 :
                return onChangeLayer((com.pritatra.iconstructorfull.Layer) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayer(com.pritatra.iconstructorfull.Layer layer, int fieldId) {
        // Only BR._all is handled. A notification carrying a single property id returns false here
        // and sets no flag, so the children are not re-sent the layer.
        switch (fieldId) {
            // any property of the layer changed
            case com.pritatra.iconstructorfull.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class that a rebind is needed.
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock; bits set by another
            // thread after this point trigger a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy is used, so all nine children receive the same instance even if setLayer
        // runs meanwhile.
        com.pritatra.iconstructorfull.Layer layer = mLayer;


        // 0x3 covers both bits. Right after construction the flags are 0x2, and 0x2 & 0x3 = 2, so
        // every child gets the layer, which is null until setLayer is called.
        if ((dirtyFlags & 0x3L) != 0) {
                mboundView11.setLayer(layer);
                mboundView21.setLayer(layer);
                mboundView31.setLayer(layer);
                mboundView41.setLayer(layer);
                mboundView51.setLayer(layer);
                mboundView61.setLayer(layer);
                mboundView71.setLayer(layer);
                mboundView81.setLayer(layer);
                mboundView91.setLayer(layer);
        }
        // Runs each child's bindings now, inside this pass, instead of waiting for the child's own
        // scheduled rebind. This runs on every pass, even when neither flag was set.
        mboundView11.executePendingBindings();
        mboundView21.executePendingBindings();
        mboundView31.executePendingBindings();
        mboundView41.executePendingBindings();
        mboundView51.executePendingBindings();
        mboundView61.executePendingBindings();
        mboundView71.executePendingBindings();
        mboundView81.executePendingBindings();
        mboundView91.executePendingBindings();
    }

    /**
     * The overloads without a component fall back to DataBindingUtil's default component.
     */
    public static LayerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayerCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<LayerCardBinding>inflate(inflater, com.pritatra.iconstructorfull.R.layout.layer_card, root, attachToRoot, bindingComponent);
    }

    public static LayerCardBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayerCardBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then defers to bind for the tag check.
        return bind(inflater.inflate(com.pritatra.iconstructorfull.R.layout.layer_card, null, false), bindingComponent);
    }

    public static LayerCardBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static LayerCardBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from layer_card carries this tag; any other view, or a null tag,
        // throws.
        if (!"layout/layer_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayerCardBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): layer
        flag 1 (0x2L): null
    flag mapping end*/
}
