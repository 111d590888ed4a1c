/*
 * Shows a tabbed history screen: a ViewPager whose adapter creates one FragmentHistory per entry
 * of a string array, with a PagerSlidingTabStrip bound to it for the tab titles. The tab strip's
 * text size, indicator height and colors are computed from resources and applied in onCreate. A
 * custom action bar shows the title and a back icon that closes the activity.
 */
package com.ixleren.theseoulawards.Setting;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.R;

public class ActivityHistory extends BaseActivity {

    private PagerSlidingTabStrip tabSlidingStrip = null;
    private PagerAdapter adapter = null;
    private ViewPager pagerView = null;
    private Drawable oldBackground = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        tabSlidingStrip = (PagerSlidingTabStrip) findViewById(R.id.tabSlidingStrip);
        pagerView = (ViewPager) findViewById(R.id.pagerView);

        adapter = new PagerAdapter(getSupportFragmentManager());
        pagerView.setAdapter(adapter);
        tabSlidingStrip.setShouldExpand(true);
        // The adapter is set on the pager first so the strip can take the page count and titles
        // from it.
        tabSlidingStrip.setViewPager(pagerView);

        // get the density of current device to calculate the px
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both sizes are converted from sp, so they follow the user's font scale; with a scaled
        // density of 2.0, 13sp gives 26px and the 3sp indicator gives 6px, truncated by the int
        // cast.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                13, dm);
        int indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 3, dm);

        setActivityTitle(getString(R.string.activity_title_history));

        int colorText = ContextCompat.getColor(this, R.color.sliding_strip_text);
        int colorUnselectedText = ContextCompat.getColor(this, R.color.sliding_strip_unselected_text);
        int colorBackground = ContextCompat.getColor(this, R.color.sliding_strip_background);
        int colorIndicator = ContextCompat.getColor(this, R.color.sliding_strip_indicator);
        int colorUnderLine = ContextCompat.getColor(this, R.color.sliding_strip_underline);
        int colorDivider = ContextCompat.getColor(this, R.color.sliding_strip_divider);

        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setIndicatorColor(colorIndicator);
        tabSlidingStrip.setUnderlineColor(colorUnderLine);
        tabSlidingStrip.setTextColor(colorText);
        tabSlidingStrip.setUnselectedTextColor(colorUnselectedText);
        tabSlidingStrip.setBackgroundColor(colorBackground);
        tabSlidingStrip.setDividerColor(colorDivider);

        if (savedInstanceState != null) {
            oldBackground = null;
        }
    }

    /**
     * Unlike a plain custom title, this also sets elevation to 0 so the action bar casts no shadow
     * over the tab strip directly below it.
     */
    public void setActivityTitle(String title){
        int color;

        ActionBar.LayoutParams params = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate( R.layout.actionbar_title, null );

        TextView txtActionbarTitle = (TextView) actionbar.findViewById( R.id.txtActionbarTitle );
        LinearLayout btnActionbarHome = (LinearLayout) actionbar.findViewById( R.id.btnActionbarHome );
        View btnActionbarHome01 = actionbar.findViewById( R.id.btnActionbarHome01 );

        txtActionbarTitle.setText( title );
        btnActionbarHome.setVisibility( View.VISIBLE );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            color = getResources().getColor( R.color.title_text, getTheme() );
        }else{
            color = getResources().getColor( R.color.title_text );
        }

        btnActionbarHome01.setBackgroundResource( R.mipmap.top_icon_back);

        getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        txtActionbarTitle.setTextColor(color);

        BitmapDrawable background = new BitmapDrawable( getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));

        getSupportActionBar().setDisplayShowTitleEnabled( true );
        getSupportActionBar().setElevation( 0.0f );
        getSupportActionBar().setBackgroundDrawable( background );
        getSupportActionBar().setCustomView(actionbar, params);
        Toolbar parent = (Toolbar) actionbar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Declared as an inner class so it can call getResources; the number of tabs equals the length
     * of array_history_tab.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private String TITLES[] = null;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            TITLES = getResources().getStringArray(R.array.array_history_tab);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must lie within the title array, which holds since getCount returns its
            // length.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager needs a fragment for a position that the fragment manager
            // does not hold yet.
            return FragmentHistory.newInstance(position);
        }

        /**
         * Both destroyItem overloads skip the superclass call, so pages scrolled away are never
         * detached and their fragments stay attached for the life of the adapter.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

}
