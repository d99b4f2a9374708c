/*
 * Opens a one-to-one chat screen on top of P2PMessageActivity and hosts a SessionFragment that it
 * builds in fragment() from the launch extras. start() puts the account, customization and
 * optional anchor into the intent. It reorders an existing instance to the front, and onNewIntent
 * then asks the fragment to parse its arguments again. Every touch event goes to the fragment
 * before normal dispatch so the fragment can collapse its input panel. Permission and activity
 * results are handled by the superclass first and then forwarded to shared singletons.
 */
package com.galrafen.you.imkit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.OpUtil2;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.PermissionRequest;
import com.galrafen.you.libs.utils.image.SyanImagePicker;

public class SessionActivity extends P2PMessageActivity {

    /**
     * Assigned only in fragment(), so it stays null until the superclass asks for the fragment;
     * dispatchTouchEvent and onNewIntent check for that.
     */
    private SessionFragment fragment;

    /**
     * Extras use the keys "account", "customization" and "anchor", and the anchor is left out when
     * null. REORDER_TO_FRONT brings an already running instance forward instead of stacking a new
     * one, so the new intent arrives through onNewIntent.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, SessionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so it uses the sessionId the superclass holds at that point.
        DemoCache.getKitOptions().jumpFriendTest(sessionId, true);

        MessageUserVo vo = MessageUserCache.get().getUserInfo(sessionId);
        // The dialog needs the peer's cached info to be SVIP, and the current user to be neither
        // SVIP nor BVIP. The messageVIPAlert key must also allow it. The key is written before the
        // dialog is shown, so it records that the dialog was shown, not that the user dismissed
        // it.
        if (vo != null && vo.isSVip()) {
            if (!UserHolder.get().isSVip() && !UserHolder.get().isBVip()
                    && OpUtil2.can("messageVIPAlert", true)) {
                OpUtil2.write("messageVIPAlert", true);
                new AlertDialog.Builder(this)
                        .setContentMessage("对方是SVIP，您回消息不受限制")
                        .setIsOnlyConfirm(true)
                        .setButtonText("", "知道了")
                        .build()
                        .show();
            }
        }
    }

    /**
     * Returns false while this activity has no sessionId, even when the argument is also null.
     */
    public boolean isTheSameSessionId(String sessionId) {
        return this.sessionId != null && this.sessionId.equals(sessionId);
    }

    /**
     * The fragment sees each event first and its handling cannot consume it. Any exception from
     * either step is swallowed and the event is reported as unhandled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (fragment != null) {
                fragment.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            fragment.parseIntent();
        }
    }

    @Override
    protected MessageFragment fragment() {
        // Reuses the launch intent's extras bundle, adding the P2P session type and whether the
        // peer is a system account, which SessionFragment.parseIntent reads back.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        arguments.putBoolean(SessionFragment.EXTRAS_KEY_NAME_SYSTEM, SessionHelper.isSystemAccount(sessionId));
        fragment = new SessionFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.im_activity_session;
    }

    @Override
    protected void initViews() {
        // Status mode is set before super.initViews builds the views.
        super.setStatusMode(false);
        super.initViews();

        ImageButton mActionButton = findViewById(R.id.mActionButton);
        ButtonClickUtil.setAlphaChange(mActionButton);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DemoCache.getKitOptions().more(sessionId);
            }
        });
    }

    /**
     * Both setTitle overloads clear the built-in title and write the text into the layout's
     * id_title view instead, so the title only ever appears there.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        ((TextView)findViewById(R.id.id_title)).setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle("");
        ((TextView)findViewById(R.id.id_title)).setText(titleId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SyanImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
