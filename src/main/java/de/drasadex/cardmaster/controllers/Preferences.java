/*
 * Reads the app's values from the default shared preferences and keeps the dealing flag in memory
 * only. Most values are stored as strings and parsed here.
 */
package de.drasadex.cardmaster.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences, as the settings screen stores them.
 */
public class Preferences {
    private final SharedPreferences prefs;
    private boolean dealing = false;

    public Preferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Package-private so that Settings can read the layouts' own keys directly.
     */
    SharedPreferences get() {
        return prefs;
    }

    /** Which game the next new game deals, "0" to "4". */
    public String getGame() {
        return prefs.getString("game", "0");
    }

    public float getMovementSpeed() {
        // Stored as a string; a value that is not a number makes parseFloat throw
        // NumberFormatException.
        return Float.parseFloat(prefs.getString("movement_speed", "2"));
    }

    public boolean isTimeHidden() {
        return prefs.getBoolean("hide_time", false);
    }

    public boolean isAutoPlayShuffleEnabled() {
        return prefs.getBoolean("auto_play_deals", true);
    }

    public boolean isMusicEnabled() {
        return prefs.getBoolean("music_on", true);
    }

    public String getMusicTrack() {
        return prefs.getString("music_track", "1");
    }

    public int getMusicVolume() {
        // Parsed from a string like the speed, with the same failure on a non-number.
        return Integer.parseInt(prefs.getString("music_volume", "75"));
    }

    public int getHintCounter() {
        return prefs.getInt("hint_counter", 0);
    }

    public void saveHintCounter(int hints) {
        // apply writes in the background without blocking the caller.
        prefs.edit().putInt("hint_counter", hints).apply();
    }

    /** True from a new game's start until its cards are dealt. */
    public boolean isDealing() {
        return dealing;
    }

    public void setDealing(boolean dealing) {
        // Not stored in the preferences, so it lasts only as long as this object.
        this.dealing = dealing;
    }
}
