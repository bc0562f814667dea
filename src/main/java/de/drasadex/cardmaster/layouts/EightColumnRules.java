/*
 * Sets up a two-deck solitaire on top of PileLayout, using the shared Game.piles array: piles 0–7
 * are tableau columns, 8–15 foundations and 16 the stock. deal puts three cards on each column,
 * and each dealStock call then lays one stock card on every column. Columns take alternating
 * colors in descending order, while foundations start with an ace and climb within a family. The
 * game is won once every foundation holds 13 cards. Hints, targets and auto moves all index
 * Game.piles directly, so they rely on the pile ids fixed in the constructor.
 */
package de.drasadex.cardmaster.layouts;

import android.content.Context;
import android.widget.RelativeLayout;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

/**
 * Two decks: eight tableau columns, eight foundations and a stock that deals one card onto each column
 */
public class EightColumnRules extends PileLayout {
    /**
     * The pile ids assigned here are the literal indices used by every method below, so changing
     * them means changing all the loops too.
     */
    public EightColumnRules(){
        setDecks(2);
        setPileCount(17);
        setTableau(0,1,2,3,4,5,6,7);
        setFoundation(8,9,10,11,12,13,14,15);
        setStock(new int[]{16});
        setColorRule(ColorRule.ALTERNATING_COLOR);

    }
    @Override
    public int scoreDrop(ArrayList<Card> cards, int[] fromIds, int[] toIds, boolean reveal){
        int score=0;

        // A drop back onto its own pile scores 50; the two checks below need different source and
        // target ranges, so they can't also match this case.
        if (fromIds[0]==toIds[0]) score=50;

        // moving from the tableau to a foundation
        if (fromIds[0]<8 && toIds[0]>=8) score=75;

        // moving from a foundation back to the tableau
        if (fromIds[0]>=8 && fromIds[0]<stock().getId() && toIds[0]<8) score=-100;

        return score;
    }
    @Override
    public void layoutCards(RelativeLayout view, boolean tablet, Context ctxt){
        layoutBase(view, tablet, 10,12);

        // gap is the horizontal space between piles, worked out by spacing from the view for this
        // layout.
        int gap= spacing(view,9,10);
        // offset is both the top margin and the vertical gap between the rows: half a card wide on
        // phones, a quarter on tablets.
        int offset=Card.CARD_WIDTH/2+1;
        if (tablet) offset=Card.CARD_WIDTH/4+1;

        // base centres eight columns: with width 1000, card 100 and gap 10 it is 500 - 450 - 40 =
        // 10, so the columns start at 10, 120 and so on up to 780.
        int base= (int) ((view.getWidth()/2) - (4.5* Card.CARD_WIDTH) -gap*4);

        // foundations
        for (int x=0;x<8;x++) {
            Game.piles[8+x].setX(x * (Card.CARD_WIDTH+gap) + base);
            Game.piles[8+x].view.setY(offset);
            Game.piles[8+x].setBackground(Pile.NUMBER_BG);
        }
        // tableau below the foundations
        for (int x=0;x<8;x++){
            Game.piles[x].setX(x * (Card.CARD_WIDTH+gap) + base);
            // This reads the foundation y set by the first loop, so the foundations must be placed
            // first.
            Game.piles[x].setY(Game.piles[8].getY() + Card.CARD_HEIGHT + offset);
        }

        // The stock takes the slot right of the last foundation, in the same row.
        Game.piles[16].setX(Game.piles[15].getX()+gap+Card.CARD_WIDTH);
        Game.piles[16].setY(Game.piles[15].getY());
    }
    @Override
    public boolean isWon(){
        for (int x=0;x<8;x++) {
            // Eight foundations of 13 cards each hold all 104 cards.
            if (Game.piles[8 + x].size() != 13)
                return false;
        }
        return true;
    }
    @Override
    public boolean isMovable(Card card){
        return isMovableRun(card.getPile(), card.getIndex(), ColorRule.ALTERNATING_COLOR);
    }
    @Override
    public boolean canDrop(Pile pile, Card card){
        // Columns 0–7 take runs of alternating color in descending order. Foundations 8–15 need
        // the foundation setting switched on; everything else, the stock included, is refused.
        if (pile.getId()< 8){
            return fitsRule(pile,card,ColorRule.ALTERNATING_COLOR,Direction.DESCENDING);
        }
        else if (pile.getId()< 16){
            if (Game.settings.isFoundationAllowed()){
                if (pile.isEmpty())
                    return (card.getRank()==1);
                else
                    return fitsRule(pile,card,ColorRule.SAME_FAMILY,Direction.ASCENDING);
            }
        }
        return false;
    }
    @Override
    public Pile findTarget(Card card){
        // Targets are tried in a set order: an ace goes to the first foundation that matches, any
        // other card to a non-empty column it matches, and only then to an empty column. If
        // nothing fits, the result is null.
        if (card.isAce()){
            for (int x=0;x<8;x++){
                if (card.matches(Game.piles[8+x]))
                    return Game.piles[8+x];
            }
        }
        for (int x=0;x<8;x++){
            if (card.matches(Game.piles[x])){
                if (!hasEquality(card,Game.piles[x],EqualityRule.SAME_VALUE_AND_COLOR))
                    if (!Game.piles[x].isEmpty())
                        return Game.piles[x];
            }
        }
        for (int x=0;x<8;x++){
            if (Game.piles[x].isEmpty()){
                if (card.matches(Game.piles[x])) {
                    return Game.piles[x];
                }
            }
        }
        return null;
    }
    @Override
    public void deal(){
        // Each column gets three cards from the top of the stock; those at index 1 and 2 are
        // revealed and index 0 stays face down, 24 cards in all.
        for (int x=0;x<8;x++){
            for (int y=0;y<3;y++){
                Game.moveCard(stock().top(), Game.piles[x], 2);
                if (y>0) Game.piles[x].cardAt(y).reveal();
            }
        }
    }

