package de.drasadex.cardmaster.classes;

/**
 * A possible move: a card and the pile it can go to.
 */
public class Move {
    /**
     * Both fields are final, so a move never changes once it is found.
     */
    private final Card card;
    private final Pile pile;

    public Move(Card card, Pile pile) {
        this.card = card;
        this.pile = pile;
    }

    public Card getCard() {
        return card;
    }

    public Pile getPile() {
        return pile;
    }
}
