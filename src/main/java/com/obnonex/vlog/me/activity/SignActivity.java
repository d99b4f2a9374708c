/*
 * Runs a profile-completion form. It fills the fields from the values held by UserHolder, keeps
 * every edit in the shared params map, and sends that map with the album photos to the sign
 * endpoint. Each edit or photo change calls checkSubmitButtonEnabled. That method enables the
 * submit button only when a head image, a job, a self-description and at least one photo are
 * present, and onClick repeats the same checks with a message for the first missing item. The head
 * image is edited in UpHeadActivity and redrawn on every onResume. After a successful upload the
 * stored user state is updated, a follow-up verification screen may be opened, a SignEvent is
 * posted and the screen closes.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.KeyboardUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.StringUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.Callback;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.galrafen.you.libs.utils.image.ImageOptions;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.widget.scale.NestedScaleScrollView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.me.adapter.SignAlbumAdapter;
import com.obnonex.vlog.me.dialog.DialogUtil;
import com.obnonex.vlog.me.event.SignEvent;
import com.obnonex.vlog.register.activity.UserHeadActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity implements View.OnClickListener, SignAlbumAdapter.OnCallback, Callback {

    /**
     * @param subTitle 副标题
     */
    public static void start(String subTitle) {
        // Same as the two-argument form with the dialog flag set to false, so onSuccess chooses
        // its next screen from the VIP checks alone.
        start(subTitle, false);
    }

    /**
     * @param subTitle          副标题
     */
    public static void start(String subTitle, boolean fromInfoTipDialog) {
        // Both extras are read back in this activity: subTitle adds a second line under the fixed
        // heading in onCreate, and FromInfoTipDialog selects the longer verification chain in
        // onSuccess.
        Bundle bundle = new Bundle();
        bundle.putString("subTitle", subTitle);
        bundle.putBoolean("FromInfoTipDialog", fromInfoTipDialog);
        JumpUtil.enter(SignActivity.class, bundle);
    }

    /**
     * Holds the chosen album photos; its data list is both the photo condition for submitting and
     * the file list uploaded in submit.
     */
    private SignAlbumAdapter albumAdapter;
    /**
     * Form values keyed by entries of keys; it starts with the values filled in by showDefault and
     * is passed as the request fields in submit.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Code refers to these entries by position (keys[2] is nickname, keys[6] is about_me, and so
     * on), so reordering or inserting entries changes which field each handler writes.
     */
    private String[] keys = {"head_url", "head_url_status", "nickname", "job", "home_city", "house_car", "about_me", "pic", "how_long_marry", "hobbies", "like_constellation"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_sign);
        super.setNavigationBarColor(R.color.sy_w_background);

        if (getIntent() != null) {
            String sub = getIntent().getStringExtra("subTitle");
            if (!TextUtils.isEmpty(sub)) {
                // The subtitle is appended after a fixed first line rather than replacing it; an
                // empty or missing extra keeps the layout's own text.
                $TextView(R.id.mSubTitleView).setText("完善您的个人资料\n" + sub);
            }
        }

        NestedScaleScrollView mScrollView = $View(R.id.mScrollView);
        // The callback reports the content as never at its start and always at its end, whatever
        // the real scroll position, and the over-scroll decorator acts on these answers.
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView, new IOverScrollCallback() {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return true;
            }
        });

        mScrollView.setZoomView($View(R.id.mBgView), false);
        // onKeyboardStateChanged below relies on this listener being switched on.
        enableKeyboardStateListener(true);

        // Runs before the change listeners are attached, so the values set here don't pass through
        // them; showDefault writes params itself.
        showDefault();

        $TouchableButton(R.id.mBackButton).setOnClickListener(this);
        $TouchableButton(R.id.mHeadView).setOnClickListener(this);
        $TitleEditText(R.id.mNicknameEt).setMaxLength(Constant.max_nickname);
        // An emptied nickname falls back to the stored one, so the request carries no blank
        // nickname while one is stored.
        $TitleEditText(R.id.mNicknameEt).setOnChangedListener((text, oldValue, s) -> {
            if (TextUtils.isEmpty(s)) {
                String defValue = UserHolder.get().getValue(keys[2], "");
                params.put(keys[2], defValue);
            } else {
                params.put(keys[2], s);
            }
            checkSubmitButtonEnabled();
        });

        $TitleEditText(R.id.mJobEt).setMaxLength(Constant.MAX_JOB);
        $TitleEditText(R.id.mJobEt).setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (StringUtil.isValidString(source.toString())) {
                        return null;
                    }
                    return "";
                }
        });
        $TitleEditText(R.id.mJobEt).setOnChangedListener((text, oldValue, s) -> {
            params.put(keys[3], s);
            checkSubmitButtonEnabled();
        });

        $TouchableButton(R.id.mHomeTv).setOnClickListener(this);
        $TouchableButton(R.id.mCarHouseTv).setOnClickListener(this);
        $TouchableButton(R.id.mHowLongMarriedButton).setOnClickListener(this);
        $TouchableButton(R.id.mHobbyButton).setOnClickListener(this);
        $TouchableButton(R.id.mLikeXzButton).setOnClickListener(this);
        $TouchableButton(R.id.mSignButton).setOnClickListener(this);

        $LimitedEditText(R.id.mAboutMeView).setMaxLength(Constant.max_self_description);
        $LimitedEditText(R.id.mAboutMeView).setOnChangedListener((text, oldValue, s) -> {
            params.put(keys[6], s);
            checkSubmitButtonEnabled();
        });
        // This activity is passed as the adapter's callback and receives onAdd and onRemove from
        // it.
        albumAdapter = new SignAlbumAdapter($RecyclerView(R.id.mAlbumView), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setStatusMode(false);
        // Redraws the head on return from UpHeadActivity, which stores a new head URL with status
        // 0, and rechecks the button because the head is one of its conditions.
        showHead();
        checkSubmitButtonEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtil.showKeyboard(this, false);
        DialogUtil.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the permission callback passed in onAdd receives the outcome.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker opened in onAdd can deliver its result to callback.
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKeyboardStateChanged(boolean show, int keyboardHeight) {
        super.onKeyboardStateChanged(show, keyboardHeight);
        // Only the self-description field gets extra bottom padding, equal to the keyboard height
        // minus the x540 dimension and never below 0. For example, a 900 px keyboard with a 540 px
        // dimension gives 360 px, while a 400 px keyboard gives 0.
        if (getWindow().getCurrentFocus() == $View(R.id.mAboutMeView)) {
            $View(R.id.mScrollLayout).setPadding(0, 0, 0, show ? Math.max((keyboardHeight - AndroidUtil.getDimen(R.dimen.x540)), 0) : 0);
            if (show) {
                // Posted so the scroll uses the height measured after the new padding is applied,
                // scrolling to the bottom of the layout.
                $View(R.id.mScrollLayout).post(() ->
                        $NestedScrollView(R.id.mScrollView).scrollTo(0, $View(R.id.mScrollLayout).getMeasuredHeight())
                );
            }
        } else {
            $View(R.id.mScrollLayout).setPadding(0, 0, 0, 0);
        }

        // When the keyboard hides, the focused field loses focus.
        if (show) return;
        if (getWindow().getCurrentFocus() != null) {
            getWindow().getCurrentFocus().clearFocus();
        }
    }

    private void showHead() {
        // The default of 2 means an unset status shows nothing; only status 0 or 1 replaces the
        // head view's image, and any other value leaves the current image in place.
        int head_url_check = UserHolder.get().getValue(keys[1], 2);
        if (head_url_check != 0 && head_url_check != 1) return;
        String headUrl = UserHolder.get().getValue(keys[0], null);
        $TitleHead(R.id.mHeadView).setHead(headUrl);
    }


    /**
     * Each stored value that is non-empty is both displayed and copied into params, so an
     * untouched field is still sent. Empty values leave params without that key, which the submit
     * checks treat as missing.
     */
    private void showDefault() {
        showHead();
        String nickname = UserHolder.get().getValue(keys[2], null);
        if (!TextUtils.isEmpty(nickname)) {
            // The nickname is set as a hint, not as the field text, so the field reads empty and
            // its change listener falls back to this stored value.
            $TitleEditText(R.id.mNicknameEt).setHint(nickname);
            params.put(keys[2], nickname);
        }

        String job = UserHolder.get().getValue(keys[3], null);
        if (!TextUtils.isEmpty(job)) {
            $TitleEditText(R.id.mJobEt).setValue(job);
            params.put(keys[3], job);
        }

        String homeCity = UserHolder.get().getValue(keys[4], "");
        if (!TextUtils.isEmpty(homeCity)) {
            $TitleValueText(R.id.mHomeTv).setValue(homeCity);
            params.put(keys[4], homeCity);
        }

        String houseCar = UserHolder.get().getValue(keys[5], "");
        if (!TextUtils.isEmpty(houseCar)) {
            $TitleValueText(R.id.mCarHouseTv).setValue(houseCar);
            params.put(keys[5], houseCar);
        }

        String aboutMe = UserHolder.get().getValue(keys[6], "");
        if (!TextUtils.isEmpty(aboutMe)) {
            $EditText(R.id.mAboutMeView).setText(aboutMe);
            params.put(keys[6], aboutMe);
        }

        String howMarry = UserHolder.get().getValue(keys[8], "");
        if (!TextUtils.isEmpty(howMarry)) {
            $TitleValueText(R.id.mHowLongMarriedButton).setValue(howMarry);
            params.put(keys[8], howMarry);
        }

        String hobbies = UserHolder.get().getValue(keys[9], "");
        if (!TextUtils.isEmpty(hobbies)) {
            $TitleValueText(R.id.mHobbyButton).setValue(hobbies);
            params.put(keys[9], hobbies);
        }

        String likeXz = UserHolder.get().getValue(keys[10], "");
        if (!TextUtils.isEmpty(likeXz)) {
            $TitleValueText(R.id.mLikeXzButton).setValue(likeXz);
            params.put(keys[10], likeXz);
        }
    }

    @Override
    public void onAdd(int maxChoose) {
        // Photos are offered only after camera permission is granted; maxChoose, supplied by the
        // adapter, caps how many can be picked in one pass.
        PermissionRequest.getInstance().request(this, PermissionRequest.PERMISSION_CAMERA_NO_AUDIO, success -> {
            if (success) {
                ImageOptions options = new ImageOptions();
                options.isCompress = true;
                options.isCamera = true;
                options.imageCount = maxChoose;
                SyanImagePicker.getInstance().showImagePicker(this, options, this);
            }
            return false;
        });
    }

    @Override
    public void onRemove() {
        // Removing a photo may leave the album empty, which disables the button.
        checkSubmitButtonEnabled();
    }

    @Override
    public void callback(String errorMsg, List<ImageItem> imageItems) {
        // A null or empty result is treated as a failure, and errorMsg is shown instead.
        if (imageItems != null && imageItems.size() > 0) {
            albumAdapter.addData(imageItems);
            checkSubmitButtonEnabled();
        } else {
            ToastUtil.show(errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and fast repeated taps are ignored before any branch runs.
        KeyboardUtil.showKeyboard(this, false);
        if (ButtonClickUtil.isFastClick()) return;
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
        } else if (v.getId() == R.id.mHeadView) {
            JumpUtil.enter(UpHeadActivity.class);
        } else if (v.getId() == R.id.mHomeTv) { // 家乡
            // The chosen value is split on '-' and only its second part is shown, while params
            // keeps the full value; for example, the value A-B shows B and sends A-B.
            DialogUtil.showArea(this, "home_city", $TitleValueText(R.id.mHomeTv).getValue(), value -> {
                String[] vs = value.split("-");
                String city = vs[1];
                $TitleValueText(R.id.mHomeTv).setValue(city);

                params.put(keys[4], value);
                checkSubmitButtonEnabled();
            });
        } else if (v.getId() == R.id.mCarHouseTv) { // 房车
            DialogUtil.showSingleChoice2(this, "house_car", DialogUtil.getDefaultValue($TitleValueText(R.id.mCarHouseTv).getValue(), 2), R.array.wheel_car, R.array.wheel_house, (value1, value2) -> {
                // The two wheel choices are joined with no separator, both for display and for
                // params.
                String result = value1 + value2;
                $TitleValueText(R.id.mCarHouseTv).setValue(result);
                params.put(keys[5], result);
                checkSubmitButtonEnabled();
                return true;
            });
        } else if (v.getId() == R.id.mHowLongMarriedButton) { // 结婚时间
            DialogUtil.showSingleChoice(this, "how_long_married", $TitleValueText(R.id.mHowLongMarriedButton).getValue(), R.array.wheel_how_long_married, value -> {
                $TitleValueText(R.id.mHowLongMarriedButton).setValue(value);
                params.put(keys[8], value);
                checkSubmitButtonEnabled();
            });
        } else if (v.getId() == R.id.mHobbyButton) { // 爱好
            // Hobbies and liked constellations are joined with '/' and are not submit conditions,
            // so these callbacks don't recheck the button; the constellation picker also passes an
            // extra 3.
            DialogUtil.showMultiChoice(this, "hobby", $TitleValueText(R.id.mHobbyButton).getValue(), "/", R.array.hobby, value -> {
                $TitleValueText(R.id.mHobbyButton).setValue(value);
                params.put(keys[9], value);
            });
        } else if (v.getId() == R.id.mLikeXzButton) { // 喜欢的星座
            DialogUtil.showMultiChoice(this, "like_constellation", $TitleValueText(R.id.mLikeXzButton).getValue(), "/", 3, R.array.constellation, value -> {
                $TitleValueText(R.id.mLikeXzButton).setValue(value);
                params.put(keys[10], value);
            });
        } else if (v.getId() == R.id.mSignButton) {
            // Checks run in a fixed order (head, job, self-description, then photos), so only the
            // first missing item is reported.
            if (TextUtils.isEmpty($TitleHead(R.id.mHeadView).getHead())) {
                ToastUtil.show("请上传您的头像");
                return;
            }
            if (!params.containsKey(keys[3]) || TextUtils.isEmpty((String) params.get(keys[3]))) {
                ToastUtil.show("请填写您的职业");
                return;
            }
            if (!params.containsKey(keys[6]) || TextUtils.isEmpty((String) params.get(keys[6]))) {
                ToastUtil.show("请介绍一下自己");
                return;
            }
            if (albumAdapter.getData() == null || albumAdapter.getData().size() <= 0) {
                ToastUtil.show("请至少添加1张照片");
                return;
            }
            submit();
        }
    }

    private void checkSubmitButtonEnabled() {
        // Must stay in step with the checks in onClick; nickname, home city, house-car, marriage
        // time, hobbies and constellation don't affect it.
        boolean enable = (!TextUtils.isEmpty($TitleHead(R.id.mHeadView).getHead()))
                && params.containsKey(keys[3]) && !TextUtils.isEmpty((String) params.get(keys[3]))
                && params.containsKey(keys[6]) && !TextUtils.isEmpty((String) params.get(keys[6]))
                && albumAdapter.getData() != null && albumAdapter.getData().size() > 0;
        $View(R.id.mSignButton).setEnabled(enable);
    }

    private void submit() {
        // The progress label stays up during the upload and is dismissed in both outcomes; the
        // album files and params are sent in one request.
        ProgressUtil.show();
        ProgressUtil.showLabel("请耐心等待，正在上传中...");
        HttpRequest.uploadUrl2(false, "v2/user/user_sign4", new HttpSubscriber() {
            @Override
            protected void onSuccess(Object result, String msg) {
                ToastUtil.show(msg);
                ProgressUtil.dismiss();
                SignActivity.this.onSuccess();
            }

            @Override
            protected void onFailure(int code, String msg) {
                ProgressUtil.dismiss();
                ToastUtil.show(msg);
            }
        }, albumAdapter.getData(), params);
    }

    private void onSuccess() {
        // Records the sign flag locally and refreshes the user holder before the next screen is
        // chosen.
        UserHolder.get().setValue("is_sign", 1);
        RequestUtil.verifyAlbum(2);
        UserHolder.get().refresh();

        // The dialog flag or SVip status opens the first unfinished step among head, real-person
        // check and real-name check. BVip covers only head and then the real-person check. Any
        // other user goes straight back.
        if (getIntent().getBooleanExtra("FromInfoTipDialog", false) || UserHolder.get().isSVip()) {
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.AuthAll);
            } else {
                if (!(UserHolder.get().isRealPersonAuth())) {
                    AuthPersonActivity.start(true, true);
                } else if (!UserHolder.get().isRealNameAuth()) {
                    AuthNameActivity.enter(true);
                }
            }
        } else if (UserHolder.get().isBVip()) {
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.AuthPerson);
            } else {
                if (!(UserHolder.get().isRealPersonAuth())) {
                    AuthPersonActivity.start(true, false);
                }
            }
        }

        // Posted and followed by finish on every success path, even when a verification screen was
        // just opened.
        Dispatcher.getInstance().postMsg(new SignEvent());
        finish();
    }
}
