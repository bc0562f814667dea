package de.drasadex.cardmaster.classes;

import android.content.Context;
import android.graphics.PointF;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One playing card: rank 1 (ace) to 13 (king), suit 1 to 4 (diamonds, hearts, spades, clubs),
 * face up or down, on one pile, shown by its view.
 */
public class Card {
    /** Card size in pixels, set by PileLayout.layoutBase for the current layout. */
    public static int CARD_WIDTH;
    public static int CARD_HEIGHT;

    public final CardView view;
    private final int id;
    private int rank;
    private int suit;
    private boolean faceUp = false;
    private Pile pile;
    /**
     * Null unless saveOldLocation was called. updateImage uses it once and then clears it.
     */
    private PointF oldLocation;

    public Card(Context context, int id) {
        this.id = id;
        view = new CardView(context, this);
        // Game.currentGame must be set before any card is built, because reset reads its suit
        // pattern.
        reset();
    }

    /**
     * Gives the card its rank and suit back from its id and the layout's suit pattern.
     */
    public void reset() {
        // For example, id 27 gives rank 27 % 13 + 1 = 2 and pattern index 27 / 13 % 4 = 2. Id 52
        // starts over with rank 1 and index 0.
        rank = id % 13 + 1;
        suit = Game.currentGame.getSuitPattern()[id / 13 % 4];
        updateImage();
    }

    /**
     * Deals the ranks and suits of all cards out anew, so each pile keeps its cards in place while
     * their faces are shuffled.
     */
    public static void shuffle() {
        ArrayList<int[]> values = new ArrayList<int[]>();
        for (Card card : Game.cards) values.add(new int[]{card.rank, card.suit});
        // Only rank and suit pairs are swapped, so the set of faces stays the same and duplicates
        // in a multi-deck game remain. Face-up state and piles are untouched.
        Collections.shuffle(values);
        for (int i = 0; i < Game.cards.length; i++) {
            Game.cards[i].rank = values.get(i)[0];
            Game.cards[i].suit = values.get(i)[1];
            Game.cards[i].updateImage();
        }
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return rank;
    }

    public int getSuit() {
        return suit;
    }

    /** 1 for the red suits (diamonds, hearts), 0 for the black ones. */
    public int getColor() {
        return suit <= 2 ? 1 : 0;
    }

    public boolean isAce() {
        return rank == 1;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void reveal() {
        faceUp = true;
        updateImage();
    }

    public void hide() {
        faceUp = false;
        updateImage();
    }

    public Pile getPile() {
        return pile;
    }

    public int getPileId() {
        // Needs the card to lie on a pile; a card on no pile throws here.
        return pile.getId();
    }

    public int getIndex() {
        return pile.indexOf(this);
    }

    /** True when nothing lies under the card in its pile. */
    public boolean isOpenEnded() {
        // Index 0 is the pile's lowest card, whether it is face up or down.
        return getIndex() == 0;
    }

    /** Whether the layout lets this card be dropped on the pile. */
    public boolean matches(Pile pile) {
        return Game.currentGame.canDrop(pile, this);
    }

    void setPile(Pile pile) {
        this.pile = pile;
    }

    public void removeFromCurrentStack() {
        // Does nothing for a card that is on no pile yet.
        if (pile != null) pile.removeCard(this);
    }

    public void lock() {
        Game.locks.lock(this);
    }

    public float getX() {
        return view.getX();
    }

    public float getY() {
        return view.getY();
    }

    /** Moves the card's view to the given place at the movement speed. */
    public void setLocation(float x, float y) {
        Game.animate.moveCardAtSpeed(this, x, y);
    }

    public void bringToFront() {
        view.bringToFront();
    }

    /** Remembers where the view is, so that updateImage puts it back there after a hint. */
    public void saveOldLocation() {
        oldLocation = new PointF(view.getX(), view.getY());
    }

    /**
     * Shows the face or the back, and returns the view to a saved location, under the cards that
     * lie above it.
     */
    public void updateImage() {
        view.setImageResource(faceUp ? R.drawable.card_face : R.drawable.card_back);
        view.invalidate();
        // Only runs after saveOldLocation, and only once for each save.
        if (oldLocation != null) {
            view.setX(oldLocation.x);
            view.setY(oldLocation.y);
            oldLocation = null;
            // The cards above are raised from the lowest up, so they end in pile order over this
            // card. Needs the card on a pile.
            for (int i = getIndex() + 1; i < pile.size(); i++) pile.cardAt(i).bringToFront();
        }
    }
}
