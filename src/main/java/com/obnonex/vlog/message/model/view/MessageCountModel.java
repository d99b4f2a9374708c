/*
 * Gives each ViewModel scope one MessageCountData and resets its counters when that ViewModel is
 * cleared.
 */
package com.obnonex.vlog.message.model.view;

import androidx.lifecycle.ViewModel;

public class MessageCountModel extends ViewModel {

    private MessageCountData countData=new MessageCountData();

    public MessageCountData getCountData(){
        return countData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        countData.onCleared();
    }
}
