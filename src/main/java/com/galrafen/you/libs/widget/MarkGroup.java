/*
 * Builds a horizontal row of small badge views and hides the row when it has no children. Every
 * public setter except addTop first clears the row. It then adds badges chosen from its arguments,
 * using the two private getMarkChild overloads to build either a text-and-icon TextView or an
 * icon-only ImageView, sized from dimension resources read through getSize. A badge gets a left
 * margin of R.dimen.x10 only when a child already precedes it, so the first badge sits flush left.
 * Each setter ends by showing the row if it holds at least one child and setting it GONE
 * otherwise.
 */
package com.galrafen.you.libs.widget;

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

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.custom.Configs;

public class MarkGroup extends LinearLayout {

    public MarkGroup(Context context) {
        this(context, null);
    }

    public MarkGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Starts GONE so an empty row takes no layout space until a setter adds a badge.
        setVisibility(GONE);
    }

    /**
     * Builds a text badge. The text colour resource is also used to tint the optional icon, and an
     * iconId of 0 skips the icon entirely.
     */
    private TextView getMarkChild(String text, int textColorId, int iconId, int bgId) {
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(bgId);
        final int color = getResources().getColor(textColorId);
        textView.setText(text);
        // Size is given in raw pixels from a dimension resource, so the system does not apply sp
        // scaling a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSize(R.dimen.x20));
        textView.setTextColor(color);
        textView.getPaint().setFakeBoldText(true);
        final int textPadding;
        if (iconId != 0) {
            // mutate gives this drawable its own state, so the tint below does not change other
            // users of the same drawable resource.
            Drawable drawable = getResources().getDrawable(iconId).mutate();
            int s = getSize(R.dimen.x24);
            // Bounds must be set by hand because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws with whatever bounds the drawable already has.
            drawable.setBounds(0, 0, s, s);
            drawable.setTint(color);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        textView.setGravity(Gravity.CENTER);
        // The same x6 value serves as both the icon-to-text gap and the horizontal padding, and
        // the padding is applied even when there is no icon.
        textPadding = getSize(R.dimen.x6);
        textView.setCompoundDrawablePadding(textPadding);
        textView.setPadding(textPadding, 0, textPadding, 0);
        return textView;
    }

    /**
     * Builds an icon-only badge. A bgId of 0 makes setBackgroundResource clear the background,
     * which the super-VIP badge relies on.
     */
    private ImageView getMarkChild(int iconId, int bgId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final int padding = getSize(R.dimen.x4);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(bgId);
        imageView.setImageResource(iconId);
        return imageView;
    }

    /**
     * Fixed height of x32, with the width wrapping the text, for text badges.
     */
    private LayoutParams getMarkChildLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getSize(R.dimen.x32));
    }

    /**
     * Square x32 box for icon-only badges.
     */
    private LayoutParams getSquareMarkLayoutParams() {
        final int size = getSize(R.dimen.x32);
        return new LayoutParams(size, size);
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private int getSize(int sizeId) {
        return getResources().getDimensionPixelOffset(sizeId);
    }

    /**
     * 1：情感顾问，2：小红娘，其他类型只显示图标
     */
    private void addOfficialTag(int officialType) {
        // Type 1 or 2 yields a text label. Any other value, for example 3, yields null, which
        // TextUtils.isEmpty treats as empty, so that case gets the square icon-only badge instead.
        // Both branches use the same official icon and background.
        final String tag = officialType == 1 ? "情感顾问" : (officialType == 2 ? "小红娘" : null);
        if (TextUtils.isEmpty(tag)) {
            LayoutParams params = getSquareMarkLayoutParams();
            params.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
            addView(getMarkChild(R.drawable.sy_icon_mark_official, R.drawable.wbg_mark_group_svip), params);
        } else {
            LayoutParams params = getMarkChildLayoutParams();
            params.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
            addView(getMarkChild(tag, R.color.sy_w_main, R.drawable.sy_icon_mark_official, R.drawable.wbg_mark_group_svip), params);
        }
    }

    /**
     * 只带图标的小标签
     */
    public void setSmallValue(String onlineId, boolean superVip, boolean realName, boolean realPic) {
        removeAllViews();
        // A non-zero result replaces every other badge, so the VIP and identity flags are ignored
        // for official accounts.
        int officialType = Configs.isOfficialAccount(onlineId, true);
        if (officialType != 0) {
            addOfficialTag(officialType);
        } else {
            if (superVip) {
                // The super-VIP badge is x40 wide by x32 tall and has no background, because 0 is
                // passed as bgId.
                LayoutParams svipParams = new LayoutParams(getSize(R.dimen.x40), getSize(R.dimen.x32));
                svipParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(R.drawable.sy_icon_mark_svip, 0), svipParams);
            }
            // At most one identity badge is added. The combined picture-and-name badge wins when
            // both flags are true; otherwise the single-flag badge is used.
            if (realPic && realName) {
                LayoutParams realPicNameParams = getSquareMarkLayoutParams();
                realPicNameParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(R.drawable.sy_icon_mark_person_name, R.drawable.wbg_mark_group_np), realPicNameParams);
            } else if (realPic) {
                LayoutParams realPicParams = getSquareMarkLayoutParams();
                realPicParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(R.drawable.sy_icon_mark_person, R.drawable.wbg_mark_group_person), realPicParams);
            } else if (realName) {
                LayoutParams realNameParams = getSquareMarkLayoutParams();
                realNameParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(R.drawable.sy_icon_mark_name, R.drawable.wbg_mark_group_name), realNameParams);
            }
        }
        // When all flags are false and the account is not official, no child was added, so the row
        // collapses.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * 带文字的大标签
     */
    public void setValue(String onlineId, boolean superVip, boolean realName, boolean realPic) {
        removeAllViews();
        // Same selection order as setSmallValue, but identity badges are wide text badges with
        // white labels instead of square icons.
        int officialType = Configs.isOfficialAccount(onlineId, true);
        if (officialType != 0) {
            addOfficialTag(officialType);
        } else {
            if (superVip) {
                LayoutParams svipParams = new LayoutParams(getSize(R.dimen.x40), getSize(R.dimen.x32));
                svipParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(R.drawable.sy_icon_mark_svip, 0), svipParams);
            }
            // Example: realPic=true and realName=false skips this branch and adds only the picture
            // badge from the next branch.
            if (realPic && realName) {
                LayoutParams realPicNameParams = getMarkChildLayoutParams();
                final String tag = "真人实名";
                realPicNameParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(tag, android.R.color.white, R.drawable.sy_icon_mark_person_name, R.drawable.wbg_mark_group_np), realPicNameParams);
            } else if (realPic) {
                LayoutParams realPicParams = getMarkChildLayoutParams();
                final String tag = "人脸";
                realPicParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(tag, android.R.color.white, R.drawable.sy_icon_mark_person, R.drawable.wbg_mark_group_person), realPicParams);
            } else if (realName) {
                LayoutParams realNameParams = getMarkChildLayoutParams();
                final String tag = "实名";
                realNameParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
                addView(getMarkChild(tag, android.R.color.white, R.drawable.sy_icon_mark_name, R.drawable.wbg_mark_group_name), realNameParams);
            }
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * 超级会员
     */
    public void setSuperVip(boolean superVip) {
        removeAllViews();
        // When superVip is false, the row ends up empty and hidden.
        if (superVip) {
            LayoutParams svipParams = new LayoutParams(getSize(R.dimen.x40), getSize(R.dimen.x32));
            // The row was just cleared, so the margin here always works out to 0.
            svipParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
            addView(getMarkChild(R.drawable.sy_icon_mark_svip, 0), svipParams);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * 超级喜欢
     */
    public void setSuperLike() {
        removeAllViews();
        LayoutParams superLikeParams = getMarkChildLayoutParams();
        final String superLike = "超级喜欢你";
        // The row was just cleared, so this badge always gets a 0 margin and the row always ends
        // VISIBLE.
        superLikeParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
        addView(getMarkChild(superLike, android.R.color.white, R.drawable.sy_icon_mark_super_like, R.drawable.wbg_mark_super_like), superLikeParams);
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * 相互喜欢
     */
    public void setEachLike() {
        removeAllViews();
        LayoutParams eachLikeParams = getMarkChildLayoutParams();
        final String eachLike = "相互喜欢";
        eachLikeParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
        // An iconId of 0 makes getMarkChild skip the compound drawable, so this badge is text
        // only.
        addView(getMarkChild(eachLike, android.R.color.white, 0, R.drawable.wbg_mark_each_like), eachLikeParams);
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * 实名
     */
    public void setRealName(boolean realName) {
        removeAllViews();
        if (realName) {
            LayoutParams realNameParams = getMarkChildLayoutParams();
            final String tag = "实名";
            realNameParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
            addView(getMarkChild(tag, android.R.color.white, R.drawable.sy_icon_mark_name, R.drawable.wbg_mark_group_name), realNameParams);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void setOfficial(String onlineId) {
        removeAllViews();
        // Shows only the official badge. For an id that yields 0, the row is left empty and
        // hidden.
        int officialType = Configs.isOfficialAccount(onlineId, true);
        if (officialType != 0) {
            addOfficialTag(officialType);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Appends without clearing, so a top badge follows whatever an earlier setter added, with an
     * x10 gap if badges precede it. It reuses the super-like background. When top is false, only
     * the visibility is re-evaluated.
     */
    public void addTop(boolean top) {
        if (top) {
            LayoutParams topParams = getMarkChildLayoutParams();
            final String tag = "置顶";
            topParams.leftMargin = getChildCount() > 0 ? getSize(R.dimen.x10) : 0;
            addView(getMarkChild(tag, android.R.color.white, R.drawable.sy_icon_mark_top, R.drawable.wbg_mark_super_like), topParams);
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Empties the row and hides it in one call.
     */
    public void setVisibleGone() {
        removeAllViews();
        setVisibility(GONE);
    }
}
