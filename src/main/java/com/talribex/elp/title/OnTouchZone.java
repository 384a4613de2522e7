/*
 * Gates the zone button behind a press-and-hold. ACTION_DOWN resets the bar, shows the pop-up,
 * plays a sound and schedules run on the handler. Each run adds STEP to the bar and posts itself
 * again after STEP_MS until the bar reaches its maximum, then tells the listener. Release or
 * cancel removes the pending run, hides the pop-up and empties the bar, so only an unbroken hold
 * reaches the listener.
 */
package com.talribex.elp.title;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talribex.elp.audio.AudioHelper;
import com.talribex.elp.audio.Loop;
import com.talribex.elp.audio.Sound;

/**
 * Holding the zone button shows the pop-up and fills its bar; a full bar tells the listener.
 * Letting go hides the pop-up and empties the bar.
 */
public class OnTouchZone implements View.OnTouchListener, Runnable {
    /**
     * For example, a bar maximum of 100 needs 20 steps of 5, 50 ms apart, so about one second of
     * holding.
     */
    public static final int STEP = 5;
    public static final int STEP_MS = 50;

    public interface OnZoneValidListener {
        void onZoneValid();
    }

    private Handler handler;
    private ImageView bgPop;
    private ImageView textPop;
    private ProgressBar bar;
    private AudioHelper audioPlayer;
    private OnZoneValidListener listener;

    public OnTouchZone(Handler handler, View btnZone, ImageView bgPop, ImageView textPop, ProgressBar bar,
                       AudioHelper audioPlayer, OnZoneValidListener listener) {
        this.handler = handler;
        this.bgPop = bgPop;
        this.textPop = textPop;
        this.bar = bar;
        this.audioPlayer = audioPlayer;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bar.setProgress(0);
                setPopVisibility(View.VISIBLE);
                audioPlayer.play(Sound.TITLE_ZONE, Loop.NO);
                handler.postDelayed(this, STEP_MS);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this);
                setPopVisibility(View.GONE);
                bar.setProgress(0);
                break;
        }
        // Returning true keeps the gesture, so the later UP or CANCEL that stops the timer is
        // delivered here.
        return true;
    }

    @Override
    public void run() {
        bar.incrementProgressBy(STEP);
        // Once the bar is full, run is not posted again, so the listener fires once per hold; the
        // pop-up stays until the finger lifts.
        if (bar.getProgress() >= bar.getMax()) {
            listener.onZoneValid();
        } else {
            handler.postDelayed(this, STEP_MS);
        }
    }

    private void setPopVisibility(int visibility) {
        bgPop.setVisibility(visibility);
        textPop.setVisibility(visibility);
        bar.setVisibility(visibility);
    }
}