    @Override
    public int dealStock(){
        int type=0;
        // An empty stock returns 0 and moves nothing; a deal returns 1.
        if (stock().isEmpty()){
            return type;
        }else{
            ArrayList<Card> cards=new ArrayList<Card>();
            ArrayList<Pile> targets=new ArrayList<Pile>();
            for (int x=0;x<8;x++) {
                // All eight cards are chosen by their position from the top before any move, so
                // the top card goes to column 0, the next to column 1, and so on.
                cards.add(stock().fromTop(x));
                stock().fromTop(x).reveal();
                targets.add(Game.piles[x]);
            }

            // Each card in the list is paired with the target pile at the same index.
            Game.moveCards(cards, targets, 3);
            type=1;
        }
        return type;
    }
    @Override
    public Move findHint(){
        for (int x=0;x<8;x++) {
            if (!Game.piles[x].isEmpty()) {
                // Every face-up card, from the first face-up one down, is tried as the base of a
                // run; the first unlocked, movable run that fits gives the hint.
                for (int y=Game.piles[x].firstFaceUp();y<Game.piles[x].size();y++) {
                    if (!Game.locks.isLocked( Game.piles[x].cardAt(y))){
                        if (isMovableRun(Game.piles[x], y, ColorRule.ALTERNATING_COLOR)) {
                            // Aces are only hinted toward foundations, and empty columns are never
                            // suggested as targets.
                            if (Game.piles[x].cardAt(y).getRank() != 1) {
                                for (int z = 0; z < 8; z++) {
                                    if (x != z)
                                        if (!Game.piles[z].isEmpty())
                                            if (Game.piles[x].cardAt(y).matches(Game.piles[z])) {
                                                if (!hasEquality(Game.piles[x].cardAt(y), Game.piles[z], EqualityRule.SAME_VALUE_AND_COLOR)) {
                                                    return new Move(Game.piles[x].cardAt(y), Game.piles[z]);
                                                }
                                            }
                                }
                            }
                            if (Game.piles[x].cardAt(y).isAce()) {
                                for (int z = 0; z < 8; z++) {
                                    if (Game.piles[x].cardAt(y).matches(Game.piles[8 + z])) {
                                        return new Move(Game.piles[x].cardAt(y), Game.piles[8 + z]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    @Override
    public boolean isStalled(){
        // This is true only once the stock is empty and every column, from index 0, counts as one
        // movable run with color ignored; otherwise it is false.
        if (stock().isEmpty()){
            for (int x=0;x<8;x++) {
                if (!isMovableRun(Game.piles[x],0,ColorRule.DOESNT_MATTER))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Move findAutoMove() {
        // Each column's top card is tried against the foundations through canDrop, so the
        // foundation setting applies here as well.
        for (int x=0;x<8;x++) {
            if (!Game.piles[x].isEmpty()) {
                Card card = Game.piles[x].top();
                for (int y=0;y<8;y++) {
                    if (canDrop(Game.piles[8 + y], card)) {
                        return new Move(card, Game.piles[8+y]);
                    }
                }
            }
        }
        return null;
    }
}
