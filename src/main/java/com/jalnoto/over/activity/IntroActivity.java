/*
 * Runs a three-slide onboarding pager with an indicator row, a skip button and a next button.
 * onCreate first sends a user with a stored id to MainActivity or UpdateActivity, depending on
 * whether role and city are set. It then builds the pager. Page selection rebuilds the indicator
 * row through updateDots. Skipping, or pressing next on the last slide, calls finishIntro, which
 * writes the launch flag and opens EnterMobileNumber_Activity.
 */
package com.jalnoto.over.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.over.user.R;

import java.util.ArrayList;

import common.AppPrefs;
import session.FcmHelper;
import androidx.appcompat.app.AppCompatActivity;

public class IntroActivity extends AppCompatActivity {

    public TextView[] dots;
    /**
     * Slide layout ids. The length sets the adapter count, the number of indicators and the bound
     * for the next button.
     */
    public int[] layouts;
    public TextView skipButton;
    public ImageView nextButton;
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public FcmHelper sessionManager;
    public Context context;






    /**
     * Writes true to "IsFirstTimeLaunch" through the helper's editor, and commit persists it
     * synchronously before the next screen starts. The other routes call setFirstTimeLaunch(false)
     * instead.
     */
    public static void finishIntro(IntroActivity activity) {
        FcmHelper helper = activity.sessionManager;
        helper.editor.putBoolean("IsFirstTimeLaunch", true);
        helper.editor.commit();
        activity.startActivity(new Intent(activity, EnterMobileNumber_Activity.class));
        activity.finish();
    }

    /**
     * Only onPageSelected acts, redrawing the indicators for the newly shown page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            int length = layouts.length;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds every indicator on each call. All of them take colorsInactive[currentPage], then
     * the current one takes colorsActive[currentPage]. Both colour arrays are indexed by page, so
     * they need at least layouts.length entries. For example, on page 1 three "_" views are
     * coloured colorsInactive[1], and dots[1] is recoloured colorsActive[1].
     */
    public final void updateDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText("_");
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dots[i].setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "fonts/QuicksandMedium.ttf"));
            dotsLayout.addView(dots[i]);
        }

        // The guard keeps an empty layouts array from indexing dots.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the current page index plus an offset; getItem(+1) is the index of the next slide.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        sessionManager = new FcmHelper(this);
        context = this;
        // A non-blank stored user id marks a returning user. Role and city both non-blank lead to
        // MainActivity, and anything else leads to UpdateActivity. Both get an empty fragment_name
        // and skip the slides.
        if (AppPrefs.getUserId(this).trim().length() != 0) {
            Intent intent;
            if (
                    AppPrefs.getRole(context).trim().length() != 0
                            && AppPrefs.getCity(context).trim().length() != 0
            ) {
                sessionManager.setFirstTimeLaunch(false);
                intent = new Intent(IntroActivity.this, MainActivity.class);
                intent.putExtra("fragment_name", "");
            } else {


                sessionManager.setFirstTimeLaunch(false);
                intent = new Intent(IntroActivity.this, UpdateActivity.class);

                intent.putExtra("fragment_name", "");
            }
            startActivity(intent);
            finish();
        }

        // These flags let content draw behind the status bar, which changeStatusBarColor then
        // makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton = (Button) findViewById(R.id.btn_skip);
        skipButton
                .setTypeface(Typeface.createFromAsset(context.getAssets(),
                        "fonts/QuicksandMedium.ttf"));
        nextButton = (ImageView) findViewById(R.id.btn_next);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3};

        // adding bottom dots
        updateDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro(IntroActivity.this);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                // On the last slide (index 2), getItem(+1) gives 3, which is not below 3, so
                // finishIntro runs instead of a page change.
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    finishIntro(IntroActivity.this);
                }
            }
        });
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color:
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Inflates each slide on demand into the container and returns the view itself as the page
     * key. Identity comparison then matches the key to its view, and destroyItem removes that
     * view.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(IntroActivity.this).inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
