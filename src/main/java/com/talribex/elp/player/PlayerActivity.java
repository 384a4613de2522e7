/*
 * Plays a title video in a full-screen VideoView built in code, taking the file path from a
 * TitleRawRes passed as a Serializable extra. Reaching the end of the video or pressing back both
 * open the title screen.
 */
package com.talribex.elp.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.talribex.elp.title.TitleActivity;
import com.talribex.elp.title.TitleRawRes;

/** Plays a title video from disk; its end, or back, returns to the title. */
public class PlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {
    public static final String EXTRA_RAW = "raw";

    public static void start(Activity activity, int stage, int planet, int lesson, boolean isTitle, TitleRawRes titleRawRes) {
        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra(EXTRA_RAW, titleRawRes));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setOnCompletionListener(this);
        // Requires the extra that start() puts; the path is read from the TitleRawRes it holds.
        video.setVideoPath(((TitleRawRes) getIntent().getSerializableExtra(EXTRA_RAW)).getPath());
        // Calling start before the file is prepared is allowed; VideoView begins playback once it
        // is ready.
        video.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        TitleActivity.start(this);
    }

    @Override
    public void onBackPressed() {
        TitleActivity.start(this);
    }
}
