/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent, starting at
 * a given page and closing on a tap. onCreate reads the "imgs" list and the "originPage" index and
 * hands the list to PhotoPagerAdapter, which builds one zoomable PhotoView per page and loads it
 * with Picasso. A page listener keeps a "current/total" counter in step with the selected page.
 */
package com.peldatro.base.view.photoview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.raltania.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private List<String> imageUrls;
    private TextView pageCounter;
    private int originPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_activity);
        // Zero-based start page, 0 when the extra is absent. The intent must carry the "imgs"
        // string list, because the counter line below calls size() on it.
        originPage = getIntent().getIntExtra("originPage",0);
        imageUrls = getIntent().getStringArrayListExtra("imgs");
        viewPager = findViewById(R.id.viewPager);
        pageCounter = findViewById(R.id.tv_num);
        // The counter is one-based: originPage 2 with five URLs reads "3/5".
        pageCounter.setText((originPage+1)+"/"+imageUrls.size());
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this,imageUrls);
        viewPager.setAdapter(adapter);
        // The page listener is attached only after this jump, so the start page's counter text
        // comes from the line above rather than from onPageSelected.
        viewPager.setCurrentItem(originPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }
            @Override
            public void onPageSelected(int i) {
                pageCounter.setText((i+1)+"/"+imageUrls.size());
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * Pages are built on demand from the shared URL list. Each object returned by instantiateItem
     * is the PhotoView itself, so isViewFromObject compares by identity and destroyItem can cast
     * it straight back to a View.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        AppCompatActivity activity;
        List<String> images;

        public PhotoPagerAdapter(AppCompatActivity activity, List<String> images){
            this.activity = activity;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = images.get(position);
            PhotoView view = new PhotoView(activity);
            Picasso.get().load(url).into(view);
            container.addView(view);

            // tapping the photo closes the viewer
            view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    activity.finish();
                }
            });
            // Both listeners finish the activity, so either touch path dismisses the gallery.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
