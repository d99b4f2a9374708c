/*
 * Shows up to three stores as vertical cards under a fixed title, with an optional link below
 * them. The view starts hidden, and setData rebuilds every child each time: it shows the view when
 * the list has items and hides it otherwise. Cards and the link open pages through JumpUtil. A
 * card's link is built from the same url plus the store id.
 */
package com.obnonex.vlog.me.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.image.ShapeImageView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.model.StoreVo;

import java.util.List;

public class StoreListView extends LinearLayout {

    public StoreListView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here. No custom attributes are read, and GONE keeps
     * the empty view from taking space before data arrives.
     */
    public StoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * removeAllViews runs before the empty check, so a null or empty list also clears cards left
     * from an earlier call. Only the first three entries are used: a list of five gives a title,
     * three cards and the link.
     */
    public void setData(List<StoreVo> list, String url) {
        removeAllViews();

        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        addTitle();

        int size = Math.min(3, list.size());
        for (int i = 0; i < size; i++) {
            StoreVo vo = list.get(i);
            addStore(vo, url);
        }
        addButton(url);
    }

    /**
     * Builds the full-width heading. The size is read in pixels from a dimension, so
     * COMPLEX_UNIT_PX stops it from being scaled a second time as sp.
     */
    private void addTitle() {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.x20);
        textView.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(R.drawable.wbg_line_160);
        // setCompoundDrawables draws with the drawable's current bounds, which are empty for a
        // freshly loaded drawable, so they are set to the intrinsic size. The same drawable object
        // is placed on both sides of the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, drawable, null);
        textView.setGravity(Gravity.CENTER);
        textView.setText("星途线下高端婚恋Club");
        textView.setTextColor(getResources().getColor(R.color.sy_w_text_dark));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x30));
        textView.getPaint().setFakeBoldText(true);
        addView(textView);
    }

    /**
     * The link is added only when url is non-empty and starts with "http". Cards need only a
     * non-empty url, so cards can be clickable without this link.
     */
    private void addButton(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.x32);
        textView.setLayoutParams(layoutParams);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.x12));

        // mutate gives this drawable its own state, so setTint does not recolour other users of
        // the same resource. The tint matches the text colour.
        Drawable drawable = getResources().getDrawable(R.drawable.sy_w_icon_arrow_right).mutate();
        int color = getResources().getColor(R.color.sy_w_text_dark);
        drawable.setTint(color);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setGravity(Gravity.CENTER);
        textView.setText("更多门店");
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x28));
        textView.setClickable(true);
        textView.setOnClickListener(v-> {
            JumpUtil.url(url);
        });
        addView(textView);
    }

    /**
     * Each card is a vertical LinearLayout holding a rounded, fixed-height image, then name,
     * address and phone rows, each added only when its field is non-empty. With urlFormat U and
     * store id 7 the card opens "U?id=7". An empty urlFormat leaves the card not clickable.
     */
    private void addStore(StoreVo vo, String urlFormat) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.x40);
        linearLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(urlFormat)) {
            String url = urlFormat + "?id=" + vo.getId();
            linearLayout.setClickable(true);
            linearLayout.setOnClickListener(v -> {
                JumpUtil.url(url);
            });
        }

        ShapeImageView imageView = new ShapeImageView.Builder(getContext()).setRadiusRes(R.dimen.x16).build();
        imageView.setBackgroundResource(R.drawable.sy_image_default);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.x320)));
        // CENTER_CROP scales the image to cover the full-width, fixed-height box and crops the
        // overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.display(imageView, vo.getImage());
        linearLayout.addView(imageView);

        if (!TextUtils.isEmpty(vo.getName())) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.x24);
            textView.setLayoutParams(lp);
            // Each text row is limited to one line, so long names do not push the card taller.
            textView.setSingleLine();
            textView.setText(vo.getName());
            textView.setTextColor(getResources().getColor(R.color.sy_w_text_dark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x32));
            linearLayout.addView(textView);
        }
        if (!TextUtils.isEmpty(vo.getAddress())) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.x16);
            textView.setLayoutParams(lp);
            textView.setSingleLine();
            textView.setText(vo.getAddress());
            textView.setTextColor(getResources().getColor(R.color.sy_w_text_hint));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x24));
            linearLayout.addView(textView);
        }
        if (!TextUtils.isEmpty(vo.getTel())) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.x4);
            textView.setLayoutParams(lp);
            textView.setSingleLine();
            // The number follows the fixed "电话" prefix with no separator.
            textView.setText("电话" + vo.getTel());
            textView.setTextColor(getResources().getColor(R.color.sy_w_text_hint));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x24));
            linearLayout.addView(textView);
        }

        addView(linearLayout);
    }
}
