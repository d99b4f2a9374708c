package com.obnonex.vlog.home.model.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obnonex.vlog.custom.model.ConditionVo;

/**
 * The home filter, shared by the home pages of one activity.
 */
public class ConditionViewModel extends ViewModel {

    private final MutableLiveData<ConditionVo> data = new MutableLiveData<>();

    public LiveData<ConditionVo> getData() {
        return data;
    }

    public ConditionVo getValue() {
        return data.getValue();
    }

    public void setValue(ConditionVo conditionVo) {
        data.setValue(conditionVo);
    }

    /**
     * True when some condition is set beyond the leading "limit" pair.
     */
    public boolean isFilterSelected() {
        ConditionVo conditionVo = data.getValue();
        return conditionVo != null && conditionVo.getParams() != null && conditionVo.getParams().length > 2;
    }
}
