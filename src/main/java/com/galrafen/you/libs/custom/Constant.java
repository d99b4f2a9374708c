/*
 * Compile-time defaults and limits shared by profile editing, uploads and text inputs, such as
 * age, height and weight ranges, image counts, text lengths and display separators.
 */
package com.galrafen.you.libs.custom;

/**
 * 其他
 */
public interface Constant {
    /**
     * The default age of 22 lies inside the 18 to 50 range below, and the default heights and
     * weights also fall within their min and max bounds.
     */
    int default_age = 22;
    int default_height_male = 170;
    int default_height_female = 160;
    int default_weight_male = 60;
    int default_weight_female = 50;

    /**
     * There is one default avatar per gender, paired with the gender-specific height and weight
     * defaults.
     */
    String user_default_man_url = "https://images.example/2021-07-12/bb8b853f4b5619e55c5e067627d8fa0a.png";
    String user_default_women_url = "https://images.example/2021-07-12/3214035a7a074856c2be4c2c3bb4a9df.png";

    /**
     * Every image cap here is 6, but each is a separate constant, so they can change
     * independently.
     */
    int max_limit_album = 6;
    int max_show_album = 6;
    int max_report_image = 6;
    int max_feedback_image = 6;
    int max_say_image = 6;

    int max_report = 400;
    int max_feedback = 100;
    int min_feedback = 20;
    int max_cancellation = 100;
    int min_cancellation = 20;
    int max_bottle_comment_text = 1000;
    int max_comment_text = 1000;
    int max_say_text = 2000;
    int max_bottle_text = 2000;
    int max_length_send_msg = 300;

    int min_age = 18;
    int max_age = 50;

    int min_height = 150;
    int max_height = 200;

    int min_weight = 30;
    int max_weight = 200;

    int min_self_description = 20;
    int max_self_description = 1000;

    int max_id_account = 18;
    int max_nickname = 16;
    int max_id_name = 20;
    int max_phone = 11;


    String dot = " · ";
    String dot2 = " / ";


    int MAX_JOB = 16;
    int MAX_SCHOOL = 40;
}
