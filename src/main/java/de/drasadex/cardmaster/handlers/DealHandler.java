/*
 * Polls every 100 ms until no card animates, then clears the dealing preference, has the current
 * layout deal its cards with a sound, and after 100 ms hands over to Game.idleHandler, which
 * updates the cards and checks for a win and for auto-complete.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.controllers.GameEvent;

public class DealHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (!Game.animate.isAnimating()) {
            Game.prefs.setDealing(false);

            // Deal cards
            Game.currentGame.dealCards();
            Game.sounds.playSound(GameEvent.EventType.DEAL_CARDS);

            // Enter dealt stage
            Game.idleHandler.sendEmptyMessageDelayed(0, 100);
            return;
        }

        // If there are still animating cards, wait a bit
        Game.dealHandler.sendEmptyMessageDelayed(0,100);
    }
}
