/*
 * Builds the charge tab. onCreateView inflates the layout, and onActivityCreated, once that view
 * exists, finds the tab strip and the pager, gives the pager a PagerAdapter on the child fragment
 * manager, links the strip to the pager and styles it. The adapter takes its page count and titles
 * from array_charge_tab. It creates FragmentChargeFree for page 0 and FragmentChargePay for every
 * other page, passing each its position.
 */
package com.ixleren.theseoulawards.Charge;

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
import com.ixleren.theseoulawards.R;

/**
 * Charge tab: the free page and the pay page under a sliding tab strip. The pages are child
 * fragments, so their getParentFragment() is this fragment.
 */
public class FragmentCharge extends Fragment {

    private PagerSlidingTabStrip tabSlidingStrip = null;
    private PagerAdapter adapter = null;
    private ViewPager pagerView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tabSlidingStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabSlidingStrip);
        pagerView = (ViewPager) getView().findViewById(R.id.pagerView);

        // The child fragment manager makes the pages children of this fragment.
        // FragmentPagerAdapter keeps the pages it has created in that manager and calls getItem
        // only for a position it has not created yet.
        adapter = new PagerAdapter(getChildFragmentManager());
        pagerView.setAdapter(adapter);

        tabSlidingStrip.setShouldExpand(true);
        // The strip builds its tabs from the pager's adapter and its page titles, so the adapter
        // is set first.
        tabSlidingStrip.setViewPager(pagerView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are converted from sp to pixels for the current screen and truncated by the int
        // cast. For example, at a scaled density of 2.0, 13 sp gives 26 px and 3 sp gives 6 px.
        int txtSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);
        int colorText = ContextCompat.getColor(getActivity(), R.color.sliding_strip_text);
        int colorUnselectedText = ContextCompat.getColor(getActivity(), R.color.sliding_strip_unselected_text);
        int colorBackground = ContextCompat.getColor(getActivity(), R.color.sliding_strip_background);
        int colorIndicator = ContextCompat.getColor(getActivity(), R.color.sliding_strip_indicator);
        int colorUnderLine = ContextCompat.getColor(getActivity(), R.color.sliding_strip_underline);
        int colorDivider = ContextCompat.getColor(getActivity(), R.color.sliding_strip_divider);

        // The setters take the pixel sizes and resolved color values computed above.
        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setIndicatorColor(colorIndicator);
        tabSlidingStrip.setUnderlineColor(colorUnderLine);
        tabSlidingStrip.setTextColor(colorText);
        tabSlidingStrip.setUnselectedTextColor(colorUnselectedText);
        tabSlidingStrip.setBackgroundColor(colorBackground);
        tabSlidingStrip.setDividerColor(colorDivider);
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES = null;

        public PagerAdapter(FragmentManager fm) {
            // The titles are loaded after the call to super, which must come first. getResources()
            // here is the enclosing fragment's, so the adapter must be built while the fragment is
            // attached.
            super(fm);
            // Two entries: the free page first, then the pay page.
            TITLES = getResources().getStringArray(R.array.array_charge_tab);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // The page count follows the array length. A third title would reach getItem as
            // position 2 and get another pay page.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FragmentChargeFree.newInstance(position);
            }
            return FragmentChargePay.newInstance(position);
        }
    }
}
