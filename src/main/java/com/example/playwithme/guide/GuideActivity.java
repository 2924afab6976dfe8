/*
 * Shows a three-page swipe guide built from two parallel arrays, with each page coloured and
 * captioned by its position. Only the last page shows the start button. Tapping it records in
 * preferences that the guide has been seen, opens the login screen and closes the guide.
 */
package com.example.playwithme.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.login.LogingActivity;

/**
 * 首次启动的引导页，最后一页的按钮写下 first_pref/isFirstIn=false 并进入登录
 */
public class GuideActivity extends Activity {

    /**
     * Must have at least as many entries as TEXTS, since getCount uses TEXTS.length and each page
     * indexes both arrays by position.
     */
    private static final int[] COLORS = { 0xFFFFE0B2, 0xFFB3E5FC, 0xFFC8E6C9 };
    private static final String[] TEXTS = { "找个玩伴，就在身边", "玩什么、去哪玩，一看便知", "约上好友，一起玩乐" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TEXTS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key that instantiateItem returns, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getLayoutInflater().inflate(R.layout.item_guide_page, container, false);
                page.setBackgroundColor(COLORS[position]);
                ((TextView) page.findViewById(R.id.guide_text)).setText(TEXTS[position]);
                // With three texts this is position 2, the only page whose start button is shown
                // and wired to goHome.
                if (position == TEXTS.length - 1) {
                    View start = page.findViewById(R.id.guide_start);
                    start.setVisibility(View.VISIBLE);
                    start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goHome();
                        }
                    });
                }
                // The pager needs the page added to the container here and removed again in
                // destroyItem.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void goHome() {
        // SplashActivity 读取的首次启动标记
        getSharedPreferences("first_pref", MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).commit();
        // commit writes synchronously, so the flag is stored before login starts; finishing keeps
        // the back button from returning to the guide.
        startActivity(new Intent(this, LogingActivity.class));
        finish();
    }
}
