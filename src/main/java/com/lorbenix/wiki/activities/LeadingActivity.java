/*
 * Shows a full-screen, title-less pager of two background images and opens the home screen when
 * the user drags on the last page without the pager settling. The page-change listener tracks
 * whether the latest drag went through a settling phase. initData builds one ImageView per
 * drawable before the adapter is set, and the adapter returns those same views by position.
 */
package com.lorbenix.wiki.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 */
public class LeadingActivity extends Activity {

    private ViewPager vp;
    private int[] bgIds = {R.drawable.leading_bg1, R.drawable.leading_bg2};
    private List<ImageView> list = new ArrayList<>();
    /**
     * False only between the start of a drag and the next settling or idle state.
     */
    private boolean misScrolled;
    /**
     * Set to true each time this activity is created; because it is static, other code can read it
     * without an instance.
     */
    public static boolean isFirstInto = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFirstInto = true;
        setContentView(R.layout.activity_lead);
        initView();
        initData();
    }

    private void initView() {

        vp = (ViewPager) findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Example with two pages: on page 1, a drag sets the flag to false. If the
                        // pager then returns to idle without settling, the test 1 == 2 - 1 holds
                        // and home opens. A drag that passes through SETTLING sets the flag back
                        // to true, so its idle is ignored.
                        if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !misScrolled) {
                            Navigator.navigatorToHome(LeadingActivity.this);
                            finish();
                        }
                        // Any idle sets the flag, so a later idle with no drag before it cannot
                        // navigate.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {

        for (int id : bgIds) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(id);
            list.add(iv);
        }
        vp.setAdapter(new VpAdapter());
    }

    class VpAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the same prebuilt view, which stays in list for reuse.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The prebuilt view for the position is inserted and also returned as the key object,
            // which is why isViewFromObject compares by identity.
            container.addView(list.get(position), 0);
            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }
}
