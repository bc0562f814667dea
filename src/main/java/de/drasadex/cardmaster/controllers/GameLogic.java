package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;

/**
 * The game's state: the win, the auto-complete offer and the reset for a new game.
 */
public class GameLogic {
    private boolean won = false;

    public boolean hasWon() {
        return won;
    }

    /** On a win the clock and auto-play stop, the auto-complete offer goes and the cards celebrate. */
    public void testIfWon() {
        // The won flag makes the celebration run once per game, however often this is tested.
        if (won || !Game.currentGame.isWon()) return;
        won = true;
        Game.timer.stop();
        Game.autoPlay.stop();
        Game.autoMove.hideAutoComplete();
        for (Card card : Game.cards) {
            Game.animate.flyToMiddle(card, true);
        }
    }

    public void testForAutoComplete() {
        // The offer is shown only while it is not already shown.
        if (!Game.autoMove.isShown() && Game.currentGame.isStalled()) {
            Game.autoMove.showAutoComplete();
        }
    }

    public void reset() {
        won = false;
        Game.timer.stop();
        Game.stock.clear();
        Game.movingCards.reset();
        Game.locks.clear();
        // The score is set to 0 before history.clear, so the new snapshot holds 0.
        Game.score.set(0);
        Game.history.clear();
    }
}
