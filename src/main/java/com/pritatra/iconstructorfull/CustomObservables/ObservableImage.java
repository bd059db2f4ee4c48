/*
 * Describes an image choice for binding: an image string plus the flags useImage and
 * useOriginalIcon. Each setter stores its value and then notifies that property's BR id so bound
 * views update. The constructor sets all three values without notifying. equals compares both
 * flags and the string.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pritatra.iconstructorfull.BR;

public class ObservableImage extends BaseObservable{


    @Bindable
    public boolean getUseOriginalIcon() {
        return useOriginalIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservableImage that = (ObservableImage) o;

        if (getUseImage() != that.getUseImage()) return false;
        if (getUseOriginalIcon() != that.getUseOriginalIcon()) return false;
        // A null imageString equals only another null imageString; otherwise String.equals
        // compares content, so "a" equals a separate "a".
        return getImageString() != null ? getImageString().equals(that.getImageString()) : that.getImageString() == null;

    }

    public void setUseOriginalIcon(boolean useOriginalIcon) {
        this.useOriginalIcon = useOriginalIcon;
        notifyPropertyChanged(BR.useOriginalIcon);

    }

    private boolean useOriginalIcon;


    private String imageString;
    private boolean useImage;

    /**
     * Values are assigned directly, with no notification, because no binding can be listening
     * before the object exists.
     */
    public ObservableImage(String imageString, boolean useImage, boolean useOriginalIcon) {
        this.imageString = imageString;
        this.useImage = useImage;
        this.useOriginalIcon = useOriginalIcon;
    }

    @Bindable
    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
        notifyPropertyChanged(BR.imageString);
    }

    @Bindable
    public boolean getUseImage(){
        return useImage;
    }

    public void setUseImage(boolean useImage) {
        this.useImage = useImage;
        notifyPropertyChanged(BR.useImage);

    }

}
