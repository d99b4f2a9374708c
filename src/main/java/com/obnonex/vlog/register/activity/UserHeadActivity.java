/*
 * Prompts for a profile photo. It opens the upload screen automatically shortly after creation and
 * again from the add button, and shows the photo when that screen returns OK. The start overloads
 * pass a NextType code, an optional subtitle and an optional origin tag through JumpUtil. Here
 * those values set the subtitle, the next button's label and the analytics events. Leaving by
 * back, skip or next all goes through onBackPressed, which routes by whether real-person
 * authentication is done.
 */
package com.obnonex.vlog.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ActivityUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ThreadUtils;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.UpHeadActivity;

public class UserHeadActivity extends BaseActivity {
    private int nextType = NextType.Nothing.type;
    private String fromDes = null;

    /**
     * Each constant's type is what start stores in the bundle, and onCreate compares these ints,
     * not the constants.
     */
    public enum NextType {
        Nothing(0),
        UserFill(1),
        AuthAll(2),
        AuthPerson(3),
        AuthPersonCheckSVip(4),
        register(5), // 注册时进来
        ;

        public int type;

        NextType(int type) {
            this.type = type;
        }
    }
    public static void start(NextType next) {
        start(next, null);
    }

    public static void start(NextType next, String subTitle) {
        start(next, null, subTitle);
    }

    public static void start(NextType next, String subTitle, String fromDes) {
        Bundle bundle = new Bundle();
        bundle.putInt("nextType", next.type);
        bundle.putString("title", subTitle);
        // A blank origin is left out, so onCreate reads null and logs no origin events.
        if (fromDes != null && !TextUtils.isEmpty(fromDes.trim())) {
            bundle.putString("from", fromDes);
        }

        JumpUtil.enter(UserHeadActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the activity opens without a window transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        super.setStatusMode(false);
        super.setNavigationBarColor(R.color.sy_w_background);

        setContentView(R.layout.register_activity_user_head);

        String subTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = "曝光翻倍更快脱单";
        }
        // Subtitles longer than eight characters use the smaller dimension.
        int subTitleSize = getResources().getDimensionPixelSize(subTitle.length() > 8 ? R.dimen.x36 : R.dimen.x40);
        $TextView(R.id.mSubTitleView).setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        $TextView(R.id.mSubTitleView).setText(subTitle);

        $TouchableButton(R.id.mActionButton).setOnClickListener(v -> onJumpClicked());
        $TouchableButton(R.id.mNextButton).setOnClickListener(v -> onJumpClicked());
        $TouchableButton(R.id.mAddButton).setOnClickListener(v -> onAddClicked());
        // Opens the upload screen 300 ms after creation by clicking the add button in code.
        ThreadUtils.runOnUiThread(() -> $View(R.id.mAddButton).performClick(), 300);

        nextType = getIntent().getIntExtra("nextType", NextType.Nothing.type);
        if (nextType == NextType.register.type) {
            UmengKit.get().onEvent("001_13");
        }

        fromDes = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(fromDes)) {
            UmengKit.get().onEvent("002_2", "from", fromDes);
        }

        // In this class nextType sets only this label: Nothing gets "完成", every other type "下一步".
        $TextView(R.id.mNextButton).setText(nextType == NextType.Nothing.type ? "完成" : "下一步");
    }

    @Override
    public void onBackPressed() {
        // Authenticated users finish back to MainActivity if it is in the stack, or the main
        // screen is opened otherwise. Other users are sent to AuthPersonActivity, and this screen
        // finishes.
        if (UserHolder.get().isRealPersonAuth()) {
            if (ActivityUtil.getOptions().isInStack(MainActivity.class)) {
                finish();
            } else {
                JumpUtil.enterMain(false);
            }
        } else {
            AuthPersonActivity.start(true, false);
            finish();
        }
    }

    private void onJumpClicked() {
        onBackPressed();
    }

    private void onAddClicked() {
        Intent intent = new Intent(this, UpHeadActivity.class);
        takeLauncher.launch(intent);
    }

    /**
     * Registered as a field initializer because a result launcher must be registered before the
     * activity is started. Only an OK result is handled. The head_url now in UserHolder decides
     * whether the photo is shown and next enabled, or the image is cleared and next disabled.
     */
    private ActivityResultLauncher<Intent> takeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            if (!TextUtils.isEmpty(fromDes)) {
                UmengKit.get().onEvent("002_1", "from", fromDes);
            }

            String value = UserHolder.get().getValue("head_url", "");
            if (!TextUtils.isEmpty(value)) {
                ImageUtil.display($ImageView(R.id.mHeadView), value);
                $View(R.id.mNextButton).setEnabled(true);
            } else {
                $ImageView(R.id.mHeadView).setImageResource(0);
                $View(R.id.mNextButton).setEnabled(false);
            }
        }
    });

}
