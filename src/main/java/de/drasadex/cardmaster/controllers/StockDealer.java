package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

/**
 * Deals a batch of cards one at a time, as the stock handler ticks.
 */
public class StockDealer {
    private final ArrayList<Card> cards = new ArrayList<Card>();
    private final ArrayList<Pile> targets = new ArrayList<Pile>();

    public void start(ArrayList<Card> cards, ArrayList<Pile> targets) {
        // The cards are appended, so a batch started while another runs queues behind it.
        this.cards.addAll(cards);
        this.targets.addAll(targets);
        // Only the first tick is sent from here.
        Game.stockHandler.sendEmptyMessage(0);
    }

    public boolean hasCardsLeft() {
        return !cards.isEmpty();
    }

    /** Deals the next card; after the last one the idle handler follows up. */
    public void dealNext() {
        // Throws when nothing is left, so check hasCardsLeft first.
        Card card = cards.remove(0);
        Pile target = targets.remove(0);
        // Cards dealt back onto the stock lie face down there.
        if (target == Game.currentGame.stock()) card.hide();
        Game.place(card, target);
        // After the last card, the follow-up comes 100 ms later, as in Game.moveCards mode 1.
        if (cards.isEmpty()) Game.idleHandler.sendEmptyMessageDelayed(0, 100);
    }

    public void clear() {
        cards.clear();
        // Pending cards are dropped unplaced and stay where they lie.
        targets.clear();
    }
}
