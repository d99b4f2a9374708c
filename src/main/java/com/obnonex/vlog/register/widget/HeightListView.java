/*
 * A height picker listing 150 to 200 cm as cells grouped by decade, each group headed by a title
 * such as "160cm". getTop160 gives the position of that header.
 */
package com.obnonex.vlog.register.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obnonex.vlog.R;

import i.farmer.widget.FlowLayout;

public class HeightListView extends AbstractTitleListView {

    public HeightListView(Context context) {
        this(context, null);
    }

    public HeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        FlowLayout flowLayout=null;
        for (int i=150;i<=200;i++){
            int group=getHeightGroup(i);
            // A new title and FlowLayout start whenever the decade changes, and the decade is kept
            // as the FlowLayout's tag. For example, 157 maps to 150, 160 opens the 160cm group,
            // and 200 ends up alone in a 200cm group.
            if(flowLayout==null ||
                    ((Integer)flowLayout.getTag()).intValue()!=group){
                addTitleView(group+"cm");
                flowLayout=getFlowLayout();
                flowLayout.setTag(group);
                addView(flowLayout);
            }
            flowLayout.addView(getCellView(i+""));
        }
    }

    private int getHeightGroup(int height){
        return  height / 10 * 10;
    }

    /**
     * Finds the title TextView tagged "160cm" and returns its top minus x32 pixels. It returns 0
     * if no such title exists or on any exception.
     */
    public int getTop160(){
        try{
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if(child instanceof TextView){
                    if("160cm".equals(child.getTag())){
                        return child.getTop() - getSize(R.dimen.x32);
                    }
                }
            }
        }catch (Exception e){}
        return 0;
    }
}
