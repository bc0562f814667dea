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
     * Pile indices are fixed by this constructor: 0-7 tableau, 8-15 foundations, 16 stock; every
     * method below hard-codes these ranges, so changing the counts means changing them all.
     */
    public EightColumnRules(){
        setDecks(2);
        setPileCount(17);
        setTableauIndices(0,1,2,3,4,5,6,7);
        setFoundationIndices(8,9,10,11,12,13,14,15);
        setStockIndices(new int[]{16});
        setColorRule(ColorRule.ALTERNATING_COLOR);

    }
    @Override
    public int scoreMove(ArrayList<Card> cards, int[] fromIds, int[] toIds, boolean reveal){
        int score=0;

        // A move within the same pile scores 50; the foundation checks below overwrite it, so
        // their order decides the final score.
        if (fromIds[0]==toIds[0]) score=50;

        // moving from the tableau to a foundation
        if (fromIds[0]<8 && toIds[0]>=8) score=75;

        // moving from a foundation back to the tableau
        if (fromIds[0]>=8 && fromIds[0]<stock().getIndex() && toIds[0]<8) score=-100;

        // Only the first source and target are looked at, so a batch scores as a single move.
        return score;
    }
    @Override
    public void layoutPiles(RelativeLayout view, boolean tablet, Context ctxt){
        if (tablet) layoutRow(view, true, 10,12);
        else layoutRow(view, false, 10,12);

        // The gap is computed for ten slots across the width, while only eight foundations and the
        // stock are placed in the row.
        int gap= computeGap(view,9,10);
        int offset=Card.WIDTH/2+1;
        if (tablet) offset=Card.WIDTH/4+1;

        int wasteGap= gap;
        // Centres eight cards around the middle of the view, shifted left by four gaps; for
        // example a width of 1000, card width 100 and gap 10 gives a base of 1000/2-450-40 = 10.
        int base= (int) ((view.getWidth()/2) - (4.5* Card.WIDTH) -wasteGap*4);

        // foundations
        for (int x=0;x<8;x++) {
            Game.piles[8+x].setX(x * (Card.WIDTH+gap) + base);
            // Foundations sit at the fixed top offset; the tableau Y below is derived from
            // foundation 8, so this must run first.
            Game.piles[8+x].view.setY(offset);
            Game.piles[8+x].setBackground(Pile.NUMBER_BG);
        }
        // tableau below the foundations
        for (int x=0;x<8;x++){
            Game.piles[x].setX(x * (Card.WIDTH+gap) + base);
            Game.piles[x].setY(Game.piles[8].getY() + Card.OFFSET_Y + offset);
        }

        // The stock goes one slot right of the last foundation, on the same row.
        Game.piles[16].setX(Game.piles[15].getX()+gap+Card.WIDTH);
        Game.piles[16].setY(Game.piles[15].getY());
    }
    @Override
    public boolean isComplete(){
        // Two decks give 104 cards, so eight foundations of 13 each means every card is home.
        for (int x=0;x<8;x++) {
            if (Game.piles[8 + x].size() != 13)
                return false;
        }
        return true;
    }
    @Override
    public boolean isMovable(Card card){
        return isRun(card.getSuit(), card.getColorCode(), ColorRule.ALTERNATING_COLOR);
    }
    @Override
    public boolean canDropOn(Pile pile, Card card){
        // Foundations take an ace on an empty pile and otherwise the next rank of the same family;
        // an empty tableau column accepts whatever fitsRule allows, since no king check is made
        // here.
        if (pile.getIndex()< 8){
            return fitsRule(pile,card,ColorRule.ALTERNATING_COLOR,Direction.DESCENDING);
        }
        else if (pile.getIndex()< 16){
            if (Game.options.isFoundationAllowed()){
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
        // Aces try the foundations first so they go home before being stacked on a column.
        if (card.isAce()){
            for (int x=0;x<8;x++){
                if (card.matches(Game.piles[8+x]))
                    return Game.piles[8+x];
            }
        }
        for (int x=0;x<8;x++){
            if (card.matches(Game.piles[x])){
                // Skips a column whose card equals this one in value and colour, and skips empty
                // columns in this pass so non-empty targets are preferred.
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
    public void dealInitial(){
        for (int x=0;x<8;x++){
            for (int y=0;y<3;y++){
                // Each column gets three cards; the first stays face down and the second and third
                // are revealed.
                Game.moveCard(stock().top(), Game.piles[x], 2);
                if (y>0) Game.piles[x].cardAt(y).reveal();
            }
        }
    }

    @Override
    public int recycleWaste(){
        int type=0;
        if (stock().isEmpty()){
            return type;
        }else{
            ArrayList<Card> cards=new ArrayList<Card>();
            ArrayList<Pile> targets=new ArrayList<Pile>();
            for (int x=0;x<8;x++) {
                // Deals the top eight stock cards, one per column; this assumes the stock holds at
                // least eight cards whenever it is not empty.
                cards.add(stock().fromTop(x));
                stock().fromTop(x).reveal();
                targets.add(Game.piles[x]);
            }

            // Returns 1 when a round was dealt and 0 when the stock is empty.
            Game.moveBatch(cards, targets, 3);
            type=1;
        }
        return type;
    }
    @Override
    public Move findHint(){
        for (int x=0;x<8;x++) {
            if (!Game.piles[x].isEmpty()) {
                for (int y=Game.piles[x].getFirstFaceUpIndex();y<Game.piles[x].size();y++) {
                    if (!Game.guard.isBlocked( Game.piles[x].cardAt(y))){
                        if (isRunFrom(Game.piles[x], y, ColorRule.ALTERNATING_COLOR)) {
                            // Aces are not offered as tableau moves; they fall through to the
                            // foundation check below.
                            if (Game.piles[x].cardAt(y).getRank() != 1) {
                                for (int z = 0; z < 8; z++) {
                                    if (x != z)
                                        if (!Game.piles[z].isEmpty())
                                            if (Game.piles[x].cardAt(y).matches(Game.piles[z])) {
                                                if (!hasEquality(Game.piles[x].cardAt(y), Game.piles[z], EqualityRule.SAME_VALUE_AND_COLOR)) {
                                                    Move hint = new Move(Game.piles[x].cardAt(y), Game.piles[z]);
                                                    return hint;
                                                }
                                            }
                                }
                            }
                            if (Game.piles[x].cardAt(y).isAce()) {
                                for (int z = 0; z < 8; z++) {
                                    if (Game.piles[x].cardAt(y).matches(Game.piles[8 + z])) {
                                        Move hint = new Move(Game.piles[x].cardAt(y), Game.piles[8 + z]);
                                        return hint;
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
    public boolean canFinish(){
        if (stock().isEmpty()){
            for (int x=0;x<8;x++) {
                // Finishing is only offered once the stock is empty and every column is a run from
                // its first card, whatever the colours.
                if (!isRunFrom(Game.piles[x],0,ColorRule.DOESNT_MATTER))
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Move findAutoMove() {
        for (int x=0;x<8;x++) {
            if (!Game.piles[x].isEmpty()) {
                Card card = Game.piles[x].top();
                for (int y=0;y<8;y++) {
                    // Only the top card of each column is tried, against every foundation in turn.
                    if (canDropOn(Game.piles[8 + y], card)) {
                        return new Move(card, Game.piles[8+y]);
                    }
                }
            }
        }
        return null;
    }
}
