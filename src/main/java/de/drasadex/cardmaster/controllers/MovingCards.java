package de.drasadex.cardmaster.controllers;

import android.graphics.PointF;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

/**
 * The cards in hand: a card with the cards above it, held at an offset from the finger.
 */
public class MovingCards {
    private final ArrayList<Card> cards = new ArrayList<Card>();
    private float offsetX, offsetY;

    public void add(Card card, float offsetX, float offsetY) {
        // The offset is from the finger to the picked card.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        Pile pile = card.getPile();
        // The picked card and all cards above it, bottom first. They are raised in that order so
        // the top card stays on top.
        for (int i = card.getIndex(); i < pile.size(); i++) {
            cards.add(pile.cardAt(i));
            pile.cardAt(i).bringToFront();
        }
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    public Card first() {
        // Throws when nothing is held, so check isEmpty first.
        return cards.get(0);
    }

    public void reset() {
        cards.clear();
    }

    /** Moves the views with the finger. */
    public void follow(float x, float y) {
        Pile pile = first().getPile();
        // The cards stay on their pile while dragged, so each keeps its slot's distance from the
        // picked card.
        PointF base = pile.getPosition(first().getIndex());
        for (Card card : cards) {
            PointF slot = pile.getPosition(card.getIndex());
            card.view.setX(x - offsetX + slot.x - base.x);
            card.view.setY(y - offsetY + slot.y - base.y);
        }
    }

    /** Sends the cards back to their places on their pile. */
    public void returnToPile() {
        for (Card card : cards) {
            PointF slot = card.getPile().getPosition(card.getIndex());
            card.setLocation(slot.x, slot.y);
        }
        reset();
    }

    public void moveToDestination(Pile pile) {
        // A copy is passed because reset empties this list right after. Uses mode 1.
        Game.moveCards(new ArrayList<Card>(cards), pile);
        reset();
    }
}
