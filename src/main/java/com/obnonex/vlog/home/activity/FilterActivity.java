/*
 * Edits search conditions. initData fills the fields from a ConditionVo passed under CONDITION,
 * DialogUtil pickers write the chosen text back into each field, and submit packs the fields into
 * a new ConditionVo returned with RESULT_OK. The city, education and marital-status pickers and
 * both checkboxes are gated by checkSVip. For users without SVIP, checkSVip calls VipUtil.sVip and
 * blocks the change. The activity registers with Dispatcher for NotBoughtSVIPEvent and finishes
 * when that event arrives; onDestroy unregisters it and calls DialogUtil.release.
 */
package com.obnonex.vlog.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ToastUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.ConditionVo;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.me.event.NotBoughtSVIPEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 筛选
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The same key carries the incoming conditions and the returned result, so the caller reads
     * its answer under the name it sent.
     */
    public static final String EXTRAS_KEY_NAME_CONDITION = "CONDITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_filter);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);
        // Paired with unRegister in onDestroy; the subscriber method is onNotBoughtSVIPEvent.
        Dispatcher.getInstance().register(this);
        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());
        // Listeners are attached before initData, so a checkbox restored as checked passes through
        // onCheckedChanged and its SVIP check.
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.release();
        Dispatcher.getInstance().unRegister(this);
    }

    private void setListeners() {
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(this);
        $TouchableButton(R.id.mAgesTv).setOnClickListener(this);
        $TouchableButton(R.id.mHeightTv).setOnClickListener(this);
        $TouchableButton(R.id.mIncomeTv).setOnClickListener(this);
        $CheckBox(R.id.mOnlineCheckBox).setOnCheckedChangeListener(this);
        $CheckBox(R.id.mRealPersonCheckBox).setOnCheckedChangeListener(this);
        $TouchableButton(R.id.mCityTv).setOnClickListener(this);
        $TouchableButton(R.id.mEducationTv).setOnClickListener(this);
        $TouchableButton(R.id.mMarryTv).setOnClickListener(this);
    }

    private void initData() {
        // Null when the caller sent no conditions; the fields then keep their layout values.
        ConditionVo conditionVo = (ConditionVo) getIntent().getSerializableExtra(EXTRAS_KEY_NAME_CONDITION);
        if (conditionVo != null) {
            $TitleValueText(R.id.mAgesTv).setValue(conditionVo.getAge());
            $TitleValueText(R.id.mHeightTv).setValue(conditionVo.getHeight());
            $TitleValueText(R.id.mIncomeTv).setValue(conditionVo.getIncome());
            $CheckBox(R.id.mOnlineCheckBox).setChecked(conditionVo.isOnlineOnly());
            $CheckBox(R.id.mRealPersonCheckBox).setChecked(conditionVo.isRealPersonAuthOnly());
            $TitleValueText(R.id.mCityTv).setValue(conditionVo.getCity());
            $TitleValueText(R.id.mEducationTv).setValue(conditionVo.getEducation());
            $TitleValueText(R.id.mMarryTv).setValue(conditionVo.getMaritalStatus());
        }
    }

    /**
     * Returns true for SVIP users. Otherwise it calls VipUtil.sVip with source filter_000001 and
     * returns false, so callers skip the action.
     */
    private boolean checkSVip() {
        if (!UserHolder.get().isSVip()) {
            VipUtil.sVip(VIPFrom.filter_000001);
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles both checkboxes. A user without SVIP sees the new state undone right after it is
        // applied.
        if (!checkSVip()) {
            // revert the change without re-triggering this listener
            buttonView.setOnCheckedChangeListener(null);
            // toggle flips the box back; with the listener detached, the revert does not call
            // checkSVip again, which would prompt once more and toggle again.
            buttonView.toggle();
            buttonView.setOnCheckedChangeListener(FilterActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mAgesTv) {
            // The picker's default comes from the current text, parsed with unit "岁" and separator
            // "-". The callback returns false on an inverted range and true after storing it.
            // Example: picking 30 and 25 shows the toast and returns false, while 18 and 25 stores
            // "18-25岁".
            DialogUtil.showSingleRangeChoice2(this,
                    "age_range",
                    DialogUtil.getDefaultValue($TitleValueText(R.id.mAgesTv).getValue(), "岁", "-"),
                    Constant.min_age, Constant.max_age, "岁",
                    (start, end) -> {
                        // The comparison is numeric, so "9" counts as smaller than "10", which a
                        // string comparison would get wrong.
                        if (Integer.valueOf(start) > Integer.valueOf(end)) {
                            ToastUtil.show("请选择正确的年龄区间");
                            return false;
                        }
                        $TitleValueText(R.id.mAgesTv).setValue(start + "-" + end + "岁");
                        return true;
                    });
        } else if (v.getId() == R.id.mHeightTv) {
            DialogUtil.showSingleRangeChoice2(this, "height",
                    DialogUtil.getDefaultValue($TitleValueText(R.id.mHeightTv).getValue(), "cm", "-"),
                    Constant.min_height, Constant.max_height, "cm",
                    (start, end) -> {
                        if (Integer.valueOf(start) > Integer.valueOf(end)) {
                            ToastUtil.show("请选择正确的身高区间");
                            return false;
                        }
                        $TitleValueText(R.id.mHeightTv).setValue(start + "-" + end + "cm");
                        return true;
                    });
        } else if (v.getId() == R.id.mIncomeTv) {
            DialogUtil.showMultiChoice(this,
                    "income",
                    $TitleValueText(R.id.mIncomeTv).getValue(),
                    "/",
                    R.array.wheel_income, s -> $TitleValueText(R.id.mIncomeTv).setValue(s));
        } else if (v.getId() == R.id.mCityTv) {
            // City, education and marital status open their pickers only for SVIP users; age,
            // height and income are open to everyone.
            if (checkSVip())
                DialogUtil.showArea(this, "city", $TitleValueText(R.id.mCityTv).getValue(), s -> $TitleValueText(R.id.mCityTv).setValue(s));
        } else if (v.getId() == R.id.mEducationTv) {
            if (checkSVip())
                DialogUtil.showMultiChoice(this,
                        "education",
                        $TitleValueText(R.id.mEducationTv).getValue(),
                        "/",
                        R.array.wheel_education, s -> $TitleValueText(R.id.mEducationTv).setValue(s));
        } else if (v.getId() == R.id.mMarryTv) {
            if (checkSVip())
                DialogUtil.showSingleChoice(this,
                        "marry_2",
                        $TitleValueText(R.id.mMarryTv).getValue(),
                        R.array.wheel_marry_2, s -> $TitleValueText(R.id.mMarryTv).setValue(s));
        } else if (v.getId() == R.id.mActionButton) {
            // Clears every condition. Unchecking a checked box also fires onCheckedChanged.
            $TitleValueText(R.id.mAgesTv).setValue("");
            $TitleValueText(R.id.mHeightTv).setValue("");
            $TitleValueText(R.id.mIncomeTv).setValue("");
            $CheckBox(R.id.mOnlineCheckBox).setChecked(false);
            $CheckBox(R.id.mRealPersonCheckBox).setChecked(false);
            $TitleValueText(R.id.mCityTv).setValue("");
            $TitleValueText(R.id.mEducationTv).setValue("");
            $TitleValueText(R.id.mMarryTv).setValue("");
        } else if (v.getId() == R.id.mSubmitButton) {
            // Built fresh from the on-screen values, so cleared fields are submitted as empty
            // strings rather than the incoming values.
            ConditionVo conditionVo = new ConditionVo();
            conditionVo.setAge($TitleValueText(R.id.mAgesTv).getValue());
            conditionVo.setHeight($TitleValueText(R.id.mHeightTv).getValue());
            conditionVo.setIncome($TitleValueText(R.id.mIncomeTv).getValue());
            conditionVo.setOnlineOnly($CheckBox(R.id.mOnlineCheckBox).isChecked());
            conditionVo.setRealPersonAuthOnly($CheckBox(R.id.mRealPersonCheckBox).isChecked());
            conditionVo.setCity($TitleValueText(R.id.mCityTv).getValue());
            conditionVo.setEducation($TitleValueText(R.id.mEducationTv).getValue());
            conditionVo.setMaritalStatus($TitleValueText(R.id.mMarryTv).getValue());

            Intent intent = new Intent();
            intent.putExtra(EXTRAS_KEY_NAME_CONDITION, conditionVo);
            // The result is set before finish so the caller receives it when this activity closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Closes the filter when a NotBoughtSVIPEvent is posted through Dispatcher.
     */
    @Subscribe
    public void onNotBoughtSVIPEvent(NotBoughtSVIPEvent event) {
        finish();
    }
}
