package com.ixleren.theseoulawards.Event;

import android.os.Bundle;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.R;

/**
 * Hosts FragmentEvent, which shows the page of the "URL" extra; the title is the "Title" extra.
 */
public class ActivityWebEvent extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_event);

        setActivityTitle(getIntent().getStringExtra("Title"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutContainer, new FragmentEvent())
                .commitAllowingStateLoss();
    }
}
