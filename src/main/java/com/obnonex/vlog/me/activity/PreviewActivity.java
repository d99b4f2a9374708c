/*
 * Opens a full-screen, swipeable image preview. Every static launcher wraps its input (one picked
 * image, one URL, a generic item, or a list of any of these) into a list of IPreviewVo and passes
 * it to the list form of preview3. That method packs the list, the start index and the title flag
 * into Intent extras. In onCreate the adapter is bound to the pager and the optional title
 * callback is registered before parse() reads the extras back and hands them to setData, so
 * setData always finds the adapter ready and the title can follow page changes.
 */
package com.obnonex.vlog.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.utils.image.ImageItem;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.adapter.PreviewAdapter;
import com.obnonex.vlog.me.model.IPreviewVo;
import com.obnonex.vlog.me.model.PreviewVo;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    protected PreviewAdapter previewAdapter;

    /**
     * Title-on is the default. It stays on unless the launching Intent carries showTitle=false.
     */
    private boolean showTitle = true;

    public static void preview(Context context, ImageItem item) {
        preview3(context, new PreviewVo(item));
    }

    public static void preview2(Context context, String url) {
        preview3(context, new PreviewVo(url));
    }

    /**
     * A single item always opens on page 0 with the "n/total" title hidden.
     */
    public static void preview3(Context context, IPreviewVo item) {
        List<IPreviewVo> list = new ArrayList<>();
        list.add(item);
        preview3(context, list, 0, false);
    }

    public static void preview(Context context, List<ImageItem> list, int index, boolean showTitle) {
        List<IPreviewVo> list2 = new ArrayList<>();
        for (ImageItem item : list) {
            list2.add(new PreviewVo(item));
        }
        preview3(context, list2, index, showTitle);
    }

    public static void preview2(Context context, List<String> list, int index, boolean showTitle) {
        List<IPreviewVo> list2 = new ArrayList<>();
        for (String item : list) {
            list2.add(new PreviewVo(item));
        }
        preview3(context, list2, index, showTitle);
    }

    /**
     * All other launchers end here, each with an ArrayList it built itself.
     */
    public static void preview3(Context context, List<? extends IPreviewVo> list, int index, boolean showTitle) {
        Intent intent = new Intent(context, PreviewActivity.class);
        // The cast selects the Serializable overload of putExtra. A caller passing a list that is
        // not an ArrayList gets a ClassCastException here. The elements must be serializable for
        // the extra to be written.
        intent.putExtra("list", (ArrayList) list);
        intent.putExtra("index", index);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_preview);

        super.setStatusMode(false);
        super.setNavigationBarColor(android.R.color.black);

        $TouchableButton(R.id.mBackButton).setOnClickListener(v -> onBackPressed());

        previewAdapter = new PreviewAdapter($ViewPager2(R.id.mViewPager));
        // Whatever the adapter reports through its callback closes the preview.
        previewAdapter.setCallback(this::finish);

        // The field's initial value is the fallback, so a missing extra keeps the title visible.
        showTitle = getIntent().getBooleanExtra("showTitle", showTitle);
        // Registered before parse() so that a page change caused by setData can also update the
        // title.
        if (showTitleIndex()) {
            $ViewPager2(R.id.mViewPager).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // The pager position is zero-based. For example, the second of five pages
                    // gives setTitle(2, 5) and shows "2/5".
                    setTitle(position + 1, previewAdapter.getItemCount());
                }
            });
        }
        OverScrollDecoratorHelper.setUpOverScroll($ViewPager2(R.id.mViewPager));

        parse();
    }

    protected void parse() {
        // An unchecked cast: the extra written by preview3 is read back as a list of IPreviewVo.
        List<IPreviewVo> list = (List<IPreviewVo>) getIntent().getSerializableExtra("list");
        int index = getIntent().getIntExtra("index", 0);
        setData(list, index);
    }

    protected void setData(List<IPreviewVo> list, int index) {
        previewAdapter.setData(list);
        // Passing false jumps straight to the start page without the smooth-scroll animation.
        $ViewPager2(R.id.mViewPager).setCurrentItem(index, false);
    }

    protected void setTitle(int pos, int total) {
        $TextView(R.id.mTitleView).setText(pos + "/" + total);
    }

    /**
     * A protected hook that decides whether the page counter is wired up. Here it simply mirrors
     * the Intent flag.
     */
    protected boolean showTitleIndex() {
        return showTitle;
    }

}
