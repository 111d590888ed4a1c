/*
 * Builds the news section as a ViewPager of FragmentChiledView tabs, one for each entry of the
 * array_news_tab resource, with a PagerSlidingTabStrip showing the titles. It first reads a
 * pending URL from GlobalApplication and passes it through the FragmentChiledView constructor,
 * which stores it in that class's static field; each tab checks that field when it loads. About
 * 100 ms later it selects the pending tab position held by the application and clears both pending
 * values.
 */
package com.ixleren.theseoulawards.News;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixleren.theseoulawards.Application.GlobalApplication;
import com.ixleren.theseoulawards.R;

public class FragmentNews extends Fragment{
    /**
     * The titles come from the same string array that sets the page count, so the number of tabs
     * and the titles stay in step; each page is a new FragmentChiledView from newInstance, with
     * its position as argument.
     */
    public class PagerAdapter extends FragmentPagerAdapter{
        private String[] TITLES = null;

        public PagerAdapter(FragmentManager fm) {
            super(fm);

            TITLES = getResources().getStringArray(R.array.array_news_tab);
        }

        @Override
        public CharSequence getPageTitle(int position){
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet.
            return FragmentChiledView.newInstance(position);
        }
    }

    FragmentChiledView[] fragmentChiledViews = null;
    private PagerSlidingTabStrip tabSlidingStrip = null;
    private PagerAdapter adapter = null;
    private ViewPager pagerView = null;
    private Drawable oldBackground = null;
    private String STR_URL = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return  inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fragmentChiledViews = new FragmentChiledView[getResources().getStringArray(R.array.array_news_tab).length];
        STR_URL = ((GlobalApplication)getActivity().getApplication()).getNewUrl();

        // Building these instances is what hands STR_URL to every tab, because the constructor
        // writes the shared static field; the pager builds its own instances through newInstance.
        for(int i = 0;i < getResources().getStringArray(R.array.array_news_tab).length; i++){
            fragmentChiledViews[i] = new FragmentChiledView(STR_URL);
        }

        tabSlidingStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabSlidingStrip);
        pagerView = (ViewPager) getView().findViewById(R.id.pagerView);

        // The child fragment manager makes the tab fragments belong to this fragment.
        adapter = new PagerAdapter(getChildFragmentManager());
        pagerView.setAdapter(adapter);

        tabSlidingStrip.setShouldExpand(true);
        tabSlidingStrip.setViewPager(pagerView);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Sizes are given in sp and converted to pixels: at a scaled density of 3.0, 13 sp gives
        // 39 px text and 3 sp gives a 9 px indicator.
        int txtSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight = (int)TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_SP, 3, dm);
        int colorText = ContextCompat.getColor(getActivity(), R.color.sliding_strip_text);
        int colorUnselectedText = ContextCompat.getColor(getActivity(), R.color.sliding_strip_unselected_text);
        int colorBackground = ContextCompat.getColor(getActivity(), R.color.sliding_strip_background);
        int colorIndicator = ContextCompat.getColor(getActivity(), R.color.sliding_strip_indicator);
        int colorUnderLine = ContextCompat.getColor(getActivity(), R.color.sliding_strip_underline);
        int colorDivider =  ContextCompat.getColor(getActivity(), R.color.sliding_strip_divider);

        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setIndicatorColor(colorIndicator);
        tabSlidingStrip.setUnderlineColor(colorUnderLine);
        tabSlidingStrip.setTextColor(colorText);
        tabSlidingStrip.setUnselectedTextColor(colorUnselectedText);
        tabSlidingStrip.setBackgroundColor(colorBackground);
        tabSlidingStrip.setDividerColor(colorDivider);

        pagerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left before the delay ran out: nothing to move.
                if (getActivity() == null) return;
                // Selects the tab requested through the application, then resets the position to 0
                // and the URL to null, so a later read of those application values gets the
                // defaults.
                pagerView.setCurrentItem(((GlobalApplication)getActivity().getApplication()).getNewPosition());
                ((GlobalApplication)getActivity().getApplication()).setNewPosition(0);
                ((GlobalApplication)getActivity().getApplication()).setNewUrl(null);
            }
        }, 100);

        if (savedInstanceState != null) {
            oldBackground = null;
        }
    }
}
