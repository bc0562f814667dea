/*
 * Sets up a one-deck solitaire: piles 0–6 are tableau columns, 7–10 foundations, 11–13 three cells
 * used as a fanned waste, and 14 the stock. The setting stored under mode chooses draw one ("1")
 * or draw three ("3"). deal, dealStock and moveRun move cards between the stock and the cells and
 * log each batch with Game.history. The cells are read left to right, and only the rightmost
 * non-empty one is playable, as isMovable and findHint enforce. Layout, scoring, hints and auto
 * moves all index the shared Game.piles array by these fixed ids.
 */
package de.drasadex.cardmaster.layouts;

import android.content.Context;
import android.widget.RelativeLayout;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.controllers.Constants;

import java.util.ArrayList;

/**
 * One deck: seven tableau columns, four foundations, three cells and a stock
 */
public class SevenColumnRules extends PileLayout {
    /**
     * mode is the key passed to Game.settings.load and getSetting to read the draw setting.
     */
    protected int mode;
    public SevenColumnRules(){
        setDecks(1);
        setPileCount(15);
        setTableau(          0,1,2,3,4,5,6);
        setFoundation(                     7,8,9,10);
        setDiscard(                                   11,12,13);
        setStock(                                           new int[]{14});

        mode=1;
        setColorRule(ColorRule.ALTERNATING_COLOR);
        setPreferenceKeys(Constants.DRAW_MODE_KEY, Constants.DIFFICULTY_MODE_KEY);
        setDefaults(Game.settings.getDefaults());
    }
    @Override
    public int scoreDrop(ArrayList<Card> cards, int[] fromIds, int[] toIds, boolean reveal){
        int score=0;

        // cards out of the cells
        for (int x=0;x< fromIds.length;x++){
            // Any card moving from a cell (11–13) to a column or foundation returns 45 straight
            // away, ahead of every rule below.
            if (fromIds[x]>=11 && fromIds[x]<=13 && toIds[x]<=10){
                return 45;
            }
        }
        // moving cards home
        if (fromIds[0]<7 && toIds[0]>=7 && toIds[0]<=10  ) score=60;
        // taking cards back from the foundations
        if (toIds[0]<7 && fromIds[0]>=7 && fromIds[0]<=10) score=-75;
        // just shuffling
        if (fromIds[0]==toIds[0]) score=25;

        // Cards going from a cell back to the stock score -200; this comes after the cell check
        // above, which only returns for targets up to 10.
        if (fromIds[0]>=11 && fromIds[0]<14 && toIds[0]==14){
            return -200;
        }

        return score;
    }
    @Override
    public void layoutCards(RelativeLayout view, boolean tablet, Context ctxt){
        layoutBase(view, tablet, 8,10);

        int gap= spacing(view,7,8);
        int offset=Card.CARD_WIDTH/2+1;
        if (tablet) offset=Card.CARD_WIDTH/4+1;

        // top row: foundations on the left, cells and stock on the right
        int foundationoffset=(view.getWidth()/2)-(Card.CARD_WIDTH/2)-(3* Card.CARD_WIDTH)  -(gap*3) ;
        for (int x=0;x<4;x++){
            Game.piles[7+x].setX(foundationoffset+(x*Card.CARD_WIDTH)+(x*gap));
            Game.piles[7+x].view.setY(offset);
        }
        // The cells are aligned to the right and fanned by half a card: with the numbers above
        // they sit at 680, 730 and 780, and the stock at 780 + 100 + 10 = 890.
        int freecelloffset=view.getWidth()-(gap*2)-(3* Card.CARD_WIDTH);
        for (int x=0;x<3;x++){
            Game.piles[11+x].setX(freecelloffset+(x*(Card.CARD_WIDTH/2)));
            Game.piles[11+x].view.setY(offset);
        }
        Game.piles[14].setX(Game.piles[13].getX()+ Card.CARD_WIDTH+gap);
        Game.piles[14].setY(Game.piles[13].getY());

        // bottom row
        int base=(view.getWidth()/2)-(Card.CARD_WIDTH/2)-(3* Card.CARD_WIDTH);
        base=base-(3*gap);
        for (int x=0;x<7;x++){
            Game.piles[x].setX(base+(x*Card.CARD_WIDTH)+(x*gap));
            // The row gap uses the same phone/tablet rule as offset, written out inline.
            Game.piles[x].setY(Game.piles[7].getY()+Card.CARD_HEIGHT+(tablet ? Card.CARD_WIDTH/4 : Card.CARD_WIDTH/2));
        }

        // after placement, set background where needed
        for (Pile pile: Game.piles){
            // Backgrounds are set by id; the columns get none here.
            if (pile.getId()>6 && pile.getId()<= 10 ){
                pile.setBackground(Pile.NUMBER_BG);
            }
            else if (pile.getId()>10  && pile.getId()<= 13 ){
                pile.setBackground(Pile.FACE_BG);
            }
            else if (pile.getId()==14){
                pile.setBackground(Pile.ACE_BG);
            }
        }
    }
    @Override
    public boolean isWon(){
        // Four foundations of 13 cards each hold the full deck.
        for (int x=7;x<=10;x++) {
            if (Game.piles[x].size() != 13)
                return false;
        }
        return true;
    }
    @Override
    public boolean isMovable(Card card){
        // Only the rightmost non-empty cell can be moved: cells 11 and 12 are blocked while 13
        // holds cards, and 11 is also blocked while 12 does. Cards in columns and foundations are
        // always movable here.
        if (card.getPileId()==11 || card.getPileId()==12){
            if (!Game.piles[13].isEmpty())
                return false;
        }
        if (card.getPileId()==11){
            if (!Game.piles[12].isEmpty()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public boolean canDrop(Pile pile, Card card){
        if (pile.getId()< 7){
            if (pile.isEmpty())
            {
                // An empty column takes only a king (rank 13).
                return (card.getRank()==13);
            }
            return fitsRule(pile,card,ColorRule.ALTERNATING_COLOR,Direction.DESCENDING);
        }
        else if (pile.getId()< 11){
            if (Game.settings.isFoundationAllowed()){
                if (pile.isEmpty())
                {
                    return (card.getRank()==1);
                }

                return fitsRule(pile,card,ColorRule.SAME_FAMILY,Direction.ASCENDING);
            }
        }
        return false;
    }
    @Override
    public Pile findTarget(Card card){
        if (card.isAce()){
            for (int x=7;x<11;x++){
                if (card.matches(Game.piles[x]))
                    return Game.piles[x];
            }
        }
        for (int x=0;x<7;x++){
            // A card from a column skips columns that hasEquality reports under
            // SAME_VALUE_AND_COLOR; cards from piles 7 and up don't get this check.
            if (card.getPileId()>=7 || !hasEquality(card,Game.piles[x],EqualityRule.SAME_VALUE_AND_COLOR))
                if (card.getRank()!=13 || !card.isOpenEnded() || card.getPileId()>6)
                    if (card.matches(Game.piles[x]))
                        return Game.piles[x];
        }
        for (int x=0;x<7;x++){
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
        // The setting is loaded before it is read. In draw one a single face-up card goes to cell
        // 13; otherwise each of the three cells gets one face-up card.
        Game.settings.load(mode);
        if (Game.settings.getSetting(mode).equals("1"))
        {
            Game.moveCard(stock().top(),Game.piles[13], 2);
            Game.piles[13].cardAt(0).reveal();
        }
        else {
            for (int x = 0; x < 3; x++) {
                Game.moveCard(stock().top(), Game.piles[11 + x], 2);
                Game.piles[11 + x].cardAt(0).reveal();
            }
        }

        // Column x gets x + 1 cards and only its last card, at index x, is turned up, 28 cards in
        // all.
        for (int x=0;x<=6;x++){
            for (int y=0;y<x+1;y++){
                Game.moveCard(stock().top(), Game.piles[x],2);
            }
            Game.piles[x].cardAt(x).reveal();
        }
    }

    @Override
    public int dealStock(){
        // The result is 1 when cards came from the stock, 2 when the cells were turned back into
        // the stock, and 0 when the stock and every cell are empty.
        int type= 1;
        boolean draw3 = Game.settings.getSetting(mode).equals("3");
        if (stock().size()>0){
            if (draw3){
                int fromStock= Math.min(3, stock().size());

                ArrayList<Card> cards=new ArrayList<Card>();
                ArrayList<Pile> pilesCache=new ArrayList<Pile>();
                ArrayList<Card> last=new ArrayList<Card>();
                ArrayList<Pile> lastpile=new ArrayList<Pile>();

                // In draw three, cells 12 and then 13 are first folded onto cell 11; each move is
                // logged in last/lastpile with the pile the card came from.
                while(!Game.piles[12].isEmpty()){
                    last.add(Game.piles[12].top());
                    lastpile.add(Game.piles[12]);
                    Game.moveCard(Game.piles[12].top(),Game.piles[11],2);
                }
                while(!Game.piles[13].isEmpty()){
                    last.add(Game.piles[13].top());
                    lastpile.add(Game.piles[13]);
                    Game.moveCard(Game.piles[13].top(),Game.piles[11],2);
                }
                // The log so far is reversed in place, using cards/pilesCache as scratch: gathered
                // [a from 12, b from 13] becomes [b, a].
                for (int y=0;y<last.size();y++) {
                    cards.add(last.get(last.size()-1-y));
                    pilesCache.add(lastpile.get(last.size() - 1 - y));
                }

                for (int x=0;x< last.size();x++) {
                    last.set(x, cards.get(x));
                    lastpile.set(x, pilesCache.get(x));
                }


                // Up to three stock cards are then turned face up onto cell 11, each logged with
                // the stock as its origin.
                for (int x=0;x<fromStock;x++){
                    last.add(stock().top());
                    lastpile.add(stock());
                    Game.moveCard(stock().top(), Game.piles[11],2);
                    Game.piles[11].top().reveal();
                }

                // The top two cards are spread again: if 11 ends in p, q, r, then q goes to 12 and
                // r to 13. A card already in the log is not added twice, so it keeps its first
                // origin.
                int inFreecells=Math.min(3, Game.piles[11].size());
                if (inFreecells>1) {
                    Game.moveCard(Game.piles[11].fromTop(1), Game.piles[12], 2);
                    if (!last.contains(Game.piles[12].top())) {
                        last.add(Game.piles[12].top());
                        lastpile.add(Game.piles[11]);
                    }
                }
                if (inFreecells>0) {
                    Game.moveCard(Game.piles[11].top(), Game.piles[13], 2);
                    if (!last.contains(Game.piles[13].top())) {
                        last.add(Game.piles[13].top());
                        lastpile.add(Game.piles[11]);
                    }
                }

                if (!Game.piles[12].isEmpty())
                    Game.piles[12].top().hide();
                if (!Game.piles[13].isEmpty())
                    Game.piles[13].top().hide();

                cards.clear();
                pilesCache.clear();
                // The full log is reversed once more before Game.history.record receives it.
                for (int x=0;x< last.size();x++) {
                    cards.add(last.get(last.size() - 1 - x));
                    pilesCache.add(lastpile.get(last.size() - 1 - x));
                }
                Game.history.record(cards, pilesCache);
            }
            else {
                // In draw one, the stock's top card goes to cell 13 through the two-argument
                // moveCard.
                Game.moveCard(stock().top(), Game.piles[13]);
            }
        }
        else {
            type=0;
            if (Game.piles[11].size()==0
                    && Game.piles[12].size()==0
                    && Game.piles[13].size()==0)
                type=0;
            else{
                // With the stock empty, the cells are read bottom to top in the order 11, 12, 13
                // and then reversed. For 11=[a,b], 12=[c], 13=[d] the stock receives [d,c,b,a].
                ArrayList<Card> cards = new ArrayList<Card>();
                for (int x=0;x<Game.piles[11].size();x++)
                    cards.add(Game.piles[11].cardAt(x));
                for (int x=0;x<Game.piles[12].size();x++)
                    cards.add(Game.piles[12].cardAt(x));
                for (int x=0;x<Game.piles[13].size();x++)
                    cards.add(Game.piles[13].cardAt(x));

                ArrayList<Card> reversed = new ArrayList<Card>();
                for (int x=0;x< cards.size();x++){
                    reversed.add(cards.get(cards.size()-1-x));
                }

                Game.moveCards(reversed, stock(), 3);
                type=2;
            }
        }
        return type;
    }
    @Override
    public Move findHint(){
        for (int x=0;x<=6;x++) {
            if (!Game.piles[x].isEmpty()) {
                // A column's bottom() card is hinted to another column unless it is locked, an
                // ace, or an open-ended king; the top card is then tried against the foundations.
                if (!Game.locks.isLocked( Game.piles[x].bottom())
                        && (!Game.piles[x].bottom().isOpenEnded() || Game.piles[x].bottom().getRank()!=13)) {
                    if (Game.piles[x].bottom().getRank() != 1) {
                        for (int z = 0; z <= 6; z++) {
                            if (x != z)
                                if (Game.piles[x].bottom().matches(Game.piles[z])){
                                    return new Move(Game.piles[x].bottom(), Game.piles[z]);
                                }
                        }
                    }
                }
                if (!Game.locks.isLocked( Game.piles[x].top())){
                    for (int y=7;y<=10;y++) {
                        if (Game.piles[x].top().matches(Game.piles[y])){
                            return new Move(Game.piles[x].top(), Game.piles[y]);
                        }
                    }
                }
            }
        }
        // Cells follow the same rule as isMovable: cell 11 is tried only when 12 and 13 are empty,
        // and 12 only when 13 is empty. Targets are searched from 10 down to 0, so foundations
        // come before columns.
        for (int x=0;x<3;x++)
            if (x<2? Game.piles[13].isEmpty():true)
                if (x==0? Game.piles[12].isEmpty():true)
                {
                    if (Game.piles[11 + x].size() > 0){
                        if (!Game.locks.isLocked( Game.piles[11+x].top())) {
                            for (int z = 10; z >= 0; z--)
                                if (Game.piles[11 + x].top().matches(Game.piles[z])){
                                    return new Move(Game.piles[11+x].top(), Game.piles[z]);
                                }
                        }
                    }
                }
        return null;
    }
    @Override
    public void autoCollect(){
        // Nothing is collected while an animation is running.
        if (Game.animate.isAnimating()) return;
        boolean draw1= Game.settings.getSetting(mode).equals("1");
        moveRun(stock(), Game.piles[11], Game.piles[12], Game.piles[13], draw1);
    }

    /**
     * src acts as the stock and dest1–dest3 as the cells. In draw one, a card is played only when
     * dest3 is empty, and it is recorded before it moves. In draw three, up to three cards are
     * played only when all three cells are empty, and they are spread the same way dealStock
     * spreads them.
     */
    public static void moveRun(Pile src, Pile dest1, Pile dest2, Pile dest3, boolean draw1){
        // draw one: if the last cell is empty, just put the top card in
        if (draw1 && dest3.isEmpty() && !src.isEmpty()){
            Game.history.record(src.top(), src);
            Game.moveCard(src.top(), dest3, 2);
        }else{
            // draw 3
            if (!draw1 && dest1.isEmpty() && dest2.isEmpty() && dest3.isEmpty() && !src.isEmpty())
            {
                int to_play= Math.min(3, src.size());

                ArrayList<Card> cards=new ArrayList<Card>();
                ArrayList<Pile> targets=new ArrayList<Pile>();
                for (int x=0;x<to_play;x++){
                    cards.add(src.top());
                    targets.add(src);
                    Game.moveCard(src.top(), dest1, 2);
                    dest1.top().reveal();
                }

                int inFreecells= Math.min(3, dest1.size());
                if (inFreecells>1) {
                    Game.moveCard(dest1.fromTop(1), dest2,2);
                    if (!cards.contains(dest2.top())) {
                        cards.add(dest2.top());
                        targets.add(dest1);
                    }
                }
                if (inFreecells>0) {
                    Game.moveCard(dest1.top(), dest3,2);
                    if (!cards.contains(dest3.top())) {
                        cards.add(dest3.top());
                        targets.add(dest1);
                    }
                }
                ArrayList<Card> reversedCards=new ArrayList<Card>();
                ArrayList<Pile> reversedTargets=new ArrayList<Pile>();

                for (int x=0;x<cards.size();x++) {
                    reversedCards.add(cards.get(cards.size()-1-x));
                    reversedTargets.add(targets.get(cards.size()-1-x));
                }

                if (!dest2.isEmpty())
                    dest2.top().hide();
                if (!dest3.isEmpty())
                    dest3.top().hide();
                Game.history.record(reversedCards, reversedTargets);
            }
        }
        // if a cell is empty, gather the middle cell back and spread the top cards again
        if (!draw1 && (dest2.size()==0 || dest3.size()==0)){
            ArrayList<Card> cards=new ArrayList<Card>();
            ArrayList<Pile> targets=new ArrayList<Pile>();
            while(!dest2.isEmpty()){
                cards.add(dest2.top());
                targets.add(dest2);
                Game.moveCard(dest2.top(), dest1, 2);
            }
            // These size checks let the re-spread work with just one card left, or none.
            if (dest1.size()>1) {
                Game.moveCard(dest1.fromTop(1), dest2,2);
                if (!cards.contains(dest2.top())) {
                    cards.add(dest2.top());
                    targets.add(dest1);
                }
            }
            if (!dest1.isEmpty()) {
                Game.moveCard(dest1.top(), dest3,2);
                if (!cards.contains(dest3.top())) {
                    cards.add(dest3.top());
                    targets.add(dest1);
                }
            }

            ArrayList<Card>  reversedCards=new ArrayList<Card>();
            ArrayList<Pile>  reversedTargets=new ArrayList<Pile>();

            for (int x=0;x<cards.size();x++) {
                reversedCards.add(cards.get(cards.size() - 1 - x));
                reversedTargets.add(targets.get(cards.size() - 1 - x));
            }
            if (!dest2.isEmpty())
                dest2.top().hide();
            if (!dest3.isEmpty())
                dest3.top().hide();
            Game.history.record(reversedCards, reversedTargets);
        }
    }
    @Override
    public boolean isStalled(){
        // Any column that still has a face-down card at index 0 means the game is not stalled.
        for (int x=0;x<7;x++){
            if (Game.piles[x].size()>0)
                if (!Game.piles[x].cardAt(0).isFaceUp())
                    return false;
        }
        // In draw three or waste mode, the game is also not stalled while the stock or cells 11
        // and 12 hold cards, or while cell 13 holds more than one card.
        if ((Game.settings.getSetting(mode).equals("3")) || isWasteMode()) {
            if (stock().size() > 0 || Game.piles[11].size()>0
                    || Game.piles[12].size()>0)
                return false;

            if (Game.piles[13].size()>1)
                return false;
        }
        return true;
    }
    @Override
    public Move findAutoMove() {
        // foundations
        for (int y=7;y<=10;y++) {
            Pile foundation=Game.piles[y];
            // columns
            for (int z = 0; z <= 6; z++) {
                Pile search = Game.piles[z];
                if (search.size() > 0) {
                    if (search.top().matches(foundation)) {
                        return new Move(search.top(), foundation);
                    }
                }
            }
            // cells and stock
            for (int z=11;z<15;z++){
                Pile pile=Game.piles[z];
                for (int i=0;i<pile.size();i++){
                    if (pile.cardAt(i).matches(foundation)){
                        pile.cardAt(i).reveal();
                        return new Move(pile.cardAt(i), foundation);
                    }
                }
            }
        }
        return null;
    }
}
