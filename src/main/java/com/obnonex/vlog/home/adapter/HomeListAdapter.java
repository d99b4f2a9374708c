/*
 * Feeds the home user list: a header holding a story carousel, then user cards. A virtual
 * face-match entry fills data position 2 once there are more than two users. getDataItemCount,
 * getItem, getDataItemViewType and getRealPosition translate between displayed data positions and
 * mData indices. remove and onAttentionChanged rely on that mapping when they notify changes.
 * Liking a user posts a request, then broadcasts the result through Dispatcher and updates the
 * message cache. A Glide preloader fetches the avatars of upcoming rows.
 */
package com.obnonex.vlog.home.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.galrafen.you.imkit.cache.MessageUserCache;
import com.galrafen.you.imkit.cache.MessageUserVo;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.AttentionEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.galrafen.you.libs.widget.list.adapter.BaseMultiQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.galrafen.you.umeng.UmengKit;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.home.activity.CongratulationActivity;
import com.obnonex.vlog.home.activity.FaceMatchActivity;
import com.obnonex.vlog.home.dialog.AutoLikeDialog;
import com.obnonex.vlog.home.model.HomeUserVo;
import com.obnonex.vlog.prefecture.widget.AutoPollRecyclerView;
import com.obnonex.vlog.story.activity.StoryListActivity;
import com.obnonex.vlog.story.model.StoryUserVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页用户列表，第 3 个数据位置固定为颜值速配入口
 */
public class HomeListAdapter extends BaseMultiQuickAdapter<HomeUserVo, BaseViewHolder> {
    /**
     * Set after construction through setStoryList; until then, the header builds no carousel.
     */
    private List<StoryUserVo> storyList;
    /**
     * The data position, counted after the header, that the face-match entry takes.
     */
    private final int bottleItemPosition = 2;

