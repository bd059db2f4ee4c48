/*
 * Holds a fill description for data binding: two int colours, an angle, and two flags, isGradient
 * and useAppColor. Layouts bound to its getters refresh when a setter runs, because each setter
 * stores its value and then calls notifyPropertyChanged with that property's BR id. The static
 * conversion lets an int colour expression fill a layout attribute that expects a Drawable. equals
 * compares all five values.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingConversion;
import android.graphics.drawable.ColorDrawable;

import com.pritatra.iconstructorfull.BR;

public class ObservableColor extends BaseObservable {

    @BindingConversion
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }

    private int color1;
    private int color2;
    /**
     * The angle is stored exactly as given; nothing in this class limits its range or sign.
     */
    private int angle;

    @Bindable
    public boolean getIsGradient() {
        return isGradient;
    }

    public void setIsGradient(boolean gradient) {
        isGradient = gradient;
        // The value is assigned before the notification, so a listener that calls getIsGradient
        // during the callback already sees the new value.
        notifyPropertyChanged(BR.isGradient);
    }

    private boolean isGradient;

    @Bindable
    public boolean getUseAppColor() {
        return useAppColor;
    }

    private boolean useAppColor;

    /**
     * This constructor leaves isGradient and useAppColor at false, the Java default for boolean
     * fields.
     */
    public ObservableColor(int color1, int color2, int angle) {
        this.color1 = color1;
        this.color2 = color2;
        this.angle = angle;
    }

    public void setUseAppColor(boolean useAppColor) {
        this.useAppColor = useAppColor;
        notifyPropertyChanged(BR.useAppColor);
    }

    /**
     * Neither constructor notifies; bindings read the initial values when they first attach.
     */
    public ObservableColor(int color1, int color2, int angle, boolean isGradient, boolean useAppColor) {
        this.color1 = color1;
        this.color2 = color2;
        this.angle = angle;
        this.isGradient = isGradient;
        this.useAppColor = useAppColor;
    }

    @Bindable
    public int getColor1() {
        return color1;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
        notifyPropertyChanged(BR.color1);

    }

    @Bindable
    public int getColor2() {
        return color2;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
        notifyPropertyChanged(BR.color2);

    }

    @Bindable
    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        notifyPropertyChanged(BR.angle);

    }

    /**
     * Two instances are equal only if they have the same runtime class and all five stored values
     * match. Registered listeners play no part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservableColor that = (ObservableColor) o;

        if (getColor1() != that.getColor1()) return false;
        if (getColor2() != that.getColor2()) return false;
        if (getAngle() != that.getAngle()) return false;
        if (isGradient != that.isGradient) return false;
        return getUseAppColor() == that.getUseAppColor();

    }

}
