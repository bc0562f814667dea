package de.drasadex.cardmaster.layouts;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

/**
 * Base of the game layouts: the piles and their roles, the shared rules, the deal and the
 * follow-up after each move. The layouts fill in the hooks.
 */
public abstract class PileLayout {
    /**
     * follows() applies these: ALTERNATING_COLOR compares getColor(), SAME_FAMILY compares
     * getSuit(), and DOESNT_MATTER accepts any pair.
     */
    public enum ColorRule {ALTERNATING_COLOR, SAME_FAMILY, DOESNT_MATTER}

    public enum Direction {ASCENDING, DESCENDING}

    public enum EqualityRule {SAME_VALUE_AND_COLOR, SAME_VALUE_AND_FAMILY}

    private int decks = 1;
    private int pileCount = 0;
    private final ArrayList<Integer> tableau = new ArrayList<Integer>();
    private final ArrayList<Integer> foundations = new ArrayList<Integer>();
    private final ArrayList<Integer> stockPiles = new ArrayList<Integer>();
    private final ArrayList<Integer> discards = new ArrayList<Integer>();
    private final ArrayList<Integer> spares = new ArrayList<Integer>();
    private ColorRule colorRule = ColorRule.DOESNT_MATTER;
    private Direction direction = Direction.DESCENDING;
    private String[] preferenceKeys = {};
    private String[] defaults = {};
    private int margins = 0;
    private int[] suitPattern = {1, 2, 3, 4};

    public abstract int scoreDrop(ArrayList<Card> cards, int[] oldPileIds, int[] newPileIds, boolean isReverse);

    public abstract void layoutCards(RelativeLayout layout, boolean shrunk, Context context);

    public abstract boolean isWon();

    public abstract boolean isMovable(Card card);

    public abstract boolean canDrop(Pile pile, Card card);

    public abstract Pile findTarget(Card card);

    /** Deals the cards, which wait on the deal pile, into the piles. */
    public abstract void deal();

    /** Deals from the stock: 0 when nothing could be dealt, 1 after a deal, 2 after a recycle. */
    public abstract int dealStock();

    public abstract Move findHint();

    /** Automatic follow-up after each move; layouts without one keep this. */
    public void autoCollect() {
    }

    /** Whether auto-complete can finish the game; layouts that never offer it keep this. */
    public boolean isStalled() {
        return false;
    }

    /** Auto-complete's stack move: a whole tableau run onto another tableau pile. */
    public Move findAnyMove() {
        // Only whole runs from index 0 are tried, and only onto non-empty piles. fitsRule accepts
        // anything on an empty pile, so an empty target would just shuttle runs back and forth.
        // The first fit in tableau order wins.
        for (int n : tableau) {
            Pile source = Game.piles[n];
            if (source.isEmpty() || !isMovableRun(source, 0, colorRule)) continue;
            for (int i : tableau) {
                Pile pile = Game.piles[i];
                if (pile != source && !pile.isEmpty() && fitsRule(pile, source.cardAt(0), colorRule, direction)) {
                    return new Move(source.cardAt(0), pile);
                }
            }
        }
        return null;
    }

    /** Auto-complete's single-card move; layouts that finish by stack moves keep this. */
    public Move findAutoMove() {
        return null;
    }

    /** Whether a tap at the point deals from the stock. */
    public boolean hitTest(float x, float y) {
        for (int i : stockPiles) {
            if (Game.piles[i].hitTest(x, y)) return true;
        }
        return false;
    }

    public boolean canShuffleStock() {
        // True as soon as any stock or discard-role pile holds a card; false when neither role
        // names a pile.
        for (int i : stockPiles) if (!Game.piles[i].isEmpty()) return true;
        for (int i : discards) if (!Game.piles[i].isEmpty()) return true;
        return false;
    }

    /** Lets the layout set up the move that auto-play makes next. */
    public void prepareAutoPlayMove(Pile pile, Card card) {
        // canDrop is called only for what it sets up in the layout; its result is ignored here.
        canDrop(pile, card);
    }

    /**
     * Gathers all cards on the deal pile, shuffles them, reads the settings and deals; the cards
     * that stay on the deal pile or the stock then go to their places there.
     */
    public void dealCards() {
        // Order matters: every card is gathered before the shuffle. All settings slots (1-based,
        // one per preference key) are loaded before deal(), which may read them, e.g.
        // isWasteMode() reads slot 2.
        gather(getDealPile());
        Card.shuffle();
        for (int slot = 1; slot <= preferenceKeys.length; slot++) {
            Game.settings.load(slot);
        }
        // deal() moves only some cards. Whatever stays on the deal pile or the stock is positioned
        // afterwards.
        deal();
        place(getDealPile());
        // With a single stock pile the stock is the deal pile, so it is not placed twice.
        if (stock() != getDealPile()) place(stock());
    }

