/*
 * Asks the current PileLayout directly whether a pile takes a card or a card may move, without
 * touching the screen. It also checks the settings that change a deal: draw three in Klondike, the
 * suit count in Spider and draw three in Pyramid. Cards are set up with lay and Game.moveCard, and
 * Play.rest lets the idle handler follow up before a tap.
 */
package de.drasadex.cardmaster.layouts;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.Play;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static de.drasadex.cardmaster.Play.card;
import static de.drasadex.cardmaster.Play.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void runsColoursAndFamilies() {
        Play.start("0");
        PileLayout game = Game.currentGame;
        // Klondike: an empty column takes a king, a foundation an ace and then its suit upwards
        Pile empty = Game.piles[2], foundation = Game.piles[7];
        while (!empty.isEmpty()) Game.moveCard(empty.top(), Game.piles[14], 2);
        // The column was emptied into the stock, so only a king may be dropped on it.
        assertFalse(game.canDrop(empty, card(12, 1)));
        assertTrue(game.canDrop(empty, card(13, 1)));
        assertFalse(game.canDrop(foundation, card(2, 1)));
        // At first foundation 7 takes nothing but an ace; after the ace of suit 1, only the two of
        // that same suit.
        lay(foundation, card(1, 1));
        assertTrue(game.canDrop(foundation, card(2, 1)));
        assertFalse(game.canDrop(foundation, card(2, 2)));
    }

    @Test
    public void pyramidPairsAndAccessibility() {
        // With kings not collected automatically, the king laid on pile 23 stays in the triangle
        // until it is tapped.
        Play.pref("auto_collect_kings", false);
        Play.start("1");
        PileLayout game = Game.currentGame;
        Card six = card(6, 2), seven = card(7, 3), king = card(13, 4);
        lay(Game.piles[21], six);
        lay(Game.piles[22], seven);
        lay(Game.piles[23], king);
        // The card on pile 15 is covered by piles 21 and 22 and frees up once both are cleared; if
        // pile 15 is empty, a two is laid there so a covered card exists.
        if (Game.piles[15].isEmpty()) lay(Game.piles[15], card(2, 1));
        Card covered = Game.piles[15].top();
        Play.rest();
        assertFalse(game.isMovable(covered));
        assertTrue(game.canDrop(Game.piles[22], six));
        assertFalse(game.canDrop(Game.piles[23], six));
        // A king alone makes 13 and goes to pile 28; a six alone does not.
        assertTrue(game.canDrop(Game.piles[28], king));
        assertFalse(game.canDrop(Game.piles[28], six));
        for (int i : new int[]{21, 22}) while (!Game.piles[i].isEmpty()) Game.moveCard(Game.piles[i].top(), Game.piles[28], 2);
        assertTrue(game.isMovable(covered));
        Play.rest();
        Play.tap(king);
        assertEquals(Game.piles[28], king.getPile());
    }

    @Test
    public void drawThreeSpreadsThreeCardsOverTheCells() {
        Play.pref("draw_mode", "3");
        Play.start("0");
        for (int cell = 11; cell <= 13; cell++) assertEquals(1, Game.piles[cell].size());
        // The three cells each start with one card, leaving 52 - 28 - 3 = 21 in the stock; one tap
        // moves the top card to cell 11, the second to 12 and the third to 13.
        assertEquals(21, Game.piles[14].size());
        Card third = Game.piles[14].fromTop(2), second = Game.piles[14].fromTop(1), first = Game.piles[14].top();
        Play.tap(Game.piles[14]);
        assertEquals(18, Game.piles[14].size());
        assertEquals(first, Game.piles[11].top());
        assertEquals(second, Game.piles[12].top());
        assertEquals(third, Game.piles[13].top());
        assertTrue(third.isFaceUp());
    }

    @Test
    public void spiderDealsTheSuitsOfTheSetting() {
        Play.pref("spider_suits", "2");
        Play.start("3");
        // Suits run from 1 to 4, so index 0 stays unused; two suits over the 104 cards give 52
        // each, here suits 2 and 3.
        int[] suits = new int[5];
        for (Card card : Game.cards) suits[card.getSuit()]++;
        assertEquals(52, suits[2]);
        assertEquals(52, suits[3]);
    }

    @Test
    public void pyramidDrawThreeNeedsStockAndDiscardCleared() {
        Play.pref("pyramid_draw_mode", "3");
        Play.start("1");
        for (int i = 0; i < 28; i++) while (!Game.piles[i].isEmpty()) Game.moveCard(Game.piles[i].top(), Game.piles[28], 2);
        Play.rest();
        // In draw-three Pyramid, clearing the triangle is not a win until discard 29 and stock 30
        // are cleared too.
        assertFalse(Game.logic.hasWon());
        for (int i = 29; i <= 30; i++) while (!Game.piles[i].isEmpty()) Game.moveCard(Game.piles[i].top(), Game.piles[28], 2);
        Play.rest();
        assertTrue(Game.logic.hasWon());
    }
}
