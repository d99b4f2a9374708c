/*
 * Renders a story's detail as a header above a list of replies. The header stays hidden until
 * setDetailData stores a StoryDetailVo, which is only read on the header's next bind. The header's
 * reply button opens a ReplyDialog built on first use. Sent text is posted with the story id, and
 * the returned reply is inserted first in the list. release destroys the shared dialog.
 */
package com.obnonex.vlog.story.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.activity.PreviewActivity;
import com.obnonex.vlog.story.dialog.ReplyDialog;
import com.obnonex.vlog.story.model.StoryContentVo;
import com.obnonex.vlog.story.model.StoryDetailVo;

public class StoryDetailAdapter extends BaseQuickAdapter<StoryContentVo, BaseViewHolder> {

    private StoryDetailVo detailVo = null;
    private ReplyDialog replyDialog = null;

    public StoryDetailAdapter(RecyclerView rv) {
        super(rv, R.layout.story_item_detail_content);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(this);
        addHeaderView(getItemView(R.layout.story_item_detail_header, rv));
    }

    public void setDetailData(StoryDetailVo detailVo) {
        this.detailVo = detailVo;
    }

    @Override
    protected void convertData(BaseViewHolder vh, StoryContentVo data, int position, boolean payload) {
        // The gender-based default avatar is set as the background, so it stays visible behind the
        // head image loaded on top of it.
        vh.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(data.getGender()));
        ImageUtil.display(vh.$ImageView(R.id.mHeadView), data.getHead());
        vh.$TextView(R.id.mNameView).setText(data.getNickname());
        vh.$TextView(R.id.mAgeCityView).setText(UserHolder.getAgeProvinceText(data.getAge(), data.getProvince()));
        vh.$TextView(R.id.mContentView).setText(data.getContent());
    }

    @Override
    protected void convertHeader(BaseViewHolder vh) {
        // Without detail data the header collapses and nothing is bound, since the image callback
        // and every text read detailVo.
        if (detailVo == null) {
            vh.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset because the same header holder may have been hidden by an earlier
        // bind.
        vh.itemView.setVisibility(View.VISIBLE);
        CarouselRecyclerView images = (CarouselRecyclerView) vh.$View(R.id.mImagesView);
        images.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // indexOf compares by identity because StoryImageVo does not override equals, so the
        // tapped item is found only if the carousel hands back instances from detailVo's own list.
        images.setCallback(item -> PreviewActivity.preview3(mContext, detailVo.getImages(), detailVo.getImages().indexOf(item), false));
        images.setData(detailVo.getImages());
        vh.$TextView(R.id.mSpeedView).setText("我们" + detailVo.getSpeed());
        vh.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(detailVo.getGender()));
        ImageUtil.display(vh.$ImageView(R.id.mHeadView), detailVo.getHead());
        vh.$TextView(R.id.mCreatedView).setText(detailVo.getCreate());
        vh.$TextView(R.id.mNameView).setText(detailVo.getNickname());
        vh.$TextView(R.id.mAgeCityView).setText(UserHolder.getAgeProvinceText(detailVo.getAge(), detailVo.getProvince()));
        vh.$TextView(R.id.mContentView).setText(detailVo.getContent());
        vh.$TextView(R.id.mCountView).setText("他们的爱情已收到" + detailVo.getCount() + "份祝福");
        // The lower block shows the current user held by UserHolder, falling back to empty text
        // and age 0 when a value is absent.
        vh.$ImageView(R.id.mSelfHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(UserHolder.get().getGender()));
        ImageUtil.display(vh.$ImageView(R.id.mSelfHeadView), UserHolder.get().getValue("head_url", ""));
        vh.$TextView(R.id.mSelfNameView).setText(UserHolder.get().getValue("nickname", ""));
        vh.$TextView(R.id.mSelfAgeCityView).setText(UserHolder.getAgeProvinceText(UserHolder.get().getValue("age", 0), UserHolder.get().getValue("province", "")));
        vh.$TouchableButton(R.id.mReplyButton).setOnClickListener(v -> showReplyDialog());
    }

    public void showReplyDialog() {
        // Does nothing before detail data arrives, because submit needs the story id.
        if (detailVo == null) return;
        // Built once with a 1000-character limit and reused for every later show.
        if (replyDialog == null) {
            replyDialog = new ReplyDialog(mContext, "送出你的祝福...", 1000, this::submit);
        }
        replyDialog.show();
    }

    public void release() {
        if (replyDialog != null) {
            replyDialog.onDestroy();
            replyDialog = null;
        }
    }

    private void submit(String value) {
        // Story id and text are passed as alternating key and value arguments. Only success is
        // handled here, so after a failure the dialog stays open.
        HttpRequest.post("v2/love_story/rated", new SimpleSubscriber<JSONObject>(true) {
            @Override
            protected void onSuccess(JSONObject jsonArray, String msg) {
                super.onSuccess(jsonArray, msg);
                StoryContentVo storyContentVo = JSONUtil.getObject(jsonArray, StoryContentVo.class);
                // Index 0 puts the new reply first; for example, a list of 3 replies becomes 4
                // with the posted one on top.
                addData(0, storyContentVo);
                if (replyDialog != null) {
                    replyDialog.dismiss();
                }
            }
        }, "id", detailVo.getId(), "content", value);
    }
}