    private static void place(Pile pile) {
        for (int i = 0; i < pile.size(); i++) {
            PointF slot = pile.getPosition(i);
            // Raising each card in index order leaves the pile's top card drawn last, above the
            // rest.
            pile.cardAt(i).bringToFront();
            pile.cardAt(i).setLocation(slot.x, slot.y);
        }
    }

    /**
     * Runs once the cards rest after a move: frees locked cards, makes the layout's automatic
     * moves, turns up the top cards of the tableau and the discard and the cards out of play.
     */
    public void updateCards() {
        // While the stock dealer still has cards to hand out, nothing is freed, collected,
        // revealed or recorded.
        if (Game.stock.hasCardsLeft()) return;
        Game.locks.clear();
        // The flag brackets autoCollect so that history marks the moves it makes as automatic.
        Game.history.automatic = true;
        autoCollect();
        Game.history.automatic = false;
        for (int i : tableau) Game.piles[i].revealTop();
        for (int i : discards) Game.piles[i].revealTop();
        // Face-down cards on foundations or spares are turned up. Cards on no pile are skipped.
        for (Card card : Game.cards) {
            if (card.getPile() != null && !card.isFaceUp() && isOnDiscard(card)) card.reveal();
        }
        // The snapshot comes last so it records the board after the automatic moves and reveals.
        Game.history.snapshot();
    }

    /** Whether the card is out of play. */
    protected boolean isOnDiscard(Card card) {
        // Only foundations and spares count here. Piles named by setDiscard do not.
        return foundations.contains(card.getPileId()) || spares.contains(card.getPileId());
    }

    protected void clearBoard() {
        // This gathers onto stock(), the last stock pile; dealCards gathers onto the first.
        gather(stock());
    }

    private void gather(Pile pile) {
        // Each card leaves its current pile before joining the target, so no card is listed on two
        // piles.
        for (Card card : Game.cards) {
            card.hide();
            card.removeFromCurrentStack();
            pile.addCard(card);
        }
    }

    protected void setDecks(int decks) {
        this.decks = decks;
    }

    public int getDecks() {
        return decks;
    }

    /** Starts the layout's piles anew: the roles are named after this. */
    protected void setPileCount(int pileCount) {
        // Every role is cleared here, so this must come before the
        // setTableau/setFoundation/setStock/setDiscard calls, and setSpare after all of them.
        this.pileCount = pileCount;
        tableau.clear();
        foundations.clear();
        stockPiles.clear();
        discards.clear();
        spares.clear();
    }

    public int getPileCount() {
        return pileCount;
    }

    /**
     * Appends in the given order without checking for duplicates. The order decides first/last for
     * stock(), getDealPile(), getDiscard() and lastIndex().
     */
    private static void add(ArrayList<Integer> role, int... indices) {
        for (int i : indices) role.add(i);
    }

    protected void setTableau(int... indices) {
        add(tableau, indices);
    }

    protected void setFoundation(int... indices) {
        add(foundations, indices);
    }

    /** The stock piles: the game draws from the last one named, the cards wait on the first. */
    protected void setStock(int... indices) {
        add(stockPiles, indices);
    }

    /** Open piles (cells, discard) whose top cards are played. */
    protected void setDiscard(int... indices) {
        add(discards, indices);
    }

    /** The piles that no role names hold the cards out of play. */
    protected void setSpare() {
        for (int i = 0; i < pileCount; i++) {
            if (!tableau.contains(i) && !foundations.contains(i) && !stockPiles.contains(i) && !discards.contains(i)) {
                spares.add(i);
            }
        }
    }

    public boolean isFoundation(Pile pile) {
        return foundations.contains(pile.getId());
    }

    public Pile stock() {
        // Needs at least one stock pile, or ArrayList.get throws.
        return Game.piles[stockPiles.get(stockPiles.size() - 1)];
    }

    /** Where all cards wait before the deal. */
    public Pile getDealPile() {
        return Game.piles[stockPiles.get(0)];
    }

    public Pile getDiscard() {
        // Needs at least one discard-role pile, or ArrayList.get throws.
        return Game.piles[discards.get(0)];
    }

    /** The last tableau pile's index. */
    protected int lastIndex() {
        // The last index named in setTableau, not necessarily the highest.
        return tableau.get(tableau.size() - 1);
    }

    protected void setColorRule(ColorRule colorRule) {
        this.colorRule = colorRule;
    }

    protected void setColorRule(ColorRule colorRule, Direction direction) {
        this.colorRule = colorRule;
        this.direction = direction;
    }

    protected void setPreferenceKeys(String... keys) {
        preferenceKeys = keys;
    }

    protected void setDefaults(String[] defaults) {
        this.defaults = defaults;
    }

    public String getPreferenceKey(int slot) {
        // Slots are 1-based: slot 1 reads preferenceKeys[0].
        return preferenceKeys[slot - 1];
    }

    public String getDefault(int slot) {
        return defaults[slot - 1];
    }

