/*
 * Runs an auto-complete as a self-posting message loop in two phases. Phase 1 waits until no card
 * animates, then uses Game.moveCards to move each card found by findAnyMove together with every
 * card after it in its pile. When phase 1 finds no move, phase 2 moves single cards from
 * findAutoMove straight to their piles without waiting for animations. When phase 2 runs dry, the
 * handler waits for the last animation, stops Game.autoMove and tests for a win.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.controllers.GameEvent;

import java.util.ArrayList;

public class AutoMoveHandler extends Handler {
    private boolean waiting = false;
    private int phase = 1;
    /**
     * Milliseconds between steps; 0 until reset sets it to 300, which AutoMoveController.start
     * always does first.
     */
    private int delay;

    public AutoMoveHandler() {
        super();
    }

    public void reset() {
        phase = 1;
        waiting = false;
        delay = 300;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        ArrayList<Card> cStack;
        Move move;

        // Phase 1 steps only when nothing animates, while phase 2 and the waiting stage run
        // regardless; a blocked phase 1 message is just posted again after delay.
        if (!Game.animate.isAnimating() || phase != 1) {
            /*
            When waiting for the last animation, stop the auto-move
            and test the game as soon as no card is animating anymore.
            */
            if (waiting) {
                if (!Game.animate.isAnimating()) {
                    Game.autoMove.stop();
                    Game.logic.testIfWon();
                } else {
                    Game.autoMove.handler.sendEmptyMessageDelayed(0, delay);
                }
                return;
            }

            // Checked after the waiting branch, so once stopped the loop ends at the next message
            // without reposting.
            if (!Game.autoMove.isRunning()) return;

            // Find next move
            if (phase == 1) {
                move = Game.currentGame.findAnyMove();
            } else move = Game.currentGame.findAutoMove();

            // If there are no more moves, go to the next phase or enter the waiting stage
            if (move == null) {
                // Phase 2 begins at once, and after phase 2 the waiting branch takes over 300 ms
                // later.
                if (phase == 1) {
                    phase = 2;
                    Game.autoMove.handler.sendEmptyMessageDelayed(0, 0);
                } else {
                    waiting = true;
                    Game.autoMove.handler.sendEmptyMessageDelayed(0, 300);
                }
                return;
            }

            // Animate move
            if (phase == 1) {
                cStack = new ArrayList<Card>();
                Pile from = move.getCard().getPile();
                for (int ct = from.indexOf(move.getCard()); ct < from.size(); ct++) {
                    cStack.add(move.getCard().getPile().cardAt(ct));
                }
                Game.sounds.playSound(GameEvent.EventType.CARD_SET);
                Game.moveCards(cStack, move.getPile());
            } else {
                Card card = move.getCard();
                Pile to = move.getPile();

                // Recorded before the card leaves its pile, so the history holds the old pile as
                // the source.
                Game.history.record(card, card.getPile());

                card.removeFromCurrentStack();
                to.addCard(card);
                card.bringToFront();

                Game.sounds.playSound(GameEvent.EventType.CARD_SET);
                card.setLocation(to.getX(), to.getY());
            }

            // Shorten the delay with every move, down to a minimum of 50 ms
            delay -= 5;
            // Starting at 300 ms and losing 5 ms per move, the delay reaches the 50 ms floor after
            // 50 moves.
            delay = Math.max(delay, 50);
        }

        Game.autoMove.handler.sendEmptyMessageDelayed(0, delay);
    }
}
