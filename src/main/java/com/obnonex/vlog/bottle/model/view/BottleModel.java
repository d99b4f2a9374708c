/*
 * ViewModel that owns a single BottleShareData and resets its flag when the ViewModel is cleared.
 */
package com.obnonex.vlog.bottle.model.view;

import androidx.lifecycle.ViewModel;

public class BottleModel extends ViewModel {

    private BottleShareData data = new BottleShareData();

    public BottleShareData getData() {
        return data;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        data.onCleared();
    }
}