    /** Waste mode: the difficulty setting (slot 2) is "1". */
    protected boolean isWasteMode() {
        // The constant comes first, so a null setting counts as not waste mode.
        return "1".equals(Game.settings.getSetting(2));
    }

    protected void setMargins(int margins) {
        this.margins = margins;
    }

    /** The suits of the deck's four 13-card runs. */
    protected void setSuitPattern(int... suits) {
        suitPattern = suits;
    }

    public int[] getSuitPattern() {
        return suitPattern;
    }

    /** Back to a deck of all four suits. */
    protected void reset() {
        // Only the suit pattern is restored; roles, rules and margins stay.
        suitPattern = new int[]{1, 2, 3, 4};
    }

    /**
     * Sizes the cards so that the given number of card widths fits across the layout and of
     * card widths down it, and gives the tableau piles their spread.
     */
    protected void layoutBase(RelativeLayout layout, boolean shrunk, int across, int down) {
        // Integer division, e.g. width 1080, margins 20, across 8 gives 1040/8 = 130; height 1600,
        // down 10 gives 160. The width is 130 and the height 195. These statics size every card.
        Card.CARD_WIDTH = Math.min((layout.getWidth() - 2 * margins) / across, layout.getHeight() / down);
        Card.CARD_HEIGHT = Card.CARD_WIDTH * 3 / 2;
        for (Pile pile : Game.piles) {
            // Only tableau piles fan out, e.g. 195/4 = 48 px normally and 195/5 = 39 px when
            // shrunk. All other piles stack with 0.
            pile.setSpread(tableau.contains(pile.getId()) ? Card.CARD_HEIGHT / (shrunk ? 5 : 4) : 0);
            size(pile.view);
        }
        for (Card card : Game.cards) size(card.view);
    }

    private static void size(View view) {
        view.setLayoutParams(new RelativeLayout.LayoutParams(Card.CARD_WIDTH, Card.CARD_HEIGHT));
    }

    /** The gap between cards when the given cards and gaps fill the layout's width. */
    protected int spacing(RelativeLayout layout, int cards, int gaps) {
        // E.g. 1080 wide, margins 20, 7 cards of 130 and 6 gaps: (1040 - 910)/6 = 21. Zero gaps
        // throws ArithmeticException; cards wider than the room give a negative gap.
        return (layout.getWidth() - 2 * margins - cards * Card.CARD_WIDTH) / gaps;
    }

    /** Fans the pile's cards towards the side. */
    protected void align(Pile pile, Pile.Side side) {
        pile.setSide(side);
    }

    private static boolean follows(Card lower, Card upper, ColorRule rule) {
        switch (rule) {
            case ALTERNATING_COLOR:
                return lower.getColor() != upper.getColor();
            case SAME_FAMILY:
                return lower.getSuit() == upper.getSuit();
            default:
                return true;
        }
    }

    /** Whether the card may lie on the pile's top card by the rules; any card fits an empty pile. */
    protected boolean fitsRule(Pile pile, Card card, ColorRule rule, Direction direction) {
        // Rank is not checked on an empty pile, so any limit on what may start a pile has to be
        // enforced elsewhere.
        if (pile.isEmpty()) return true;
        Card top = pile.top();
        int step = direction == Direction.DESCENDING ? -1 : 1;
        // A face-down top takes nothing. DESCENDING wants one rank lower, e.g. a 7 on an 8;
        // ASCENDING wants one higher.
        return top.isFaceUp() && card.getRank() == top.getRank() + step && follows(top, card, rule);
    }

    /** Whether the cards from the index to the top are face up and run down by the rule. */
    protected boolean isMovableRun(Pile pile, int index, ColorRule rule) {
        // Always checks a descending run, whatever the layout's direction. An index at or past the
        // size gives an empty range and true.
        for (int i = index; i < pile.size(); i++) {
            Card card = pile.cardAt(i);
            if (!card.isFaceUp()) return false;
            if (i > index && !(card.getRank() == pile.cardAt(i - 1).getRank() - 1 && follows(pile.cardAt(i - 1), card, rule))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the card already lies face up on a card equal to the pile's top card by the rule,
     * so that moving it there gains nothing.
     */
    protected boolean hasEquality(Card card, Pile pile, EqualityRule rule) {
        // A bottom card or an empty target never counts. Only the card directly under the moving
        // one is compared with the target's top.
        if (card.getIndex() < 1 || pile.isEmpty()) return false;
        Card under = card.getPile().cardAt(card.getIndex() - 1);
        Card top = pile.top();
        if (!under.isFaceUp() || under.getRank() != top.getRank()) return false;
        // E.g. a card on a face-up 7 of one suit gains nothing by moving onto another 7 of that
        // suit (FAMILY) or of that colour (COLOR).
        return rule == EqualityRule.SAME_VALUE_AND_FAMILY ? under.getSuit() == top.getSuit() : under.getColor() == top.getColor();
    }
}
