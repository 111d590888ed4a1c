/*
 * Shows one tab's ranked vote list inside a swipe-to-refresh RecyclerView, loading its data in two
 * chained background requests. Each refresh first asks for the current season. When that succeeds,
 * it stores the season, passes the season's button settings to MainActivity, relabels the header
 * and then requests the candidate list. The list reply clears and refills arrayVoteList, after
 * which the adapter is notified and the refresh spinner stops. INT_PageType, INT_Position and
 * STR_SeasonType are shared by both steps and by the retry listeners that NetworkError calls.
 * Tapping the sort label flips the page type between 0 and 1 and starts the whole chain again.
 */
package com.ixleren.theseoulawards.VoteList;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleren.theseoulawards.Interface.onAsyncExecuteListener;
import com.ixleren.theseoulawards.Interface.onNextDefinitionListener;
import com.ixleren.theseoulawards.Interface.onScrollingListener;
import com.ixleren.theseoulawards.Library.AsyncThread;
import com.ixleren.theseoulawards.Library.CustomAlertDialog;
import com.ixleren.theseoulawards.Library.Listener;
import com.ixleren.theseoulawards.Library.NetworkError;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Setting.ActivityMyPage;
import com.ixleren.theseoulawards.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVoteList extends Fragment
{
    /**
     * Tag used for most of this fragment's log lines.
     */
    private final static String TAG = "FragmentVoteList";
    /**
     * The two argument keys below must match between newInstance, which writes the Bundle, and
     * onActivityCreated, which reads it back.
     */
    private static final String ARG_SEASON_TYPE = "SeasonType";
    private static final String ARG_POSITION = "position";

    /**
     * Static, so one scroll listener is shared by every instance of this fragment; it is set
     * through setOnScrollingListener and called on every scroll.
     */
    private static onScrollingListener Scrolllistener = null; //스크롤 리스너 객체선언

    //변수
    private SwipeRefreshLayout swipeRefreshLayout = null; //당겨서 새로고침
    private RecyclerView recyclerView = null; //아이템
    private TextView txtVoteListCurrentTime = null; //현재 시각
    private TextView txtVoteListSortType = null; //정렬방식
    private TextView txtVoteListSort = null; //top10, 예측도

    private CustomAlertDialog AlertDialog = null; //커스텀 다이얼로그
    private Listener listener = null; //리스너
    /**
     * Error handler for the season request; its retry listener is nextListener2.
     */
    private NetworkError networkCurrentSeasonList = null;
    /**
     * Error handler for the list request; its retry listener is nextListener.
     */
    private NetworkError networkVoteList = null;
    /**
     * Each AsyncThread field keeps the latest request so its completion callback can read the
     * reply with getThreadData.
     */
    private AsyncThread asyncCurrentSeasonThread = null; //백그라운드 스레드
    private AsyncThread asyncVoteListThread = null;

    private ArrayList<ListYesterDayToTitle> ArrayYesterDayToTitle = null; //홈화면 하루를 정의할 어레이리스트

    /**
     * Rows parsed by asyncResultData; this list is passed to the adapter when it is built, and it
     * is cleared at the start of every list reply.
     */
    private List<ArrayVoteList> arrayVoteList = new ArrayList<>(); //홈화면 내용 정의할 어레이리스트
    private AdapterVoteList adapter = null; //홈화면 UI처리 어댑터

    /**
     * Tab index: it selects the award key from array_vote_tab_key, and only tab 0 reports
     * list-request network errors.
     */
    private int INT_Position = 0; //포지션
    /**
     * Index into array_vote_tab_order, array_vote_tab_order_txt and array_vote_tab_order_txt2; the
     * sort toggle keeps it at 0 or 1.
     */
    private int INT_PageType = 0; //current top , last top
    private int INT_AwardTypeLength = 0; //어워드 타입 길이

    /**
     * Starts as the argument value and is replaced by the server's CurrentSeason after each
     * successful season reply.
     */
    private String STR_SeasonType = null; //SeasonType
    private String STR_SeasonTitle = null; //SeasonTitle

    //투표어워즈 탭 이동할 프래그먼트 생성자 SeasonType 포함하여 객체 생성
    public static FragmentVoteList newInstance(int position, String seasontype) {
        // Position and season type travel in the arguments Bundle, so onActivityCreated reads them
        // from there rather than from constructor fields.
        FragmentVoteList fragmentVoteList = new FragmentVoteList();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position); //putInt putString 둘다 Key, Value 방식
        bundle.putString(ARG_SEASON_TYPE, seasontype);
        fragmentVoteList.setArguments(bundle);
        return fragmentVoteList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; onActivityCreated finds the child views through getView().
        View view = inflater.inflate(R.layout.fragment_vote_list, null);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //레이아웃에 정의한 객체 연결
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout); //새로고침
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView); //아이템
        txtVoteListCurrentTime = (TextView) getView().findViewById(R.id.txtVoteListCurrentTime); //현재 시각
        txtVoteListSortType = (TextView) getView().findViewById(R.id.txtVoteListSortType); //정렬방식
        txtVoteListSort = (TextView) getView().findViewById(R.id.txtVoteListSort); //top10, 예측도


        //목록들의 길이를 바로계산할수 있도록 메소드 제공하여 크기가 일정한 리스트들을 가지게 된다면 고정된 크기를 가지게 된다. 여기서 리니어를 사용했으므로 리니어 레이아웃을 설정한다.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager); //setLayoutManager를 이용하여 화면이 쌓여질 순서를 선택한다.
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //아이템 추가/삭제 시 기본 애니메이션 적용

        ArrayYesterDayToTitle = new ArrayList<>(); //홈화면 하루를 정의할 어레이리스트
        listener = new Listener(getActivity());
        networkVoteList = new NetworkError(getActivity());
        networkVoteList.setNextReconnectListener(nextListener);
        networkCurrentSeasonList = new NetworkError(getActivity());
        networkCurrentSeasonList.setNextReconnectListener(nextListener2);

        // Reads the values that newInstance stored under the same keys.
        INT_Position = getArguments().getInt(ARG_POSITION); //button, lable type
        STR_SeasonType = getArguments().getString(ARG_SEASON_TYPE); //seasontype
        // The first screen uses index 1 of the order arrays, and ConnectData later requests with
        // this same index.
        INT_PageType = 1;
        Log.d(TAG, "oncreate(). Position : " + INT_Position + ", SeasonType : " + STR_SeasonType);

        // The adapter gets the starting season type; asyncResultData2 later replaces it through
        // setSeasonType.
        adapter = new AdapterVoteList(getActivity(), arrayVoteList, R.layout.adapter_cardview, STR_SeasonType, INT_Position);
        recyclerView.setAdapter(adapter);

        // 새로고침 시 표시될 색상을 입력합니다. 최대 4가지 색상 류를 지정할 수 있습니다. 현재스레드의 표시 부분의 사이즈를 설정합니다.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        String OrderType[] = getResources().getStringArray(R.array.array_vote_tab_order_txt2); //current top10, last year's top 10
        String Order[] = getResources().getStringArray(R.array.array_vote_tab_order_txt); // top10, 예측도
        String awardType[] = getResources().getStringArray(R.array.array_vote_tab);
        INT_AwardTypeLength = awardType.length;

        // OrderType entries are format strings, and the season name from
        // FragmentVote.getSeasonString fills their placeholder.
        txtVoteListSortType.setText(String.format(OrderType[INT_PageType], FragmentVote.getSeasonString(getActivity(), STR_SeasonType)));
        txtVoteListSort.setText(Order[INT_PageType]);

        // The first load goes through the same season-then-list chain as pull-to-refresh and the
        // sort toggle.
        refreshItems();

        recyclerView.setOnScrollListener(mScrollChangeListener); //스크롤 위치를 리스너로 전달
        swipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        txtVoteListSort.setOnClickListener(mClickListener);
    }

    /**
     * Starts the candidate-list request for the given page type; asyncResultData handles the
     * reply.
     */
    private void ConnectData(int PageType)
    {
        // Stored so the retry listener and later season replies repeat the request with the same
        // sort.
        INT_PageType = PageType;
        JSONObject jsonObject = new JSONObject(); //백그라운드 스레드에 보낼 빈 요청 데이터
        String SortType;
        String AwardType;
        String JsonType = "GET";

        String url_SortType[] = getResources().getStringArray(R.array.array_vote_tab_order);
        String url_AwardType[] = getResources().getStringArray(R.array.array_vote_tab_key);
        // Example: PageType 1 and Position 2 pick url_SortType[1] and url_AwardType[2] as the two
        // URL parts.
        SortType = url_SortType[INT_PageType]; //current top10, last year top, 예측도
        AwardType = url_AwardType[INT_Position];
        Log.d(TAG, "sortType : " + SortType + ", awardType : " + AwardType);

        // Function_candidate is filled with sort, award and season in that order, so the season is
        // the one last set by asyncResultData2.
        asyncVoteListThread = new AsyncThread(getActivity(), getString(R.string.Function_candidate, SortType, AwardType, STR_SeasonType), jsonObject, asyncExecuteListener, JsonType);
        asyncVoteListThread.execute();
    }

    /**
     * NetworkError calls this to retry the list request with the page type currently stored.
     */
    onNextDefinitionListener nextListener = new onNextDefinitionListener() //재시도 스레드 호출
    {
        @Override
        public void setReconnectNextListener()
        {
            ConnectData(INT_PageType);
        }
    };

    /**
     * Completion callback for the list request; it hands control to asyncResultData.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener()
    {
        @Override
        public void setOnAsyncExecuteListener()
        {
            asyncResultData();
        }
    };

    /**
     * 백그라운드 스레드 처리 method
     */
    private void asyncResultData()
    {

        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        JSONObject jsonObjectVoteList = null;
        JSONObject jsonObjectCandiInfo = null;

        // With no list request stored, nothing is parsed and the refresh spinner is not stopped
        // here.
        if (asyncVoteListThread != null)
        {
            // Cleared before parsing, so any reply that adds no rows (204, -1, error codes or bad
            // JSON) leaves an empty list on screen.
            arrayVoteList.clear();
            Log.d(TAG, "asyncResultData jsonObject : " + asyncVoteListThread.getThreadData());

            try
            {
                jsonObject = new JSONObject(asyncVoteListThread.getThreadData());
                // A missing ResponseCode throws JSONException and lands in the catch block.
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // 204 adds nothing, but the finally block still notifies the adapter and stops the
                // spinner.
                if(INT_ResponseCode == 204)
                {

                }
                else
                {
                    // Data is read before the code is checked, so any non-204 reply without a Data
                    // object, -1 included, goes to the catch block. For tab 0 that reports -1 just
                    // the same.
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    // 반환값이 정상일 경우
                    if (INT_ResponseCode == 200)
                    {
                        // "data" holds the array as a JSON string, which is parsed into a
                        // JSONArray below.
                        String STR_Data = jsonData.getString("data");
                        String STR_Today = jsonData.getString("today");
                        // The server's "today" value fills the format placeholder in
                        // txt_vote_current_date.
                        txtVoteListCurrentTime.setText(getString(R.string.txt_vote_current_date, STR_Today));

                        jsonArray = new JSONArray(STR_Data);
                        // Rows keep server order, and the rank is the index plus one: the third
                        // element gets rank 3.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObjectVoteList = (JSONObject) jsonArray.get(i);
                            int INT_CandidateID = jsonObjectVoteList.getInt("CandidateID");
                            String STR_AwardType = jsonObjectVoteList.getString("AwardType");
                            String STR_VotePercent = jsonObjectVoteList.getString("VotePercent");
                            // CandidateInfo also arrives as a JSON string, so it is parsed a
                            // second time to get Name and Title.
                            jsonObjectCandiInfo = new JSONObject(jsonObjectVoteList.getString("CandidateInfo"));
                            String STR_Name = jsonObjectCandiInfo.getString("Name");
                            String STR_Title = jsonObjectCandiInfo.getString("Title");

                            // Each row also carries the page type and season used for this
                            // request, alongside the candidate fields.
                            arrayVoteList.add(new ArrayVoteList(INT_CandidateID, i + 1, INT_PageType, STR_SeasonType, STR_AwardType, STR_VotePercent, STR_Name, STR_Title));
                        }
                    }
                    //반환값이 정상이 아닐경우
                    else
                    {
                        if (INT_ResponseCode == -1)
                        {
                            // Only tab 0 hands -1 to NetworkError; other tabs stay empty without a
                            // prompt.
                            if(INT_Position == 0)
                            {
                                networkVoteList.setNetworkErrorCode(INT_ResponseCode);
                                // This return is inside the try, so the finally block still
                                // refreshes the adapter and stops the spinner.
                                return;
                            }
                        }
                        else
                        {
                            // For other failures, Data carries a numeric code and a server
                            // message.
                            int code = jsonData.getInt("code");
                            String message = jsonData.getString("message");
                            // -500 shows a fixed text, -410 shows the server message and logs out
                            // on OK, and any other code shows the server message.
                            if (code == -500) //예외메시지로 서버 문제인 경우
                            {
                                AlertDialog = new CustomAlertDialog(getActivity(),
                                        getString(R.string.txt_custom_alert_title),
                                        getString(R.string.txt_custom_alert_contents_exception_error2),
                                        getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);

                                // The dialog is handed to the Listener before it is shown;
                                // isShowing then keeps it from being shown twice.
                                listener.setCustomAlert(AlertDialog);
                                if (!AlertDialog.isShowing())
                                {
                                    AlertDialog.show();
                                }
                            }
                            else if (code == -410) //토큰만료
                            {
                                // For -410 the OK handler dismisses the dialog first and then
                                // calls ActivityMyPage.logout.
                                AlertDialog = new CustomAlertDialog(getActivity(),
                                        getString(R.string.txt_custom_alert_title),
                                        Utils.fromHtml(message).toString(),
                                        getString(R.string.btn_custom_alert_ok), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        AlertDialog.dismiss();
                                        ActivityMyPage.logout(getActivity());
                                    }
                                });

                                listener.setCustomAlert(AlertDialog);
                                if (!AlertDialog.isShowing())
                                {
                                    AlertDialog.show();
                                }
                            }
                            else //예외메시지 일반 팝업
                            {
                                AlertDialog = new CustomAlertDialog(getActivity(),
                                        getString(R.string.txt_custom_alert_title),
                                        Utils.fromHtml(message).toString(),
                                        getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);

                                listener.setCustomAlert(AlertDialog);
                                if (!AlertDialog.isShowing())
                                {
                                    AlertDialog.show();
                                }
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                Log.d(TAG, "JSONException : " + e.toString());
                // Parse failures are reported as code -1, and again only from tab 0.
                if(INT_Position == 0)
                {
                    networkVoteList.setNetworkErrorCode(-1);
                }
            }
            finally //목록 갱신 후 새로고침 표시 종료
            {
                // A no-argument Handler posts to the Looper of the thread running this callback,
                // so the adapter update and spinner stop run after this method returns.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.notifyDataSetChanged(); // 변경적용
                        onItemsLoadComplete();
                    }
                });
            }
        }
    }

    /**
     * First step of every refresh: it requests the current season, and asyncResultData2 decides
     * whether the list request follows.
     */
    private void ConnectDataCurrentSeason()
    {
        JSONObject jsonObject = new JSONObject(); //백그라운드 스레드에 보낼 빈 요청 데이터
        String JsonType = "GET";

        // The season URL takes no format arguments, unlike the candidate URL.
        asyncCurrentSeasonThread = new AsyncThread(getActivity(), getString(R.string.Function_current_season), jsonObject, asyncExecuteListener2, JsonType);
        asyncCurrentSeasonThread.execute();

    }

    /**
     * Completion callback for the season request; it hands control to asyncResultData2.
     */
    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener()
    {
        @Override
        public void setOnAsyncExecuteListener()
        {
            asyncResultData2();
        }
    };

    private void asyncResultData2() //현재시즌 가져오기
    {
        if (asyncCurrentSeasonThread != null)
        {
            Log.d("nh", "asyncResultData2 jsonObject : " + asyncCurrentSeasonThread.getThreadData());

            try
            {
                JSONObject jsonData = null;
                JSONObject jsonObject = new JSONObject(asyncCurrentSeasonThread.getThreadData());
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // Only a 200 reply continues the chain to the list request; every other outcome
                // stops the spinner.
                if (INT_ResponseCode == 200)
                {
                    jsonData = jsonObject.getJSONObject("Data");
                    // The server season replaces the argument value, so the following list URL and
                    // labels use it.
                    STR_SeasonType = jsonData.getString("CurrentSeason");

                    // The server fields are copied under new key names for MainActivity; for
                    // example Button_URL becomes ButtonURL. ButtonTitle is taken from the nested
                    // Button_Title object's Button_Title_Android value.
                    JSONObject jsonObjectSeason = new JSONObject();
                    jsonObjectSeason.put("ButtonURL", jsonData.getString("Button_URL"));
                    jsonObjectSeason.put("IsShowButton", jsonData.getString("IsShow_Button"));
                    jsonObjectSeason.put("CurrentSeason", STR_SeasonType);
                    jsonObjectSeason.put("ButtonTitle", jsonData.getJSONObject("Button_Title").getString("Button_Title_Android"));
                    jsonObjectSeason.put("IsShowChargeButton", jsonData.getString("IsChargeShow_Button"));

                    // Keeps the adapter's season in step with the fragment's season before new
                    // rows arrive.
                    adapter.setSeasonType(STR_SeasonType); //adapter seasontype 변경
                    ((MainActivity)getActivity()).setSeasonInfo(jsonObjectSeason.toString()); //MainActivity 정보 전달

                    String OrderType[] = getResources().getStringArray(R.array.array_vote_tab_order_txt2); //current top10, last year's top 10
                    String Order[] = getResources().getStringArray(R.array.array_vote_tab_order_txt); // top10, 예측도
                    // The labels are redrawn here, so a sort toggle changes the visible text only
                    // after a successful season reply.
                    txtVoteListSortType.setText(String.format(OrderType[INT_PageType], FragmentVote.getSeasonString(getActivity(), STR_SeasonType))); //현재시즌과 타입을 합쳐서 출력
                    txtVoteListSort.setText(Order[INT_PageType]);
                    // The list request starts only after the season is known, with the page type
                    // the toggle may have just set.
                    ConnectData(INT_PageType);
                }
                else
                {
                    // No list request follows a failed season, so the refresh ends here.
                    onItemsLoadComplete();
                    // -1 goes to NetworkError, whose retry restarts from the season request.
                    if (INT_ResponseCode == -1)
                    {
                        networkCurrentSeasonList.setNetworkErrorCode(INT_ResponseCode);
                    }
                    else
                    {
                        // Same dialog rules as the list reply: -500 fixed text, -410 logout, other
                        // codes show the server message.
                        jsonData = jsonObject.getJSONObject("Data");
                        int code = jsonData.getInt("code");
                        String message = jsonData.getString("message");
                        if (code == -500) //예외메시지로 서버 문제인 경우
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);

                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                        else if (code == -410) //토큰만료
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    AlertDialog.dismiss();
                                    ActivityMyPage.logout(getActivity());
                                }
                            });

                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                        else //예외메시지 일반 팝업
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    Utils.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok), listener.mOKClickListener);

                            listener.setCustomAlert(AlertDialog);
                            if (!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                    }
                }
            }
            catch (JSONException JE)
            {
                // Unlike the list path, season parse failures are reported as -1 from every tab,
                // not only tab 0.
                onItemsLoadComplete();
                networkCurrentSeasonList.setNetworkErrorCode(-1);
            }
        }
    }

    /**
     * Handles taps on the sort label only; the other view ids fall through the switch.
     */
    View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.txtVoteListSort:
                    String Order[] = getResources().getStringArray(R.array.array_vote_tab_order_txt);
                    // The mode is read back from the label text: showing Order[1] switches to page
                    // type 0, and showing Order[0] switches to 1. Any other text keeps the current
                    // type. Example: on first load INT_PageType is 1 and the label shows Order[1];
                    // a tap sets 0 and reloads, and the label shows Order[0] once the season reply
                    // arrives.
                    if(txtVoteListSort.getText().equals(Order[1]))
                    {
                        INT_PageType = 0;
                    }
                    else if(txtVoteListSort.getText().equals(Order[0]))
                    {
                        INT_PageType = 1;
                    }
                    // Goes through the season request first, so the new page type is used by
                    // ConnectData only after that reply.
                    refreshItems();
                    break;
            }
        }
    };

    /**
     * NetworkError calls this to retry from the season request, which then chains into the list
     * request again.
     */
    onNextDefinitionListener nextListener2 = new onNextDefinitionListener() //재시도 스레드 호출
    {
        @Override
        public void setReconnectNextListener()
        {
            ConnectDataCurrentSeason();
        }
    };


    //frgment에서 activity와 데이터 교환
    public static void setOnScrollingListener(onScrollingListener listeners) //리사이클러뷰에서 스크롤 위치정보를 받아서 BottomButton UI 처리
    {
        // Static setter: the listener set here serves the scroll events of every instance.
        Scrolllistener = listeners;
    }

    /**
     * recyclerView 스크롤 리스너 처리
     */
    RecyclerView.OnScrollListener mScrollChangeListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // Passes the raw scroll deltas on to the shared listener on each scroll.
            Scrolllistener.setOnScrollingListener(dx, dy);
        }
    };

    /**
     * swipeRefreshLayout 아이템 리프레시 처리
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Pull-to-refresh runs the same season-then-list chain as the first load.
            refreshItems();
        }
    };

    /**
     * 아이템 리프레시 처리
     */
    public void refreshItems()
    {
        // Starts only the season request; the list request follows from asyncResultData2 on a 200
        // reply.
        ConnectDataCurrentSeason();
    }

    /**
     * Dismiss the refresh indicator after items are loaded..
     */

    private void onItemsLoadComplete()
    {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

}
