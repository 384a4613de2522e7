/*
 * Keeps the first-run tutorial's step as a State name in a private preference file, with one
 * shared instance. get reads the file on every call and defaults to TITLE_CLICK_STAR. set writes
 * the new step and notifies each registered callback. next advances one step in enum order.
 */
package com.talribex.elp.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talribex.elp.elp360.ElpApplication;

import java.util.ArrayList;
import java.util.List;

import tool.DataHelper;

/** The first-run tutorial's step, kept across restarts; each change reaches the callbacks. */
public class Tutorial {
    public static final String KEY = "state";

    public enum State {
        TITLE_CLICK_STAR, ALL_PASS
    }

    public interface Callback {
        void onTutorialStateChanged(State state);
    }

    private static final Tutorial instance = new Tutorial();

    private List<Callback> callbacks = new ArrayList<Callback>();

    public static Tutorial getInstance() {
        return instance;
    }

    private static SharedPreferences sp(Context context) {
        return DataHelper.getSP(context, "Tutorial");
    }

    public State get() {
        // The application context lets get work without a caller context; a stored name that
        // matches no State makes valueOf throw.
        return State.valueOf(sp(ElpApplication.getContext()).getString(KEY, State.TITLE_CLICK_STAR.name()));
    }

    public void set(Context context, State state) {
        sp(context).edit().putString(KEY, state.name()).apply();
        // Looping over a copy lets a callback register further callbacks without a
        // ConcurrentModificationException.
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onTutorialStateChanged(state);
        }
    }

    /** The step after the current one; the last one stays. */
    public void next(Context context, String tag) {
        State[] states = State.values();
        // With two states, TITLE_CLICK_STAR (ordinal 0) gives ALL_PASS, and ALL_PASS (ordinal 1)
        // gives min(2, 1) = 1, so it stays ALL_PASS.
        State state = states[Math.min(get().ordinal() + 1, states.length - 1)];
        Log.d(tag, "Tutorial.next(): " + state);
        set(context, state);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }
}
