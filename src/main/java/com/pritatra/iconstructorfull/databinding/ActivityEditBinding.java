/*
 * Binds the activity_edit layout. The constructor maps the root view and nine id-tagged views into
 * public final fields, then schedules a first rebind. The layout declares a style variable, but
 * nothing here reads it: setStyle does nothing, getStyle returns null, and executeBindings only
 * clears the dirty flags without touching any view. Every inflate and bind factory ends in the
 * constructor, after bind has checked the layout's view tag.
 */
package com.pritatra.iconstructorfull.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ActivityEditBinding extends ViewDataBinding {
    /**
     * The layout has no include tags, so there are no nested bindings to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
        // so the ids start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.gallery_display_box, 1);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.example_icon_1, 2);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.example_icon_2, 3);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.example_icon_3, 4);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.button_left, 5);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.button_right, 6);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.sliding_tabs, 7);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.pager, 8);
        sViewsWithIds.put(com.pritatra.iconstructorfull.R.id.activity_edit_add_layer, 9);
    }
    // views
    public final android.support.design.widget.FloatingActionButton activityEditAddLayer;
    public final android.widget.Button buttonLeft;
    public final android.widget.Button buttonRight;
    public final android.widget.RelativeLayout editLayout;
    public final android.widget.ImageView exampleIcon1;
    public final android.widget.ImageView exampleIcon2;
    public final android.widget.ImageView exampleIcon3;
    public final android.widget.ImageView galleryDisplayBox;
    public final android.support.v4.view.ViewPager pager;
    public final android.support.design.widget.TabLayout slidingTabs;

    public ActivityEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final argument 0 means no observable objects are registered for change events, which
        // is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // There are 10 slots: the root at 0 plus the nine ids mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.activityEditAddLayer = (android.support.design.widget.FloatingActionButton) bindings[9];
        this.buttonLeft = (android.widget.Button) bindings[5];
        this.buttonRight = (android.widget.Button) bindings[6];
        this.editLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that bind() checked; setRootTag below then attaches this binding
        // to the root view.
        this.editLayout.setTag(null);
        this.exampleIcon1 = (android.widget.ImageView) bindings[2];
        this.exampleIcon2 = (android.widget.ImageView) bindings[3];
        this.exampleIcon3 = (android.widget.ImageView) bindings[4];
        this.galleryDisplayBox = (android.widget.ImageView) bindings[1];
        this.pager = (android.support.v4.view.ViewPager) bindings[8];
        this.slidingTabs = (android.support.design.widget.TabLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts with every bit set; the invalidateAll call in the constructor replaces this with 0x2.
     */
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero flag makes hasPendingBindings return true until executeBindings
                // resets it to 0.
                mDirtyFlags = 0x2L;
        }
        // This schedules executeBindings for a later pass rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locks on the same monitor as invalidateAll and executeBindings, so a flag written by
        // another thread is seen consistently.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Any id other than BR.style returns false, telling the caller this layout has no such variable.
        switch(variableId) {
            // the style variable is accepted but not bound to any view
            case com.pritatra.iconstructorfull.BR.style:
                return true;
        }
        return false;
    }

    /**
     * The style is accepted and discarded; getStyle below returns null no matter what was passed
     * here.
     */
    public void setStyle(com.pritatra.iconstructorfull.Style style) {
    }

    public com.pritatra.iconstructorfull.Style getStyle() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered fields (count 0 in the constructor), there are no change events to
        // react to.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together under the lock. With no bound expressions, clearing
        // them is the only effect, and hasPendingBindings turns false afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * The overloads that take no component fall back to DataBindingUtil's default component.
     */
    public static ActivityEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The root ViewGroup supplies layout params, and the new view is added to it only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityEditBinding>inflate(inflater, com.pritatra.iconstructorfull.R.layout.activity_edit, root, attachToRoot, bindingComponent);
    }

    public static ActivityEditBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then hands the resulting view to bind for the tag check.
        return bind(inflater.inflate(com.pritatra.iconstructorfull.R.layout.activity_edit, null, false), bindingComponent);
    }

    public static ActivityEditBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ActivityEditBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails this check and throws, and so does a view
        // whose tag is null.
        if (!"layout/activity_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEditBinding(bindingComponent, view);
    }
}
