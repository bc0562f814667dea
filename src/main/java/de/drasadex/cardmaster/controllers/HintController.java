package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.handlers.HintHandler;
import de.drasadex.cardmaster.ui.GameManager;

/**
 * Shows up to three hints, one a tick of its handler; a shown card is locked so that the next
 * tick finds another move.
 */
public class HintController {
    public final HintHandler handler;
    /**
     * 0 means no request is running. clear sets it to 3, the cap.
     */
    private int counter = 0;

    public HintController(GameManager gameManager) {
        handler = new HintHandler(gameManager);
    }

    public void start() {
        // A new request starts only once the handler has put the counter back to 0.
        if (counter != 0) return;
        // Clears all locks, including those a deal set, so the first hint can show any card.
        Game.locks.clear();
        handler.sendEmptyMessage(0);
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /** Ends the hints of this request. */
    public void clear() {
        counter = 3;
    }

    /** Sends the card towards the pile's next slot; it comes back when it fades in again. */
    public void showHint(Card card, Pile pile) {
        // The card is locked before it moves, so the next tick passes over it.
        card.lock();
        // pile.size() is the index of the slot above the top card.
        Game.animate.dealCardToPile(card, pile.size(), pile);
    }
}
