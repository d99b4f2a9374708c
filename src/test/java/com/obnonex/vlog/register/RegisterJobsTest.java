/*
 * Robolectric tests walk the sign-up flow through AppDriver: the first-run terms screen, SMS
 * login, the seven-step profile wizard, the avatar upload and the extended profile screens. The
 * shared steps come last. agreeOnFirstRun() grants permissions, launches and accepts the terms,
 * and type() taps the on-screen digit pad. smsLogin() fetches a code and enters the one ApiServer
 * recorded, and pickImage() queues a picker result before the screen that asks for it. Assertions
 * read screen text, toasts, Hawk storage, UserHolder, and the user records and call log that
 * ApiServer keeps.
 */
package com.obnonex.vlog.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.storage.Hawk;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.UpHeadActivity;
import com.obnonex.vlog.register.activity.LoginActivity;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.register.activity.UserFillActivity1;
import com.obnonex.vlog.register.activity.UserFillActivity2;
import com.obnonex.vlog.register.activity.UserFillActivity3;
import com.obnonex.vlog.register.activity.UserFillActivity5;
import com.obnonex.vlog.register.activity.UserFillActivity6;
import com.obnonex.vlog.register.activity.UserFillStepActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import standin.api.ApiServer;

/** Jobs S3–S9: login choice, SMS login, the profile wizard, the avatar and the extended profile screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** S1–S8 in one go: first run → agree → login choice → SMS login → seven-step wizard → avatar → Main. */
    @Test
    public void newUserRegistersFromTheFirstRunToMain() throws IOException {
        agreeOnFirstRun();
        // With the terms accepted, the login button on the choice screen leads on.
        app.click(R.id.mLoginButton);
        // S4: the carrier sign-in is unavailable, so SMS login opens
        app.current(LoginActivity.class);
        // Every test uses its own phone number, so the user records ApiServer keeps do not mix
        // between tests.
        String phone = "13912340001";
        smsLogin(phone);

        // S7: the wizard asks all seven steps
        app.current(UserFillStepActivity.class);
        // Step 1 of 7 shows nothing was skipped, since a new user has no answers stored yet.
        assertTrue(app.texts(), app.texts().contains("完善资料（1/7）"));
        app.click(R.id.mMaleButton);
        app.click(R.id.mCityButton);
        app.click(R.id.mBirthdayButton);
        // The birthday is posted as soon as the button is tapped, and the call must carry
        // 1990-01-01.
        assertTrue(api.lastCall("v2/user/reg_user_info73"), api.lastCall("v2/user/reg_user_info73").contains("birthday=1990-01-01"));
        app.clickText("172");
        app.clickText("本科");
        app.clickText("未婚");
        app.clickText("1万-2万");
        // Adding "" turns a missing call into the text null for the message. The check requires
        // the last reg_user_info4_m call to come after the last reg_user_info74 call in the log.
        assertTrue(api.lastCall("v2/user/reg_user_info74") + "", api.lastIndexOf("v2/user/reg_user_info4_m") > api.lastIndexOf("v2/user/reg_user_info74"));

        // S8: the avatar screen opens the upload screen by itself; pick, upload, check
        app.current(UpHeadActivity.class);
        // Queued before the choose button, so the result is ready when the picker is opened.
        pickImage();
        app.click(R.id.mChooseButton);
        UserHeadActivity head = app.current(UserHeadActivity.class);
        assertTrue(head.findViewById(R.id.mNextButton).isEnabled());
        // has_head reads 0 unless the finished upload wrote 1 into UserHolder.
        assertEquals(1, UserHolder.get().getValue("has_head", 0));
        app.click(R.id.mNextButton);
        // no real-person check yet: offered, skipped
        app.current(AuthPersonActivity.class);
        app.click(R.id.mActionButton);
        app.current(MainActivity.class);

        // The server's record is checked only after Main is reached, so every wizard answer must
        // have been posted by then.
        JSONObject user = api.store.userByPhone(phone);
        // Gender 1 comes from the male button tapped in step 1.
        assertEquals(1, user.getIntValue("gender"));
        assertEquals(172, user.getIntValue("height"));
        assertEquals("1万-2万", user.getString("income"));
        assertEquals(1, user.getIntValue("has_head"));
        assertEquals(1, user.getIntValue("registered"));
        // The avatar URL must lie under the server's files/ path, where the uploaded picture is
        // served.
        assertTrue(user.getString("head_url").startsWith(api.base() + "files/"));
    }

    /** S3: the terms box on the login choice — unchecked login shows the tip, the links open the agreement pages. */
    @Test
    public void termsBoxTipAndAgreementLinks() {
        agreeOnFirstRun();
        CheckBox box = app.view(R.id.mAgreementView);
        // Unticks the box that agreeOnFirstRun() ticked.
        box.performClick();
        // Hawk returns the default true when the key is absent, so false here proves the tap wrote
        // IS_FIRST_3.
        assertFalse(Hawk.get("IS_FIRST_3", true));
        app.click(R.id.mLoginButton);
        app.current(ShuntActivity.class);
        // tipPop is a private field, read by reflection through field().
        PopupWindow tip = field(app.current(), "tipPop");
        assertTrue(tip.isShowing());

        // The checkbox label must carry exactly two clickable spans; the first opens the yhxy3
        // agreement page.
        ClickableSpan[] links = ((Spanned) box.getText()).getSpans(0, box.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(box);
        app.settle();
        assertEquals(api.base() + "web/download/yhxy3.html?name=微恋", loadedUrl());
        // Back returns to the choice screen, and the box is looked up again from the current
        // screen before the second link is used.
        app.current().onBackPressed();
        app.settle();
        links[1].onClick(app.view(R.id.mAgreementView));
        app.settle();
        // The second link only has to open some other page under web/download/.
        assertTrue(loadedUrl(), loadedUrl().startsWith(api.base() + "web/download/"));
        assertFalse(loadedUrl().contains("yhxy3"));
    }

    /** S5, S6 error paths: empty fields keep "next" off, a wrong phone is refused, a short or wrong code is refused. */
    @Test
    public void smsLoginRejectsWrongPhoneAndWrongCode() {
        agreeOnFirstRun();
        app.click(R.id.mLoginButton);
        app.current(LoginActivity.class);
        // With both fields empty, next is disabled.
        assertFalse(app.view(R.id.mNextButton).isEnabled());

        // Seven digits are too few for a phone number, so the fetch is refused and no SMS call is
        // recorded.
        type("1391234");
        app.click(R.id.mFetchCodeButton);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        assertNull(api.lastCall("v1/sms/sms_login"));

        // Appending four digits makes the 11-digit 13912340002, which is accepted and posted.
        type("0002");
        app.click(R.id.mFetchCodeButton);
        assertTrue(api.lastCall("v1/sms/sms_login"), api.lastCall("v1/sms/sms_login").contains("phone=13912340002"));
        assertEquals("验证码发你啦，请输入4位数暗号", ShadowToast.getTextOfLatestToast());
        // The countdown label is on screen and the fetch button is disabled while it runs.
        assertTrue(app.texts(), app.texts().contains("s后重试"));
        assertFalse(app.view(R.id.mFetchCodeButton).isEnabled());

        // A two-digit code is refused with the first error toast.
        type("12");
        app.click(R.id.mNextButton);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        String code = api.start.smsCodes.get("13912340002");
        // The field still holds 12, so appending 99 enters 1299. If 1299 is the real code, 88 is
        // appended instead, making 1288. Either way the four digits are wrong.
        type(code.equals("1299") ? "88" : "99");
        app.click(R.id.mNextButton);
        assertEquals("暗号不对哦，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong four-digit code clears the field, and no token is stored.
        assertEquals("", ((EditText) app.view(R.id.mCodeView)).getText().toString());
        app.current(LoginActivity.class);
        assertNull(Hawk.get("token", null));

        // the countdown ends and the button offers a new code
        app.run(60_000);
        assertTrue(app.view(R.id.mFetchCodeButton).isEnabled());
    }

    /** S7: steps already answered are skipped (both province and city count as the city step), back goes to the previous asked step. */
    @Test
    public void wizardSkipsKnownStepsAndGoesBack() {
        // The server record gets a gender and a province but no city, so the wizard opens at the
        // city step.
        JSONObject user = api.store.userByPhone("13912340003");
        user.put("gender", 2);
        user.put("province", "浙江");
        app.loggedIn("13912340003", false, false);
        app.launch();
        app.settle();
        UserFillStepActivity step = app.current(UserFillStepActivity.class);
        // only the province is known: the city is asked
        assertTrue(app.texts(), app.texts().contains("完善资料（2/7）"));
        // There is no earlier asked step to go back to, so the back button is hidden.
        assertFalse(app.view(R.id.mBackButton).isShown());
        app.click(R.id.mCityButton);
        app.click(R.id.mBirthdayButton);
        // The city and birthday answers move the wizard from 2/7 to 4/7.
        assertTrue(app.texts(), app.texts().contains("完善资料（4/7）"));
        app.click(R.id.mBackButton);
        // The on-screen back button steps from 4/7 to 3/7.
        assertTrue(app.texts(), app.texts().contains("完善资料（3/7）"));
        step.onBackPressed();
        app.settle();
        // System back also steps back, from 3/7 to 2/7.
        assertTrue(app.texts(), app.texts().contains("完善资料（2/7）"));
        step.onBackPressed();
        app.settle();
        // A second back stays at 2/7, because step 1 was skipped and is not returned to.
        assertTrue(app.texts(), app.texts().contains("完善资料（2/7）"));
        // The gender taken from the stored record is sent as gender=2, though its step was never
        // shown.
        assertTrue(api.lastCall("v2/user/reg_user_info73"), api.lastCall("v2/user/reg_user_info73").contains("gender=2"));
    }

    /** S7: two quick taps on 男 move the wizard one step, to the city, not past it. */
    @Test
    public void doubleTapOnGenderStillAsksTheCity() {
        app.loggedIn("13912340005", false, false);
        app.launch();
        app.settle();
        app.current(UserFillStepActivity.class);
        assertTrue(app.texts(), app.texts().contains("完善资料（1/7）"));
        app.view(R.id.mMaleButton).performClick();
        // No settle between the taps, so both land before the change from the first one is
        // processed.
        app.view(R.id.mMaleButton).performClick();
        app.settle();
        // Still 2/7: the second tap did not answer the city step.
        assertTrue(app.texts(), app.texts().contains("完善资料（2/7）"));
        assertTrue(app.view(R.id.mCityButton).isShown());
    }

    /** S9: the extended profile screens, one after another, each stored; a bad WeChat id and too many constellations refused. */
    @Test
    public void extendedProfileScreensChainToMain() {
        JSONObject user = app.loggedIn("13912340004", true, true);
        // The fields are removed from both this object and UserHolder so the app treats them as
        // unanswered. The assertions at the end read this same object after the screens have
        // posted.
        for (String k : new String[]{"wx", "hobbies", "like_constellation", "trade", "job", "home_city", "weight", "how_long_marry"}) {
            user.remove(k);
            UserHolder.get().delete(k);
        }
        app.launch();
        app.settle();

        app.current(UserFillActivity1.class);
        ((EditText) app.view(R.id.mWxEdit)).setText("wx id!");
        app.click(R.id.mSubmitButton);
        assertEquals("微信号格式有误", ShadowToast.getTextOfLatestToast());
        ((EditText) app.view(R.id.mWxEdit)).setText("wx_new_04");
        app.click(R.id.mSubmitButton);

        app.current(UserFillActivity2.class);
        // The first hobby is found by its text in the hobby array, so the test follows the
        // resource.
        app.clickText(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.hobby)[0]);
        app.click(R.id.mSubmitButton);

        // UserFillActivity2 shows again, now for constellations.
        app.current(UserFillActivity2.class);
        String[] stars = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.constellation);
        // Four taps, where the fourth is refused with the max-3 toast; the first three are stored
        // joined by "/", as checked below.
        for (int i = 0; i < 4; i++) app.clickText(stars[i]);
        assertEquals("最多不超过3个", ShadowToast.getTextOfLatestToast());
        app.click(R.id.mSubmitButton);

        app.current(UserFillActivity3.class);
        app.click(R.id.mAddButton);
        // Add, then confirm, stores a trade value that contains "-".
        app.click(R.id.mConfirmButton);
        ((EditText) app.view(R.id.mJobEt)).setText("设计师");
        app.click(R.id.mSubmitButton);

        // Screen 5 and two passes of UserFillActivity6 are submitted with their default values.
        app.current(UserFillActivity5.class);
        app.click(R.id.mSubmitButton);
        app.current(UserFillActivity6.class);
        app.click(R.id.mSubmitButton);
        app.current(UserFillActivity6.class);
        app.click(R.id.mSubmitButton);
        app.current(MainActivity.class);

        assertEquals("wx_new_04", user.getString("wx"));
        assertEquals(String.join("/", stars[0], stars[1], stars[2]), user.getString("like_constellation"));
        assertEquals("设计师", user.getString("job"));
        assertTrue(user.getString("trade").contains("-"));
        // Weight is submitted from the default picker value, which must be at least 30.
        assertTrue(user.getIntValue("weight") >= 30);
        for (String k : new String[]{"hobbies", "home_city", "how_long_marry"}) assertFalse(k, user.getString(k).isEmpty());
    }

    // ---------------------------------------------------------------- steps

    private void agreeOnFirstRun() {
        // Location and storage permissions are granted before launch, so the app starts with them
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.launch();
        app.settle();
        app.current(ShuntActivity.class);
        // Accepting the terms must tick the box on the choice screen.
        app.clickText("同意");
        assertTrue(((CheckBox) app.view(R.id.mAgreementView)).isChecked());
    }

    /** Types digits on the on-screen number pad into the focused field. */
    private void type(String digits) {
        for (char d : digits.toCharArray()) {
            // Each digit maps to the view id named mInput plus that digit, so '7' resolves to
            // mInput7 in the app package.
            app.view(RuntimeEnvironment.getApplication().getResources().getIdentifier("mInput" + d, "id", "com.obnonex.vlog")).performClick();
        }
        // One settle after all the digits.
        app.settle();
    }

    /** S5, S6: a code is sent to the phone (the stand-in's log shows it) and the user logs in with it. */
    private void smsLogin(String phone) {
        type(phone);
        app.click(R.id.mFetchCodeButton);
        // The code is the one ApiServer recorded for this phone; if none was sent, type() fails on
        // null.
        type(api.start.smsCodes.get(phone));
        app.click(R.id.mNextButton);
        // Login is shown by Hawk holding the uid of the server's record for this phone.
        assertEquals(api.store.userByPhone(phone).getString("uid"), Hawk.get("uid", ""));
    }

    /** The next picker PictureSelector opens answers with one photo, as its result intent carries it. */
    private void pickImage() throws IOException {
        // The file only has to exist and have a length for setSize; its bytes begin like a PNG
        // header.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        media.setWidth(800);
        media.setHeight(800);
        media.setSize(file.length());
        // The result is registered for the next activity started from the picker package, so this
        // must run before the tap that opens the picker.
        app.answerNext("com.luck.picture.lib", PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    private String loadedUrl() {
        // The last URL the WebActivity's WebView was asked to load.
        return shadowOf((android.webkit.WebView) app.current(WebActivity.class).findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
