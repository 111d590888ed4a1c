/*
 * Binds a list of ArrayVoteList entries to RecyclerView rows. Each row shows a thumbnail found by
 * candidate ID, the rank, name, title and vote percent, and positions 0 to 2 get a highlighted
 * style. Tapping a row reads the access token from SharedPreferences. When a token is stored, the
 * row opens ActivityVoteDetail with the item's fields as extras. Otherwise it shows a
 * CustomAlertDialog, whose OK button runs mLoginClickListener to open ActivityLogin. The pref and
 * listener fields used by the click path are assigned in the ViewHolder constructor, so a holder
 * must have been created before any tap.
 */
package com.ixleren.theseoulawards.VoteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityLogin;

import java.util.List;

public class AdapterVoteList extends RecyclerView.Adapter<AdapterVoteList.ViewHolder> {

    //=======================================================================================================================================================
    //변수 선언
    private Context context=null;                                               // Context Reference
    /**
     * Backing list, read by position in onBindViewHolder and sized in getItemCount. The adapter
     * keeps this reference, so changes to the list show on screen only after the caller notifies
     * the adapter.
     */
    private List<ArrayVoteList> list=null;                                      // List<ArrayVoteList>
    /**
     * Layout resource inflated for every row. It must contain every view ID that ViewHolder looks
     * up.
     */
    private int layout=0;                                                       // ListView Layout
    /**
     * Highest position animated so far by setAnimation. Starting at -1 lets position 0 count as
     * new.
     */
    private int lastPosition=-1;                                                // last Position

    private int awardType=0;                                                    // 투표 탭 ID
    private int awardTypeLength=0;                                              // 투표 탭 길이
    /**
     * Season key compared with firstVoteType during binding. setSeasonType can replace it later.
     */
    private String seasonType = "";                                              // 시즌 타입
    /**
     * Filled once in the constructor from the first entry of array_vote_tab_season_type.
     */
    private String firstVoteType="";                                            // 첫 번째 투표 타입
    private String packageName = "";
    private String badgeFirstName = "";

    /**
     * Settings preferences. They are assigned by each ViewHolder constructor and read in the row
     * click handler to get the access token.
     */
    private SharedPreferences pref=null;                                        // SharedPreferences
    /**
     * Holds the most recent login prompt so that mLoginClickListener can dismiss it.
     */
    private CustomAlertDialog AlertDialog=null;                                 // Custom Alert Dialog
    private Listener listener=null;                                             // Listener Class

    //=======================================================================================================================================================
    //Constructor
    public AdapterVoteList(Context context,List<ArrayVoteList> list,int layout,String seasonType,int awardType) {
        this.context=context;
        this.list=list;
        this.layout=layout;
        this.seasonType=seasonType;
        this.awardType=awardType;
        // Resources are read once here, so the Context must already have resources when the
        // adapter is built.
        packageName = context.getPackageName();
        badgeFirstName = "badge_";
        // Index 0 is read directly, so the array resource must not be empty or this throws
        // ArrayIndexOutOfBoundsException.
        firstVoteType=context.getResources().getStringArray(R.array.array_vote_tab_season_type)[0];
        String[] array_vote_tab_key=context.getResources().getStringArray(R.array.array_vote_tab_key);
        // Only the length of the tab key array is kept, not its contents.
        awardTypeLength=array_vote_tab_key.length;
    }
    //=======================================================================================================================================================
    // ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one row, found once per inflated view so that binding does not repeat the
         * lookups.
         */
        ImageView imgColumnVoteListThumb=null,imgVote=null;                             // Thumbnail Image,Right Top
        TextView txtColumnVoteListName=null,txtColumnVoteListTitle=null;                // Name,Title
        TextView txtColumnVoteListPercent=null,txtColumVoteListRank=null;               // Vote Percent,Rank
        ProgressBar pbColumnVoteListPercent=null;                                       // Vote Percent ProgressBar
        LinearLayout layoutVoteRow=null;                                                // Vote Row Background

