package com.ixleren.theseoulawards.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleren.theseoulawards.R;

/**
 * Settings tab, also shown by ActivitySetting. The account entry opens the login screen when
 * logged out and the my page screen when logged in; the history entry shows only when logged in.
 */
public class FragmentSetting extends Fragment {

    private TextView txtSettingLogin = null;        // login, or my page
    private TextView txtSettingHistory = null;      // history

    private SharedPreferences pref = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtSettingLogin = (TextView) getView().findViewById(R.id.txtSettingLogin);
        txtSettingHistory = (TextView) getView().findViewById(R.id.txtSettingHistory);

        pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);

        txtSettingLogin.setOnClickListener(mClickListener);
        txtSettingHistory.setOnClickListener(mClickListener);
    }

    /**
     * Runs again on the return from the login or my page screen, so the entries follow the new
     * login state.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isLogin()) {
            txtSettingLogin.setText(R.string.activity_title_login_info);
            txtSettingHistory.setVisibility(View.VISIBLE);
        } else {
            txtSettingLogin.setText(R.string.txt_setting_login);
            txtSettingHistory.setVisibility(View.GONE);
        }
    }

    // An empty stored token counts as logged out.
    private boolean isLogin() {
        String STR_AccessToken = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), "");
        return !"".equals(STR_AccessToken);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtSettingLogin:
                    if (isLogin()) {
                        startActivity(new Intent(getActivity(), ActivityMyPage.class));
                    } else {
                        startActivity(new Intent(getActivity(), ActivityLogin.class));
                    }
                    break;

                case R.id.txtSettingHistory:
                    startActivity(new Intent(getActivity(), ActivityHistory.class));
                    break;
            }
        }
    };
}
