/*
 * Runs a game on a seven-row triangle of 28 tableau piles. Two uncovered cards whose ranks add to
 * 13 are removed together onto pile 28, and a king goes there alone. canDrop and findTarget store
 * a found pair in movingCards and movingPiles, and autoCollect later moves that pair, so the calls
 * must run in that order. layoutCards fills slotIndex, which isAccessible reads, so layout must
 * run before any accessibility test. The stock is turned one card at a time onto the discard and
 * can be recycled for a 200-point penalty.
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

public class KlondikeLayout extends PileLayout
{
	//Class variables
	int[] slotIndex;
	ArrayList<Card> movingCards;
	ArrayList<Pile> movingPiles;

	
	public KlondikeLayout()
	{
		slotIndex = new int[28];
		movingCards = new ArrayList<Card>();
		movingPiles = new ArrayList<Pile>();
		
		setDecks(1);
		setPileCount(32);
		setTableau(0,1,2,3,4,5,6,7,8,9,10,11,12,
				13,14,15,16,17,18,19,20,21,22,23,
				24,25,26,27);
		setDiscard(29, 30);
		setStock(31);
		setStock(30);
		setSpare();
		setColorRule(Constants.ALTERNATE_COLORS, Constants.ASCENDING);
		setMargins(Game.settings.getMargins());
	}
	
	private boolean isAccessible(Pile pile) {
		// Ids above 20 are the bottom row, which nothing covers, and every non-tableau pile.
		if (pile.getId() > 20) return true;
		
		Pile topPile = Game.piles[slotIndex[pile.getId()]];
		Pile upperPile = Game.piles[slotIndex[pile.getId()]+1];
		
		return topPile.isEmpty() && upperPile.isEmpty();
	}
	
	@Override
	public int scoreDrop(ArrayList<Card> cards, int[] oldPileIds, int[] newPileIds, boolean isReverse)
	{
		if (newPileIds[0] == 28) return 50;
		
		// A move of more than one card from the discard back to the stock costs 200.
		if ((cards.size() > 1) && (oldPileIds[0]==getDiscard().getId()) && (newPileIds[0] == stock().getId())) return -200;
		
		return 0;
	}
	
	@Override
	public void layoutCards(RelativeLayout layout, boolean shrunk, Context context)
	{
		layoutBase(layout, shrunk, 8, 6);
				
		int freeSpace = spacing(layout, 7, 8);
		
		int index = 0;
		for (int y = 0; y < 7; y++) {
			
			// Row y holds y+1 cards centred on the layout: half the width minus half of y+1 card
			// widths and y half gaps. Each row starts half a card height below the previous one,
			// so rows overlap.
			int x = layout.getWidth()/2 - Card.CARD_WIDTH*(y+1)/2 - freeSpace * y/2;
			int ly = (shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + y*Card.CARD_HEIGHT/2;
			
			for (int i = 0; i<(y+1); i++) {
				// Row y starts at pile y(y+1)/2, so this gives the same position one row down.
				// Pile 0 maps to 1 and is covered by piles 1 and 2; pile 4 (row 2, i=1) maps to 7
				// and is covered by piles 7 and 8.
				slotIndex[index] = ((y+2)*(y+1))/2 + i; //Solely used for the isAccessible function. This maps every card in the triangle to the first of the two cards covering it
				Game.piles[index].setX(x + i*(Card.CARD_WIDTH + freeSpace));
				Game.piles[index].setY(ly);
				Game.piles[index].setSpread(Pile.STEP);
				index++;
			}
		}
		
		Game.piles[28].setX(Game.piles[21].getX() + Card.CARD_WIDTH/2 + freeSpace/2);
		Game.piles[28].setY(Game.piles[21].getY() + Card.CARD_HEIGHT + (shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2));

			
		Game.piles[29].setX(Game.piles[24].getX() + Card.CARD_WIDTH/2);
		Game.piles[29].setY(Game.piles[28].getY());

		Game.piles[31].setX(Game.piles[29].getX() + Card.CARD_WIDTH + freeSpace);
		Game.piles[31].setY(Game.piles[28].getY());
				
		align(Game.piles[31], Pile.Side.LEFT);
		
		Game.piles[30].setX(Game.piles[31].getX() + Card.CARD_WIDTH + freeSpace);
		Game.piles[30].setY(Game.piles[28].getY());
	}
	
	@Override
	public boolean isWon()
	{
		for (int i=0; i<=lastIndex(); i++) {
			if (!Game.piles[i].isEmpty()) return false;
		}
		
		if (Game.settings.getDrawMode().equals("1")) return true;
		
		// In other draw modes the discard and pile 30 must also be empty.
		return getDiscard().isEmpty() && Game.piles[30].isEmpty();
	}
	
	@Override
	public boolean hitTest(float x, float y)
	{
		return ((stock().isEmpty() && stock().hitTest(x, y)) || getDealPile().hitTest(x, y));
		
	}
	
	@Override
	public boolean isMovable(Card card)
	{
		if (card.getPileId() == 28) return false;
		if (card.getPileId() == getDiscard().getId()) return true;
		
		Pile pile = card.getPile();


		return pile.getId() > 20 || isAccessible(pile);
	}
	

	
	@Override
	public boolean canDrop(Pile pile, Card card)
	{
		if (pile.getId() == 31) return false;
		if ((pile.getId() == 28) && (card.getRank() == 13)) return true;
		if (pile.getId() != 28) {
			// Pairs the dragged card with an uncovered top whose rank adds to 13, remembering both
			// cards and their piles so autoCollect can send them to pile 28 together.
			if (!pile.isEmpty() && isAccessible(pile) && (card.getRank() + pile.top().getRank() == 13)) {
				movingCards.clear();
				movingPiles.clear();
				movingCards.add(pile.top());
				movingCards.add(card);
				movingPiles.add(pile);
				movingPiles.add(card.getPile());
				
				return true;
			}
		}
		
		return (card.getPile() == stock()) && (pile == getDiscard());
	}
	
	@Override
	public Pile findTarget(Card card)
	{
		if (card.getRank() == 13) return Game.piles[28];
		
		Pile topPile = null;
		// Searches from the last tableau pile downward, so bottom-row piles are tried first, then
		// the discard top, then the stock top.
		for (int i=lastIndex(); i>=0; i--) {
			if (!Game.piles[i].isEmpty() && (card.getPileId() != i) && isAccessible(Game.piles[i]) && (card.getRank() + Game.piles[i].top().getRank() == 13)) {
				topPile = Game.piles[i];
				break;
			}
		}
		
		if ((topPile == null) && (!getDiscard().isEmpty()) && (card.getPile() != getDiscard()) && (card.getRank() + getDiscard().top().getRank() == 13)) {
			topPile = getDiscard();
		}
		
		if ((topPile == null) && (!stock().isEmpty()) && (card.getPile() != stock()) && (card.getRank() + stock().top().getRank() == 13)) {
			topPile = stock();
		}
		
		if (topPile != null) {
			movingCards.add(topPile.top());
			movingCards.add(card);
			movingPiles.add(topPile);
			movingPiles.add(card.getPile());
			return topPile;
		}
		
		// Without a pair, a stock card goes to the discard; any other card has no target.
		if (card.getPile() == stock()) {
			return getDiscard();
		} else {
			return null;
		}
	}
	
	@Override
	public void deal()
	{
		clearBoard();
		
		for (int i=0; i<28; i++) {
			Game.moveCard(stock().top(), Game.piles[i], 2);
		}
		
		// After one card goes on each of the 28 piles, one more starts the discard.
		Game.moveCard(stock().top(), getDiscard(), 2);
	}
	
	@Override
	public int dealStock()
	{
		if (!stock().isEmpty()) {
			Game.moveCard(stock().top(), getDiscard());
			return 1;
		}
		
		if (!getDiscard().isEmpty()) {
			// The discard's snapshot is recorded before it is emptied. Taking cards from its top
			// reverses them back onto the stock in their earlier order.
			Game.history.record(getDiscard().snapshot());
			
			while  (getDiscard().size() > 0) {
				Game.moveCard(getDiscard().top(), stock(), 2);
			}
			Game.score.adjust(-200);
			return 2;
		}
		
		return 0;
	}
	
	@Override
	public Move findHint()
	{
		ArrayList<Pile> availablePiles = new ArrayList<Pile>();
		
		for (int i=0; i<=lastIndex(); i++) {
			if (isAccessible(Game.piles[i]) && !Game.piles[i].isEmpty() && !Game.locks.isLocked(Game.piles[i].top())) availablePiles.add(Game.piles[i]);
		}
		if (!getDiscard().isEmpty() && !Game.locks.isLocked(getDiscard().top())) availablePiles.add(getDiscard());
		if (!Game.piles[30].isEmpty() && !Game.locks.isLocked(Game.piles[30].top())) availablePiles.add(Game.piles[30]);
		
		for (Pile sourcePile: availablePiles) {
			// A playable king is hinted at once as a move to pile 28; otherwise the first two
			// available tops that add to 13 are paired.
			if (sourcePile.top().getRank() == 13) return new Move(sourcePile.top(), Game.piles[28]);
			
			for (Pile targetPile: availablePiles) {
				if ((sourcePile.getId() != targetPile.getId()) && isAccessible(sourcePile) && (sourcePile.top().getRank() + targetPile.top().getRank() == 13)) {
					return new Move(sourcePile.top(), targetPile);
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected boolean isOnDiscard(Card card)
	{
		return card.getPile() == Game.piles[28];
	}
	
	@Override
	public void autoCollect()
	{
		// A pair stored by canDrop or findTarget is moved first, scored 50 and cleared, and then
		// an idle message is sent after 200 ms.
		if (movingCards.size() > 0) {
			Game.history.snapshot();
			Game.moveCards(movingCards, Game.piles[28], 2);
			Game.history.record(movingCards, movingPiles);
			
			Game.score.adjust(50);
			movingCards.clear();
			movingPiles.clear();
			Game.idleHandler.sendEmptyMessageDelayed(0, 200);
			return;
		}
		
		if (Game.settings.isAutoCollect()) {
			
			ArrayList<Card> kings = new ArrayList<Card>();
			ArrayList<Pile> kingPiles = new ArrayList<Pile>();
			
			// When the setting is on, every uncovered king outside pile 28 is swept there in one
			// recorded step.
			for (int i=0; i<32; i++) {
				if ((i != 28) && !Game.piles[i].isEmpty() && isAccessible(Game.piles[i]) && (Game.piles[i].top().getRank() == 13)) {
					kings.add(Game.piles[i].top());
					kingPiles.add(Game.piles[i]);
				}
			}
			if (!kings.isEmpty()) {
				Game.history.recordCollected(kings, kingPiles);
				Game.moveCards(kings, Game.piles[28], 2);
			}
		}
	}
}
