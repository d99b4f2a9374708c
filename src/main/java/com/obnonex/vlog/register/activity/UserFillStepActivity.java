/*
 * Runs a seven-step profile wizard (gender, city, birthday, height, education, marital status,
 * income) in one activity, with one ViewStub inflated per step. Answers already present in the
 * USER_INFO JSON from the intent are copied into result, and their steps are skipped both forward
 * and backward. next walks forward from currentIndex to the first unanswered step and slides it in
 * from the right, or calls submit2 when none remain; back walks the other way and slides in from
 * the left. Each step's init method sets currentIndex through setTitleText, inflates its stub once
 * and wires handlers that write into result and advance. The birthday step also posts the partial
 * result, and the final post caches the profile and opens the main screen.
 */
package com.obnonex.vlog.register.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.LGps;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.wheel.custom.WheelAreaPicker;
import com.galrafen.you.libs.widget.wheel.custom.WheelDatePicker;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.LauncherApplication;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.widget.CellListView;
import com.obnonex.vlog.register.widget.HeightListView;

import java.util.Calendar;

/**
 * <pre>
 *     desc  : 完善信息
 * </pre>
 */
public class UserFillStepActivity extends BaseActivity {
    /**
     * Profile parsed from the intent extra. Through exists, only its keys matter: they decide
     * which steps are skipped. It stays null when the extra is empty, and then every step is
     * shown.
     */
    private JSONObject source;
    /**
     * Order here is step order: index i pairs with row i of ids and with initViewStub i.
     */
    public static final String[] keys = new String[]{"gender", "city", "birthday", "height", "education", "marital_status", "income"};
    private int total = keys.length;
    /**
     * For each step, the ViewStub to inflate and the id of the layout it inflates into. The layout
     * id resolves to null until the stub has been inflated, and showItemView and the init methods
     * rely on that.
     */
    private final int[][] ids = new int[][]{
            {R.id.mViewStub0, R.id.mStepLayout0},
            {R.id.mViewStub1, R.id.mStepLayout1},
            {R.id.mViewStub2, R.id.mStepLayout2},
            {R.id.mViewStub3, R.id.mStepLayout3},
            {R.id.mViewStub4, R.id.mStepLayout4},
            {R.id.mViewStub5, R.id.mStepLayout5},
            {R.id.mViewStub6, R.id.mStepLayout6}
    };
    private ValueAnimator fromLeftAnim = null;
    private ValueAnimator fromRightAnim = null;

    /**
     * Is -1 before the first step. Only setTitleText changes it, and the animators, back logic and
     * delayed callbacks read it to know which step is on screen.
     */
    private int currentIndex = -1;
    /**
     * Answers sent to the server. It is seeded with every key of source, then overwritten step by
     * step.
     */
    private JSONObject result = new JSONObject();

    public static final String EXTRAS_KEY_USER_INFO = "USER_INFO";

