package de.drasadex.cardmaster.controllers;

import android.content.Context;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.R;

import java.util.HashMap;

/**
 * The settings that the games read. A layout names its preference keys by slot (from 1); load
 * reads a slot's value at the deal and getSetting returns it for the rest of the game.
 */
public class Settings {
    private final Context context;
    /**
     * Maps slot to value. getSetting gives null for a slot that was never loaded.
     */
    private final HashMap<Integer, String> loaded = new HashMap<Integer, String>();

    public Settings(Context context) {
        this.context = context;
    }

    /** Default values of the Klondike slots: draw mode and difficulty. */
    public String[] getDefaults() {
        return context.getResources().getStringArray(R.array.klondike_defaults);
    }

    public void load(int slot) {
        // Read once per deal, so a change on the settings screen waits for the next game.
        loaded.put(slot, Game.prefs.get().getString(Game.currentGame.getPreferenceKey(slot), Game.currentGame.getDefault(slot)));
    }

    public String getSetting(int slot) {
        return loaded.get(slot);
    }

    /** Pyramid: "1" wins once the triangle is cleared. */
    public String getDrawMode() {
        return Game.prefs.get().getString("pyramid_draw_mode", "1");
    }

    /** Spider: "1", "2" or "4" suits. */
    public String getSuits() {
        return Game.prefs.get().getString("spider_suits", "1");
    }

    /** Pyramid: kings go to the removed pile by themselves. */
    public boolean isAutoCollect() {
        return Game.prefs.get().getBoolean("auto_collect_kings", true);
    }

    public int getMargins() {
        return context.getResources().getDimensionPixelSize(R.dimen.pile_margin);
    }

    /** A new game starts with no hints used. */
    public void resetStats() {
        Game.prefs.saveHintCounter(0);
    }

    /** Cards go to the foundations only once the game is dealt. */
    public boolean isFoundationAllowed() {
        // False from a new game's start until its cards are dealt.
        return !Game.prefs.isDealing();
    }
}
