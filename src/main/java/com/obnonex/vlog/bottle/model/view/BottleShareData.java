/*
 * LiveData typed on itself that holds the isInAbsoluteEnd flag; the setter publishes no value, and
 * onCleared resets the flag to false.
 */
package com.obnonex.vlog.bottle.model.view;

import androidx.lifecycle.LiveData;

public class BottleShareData extends LiveData<BottleShareData> {

    private boolean isInAbsoluteEnd = false;

    public boolean isInAbsoluteEnd() {
        return isInAbsoluteEnd;
    }

    public void setInAbsoluteEnd(boolean inAbsoluteEnd) {
        isInAbsoluteEnd = inAbsoluteEnd;
    }

    public void onCleared() {
        this.isInAbsoluteEnd = false;
    }
}
