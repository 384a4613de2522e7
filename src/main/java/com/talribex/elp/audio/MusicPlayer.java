/*
 * Plays longer tracks with one MediaPlayer per Sound, kept in a map ordered by start. play first
 * stops any earlier player of the same Sound, then stops the oldest player if the limit is
 * reached. For example, with maxPlayers 2 and A and B playing, playing C stops A.
 */
package com.talribex.elp.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Music on MediaPlayers: at most maxPlayers play at once, the oldest stops for a new one. */
public class MusicPlayer {
    private Context context;
    private int maxPlayers;
    private Map<Sound, MediaPlayer> players = new LinkedHashMap<Sound, MediaPlayer>();

    public MusicPlayer(Context context, int maxPlayers) {
        this.context = context;
        this.maxPlayers = maxPlayers;
    }

    public void play(Sound sound, Loop loop) {
        stop(sound);
        if (players.size() >= maxPlayers) {
            // A LinkedHashMap keeps insertion order, so its first key belongs to the player
            // started longest ago.
            stop(players.keySet().iterator().next());
        }
        MediaPlayer player = MediaPlayer.create(context, sound.value());
        // MediaPlayer.create returns null when the resource can't be prepared; then nothing plays
        // and nothing is stored.
        if (player != null) {
            player.setLooping(loop == Loop.YES);
            player.start();
            players.put(sound, player);
        }
    }

    public void stop(Sound sound) {
        MediaPlayer player = players.remove(sound);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public void destroy() {
        for (MediaPlayer player : players.values()) {
            player.release();
        }
        players.clear();
    }
}