        public ViewHolder(View view) {
            super(view);
            imgColumnVoteListThumb=(ImageView)view.findViewById(R.id.imgColumnVoteListThumb);
            imgVote=(ImageView)view.findViewById(R.id.imgVote);
            txtColumnVoteListName=(TextView)view.findViewById(R.id.txtColumnVoteListName);
            txtColumnVoteListTitle=(TextView)view.findViewById(R.id.txtColumnVoteListTitle);
            txtColumnVoteListPercent=(TextView)view.findViewById(R.id.txtColumnVoteListPercent);
            txtColumVoteListRank=(TextView)view.findViewById(R.id.txtColumVoteListRank);
            pbColumnVoteListPercent=(ProgressBar)view.findViewById(R.id.pbColumnVoteListPercent);
            layoutVoteRow=(LinearLayout)view.findViewById(R.id.layoutVoteRow);
            // Every holder creation reassigns these adapter-wide fields. The click handler and
            // mLoginClickListener rely on them being set.
            pref=context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING),context.MODE_PRIVATE);
            listener=new Listener(context);
        }
    }
    //=======================================================================================================================================================
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }
    //=======================================================================================================================================================
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final ArrayVoteList item=list.get(position);
        // The percent text is parsed as a double and cut toward zero for the bar. For example,
        // "42.7" gives progress 42 while the label still shows "42.7%". Text that is not a number
        // throws NumberFormatException here.
        int VotePercent = (int) Double.parseDouble(item.getVotePercent());

        int res_id = 0;
        try{
            // Thumbnails are drawables named thum_ plus the candidate ID, so ID 12 looks up
            // thum_12. getIdentifier returns 0 when no such resource exists, and that case falls
            // back to default_thumbnail.
            res_id = context.getResources().getIdentifier("@drawable/thum_"+item.getCandidateID(), "drawable", context.getPackageName());

            if(res_id == 0){
                viewHolder.imgColumnVoteListThumb.setBackgroundResource(R.mipmap.default_thumbnail);
            }else{
                viewHolder.imgColumnVoteListThumb.setBackgroundResource(res_id);
            }

        }catch (Exception e){
            // Any failure during the lookup or the setting also falls back to the default
            // thumbnail.
            viewHolder.imgColumnVoteListThumb.setBackgroundResource(R.mipmap.default_thumbnail);
        }

        viewHolder.txtColumVoteListRank.setText(String.valueOf(item.getRank()));
        // Positions 0, 1 and 2 get the top colors and a selected vote icon. Both branches set
        // every one of these properties, so a recycled row never keeps the style of the item it
        // showed before.
        int lastOrder=3;
        if(firstVoteType.equals(seasonType)){lastOrder=3;}
        if(position>=0&&position<lastOrder){
            viewHolder.layoutVoteRow.setBackgroundResource(R.color.color_vote_column_bg_top);
            viewHolder.txtColumVoteListRank.setTextColor(ContextCompat.getColor(context, R.color.color_vote_order_text_top));
            viewHolder.imgVote.setSelected(true);
        }
        else {
            viewHolder.layoutVoteRow.setBackgroundResource(R.color.color_vote_column_bg);
            viewHolder.txtColumVoteListRank.setTextColor(ContextCompat.getColor(context, R.color.color_vote_order_text));
            viewHolder.imgVote.setSelected(false);
        }
        // Determinate mode makes the bar show the value set below instead of an endless animation.
        viewHolder.pbColumnVoteListPercent.setIndeterminate(false);
        // The custom progress drawable is applied only on API levels above 10.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
            Drawable draw = context.getResources().getDrawable(R.drawable.background_progress);
            viewHolder.pbColumnVoteListPercent.setProgressDrawable(draw);
        }
        // A maximum of 100 maps progress straight onto the truncated percent.
        viewHolder.pbColumnVoteListPercent.setMax(100);
        viewHolder.pbColumnVoteListPercent.setProgress(VotePercent);
        viewHolder.txtColumnVoteListName.setText(item.getName());
        viewHolder.txtColumnVoteListTitle.setText(item.getTitle());
        viewHolder.txtColumnVoteListPercent.setText(item.getVotePercent()+"%");
        // Each bind sets a new listener, replacing the one from the row's previous item, so the
        // captured item always matches the row shown.
        viewHolder.layoutVoteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty default means a missing token is treated as logged out.
                String STR_AccessToken=pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN),"");
                if(!"".equals(STR_AccessToken)) {
                    // The extras carry every field of the item under these key names.
                    Intent intent = new Intent(context, ActivityVoteDetail.class);
                    intent.putExtra("CandidateID",item.getCandidateID());
                    intent.putExtra("AwardType",item.getAwardType());
                    intent.putExtra("Name",item.getName());
                    intent.putExtra("Title",item.getTitle());
                    intent.putExtra("VotePercent",item.getVotePercent());
                    intent.putExtra("Rank",item.getRank());
                    intent.putExtra("PageType",item.getPageType());
                    intent.putExtra("SeasonType",item.getSeasonType());
                    context.startActivity(intent);
                }
                else{
                    // Each logged-out tap builds a new dialog. OK runs mLoginClickListener and
                    // cancel runs listener.mOKClickListener.
                    AlertDialog=new CustomAlertDialog(context,context.getString(R.string.txt_custom_alert_title),context.getString(R.string.txt_custom_alert_login),context.getString(R.string.btn_custom_alert_ok),context.getString(R.string.btn_custom_alert_cancel),mLoginClickListener,listener.mOKClickListener);
                    listener.setCustomAlert(AlertDialog);

                    if(!AlertDialog.isShowing()){
                        AlertDialog.show();
                    }
                }
            }
        });

    }

    /**
     * Slides a row in from the left only when its position is beyond any position animated before.
     * Because lastPosition only grows, scrolling back up does not replay the animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
    //=======================================================================================================================================================
    @Override
    public int getItemCount() {
        // Row count follows the backing list directly.
        return list.size();
    }
    //=======================================================================================================================================================
    public void setSeasonType(String season){
        // Changes the key compared during binding. Rows already on screen keep their look until
        // they are bound again.
        seasonType=season;
    }
    //=======================================================================================================================================================
    View.OnClickListener mLoginClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.dismiss();
            context.startActivity(new Intent(context,ActivityLogin.class));
        }
    };
    //=======================================================================================================================================================
}
