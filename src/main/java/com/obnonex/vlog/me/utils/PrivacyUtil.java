/*
 * Turns a formatted string resource into text with tappable user-agreement and privacy-policy
 * links. The bracketed titles are passed as format arguments and found again with indexOf.
 * ClickableSpans over them open the matching page through JumpUtil. The TextView then gets
 * ClickableLinkMovementMethod so that taps reach the spans.
 */
package com.obnonex.vlog.me.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.widget.ClickableLinkMovementMethod;
import com.galrafen.you.libs.widget.span.ClickableSpan;
import com.obnonex.vlog.custom.utils.JumpUtil;

public class PrivacyUtil {

    /**
     * Each constant is both the format argument and the search key for its span, so the inserted
     * text and the searched text always agree.
     */
    public static final String button1 = "《用户协议》";
    public static final String button2 = "《隐私政策》";

    /**
     * 设置带用户协议和隐私政策链接的文本
     */
    public static void setText(TextView view, @StringRes int id) {
        setText(view, id, false, false);
    }

    /**
     * The resource must place both titles in the formatted text. indexOf finds only the first
     * occurrence, and an index of -1 would make setSpan reject the range. single is handed to both
     * spans unchanged, and the second span flag is the inverse of noUnderLine.
     */
    public static void setText(TextView view, @StringRes int id, boolean single, boolean noUnderLine) {
        String text = AndroidUtil.getString(id, button1, button2);
        SpannableString spannableString = new SpannableString(text);
        int index1 = text.indexOf(button1);
        int index2 = text.indexOf(button2);

        spannableString.setSpan(new ClickableSpan(single, !noUnderLine) {
            @Override
            public void onClick(View widget) {
                JumpUtil.url(JumpUtil.userAgreement());
            }
        }, index1, index1 + button1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan(single, !noUnderLine) {
            @Override
            public void onClick(View widget) {
                JumpUtil.url(JumpUtil.privacyPolicy());
            }
        }, index2, index2 + button2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
        // Without this movement method the spans are drawn, but clicks on them are not delivered.
        view.setMovementMethod(ClickableLinkMovementMethod.getInstance());
    }


    /**
     * Follows the same steps as the two-link version with a single span. It uses the no-argument
     * ClickableSpan constructor, so the single and underline options are not set here.
     */
    public static void setPrivacyPolicyText(TextView view, @StringRes int id) {
        String text = AndroidUtil.getString(id, button2);
        SpannableString spannableString = new SpannableString(text);
        int index2 = text.indexOf(button2);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtil.url(JumpUtil.privacyPolicy());
            }
        }, index2, index2 + button2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
        view.setMovementMethod(ClickableLinkMovementMethod.getInstance());
    }

    public static void setUserAgreementText(TextView view, @StringRes int id) {
        String text = AndroidUtil.getString(id, button1);
        SpannableString spannableString = new SpannableString(text);
        int index1 = text.indexOf(button1);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtil.url(JumpUtil.userAgreement());
            }
        }, index1, index1 + button1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
        view.setMovementMethod(ClickableLinkMovementMethod.getInstance());
    }
}
