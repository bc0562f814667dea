/*
 * Waits in 100 ms steps until no card animates, then runs the win test; IdleHandler schedules it
 * 200 ms after updating the cards.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;

public class UndoHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (Game.animate.isAnimating()) {
            Game.undoHandler.sendEmptyMessageDelayed(0, 100);
            return;
        }
        Game.logic.testIfWon();
    }
}
