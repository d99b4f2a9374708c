/*
 * Builds a short " · "-joined line of labels describing another user, from an ActionUserVo and the
 * viewer's own province cached in UserHolder. A counter limits how many labels are added, and an
 * empty result falls back to a fixed phrase.
 */
package com.obnonex.vlog.me.utils;

import android.text.TextUtils;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.StringUtil;
import com.obnonex.vlog.me.model.ActionUserVo;

public class ActionUserUtil {

    /**
     * A matching province counts as the first of at most three counted labels, so count starts at
     * 1 and drops to 0 when the province is empty or differs from the viewer's. Each later label
     * is added only while count is below 3. Example for gender 1: a matching province, income
     * "20w", an education without "专科", and house_car holding "有房" and "有车" give province, income
     * and education. That brings count to 3, so the house/car label is skipped.
     */
    public static String getOtherInfo(ActionUserVo vo) {
        String str = "";
        int count = 1;
        if (vo.getGender() == 1) {
            if (!TextUtils.isEmpty(vo.getProvince()) && vo.getProvince().equals(UserHolder.get().getValue("province", ""))) {
                str = StringUtil.addLabel("", vo.getProvince(), " · ");
            } else {
                count = 0;
            }
            if (!TextUtils.isEmpty(vo.getIncome()) && !"10w以下".equals(vo.getIncome()) && count < 3) {
                str = StringUtil.addLabel(str, vo.getIncome(), " · ");
                count++;
            }
            if (!TextUtils.isEmpty(vo.getEducation()) && !vo.getEducation().contains("专科") && count < 3) {
                str = StringUtil.addLabel(str, vo.getEducation(), " · ");
                count++;
            }
            // This label does not raise count. With no province match it can still appear as a
            // third label after income and education.
            if (!TextUtils.isEmpty(vo.getHouse_car()) && count < 3) {
                if (vo.getHouse_car().contains("有房") && vo.getHouse_car().contains("有车")) {
                    str = StringUtil.addLabel(str, "有房有车", " · ");
                } else if (vo.getHouse_car().contains("有房")) {
                    str = StringUtil.addLabel(str, "有房", " · ");
                } else if (vo.getHouse_car().contains("有车")) {
                    str = StringUtil.addLabel(str, "有车", " · ");
                }
            }
        } else {
            if (!TextUtils.isEmpty(vo.getProvince()) && vo.getProvince().equals(UserHolder.get().getValue("province", ""))) {
                str = StringUtil.addLabel("", vo.getProvince(), " · ");
            } else {
                count = 0;
            }
            if (!TextUtils.isEmpty(vo.getEducation()) && !vo.getEducation().contains("专科") && count < 3) {
                str = StringUtil.addLabel(str, vo.getEducation(), " · ");
                count++;
            }
            if (vo.getHeight() > 155 && count < 3) {
                str = StringUtil.addLabel(str, UserHolder.getText(vo.getHeight(), "cm"), " · ");
                count++;
            }
            if (!TextUtils.isEmpty(vo.getIncome()) && !"10w以下".equals(vo.getIncome()) && count < 3) {
                // Income is the last label in this branch and leaves count unchanged, like the
                // house/car label in the other branch.
                str = StringUtil.addLabel(str, vo.getIncome(), " · ");
            }
        }
        // Reached only when no label qualified, so the caller never receives an empty string.
        if (TextUtils.isEmpty(str)) {
            str = "很受欢迎";
        }
        return str;
    }
}
