package de.drasadex.cardmaster.classes;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

import de.drasadex.cardmaster.R;

import java.util.ArrayList;

/**
 * A place for cards. Its view shows the empty pile's background and fixes the pile's position;
 * each card lies the spread lower than the one under it (and STEP aside when the pile is aligned
 * to a side).
 */
public class Pile {
    /** Small offset that lets a stacked pile show its height. */
    public static final int STEP = 2;
    public static final int EMPTY_BG = 0;
    public static final int NUMBER_BG = 1;
    public static final int FACE_BG = 2;
    public static final int ACE_BG = 3;
    /**
     * Indexed by the *_BG constants, so these must stay 0 to 3 in this order.
     */
    private static final int[] BACKGROUNDS = {R.drawable.pile_empty, R.drawable.pile_number, R.drawable.pile_face, R.drawable.pile_ace};

    public enum Side {LEFT, RIGHT}

    public final ImageView view;
    private final int id;
    private final ArrayList<Card> cards = new ArrayList<Card>();
    private int spread = 0;
    /**
     * Stays 0 until setSide is called, then becomes -STEP or STEP per card.
     */
    private int sideStep = 0;

    public Pile(Context context, int id) {
        this.id = id;
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        setBackground(EMPTY_BG);
    }

    public int getId() {
        return id;
    }

    public int size() {
        return cards.size();
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    public Card top() {
        // Returns null on an empty pile, where fromTop and cardAt throw instead.
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    /** The card i places below the top, fromTop(0) being the top. */
    public Card fromTop(int i) {
        // i must be below size(), or this throws.
        return cards.get(cards.size() - 1 - i);
    }

    public Card cardAt(int i) {
        return cards.get(i);
    }

    public int indexOf(Card card) {
        return cards.indexOf(card);
    }

    /** Index of the first face-up card, -1 when none is. */
    public int firstFaceUp() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isFaceUp()) return i;
        }
        return -1;
    }

    /** The first face-up card. */
    public Card bottom() {
        int index = firstFaceUp();
        // Despite the name, this is the lowest face-up card. It is null when the pile is empty or
        // every card is face down.
        return index < 0 ? null : cards.get(index);
    }

    public void addCard(Card card) {
        cards.add(card);
        // Does not take the card off its old pile. Callers remove it first, as Game.place does.
        card.setPile(this);
    }

    void removeCard(Card card) {
        // Removes the first equal entry and leaves the card on no pile. Only
        // Card.removeFromCurrentStack calls this.
        cards.remove(card);
        card.setPile(null);
    }

    public void revealTop() {
        if (!cards.isEmpty()) top().reveal();
    }

    /** A copy of the pile's cards, bottom first. */
    public ArrayList<Card> snapshot() {
        return new ArrayList<Card>(cards);
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    public void setSide(Side side) {
        sideStep = side == Side.LEFT ? -STEP : STEP;
    }

    public void setBackground(int background) {
        view.setImageResource(BACKGROUNDS[background]);
    }

    public float getX() {
        return view.getX();
    }

    public float getY() {
        return view.getY();
    }

    public void setX(float x) {
        view.setX(x);
    }

    public void setY(float y) {
        view.setY(y);
    }

    /** Where the card with the given index lies. */
    public PointF getPosition(int index) {
        // For example, spread 30 with the right side: index 3 lies at (x + 6, y + 90).
        return new PointF(getX() + index * sideStep, getY() + index * spread);
    }

    /** Whether the point lies on the pile or on one of its cards. */
    public boolean hitTest(float x, float y) {
        // An empty pile uses index 0, so its hit area is one card at the pile's place.
        PointF last = getPosition(Math.max(cards.size() - 1, 0));
        // min and max let a left-aligned pile, whose cards step to smaller x, still test the full
        // width.
        return x >= Math.min(getX(), last.x) && x < Math.max(getX(), last.x) + Card.CARD_WIDTH
                && y >= getY() && y < last.y + Card.CARD_HEIGHT;
    }
}
