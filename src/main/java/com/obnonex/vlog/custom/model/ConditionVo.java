/*
 * Holds the user's search filter choices as display strings and flags. changeToParams turns them
 * into a flat array of keys and values for a request. params stays null until changeToParams runs,
 * and the setters do not update it, so it must be rebuilt after any filter changes.
 */
package com.obnonex.vlog.custom.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConditionVo implements Serializable{
    private String age;//年龄
    private String height;//身高
    private String income;//收入
    private boolean onlineOnly;//仅显示在线
    private boolean realPersonAuthOnly;//仅显示真人认证
    private String city;//城市
    private String education;//学历
    private String maritalStatus;//婚姻状况

    /**
     * Keys and values alternate, and the array always starts with "limit", 5.
     */
    private Object[] params;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    public boolean isRealPersonAuthOnly() {
        return realPersonAuthOnly;
    }

    public void setRealPersonAuthOnly(boolean realPersonAuthOnly) {
        this.realPersonAuthOnly = realPersonAuthOnly;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public Object[] getParams() {
        return params;
    }

    /**
     * Null or empty strings and false flags are skipped, so only the chosen filters are added, in
     * a fixed order.
     */
    public void changeToParams(){
        List<Object> list = new ArrayList<>();
        if(!TextUtils.isEmpty(age)) {
            list.add("age");
            // Strips the unit from the display text, so "25岁" becomes "25"; height drops "cm" the
            // same way.
            list.add(age.replace("岁",""));
        }
        if(!TextUtils.isEmpty(height)) {
            list.add("height");
            list.add(height.replace("cm",""));
        }
        if(!TextUtils.isEmpty(income)) {
            list.add("income");
            // A slash-separated range such as "5000/10000" is sent as "5000,10000".
            list.add(income.replace("/",","));
        }
        if(onlineOnly) {
            list.add("online");
            list.add(1);
        }
        if(realPersonAuthOnly) {
            list.add("is_real_auth");
            list.add(1);
        }
        if(!TextUtils.isEmpty(city)) {
            list.add("city");
            list.add(city);
        }
        if(!TextUtils.isEmpty(education)) {
            list.add("education");
            list.add(education.replace("/",","));
        }
        if(!TextUtils.isEmpty(maritalStatus)) {
            list.add("marital_status");
            // Only the exact value "有婚史" maps to the two values "离异,丧偶"; any other non-empty
            // choice is sent as "未婚".
            list.add(maritalStatus.equals("有婚史") ? "离异,丧偶" : "未婚");
        }


        // Two leading slots hold the fixed limit pair, so choosing age "25岁" and online only gives
        // {"limit", 5, "age", "25", "online", 1}.
        params = new Object[list.size() + 2];
        params[0] = "limit";
        params[1] = 5;
        for(int i=0;i<list.size();i++){
            params[i + 2] = list.get(i);
        }

    }

}
