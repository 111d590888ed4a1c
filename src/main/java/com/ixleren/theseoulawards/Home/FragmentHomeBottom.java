package com.ixleren.theseoulawards.Home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleren.theseoulawards.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom of the home screen: the SNS buttons, each opening its link in the browser.
 */
@SuppressLint("ValidFragment")
public class FragmentHomeBottom extends Fragment {

    private String STR_SNSLink = null;          // JSON with URL1 to URL5

    /**
     * The winner data is not shown here; MainActivity hands the same data to WinnerFragment,
     * which rolls the winners above.
     */
    public FragmentHomeBottom(String Winner, String SNSLink) {
        STR_SNSLink = SNSLink;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_bottom, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Button n opens the link stored under "URLn".
        int[] btnIds = {R.id.btnSNS01, R.id.btnSNS02, R.id.btnSNS03, R.id.btnSNS04, R.id.btnSNS05};

        try {
            JSONObject jsonObject = new JSONObject(STR_SNSLink);
            for (int i = 0; i < btnIds.length; i++) {
                final String STR_URL = jsonObject.getString("URL" + (i + 1));

                getView().findViewById(btnIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STR_URL)));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
