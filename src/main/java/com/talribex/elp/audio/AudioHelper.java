/*
 * Plays short effects through one SoundPool. load stores the pool's id for a Sound's raw resource,
 * and play looks that id up, so a Sound that was never loaded makes no sound.
 */
package com.talribex.elp.audio;

import android.content.Context;
import android.media.SoundPool;

import java.util.EnumMap;
import java.util.Map;

/** Short sounds on a SoundPool; only loaded sounds play. */
public class AudioHelper {
    private Context context;
    private SoundPool pool;
    private Map<Sound, Integer> soundIds = new EnumMap<Sound, Integer>(Sound.class);

    public AudioHelper(Context context, int maxStreams) {
        this.context = context;
        this.pool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
    }

    public void load(Sound sound) {
        soundIds.put(sound, pool.load(context, sound.value(), 1));
    }

    public void play(Sound sound, Loop loop) {
        Integer soundId = soundIds.get(sound);
        if (soundId != null) {
            // Both volumes, priority and rate are 1; a loop value of -1 repeats until stopped, and
            // 0 plays once.
            pool.play(soundId, 1, 1, 1, loop == Loop.YES ? -1 : 0, 1);
        }
    }

    public void pauseAll() {
        pool.autoPause();
    }

    public void destroy() {
        pool.release();
    }
}
