/*
 * Creates picker dialogs on demand, caches them, and shows them again: wheel pickers, two-wheel
 * pickers, multi-choice tag pickers, area pickers and one birthday date picker. Each show method
 * builds its dialog only on the first call for a key, then on every call re-applies the default
 * selection and shows it. Data, callbacks, units and limits passed on later calls for a cached key
 * are ignored. release() destroys every cached dialog and drops the maps, so the next show builds
 * fresh dialogs. The getDefaultValue helpers turn stored text into the default-selection strings
 * these pickers take.
 */
package com.obnonex.vlog.me.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.galrafen.you.libs.base.BaseDialog;
import com.galrafen.you.libs.custom.Constant;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AreaDialog;
import com.galrafen.you.libs.custom.dialog.DateDialog;
import com.galrafen.you.libs.custom.dialog.FlowMultipleChoiceDialog;
import com.galrafen.you.libs.custom.dialog.OnWheelCallback;
import com.galrafen.you.libs.custom.dialog.OnWheelDoubleCallback;
import com.galrafen.you.libs.custom.dialog.WheelDialog;
import com.galrafen.you.libs.custom.dialog.WheelDoubleDialog;
import com.galrafen.you.libs.custom.dialog.WheelDoubleDialog2;

import java.util.HashMap;
import java.util.Map;

//弹窗
public class DialogUtil {

    /**
     * Shared by all three showSingleChoice overloads, so keys must differ across them: the first
     * overload to create a key decides its data.
     */
    private static Map<String, WheelDialog> wheelDialogs;//单选
    /**
     * Shared by the array-based showSingleChoice2 and by showSingleRangeChoice2, so one key reused
     * between them shows whichever dialog was built first.
     */
    private static Map<String, WheelDoubleDialog> doubleWheelDialogs;//二级联动类型的单选
    private static Map<String, WheelDoubleDialog2> doubleWheelDialogs2;//动态二级联动
    private static Map<String, FlowMultipleChoiceDialog> choiceDialogs;//多选
    private static Map<String, AreaDialog> areaDialogs;//区域
    /**
     * Not keyed: one date picker serves every caller until release() clears it.
     */
    private static DateDialog birthdayDialog;//生日

    /**
     * Each map is destroyed, cleared and set to null, so the lazy null checks in the show methods
     * rebuild the maps and their dialogs afterwards.
     */
    public static void release() {
        if (areaDialogs != null) {
            for (BaseDialog baseDialog : areaDialogs.values()) {
                baseDialog.onDestroy();
            }
            areaDialogs.clear();
            areaDialogs = null;
        }
        if (wheelDialogs != null) {
            for (BaseDialog baseDialog : wheelDialogs.values()) {
                baseDialog.onDestroy();
            }
            wheelDialogs.clear();
            wheelDialogs = null;
        }
        if (doubleWheelDialogs != null) {
            for (BaseDialog baseDialog : doubleWheelDialogs.values()) {
                baseDialog.onDestroy();
            }
            doubleWheelDialogs.clear();
            doubleWheelDialogs = null;
        }
        if (doubleWheelDialogs2 != null) {
            for (BaseDialog baseDialog : doubleWheelDialogs2.values()) {
                baseDialog.onDestroy();
            }
            doubleWheelDialogs2.clear();
            doubleWheelDialogs2 = null;
        }
        if (birthdayDialog != null) {
            // The date picker is torn down through release() instead of onDestroy() like the keyed
            // dialogs.
            birthdayDialog.release();
            birthdayDialog = null;
        }
        if (choiceDialogs != null) {
            for (BaseDialog baseDialog : choiceDialogs.values()) {
                baseDialog.onDestroy();
            }
            choiceDialogs.clear();
            choiceDialogs = null;
        }
    }

    /**
     * defSelect and onWheelCallback take effect only when the picker is first built; later calls
     * just show it again with its earlier selection and callback.
     */
    public static void showBirthday(Context context, String defSelect, OnWheelCallback onWheelCallback) {
        if (birthdayDialog == null) {
            birthdayDialog = new DateDialog(context, Constant.min_age, Constant.max_age, onWheelCallback);
            // An empty or null defSelect falls back to the fixed date string.
            String temDef = TextUtils.isEmpty(defSelect) ? "1990-01-01" : defSelect;
            birthdayDialog.setDefSelect(temDef);
        }

        birthdayDialog.show();
    }

    //一级单选
    public static void showSingleChoice(Context context, String key, String defSelect, int stringArrayId, OnWheelCallback onWheelCallback) {
        String[] wheelVS = null;
        // Reads the string array only when the dialog must be built; otherwise it passes null,
        // which the delegate never reads because the key is already cached.
        if (wheelDialogs == null || !wheelDialogs.containsKey(key)) {
            wheelVS = context.getResources().getStringArray(stringArrayId);
        }

        showSingleChoice(context, key, defSelect, wheelVS, onWheelCallback);
    }

