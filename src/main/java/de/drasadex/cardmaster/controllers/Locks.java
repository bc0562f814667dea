package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.classes.Card;

import java.util.HashSet;

/**
 * Cards that hints pass over: those a hint has shown and those a deal still moves.
 */
public class Locks {
    /**
     * Card keeps Object equality, so a lock belongs to one card object, and locking it twice
     * counts once.
     */
    private final HashSet<Card> locked = new HashSet<Card>();

    public void lock(Card card) {
        locked.add(card);
    }

    public boolean isLocked(Card card) {
        return locked.contains(card);
    }

    public void clear() {
        locked.clear();
    }
}
