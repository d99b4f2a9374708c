/*
 * Shows another user's profile card, loaded by the uid passed in the intent. onCreate fetches the
 * profile from the server. A successful reply fills the shared data field and calls init(), which
 * registers for events, builds the views, binds clicks and may show a one-time guide. Clicks lead
 * to other screens, VIP prompts, chat or the follow toggle. The follow toggle posts an
 * AttentionEvent, and this screen's own subscriber uses that event to update the star flag and
 * redraw the follow button.
 */
package com.obnonex.vlog.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.dialog.AlertDialog;
import com.galrafen.you.libs.custom.event.AttentionEvent;
import com.galrafen.you.libs.custom.event.BlackEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.utils.image.SyanImagePicker;
import com.galrafen.you.libs.widget.IconButton;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.home.dialog.SendMessageBySuperLikeDialog;
import com.obnonex.vlog.home.model.TaUserVo;
import com.obnonex.vlog.home.model.UserCardVo;
import com.obnonex.vlog.me.activity.VideoPreviewActivity;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.say.activity.SayOtherListActivity;

import org.greenrobot.eventbus.Subscribe;

public class UserCardActivity extends AbstractUserCardUI {
    /**
     * Created on the first heart-button click and reused after that; onDestroy releases it.
     */
    private SendMessageBySuperLikeDialog sendMessageBySuperLikeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_user_card);
        String uid = getIntent().getStringExtra("UID");
        // A missing or empty uid gives nothing to load, so the screen closes before any request is
        // made.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        setNavigationBarColor(R.color.sy_w_background);
        UmengKit.get().onEvent("002_5");
        fetchData(uid);
    }

    private void fetchData(String uid) {
        HttpRequest.get("v2/user/other_user_info2", new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject json, String msg) {
                // A reply after the screen closed is dropped, so onDestroy's unregister stands.
                if (isDestroyedCompatible()) {
                    return;
                }
                // data must be set before init(), because every view and click handler in init
                // reads data.getUser().
                data = JSONUtil.getObject(json, UserCardVo.class);
                init();
            }

            @Override
            protected void onFailure(int code, String msg) {
                // On failure the server message is shown and the screen closes, so the card is
                // never left half-filled.
                ToastUtil.show(msg);
                finish();
            }
        }, "uid", uid);
    }

    private void init() {
        // Registration waits until data is loaded, so every event handler runs with a filled card.
        Dispatcher.getInstance().register(this);
        initView();
        initData();
        setListeners();
        showGuide();
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is showing, back does nothing; only mGuideButton can dismiss the
        // overlay.
        if ($View(R.id.mGuideLayout).getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
        if (sendMessageBySuperLikeDialog != null) {
            sendMessageBySuperLikeDialog.onDestroy();
            sendMessageBySuperLikeDialog = null;
        }
    }

    private void showGuide() {
        // The flag is saved before the overlay is posted, so the guide appears at most once, even
        // if the screen closes before it is drawn.
        String FLAG = "GUIDE_USER_CARD_TIP_420";
        if (Hawk.get(FLAG, false)) {
            return;
        }
        Hawk.put(FLAG, true);

        // post() runs after layout, so getX()/getY() return the attention button's real position;
        // the guide button is placed exactly over it.
        $View(R.id.mAttentionButton).post(() -> {
            float x = $View(R.id.mAttentionButton).getX();
            float y = $View(R.id.mAttentionButton).getY();
            $View(R.id.mGuideButton).setX(x);
            $View(R.id.mGuideButton).setY(y);

            // The arrow icon sits up and to the left of the button, offset by the two dimension
            // resources.
            $View(R.id.mGuideIcon).setX(x - getResources().getDimensionPixelOffset(R.dimen.x426));
            $View(R.id.mGuideIcon).setY(y - getResources().getDimensionPixelOffset(R.dimen.x405));

            ((IconButton) $View(R.id.mGuideButton)).setText(data.getUser().getGender() == 1 ? "关注" : "喜欢");
            $TouchableButton(R.id.mGuideButton).setOnClickListener(this);

            $View(R.id.mGuideIcon).setBackgroundResource(data.getUser().getGender() == 1 ? R.drawable.home_icon_user_card_guide_1 : R.drawable.home_icon_user_card_guide_2);
            // The listener returns true, so every touch on the overlay is consumed and the card
            // below cannot be tapped.
            $View(R.id.mGuideLayout).setOnTouchListener((v, event) -> true);
            $View(R.id.mGuideLayout).setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Online time and distance are joined with " · ": "A" and "B" give "A · B", only "B" gives
        // "B", and neither leaves null and hides the view.
        String onlineDistance = null;
        if (!TextUtils.isEmpty(data.getOnlineTime())) {
            onlineDistance = data.getOnlineTime();
        }
        if (!TextUtils.isEmpty(data.getDistance())) {
            if (TextUtils.isEmpty(onlineDistance)) {
                onlineDistance = data.getDistance();
            } else {
                onlineDistance = onlineDistance + " · " + data.getDistance();
            }
        }
        $TextView(R.id.mOnlineView).setText(onlineDistance);
        $View(R.id.mOnlineView).setVisibility(TextUtils.isEmpty(onlineDistance) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Back is checked before the fast-click guard so that it is never debounced.
        if (v.getId() == R.id.mBackButton) {
            onBackPressed();
            return;
        }

        if (ButtonClickUtil.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.mActionButton) {
            JumpUtil.more(data.getUser().getUid());
            return;
        }

        if (v.getId() == R.id.mFaceMatchButton) {
            // Face matching needs the other user's head image; without one, a toast is shown
            // instead.
            if (TextUtils.isEmpty(data.getUser().getHead())) {
                ToastUtil.show("Ta还没有形象照，找其他人试试吧");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ID", data.getUser().getUid());
            JumpUtil.enter(FaceMatchActivity.class, bundle);
            return;
        }

        if (v.getId() == R.id.mCoverButton) {
            // Either VIP kind can play the cover video; everyone else gets the VIP prompt.
            if (UserHolder.get().isSVip() || UserHolder.get().isBVip()) {
                SyanImagePicker.getInstance().openVideoPreview(this, data.getCover(), VideoPreviewActivity.class);
            } else {
                VipUtil.sVip(VIPFrom.lookVideo);
            }
            return;
        }

        if (v.getId() == R.id.mExposureView) {
            VipUtil.exposure(VIPFrom.bao_guang_004);
            return;
        }

        if (v.getId() == R.id.mAttentionButton) {
            // Un-following asks for confirmation first; following goes straight to attention().
            // The word shown is "喜欢" only for gender 2.
            if (data.getUser().isStar()) {
                String attentionText;
                if (data.getUser().getGender() == 2) {
                    attentionText = "喜欢";
                } else {
                    attentionText = "关注";
                }
                new AlertDialog.Builder(UserCardActivity.this)
                        .setContentMessage("确定要取消" + attentionText + "TA吗？")
                        .setButtonText("取消", "取消" + attentionText)
                        .setDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveClick(View view, Bundle bundle) {
                                attention();
                            }

                            @Override
                            public void onNegativeClick(View view, Bundle bundle) {

                            }
                        }).build().show();
            } else {
                UmengKit.get().onEvent("002_6");
                attention();
            }
            return;
        }

        if (v.getId() == R.id.mGuideButton) {
            $View(R.id.mGuideLayout).setVisibility(View.GONE);
            // Dismissing the guide follows the user only if they are not followed yet, so an
            // already-followed user is never un-followed by it.
            if (data.getUser().isStar()) {
                return;
            }
            attention();
            return;
        }

        if (v.getId() == R.id.mWxButton) {
            JumpUtil.exchange(this, data.getUser().getUid(), VIPFrom.exchange_wx_2);
            return;
        }

        if (v.getId() == R.id.mMoreInfoButton) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA", data.getUser());
            JumpUtil.enter(UserMoreInfoActivity.class, bundle);
            return;
        }

        if (v.getId() == R.id.mMoreSayButton) {
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getUser().getUid());
            JumpUtil.enter(SayOtherListActivity.class, bundle);
            return;
        }

        if (v.getId() == R.id.mHeartButton) {
            // The dialog is built with the uid, head and gender from the first click and is not
            // rebuilt if data changes later.
            if (sendMessageBySuperLikeDialog == null) {
                sendMessageBySuperLikeDialog = new SendMessageBySuperLikeDialog(this, data.getUser().getUid(),
                        data.getUser().getHead(), data.getUser().getGender());
            }
            sendMessageBySuperLikeDialog.show();
            return;
        }

        if (v.getId() == R.id.mChatButton) {
            // The viewer needs their own head image before chatting, so they are sent to upload
            // one first.
            if (!UserHolder.get().hasHead()) {
                UserHeadActivity.start(UserHeadActivity.NextType.Nothing);
                return;
            }
            SessionHelper.startP2PSession(this, data.getUser().getUid());
        }
    }

    /**
     * Sends a toggle request for the shown uid. The reply decides the new state, so this code does
     * not choose follow or un-follow itself.
     */
    private void attention() {
        String url = "v2/user/user_star";
        HttpRequest.post(url, new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject json, String msg) {
                boolean star = false;

                // A reply type of 2 counts as followed; any other value, including a missing one
                // read as 0, counts as not followed.
                int type = json.getIntValue("type");
                if (type == 2) {
                    star = true;
                }
                // This event also reaches onAttentionEvent below, which updates data and the
                // button; other registered screens get it too.
                Dispatcher.getInstance().postMsg(new AttentionEvent(data.getUser().getUid(), star));

                int isEachLike = json.getIntValue("is_each_like");
                // A value of 1 means the like is mutual: the congratulation screen opens and the
                // cached chat user is marked, if one is cached.
                if (isEachLike == 1) {
                    TaUserVo userVo = data.getUser();
                    CongratulationActivity.start(UserCardActivity.this, userVo.getUid(),
                            userVo.getNickname(), userVo.getHead(), userVo.getGender());
                    MessageUserVo messageUser = MessageUserCache.get().getUserInfo(userVo.getUid());
                    if (messageUser != null) {
                        messageUser.setEachLike(true);
                        MessageUserCache.get().updateUser(messageUser, true);
                    }
                }
            }
        }, "uid", data.getUser().getUid());
    }

    @Subscribe
    public void onBlackEvent(BlackEvent event) {
        // Blocking the shown user closes this card.
        if (data != null && event.targetAccount.equals(data.getUser().getUid())) {
            finish();
        }
    }

    @Subscribe
    public void onAttentionEvent(AttentionEvent event) {
        // Keeps data's star flag and the button in step with follow changes made here or on other
        // screens.
        if (data != null && event.targetAccount.equals(data.getUser().getUid())) {
            data.getUser().setStar(event.isStar);
            showAttentionButton();
        }
    }
}
