/*
 * Shows the blocked-user list in a vertical RecyclerView with an empty-state view and a
 * fixed-height footer spacer. Each row shows the avatar, name and age/province text. The delete
 * button is handed to a caller-supplied callback, and tapping the row itself only shows a toast.
 */
package com.obnonex.vlog.me.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.empty.SimpleEmptyView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.BlackUserVo;

public class BlackListAdapter extends BaseQuickAdapter<BlackUserVo, BaseViewHolder> {

    private OnCallback callback;

    public BlackListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.me_item_black_user);

        setEmptyView(new SimpleEmptyView("暂无内容", R.drawable.sy_empty_black));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(this);

        // A zero-width view used only as bottom spacing after the last row.
        View view = new View(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x46)));
        addFooterView(view);
    }

    @Override
    protected void convertData(BaseViewHolder helper, BlackUserVo item, int position, boolean isSelected) {
        // The gender-based default avatar is set as the background, so it shows behind or in place
        // of the loaded head image.
        helper.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
        ImageUtil.display(helper.$ImageView(R.id.mHeadView), item.getHead());

        helper.$TextView(R.id.mNameView).setText(item.getNickname());
        helper.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(item.getAge(), item.getProvince()));

        // Removal is left to the callback holder; without a callback the tap does nothing.
        helper.$TouchableButton(R.id.mDeleteButton).setOnClickListener((v) -> {
            if (callback != null) {
                callback.onDelete(item);
            }
        });

        helper.itemView.setOnClickListener((v) -> {
            ToastUtil.show("对方已被拉黑无法查看");
        });
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    public interface OnCallback {
        void onDelete(BlackUserVo user);
    }
}
