/*
 * Lets the user edit the profile held by UserHolder: showDefault copies the stored values into the
 * views on every resume, and edits go back out through UserEditUtil submit calls. Tapped fields
 * open a DialogUtil picker in onClick. Typed fields (about-me, nickname, wx, job) are submitted
 * only when they lose focus in onFocusChange, which the keyboard-hidden handler can trigger by
 * clearing focus. Album changes come from AlbumAdapter callbacks, from the image picker whose
 * result reaches callback for upload, and from albumLauncher. Every submit is given a callback
 * that recomputes the completion percentage.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.widget.TitleValueText;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.home.activity.UserPreviewActivity;
import com.obnonex.vlog.home.model.UserCardVo;
import com.obnonex.vlog.me.adapter.AlbumAdapter;
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.me.model.AlbumVo;
import com.obnonex.vlog.me.utils.UserEditUtil;

import java.util.List;

/**
 * Acts as its own click, focus, image-picker and album-adapter listener, so one instance routes
 * all of these events.
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, Callback, AlbumAdapter.Callback {
    private AlbumAdapter albumAdapter;
    /**
     * Holds the stored trade split on "-", normally {industry, trade}. It is the preselection for
     * the industry dialog and stays null until a non-empty trade has been read or submitted.
     */
    private String[] industryDef;
    /**
     * Registered in a field initializer because AndroidX only accepts registerForActivityResult
     * before the activity is started. The album and album-preview screens both return here. The
     * user is re-fetched and the album redrawn only when the result is RESULT_OK, carries data,
     * and sets "listChanged" to true.
     */
    private ActivityResultLauncher<Intent> albumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            boolean listChanged = result.getData().getBooleanExtra("listChanged", false);
            if (listChanged) {
                // Redrawing waits for the refresh callback, so the progress figure and the album
                // read the refreshed values.
                UserHolder.get().refresh(object -> {
                    changeProgress();
                    showAlbum();
                });
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.assistActivity();
        setContentView(R.layout.me_activity_user_edit);
        super.setNavigationBarColor(R.color.sy_w_background);

        // Adds over-scroll behaviour to the page's NestedScrollView.
        OverScrollDecoratorHelper.setUpOverScroll($NestedScrollView(R.id.mScrollView));

        // Listeners are attached before the adapter exists. No listener calls showAlbum before
        // onResume, so albumAdapter is set by the time showDefault uses it.
        setListeners();
        // The adapter gets this activity as its callback, so its add, enter and preview actions
        // land in albumAdd, albumEnter and albumPreview below.
        albumAdapter = new AlbumAdapter($RecyclerView(R.id.mAlbumList), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the PermissionRequest singleton, so the camera request
        // made in albumAdd can deliver its granted flag.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the image picker singleton. That is how pictures
        // chosen in albumAdd reach callback(type, items).
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setStatusMode(false);

        // Re-reads every field on each resume, so changes made on other screens (for example the
        // head upload) appear here. It also overwrites any unsubmitted text in the edit fields.
        showDefault();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard and releases DialogUtil so nothing outlives the activity.
        KeyboardUtil.showKeyboard(this, false);
        DialogUtil.release();
    }

    private void setListeners() {
        enableKeyboardStateListener(true);

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        $View(R.id.mHeadView).setOnClickListener(this);
        // The about-me and nickname limits pass a second true argument. The job limit is set
        // without it.
        $LimitedEditText(R.id.mAboutMeView).setMaxLength(Constant.max_self_description, true);
        // Typed fields register for focus changes instead of clicks, because they are saved when
        // focus leaves them.
        $LimitedEditText(R.id.mAboutMeView).setOnFocusChangeListener(this);
        $TouchableButton(R.id.mAlbumButton).setOnClickListener(this);
        $TitleEditText(R.id.mNicknameView).setMaxLength(Constant.max_nickname, true);
        $TitleEditText(R.id.mNicknameView).setOnFocusChangeListener(this);
        $TouchableButton(R.id.mBirthdayView).setOnClickListener(this);
        $TouchableButton(R.id.mCityView).setOnClickListener(this);
        $TitleEditText(R.id.mWxView).setOnFocusChangeListener(this);
        $TouchableButton(R.id.mMarryView).setOnClickListener(this);
        $TouchableButton(R.id.mEducationView).setOnClickListener(this);
        $TouchableButton(R.id.mIncomeView).setOnClickListener(this);
        $TouchableButton(R.id.mCarHouseView).setOnClickListener(this);
        $TouchableButton(R.id.mIndustryView).setOnClickListener(this);
        $TitleEditText(R.id.mJobView).setMaxLength(Constant.MAX_JOB);
        $TitleEditText(R.id.mJobView).setOnFocusChangeListener(this);
        $TouchableButton(R.id.mHomeView).setOnClickListener(this);
        $TouchableButton(R.id.mHeightView).setOnClickListener(this);
        $TouchableButton(R.id.mWeightView).setOnClickListener(this);
        $TouchableButton(R.id.mHowLongMarriedView).setOnClickListener(this);
        $TouchableButton(R.id.mWantAgeView).setOnClickListener(this);
        $TouchableButton(R.id.mWantCityView).setOnClickListener(this);
        $TouchableButton(R.id.mWantEducationView).setOnClickListener(this);
        $TouchableButton(R.id.mWantIncomeView).setOnClickListener(this);
        $TouchableButton(R.id.mWantXzView).setOnClickListener(this);
    }

    /**
     * Shows the completion percentage as filled * 100 / total in integer arithmetic, multiplying
     * first. With 7 of 20 this gives 700 / 20 = 35, while dividing first would give 0. The second
     * element is the divisor, so a total of zero would throw ArithmeticException.
     */
    private void changeProgress() {
        int[] item = UserHolder.get().fillProgress();
        $TextView(R.id.mUserInfoProgress).setText("已完成" + item[0] * 100 / item[1] + "%");
    }

    private void showDefault() {
        changeProgress();

        int gender = UserHolder.get().getGender();

        // The head status defaults to 2 when absent. The reject banner shows only when the status
        // is exactly -1.
        int status = UserHolder.get().getValue("head_url_status", 2);
        $View(R.id.mRejectView).setVisibility(status == -1 ? View.VISIBLE : View.GONE);
        ImageView receiver = $ImageView(R.id.mHeadView);
        // The gender's default avatar is set as the background, so it shows behind, or instead of,
        // the loaded head image.
        receiver.setBackgroundResource(UserHolder.getDefaultAvatarBig(gender));
        ImageUtil.display(receiver, UserHolder.get().getValue("head_url", ""));

        showAlbum();

        String aboutMe = UserHolder.get().getValue("about_me", "");
        $EditText(R.id.mAboutMeView).setText(aboutMe);
        String nickname = UserHolder.get().getValue("nickname", "");
        $TitleEditText(R.id.mNicknameView).setValue(nickname);
        String birthday = UserHolder.get().getValue("birthday", "");
        $TitleValueText(R.id.mBirthdayView).setValue(birthday);
        String constellation = UserHolder.get().getValue("constellation", "");
        $TitleValueText(R.id.mConstellationView).setValue(constellation);
        // Gender 2 shows one label and any other value shows the other, including a missing
        // gender.
        $TitleValueText(R.id.mGenderView).setValue(gender == 2 ? "女" : "男");
        String city = UserHolder.get().getValue("city", "");
        $TitleValueText(R.id.mCityView).setValue(city);
        String wx = UserHolder.get().getValue("wx", "");
        $TitleEditText(R.id.mWxView).setValue(wx);
        String marry = UserHolder.get().getValue("marital_status", "");
        $TitleValueText(R.id.mMarryView).setValue(marry);
        String education = UserHolder.get().getValue("education", "");
        $TitleValueText(R.id.mEducationView).setValue(education);
        String income = UserHolder.get().getValue("income", "");
        $TitleValueText(R.id.mIncomeView).setValue(income);
        String houseCar = UserHolder.get().getValue("house_car", "");
        $TitleValueText(R.id.mCarHouseView).setValue(houseCar);
        String trade = UserHolder.get().getValue("trade", "");
        // For a trade such as "A-B", industryDef becomes {"A", "B"} and only "B" is shown. An
        // empty trade leaves both the view and industryDef untouched.
        if (!TextUtils.isEmpty(trade)) {
            industryDef = trade.split("-");
            if (industryDef.length > 1) {
                $TitleValueText(R.id.mIndustryView).setValue(industryDef[1]);
            }
        }
        String job = UserHolder.get().getValue("job", "");
        $TitleEditText(R.id.mJobView).setValue(job);
        String homeCity = UserHolder.get().getValue("home_city", "");
        $TitleValueText(R.id.mHomeView).setValue(homeCity);
        int height = UserHolder.get().getValue("height", 0);
        // Height and weight are stored as ints with 0 as the default. UserHolder formats them for
        // display.
        $TitleValueText(R.id.mHeightView).setValue(UserHolder.getHeight(height));
        int weight = UserHolder.get().getValue("weight", 0);
        $TitleValueText(R.id.mWeightView).setValue(UserHolder.getWeight(weight));
        String howLong = UserHolder.get().getValue("how_long_marry", "");
        $TitleValueText(R.id.mHowLongMarriedView).setValue(howLong);
        String wantAge = UserHolder.get().getValue("want_age", "");
        // A non-empty age range gets the age unit appended, so "20-30" is shown with its suffix.
        // An empty range stays empty.
        String wantAgeValue = wantAge;
        if (!TextUtils.isEmpty(wantAge)) {
            wantAgeValue += "岁";
        }
        $TitleValueText(R.id.mWantAgeView).setValue(wantAgeValue);
        String wantProvince = UserHolder.get().getValue("want_province", "");
        String wantCity = UserHolder.get().getValue("want_city", "");
        // The view shows only the wanted city, but its tag keeps "province-city", or just the
        // province when the city is empty. onClick uses the tag to preselect the area dialog.
        String tag = wantProvince;
        if (!TextUtils.isEmpty(wantCity)) {
            tag += "-" + wantCity;
        }
        $TitleValueText(R.id.mWantCityView).setValue(wantCity);
        $TitleValueText(R.id.mWantCityView).setTag(tag);
        String wantEducation = UserHolder.get().getValue("want_education", "");
        $TitleValueText(R.id.mWantEducationView).setValue(wantEducation);
        String wantIncome = UserHolder.get().getValue("want_income", "");
        $TitleValueText(R.id.mWantIncomeView).setValue(wantIncome);
        String likeConstellation = UserHolder.get().getValue("like_constellation", "");
        // With no stored value, the view keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(likeConstellation)) {
            $TitleValueText(R.id.mWantXzView).setValue(likeConstellation);
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int keyboardHeight) {
        super.onKeyboardStateChanged(visible, keyboardHeight);
        // When the keyboard opens, the page scrolls by x32 after 500 ms. Scrolling at once would
        // run before the layout has resized for the keyboard.
        if (visible) {
            $View(R.id.mScrollView).postDelayed(() ->
                            $NestedScrollView(R.id.mScrollView).scrollBy(0, AndroidUtil.getDimen(R.dimen.x32)),
                    500);
            return;
        }
        // Clearing focus when the keyboard closes fires onFocusChange with hasFocus false, which
        // validates and submits the field that was being typed.
        if (getWindow().getCurrentFocus() != null) {
            getWindow().getCurrentFocus().clearFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // Back is handled before the keyboard is hidden, so leaving does not go through the hide
        // path.
        if (view.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }

        // Hides the keyboard before any other action. If the keyboard-state callback then reports
        // it hidden, the focused field is submitted before a dialog or another screen opens.
        KeyboardUtil.showKeyboard(this, false);

        if (view.getId() == R.id.mActionButton) {
            // Fetches the preview card from the server and, on success, opens UserPreviewActivity
            // with it serialised under "DATA".
            HttpRequest.get("v2/user/preview4", new SimpleSubscriber<JSONObject>(false) {
                @Override
                protected void onSuccess(JSONObject data, String msg) {
                    UserCardVo item = JSONUtil.getObject(data, UserCardVo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DATA", item);
                    JumpUtil.enter(UserPreviewActivity.class, bundle);
                }
            });
            return;
        }

        if (view.getId() == R.id.mHeadView) {
            JumpUtil.enter(UpHeadActivity.class);
            return;
        }

        if (view.getId() == R.id.mAlbumButton) {
            albumEnter();
            return;
        }

        if (view.getId() == R.id.mBirthdayView) {
            // Once real-name authentication is done, the birthday is locked and only a toast is
            // shown.
            if (UserHolder.get().isRealNameAuth()) {
                ToastUtil.show("实名后生日不可修改");
                return;
            }

            DialogUtil.showBirthday(this, $TitleValueText(R.id.mBirthdayView).getValue(), birthday ->
                    UserEditUtil.submitValueChanged((TitleValueText) view, "birthday", birthday, date -> {
                        String constellation = UserHolder.getConstellation(date);
                        UserHolder.get().setValue("constellation", constellation);
                        $TitleValueText(R.id.mConstellationView).setValue(constellation);
                        changeProgress();
                    }));
            return;
        }

        if (view.getId() == R.id.mCityView) {
            DialogUtil.showArea(this, "city", getCity("province", "city"), area -> {
                // Expects the picked area as "province-city" and sends the two halves as separate
                // keys. A value without a "-" would leave values[1] out of range.
                String[] values = area.split("-");
                UserEditUtil.submitCityChanged((TitleValueText) view, "province", values[0], "city", values[1], json ->
                        changeProgress());
            });
            return;
        }

        if (view.getId() == R.id.mMarryView) {
            DialogUtil.showSingleChoice(this, "marry", $TitleValueText(R.id.mMarryView).getValue(), R.array.wheel_marry, marry ->
                    UserEditUtil.submitValueChanged((TitleValueText) view, "marital_status", marry, s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mEducationView) {
            // An education-authenticated user is redirected by toast to the authentication screen
            // instead of getting the picker.
            if (UserHolder.get().isEducationAuth()) {
                ToastUtil.show("更改学历请至【我的认证】->【学历认证】进行重新认证");
                return;
            }

            DialogUtil.showSingleChoice(this, "education", $TitleValueText(R.id.mEducationView).getValue(), R.array.wheel_education, education ->
                    UserEditUtil.submitValueChanged((TitleValueText) view, "education", education, s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mIncomeView) {
            DialogUtil.showSingleChoice(this, "income", $TitleValueText(R.id.mIncomeView).getValue(), R.array.wheel_income, income ->
                    UserEditUtil.submitValueChanged((TitleValueText) view, "income", income, s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mCarHouseView) {
            // The car and house picks are joined with no separator into one house_car value. The
            // lambda returns true to accept the pick.
            DialogUtil.showSingleChoice2(this, "house_car", DialogUtil.getDefaultValue($TitleValueText(R.id.mCarHouseView).getValue(), 2), R.array.wheel_car, R.array.wheel_house, (car, house) -> {
                String carHouse = car + house;
                UserEditUtil.submitValueChanged((TitleValueText) view, "house_car", carHouse, s -> changeProgress());
                return true;
            });
            return;
        }

        if (view.getId() == R.id.mIndustryView) {
            // industryDef preselects the dialog and may still be null. The server receives
            // "industry-trade", but the view shows only the trade.
            DialogUtil.showSingleChoice2(this, "industry", industryDef, "industry.json", (industry, trade) -> {
                UserEditUtil.submitValueChanged((TitleValueText) view, "trade", industry + "-" + trade, s -> {
                    // industryDef is updated in the submit callback, so the next dialog opens on
                    // the value just submitted.
                    industryDef = new String[]{industry, trade};
                    ((TitleValueText) view).setValue(trade);
                    changeProgress();
                });
                return true;
            });
            return;
        }

        if (view.getId() == R.id.mHomeView) {
            DialogUtil.showArea(this, "home_city", getCity("home_province", "home_city"), area -> {
                String[] values = area.split("-");
                UserEditUtil.submitCityChanged((TitleValueText) view, "home_province", values[0], "home_city", values[1], json ->
                        changeProgress());
            });
            return;
        }

        if (view.getId() == R.id.mHeightView) {
            // The displayed height text is turned back into a dialog default. The picked string is
            // parsed with Integer.valueOf before it is submitted in cm.
            String defValue = DialogUtil.getHeightDef($TitleValueText(R.id.mHeightView).getValue());
            DialogUtil.showSingleChoice(this, "height", defValue, Constant.min_height, Constant.max_height, "cm", height ->
                    UserEditUtil.submitValueChanged2((TitleValueText) view, "height", Integer.valueOf(height), "cm", integer -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mWeightView) {
            String defValue = DialogUtil.getWeightDef($TitleValueText(R.id.mWeightView).getValue());
            DialogUtil.showSingleChoice(this, "weight", defValue, Constant.min_weight, Constant.max_weight, "kg", weight ->
                    UserEditUtil.submitValueChanged2((TitleValueText) view, "weight", Integer.valueOf(weight), "kg", integer -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mHowLongMarriedView) {
            DialogUtil.showSingleChoice(this, "how_long_married", $TitleValueText(R.id.mHowLongMarriedView).getValue(), R.array.wheel_how_long_married, howLong ->
                    UserEditUtil.submitValueChanged((TitleValueText) view, "how_long_marry", howLong, s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mWantAgeView) {
            DialogUtil.showSingleRangeChoice2(this, "ages", DialogUtil.getDefaultValue($TitleValueText(R.id.mWantAgeView).getValue(), "岁", "-"), Constant.min_age, Constant.max_age, "岁", (ageFrom, ageTo) -> {
                // Rejects an inverted range: picking 30 and 25 compares 30 > 25, shows a toast and
                // returns false. Equal ages such as 25-25 are accepted.
                if (Integer.valueOf(ageFrom) > Integer.valueOf(ageTo)) {
                    ToastUtil.show("请选择正确的年龄区间");
                    return false;
                }
                String ages = ageFrom + "-" + ageTo;
                UserEditUtil.submitWantValue($TitleValueText(R.id.mWantAgeView), "want_age", ages, "岁", s -> changeProgress());
                return true;
            });
            return;
        }

        if (view.getId() == R.id.mWantCityView) {
            Object tag = $TitleValueText(R.id.mWantCityView).getTag();
            // The tag set in showDefault supplies the dialog default. With no tag the dialog gets
            // an empty string.
            DialogUtil.showArea(this, "want_city", tag != null ? (String) tag : "", area -> UserEditUtil.submitWantCity($TitleValueText(R.id.mWantCityView), area, s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mWantEducationView) {
            DialogUtil.showSingleChoice(this, "want_education", $TitleValueText(R.id.mWantEducationView).getValue(), R.array.wheel_education, value ->
                    UserEditUtil.submitWantValue($TitleValueText(R.id.mWantEducationView), "want_education", value, "", s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mWantIncomeView) {
            DialogUtil.showSingleChoice(this, "want_income", $TitleValueText(R.id.mWantIncomeView).getValue(), R.array.wheel_income, value ->
                    UserEditUtil.submitWantValue($TitleValueText(R.id.mWantIncomeView), "want_income", value, "", s -> changeProgress()));
            return;
        }

        if (view.getId() == R.id.mWantXzView) {
            // The current value is passed as the preselection, with "/" as the separator between
            // the chosen entries.
            DialogUtil.showMultiChoice(this, "like_constellation", $TitleValueText(R.id.mWantXzView).getValue(), "/", 3, R.array.constellation, value ->
                    UserEditUtil.submitWantValue($TitleValueText(R.id.mWantXzView), "like_constellation", value, "", s -> changeProgress()));
        }
    }

    /**
     * Joins two stored values as a dialog default. "P" and "C" give "P-C". An empty second value
     * returns the first alone, which may itself be empty.
     */
    private String getCity(String keyA, String keyB) {
        String a = UserHolder.get().getValue(keyA, "");
        String b = UserHolder.get().getValue(keyB, "");
        return TextUtils.isEmpty(b) ? a : a + "-" + b;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss matters, because that is when a typed field is complete.
        if (hasFocus) {
            return;
        }

        // The about-me view carries its own id. Every other registered field is a TitleEditText
        // whose inner EditText is the view passed here, so those fields are matched by the
        // parent's id.
        EditText view = (EditText) v;
        String content = view.getText().toString();
        if (v.getId() == R.id.mAboutMeView) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("还没有添加文字介绍哦");
                return;
            }
            // Non-empty text is also measured with StringUtil.getWordCount. Text below
            // Constant.min_self_description is not submitted, and the toast shows a fixed count of
            // 10.
            if (StringUtil.getWordCount(content) < Constant.min_self_description) {
                ToastUtil.show("自我介绍需要大于10个汉字哦");
                return;
            }
            UserEditUtil.submitEditChanged(view, "about_me", content, json ->
                    changeProgress());
            return;
        }

        int resId = ((ViewGroup) view.getParent()).getId();
        // The nickname has no check here, so even empty text is submitted.
        if (resId == R.id.mNicknameView) {
            UserEditUtil.submitEditChanged(view, "nickname", content, json ->
                    changeProgress());
            return;
        }

        if (resId == R.id.mWxView) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("微信号不能为空");
                return;
            }
            // wx and job need non-empty text and must pass their UserEditUtil check. Failing input
            // only shows a toast, and the text stays in the field.
            if (!UserEditUtil.isWxAllow(content)) {
                ToastUtil.show("微信号格式有误");
                return;
            }
            UserEditUtil.submitEditChanged(view, "wx", content, json ->
                    changeProgress());
            return;
        }

        if (resId == R.id.mJobView) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("职业不能为空");
                return;
            }
            if (!UserEditUtil.isJobAllow(content)) {
                ToastUtil.show("不允许输入特殊字符哦");
                return;
            }
            UserEditUtil.submitEditChanged(view, "job", content, json ->
                    changeProgress());
        }
    }

    /**
     * Reads the "pic" JSON array. A null or empty string, an empty array or a parse failure clears
     * the adapter and sets its total to 0. A non-empty array sets the total from pic_count and the
     * items from the array.
     */
    private void showAlbum() {
        try {
            String pics = UserHolder.get().getValue("pic", null);
            if (!TextUtils.isEmpty(pics)) {
                JSONArray array = JSONArray.parseArray(pics);
                if (array != null && array.size() > 0) {
                    // If building the items fails after the array parsed as non-empty, the method
                    // still returns, leaving the adapter as it was.
                    try {
                        int picCount = UserHolder.get().getValue("pic_count", 0);
                        albumAdapter.setTotalCount(picCount);
                        List<AlbumVo> items = JSONUtil.getList(array, AlbumVo.class);
                        albumAdapter.setData(items);
                    } catch (Exception e) {
                        // the album is known to be non-empty, so it is not cleared here
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // unreadable album data is treated as an empty album
        }
        albumAdapter.setTotalCount(0);
        albumAdapter.setData(null);
    }

    /**
     * Reached from the image picker with the chosen images, which are all uploaded in one request
     * while a blocking progress label is shown. type is not used.
     */
    @Override
    public void callback(String type, List<ImageItem> items) {
        ProgressUtil.show(this);
        ProgressUtil.showLabel("请耐心等待，正在上传中...");
        HttpRequest.uploadUrl(true, "v2/public/upload_pic", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
                // After a successful upload, RequestUtil.verifyAlbum is called and the user is
                // re-fetched. The album and progress are redrawn only once that refresh returns.
                RequestUtil.verifyAlbum(1);
                UserHolder.get().refresh(object -> {
                    UserEditActivity.this.changeProgress();
                    UserEditActivity.this.showAlbum();
                });
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
            }
        }, items);
    }

    @Override
    public void albumAdd() {
        // The picker opens only after the camera permission is granted. The result comes back
        // through onRequestPermissionsResult.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_CAMERA_NO_AUDIO, granted -> {
            if (granted) {
                // Images are compressed but not cropped, the camera is offered, and up to
                // Constant.max_limit_album images can be picked. Passing this as the callback
                // routes the selection to callback(type, items).
                ImageOptions options = new ImageOptions();
                options.isCrop = false;
                options.isCompress = true;
                options.isCamera = true;
                options.imageCount = Constant.max_limit_album;
                SyanImagePicker.getInstance().showImagePicker(this, options, this);
            }
            return false;
        });
    }

    @Override
    public void albumEnter() {
        // Goes through albumLauncher, so changes made on the album screen are picked up by the
        // handler at the top of the class.
        albumLauncher.launch(new Intent(this, AlbumActivity.class));
    }

    @Override
    public void albumPreview(int index) {
        Intent data = new Intent(this, AlbumPreviewActivity.class);
        // The preview screen gets the tapped index and a "setResult" flag of false. Because it is
        // launched through albumLauncher, the album is still refreshed if it returns RESULT_OK
        // with "listChanged" set to true.
        data.putExtra("setResult", false);
        data.putExtra("index", index);
        albumLauncher.launch(data);
    }
}