    public HomeListAdapter(RecyclerView mListView) {
        super(mListView, null);
        // Type 0 is a user card and type 1 is the face-match entry, matching getDataItemViewType.
        addItemType(0, R.layout.home_item_list);
        addItemType(1, R.layout.home_item_face_match);
        super.closeChangeAnimations();
        setEmptyView(new SimpleEmptyView(false, "换个条件再试一次", R.drawable.sy_empty_data));
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        int x24 = AndroidUtil.getDimen(R.dimen.x24);
        mListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Layout position 0 is the header, which gets no bottom gap; every other row gets
                // x24 below it.
                int position = parent.getChildLayoutPosition(view);
                if (position == 0)
                    outRect.bottom = 0; // 头部不留间距
                else
                    outRect.bottom = x24;
            }
        });
        // These flags start false and are switched to true by setStoryList.
        setHeaderFooterEmpty(false, false);
        mListView.setAdapter(this);
        addHeaderView(getItemView(R.layout.home_item_header_layout, mListView));
        // 图片预加载，滚动时自动预加载后续 10 项的头像
        PreloadModelProvider modelProvider = new PreloadModelProvider();
        ViewPreloadSizeProvider sizeProvider = new ViewPreloadSizeProvider();
        // Preloads the avatars of the next 10 rows while scrolling.
        mListView.addOnScrollListener(new RecyclerViewPreloader<>(Glide.with(mContext), modelProvider, sizeProvider, 10));
    }

    class PreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {
        @Override
        public List<String> getPreloadItems(int position) {
            // Converts an adapter position to a data position. getItem then returns null for the
            // face-match slot and for positions past the end, which yields an empty list.
            position = position - getHeaderItemCount();
            HomeUserVo data = getItem(position);
            if (data == null) return Collections.emptyList();
            List<String> images = new ArrayList<>();
            if (!TextUtils.isEmpty(data.getHead())) images.add(data.getHead());
            return images;
        }

        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(String item) {
            return Glide.with(mContext).load(item);
        }
    }

    public void setStoryList(List<StoryUserVo> storyList) {
        this.storyList = storyList;
        setHeaderFooterEmpty(true, true);
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        holder.$TouchableButton(R.id.mStoryOneView).setOnClickListener(v -> JumpUtil.url(JumpUtil.storyExplain()));
        holder.$TouchableButton(R.id.mMoreButton).setOnClickListener(v -> JumpUtil.enter(StoryListActivity.class));
        // The carousel adapter is created only once, after a story list exists; later header
        // rebinds see an adapter already attached and skip this.
        if (storyList != null && holder.$RecyclerView(R.id.mListView).getAdapter() == null) {
            AutoPollRecyclerView mListView = (AutoPollRecyclerView) holder.$View(R.id.mListView);
            new LoveStoryAdapter(mListView, storyList);
        }
    }

    @Override
    protected void convertData(BaseViewHolder holder, HomeUserVo data, int itemType, int position, boolean isSelected) {
        // The face-match entry only needs its click handler, since it has no user data.
        if (itemType == 1) {
            holder.itemView.setOnClickListener(v -> {
              JumpUtil.enter(FaceMatchActivity.class);//颜值速配
            });
            return;
        }

        // 列表第六个用户展示时请求自动喜欢弹窗
        if (mData.indexOf(data) == 5) {
            // The index is taken in mData, which excludes the face-match slot, so this is the user
            // shown at data position 6. The request is made every time that row is bound.
            AutoLikeDialog.request(false);
        }

        ImageView mHeadView = holder.$ImageView(R.id.mHeadView);
        mHeadView.setBackgroundResource(UserHolder.getDefaultAvatarBig(data.getGender()));
        ImageUtil.display(mHeadView, data.getHead());
        // 有视频时显示封面按钮
        holder.$View(R.id.mCoverButton).setVisibility(data.isHasVideo() ? View.VISIBLE : View.GONE);
        // 是否超级喜欢
        holder.$View(R.id.mSuperLikeView).setVisibility(data.isSuperLike() ? View.VISIBLE : View.GONE);
        // 曝光标识
        boolean showExposure = !data.isSuperLike() && data.isRecommend();
        holder.$View(R.id.mExposureView).setVisibility(showExposure ? View.VISIBLE : View.GONE);
        // Setting null when the badge is hidden clears any listener left on a recycled holder.
        holder.$TouchableButton(R.id.mExposureView).setOnClickListener(showExposure ? v -> VipUtil.exposure(VIPFrom.bao_guang_002) : null);
        // 个性标签
        holder.$TextView(R.id.mTagView).setText(data.getMark());
        holder.$View(R.id.mTagView).setVisibility(TextUtils.isEmpty(data.getMark()) ? View.GONE : View.VISIBLE);
        holder.$TextView(R.id.mNameView).setText(data.getNickname());
        // 年龄
        if (data.getAge() > 0) {
            holder.$View(R.id.mAgeView).setVisibility(View.VISIBLE);
            holder.$TextView(R.id.mAgeView).setText(data.getAge() + "岁");
        } else {
            holder.$View(R.id.mAgeView).setVisibility(View.GONE);
        }
        holder.$MarkGroup(R.id.mMarkGroup).setValue(data.getUid(), data.isSVip(), data.isAuthName(), data.isAuthPerson());
        holder.$View(R.id.mMarkGroup).post(() -> {
            // 扣除标识与年龄的宽度，动态计算 mNameView 的最大展示宽度
            int markWidth = holder.$View(R.id.mMarkGroup).getMeasuredWidth();
            // Runs after layout so measured widths exist. The name gets x454 minus each visible
            // view's width plus x16; a view measuring 0 subtracts nothing, not even the x16 gap.
            markWidth = markWidth > 0 ? markWidth + mContext.getResources().getDimensionPixelOffset(R.dimen.x16) : markWidth;
            int ageWidth = holder.$View(R.id.mAgeView).getMeasuredWidth();
            ageWidth = ageWidth > 0 ? ageWidth + mContext.getResources().getDimensionPixelOffset(R.dimen.x16) : ageWidth;
            holder.$TextView(R.id.mNameView).setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.x454) - markWidth - ageWidth);
        });
        // 所在地 教育 职业 身高 星座
        String info = UserHolder.getInfoText(data.getProvince(), data.getEducation(), data.getJob(), data.getHeight(), data.getConstellation());
        holder.$TextView(R.id.mInfoView).setText(info);
        holder.$View(R.id.mInfoView).setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        // 关注按钮
        IconButton mAttentionButton = (IconButton) holder.$View(R.id.mAttentionButton);
        if (data.isStar()) {
            // INVISIBLE keeps the button's space, so already-followed rows keep the same layout.
            mAttentionButton.setVisibility(View.INVISIBLE);
        } else {
            mAttentionButton.setVisibility(View.VISIBLE);
            // Gender 1 shows "关注"; any other value shows "喜欢".
            mAttentionButton.setText(data.getGender() == 1 ? "关注" : "喜欢");
            holder.$TouchableButton(R.id.mAttentionButton).setOnClickListener(v -> {
              UmengKit.get().onEvent("002_6"); //首页列表-点击喜欢
              attention(data);
            });
        }
        // 关于我
        holder.$TextView(R.id.mAboutMeView).setText(data.getAboutMe());
        holder.$View(R.id.mAboutMeView).setVisibility(TextUtils.isEmpty(data.getAboutMe()) ? View.GONE : View.VISIBLE);
        // 进入个人主页
        holder.setOnRootClickListener(false, v -> {
            if (ButtonClickUtil.isFastClick()) return; // 防止按钮被快速点击
            JumpUtil.home(data.getUid(), -4);
        });
    }

    /**
     * 关注与取关操作
     */
    private void attention(HomeUserVo data) {
        // The response field "type" equal to 2 is treated as followed. "is_each_like" equal to 1
        // opens CongratulationActivity and marks the cached chat user as each-like. This method
        // does not change data's own star flag.
        HttpRequest.post("v2/user/user_star", new SimpleSubscriber<JSONObject>(false) {
            @Override
            protected void onSuccess(JSONObject response, String msg) {
                super.onSuccess(response, msg);
                boolean isStar = response.getIntValue("type") == 2;
                Dispatcher.getInstance().postMsg(new AttentionEvent(data.getUid(), isStar)); // 广播关注状态变化
                if (response.getIntValue("is_each_like") == 1) {
                    CongratulationActivity.start(HomeListAdapter.this.mContext, data.getUid(), data.getNickname(), data.getHead(), data.getGender());
                    MessageUserVo vo = MessageUserCache.get().getUserInfo(data.getUid());
                    if (vo != null) {
                        vo.setEachLike(true);
                        MessageUserCache.get().updateUser(vo, true); // 刷新会话表相关状态
                    }
                }
            }
        }, "uid", data.getUid());
    }

    /**
     * 关注与取关回调
     */
    public void onAttentionChanged(AttentionEvent event) {
        // Updates the first user whose uid matches, and only if the star state differs. The row is
        // found through getRealPosition; mData index 3, for example, is redrawn at data position
        // 4.
        if (mData == null) return;
        for (int i = 0; i < mData.size(); i++) {
            HomeUserVo data = mData.get(i);
            if (data.getUid().equals(event.targetAccount)) {
                if (data.isStar() != event.isStar) {
                    data.setStar(event.isStar);
                    notifyItemChanged(getHeaderItemCount() + getRealPosition(i));
                }
                break;
            }
        }
    }

    /**
     * 移除黑名单
     */
    public void onBlackRemove(String uid) {
        // Scans from the end and removes only the last entry with that uid.
        if (mData == null) return;
        if (TextUtils.isEmpty(uid)) return;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getUid().equals(uid)) {
                remove(i);
                break;
            }
        }
    }

    @Override
    public int getDataItemCount() {
        // With 2 users the count stays 2 and there is no face-match row; with 3 users it becomes
        // 4.
        int count = super.getDataItemCount();
        if (count <= bottleItemPosition) return count;
        return count + 1;
    }

    @Override
    public HomeUserVo getItem(int position) {
        // Data positions 0 and 1 map to mData 0 and 1; position 2 is the face-match slot and gives
        // null; position 4 maps to mData 3.
        if (position < bottleItemPosition) return super.getItem(position);
        else if (position == bottleItemPosition) return null;
        else return super.getItem(position - 1);
    }

    @Override
    public void remove(int position) {
        if (mData == null) return;
        if (position < 0 || position >= mData.size()) return;
        HomeUserVo data = mData.get(position);
        mData.remove(position);
        // 移除的列表位置动画
        if (mData.size() == bottleItemPosition) {
            // When the removal leaves exactly two users, the face-match row disappears as well.
            // For example, with rows [u0, u1, entry, u2], removing index 0 notifies removal at
            // data position 2 and then at 0, leaving [u1, u2].
            myNotifyItemRemoved(getHeaderItemCount() + bottleItemPosition);
            myNotifyItemRemoved(getHeaderItemCount() + position);
        } else {
            // Otherwise a single removal is notified at the mapped position.
            myNotifyItemRemoved(getHeaderItemCount() + getRealPosition(position));
        }
        // 移除的回调
        onRemove(data);
    }

    private int getRealPosition(int position) {
        // Maps an mData index to a data position: indices 0 and 1 are unchanged, and index 2
        // becomes 3 because of the face-match slot.
        if (position < bottleItemPosition) return position;
        else return position + 1;
    }

    @Override
    protected int getDataItemViewType(int position) {
        // Only data position 2 uses type 1; when there are two users or fewer, no position 2
        // exists.
        if (position == bottleItemPosition) {
            return 1;
        }

        return 0;
    }
}
