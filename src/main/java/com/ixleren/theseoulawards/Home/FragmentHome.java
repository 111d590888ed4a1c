package com.ixleren.theseoulawards.Home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleren.theseoulawards.Application.GlobalApplication;
import com.ixleren.theseoulawards.MainActivity;
import com.ixleren.theseoulawards.R;
import com.ixleren.theseoulawards.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Headline of the home screen. Tapping it opens the headline's page in the news tab.
 */
@SuppressLint("ValidFragment")
public class FragmentHome extends Fragment {

    private String STR_HeadLine = null;         // JSON with HeadLineMsg and HeadLineURL
    private String STR_HeadLineURL = null;

    private TextView txtHeadLine = null;

    public FragmentHome(String HeadLine) {
        STR_HeadLine = HeadLine;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtHeadLine = (TextView) getView().findViewById(R.id.txtHeadLine);

        try {
            JSONObject jsonObject = new JSONObject(STR_HeadLine);
            txtHeadLine.setText(Utils.fromHtml(jsonObject.getString("HeadLineMsg")));
            STR_HeadLineURL = jsonObject.getString("HeadLineURL");

            txtHeadLine.setOnClickListener(mClickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The news tab pages are notice, news, tvcast and event, in this order. The headline
            // opens on the page whose address its URL contains, or on the first page.
            int[] pageIds = {R.string.Webview_Notice, R.string.Webview_News, R.string.Webview_Tvcast, R.string.Webview_Event};
            int INT_Position = 0;
            for (int i = 0; i < pageIds.length; i++) {
                if (STR_HeadLineURL.contains(getString(pageIds[i]))) {
                    INT_Position = i;
                    break;
                }
            }

            // FragmentNews reads both values when the news tab creates it.
            GlobalApplication application = (GlobalApplication) getActivity().getApplication();
            application.setNewUrl(STR_HeadLineURL);
            application.setNewPosition(INT_Position);

            MainActivity activity = (MainActivity) getActivity();
            activity.tabDefaultStyleMove();
            activity.tabHost.setCurrentTab(3);
        }
    };
}
