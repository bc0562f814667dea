/*
 * Runs a two-deck game with ten tableau piles, eight foundations (10 to 17) and five stock piles
 * (18 to 22) of ten cards each. Cards move only as same-family runs and may be dropped on tableau
 * piles under a descending rule that ignores colour. autoCollect moves a run from a king up to an
 * ace on top, whole, to the next empty foundation. deal applies the chosen suit count before
 * shuffling, and dealStock gives one card from the last non-empty stock pile to every tableau
 * pile.
 */
package de.drasadex.cardmaster.layouts;

import android.content.Context;
import android.widget.RelativeLayout;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;

import java.util.ArrayList;

public class SpiderLayout extends PileLayout
{
	public SpiderLayout()
	{
		setDecks(2);
		setPileCount(23);
		setTableau(0,1,2,3,4,5,6,7,8,9);
		setFoundation(10, 11, 12, 13, 14, 15, 16, 17);
		setStock(18, 19, 20, 21, 22);
		setColorRule(ColorRule.SAME_FAMILY);
	}
	
	
	private void applyDifficulty()
	{
		switch (Game.settings.getSuits()) {
		// Any other suit setting leaves the current suit pattern unchanged.
		case "1": setSuitPattern(3, 3, 3, 3); break;
		case "2": setSuitPattern(2, 3, 2, 3); break;
		case "4": setSuitPattern(1, 2, 3, 4); break;
		}
		
		for (Card card: Game.cards) {
			card.reset();
		}
		Card.shuffle();
	}
	
	@Override
	public int scoreDrop(ArrayList<Card> cards, int[] oldPileIds, int[] newPileIds, boolean isReverse) {
		boolean collected = false;
		int rc = 0;
		
		for (int i=0; i<oldPileIds.length; i++) {
			// Each card whose old and new pile ids match adds 25. The first card to land on a
			// foundation adds 200 once, so a thirteen-card run collected onto pile 10 scores 200.
			if (oldPileIds[i] == newPileIds[i]) rc += 25;
			if ((!collected) && (newPileIds[i] >= 10) && (newPileIds[i] < 18)) {
				rc += 200;
				collected = true;
			}
		}
		
		return rc;
	}
	
