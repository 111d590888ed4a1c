package com.ixleren.theseoulawards.Setting;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.R;

/**
 * Shows FragmentSetting as a screen of its own, opened from MainActivity's action bar.
 */
public class ActivitySetting extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentSetting()).commit();

        setActivityTitle(getString(R.string.activity_title_setting));
    }
}
