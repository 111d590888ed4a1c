/*
 * Value holder for one top-ranked candidate: its id, award type, name, title and rolling title and
 * subtitle. Its public mutable fields are filled only through the package-private constructor.
 */
package com.ixleren.theseoulawards;

public class ArrayTopRankInfo {
	public int INT_CandidateID		= 0;
	public String AwardType			= null;
	public String STR_Name			= null;
	public String STR_Title			= null;
	public String STR_Rolling_Title		= null;
	public String STR_Rolling_SubTitle		= null;
	
	/**
	 * Copies each argument straight into the field of the same meaning.
	 */
	ArrayTopRankInfo(
			int _INT_CandidateID
			, String _AwardType
			, String _STR_Name
			, String _STR_Title
			, String _STR_Rolling_Title
			, String _STR_Rolling_SubTitle
			) {
		this.INT_CandidateID	= _INT_CandidateID;
		this.AwardType			= _AwardType;
		this.STR_Name			= _STR_Name;
		this.STR_Title			= _STR_Title;
		this.STR_Rolling_Title   = _STR_Rolling_Title;
		this.STR_Rolling_SubTitle = _STR_Rolling_SubTitle;
	}
	
}
