/*
 * Holds an integer X/Y position as an observable. Each setter assigns one coordinate and notifies
 * only that coordinate's BR id, so a view bound to X is not refreshed when Y changes. equals
 * requires both coordinates to match.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pritatra.iconstructorfull.BR;

public class ObservablePosition extends BaseObservable {

    private int positionX;
    private int positionY;

    /**
     * Coordinates are stored as given, with no bounds or sign check; negative values are kept.
     */
    public ObservablePosition(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    @Bindable
    public int getPositionX() {
        return positionX;
    }

    @Bindable
    public void setPositionX(int positionX) {
        this.positionX = positionX;
        notifyPropertyChanged(BR.positionX);

    }

    @Bindable
    public int getPositionY() {
        return positionY;
    }

    @Bindable
    public void setPositionY(int positionY) {
        this.positionY = positionY;
        notifyPropertyChanged(BR.positionY);

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservablePosition that = (ObservablePosition) o;

        if (getPositionX() != that.getPositionX()) return false;
        // For example, (3,5) and (3,6) pass the X check and then fail here.
        return getPositionY() == that.getPositionY();

    }

}
