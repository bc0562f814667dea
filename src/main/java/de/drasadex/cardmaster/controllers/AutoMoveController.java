/*
 * Wraps an AutoMoveHandler message loop with a running flag that the handler checks on each step,
 * and tracks whether the auto-complete buttons are shown. start resets the handler before posting
 * the first message, so every run begins in phase 1 with a 300 ms delay.
 */
package de.drasadex.cardmaster.controllers;

import android.view.View;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.handlers.AutoMoveHandler;
import de.drasadex.cardmaster.ui.GameManager;

public class AutoMoveController {
    public AutoMoveHandler handler = new AutoMoveHandler();
    private GameManager gameManager;
    private boolean running = false;
    private boolean shown = false;

    public AutoMoveController(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Resets the handler and clears the flag without removing queued messages; a message still
     * pending ends the loop once it reaches the handler's isRunning check.
     */
    public void stop() {
        handler.reset();
        hideAutoComplete();
        running = false;
    }

    public void start() {
        running = true;
        hideAutoComplete();
        handler.reset();
        handler.sendEmptyMessage(0);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Plays the sound, then CardAnimator.showButtons fades in layoutAutoComplete, which
     * hideAutoComplete later sets back to GONE.
     */
    public void showAutoComplete() {
        shown = true;

        Game.sounds.playSound(GameEvent.EventType.SHOW_AUTOCOMPLETE);
        Game.animate.showButtons();
    }

    public void hideAutoComplete() {
        shown = false;
        if (gameManager.layoutAutoComplete.getVisibility() == View.VISIBLE) {
            gameManager.layoutAutoComplete.setVisibility(View.GONE);
        }
    }
}
