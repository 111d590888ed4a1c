package com.ixleren.theseoulawards.VoteList;

/**
 * Holds one title string; only this package can construct it.
 */
public class ListYesterDayToTitle
{
    public String STR_YesterDayTopTitle = null;

    /* 홈 화면 하루 주기 리스트 */
    ListYesterDayToTitle(String yesterdaytitle)
    {
        STR_YesterDayTopTitle = yesterdaytitle;
    }
}
