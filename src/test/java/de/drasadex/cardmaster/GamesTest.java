/*
 * Plays each of the five games ("0" to "4") through Play, which starts the app, lays chosen cards
 * face up on chosen piles and taps or drags them by touch. Every test first stacks known cards
 * with lay and then calls Play.rest, so the idle handler reacts to the new board before any touch.
 * It then checks one accepted move, one refused drop, the stock and the win. The win is reached by
 * Play.fill, which lays each suit ace to king on the foundations, and is read by won after another
 * rest.
 */
package de.drasadex.cardmaster;

import android.view.View;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static de.drasadex.cardmaster.Play.card;
import static de.drasadex.cardmaster.Play.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Each game played from the app's start: a tap move, a refused drop, the stock and the win. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private static Pile pile(int i) {
        return Game.piles[i];
    }

    /**
     * The rest comes first because lay moves cards without the idle follow-up, so hasWon is read
     * only once the board has settled.
     */
    private static void won(boolean expected) {
        Play.rest();
        assertEquals(expected, Game.logic.hasWon());
    }

    @Test
    public void klondike() {
        // Klondike uses piles 0 to 6 as columns, 7 to 10 as foundations, 11 to 13 as cells and 14
        // as stock; suits 1 to 4 print as D, H, S and C in Launcher's SUITS.
        Play.start("0");
        Card ace = card(1, 2), seven = card(7, 2);
        lay(pile(0), card(8, 3));
        lay(pile(1), seven);
        lay(pile(2), ace);
        lay(pile(3), card(9, 4));
        Play.rest();
        // The ace is alone on top of pile 2, so a tap sends it to whichever foundation takes it,
        // and the test allows any of 7 to 10.
        Play.tap(ace);
        assertEquals(60, Game.score.get());
        assertTrue(ace.getPileId() >= 7 && ace.getPileId() <= 10);
        // The nine of clubs is two ranks above the seven, so the drop is refused and the seven
        // slides back to pile 1; the eight of spades on pile 0 takes the red seven.
        Play.drag(seven, pile(3));
        assertSame(pile(1), seven.getPile());
        Play.drag(seven, pile(0));
        assertSame(pile(0), seven.getPile());
        int stock = pile(14).size(), cell = pile(13).size();
        // With draw one, a stock tap moves exactly one card into cell 13, face up.
        Play.tap(pile(14));
        assertEquals(stock - 1, pile(14).size());
        assertEquals(cell + 1, pile(13).size());
        assertTrue(pile(13).top().isFaceUp());
        won(false);
        // For each foundation, fill takes the suit of the first card left in Game.cards and lays
        // its thirteen ranks there, so the four foundations end with all 52 cards.
        Play.fill(7, 8, 9, 10);
        won(true);
        // After a win the timer stops and the auto-complete bar is hidden.
        assertFalse(Game.timer.isRunning());
        assertNotEquals(View.VISIBLE, Play.manager.layoutAutoComplete.getVisibility());
        // Undo leaves foundation 7 with its 13 filled cards; New then deals afresh with score 0,
        // seven cards on pile 6 and the timer running again.
        Play.click(R.id.buttonUndo);
        assertEquals(13, pile(7).size());
        Play.click(R.id.buttonNew);
        assertFalse(Game.logic.hasWon());
        assertEquals(0, Game.score.get());
        assertEquals(7, pile(6).size());
        assertTrue(Game.timer.isRunning());
    }

    @Test
    public void klondikeRecycle() {
        Play.start("0");
        while (!pile(14).isEmpty()) lay(pile(11), pile(14).top());
        Play.rest();
        int cells = pile(11).size() + pile(12).size() + pile(13).size();
        Play.tap(pile(14));
        // the draw-one refill then turns the first card out again
        assertEquals(cells - 1, pile(14).size());
        assertTrue(pile(11).isEmpty() && pile(12).isEmpty());
        assertEquals(1, pile(13).size());
        assertEquals(-200, Game.score.get());
        // The recycled cards lie face down, and a second tap draws one more, leaving two in cell
        // 13.
        assertFalse(pile(14).top().isFaceUp());
        Play.tap(pile(14));
        assertEquals(cells - 2, pile(14).size());
        assertEquals(2, pile(13).size());
    }

    @Test
    public void foundationSendsARunBack() {
        Play.start("0");
        Card two = card(2, 3);
        lay(pile(7), card(1, 3));
        lay(pile(0), two, card(1, 2));
        Play.rest();
        // The drag would carry the ace of hearts on top of the two, and a foundation refuses it,
        // so the two stays on pile 0 and foundation 7 keeps only its ace.
        Play.drag(two, pile(7));
        assertSame(pile(0), two.getPile());
        assertEquals(1, pile(7).size());
    }

    @Test
    public void pyramid() {
        // Pyramid uses piles 0 to 27 for the triangle, 28 for collected cards, 29 as discard, 30
        // as stock and 31 as the spot that turns the stock.
        Play.start("1");
        StartTest.cardsLieOnTheirPiles();
        // the triangle is face up; uncovered kings are collected at once
        int triangle = 0;
        for (int i = 0; i < 28; i++) if (!pile(i).isEmpty()) triangle++;
        // The 24 cards outside the triangle lie on stock, discard and pile 28, but kings taken
        // from the triangle also sit on pile 28, so each empty triangle slot is subtracted: one
        // collected triangle king gives triangle 27 and takes one off the sum.
        assertEquals(24, pile(29).size() + pile(30).size() + pile(28).size() - (28 - triangle));
        for (int i = 0; i < 28; i++) assertTrue(pile(i).isEmpty() || pile(i).top().isFaceUp());
        for (int i = 0; i < pile(28).size(); i++) assertEquals(13, pile(28).cardAt(i).getRank());
        Card six = card(6, 2), seven = card(7, 3), five = card(5, 1);
        lay(pile(21), six);
        lay(pile(22), seven);
        lay(pile(23), five);
        Play.rest();
        // Six and five make 11, not 13, so the drop is refused; six and seven make 13 and both go
        // to pile 28.
        Play.drag(six, pile(23));
        assertSame(pile(21), six.getPile());
        Play.drag(six, pile(22));
        assertSame(pile(28), six.getPile());
        assertSame(pile(28), seven.getPile());
        assertEquals(50, Game.score.get());
        // no king under the stock's top, to be collected when the top is turned
        lay(pile(30), card(2, 4), card(3, 4));
        Play.rest();
        int stock = pile(30).size(), discard = pile(29).size();
        // Tapping pile 31 turns one card from stock 30 onto discard 29.
        Play.tap(pile(31));
        assertEquals(stock - 1, pile(30).size());
        assertEquals(discard + 1, pile(29).size());
        while (!pile(30).isEmpty()) lay(pile(29), pile(30).top());
        Play.rest();
        discard = pile(29).size();
        // With the stock empty, the tap moves the whole discard back into the stock.
        Play.tap(pile(31));
        assertEquals(discard, pile(30).size());
        assertEquals(-150, Game.score.get());
        won(false);
        // Clearing the triangle onto pile 28 is a win here although stock and discard still hold
        // cards.
        for (int i = 0; i < 28; i++) while (!pile(i).isEmpty()) lay(pile(28), pile(i).top());
        won(true);
    }

    @Test
    public void eightColumns() {
        // Three cards on each of eight columns, the bottom one face down and the next face up,
        // leave 80 of the 104 cards in stock pile 16; piles 8 to 15 are foundations.
        Play.start("2");
        StartTest.cardsLieOnTheirPiles();
        assertEquals(80, pile(16).size());
        int[] sizes = new int[8];
        for (int x = 0; x < 8; x++) {
            sizes[x] = 3;
            assertEquals(3, pile(x).size());
            assertFalse(pile(x).cardAt(0).isFaceUp());
            assertTrue(pile(x).cardAt(1).isFaceUp());
        }
        Card ace = card(1, 1), seven = card(7, 2);
        lay(pile(0), ace);
        lay(pile(1), seven);
        lay(pile(2), card(9, 4));
        lay(pile(3), card(8, 3));
        Play.rest();
        Play.tap(ace);
        assertEquals(75, Game.score.get());
        assertTrue(ace.getPileId() >= 8 && ace.getPileId() < 16);
        // The seven is refused on the nine and taken by the eight.
        Play.drag(seven, pile(2));
        assertSame(pile(1), seven.getPile());
        Play.drag(seven, pile(3));
        assertSame(pile(3), seven.getPile());
        int stock = pile(16).size();
        for (int x = 0; x < 8; x++) sizes[x] = pile(x).size();
        // A stock tap deals one card onto each of the eight columns, so the stock drops by 8.
        Play.tap(pile(16));
        assertEquals(stock - 8, pile(16).size());
        for (int x = 0; x < 8; x++) assertEquals(sizes[x] + 1, pile(x).size());
        won(false);
        Play.fill(8, 9, 10, 11, 12, 13, 14, 15);
        won(true);
    }

    @Test
    public void spider() {
        // Spider deals 54 cards to columns 0 to 9, six each on the first four and five on the rest
        // with the top face up, and 50 into stock piles 18 to 22 of ten each; piles 10 to 17 are
        // foundations.
        Play.start("3");
        StartTest.cardsLieOnTheirPiles();
        for (int x = 0; x < 10; x++) {
            assertEquals(x < 4 ? 6 : 5, pile(x).size());
            assertTrue(pile(x).top().isFaceUp());
            assertFalse(pile(x).cardAt(0).isFaceUp());
        }
        for (int s = 18; s < 23; s++) assertEquals(10, pile(s).size());
        // a relayout during the game keeps the dealt faces
        int[] ranks = new int[Game.cards.length];
        for (int i = 0; i < ranks.length; i++) ranks[i] = Game.cards[i].getRank();
        // Laying the cards out again must not redeal them, so each card keeps the rank it had.
        Game.currentGame.layoutCards(Play.manager.findViewById(R.id.layoutGame), false, Play.manager);
        for (int i = 0; i < ranks.length; i++) assertEquals(ranks[i], Game.cards[i].getRank());
        // Tapping stock pile 22 deals its ten cards, one onto each column.
        Play.tap(pile(22));
        assertTrue(pile(22).isEmpty());
        for (int x = 0; x < 10; x++) assertEquals(x < 4 ? 7 : 6, pile(x).size());
        Card five = card(5, 3);
        lay(pile(0), card(9, 3));
        lay(pile(1), card(6, 3));
        lay(pile(2), five);
        Play.rest();
        Play.drag(five, pile(0));
        assertSame(pile(2), five.getPile());
        Play.drag(five, pile(1));
        assertSame(pile(1), five.getPile());
        // The run of spades from king down to ace on pile 3 is complete, so the rest moves all 13
        // cards to foundation 10.
        for (int rank = 13; rank > 0; rank--) lay(pile(3), card(rank, 3));
        Play.rest();
        assertEquals(13, pile(10).size());
        assertEquals(200, Game.score.get());
        won(false);
        Play.fill(10, 11, 12, 13, 14, 15, 16, 17);
        won(true);
    }

    @Test
    public void oneDeckSpider() {
        // One-deck spider holds one card on pile 0, x plus one on piles 1 to 6 and eight on piles
        // 7 to 9, each with its top face up; foundations are 10 to 13.
        Play.start("4");
        StartTest.cardsLieOnTheirPiles();
        assertEquals(1, pile(0).size());
        for (int x = 1; x < 10; x++) {
            assertEquals(x < 7 ? x + 1 : 8, pile(x).size());
            assertTrue(pile(x).top().isFaceUp());
        }
        Card four = card(4, 1);
        lay(pile(1), card(9, 3));
        lay(pile(2), card(5, 4));
        lay(pile(3), card(10, 1), four);
        Play.rest();
        // The four is refused on the nine; a tap then moves it onto a five, so the card under it
        // must have rank 5.
        Play.drag(four, pile(1));
        assertSame(pile(3), four.getPile());
        Play.tap(four);
        assertEquals(5, four.getPile().cardAt(four.getIndex() - 1).getRank());
        won(false);
        Play.fill(10, 11, 12, 13);
        won(true);
    }
}
