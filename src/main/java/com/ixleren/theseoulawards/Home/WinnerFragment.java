/*
 * Shows the award winners as a rotating list under a ribbon title. JSON passed through newInstance
 * is parsed in onActivityCreated into one inflated item view plus an enter and an exit animation
 * per winner, kept in parallel arrays by index. start() resets the index, shows the first item and
 * schedules a Handler callback that every three seconds animates the current item out and the next
 * one in, wrapping after the last. stop() drops the pending callback and resets the index. If
 * start() runs before parsing, misStarted records the request and parsing then starts the loop.
 */
package com.ixleren.theseoulawards.Home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleren.theseoulawards.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//시상내역 화면
public class WinnerFragment extends Fragment {
    private static final String ARGS_JSON_DATA = "jsonData";    //fragment 에 전달되는 key

    private static final String TAG = "WinnerFragment";
    private TextView mtxtTopRankTitle;          //리본에 표시되는 TextView
    private ViewGroup mviewContainer;				        //리스트 목록을 담는 Container View
    /**
     * marrView, marrAniStart and marrAniFinish are filled together, so index i in each refers to
     * the same winner.
     */
    private View[] marrView;			                    //listview item 을 저장하는 array
    private Animation[] marrAniStart;                       //item 시작 에니메이션 array
    private Animation[] marrAniFinish;                      //item 종료 에니메이션 array
    private View mpreView;                                  //현재 진행중인 item view
    private Handler mhandlerSliding;                        //listview 슬라이딩 동작을 위한 handler
    /**
     * Index of the item the next replaceWinnerItem call brings in; it wraps to 0 after the last
     * item.
     */
    private int miCount = 0;                                //현재 시작되는 count
    /**
     * Index of the item now showing, used to pick the exit animation for mpreView.
     */
    private int miPreCount;                                 //현재 실행중인 count
    /**
     * Lets a start() request made before the data is parsed take effect once onActivityCreated
     * finishes parsing.
     */
    private boolean misStarted = false;                     //Animation 시작여부



    public WinnerFragment() {
    }



    /**
     * new instances 생성
     *
     * @param jsonData 파싱될 json 데이터, winner 항목이 포함되어 있어야 함
     */
    public static WinnerFragment newInstance(String jsonData) {
        WinnerFragment frgm = new WinnerFragment();

        // The JSON travels in the arguments bundle, so it is available again when the framework
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARGS_JSON_DATA, jsonData);
        frgm.setArguments(args);

