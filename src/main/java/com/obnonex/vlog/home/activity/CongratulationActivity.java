/*
 * Full-screen celebration of a mutual follow or like between the signed-in user and a target user.
 * start packs account, name, head and gender into a Bundle, and checkData reads them back, closing
 * the screen when account or name is missing. An SVGA animation from assets is parsed
 * asynchronously, and its placeholder layers are filled with a caption and both avatars. One
 * button closes the screen; the other opens a one-to-one chat with the target account and then
 * closes.
 */
package com.obnonex.vlog.home.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;

public class CongratulationActivity extends BaseActivity {

    private String targetAccount;
    private String targetName;
    private String targetHead;
    private int targetGender;
    private String mineHead;
    private SVGAImageView svgaImageView;

    /**
     * The context is cast to Activity, so it has to be one. The 0, 0 transition removes the enter
     * animation.
     */
    public static void start(Context context, String account, String name, String head, int gender) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("name", name);
        bundle.putString("head", head);
        bundle.putInt("gender", gender);
        JumpUtil.enter(CongratulationActivity.class, bundle);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_congratulation_layout);

        // A failed check finishes before any listener or animation setup.
        if (!checkData()) {
            finish();
            return;
        }
        super.setStatusMode(false);
        super.hideNavigationBar();

        svgaImageView = (SVGAImageView) findViewById(R.id.mSvCongratulation);

        $TextView(R.id.mTvNextMatch).setOnClickListener(v -> finish());
        $TextView(R.id.mTvTalk).setOnClickListener(v -> {
            SessionHelper.startP2PSession(this, targetAccount);
            finish();
        });

        initView();
    }

    private boolean checkData() {
        targetAccount = getIntent().getStringExtra("account");
        if (TextUtils.isEmpty(targetAccount)) {
            return false;
        }
        targetName = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(targetName)) {
            return false;
        }
        targetHead = getIntent().getStringExtra("head");
        // Gender defaults to 1 when absent. Only the value 2 picks the second default avatar; any
        // other value gets the first.
        targetGender = getIntent().getIntExtra("gender", 1);
        if (TextUtils.isEmpty(targetHead)) {
            if (targetGender == 2) {
                targetHead = "https://assets.example/2021-07-12/3214035a7a074856c2be4c2c3bb4a9df.png";
            } else {
                targetHead = "https://assets.example/2021-07-12/bb8b853f4b5619e55c5e067627d8fa0a.png";
            }
        }
        // The signed-in user's avatar falls back the same way, keyed on their own gender.
        mineHead = UserHolder.get().getValue("head_url", "");
        if (TextUtils.isEmpty(mineHead)) {
            if (UserHolder.get().getGender() == 2) {
                mineHead = "https://assets.example/2021-07-12/3214035a7a074856c2be4c2c3bb4a9df.png";
            } else {
                mineHead = "https://assets.example/2021-07-12/bb8b853f4b5619e55c5e067627d8fa0a.png";
            }
        }
        return true;
    }

    private void initView() {
        ImageUtil.display($ImageView(R.id.mIvBg), targetHead);

        final StringBuffer stringBuffer = new StringBuffer()
                .append("你和 ").append(targetName)
                .append(" 相互").append((targetGender == 1 ? "关注" : "喜欢")).append("了对方")
                .append("\n").append("可以和Ta聊天啦！");
        SVGAParser.Companion.shareParser().decodeFromAssets("congratulation.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // For the name "Ann" the first space is at index 2 and the last at index 6, so the
                // span covers " Ann". The rest of the caption has no spaces, so lastIndexOf always
                // lands just after the name.
                SpannableStringBuilder ssb = new SpannableStringBuilder(stringBuffer);
                // Highlight the target's name between the first and last spaces
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FED697")), stringBuffer.indexOf(" "), stringBuffer.lastIndexOf(" "), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(AndroidUtil.getDimen(R.dimen.x26));
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();

                StaticLayout textLayout = new StaticLayout(ssb, 0, ssb.length(), textPaint,
                        0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                // These keys name layers in congratulation.svga: the caption fills img_52, the own
                // avatar fills img_23 and the target avatar fills img_21.
                dynamicEntity.setDynamicText(textLayout, "img_52");
                dynamicEntity.setDynamicImage(mineHead + "?x-oss-process=image/resize,l_300,limit_0/circle,r_150/format,png", "img_23");
                dynamicEntity.setDynamicImage(targetHead + "?x-oss-process=image/resize,l_300,limit_0/circle,r_150/format,png", "img_21");

                // Parsing completes later, and onDestroy nulls this field, so a result that
                // arrives after the screen has closed is dropped here.
                if (svgaImageView == null) {
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field is what the null check in the parse callback depends on.
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
            svgaImageView = null;
        }
    }
}