    //一级单选2
    public static void showSingleChoice(Context context, String key, String defSelect, String[] data, OnWheelCallback onWheelCallback) {
        if (wheelDialogs == null || !wheelDialogs.containsKey(key)) {
            // The data and callback are used only here, on the first call for this key.
            WheelDialog wheelDialog = new WheelDialog(context, data, onWheelCallback);
            wheelDialog.setCyclic(false);

            if (wheelDialogs == null) {
                wheelDialogs = new HashMap<>();
            }
            wheelDialogs.put(key, wheelDialog);
        }

        WheelDialog wheelDialog = wheelDialogs.get(key);
        // The default selection is the only argument re-applied on every call.
        wheelDialog.setDefSelect(defSelect);
        wheelDialog.show();
    }

    //一级单选3
    public static void showSingleChoice(Context context, String key, String defSelect,
                                        int min, int max, String label, OnWheelCallback onWheelCallback) {
        if (wheelDialogs == null || !wheelDialogs.containsKey(key)) {
            // Builds the wheel entries as text, e.g. min 18, max 20 gives length 3 and entries
            // "18", "19", "20"; max must be at least min - 1, and max == min - 1 gives an empty
            // wheel.
            int length = max - min + 1;
            String[] data = new String[length];
            for (int n = 0; n < length; n++) {
                data[n] = min + n + "";
            }

            WheelDialog wheelDialog = new WheelDialog(context, data, onWheelCallback);
            wheelDialog.setCyclic(false);
            wheelDialog.setUnit(label);

            if (wheelDialogs == null) {
                wheelDialogs = new HashMap<>();
            }
            wheelDialogs.put(key, wheelDialog);
        }

        final WheelDialog wheelDialog = wheelDialogs.get(key);
        wheelDialog.setDefSelect(defSelect);
        wheelDialog.show();
    }

    //二级单选
    public static void showSingleChoice2(Context context, String key, String[] defSelect,
                                         int stringArrayId1, int stringArrayId2, OnWheelDoubleCallback onWheelCallback) {
        String[] wheelVS1 = null;
        String[] wheelVS2 = null;
        if (doubleWheelDialogs == null || !doubleWheelDialogs.containsKey(key)) {
            // Both arrays are loaded only when no dialog exists for the key; otherwise nulls are
            // passed and ignored.
            wheelVS1 = context.getResources().getStringArray(stringArrayId1);
            wheelVS2 = context.getResources().getStringArray(stringArrayId2);
        }

        showSingleChoice2(context, key, defSelect, wheelVS1, wheelVS2, onWheelCallback);
    }

    //二级单选2
    public static void showSingleChoice2(Context context, String key, String[] defSelect,
                                         String[] data1, String[] data2, OnWheelDoubleCallback onWheelCallback) {
        if (doubleWheelDialogs == null || !doubleWheelDialogs.containsKey(key)) {
            WheelDoubleDialog wheelDialog = new WheelDoubleDialog(context, data1, data2, onWheelCallback);
            wheelDialog.setCyclic(false);

            if (doubleWheelDialogs == null) {
                doubleWheelDialogs = new HashMap<>();
            }
            doubleWheelDialogs.put(key, wheelDialog);
        }

        WheelDoubleDialog wheelDialog = doubleWheelDialogs.get(key);
        wheelDialog.setSelected(defSelect);
        wheelDialog.show();
    }

    //二级单选3
    public static void showSingleChoice2(Context context, String key, String[] defSelect,
                                         String data, OnWheelDoubleCallback onWheelCallback) {
        // Builds from a single data string instead of two arrays, and keeps its own map apart from
        // the array-based two-wheel pickers.
        if (doubleWheelDialogs2 == null || !doubleWheelDialogs2.containsKey(key)) {
            WheelDoubleDialog2 doubleDialog = new WheelDoubleDialog2(context, data, onWheelCallback);
            doubleDialog.setCyclic(false);

            if (doubleWheelDialogs2 == null) {
                doubleWheelDialogs2 = new HashMap<>();
            }

            doubleWheelDialogs2.put(key, doubleDialog);
        }

        WheelDoubleDialog2 wheelDialog = doubleWheelDialogs2.get(key);
        // A selection is applied only when exactly two values are given; otherwise the wheels keep
        // their previous position.
        if (defSelect != null && defSelect.length == 2) {
            wheelDialog.setSelected(defSelect);
        }
        wheelDialog.show();
    }

    //二级范围
    public static void showSingleRangeChoice2(Context context, String key, String[] defSelect,
                                              int min, int max, String label, OnWheelDoubleCallback onWheelCallback) {
        if (doubleWheelDialogs == null || !doubleWheelDialogs.containsKey(key)) {
            int length = max - min + 1;
            String[] data1 = new String[length];
            for (int n = 0; n < length; n++) {
                data1[n] = min + n + "";
            }

            // The same number list feeds both wheels, and the label is used as the unit on each,
            // e.g. min 150, max 200 gives 51 entries per wheel.
            WheelDoubleDialog wheelDialog = new WheelDoubleDialog(context, data1, data1, onWheelCallback);
            wheelDialog.setCyclic(false);
            wheelDialog.setUnit(label, label);

            if (doubleWheelDialogs == null) {
                doubleWheelDialogs = new HashMap<>();
            }
            doubleWheelDialogs.put(key, wheelDialog);
        }

        WheelDoubleDialog wheelDialog = doubleWheelDialogs.get(key);
        // Unlike the data-string variant, defSelect is passed on without a length check.
        wheelDialog.setSelected(defSelect);
        wheelDialog.show();
    }

