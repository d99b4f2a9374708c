/*
 * Opens each libs dialog from a bare Robolectric activity, drives it through its own views
 * (clicks, wheel scrolls, typed text) and records what the callbacks report into the shared
 * results list. Assertions then compare results.toString() with the expected sequence, so every
 * entry's order matters. The helpers share one step: shown, tap and select all advance the paused
 * main looper so that posted work runs before anything is checked, and shown returns the latest
 * dialog only if it is showing. The wheel dialogs go through the app's DialogUtil, and
 * DialogUtil.release runs after each test.
 */
package com.galrafen.you.libs.custom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.widget.wheel.WheelPicker;
import com.obnonex.vlog.me.dialog.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The libs dialogs open from an activity, take a choice made on their views and hand it to
 * the caller's callback (the wheel dialogs through the app's DialogUtil, as the app's screens call it).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Callbacks append here in the order they fire; JUnit makes a new test instance per method, so
     * each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so it can host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() {
        DialogUtil.release();
    }

    @Test
    public void alertSheetAndProgressDialogs() {
        // This bundle goes to the positive button and comes back as datas in onPositiveClick,
        // which yields "positive 30000001".
        Bundle params = new Bundle();
        params.putString("uid", "30000001");
        new AlertDialog.Builder(activity).setTitleText("提示").setContentMessage("确定要拉黑TA吗？")
                .setButtonText("取消", "拉黑").setPositiveParams(params)
                .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onNegativeClick(View view, Bundle datas) {
                        results.add("negative");
                    }

                    @Override
                    public void onPositiveClick(View view, Bundle datas) {
                        results.add("positive " + datas.getString("uid"));
                    }
                }).build().show();
        Dialog alert = shown();
        assertEquals("拉黑", text(alert, R.id.dialog_btn_positive));
        tap(alert, R.id.dialog_btn_positive);
        assertFalse(alert.isShowing());

        new SheetDialog.Builder(activity).setTitle("更多")
                .addNormalItem("举报", (dialog, position) -> results.add("sheet " + position))
                .addDeadlinessItem("拉黑", (dialog, position) -> results.add("sheet " + position))
                .addDisabledItem("已关注").create().show();
        Dialog sheet = shown();
        ViewGroup buttons = sheet.findViewById(R.id.mButtonsContainer);
        // Only TextView children are kept, so index 2 is the third item, the disabled one added
        // last.
        List<TextView> items = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView) items.add((TextView) buttons.getChildAt(i));
        }
        assertEquals("已关注", items.get(2).getText().toString());
        // performClick returns false when no click listener ran, so the disabled item neither
        // reports nor closes the sheet.
        assertFalse(items.get(2).performClick());
        assertTrue(sheet.isShowing());
        // Item 1 is the deadliness item, whose callback gets position 1 and records "sheet 1".
        items.get(1).performClick();
        assertFalse(sheet.isShowing());
        // No "negative" entry appears because only the positive button was tapped.
        assertEquals("[positive 30000001, sheet 1]", results.toString());

        ProgressUtil.show(activity);
        ProgressUtil.showLabel("上传中");
        // The progress dialog and its label are looked up only after the main looper has run.
        idle();
        Dialog progress = shown();
        assertEquals("上传中", text(progress, R.id.id_progress_label));
        assertFalse(shadowOf(progress).isCancelable());
        ProgressUtil.dismiss();
        assertFalse(ProgressUtil.isShowing());
    }

    @Test
    public void singleWheelGivesThePickedEntry() {
        // The wheel opens on the given default; select(picker, 2) then confirms the array's third
        // entry, which is the first result asserted below.
        DialogUtil.showSingleChoice(activity, "marry", "离异", com.obnonex.vlog.R.array.wheel_marry, results::add);
        Dialog dialog = shown();
        WheelPicker picker = dialog.findViewById(R.id.wheel_simple_picker);
        assertEquals("离异", picker.getData().get(picker.getCurrentItemPosition()));
        select(picker, 2);
        tap(dialog, R.id.mConfirmButton);
        assertFalse(dialog.isShowing());

        // the numeric range form, as the height row calls it: the default is preselected
        DialogUtil.showSingleChoice(activity, "height", DialogUtil.getHeightDef("175cm"), 150, 200, "cm", results::add);
        tap(shown(), R.id.mConfirmButton);
        assertEquals("[丧偶, 175]", results.toString());
    }

    @Test
    public void doubleWheelsCloseOnlyWhenTheCallbackAccepts() {
        // The default parses to from 30 and to 25, so the first confirm records "30-25", the
        // callback returns false and the dialog stays open. The left wheel starts at 18, so index
        // 20 - 18 = 2 selects 20, and confirming "20-25" returns true and closes it.
        DialogUtil.showSingleRangeChoice2(activity, "ages", DialogUtil.getDefaultValue("30-25岁", "岁", "-"), 18, 50, "岁", (from, to) -> {
            results.add(from + "-" + to);
            return Integer.parseInt(from) <= Integer.parseInt(to);
        });
        Dialog ages = shown();
        tap(ages, R.id.mConfirmButton);
        assertTrue(ages.isShowing());
        select(ages.findViewById(R.id.wheel_picker_one), 20 - 18);
        tap(ages, R.id.mConfirmButton);
        assertFalse(ages.isShowing());

        // linked wheels from an asset: a new left entry refills the right wheel from its children
        DialogUtil.showSingleChoice2(activity, "industry", new String[]{"IT/互联网", "产品经理"}, "industry.json", (industry, job) -> results.add(industry + "/" + job));
        Dialog industry = shown();
        // Index 1 is the asset's second top-level entry; the right wheel is refilled from its
        // children, and confirm reports the right wheel's current child.
        select(industry.findViewById(R.id.wheel_picker_one), 1);
        tap(industry, R.id.mConfirmButton);
        assertEquals("[30-25, 20-25, 金融/银行职员]", results.toString());
    }

    @Test
    public void birthdayAndAreaWheels() {
        DialogUtil.showBirthday(activity, "1992-06-01", results::add);
        Dialog birthday = shown();
        // The year wheel is the first child of the root's first child.
        ViewGroup date = (ViewGroup) ((ViewGroup) birthday.findViewById(R.id.mRootView)).getChildAt(0);
        WheelPicker years = (WheelPicker) date.getChildAt(0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // ages 18 to 50
        assertEquals(year - 49, years.getData().get(0));
        assertEquals(year - 18, years.getData().get(years.getData().size() - 1));
        tap(birthday, R.id.mConfirmButton);
        // The test goes on with the first dialog's views and expects "1995-06-01", keeping month
        // and day from before, so it relies on DialogUtil showing that same dialog again with its
        // wheels as they were left.
        DialogUtil.showBirthday(activity, null, results::add);
        select(years, years.getData().indexOf(1995));
        tap(birthday, R.id.mConfirmButton);

        DialogUtil.showArea(activity, "city", "浙江-杭州", results::add);
        Dialog area = shown();
        tap(area, R.id.mConfirmButton);
        // The same reuse applies here: the province wheel of the first area dialog is turned to
        // 上海, and the city wheel refilled for it gives "上海-上海".
        DialogUtil.showArea(activity, "city", null, results::add);
        WheelPicker provinces = area.findViewById(R.id.wheel_date_picker_province);
        select(provinces, provinces.getData().indexOf("上海"));
        tap(area, R.id.mConfirmButton);
        assertEquals("[1992-06-01, 1995-06-01, 浙江-杭州, 上海-上海]", results.toString());
    }

    @Test
    public void multipleChoiceKeepsToItsLimitAndTakesCustomTags() {
        // The default string is split on "/", so tags 0 and 1 open checked; with a limit of 3, tag
        // 3 is accepted and tag 4 is refused with a toast. Confirm joins the checked tags in array
        // order with "/".
        DialogUtil.showMultiChoice(activity, "like_constellation", "白羊座/金牛座", "/", 3, com.obnonex.vlog.R.array.constellation, results::add);
        Dialog dialog = shown();
        List<CheckBox> tags = checkBoxes(dialog);
        assertTrue(tags.get(0).isChecked() && tags.get(1).isChecked());
        tags.get(3).performClick();
        tags.get(4).performClick();
        assertFalse(tags.get(4).isChecked());
        assertEquals("最多不超过3个", ShadowToast.getTextOfLatestToast());
        tap(dialog, R.id.mConfirmButton);
        assertEquals("[白羊座/金牛座/巨蟹座]", results.toString());

        // custom tags through AddTagDialog (maxTagLength 8, at most one custom tag)
        DialogUtil.showMultiChoice(activity, "hobby", "", "/", 3, 1, 8, com.obnonex.vlog.R.array.constellation, results::add);
        Dialog hobby = shown();
        View custom = customButton(hobby);
        custom.performClick();
        Dialog addTag = shown();
        EditText input = addTag.findViewById(R.id.mInputView);
        input.setText("徒步");
        assertEquals("2/4", text(addTag, R.id.mResultView));
        tap(addTag, R.id.mConfirmButton);
        assertFalse(addTag.isShowing());
        List<CheckBox> hobbies = checkBoxes(hobby);
        // The accepted custom tag is appended as the last CheckBox, already checked.
        CheckBox added = hobbies.get(hobbies.size() - 1);
        assertEquals("徒步", added.getText().toString());
        assertTrue(added.isChecked());
        // One custom tag already exists and the custom limit is 1, so this click only shows the
        // toast.
        custom.performClick();
        assertEquals("自定义最多不超过1个", ShadowToast.getTextOfLatestToast());
        tap(hobby, R.id.mConfirmButton);
        // The default was empty, so the only checked tag is the custom one, and the joined result
        // is that single tag.
        assertEquals("徒步", results.get(1));
    }

    private Dialog shown() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Turns the wheel to position the way the widget offers it: it scrolls there and then reports the
     * selection. The dialog window is not drawn here, so the test runs the scroll frames itself.
     */
    private static void select(WheelPicker picker, int position) {
        picker.setSelectedItemPosition(position);
        // The loop runs at most 60 frames of 16 ms each, so a wheel that never arrives ends it,
        // and the assert below then fails instead of hanging.
        for (int i = 0; i < 60 && picker.getCurrentItemPosition() != position; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            picker.computeScroll();
        }
        assertEquals(position, picker.getCurrentItemPosition());
    }

    /**
     * Collects only CheckBox children, so the custom button is skipped and indexes match the tag
     * order.
     */
    private static List<CheckBox> checkBoxes(Dialog dialog) {
        ViewGroup flow = dialog.findViewById(R.id.mDataView);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (flow.getChildAt(i) instanceof CheckBox) boxes.add((CheckBox) flow.getChildAt(i));
        }
        return boxes;
    }

    /**
     * The custom button must be the last child of the tag flow and must not be a CheckBox; its
     * label is checked before it is returned.
     */
    private static View customButton(Dialog dialog) {
        ViewGroup flow = dialog.findViewById(R.id.mDataView);
        View last = flow.getChildAt(flow.getChildCount() - 1);
        assertFalse(last instanceof CheckBox);
        assertEquals("自定义", ((TextView) last).getText().toString());
        return last;
    }
}
