/*
 * Plays one exported video: the path read from the intent is set on the view, and playback starts
 * only once the player reports that it is prepared.
 */
package com.renlero.photomotion.photoAlbum;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.renlero.photomotion.R;
import com.renlero.photomotion.activity.BaseActivity;

/**
 * Plays an exported video, whose path comes in the intent extra "video_path".
 */
public class VideoPreviewActivity extends BaseActivity {

    private String videoPath;

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
    }

    @Override
    public Context createContext() {
        return this;
    }

    /**
     * Must run before initViews, which hands videoPath to the view; a missing extra leaves it
     * null.
     */
    @Override
    public void loadData() {
        videoPath = getIntent().getStringExtra("video_path");
    }

    @Override
    public void initViews() {
        videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(videoPath);
    }

    /**
     * Needs initViews to have run first, since it registers on videoView.
     */
    @Override
    public void setupListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
    }
}
