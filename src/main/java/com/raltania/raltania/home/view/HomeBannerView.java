/*
 * Builds a header that pairs an auto-scrolling image carousel with a row of equal-width tabs. The
 * constructor inflates the layout, binds the three child views through ButterKnife and wires
 * carousel clicks. setData then stores both AdInfo lists, feeds the carousel one image address per
 * banner entry, and places each tab's icon, label and tap target inside a FrameLayout by absolute
 * margins. Both click handlers read the stored lists by position, so setData has to run before any
 * tap can resolve an entry.
 */
package com.raltania.raltania.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import net.raltania.R;

import unnamed.AdInfo;
import unnamed.AppRouter;
import unnamed.BannerImageLoader;
import unnamed.DensityUtil;
import unnamed.ResUtil;
import unnamed.ScreenUtil;

public class HomeBannerView extends LinearLayout {
    @BindView(R.id.homebanner)
    Banner homeBanner;
    @BindView(R.id.tabContainer)
    LinearLayout tabContainer;
    @BindView(R.id.tabview)
    FrameLayout tabView;
    private Context context;
    /**
     * Kept in fields so the click listeners can find the tapped entry; either may be null when
     * setData was given null.
     */
    private List<AdInfo> bannerItems, tabItems;
    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_banner, this);
        ButterKnife.bind(this,view);
        homeBanner.setImageLoader(new BannerImageLoader());
        homeBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The carousel position indexes bannerItems directly, which lines up only because
                // setData adds one image per entry in list order.
                AppRouter.open(bannerItems.get(position).getLink(), context);
            }
        });
    }

    /**
     * 设置Banner数据及标签数据
     * @param bannerItems banner
     * @param tabItems tab
     * banner 和 tab 如果不需要其中一个，可传null
     */
    public void setData(List<AdInfo> bannerItems, List<AdInfo> tabItems) {
        // Replacing or shrinking these lists after this call changes what a later tap opens, since
        // the handlers read them at tap time.
        this.bannerItems = bannerItems;
        this.tabItems = tabItems;
        // A null banner list gives an empty image list, and the carousel is still configured and
        // started with it.
        List<String> images = new ArrayList<>();
        if (bannerItems != null) {
            for (AdInfo img : bannerItems) {
                images.add(img.getCode());
            }
        }
        homeBanner.setImages(images);
        // Pages advance every 3000 ms.
        homeBanner.setDelayTime(3000);
        homeBanner.start();

        // With no tabs the whole strip is hidden, and this branch also keeps the width division
        // below from dividing by zero.
        if (tabItems == null || tabItems.size()==0) {
            tabContainer.setVisibility(GONE);
        } else {
            tabContainer.setVisibility(VISIBLE);
            // Clears tabs from an earlier setData call so repeated calls do not stack views.
            tabView.removeAllViews();
            // Each tab cell is 77 dp tall and the screen width divided by the tab count wide, and
            // ctop centres the icon, gap and text block vertically. For example, with four tabs on
            // a 1080 px screen at density 3 and font scale 1, w is 270, lh 231, iw 66, tabsec 36
            // and th 42, so ctop is (231-66-36-42)/2 = 43 px.
            int lh = DensityUtil.dpToPx(77);
            int w = ScreenUtil.getScreenWidth() / tabItems.size();
            int iw = DensityUtil.dpToPx(22);
            int th = DensityUtil.spToPx(14);
            int tabsec = DensityUtil.dpToPx(12);
            int ctop = (lh - iw - tabsec - th) / 2;
            for (int i = 0; i < tabItems.size(); i++) {
                AdInfo ai = tabItems.get(i);

                ImageView imageView = new ImageView(context);
                FrameLayout.LayoutParams imgl = new FrameLayout.LayoutParams(w,iw);
                // Tabs sit side by side only through their left margins of w * i. Integer division
                // of the width can leave a few pixels uncovered at the right edge.
                imgl.leftMargin = w * i;
                imgl.topMargin = ctop;
                imageView.setLayoutParams(imgl);
                tabView.addView(imageView);
                Picasso.get().load(ai.getCode()).into(imageView);

                TextView textView = new TextView(context);
                FrameLayout.LayoutParams txtl = new FrameLayout.LayoutParams(w,th);
                txtl.leftMargin = w * i;
                // The label starts below the icon, separated by the 12 dp gap.
                txtl.topMargin = ctop + iw + tabsec;
                textView.setLayoutParams(txtl);
                textView.setText(ai.getName());
                textView.setTextColor(ResUtil.getColor(R.color.lightBlackColor));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                tabView.addView(textView);

                // The transparent button covers the full cell and is added last, so it is drawn on
                // top and takes taps for the whole tab.
                Button button = new Button(context);
                FrameLayout.LayoutParams btnl = new FrameLayout.LayoutParams(w,lh);
                btnl.leftMargin = w * i;
                btnl.topMargin = 0;
                button.setLayoutParams(btnl);
                button.setBackgroundColor(ResUtil.getColor(R.color.transparent));
                tabView.addView(button);
                // The tab index is stored as the view id, so the single listener below can recover
                // which entry was tapped.
                button.setId(i);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        AdInfo ai = tabItems.get(id);
                        // An entry whose name contains this text opens an activity by intent
                        // action, and every other entry routes its link through AppRouter.
                        if (ai.getName().contains("拼购")) {
                            Intent intent = new Intent();
                            intent.setAction("com.raltania.HomePingouActivity");
                            context.startActivity(intent);
                        } else {
                            AppRouter.open(ai.getLink(), context);
                        }
                    }
                });
            }
        }
    }
}