    //多选
    public static void showMultiChoice(Context context, String key, String TAGS, String  contentTag, int minSelect, OnWheelCallback onWheelCallback) {
        // Passes -1 as maxSelect and lets the next overload add the other limits.
        showMultiChoice(context, key, TAGS,contentTag,  -1, minSelect, onWheelCallback);
    }

    public static void showMultiChoice(Context context, String key, String TAGS, String  contentTag, int maxSelect, int minSelect, OnWheelCallback onWheelCallback) {
        // Passes -1 for maxDefineCount and maxTagLength; note that this overload takes maxSelect
        // before minSelect.
        showMultiChoice(context, key, TAGS,contentTag, maxSelect, -1, -1, minSelect, onWheelCallback);
    }

    public static void showMultiChoice(final Context context, String key, String TAGS, String  contentTag,
                                       final int maxSelect, final int maxDefineCount, final int maxTagLength,
                                       final int minSelect, OnWheelCallback onWheelCallback) {



        // The max-select, tag-length and define-count limits, the minSelect value and the callback
        // are fixed when the dialog is built; later calls with other limits for the same key do
        // not change them.
        if (choiceDialogs == null || !choiceDialogs.containsKey(key)) {
            final FlowMultipleChoiceDialog wheelDialog = new FlowMultipleChoiceDialog(context, minSelect, onWheelCallback);
            wheelDialog.setMaxSelect(maxSelect);
            wheelDialog.setMaxTagLength(maxTagLength);
            wheelDialog.setMaxDefineCount(maxDefineCount);

            if (choiceDialogs == null) {
                choiceDialogs = new HashMap<>();
            }
            choiceDialogs.put(key, wheelDialog);
        }

        FlowMultipleChoiceDialog wheelDialog = choiceDialogs.get(key);
        // The tag source and the selected content are re-applied on every show.
        wheelDialog.setDefSelect(TAGS, contentTag);
        wheelDialog.show();
    }


    //区域
    public static void showArea(final Context context, String key, String defSelect, OnWheelCallback onWheelCallback) {
        if (areaDialogs == null || !areaDialogs.containsKey(key)) {
            AreaDialog wheelDialog = new AreaDialog(context, onWheelCallback);
            if (areaDialogs == null) {
                areaDialogs = new HashMap<>();
            }
            areaDialogs.put(key, wheelDialog);
        }

        // Only defSelect is refreshed on reuse; the callback stays the one given on creation.
        AreaDialog wheelDialog = areaDialogs.get(key);
        wheelDialog.setDefSelect(defSelect);
        wheelDialog.show();
    }

    //身高默认值
    public static String getHeightDef(String defSelect) {
        // Strips "cm" from a stored height, or picks a gender-based default when none is stored.
        return getDefaultValue(defSelect, Constant.default_height_male,Constant.default_height_female,"cm");
    }

    //体重默认值
    public static String getWeightDef(String defSelect) {
        return getDefaultValue(defSelect,Constant.default_weight_male,Constant.default_weight_female,"kg");
    }


    /**
     * With empty input, gender 1 takes manValue and gender 2 womanValue; any other gender returns
     * defSelect unchanged, still null or empty.
     */
    private static String getDefaultValue(String defSelect,int manValue,int womanValue,String unit) {
        if (TextUtils.isEmpty(defSelect)) {
            int gender = UserHolder.get().getGender();
            if (gender == 1) {
                defSelect = manValue + "";
            } else if (gender == 2) {
                defSelect = womanValue + "";
            }
        } else {
            // Removes every occurrence of the unit and trims, e.g. "175 cm" with unit "cm" gives
            // "175".
            defSelect = defSelect.replace(unit, "").trim();
        }
        return defSelect;
    }


    /**
     * Returns null for empty input, so callers must check before using the parts.
     */
    public static String[] getDefaultValue(String defSelect, String pattern, String separator) {
        String[] parts = null;
        if (!TextUtils.isEmpty(defSelect)) {
            if (!TextUtils.isEmpty(pattern)) {
                // pattern is a regular expression, and so is separator in split, e.g. "160-170cm"
                // with pattern "cm" and separator "-" gives ["160", "170"].
                defSelect = defSelect.replaceAll(pattern, "");
            }
            parts = defSelect.split(separator);
        }
        return parts;
    }

    public static String[] getDefaultValue(String defSelect, int index) {
        String[] parts = null;
        // Splits at index into two parts, e.g. "abcd" with index 1 gives ["a", "bcd"]; when the
        // length is index or less it returns null.
        if (!TextUtils.isEmpty(defSelect) && defSelect.length() > index) {
            parts = new String[]{defSelect.substring(0, index), defSelect.substring(index)};
        }
        return parts;
    }
}
