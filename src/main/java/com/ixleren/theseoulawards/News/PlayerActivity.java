/*
 * Opens a video screen under the news title and starts playback at once. The video comes from the
 * address passed in the url extra, and a media controller is attached for pause and seek.
 */
package com.ixleren.theseoulawards.News;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixleren.theseoulawards.BaseActivity;
import com.ixleren.theseoulawards.R;

/**
 * Plays the video of the "url" extra that a tvcast: link hands over.
 */
public class PlayerActivity extends BaseActivity {

    private VideoView videoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        setActivityTitle(getString(R.string.activity_title_news));

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
