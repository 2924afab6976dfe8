/*
 * A full-screen pager over an array of image URLs passed in the launching intent, opening at a
 * given index; tapping any image closes the activity. Each page is a plain ImageView, created when
 * the pager asks for it and removed when the pager destroys it.
 */
package com.example.playwithme.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.playwithme.R;
import com.example.playwithme.config.Constants;
import com.example.playwithme.utils.ImageLoadUtil;

/**
 * 大图浏览：IMAGES 为图片地址数组，IMAGE_POSITION 为起始位置，点击图片返回
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Runs before the adapter is set, so before any page calls load_img_big.
        ImageLoadUtil.init_imageLoader(this);
        // May be null when the extra is missing. getCount then returns 0 and the pager shows
        // nothing.
        final String[] images = getIntent().getStringArrayExtra(Constants.Extra.IMAGES);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the view itself, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoadUtil.load_img_big(images[position], imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The pager expects instantiateItem to add the page to the container itself.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A missing extra starts at 0. ViewPager clamps an index past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra(Constants.Extra.IMAGE_POSITION, 0));
    }
}
