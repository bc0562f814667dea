package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

/**
 * The record of the moves, so that each can be undone. A step holds each card with the pile it
 * came from, in the order that undo puts them back, and the faces and score of the board as the
 * last snapshot (taken when the cards last came to rest) saw them. What is recorded while the
 * layout makes its automatic follow-ups joins the step before it.
 */
public class History {
    private static class Step {
        final ArrayList<Card> cards = new ArrayList<Card>();
        final ArrayList<Pile> piles = new ArrayList<Pile>();
        boolean[] faces;
        int score;
    }

    private final ArrayList<Step> steps = new ArrayList<Step>();
    private boolean[] faces;
    /**
     * Taken by the last snapshot. Steps recorded before the first snapshot or clear get null
     * faces.
     */
    private int score;
    /** Set while the layout makes its automatic follow-ups. */
    public boolean automatic = false;

    public void record(Card card, Pile pile) {
        ArrayList<Card> cards = new ArrayList<Card>();
        ArrayList<Pile> piles = new ArrayList<Pile>();
        cards.add(card);
        piles.add(pile);
        record(cards, piles);
    }

    /** Records each card with the pile it lies on now. */
    public void record(ArrayList<Card> cards) {
        ArrayList<Pile> piles = new ArrayList<Pile>();
        for (Card card : cards) piles.add(card.getPile());
        record(cards, piles);
    }

    public void record(ArrayList<Card> cards, ArrayList<Pile> piles) {
        if (automatic) {
            // Automatic moves join the previous step instead of making a new one.
            recordCollected(cards, piles);
            return;
        }
        Step step = new Step();
        step.cards.addAll(cards);
        step.piles.addAll(piles);
        // The array is shared with the step. snapshot always builds a new one, so stored steps
        // keep what they saw.
        step.faces = faces;
        step.score = score;
        steps.add(step);
    }

    /**
     * An automatic move that belongs to the step before it: it is undone first. Before the first
     * step it follows the deal, which is not undone.
     */
    public void recordCollected(ArrayList<Card> cards, ArrayList<Pile> piles) {
        if (steps.isEmpty()) return;
        Step step = steps.get(steps.size() - 1);
        // The new cards go in at index 0 as one block, keeping their own order.
        step.cards.addAll(0, cards);
        step.piles.addAll(0, piles);
    }

    /** Keeps the faces and the score of the board for the next step. */
    public void snapshot() {
        faces = new boolean[Game.cards.length];
        // Indexed by card id, so ids must run from 0 to cards.length - 1.
        for (Card card : Game.cards) faces[card.getId()] = card.isFaceUp();
        score = Game.score.get();
    }

    public boolean isEmpty() {
        return steps.isEmpty();
    }

    /** Takes back the last step: the cards to their piles, the faces and the score as they were. */
    public void undo() {
        // Throws on an empty history, so check isEmpty first.
        Step step = steps.remove(steps.size() - 1);
        for (int i = 0; i < step.cards.size(); i++) {
            // Mode 2 moves without recording, scoring or a follow-up. Each card goes on top of its
            // pile in step order.
            Game.moveCard(step.cards.get(i), step.piles.get(i), 2);
        }
        for (Card card : Game.cards) {
            if (step.faces[card.getId()]) card.reveal();
            else card.hide();
        }
        Game.score.set(step.score);
    }

    public void clear() {
        steps.clear();
        // A fresh snapshot gives the next step the current faces and score.
        snapshot();
    }
}
