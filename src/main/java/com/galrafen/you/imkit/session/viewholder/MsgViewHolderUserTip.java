/*
 * Renders a tip card for a chat session. The card holds a clickable prompt chosen by the current
 * user's test status, the peer's avatar and profile labels, and a preview of the peer's latest
 * post. convert stores the message and item view, then inflateContentView looks up the child views
 * and bindContentView fills them. Peer data comes from MessageUserCache, keyed by the session id;
 * on a cache miss the card starts a remote fetch and leaves the profile part unfilled. The post is
 * read from the cached sayJson when present; otherwise getSay fetches it, writes it back into the
 * cache and draws it through showSay.
 */
package com.galrafen.you.imkit.session.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.galrafen.you.imkit.DemoCache;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.EmptyHttpSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.ClickableLinkMovementMethod;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.span.ClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class MsgViewHolderUserTip extends MsgViewHolderBase {

    private ImageView mHeadView;

    private View mSuperVipIcon;

    private TextView mLabelView1;

    private TextView mLabelView2;

    /**
     * Container for the post preview; showSay adds and removes image children here at runtime, so
     * its child list changes between binds.
     */
    private RelativeLayout mSayLayout;

    public MsgViewHolderUserTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns 0 because convert below binds straight onto the holder's item view instead of a
     * separate content layout.
     */
    @Override
    protected int getContentResId() {
        return 0;
    }

    /**
     * Order matters: message and view must be set before inflateContentView, and
     * inflateContentView must assign the view fields before bindContentView reads them.
     */
    @Override
    public void convert(final BaseViewHolder holder, IMMessage message, int position, final boolean payloadMsg) {
        this.message = message;
        this.view = holder.itemView;

        inflateContentView();
        bindContentView();
    }

    @Override
    protected void inflateContentView() {
        mHeadView = view.findViewById(R.id.mHeadView);
        mSuperVipIcon = view.findViewById(R.id.mSuperVipIcon);
        mLabelView1 = view.findViewById(R.id.mLabelView1);
        mLabelView2 = view.findViewById(R.id.mLabelView2);
        mSayLayout = view.findViewById(R.id.mSayLayout);

        // Tapping anywhere on the user block opens the home page of the session's peer; long click
        // is turned off so this block only reacts to taps.
        View mUserLayout = view.findViewById(R.id.mUserLayout);
        mUserLayout.setLongClickable(false);
        mUserLayout.setClickable(true);
        mUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoCache.getKitOptions().home(message.getSessionId());
            }
        });
    }

    private void setTip() {
        TextView mTipView = view.findViewById(R.id.mTipView);
        SpannableString spannableString;
        // Users who passed the test get the safety notice with a link to the safety tips; others
        // get the invitation to take the test, with a link that starts it for this session.
        if(UserHolder.get().isPassTest()) {
            spannableString = new SpannableString("请不要与他人发生资金往来，谨慎使用微信等外部聊天工具，谨防“杀猪盘”诈骗，交友小贴士");
            // Offsets 37 and 42 are character positions in the fixed sentence above and mark the
            // clickable link text; if the sentence changes they must be recounted, since an end
            // past the text length makes setSpan throw.
            spannableString.setSpan(new ClickableSpan(false,true) {
                @Override
                public void onClick(View widget) {
                    DemoCache.getKitOptions().jumpSafeTip();
                }
            }, 37, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString("你的安全交友分值较低，完成测评，立即赠送【超级曝光】机会，去测评");
            // Same rule as above for offsets 29 and 32 in the test invitation.
            spannableString.setSpan(new ClickableSpan(false,true) {
                @Override
                public void onClick(View widget) {
                    DemoCache.getKitOptions().jumpFriendTest(message.getSessionId(), false);
                }
            }, 29, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTipView.setText(spannableString);
        // Without a link movement method the ClickableSpan would not receive taps.
        mTipView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
    }

    /**
     * The tip is set before the cache check, so it shows even when the peer's profile has not
     * arrived yet.
     */
    @Override
    protected void bindContentView() {
        // 设置提示
        setTip();

        MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(message.getSessionId());
        // On a cache miss the fetch is fired and the method returns, so the avatar, labels and
        // post keep whatever an earlier bind left until the card is bound again.
        if(messageUserVo == null) {
            MessageUserCache.get().getUserInfoFromRemote(message.getSessionId());
            return;
        }

        // The gender-based default avatar is set as the background, so it stays visible while the
        // remote avatar loads on top of it, or if that load fails.
        mHeadView.setBackgroundResource(UserHolder.getDefaultAvatar(messageUserVo.getGender()));
        mSuperVipIcon.setVisibility(messageUserVo.isSVip() ? View.VISIBLE : View.GONE);
        ImageUtil.display(mHeadView, messageUserVo.getAvatar());
        // Builds, for example, age 25 with province "X" into "25岁 · X"; age 0 gives just "X", and
        // with no province either the label is hidden.
        String tempString = "";
        if(messageUserVo.getAge() > 0) {
            tempString = messageUserVo.getAge() + "岁";
        }
        if(!TextUtils.isEmpty(messageUserVo.getProvince())) {
            if(!TextUtils.isEmpty(tempString)) {
                tempString += " · ";
            }
            tempString += messageUserVo.getProvince();
        }
        mLabelView1.setText(tempString);
        mLabelView1.setVisibility(TextUtils.isEmpty(tempString) ? View.GONE : View.VISIBLE);

        tempString = UserHolder.getInfoText(null,
                messageUserVo.getEducation(), messageUserVo.getJob(),
                messageUserVo.getHeight(), messageUserVo.getConstellation());
        mLabelView2.setText(tempString);
        mLabelView2.setVisibility(TextUtils.isEmpty(tempString) ? View.GONE : View.VISIBLE);

        // An empty sayJson means no cached post, so the block is hidden and a fetch is started; a
        // cached string that fails to parse also hides it.
        if(TextUtils.isEmpty(messageUserVo.getSayJson())) {
            mSayLayout.setVisibility(View.GONE);
            getSay(messageUserVo.getAccount());
        } else {
            try {
                showSay(JSONObject.parseObject(messageUserVo.getSayJson()));
            } catch (Exception e) {
                mSayLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the latest post for userId; only a non-empty reply with id > 0 is stored as JSON
     * into the cached profile and shown, so an empty reply leaves the block hidden.
     */
    private void getSay(final String userId) {
        HttpRequest.get("v2/daily/daily_msg", new EmptyHttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject obj, String msg) {
                if(obj != null && !obj.isEmpty() && obj.getIntValue("id") > 0) {
                    MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(userId);
                    messageUserVo.setSayJson(obj.toJSONString());
                    MessageUserCache.get().updateUser(messageUserVo, false);
                    showSay(obj);
                }
            }
        },  "uid",  userId);
    }

    private void showSay(final JSONObject obj) {
        // An empty or id-less post clears the cached JSON, so the next bind goes back to fetching,
        // and hides the block.
        if(obj == null || obj.isEmpty() || obj.getIntValue("id") <= 0) {
            MessageUserVo messageUserVo = MessageUserCache.get().getUserInfo(message.getSessionId());
            messageUserVo.setSayJson(null);
            MessageUserCache.get().updateUser(messageUserVo, false);
            mSayLayout.setVisibility(View.GONE);
            return;
        }

        try {
            // Because holders are reused, images from an earlier bind are removed first; walking
            // backwards keeps the remaining indices valid while removing.
            for (int index = mSayLayout.getChildCount() - 1; index >= 0; index--) {
                if (mSayLayout.getChildAt(index) instanceof ImageView) {
                    mSayLayout.removeViewAt(index);
                }
            }

            JSONArray jsonArray = obj.getJSONArray("urls");
            int urlCount = jsonArray == null ? 0 : jsonArray.size();
            // 0 URLs show no images, 1 or 2 show only the first, and 3 or more show the first
            // three; for example, 5 URLs give showCount 3.
            int showCount = urlCount == 0 ? 0 : (urlCount < 3 ? 1 : 3);

            if (showCount > 0) {
                final List<String> imageList = new ArrayList<>();
                for (int index = 0; index < showCount; index++) {
                    String url = jsonArray.getJSONObject(index).getString("image");
                    imageList.add(url);
                }

                for (int index = 0; index < imageList.size(); index++) {
                    ShapeImageView imageView = new ShapeImageView.Builder(mSayLayout.getContext())
                            .setRadiusRes(R.dimen.x16)
                            .build();
                    int width = mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x210);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                    // Images sit side by side, each shifted right by index times the x222 step,
                    // and are inserted at the front of the child list.
                    layoutParams.leftMargin = mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x222) * index;
                    imageView.setLayoutParams(layoutParams);
                    mSayLayout.addView(imageView, index);

                    ImageUtil.display(imageView, imageList.get(index));
                    final int finalIndex = index;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview receives the whole shown list and the tapped index, so
                            // it can open at that image.
                            DemoCache.getKitOptions().previewImage(imageList, finalIndex);
                        }
                    });
                }
            }

            String content = obj.getString("content");
            if (!TextUtils.isEmpty(content)) {
                // The regex matches a literal backslash followed by n, turning that escaped
                // two-character sequence into a real line break.
                content = content.replaceAll("\\\\n", "\n");
            }
            TextView mSayContentView = mSayLayout.findViewById(R.id.mSayContentView);
            // With one image the text sits to its right (left margin x234, up to 3 lines); with
            // three it goes below the image row (top margin x234, 2 lines); with none, both
            // margins are 0.
            mSayContentView.setMaxLines(showCount == 1 ? 3 : 2);
            mSayContentView.setText(content);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)mSayContentView.getLayoutParams();
            contentLayoutParams.topMargin = showCount > 1 ? mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x234) : 0;
            contentLayoutParams.leftMargin = showCount == 1 ? mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x234) : 0;
            mSayContentView.setLayoutParams(contentLayoutParams);
            mSayContentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

            String locationName = obj.getString("name");
            TextView mSayLocationView = mSayLayout.findViewById(R.id.mSayLocationView);
            mSayLocationView.setText(locationName);
            // INVISIBLE rather than GONE keeps the location's space in the layout when it is
            // empty.
            mSayLocationView.setVisibility(TextUtils.isEmpty(locationName) ? View.INVISIBLE : View.VISIBLE);

            String typeName = obj.getString("type_name");
            TextView topicView = mSayLayout.findViewById(R.id.mSayTopicView);
            topicView.setText(typeName);

            View mSayBottomLayout = mSayLayout.findViewById(R.id.mSayBottomLayout);
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams)mSayBottomLayout.getLayoutParams();
            // Without a single image, the bottom row follows the text if it is shown, or else is
            // pushed below the image row by x234; with one image it sits beside the image, aligned
            // to the parent's bottom.
            if(showCount != 1) {
                bottomLayoutParams.leftMargin = 0;
                if(mSayContentView.getVisibility() == View.VISIBLE) {
                    bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.mSayContentView);
                } else {
                    bottomLayoutParams.topMargin = mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x234);
                }
            } else {
                bottomLayoutParams.topMargin = 0;
                bottomLayoutParams.leftMargin = mSayLayout.getContext().getResources().getDimensionPixelOffset(R.dimen.x234);
                bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mSayBottomLayout.setLayoutParams(bottomLayoutParams);

            // The post id is captured so that a tap on the block opens that post's detail.
            final int id = obj.getIntValue("id");
            mSayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DemoCache.getKitOptions().jumpSayDetail(id);
                }
            });
            mSayLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            mSayLayout.setVisibility(View.GONE);
        }
    }

}
