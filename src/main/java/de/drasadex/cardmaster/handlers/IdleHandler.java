package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;

/**
 * Runs after each deal or move once animations stop: updates cards, schedules the win test and
 * offers auto-complete.
 */
public class IdleHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (Game.animate.isAnimating()) {
            Game.idleHandler.sendEmptyMessageDelayed(0, 100);
            return;
        }

        // Unless the game is won, update the cards
        if (!Game.logic.hasWon()) {
            Game.currentGame.updateCards();
        }

        // Schedule the win test
        Game.undoHandler.sendEmptyMessageDelayed(0, 200);

        // Check whether auto-complete is possible
        if (!Game.autoMove.isRunning() && !Game.logic.hasWon()) {
            // Skipped during auto-complete, which would otherwise be offered again while it runs.
            Game.logic.testForAutoComplete();
        }
    }
}
