/*
 * Draws a horizontally scrolling strip of promotion time cells, each a fifth of the screen wide,
 * and reports taps to an OnTimeClickListener. setData rebuilds every cell from a list and selects
 * the given index. selectItem moves the highlight from selectedPosition to the new cell and, when
 * there are more than five cells, scrolls so the selection stays in view. A tap calls selectItem
 * before the listener, so the highlight moves even if no listener is set.
 */
package com.raltania.raltania.home.pingou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.raltania.R;

import unnamed.DensityUtil;
import unnamed.PromotionTime;
import unnamed.ResUtil;
import unnamed.ScreenUtil;

/**
 * 本地拼购时间item
 */

public class PingouTimeItem extends LinearLayout {

    public interface OnTimeClickListener {
        void onTimeClick(int index);
    }

    @BindView(R.id.mainView)
    LinearLayout mainView;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;

    private OnTimeClickListener listener;
    private List<PromotionTime> timeItems;
    private List<View> timeViews = new ArrayList<>();
    /**
     * Index into timeViews of the highlighted cell, or -1 when no cell is highlighted.
     */
    private int selectedPosition; // 当前选中位置
    /**
     * Computed once in the constructor; every cell width and scroll offset uses it.
     */
    private int itemWidth;

    private Context context;

    public OnTimeClickListener getListener() {
        return listener;
    }

    public void setListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    public PingouTimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates pingou_time into this view itself and binds mainView and scrollView from it.
        ButterKnife.bind(LayoutInflater.from(this.context).inflate(R.layout.pingou_time,this));
        selectedPosition = -1;
        itemWidth = ScreenUtil.getScreenWidth() / 5;
    }

    public void setData(List<PromotionTime> timeList, int selectedIndex) {
        timeItems = timeList;

        mainView.removeAllViews();
        timeViews.clear();
        // 旧的选中位置指向已移除的视图
        selectedPosition = -1;
        for (int i = 0; i < timeList.size(); i++) {
            View cellView = LayoutInflater.from(context).inflate(R.layout.pingou_time_item,mainView,false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, DensityUtil.dpToPx(47.0F));
            // Cells sit side by side in the LinearLayout. On a 1080 px screen itemWidth is 216,
            // so cell 3 starts at 648.
            cellView.setLayoutParams(lp);

            mainView.addView(cellView);

            // The cell's index is stored as its tag and read back on tap, both to highlight the
            // cell and to report it to the listener.
            cellView.setTag(i);
            cellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem((int)view.getTag());
                    if (listener != null) {
                        listener.onTimeClick((int)view.getTag());
                    }
                }
            });

            ((TextView)cellView.findViewById(R.id.timeText)).setText(timeList.get(i).getTimeDes());
            ((TextView)cellView.findViewById(R.id.stateText)).setText(timeList.get(i).getDayDes());

            timeViews.add(cellView);
        }

        // A negative selectedIndex leaves every cell unhighlighted.
        selectItem(selectedIndex);
    }

    /**
     * Returns without changes for a negative index or an empty strip; otherwise index must be
     * below the cell count.
     */
    public void selectItem(int index) {
        if (timeViews.size() == 0 || index < 0) {
            return;
        }

        if (selectedPosition >= 0) {
            View cellView = timeViews.get(selectedPosition);
            TextView timeView = cellView.findViewById(R.id.timeText);
            timeView.setTextColor(ResUtil.getColor(R.color.blackColor));
            timeView.setBackgroundResource(R.color.transparent);
            TextView stateView = cellView.findViewById(R.id.stateText);
            stateView.setTextColor(ResUtil.getColor(R.color.lightGrayColor));
        }
        View cellView = timeViews.get(index);
        TextView timeView = cellView.findViewById(R.id.timeText);
        timeView.setTextColor(ResUtil.getColor(R.color.whiteColor));
        timeView.setBackgroundResource(R.drawable.home_pingou_timebg_shape);
        TextView stateView = cellView.findViewById(R.id.stateText);
        stateView.setTextColor(ResUtil.getColor(R.color.greenColor));

        // 处理内容滚动位置
        if (timeViews.size() > 5) {
            // Example with 8 cells and itemWidth 216: index 1 gives 0; index 4 gives 2 (x 432,
            // cells 2 to 6 shown with 4 in the middle); index 6 gives 3 (x 648, the last five
            // cells). Five or fewer cells never scroll.
            int scrollIndex = 0;
            if (index < 3) {
                scrollIndex = 0;
            }
            else if (index >= timeViews.size() - 3) {
                scrollIndex = timeViews.size() - 5;
            }
            else {
                scrollIndex = index - 2;
            }
            // Posted, so new cells are laid out first; scrollTo clamps to the strip's laid-out width.
            final int scrollX = scrollIndex * itemWidth;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollX, 0);
                }
            });
        }

        selectedPosition = index;
    }
}
