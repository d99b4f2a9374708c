/*
 * A tab button that inflates an icon, an SVGA animation view, a title and two badge views, then
 * fills them from XML attributes. Selection state drives everything else: `setSelected` swaps the
 * normal icon for either a selected icon or an SVGA asset, and recolors the title. The SVGA asset
 * is decoded only on the first selection, through the shared parser; later selections replay the
 * decoded animation. A click on an unselected tab only notifies the listener and does not change
 * selection itself. The constructor ends by hiding the badges and applying the initial selection.
 */
package com.galrafen.you.libs.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.ButtonClickUtil;

public class TabView extends FrameLayout {

    private ImageView tabIcon;
    private SVGAImageView svgaImageView;
    private TextView tabTitle;

    private TextView tabDot;
    private View tabDot2;

    /**
     * When true, any positive count shows only the plain dot view `tabDot2` instead of the
     * numbered badge.
     */
    private boolean showDot = false;

    private int icon;
    private int iconSelected;
    private String svgSelected;
    /**
     * Icon height in pixels, applied only when above 0; 0 keeps the height set by the layout.
     */
    private int iconSize;

    private int title;
    private int titleColor;
    private int titleSelectedColor;

    private boolean selected = false;

    /**
     * Starts false so that the constructor's first `setSelected` call always applies the icon and
     * title color, even when the value matches the default `selected`.
     */
    private boolean inited = false;

    // 0 = not loaded, 1 = loading, 2 = loaded
    private int svgLoaded = 0;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sy_layout_tab, this);
        this.tabIcon = findViewById(R.id.tabIcon);
        this.svgaImageView = findViewById(R.id.tabSVG);
        this.tabTitle = findViewById(R.id.tabTitle);
        this.tabDot = findViewById(R.id.tabDot);
        this.tabDot2 = findViewById(R.id.tabDot2);

        // -1 marks "no title size given"; only a positive size read from attributes is applied
        // below.
        int tabTitleSize = -1;
        if (attrs != null) {
            TypedArray attributes = null;
            try {
                if (defStyleAttr == 0) {
                    attributes = context.obtainStyledAttributes(attrs, R.styleable.TabView);
                } else {
                    attributes = context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyleAttr, 0);
                }
                this.icon = attributes.getResourceId(R.styleable.TabView_TabIcon, 0);
                this.iconSelected = attributes.getResourceId(R.styleable.TabView_TabIconSelected, 0);
                this.svgSelected = attributes.getString(R.styleable.TabView_TabSvgSelected);
                this.iconSize = attributes.getDimensionPixelSize(R.styleable.TabView_TabIconSize, 0);
                this.title = attributes.getResourceId(R.styleable.TabView_TabTitle, 0);
                this.titleColor = attributes.getColor(R.styleable.TabView_TabTitleColor, 0);
                this.titleSelectedColor = attributes.getColor(R.styleable.TabView_TabTitleSelectedColor, 0);
                this.showDot = attributes.getBoolean(R.styleable.TabView_TabShowDot, this.showDot);
                this.selected = attributes.getBoolean(R.styleable.TabView_TabSelected, this.selected);
                tabTitleSize = attributes.getDimensionPixelSize(R.styleable.TabView_TabTitleSize, -1);
            } catch (Exception e) {
                // keep the values read so far
            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }
        }

        // 透明度动画处理
        ButtonClickUtil.setAlphaChange(this);

        setClickable(true);
        // Clicks on an already selected tab are ignored, so the listener only hears about tabs
        // that are not selected.
        setOnClickListener(v -> {
            if (this.selected) {
                return;
            }
            if (this.tabClickListener != null) {
                this.tabClickListener.onTabClick(this);
            }
        });

        // Only the height of the existing layout params is changed; the width stays as the layout
        // defines it.
        if (this.iconSize > 0) {
            ViewGroup.LayoutParams lp = this.tabIcon.getLayoutParams();
            lp.height = this.iconSize;
        }

        // A title resource id of 0 means no title, so the title view is removed from the layout.
        this.tabTitle.setVisibility(this.title != 0 ? View.VISIBLE : View.GONE);
        if (this.title != 0) {
            this.tabTitle.setText(this.title);
        }
        if (tabTitleSize > 0) {
            this.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTitleSize);
        }

        // A count of 0 hides both badge views, so the tab starts with no badge.
        showDot(0);
        setSelected(this.selected);
    }

    /**
     * Example: with `showDot` false, 7 shows "7" and 150 shows "99+". With `showDot` true, any
     * positive count shows only the plain dot. A count of 0 or below hides both views.
     */
    public void showDot(int num) {
        if (num > 0) {
            if (this.showDot) {
                this.tabDot.setText("");
                this.tabDot.setVisibility(View.GONE);
                this.tabDot2.setVisibility(View.VISIBLE);
            } else {
                this.tabDot.setText(num > 0 ? (num > 99 ? "99+" : (num + "")) : "");
                this.tabDot.setVisibility(View.VISIBLE);
                this.tabDot2.setVisibility(View.GONE);
            }
        } else {
            this.tabDot.setVisibility(View.GONE);
            this.tabDot2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Once initialized, repeating the current state does nothing, so setting `true` on a
        // selected tab does not restart its animation.
        if (this.inited && this.selected == selected) {
            return;
        }

        this.inited = true;
        this.selected = selected;

        if (selected) {
            // With no SVGA asset name, the static selected icon is shown. Otherwise the icon is
            // made INVISIBLE rather than GONE, so it keeps its space while the animation plays.
            if (TextUtils.isEmpty(this.svgSelected)) {
                this.tabIcon.setImageResource(this.iconSelected);
                this.svgaImageView.setVisibility(View.GONE);
                this.tabIcon.setVisibility(View.VISIBLE);
            } else {
                this.tabIcon.setVisibility(View.INVISIBLE);
                this.svgaImageView.setVisibility(View.VISIBLE);

                loadSVG();
            }
        } else {
            // The animation is stopped before the unselected icon replaces it.
            if (this.svgaImageView.isAnimating()) {
                this.svgaImageView.stopAnimation();
            }
            this.tabIcon.setImageResource(this.icon);
            this.svgaImageView.setVisibility(View.GONE);
            this.tabIcon.setVisibility(View.VISIBLE);
        }

        this.tabTitle.setTextColor(this.selected ? this.titleSelectedColor : this.titleColor);
    }

    /**
     * Uses `svgLoaded` as a small state machine. In state 1 it returns, because a decode is
     * already running. In state 2 it restarts the cached animation from the beginning. In state 0
     * it starts decoding the asset named by `svgSelected`.
     */
    private void loadSVG() {
        if (this.svgLoaded == 1) {
            return;
        }
        if (this.svgLoaded == 2) {
            if (this.svgaImageView.isAnimating()) {
                this.svgaImageView.stopAnimation();
            }
            this.svgaImageView.startAnimation();
            return;
        }
        this.svgLoaded = 1;

        // On success the state becomes 2 and the drawable is set and started. On error the state
        // goes back to 0, so the next selection tries the decode again.
        SVGAParser.Companion.shareParser().decodeFromAssets(this.svgSelected, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgLoaded = 2;

                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                svgLoaded = 0;
            }
        }, null);
    }

    /**
     * Receives clicks only from unselected tabs; this field is null until `setTabClickListener` is
     * called.
     */
    private OnTabClickListener tabClickListener;

    public interface OnTabClickListener {
        void onTabClick(TabView view);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }
}
