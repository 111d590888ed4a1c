/*
 * Hosts the vote tabs. A ViewPager uses a FragmentPagerAdapter that builds one FragmentVoteList
 * per title in array_vote_tab, and a PagerSlidingTabStrip is linked to the pager and styled from
 * resources. The vote type and scrolling listener are static fields set through setVoteType and
 * setScrollingListener, so every instance shares them. The vote type is read whenever the pager
 * asks for a new page. getSeasonString maps a season key to its display name through two parallel
 * string arrays.
 */
package com.ixleren.theseoulawards.VoteList;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixleren.theseoulawards.Interface.onScrollingListener;
import com.ixleren.theseoulawards.R;

public class FragmentVote extends Fragment {

    private static final String TAG = "FragmentVote";

    /**
     * Starts as "kor". Each new page receives it in getItem, so a change reaches only pages
     * created afterward.
     */
    private static String STR_VoteType="kor";                       // 투표 타입

    /**
     * One slot per tab, filled by getItem as pages are created.
     */
    FragmentVoteList[] fragmentVoteList=null;                       // Fragment Vote List

    private PagerSlidingTabStrip tabSlidingStrip=null;              // Tab Sliding Strip
    private PagerAdapter adapter=null;                              // Pager Adapter
    private ViewPager pagerView=null;                               // Pager View

    /**
     * Static, so one listener is shared by every FragmentVote instance.
     */
    private static onScrollingListener scrollingListener = null;
    private Drawable oldBackground = null;

    //=======================================================================================================================================================
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_vote,null);
    }
    //=======================================================================================================================================================
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabSlidingStrip=(PagerSlidingTabStrip)getView().findViewById(R.id.tabSlidingStrip);
        pagerView=(ViewPager)getView().findViewById(R.id.pagerView);
        adapter=new PagerAdapter(getChildFragmentManager());
        // Sized from the adapter's count, which equals the number of tab titles.
        fragmentVoteList=new FragmentVoteList[adapter.getCount()];
        for(FragmentVoteList voteList:fragmentVoteList){
            voteList.setOnScrollingListener(scrollingListener);
        }
        // Pager Adapter
        pagerView.setAdapter(adapter);
        Log.d(TAG, "current item : " + pagerView.getCurrentItem());
        // Sliding Tab Strip
        tabSlidingStrip.setShouldExpand(true);

        // The pager must already have its adapter at this point, because the strip reads the page
        // count and titles from it.
        tabSlidingStrip.setViewPager(pagerView);

        // Apply Desired Values
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Text size is 13sp and indicator height is 3sp, converted to pixels with the current
        // display metrics so both follow the font scale. For example, with a scaled density of 2,
        // 13sp becomes 26 px and 3sp becomes 6 px.
        int txtSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm);
        int indicatorHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, dm);
        // Colors are resolved through ContextCompat so the lookup works the same on all API
        // levels.
        int colorText=ContextCompat.getColor(getActivity(), R.color.sliding_strip_text);
        int colorUnselectedText=ContextCompat.getColor(getActivity(), R.color.sliding_strip_unselected_text);
        int colorBackground=ContextCompat.getColor(getActivity(), R.color.sliding_strip_background);
        int colorIndicator=ContextCompat.getColor(getActivity(), R.color.sliding_strip_indicator);
        int colorUnderLine=ContextCompat.getColor(getActivity(), R.color.sliding_strip_underline);
        int colorDivider=ContextCompat.getColor(getActivity(), R.color.sliding_strip_divider);

        tabSlidingStrip.setTextSize(txtSize);
        tabSlidingStrip.setIndicatorHeight(indicatorHeight);
        tabSlidingStrip.setIndicatorColor(colorIndicator);
        tabSlidingStrip.setUnderlineColor(colorUnderLine);
        tabSlidingStrip.setTextColor(colorText);
        tabSlidingStrip.setUnselectedTextColor(colorUnselectedText);
        tabSlidingStrip.setBackgroundColor(colorBackground);
        tabSlidingStrip.setDividerColor(colorDivider);

        if(savedInstanceState != null){
            oldBackground = null;
        }
    }
    //=======================================================================================================================================================
    public static void setScrollingListener(onScrollingListener listener){
        // Stored statically, so it affects every instance, including ones created later.
        scrollingListener = listener;
    }
    // Set Vote Type
    public static void setVoteType(String Type){
        // Affects only pages created after the call, since getItem reads it then.
        STR_VoteType=Type;
    }
    //=======================================================================================================================================================
    // Pager Adapter
    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles from array_vote_tab. Their count sets the number of pages.
         */
        private String[] TITLES=null;
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // Reads the fragment's resources, so the adapter must be created while the fragment is
            // attached.
            TITLES=getResources().getStringArray(R.array.array_vote_tab);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new FragmentVoteList for this position with the current vote type.
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for the position, so a page restored by the manager does not pass through here.
            fragmentVoteList[position]=FragmentVoteList.newInstance(position,STR_VoteType);
            return fragmentVoteList[position];
        }
    }
    //=======================================================================================================================================================
    public static String getSeasonString(Context context,String Type){
        // Keys and names are matched by index. The i-th key in array_vote_tab_season_type maps to
        // the i-th name in array_season, so a match at index 1 returns the second name. Three
        // cases return the empty string: no key matches, Type is null, or the names array is too
        // short for the matched index (the exception is caught).
        String Result="";
        try{
            String[] STR_SeasonNames=context.getResources().getStringArray(R.array.array_season);
            String[] STR_SeasonKeys=context.getResources().getStringArray(R.array.array_vote_tab_season_type);
            for(int i=0;i<STR_SeasonKeys.length;i++){
                if(STR_SeasonKeys[i].equals(Type)){
                    Result=STR_SeasonNames[i];
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return Result;
    }
    //=======================================================================================================================================================
}
