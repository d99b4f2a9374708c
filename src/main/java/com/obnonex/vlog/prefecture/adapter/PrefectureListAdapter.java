/*
 * Lists the users of one category below a single header that describes that category.
 * PrefectureActivity sets the category before the first fetch. changeCategoryHeads later updates
 * its avatars in place, and convertHeader rebuilds the header from that shared object on every
 * bind. Each data row shows up to three photos, name, badges, age and province, and an about text.
 * A greeting button leads to chat, and tapping the row opens the profile for VIP users. A Glide
 * RecyclerViewPreloader fed by PreloadModelProvider loads photos for upcoming rows; its index math
 * assumes the one header added in the constructor.
 */
package com.obnonex.vlog.prefecture.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.prefecture.dialog.InfoTipDialog;
import com.obnonex.vlog.prefecture.model.CategoryVo;
import com.obnonex.vlog.prefecture.model.PrefectureUserVo;
import com.obnonex.vlog.register.activity.UserHeadActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrefectureListAdapter extends BaseQuickAdapter<PrefectureUserVo, BaseViewHolder> {

    /**
     * Null until setCategory is called; while it is null the header is hidden. Row taps by non-VIP
     * users read it as well.
     */
    private CategoryVo category;

    public PrefectureListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.prefecture_item_list_user);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);

        super.setHeaderFooterEmpty(false, false);
        super.addHeaderView(getItemView(R.layout.prefecture_item_list_header, recyclerView));
        super.setEmptyView(new SimpleEmptyView("暂无数据，试试下拉刷新", R.drawable.sy_empty_data));

        ViewPreloadSizeProvider sizeProvider = new ViewPreloadSizeProvider();
        PreloadModelProvider modelProvider = new PreloadModelProvider();
        // Glide preloads images for up to 10 items ahead of the scroll direction, using the models
        // from PreloadModelProvider.
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(mContext), modelProvider, sizeProvider, 10);
        recyclerView.addOnScrollListener(preloader);
    }

    public void setCategory(CategoryVo category) {
        this.category = category;
    }

    /**
     * Only the category object is changed and nothing is notified, so the new avatars appear the
     * next time the header is bound.
     */
    public void changeCategoryHeads(String head_pics) {
        if (category != null) {
            category.setUserHeads(head_pics);
        }
    }

    @Override
    protected void convertHeader(BaseViewHolder holder) {
        if (category == null){
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.$TextView(R.id.mAddTipView).setText(category.getContent());

        // The join button shows only when the category allows joining, is disabled once joined,
        // and gets no listener when hidden.
        holder.$View(R.id.mJoinButton).setVisibility(category.isShowJoin() ? View.VISIBLE : View.GONE);
        holder.$View(R.id.mJoinButton).setEnabled(!category.isJoined());
        holder.$TextView(R.id.mJoinButton).setText(category.isJoined() ? "已加入" : "我要加入");
        holder.$TouchableButton(R.id.mJoinButton).setOnClickListener(!category.isShowJoin() ? null: v -> {
            // Applying requires all three account checks to pass; if any one fails, a tip dialog
            // is shown instead of sending the request.
            if (UserHolder.get().isSignOnly()
                    && UserHolder.get().isRealPersonAuth()
                    && UserHolder.get().isRealNameAuth()) {
                // After the request succeeds the button is disabled, so the same bind cannot send
                // the application again.
                RequestUtil.joinArea(category.getId(), result -> {
                    holder.$TextView(R.id.mJoinButton).setText("我要加入");
                    holder.$View(R.id.mJoinButton).setEnabled(false);
                    ToastUtil.show("我们已收到你的申请");
                });
            }else {
                new InfoTipDialog(mContext, "才能申请加入专区").show();
            }
        });

        String[] headUrls = category.getUserHeads();
        // Only ImageView children are removed, leaving the layout's other children in place. The
        // loop walks backwards so each removal does not shift indices it has yet to visit.
        for (int i = holder.$LinearLayout(R.id.mHeaderLayout).getChildCount() - 1; i >= 0; i--) {
            if (holder.$LinearLayout(R.id.mHeaderLayout).getChildAt(i) instanceof ImageView){
                holder.$LinearLayout(R.id.mHeaderLayout).removeViewAt(i);
            }
        }
        if (headUrls != null && headUrls.length > 0) {
            int diam = AndroidUtil.getDimen(R.dimen.x80);
            int borderSize = AndroidUtil.getDimen(R.dimen.x2);
            int leftMargin = AndroidUtil.getDimen(R.dimen.m32);
            int borderColor = AndroidUtil.getColor(android.R.color.white);
            // Walking the array backwards while inserting at index 0 keeps array order ahead of
            // the other children. For [a, b, c]: c goes in, then b before it, then a, giving a, b,
            // c. Here too only a, the first, lacks a left margin.
            for (int i = headUrls.length - 1; i >= 0; i--) {
                String url = headUrls[i];
                ShapeImageView headImageView = new ShapeImageView.Builder(mContext)
                        .setShape(1)
                        .setBorder(borderSize, borderColor)
                        .build();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(diam, diam);
                if (i > 0) {
                    param.leftMargin = leftMargin;
                }
                // As in the category list, the placeholder follows the signed-in user's gender,
                // not that of anyone in the category.
                headImageView.setBackgroundResource(UserHolder.getDefaultAvatar(
                        UserHolder.get().getGender() == 2 ? 1 : 2));
                ImageUtil.display(headImageView, url);
                holder.$LinearLayout(R.id.mHeaderLayout).addView(headImageView, 0, param);
            }
        }
    }

    @Override
    protected void convertData(BaseViewHolder holder, PrefectureUserVo vo, int position, boolean select) {
        ShapeImageView mainView = (ShapeImageView) holder.$View(R.id.mHeadView1);

        // These flags record whether the second and third photo slots end up empty, which decides
        // the main photo's shape.
        boolean no2 = true, no3 = true;
        if (vo.getOtherPics() != null && vo.getOtherPics().size() > 0){
            no2 = false;
            holder.$ImageView(R.id.mHeadView2).setVisibility(View.VISIBLE);
            ImageUtil.display(holder.$ImageView(R.id.mHeadView2), vo.getOtherPics().get(0));
        }else {
            holder.$ImageView(R.id.mHeadView2).setVisibility(View.GONE);
            // Clearing the image stops a recycled holder from keeping the photo of the user it
            // showed before.
            holder.$ImageView(R.id.mHeadView2).setImageResource(0);
        }

        if (vo.getOtherPics() != null && vo.getOtherPics().size() > 1){
            no3 = false;
            holder.$ImageView(R.id.mHeadView3).setVisibility(View.VISIBLE);
            ImageUtil.display(holder.$ImageView(R.id.mHeadView3), vo.getOtherPics().get(1));
        }else {
            holder.$ImageView(R.id.mHeadView3).setVisibility(View.GONE);
            holder.$ImageView(R.id.mHeadView3).setImageResource(0);
        }

        // A user with only a main photo gets a square one; with any extra photo the ratio is
        // dropped and the height fixed to the x468 dimension.
        if (no2 && no3){
            mainView.setRatio(1, 1);
        }else {
            mainView.clearRatio();
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
            param.height = mContext.getResources().getDimensionPixelOffset(R.dimen.x468);
            mainView.setLayoutParams(param);
        }
        // Unlike the header, the big placeholder here follows the listed user's own gender.
        mainView.setBackgroundResource(UserHolder.getDefaultAvatarBig(vo.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView1), vo.getHead());

        holder.$TextView(R.id.mNameView).setText(vo.getNickname());
        holder.$MarkGroup(R.id.mMarkGroup).setValue(vo.getUid(), vo.isSVip(), vo.isAuthName(), vo.isAuthPerson());

        holder.$TextView(R.id.mAgesTv).setText(UserHolder.getAgeProvinceText(vo.getAge(), vo.getProvince()));

        if (TextUtils.isEmpty(vo.getAboutMe())){
            holder.$TextView(R.id.mContentView).setVisibility(View.GONE);
        }else {
            holder.$TextView(R.id.mContentView).setVisibility(View.VISIBLE);
            holder.$TextView(R.id.mContentView).setText(vo.getAboutMe());
        }

        holder.$TouchableButton(R.id.mHiButton).setOnClickListener(view -> {
            // Users without their own avatar are sent to set one before any chat is opened.
            if (!UserHolder.get().hasHead()){
                UserHeadActivity.start(UserHeadActivity.NextType.Nothing);
                return;
            }

            SessionHelper.startP2PSession(mContext, vo.getUid());
        });

        holder.itemView.setOnClickListener(v -> {
            if (ButtonClickUtil.isFastClick()) return;

            // VIP users open the listed user's home page; others go to the VIP flow, tagged with a
            // sub-type taken from the category.
            if (UserHolder.get().isBVip() || UserHolder.get().isSVip()){
                JumpUtil.home(vo.getUid());
            }else {
                VIPFrom from = VIPFrom.zone_00000000;
                from.setSubType(category.getVipFromType());
                VipUtil.auth(from);
            }

        });
    }

    class PreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

        @Override
        public List<String> getPreloadItems(int position) {
            // The header at position 0, an empty list or an out-of-range position yields no
            // models, so nothing is preloaded for it. Data positions follow the one header view.
            int index = position - 1;
            if (mData == null || mData.size() <= 0 || index < 0 || index >= mData.size()) return Collections.emptyList();

            PrefectureUserVo vo = mData.get(index);
            // The list is made only when needed: head first, then every other photo. A user with a
            // head and two other photos gives 3 urls, while no head and no other photos gives an
            // empty list.
            List<String> urls = null;
            if (!TextUtils.isEmpty(vo.getHead())){
                urls = new ArrayList<>();
                urls.add(vo.getHead());
            }
            if (vo.getOtherPics() != null && vo.getOtherPics().size() > 0){
                if (urls == null) urls = new ArrayList<>();
                for (String url:vo.getOtherPics()) {
                    urls.add(url);
                }
            }
            if (urls == null) return Collections.emptyList();

            return urls;
        }

        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(String item) {
            return Glide.with(mContext)
                    .load(item)
                    .centerCrop();
        }
    }

}