	@Override
	public void layoutCards(RelativeLayout layout, boolean shrunk, Context context)
	{
		layoutBase(layout, shrunk, 11, 12);
				
		int freeSpace = spacing(layout, 10, 11);
		
		// With the five stock piles spaced half a card apart, the left edge of the last one sits
		// one and a half card widths from the right edge.
		int x = layout.getWidth()-Card.CARD_WIDTH - 5*Card.CARD_WIDTH/2;			
		
		for (int i=0; i<5; i++) {
			Game.piles[18+i].setX(x + i*Card.CARD_WIDTH/2);
			Game.piles[18+i].view.setY((shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + 1);
			Game.piles[18+i].setSpread(Pile.STEP);
		}
		
		for (int i=0; i<8; i++) {
			// Foundations start half a card in from the left, and each sits half a card further
			// right than the one before.
			Game.piles[10+i].setX(Card.CARD_WIDTH/2 + i*Card.CARD_WIDTH/2);
			Game.piles[10+i].view.setY((shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + 1);
			Game.piles[10+i].setSpread(Pile.STEP);
		}
		
		// Centres ten cards and nine gaps: half the width minus five card widths and four and a
		// half gaps.
		x = layout.getWidth()/2 - 5*Card.CARD_WIDTH - 4*freeSpace - freeSpace/2;
		
		for (int i = 0; i < 10; i++) {
			Game.piles[i].setX(x + freeSpace*i + i*Card.CARD_WIDTH);
			Game.piles[i].setY(Game.piles[18].getY() + Card.CARD_HEIGHT + (shrunk?Card.CARD_WIDTH/4:Card.CARD_WIDTH/2) + 1);
		}
	}
	
	@Override
	public boolean isWon()
	{
		for (int i=0; i<8; i++) {
			if (Game.piles[10+i].size() != 13) return false;
		}
		return true;
	}
	
	@Override
	public boolean isMovable(Card card)
	{
		return (card.getPileId() < 10) && (isMovableRun(card.getPile(), card.getIndex(), ColorRule.SAME_FAMILY));
	}
	
	@Override
	public boolean canDrop(Pile pile, Card card)
	{
		return (pile.getId() < 10) && (fitsRule(pile, card, ColorRule.DOESNT_MATTER, Direction.DESCENDING));
	}
	
	@Override
	public Pile findTarget(Card card)
	{
		//Card directly beneath the one being moved
		Card cardBeneath = null;
		if (card.getIndex() > 0) {
			cardBeneath = card.getPile().cardAt(card.getIndex()-1); 
		}
		
		Pile matchPile = null;
		for (int i=0; i<10; i++) {
			Pile pile = Game.piles[i];
			
			// A target is allowed when the card does not already sit on a face-up card one rank
			// higher, or when the target top matches the card's colour. This way an existing run
			// is broken only for a same-colour target. Among matches, a later pile replaces the
			// current one only if its top differs from the current top's colour and equals the
			// card's.
			if (
					(card.getPileId() != i) && 
					!pile.isEmpty() && 
					((cardBeneath == null) || (!cardBeneath.isFaceUp()) || (cardBeneath.isFaceUp() && cardBeneath.getRank() != card.getRank()+1) || (pile.top().getColor() == card.getColor())) && 
					(card.matches(pile)) && 
					(!hasEquality(card, pile, EqualityRule.SAME_VALUE_AND_FAMILY)) &&
					((matchPile == null) || ((pile.top().getColor() != matchPile.top().getColor()) && (pile.top().getColor() == card.getColor())))
			) {
				matchPile = pile;
			}
		}
		
		if (matchPile != null) {
			return matchPile;
		} else {
			for (int i=0; i<10; i++) {
				// Without a non-empty target, the first empty tableau pile the card matches is
				// used.
				if (Game.piles[i].isEmpty() && card.matches(Game.piles[i])) return Game.piles[i];
			}
			
			return null;
		}
	}
		
	@Override
	public void deal()
	{
		Game.settings.resetStats();
		
		applyDifficulty();
		
		// Each tableau pile gets five cards and piles 0 to 3 get a sixth, 54 in all; then the five
		// stock piles take ten each, making 104.
		for (int i=0; i<10; i++) {
			for (int j=0; j<5; j++) {
				Game.moveCard(getDealPile().top(), Game.piles[i], 2);
			}
			if (i<4) Game.moveCard(getDealPile().top(), Game.piles[i], 2);
			
			Game.piles[i].revealTop();
		}
		
		for (int i=0; i<5; i++) {
			for (int j=0; j<10; j++) {
				Game.moveCard(getDealPile().top(), Game.piles[18 + i], 2);
			}
		}
		
		for (int i=0; i<5; i++) {
			for (int j=0; j<10; j++) {
				if (Game.piles[18+i].size() > j) Game.piles[18+i].cardAt(j).reveal();
			}
		}	
	}
	
	@Override
	public int dealStock()
	{
		int pile;
		// Walks down from pile 22; if every stock pile is empty, the loop leaves pile at 17 and
		// nothing is dealt.
		for (pile = 22; pile > 17; pile--) {
			if (!Game.piles[pile].isEmpty()) break;
		}
		if (pile >= 18) {
			ArrayList<Card> deal = new ArrayList<Card>();
			ArrayList<Pile> targets = new ArrayList<Pile>();
			
			for (int i=0; i<10; i++) {
				// Cards 0 to 9 of that pile go one to each tableau pile. They are locked for the
				// move, and an idle message is queued after 100 ms.
				deal.add(Game.piles[pile].cardAt(i));
				Game.piles[pile].cardAt(i).lock();
				targets.add(Game.piles[i]);
			}
			Game.moveCards(deal, targets, 3);
			Game.idleHandler.sendEmptyMessageDelayed(0, 100);
			return 1;
		}
		
		return 0;
	}
	
	@Override
	public Move findHint()
	{
		for (int n=0; n<10; n++) {
			Pile source = Game.piles[n];
			if (source.isEmpty()) continue;
			
			// Every face-up card that starts an unlocked movable run is tried, deepest first, with
			// the same target preference as findTarget.
			for (int i=source.firstFaceUp(); i<source.size(); i++) {
				Card card = source.cardAt(i);
				if (Game.locks.isLocked(card)) continue;
				if (!isMovableRun(source, i, ColorRule.SAME_FAMILY)) continue;
				
				Pile matchPile = null;
				for (int j=0; j<10; j++) {
					Pile target = Game.piles[j];
					if ((n != j) && !target.isEmpty() && card.matches(target)) {
						// A card that already sits on the next higher face-up rank is not moved to
						// a pile of another suit, since that would only swap positions without
						// gain.
						if ((i>0) && source.cardAt(i-1).isFaceUp() && (source.cardAt(i-1).getRank() == card.getRank()+1) && (target.top().getSuit() != card.getSuit())) continue;
						if (hasEquality(card, target, EqualityRule.SAME_VALUE_AND_FAMILY)) continue;
						
						if ((matchPile == null) || ((target.top().getColor() != matchPile.top().getColor()) && (target.top().getColor() == card.getColor()))) {
							matchPile = target;
						}
					}
				}
				if (matchPile != null) return new Move(card, matchPile);
			}
		}
		
		return null;
	}
	
	@Override
	public void autoCollect()
	{
		for (int i=0; i<10; i++) {
			Pile pile = Game.piles[i];
			
			if (pile.isEmpty() || (pile.top().getRank() != 1)) continue;
			
			// The j != -1 test stops the scan when firstFaceUp reports -1.
			for (int j=pile.firstFaceUp(); j<pile.size() && j != -1; j++) {
				if (pile.cardAt(j).getRank() != 13) continue;
				if (!isMovableRun(pile, j, ColorRule.SAME_FAMILY)) continue;
				
				// Walks up from pile 10 to the first empty foundation.
				Pile foundation = Game.piles[10];
				while (!foundation.isEmpty()) foundation = Game.piles[foundation.getId()+1];
				
				ArrayList<Card> run = new ArrayList<Card>();
				ArrayList<Pile> sources = new ArrayList<Pile>();
				
				for (int k=j; k<pile.size(); k++) {
					run.add(pile.cardAt(k));
					sources.add(pile);
				}
				Game.history.recordCollected(run, sources);
				Game.moveCards(run, foundation, 2);
				if (!pile.isEmpty() && !pile.top().isFaceUp()) pile.top().reveal(); 
				Game.score.adjust(200);
				
				// At most one run is collected from each pile per call.
				break;
			}
		}
	}
	
	@Override
	public boolean isStalled() {
		// The game is not stalled while any of piles 18 to 21 holds cards.
		for (int i=0; i<4; i++) {
			if (!Game.piles[18+i].isEmpty()) return false;
		}
		
		for (int i=0; i<10; i++) {
			// For a stall, every non-empty tableau pile must be face-up from its bottom card and
			// form one movable same-family run.
			if (Game.piles[i].size() > 0 && (Game.piles[i].firstFaceUp() != 0 || !isMovableRun(Game.piles[i], 0, ColorRule.SAME_FAMILY))) return false;
		}
		
		return true;
	}
	
	@Override
	public Move findAnyMove() {
		for (int n=0; n<10; n++) {
			Pile source = Game.piles[n];
			if (source.isEmpty()) continue;
			
			// Only the bottom card of each pile is tried, against any other non-empty pile whose
			// top has the same suit.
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
