/*
 * Loads four event sounds and a shuffle sound into one sound pool, and plays an event's sound
 * through its enum ordinal.
 */
package de.drasadex.cardmaster.controllers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import de.drasadex.cardmaster.R;

/**
 * Plays a short sound for each game event and for the shuffle.
 */
public class Sounds {
    /**
     * The order must match GameEvent.EventType, since playSound indexes by ordinal; reordering
     * either one plays the wrong sound.
     */
    private static final int[] RESOURCES = {R.raw.show_autocomplete, R.raw.card_set, R.raw.deal_cards, R.raw.hint};
    public final SoundPool pool;
    private final int[] sounds = new int[RESOURCES.length];
    private final int shuffle;

    public Sounds(Context context) {
        // Up to four sounds can play at once.
        pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        for (int i = 0; i < RESOURCES.length; i++) {
            sounds[i] = pool.load(context, RESOURCES[i], 1);
        }
        shuffle = pool.load(context, R.raw.shuffle, 1);
    }

    public void playSound(GameEvent.EventType type) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        pool.play(sounds[type.ordinal()], 1, 1, 0, 0, 1);
    }

    public void playShuffleSound() {
        pool.play(shuffle, 1, 1, 0, 0, 1);
    }
}
