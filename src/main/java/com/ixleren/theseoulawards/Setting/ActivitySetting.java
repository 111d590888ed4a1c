package com.ixleren.theseoulawards.Setting;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    public void setActivityTitle(String title) {
        int color;

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_title, null);

        TextView txtActionbarTitle = (TextView) actionbar.findViewById(R.id.txtActionbarTitle);
        LinearLayout btnActionbarHome = (LinearLayout) actionbar.findViewById(R.id.btnActionbarHome);
        View btnActionbarHome01 = actionbar.findViewById(R.id.btnActionbarHome01);

        txtActionbarTitle.setText(title);
        btnActionbarHome.setVisibility(View.VISIBLE);

        // The Theme-aware getColor overload exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(R.color.title_text, getTheme());
        } else {
            color = getResources().getColor(R.color.title_text);
        }

        btnActionbarHome01.setBackgroundResource(R.mipmap.top_icon_back);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        txtActionbarTitle.setTextColor(color);

        BitmapDrawable background = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_top_sub));

        getSupportActionBar().setBackgroundDrawable(background);
        getSupportActionBar().setCustomView(actionbar, params);
        // The Toolbar parent exists only after setCustomView, so this order must be kept.
        Toolbar parent = (Toolbar) actionbar.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        btnActionbarHome01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
