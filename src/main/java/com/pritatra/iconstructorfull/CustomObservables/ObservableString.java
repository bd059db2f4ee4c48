/*
 * Wraps a single String so a layout can bind to it and refresh whenever setString runs.
 */
package com.pritatra.iconstructorfull.CustomObservables;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pritatra.iconstructorfull.BR;

public class ObservableString extends BaseObservable {

    private String string;

    public ObservableString(String text) {
        this.string = text;
    }

    @Bindable
    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
        notifyPropertyChanged(BR.string);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ObservableString that = (ObservableString) o;

        // The comparison is null-aware: two null strings are equal, while a null and a non-null
        // string are not.
        return getString() != null ? getString().equals(that.getString()) : that.getString() == null;

    }


}
