/*
 * Pairs an icon pack's display name with its package name as a bindable observable. Each setter
 * notifies only its own BR id. equals requires both strings to match by content.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pritatra.iconstructorfull.BR;

public class ObservableIconPack extends BaseObservable{

    private String iconPackName;
    private String iconPackPackageName;

    @Bindable
    public String getIconPackName() {
        return iconPackName;
    }

    public void setIconPackName(String iconPackName) {
        this.iconPackName = iconPackName;
        // Only bindings that watch BR.iconPackName re-read; a view bound to the package name is
        // not refreshed by this call.
        notifyPropertyChanged(BR.iconPackName);
    }

    @Bindable
    public String getIconPackPackageName() {
        return iconPackPackageName;
    }

    public void setIconPackPackageName(String iconPackPackageName) {
        this.iconPackPackageName = iconPackPackageName;
        notifyPropertyChanged(BR.iconPackPackageName);
    }

    public ObservableIconPack(String iconPackName, String iconPackPackageName) {
        this.iconPackName = iconPackName;
        this.iconPackPackageName = iconPackPackageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservableIconPack that = (ObservableIconPack) o;

        // Uses String.equals, so names with the same characters match even when they are different
        // String objects.
        if (!getIconPackName().equals(that.getIconPackName())) return false;
        return getIconPackPackageName().equals(that.getIconPackPackageName());

    }
}
