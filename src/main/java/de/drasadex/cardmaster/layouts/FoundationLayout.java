/*
 * Sets up a one-deck game on the Spider rules, with ten tableau piles, four foundations (10 to 13)
 * and pile 0 also used as the stock, where colour does not matter when building. It centres the
 * foundation row above the tableau and deals the tableau as rising columns. The stock never deals
 * again, and the game is won once every foundation holds thirteen cards.
 */
package de.drasadex.cardmaster.layouts;

import android.content.Context;
import android.widget.RelativeLayout;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

public class FoundationLayout extends SpiderLayout
{
	public FoundationLayout()
	{
		setDecks(1);
		setPileCount(14);
		setTableau(0,1,2,3,4,5,6,7,8,9);
		setFoundation(10, 11, 12, 13);
		setStock(0);
		reset();
		setColorRule(ColorRule.DOESNT_MATTER);
	}
	
	@Override
	public int scoreDrop(ArrayList<Card> cards, int[] oldPileIds, int[] newPileIds, boolean isReverse) {
		// Only the first target id is checked, so a drop scores 200 when its first card lands on a
		// foundation.
		if ((newPileIds[0]>= 10) && (newPileIds[0] <14)) return 200;
		
		return 0;
	}
	
	@Override
	public void layoutCards(RelativeLayout layout, boolean shrunk, Context context)
	{
		layoutBase(layout, shrunk, 11, 12);
				
		int freeSpace = spacing(layout, 10, 11);
		// Centres four cards and three gaps: half the width minus two card widths and one and a
		// half gaps.
		int x = layout.getWidth() / 2 - 2*Card.CARD_WIDTH - (int)(1.5*freeSpace);			
		
		for (int i = 0; i < 4; i++) {
			Game.piles[10+i].setX(x + freeSpace*i + i*Card.CARD_WIDTH);
			Game.piles[10+i].view.setY((shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + 1);
		}
		
		
		x = layout.getWidth()/2 - 5*Card.CARD_WIDTH - 4*freeSpace - freeSpace/2;
		
		for (int i = 0; i < 10; i++) {
			Game.piles[i].setX(x + freeSpace*i + i*Card.CARD_WIDTH);
			Game.piles[i].setY(Game.piles[10].getY() + Card.CARD_HEIGHT + (shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + 1);
		}
	}
	
	@Override
	public boolean isWon()
	{
		return (
			(Game.piles[10].size() == 13) &&
			(Game.piles[11].size() == 13) &&
			(Game.piles[12].size() == 13) &&
			(Game.piles[13].size() == 13)
		);
	}
	
	@Override
	public void deal()
	{
		clearBoard();
		
		// Piles 1 to 6 get i+1 cards (2 to 7, 27 in all), then piles 7 to 9 get eight each (24),
		// all taken off pile 0, which keeps whatever is left.
		for (int i=1; i<7; i++) {
			for (int j=0; j<i+1; j++) {
				Game.moveCard(stock().top(), Game.piles[i], 2);
			}
		}
		
		for (int i=0; i<3; i++) {
			for (int j=0; j<8; j++) {
				Game.moveCard(stock().top(), Game.piles[i+7], 2);
			}
		}
	}
	
	@Override
	public int dealStock()
	{
		return 0;
	}

	@Override
	public boolean isStalled() {
		for (int i=0; i<10; i++) {
			if (Game.piles[i].size() > 0 && (Game.piles[i].firstFaceUp() != 0 || !isMovableRun(Game.piles[i], 0, ColorRule.SAME_FAMILY))) return false;
		}
		
		return true;
	}
	
	@Override
	public Move findAnyMove() {
		for (int n=0; n<10; n++) {
			Pile source = Game.piles[n];
			if (source.isEmpty()) continue;
			
			Card card = source.cardAt(0);
			for (int i=0; i<10; i++) {
				Pile pile = Game.piles[i];
				if ((n != i) && !pile.isEmpty() && (pile.top().getSuit() == card.getSuit()) && card.matches(pile)) {
					return new Move(card, pile);
				}
			}
		}
		
		return null;
	}
}
