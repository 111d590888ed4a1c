/*
 * Holds the data of one candidate row in the vote list: candidate ID, rank and page type as ints,
 * plus season, award type, percent, name and title as strings. Values are set only in the
 * package-private constructor and have no setters. AdapterVoteList reads them through the getters
 * to fill a row and to build the detail screen's extras.
 */
package com.ixleren.theseoulawards.VoteList;

public class ArrayVoteList {

    //=======================================================================================================================================================
    // 변수 선언
    private int INT_CandidateID=0;                                           // 후보자 아이디
    /**
     * Shown as given. The adapter's top-three highlight uses list position, not this value.
     */
    private int INT_Rank=0;                                                  // 순위
    private int INT_PageType=0;                                              // 페이지 타입

    /**
     * Passed on as the AwardType extra. It is separate from the adapter's int awardType field.
     */
    private String STR_AwardType=null;                                       // 부문 타입
    /**
     * Kept as text. The adapter parses it with Double.parseDouble, so it must hold a number such
     * as "42.7". The adapter also shows it as-is with "%" appended.
     */
    private String STR_VotePercent=null;                                     // 투표 퍼센트
    private String STR_Name=null;                                            // 후보자
    private String STR_Title=null;                                           // 타이틀
    /**
     * Passed on unchanged as the SeasonType extra when a row is opened.
     */
    private String STR_SeasonType=null;                                      // 시즌 타입

    //=======================================================================================================================================================
    ArrayVoteList(int CandidateID,int Rank,int PageType,String SeasonType,String AwardType,String VotePercent,String Name,String Title){
        // Parameter order differs from field order: season type comes before award type. Both are
        // Strings, so a caller that swaps them still compiles and stores them in the wrong fields.
        this.INT_CandidateID=CandidateID;
        this.INT_Rank=Rank;
        this.INT_PageType=PageType;

        this.STR_SeasonType=SeasonType;
        this.STR_AwardType=AwardType;
        this.STR_VotePercent=VotePercent;
        this.STR_Name=Name;
        this.STR_Title=Title;
    }
    //=======================================================================================================================================================
    public int getCandidateID(){
        return INT_CandidateID;
    }
    //=======================================================================================================================================================
    public int getRank(){
        return INT_Rank;
    }
    //=======================================================================================================================================================
    public int getPageType(){
        return INT_PageType;
    }
    //=======================================================================================================================================================
    public String getSeasonType(){
        return STR_SeasonType;
    }
    //=======================================================================================================================================================
    public String getAwardType(){
        return STR_AwardType;
    }
    //=======================================================================================================================================================
    public String getVotePercent(){
        // Returns the raw string, with no parsing or formatting.
        return STR_VotePercent;
    }
    //=======================================================================================================================================================
    public String getName(){
        return STR_Name;
    }
    //=======================================================================================================================================================
    public String getTitle(){
        return STR_Title;
    }
    //=======================================================================================================================================================

}
