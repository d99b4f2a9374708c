/*
 * Shows a single wheel picker for one profile field named by key, sends the chosen entry to the
 * server and stores it locally. The three start overloads all end in the list-based one: a
 * string-array resource or an inclusive numeric range is first turned into a list of strings.
 * onCreate leaves for the main screen when the intent or the list is missing, or when the field
 * already holds a value other than empty or "0". Otherwise it fills the picker, and submit reads
 * the picker's current item when the submit button is tapped.
 */
package com.obnonex.vlog.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.widget.wheel.WheelPicker;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.register.utils.UserFillUtil;

import java.util.ArrayList;
import java.util.List;

public class UserFillActivity6 extends BaseActivity {
    private String key;

    /**
     * Copies the resource array entry by entry into an ArrayList, because the list overload passes
     * it on with putStringArrayListExtra, which takes an ArrayList.
     */
    public static void start(Context context, String subTitle, String key, String defSelect, int dataResId, String unit) {
        String[] array = context.getResources().getStringArray(dataResId);

        ArrayList<String> data = new ArrayList<>();
        for (String item : array) {
            data.add(item);
        }

        start(context, subTitle, key, defSelect, data, unit);
    }

    public static void start(Context context, String subTitle, String key, String defSelect, int start, int size, String unit) {
        ArrayList<String> data = new ArrayList<>();
        // The loop bound is inclusive, so size acts as the last value and not as a count. For
        // example, start 140 and size 145 give six entries, "140" through "145".
        for (int i = start; i <= size; i++) {
            data.add(i + "");
        }

        start(context, subTitle, key, defSelect, data, unit);
    }


    public static void start(Context context, String subTitle, String key, String defSelect, ArrayList<String> data, String unit) {
        Intent i = new Intent(context, UserFillActivity6.class);
        i.putExtra("title", subTitle);
        i.putExtra("key", key);
        i.putStringArrayListExtra("data", data);
        // An empty defSelect or unit is left out of the intent, so onCreate reads null and skips
        // preselection or the unit label.
        if (!TextUtils.isEmpty(defSelect)) {
            i.putExtra("defSelect", defSelect);
        }
        if (!TextUtils.isEmpty(unit)) {
            i.putExtra("unit", unit);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i == null) {
            onBackPressed();
            return;
        }

        List<String> data = i.getStringArrayListExtra("data");
        if (data == null || data.size() <= 0) {
            onBackPressed();
            return;
        }

        key = i.getStringExtra("key");

        String value = UserHolder.get().getValue(key, "");
        // A stored value of "0" counts as unset, so the picker still shows. Any other non-empty
        // value means the field is already filled and the screen is skipped.
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            onBackPressed();
            return;
        }

        setContentView(R.layout.register_activity_user_fill_6);

        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        $TextView(R.id.mSubTitleView).setText(i.getStringExtra("title"));

        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onBackPressed());
        $TouchableButton(R.id.mSubmitButton).setOnClickListener(v -> submit());

        WheelPicker wheelPicker = (WheelPicker) $View(R.id.mWheelPicker);
        wheelPicker.setData(data);

        String unit = i.getStringExtra("unit");
        if (!TextUtils.isEmpty(unit)) {
            wheelPicker.setUnitText(unit);
        }

        String defSelect = i.getStringExtra("defSelect");
        if (!TextUtils.isEmpty(defSelect)) {
            // The preselected position is found by equality against the picker's data, so
            // defSelect must match an entry's text exactly.
            List<? extends Object> list = wheelPicker.getData();
            int index = list.indexOf(defSelect);
            wheelPicker.setSelectedItemPosition(index, false);
        }
    }

    @Override
    public void onBackPressed() {
        JumpUtil.enterMain(false);
    }

    private void submit() {
        WheelPicker wheelPicker = (WheelPicker) $View(R.id.mWheelPicker);
        List<? extends Object> data = wheelPicker.getData();
        int position = wheelPicker.getCurrentItemPosition();
        // The value sent is the toString of the entry at the current position, so for a numeric
        // range it is the number as text.
        String select = data.get(position).toString();
        HttpRequest.post("v2/user/edit_user_info2", new SimpleSubscriber(true) {

            @Override
            protected void onSuccess(Object result, String msg) {
                super.onSuccess(result, msg);

                // key is the field read from the intent in onCreate. The local copy is updated
                // only after the server accepts the edit, and when UserFillUtil.enter returns
                // false the user is sent to the main screen.
                UserHolder.get().setValue(key, select);

                if (!UserFillUtil.enter(UserFillActivity6.this)) {
                    onBackPressed();
                }
            }
        }, key, select);
    }

}