    /**
     * Checks source, not result, so steps answered in this session still count as unanswered and
     * can be revisited with back.
     */
    private boolean exists(int index) {
        if (source == null) {
            return false;
        }

        if (!source.containsKey(keys[index])) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_user_fill_step);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        String userInfoStr = getIntent().getStringExtra(EXTRAS_KEY_USER_INFO);
        if (!TextUtils.isEmpty(userInfoStr)) {
            source = JSONObject.parseObject(userInfoStr);
            result.putAll(source);
        }

        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());

        // Location permission is requested only when city (step 1) is not already in source, and a
        // grant starts LGps.getLocation.
        if (!exists(1)) {
            PermissionRequest.getInstance().request(this, LGps.LOCATION_PERMISSIONS, (r) -> {
                if (r) {
                    LGps.getLocation(this);
                }
                return true;
            });
        }

        // currentIndex is still -1 here, so next starts scanning from step 0.
        next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the PermissionRequest singleton can hand the result to the callback
        // registered in onCreate.
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The animators are reused across steps and their listeners reach into this activity's
        // views, so they are cancelled and released here.
        if (fromLeftAnim != null) {
            fromLeftAnim.cancel();
            fromLeftAnim = null;
        }
        if (fromRightAnim != null) {
            fromRightAnim.cancel();
            fromRightAnim = null;
        }
    }

    private void showItemView(int index) {
        // Steps never shown are still stubs and resolve to null, so only inflated layouts are
        // toggled. The target step, if already inflated, becomes the only visible one.
        for (int i = 0; i < ids.length; i++) {
            if ($View(ids[i][1]) != null) {
                $View(ids[i][1]).setVisibility(index == i ? View.VISIBLE : View.GONE);
            }
        }

        // The init call sets currentIndex through setTitleText and inflates on the first visit, so
        // it must run before getBackIndex below reads currentIndex.
        if (index == 6) {
            initViewStub6();
        } else if (index == 5) {
            initViewStub5();
        } else if (index == 4) {
            initViewStub4();
        } else if (index == 3) {
            initViewStub3();
        } else if (index == 2) {
            initViewStub2();
        } else if (index == 1) {
            initViewStub1();
        } else {
            initViewStub0();
        }

        // The back button appears only when an earlier step missing from source exists.
        boolean backFlag = getBackIndex() > -1;
        $View(R.id.mBackButton).setVisibility(backFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans down from the step before currentIndex for the nearest step not in source, and returns
     * -1 when there is none. For example, at step 3 with gender and city known and birthday not,
     * it returns 2; at step 1 with gender known, it returns -1.
     */
    private int getBackIndex() {
        for (int i = currentIndex - 1; i >= -1; i--) {
            if (i == -1) {
                return -1;
            }

            if (!exists(i)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onBackPressed() {
        int backIndex = getBackIndex();
        // With no earlier step to return to, back is ignored, so the wizard cannot be left this
        // way.
        if (backIndex < 0) {
            return;
        }

        showItemView(backIndex);
        fromLeft();
    }

    private void next() {
        // The loop runs one past the last key, so finding no unanswered step triggers the final
        // submit. For example, after step 4 with steps 5 and 6 in source, index reaches 7 and
        // submit2 runs.
        for (int index = currentIndex + 1; index <= keys.length; index++) {
            if (index == keys.length) {
                submit2();
                return;
            }

            if (exists(index)) {
                continue;
            }

            showItemView(index);
            fromRight();

            break;
        }
    }


    /**
     * Delayed answer handlers go through here. If the user moved to another step during the 200 ms
     * delay, currentIndex no longer matches and the stale callback does not advance.
     */
    private void nextFrom(int index) {
        if (currentIndex == index) {
            next();
        }
    }

    private void initViewStub0() {
        UmengKit.get().onEvent("001_10");

        // Title and currentIndex are updated on every visit, before the early return for an
        // already inflated layout, so handlers are wired only on the first visit.
        setTitleText(0, "请问你的性别是？");
        if ($View(ids[0][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[0][0]);
        viewStub.inflate();

        $TouchableButton(R.id.mMaleButton).setOnClickListener(v -> {
            // Gender is stored as 1 for the male button and 2 for the female button. Advancing is
            // delayed and checked through nextFrom.
            result.put(keys[0], 1);
            ThreadUtils.runOnUiThread(() -> nextFrom(0), 200);
        });
        $TouchableButton(R.id.mFemaleButton).setOnClickListener(v -> {
            result.put(keys[0], 2);
            ThreadUtils.runOnUiThread(() -> nextFrom(0), 200);
        });
    }

    private void initViewStub1() {
        setTitleText(1, "你的工作地区是哪儿");

        if ($View(ids[1][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[1][0]);
        viewStub.inflate();

        WheelAreaPicker wheelAreaPicker = (WheelAreaPicker) $View(R.id.mCityWheel);
        // A stored location string is split on '-' to preselect province and city, and missing
        // parts fall back to empty strings.
        String loc = Hawk.get("gps_location", null);
        if (TextUtils.isEmpty(loc)) {
            wheelAreaPicker.setSelected("", "");
        } else {
            String[] locs = loc.split("-");
            wheelAreaPicker.setSelected(locs.length > 0 ? locs[0] : "", locs.length> 1 ? locs[1] : "");
        }

        $TouchableButton(R.id.mCityButton).setOnClickListener(v -> {
            WheelAreaPicker wheelProvinceCity = (WheelAreaPicker) $View(R.id.mCityWheel);
            String province = wheelProvinceCity.getProvince().getName();
            // A province named "请选择" is rejected with a toast and nothing is stored.
            if (province.equals("请选择")) {
                ToastUtil.show("请选择你的所在地");
                return;
            }

            String city = wheelProvinceCity.getCity() == null ? null : wheelProvinceCity.getCity().getName();
            if (TextUtils.isEmpty(city)) {
                // The stored value is always "province-city". When there is no city the province
                // is repeated, so province A alone becomes "A-A", which cache later splits back.
                city = province + "-" + province;
            } else  {
                city = province + "-" + city;
            }

            result.put(keys[1], city);
            // Advances at once, unlike the list steps, with no delay and no nextFrom check.
            next();
        });
    }

    private void initViewStub2() {
        UmengKit.get().onEvent("001_11");

        setTitleText(2, "请选择你的出生日期");
        if ($View(ids[2][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[2][0]);
        viewStub.inflate();

        WheelDatePicker wheelDatePicker = (WheelDatePicker) $View(R.id.mBirthdayPicker);

        Calendar calendar = Calendar.getInstance();
        // If the current year is Y, the year wheel spans Y-49 through Y-18.
        int startYear = calendar.get(Calendar.YEAR) - 50 + 1;
        int endYear = calendar.get(Calendar.YEAR) - 18;
        if (startYear > 0 && endYear > 0 && startYear < endYear) {
            wheelDatePicker.setYearFrame(startYear, endYear);
        }
        wheelDatePicker.setOnDateSelectedListener((picker, date) -> {
            $TextView(R.id.mConstellationTv).setText(UserHolder.getConstellation(date));
        });
        // The constellation text is set directly for the preset date rather than relying on the
        // date listener.
        wheelDatePicker.setYearAndMonth(1990, 1);
        wheelDatePicker.setSelectedDay(1);
        $TextView(R.id.mConstellationTv).setText(UserHolder.getConstellation("1990-01-01"));

        $TouchableButton(R.id.mBirthdayButton).setOnClickListener(v -> {
            String date = wheelDatePicker.getCurrentDate();
            if (date.equals("请选择")) {
                ToastUtil.show("请选择你的出生日期");
                return;
            }

            result.put(keys[2], date);
            // The profile so far is posted once a birthday is chosen, and the wizard moves on
            // without waiting for the response.
            submit1();
            next();
        });
    }

    private void initViewStub3() {
        setTitleText(3, "你的身高");

        if ($View(ids[3][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[3][0]);
        viewStub.inflate();

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mStepLayout3));
        HeightListView heightListView = (HeightListView) $View(R.id.mHeightListView);
        // Posted so the list is laid out before its offset is read, and the scroll happens only
        // for a positive offset.
        heightListView.post(() -> {
            int top = heightListView.getTop160();
            if (top > 0) {
                $ScrollView(R.id.mStepLayout3).scrollTo(0, top);
            }
        });
        heightListView.setCallback(value -> {
            result.put(keys[3], value);
            ThreadUtils.runOnUiThread(() -> nextFrom(3), 200);
        });
    }

    private void initViewStub4() {
        setTitleText(4, "你的学历");

        if ($View(ids[4][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[4][0]);
        viewStub.inflate();

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mStepLayout4));
        ((CellListView) $View(R.id.mEducationListView)).setCallback((cell) -> {
            // The cell value from the list callback is stored as this step's answer.
            result.put(keys[4], cell);
            ThreadUtils.runOnUiThread(() -> nextFrom(4), 200);
        });
    }

    private void initViewStub5() {
        setTitleText(5, "当前婚姻状态");

        if ($View(ids[5][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[5][0]);
        viewStub.inflate();

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mStepLayout5));

        ((CellListView) $View(R.id.mMarryListView)).setCallback((cell) -> {
            result.put(keys[5], cell);
            ThreadUtils.runOnUiThread(() -> nextFrom(5), 200);
        });
    }


    private void initViewStub6() {
        UmengKit.get().onEvent("001_12");

        setTitleText(6, "你的年收入");
        if ($View(ids[6][1]) != null) {
            return;
        }

        ViewStub viewStub = (ViewStub) $View(ids[6][0]);
        viewStub.inflate();

        OverScrollDecoratorHelper.setUpOverScroll($ScrollView(R.id.mStepLayout6));

        ((CellListView) $View(R.id.mIncomeListView)).setCallback((cell) -> {
            result.put(keys[6], cell);
            ThreadUtils.runOnUiThread(() -> nextFrom(6), 200);
        });
    }

    private void setTitleText(int index, String subTitle) {
        currentIndex = index;

        StringBuilder sb = new StringBuilder();
        sb.append("完善资料（");
        // The counter gives the step's place among all seven keys, skipped ones included, so
        // birthday always reads 3/7.
        sb.append(index + 1);
        sb.append("/");
        sb.append(total);
        sb.append("）");
        $TextView(R.id.mTitleView).setText(sb.toString());

        $TextView(R.id.mSubTitleView).setText(subTitle);
    }


    private void fromLeft() {
        if (currentIndex < 0 || currentIndex > keys.length - 1) {
            return;
        }

        if ($View(ids[currentIndex][1]) == null) {
            return;
        }

        // Created once and reused. The start offset uses the screen width read on first use, and
        // the update listener reads currentIndex on every frame, so the slide moves whichever step
        // is current.
        if (fromLeftAnim == null) {
            int screenWidth = AndroidUtil.getScreenWidth();
            fromLeftAnim = ValueAnimator.ofFloat(-screenWidth, 0);
            fromLeftAnim.setInterpolator(new OvershootInterpolator(1));
            fromLeftAnim.setDuration(500);
            fromLeftAnim.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                $View(ids[currentIndex][1]).setTranslationX(value);
            });
        }
        if (fromLeftAnim != null) {
            fromLeftAnim.start();
        }
    }

    private void fromRight() {
        if (currentIndex < 0 || currentIndex > keys.length - 1) {
            return;
        }

        if ($View(ids[currentIndex][1]) == null) {
            return;
        }

        if (fromRightAnim == null) {
            int screenWidth = AndroidUtil.getScreenWidth();
            // Same lazy, reused animator as fromLeft, but starting one screen width to the right.
            fromRightAnim = ValueAnimator.ofFloat(screenWidth, 0);
            fromRightAnim.setInterpolator(new OvershootInterpolator(1));
            fromRightAnim.setDuration(500);
            fromRightAnim.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                $View(ids[currentIndex][1]).setTranslationX(value);
            });
        }

        if (fromRightAnim != null) {
            fromRightAnim.start();
        }
    }


    private void submit1() {
        LauncherApplication.getInstance().resetIfa();

        HttpRequest.post("v2/user/reg_user_info73", new EmptyHttpSubscriber() {
            @Override
            protected void onSuccess(Object result, String msg) {
                // A copy is made through a JSON round trip so that cache's province and city edits
                // do not alter result, which is sent again by submit2.
                JSONObject object = JSONObject.parseObject(UserFillStepActivity.this.result.toString());
                cache(object);
            }
        }, result);
    }

    private void submit2() {
        LauncherApplication.getInstance().resetIfa();

        HttpRequest.post("v2/user/reg_user_info74", new SimpleSubscriber(false) {
            @Override
            protected void onSuccess(Object result, String msg) {
                // result itself is cached here, since the wizard ends after this request.
                cache(UserFillStepActivity.this.result);
                HttpRequest.post("v2/user/reg_user_info4_m", new EmptyHttpSubscriber());
                JumpUtil.loginIM();
                JumpUtil.enterMain(true);
            }

            @Override
            protected void onFailure(int errCode, String errMsg) {
                // On failure only the message is shown, and no navigation happens.
                ToastUtil.show(errMsg);
            }
        }, result);
    }


    private void cache(JSONObject json) {
        // Splits the combined "province-city" value into separate keys. keys[1] is "city", so
        // "A-B" becomes province A and city B, overwriting the combined string, and "A" becomes
        // province A and city A. An empty value removes the key, and a string of only '-' splits
        // into no parts and removes both keys.
        if (json.containsKey(keys[1])) {
            String str = json.getString(keys[1]);
            if (TextUtils.isEmpty(str)) {
                json.remove(keys[1]);
            } else {
                String[] arr = str.split("-");
                if (arr.length > 1) {
                    json.put("province", arr[0]);
                    json.put("city", arr[1]);
                } else if (arr.length > 0) {
                    json.put("province", arr[0]);
                    json.put("city", arr[0]);
                } else {
                    if (json.containsKey("province")) {
                        json.remove("province");
                    }

                    if (json.containsKey("city")) {
                        json.remove("city");
                    }
                }
            }
        }

        UserHolder.get().setBasicValue(json);
    }
}
