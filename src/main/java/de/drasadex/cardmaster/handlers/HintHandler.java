/*
 * Shows a hint move up to three times in a self-posting 100 ms loop. Each pass waits while cards
 * animate, then asks findHint; the first pass with a move plays a sound and adds one to the saved
 * hint count, and every pass with a move shows it through Game.hint. Once the counter reaches 3,
 * the counter and flag are reset and the loop stops.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.controllers.GameEvent;
import de.drasadex.cardmaster.ui.GameManager;

public class HintHandler extends Handler {
    /**
     * True once this run has played the sound and counted the hint, so the repeats are silent and
     * uncounted.
     */
    boolean hintShown = false;
    GameManager gameManager;

    public HintHandler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Finds an available move and shows it up to 3 times
        if (Game.hint.getCounter() < 3) {
            if (!Game.animate.isAnimating()) {
                Move move = Game.currentGame.findHint();

                if (move == null) {
                    if (!hintShown) {
                        Game.showToast(gameManager.getString(R.string.dialog_no_hint_available),gameManager);
                    }
                    Game.hint.clear();
                } else {
                    if (!hintShown) {
                        Game.sounds.playSound(GameEvent.EventType.HINT);
                        hintShown = true;
                        int hints = Game.prefs.getHintCounter() + 1;
                        Game.prefs.saveHintCounter(hints);
                    }

                    Game.hint.showHint(move.getCard(),move.getPile());

                }

                Game.hint.setCounter(Game.hint.getCounter() + 1);
            }
            Game.hint.handler.sendEmptyMessageDelayed(0, 100);
        }else{
            hintShown = false;
            Game.hint.setCounter(0);
        }
    }
}