        return frgm;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_winner, container, false);
        mtxtTopRankTitle = (TextView) view.findViewById(R.id.txtTopRankTitle);
        mviewContainer = (ViewGroup) view.findViewById(R.id.layoutContainer);

        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null)
            return;

        mhandlerSliding = new Handler();                //sliding 에 사용될 핸들러 객체

        try {
            if (getArguments() != null) {
                // If the key is absent, the empty default fails to parse and the JSONException
                // handler below runs.
                JSONObject jo = new JSONObject(getArguments().getString(ARGS_JSON_DATA, ""));
                JSONArray jsonArray = jo.getJSONArray("winner");
                String sName, sTitle, sRollingTitle = "", sRollingSubTitle;
                int iCandidateID, iResource;
                JSONObject jsonObject, jsonObjectName, jsonObjectUI;

                int length = jsonArray.length();

                // With an empty winner array the arrays stay null, so start() only records
                // misStarted and shows nothing.
                if (length > 0) {
                    marrView = new View[length];
                    marrAniStart = new Animation[length];
                    marrAniFinish = new Animation[length];

                    for (int i = 0; i < length; i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);

                        // CandidateInfo and UI_String hold JSON text, so each is parsed a second
                        // time into its own object.
                        jsonObjectName = new JSONObject(jsonObject.getString("CandidateInfo"));
                        jsonObjectUI = new JSONObject(jsonObject.getString("UI_String"));

                        iCandidateID = jsonObject.getInt("CandidateID");
                        // The value is discarded, but a missing AwardType still throws
                        // JSONException and aborts the whole parse.
                        jsonObject.getString("AwardType");     //사용되지 않음

                        sName = jsonObjectName.getString("Name");
                        sTitle = jsonObjectName.getString("Title");
                        // Overwritten for each winner, so the ribbon ends up showing String_1 of
                        // the last entry.
                        sRollingTitle = jsonObjectUI.getString("String_1");
                        sRollingSubTitle = jsonObjectUI.getString("String_2");

                        // Inflated without a parent; replaceWinnerItem adds it to the container
                        // the first time it is shown.
                        marrView[i] = View.inflate(getActivity(), R.layout.view_winner_item, null);

                        ImageView imgThumbnail = (ImageView) marrView[i].findViewById(R.id.imgThumbnail);
                        TextView txtDisplayTitle = (TextView) marrView[i].findViewById(R.id.txtDisplayTitle);
                        TextView txtDisplayName = (TextView) marrView[i].findViewById(R.id.txtDisplayName);
                        TextView txtDisplayType = (TextView) marrView[i].findViewById(R.id.txtDisplayType);

                        //thumbnail image 설정
                        try {
                            // For CandidateID 12 this looks up a drawable named thum_12;
                            // getIdentifier returns 0 when none exists.
                            iResource = getResources().getIdentifier("@drawable/thum_" + iCandidateID, "drawable", getActivity().getPackageName());

                            if (iResource == 0) {
                                imgThumbnail.setBackgroundResource(R.mipmap.default_thumbnail);
                            } else {
                                imgThumbnail.setBackgroundResource(iResource);
                            }
                        } catch (Exception e) {
                            imgThumbnail.setBackgroundResource(R.mipmap.default_thumbnail);
                        }

                        //정보 설정
                        txtDisplayTitle.setText(sTitle);
                        txtDisplayName.setText(sName);
                        txtDisplayType.setText(sRollingSubTitle);

                        //animation 설정
                        marrAniStart[i] = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_down);
                        // Each item gets its own Animation objects, so the outgoing and incoming
                        // items never share one.
                        marrAniFinish[i] = AnimationUtils.loadAnimation(getActivity(), R.anim.down_to_up);
                    }
                }

                mtxtTopRankTitle.setText(sRollingTitle);

                if (misStarted) start();
            }
        } catch (JSONException e) {
            // A broken item leaves no half-filled rotation behind.
            marrView = null;
            e.printStackTrace();
        }
    }



    /**
     * 슬라이딩 동작을 반복실행한다.
     */
    private void continueSlideAnimation() {
        // Posted Runnables are queued as messages with what 0, so this check stops a second timer
        // chain from starting.
        if (!mhandlerSliding.hasMessages(0)) {
            mhandlerSliding.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Swapping first and rescheduling afterwards gives one swap every 3000 ms
                    // until stop() removes the pending callback.
                    replaceWinnerItem();
                    continueSlideAnimation();
                }
            }, 3000);
        }
    }



    /**
     * container 의 item 을 replace 한다.
     */
    private void replaceWinnerItem() {
        try {
            // stop() does not clear mpreView, so after a restart the item last shown is animated
            // out first.
            if (mpreView != null) {
                mpreView.startAnimation(marrAniFinish[miPreCount]);
            }

            if (marrView != null) {
                // Views are never removed, so each is added once and later cycles only replay its
                // animations.
                if (marrView[miCount].getParent() != mviewContainer) {
                    mviewContainer.addView(marrView[miCount]);
                }

                marrView[miCount].startAnimation(marrAniStart[miCount]);

                mpreView = marrView[miCount];
                miPreCount = miCount;
                Log.d(TAG, "running winner, count : " + Integer.toString(miCount));

                // With three winners the shown indices run 0, 1, 2, 0, 1, and so on.
                if (miCount == marrView.length - 1) {
                    miCount = 0;
                } else {
                    miCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Animation 을 시작한다.
     */
    public void start() {
        if (marrView != null && marrView.length > 0) {
            // Calling stop() first resets the index to 0 and removes any pending callback, so two
            // timer chains never run at once.
            stop();                                     //animation 초기화.
            replaceWinnerItem();                        //item replace 동작 실행.
            continueSlideAnimation();                   //슬라이딩 animation 실행
        }

        misStarted = true;
    }



    /**
     * Animation 을 종료한다.
     */
    public void stop() {
        misStarted = false;
        miCount = 0;
        mhandlerSliding.removeMessages(0);
    }
}
