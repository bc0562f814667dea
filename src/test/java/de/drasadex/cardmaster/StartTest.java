/*
 * Checks the first Klondike deal: columns 0 to 6 hold one to seven cards with only the top face
 * up, cell 13 holds one face-up card and stock 14 the other 23. It also checks that each card is
 * drawn on its slot and that the clock has just started.
 */
package de.drasadex.cardmaster;

import android.graphics.PointF;

import de.drasadex.cardmaster.classes.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The app starts, deals Klondike and shows clock and score. */
    @Test
    public void startDealsKlondike() {
        Play.start("0");
        for (int x = 0; x < 7; x++) {
            assertEquals(x + 1, Game.piles[x].size());
            for (int i = 0; i <= x; i++) assertEquals(i == x, Game.piles[x].cardAt(i).isFaceUp());
        }
        assertEquals(1, Game.piles[13].size());
        assertTrue(Game.piles[13].top().isFaceUp());
        assertEquals(52 - 28 - 1, Game.piles[14].size());
        cardsLieOnTheirPiles();
        assertTrue(Play.manager.timeText.getText().toString().startsWith("Time: 00:00:0"));
    }

    /** Each card's view sits on its pile's slot. */
    static void cardsLieOnTheirPiles() {
        // The half-pixel tolerance allows for float slot positions; GamesTest calls this after
        // each deal too.
        for (Card card : Game.cards) {
            PointF slot = card.getPile().getPosition(card.getIndex());
            assertEquals(slot.x, card.getX(), 0.5f);
            assertEquals(slot.y, card.getY(), 0.5f);
        }
    }
}
