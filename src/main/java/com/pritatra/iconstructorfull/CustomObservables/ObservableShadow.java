/*
 * Holds a shadow level and a shadow colour as an observable whose setters notify per property.
 * equals and hashCode both use only these two ints, so equal objects always produce the same hash.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pritatra.iconstructorfull.BR;

public class ObservableShadow  extends BaseObservable {

    /**
     * Writing these public fields directly skips notifyPropertyChanged; only the setters refresh
     * bound views.
     */
    public int shadowLevel;
    public int color;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservableShadow that = (ObservableShadow) o;

        if (getShadowLevel() != that.getShadowLevel()) return false;
        return getColor() == that.getColor();

    }

    @Override
    public int hashCode() {
        // Example: level 2 and colour 7 give 31*2+7 = 69. For large ARGB colours the int
        // arithmetic wraps, which still yields a valid hash.
        int result = getShadowLevel();
        result = 31 * result + getColor();
        return result;
    }

    public ObservableShadow(int shadowLevel, int color) {
        this.shadowLevel = shadowLevel;
        this.color=color;
    }

    @Bindable
    public int getShadowLevel() {
        return shadowLevel;
    }

    public void setShadowLevel(int shadowLevel) {
        this.shadowLevel = shadowLevel;
        notifyPropertyChanged(BR.shadowLevel);

    }

    @Bindable
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        notifyPropertyChanged(BR.color);
    }
}
