/*
 * Robolectric tests for the hint, auto-play, auto-complete and the win. Each one builds a board
 * through the Play helper by moving cards onto chosen piles, presses the control's button, lets
 * the animations settle and then checks locks, toasts, score, pile contents and the win state.
 */
package de.drasadex.cardmaster;

import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.classes.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static de.drasadex.cardmaster.Play.card;
import static de.drasadex.cardmaster.Play.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Hint, auto-play, auto-complete and the win, each started from its control. */
@RunWith(RobolectricTestRunner.class)
public class AssistTest {
    /**
     * Counts the cards that Locks holds locked, which the hint uses to mark its moves.
     */
    private static int locked() {
        int n = 0;
        for (Card card : Game.cards) if (Game.locks.isLocked(card)) n++;
        return n;
    }

    @Test
    public void hintShowsThreeDifferentMovesAndLeavesTheBoard() {
        Play.start("0");
        lay(Game.piles[0], card(1, 1));
        lay(Game.piles[1], card(1, 2));
        lay(Game.piles[2], card(1, 3));
        Play.rest();
        Move first = Game.currentGame.findHint();
        Pile pile = first.getCard().getPile();
        Play.click(R.id.buttonHint);
        assertTrue(Game.locks.isLocked(first.getCard()));
        // Three aces on the board give three hinted cards, and the hint moves none of them from
        // its pile or its slot.
        assertEquals(3, locked());
        assertSame(pile, first.getCard().getPile());
        PointF slot = pile.getPosition(first.getCard().getIndex());
        assertEquals(slot.y, first.getCard().getY(), 0.5f);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("hint_counter", 0));
    }

    @Test
    public void noHint() {
        Play.start("2");
        // Emptying piles 0 to 15 onto pile 16 leaves no move, so the hint must toast and lock
        // nothing.
        for (int i = 0; i < 16; i++) while (!Game.piles[i].isEmpty()) Game.moveCard(Game.piles[i].top(), Game.piles[16], 2);
        Play.rest();
        Play.click(R.id.buttonHint);
        assertEquals("No hint available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, locked());
    }

    /** Pyramid: one 5 left in the triangle, two queens to turn over; nothing pairs. */
    private static void stuckPyramid() {
        Play.start("1");
        Card five = card(5, 1), queen = card(12, 3), queen2 = card(12, 2);
        // Every card except the five and the two queens is moved onto pile 28.
        for (Card c : Game.cards) if (c != five && c != queen && c != queen2) Game.moveCard(c, Game.piles[28], 2);
        lay(Game.piles[0], five);
        lay(Game.piles[30], queen, queen2);
        Play.rest();
    }

    @Test
    public void autoPlayStopsAfterRecyclingTwiceWithoutAMove() {
        stuckPyramid();
        Play.click(R.id.buttonAutoPlay);

        Play.settle();
        assertFalse(Game.autoPlay.isRunning());
        // Two recycles without a move must stop auto-play with a score of -400 and no toast.
        assertEquals(-400, Game.score.get());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoPlayToastsWhenItCannotMove() {
        // With auto-play not allowed to deal, the stuck board gives the toast at once.
        Play.pref("auto_play_deals", false);
        stuckPyramid();
        Play.click(R.id.buttonAutoPlay);
        assertEquals("No movement possible", ShadowToast.getTextOfLatestToast());
        assertFalse(Game.autoPlay.isRunning());
    }

    @Test
    public void autoPlayFinishesThePyramid() {
        Play.start("1");
        // A 6 and a 7 are the only cards left in piles 0 to 27; auto-play must clear them onto
        // pile 28, win and stop the clock.
        Card six = card(6, 2), seven = card(7, 3);
        for (int i = 0; i < 28; i++) while (!Game.piles[i].isEmpty()) Game.moveCard(Game.piles[i].top(), Game.piles[28], 2);
        lay(Game.piles[21], six);
        lay(Game.piles[22], seven);
        Play.rest();
        Play.click(R.id.buttonAutoPlay);

        Play.settle();
        assertSame(Game.piles[28], six.getPile());
        assertTrue(Game.logic.hasWon());
        assertFalse(Game.timer.isRunning());
    }

    @Test
    public void autoCompleteFinishesKlondike() {
        Play.start("0");
        Play.fill(7, 8, 9, 10);
        // Two cards from each of the filled piles 7 to 10 go back onto tableau piles 0 to 3, which
        // must offer auto-complete.
        for (int f = 7; f <= 10; f++) lay(Game.piles[f - 7], Game.piles[f].top(), Game.piles[f].top());
        Play.rest();
        assertEquals(View.VISIBLE, Play.manager.layoutAutoComplete.getVisibility());
        Play.click(R.id.buttonAutoComplete);

        Play.settle();
        assertTrue(Game.logic.hasWon());
        for (int f = 7; f <= 10; f++) assertEquals(13, Game.piles[f].size());
    }

    /** Four suits: each half run goes onto its own suit, both runs are collected, the win follows. */
    @Test
    public void autoCompleteFinishesSpiderThroughBothPhases() {
        Play.pref("spider_suits", "4");
        Play.start("3");
        Play.fill(10, 11, 12, 13, 14, 15, 16, 17);
        // Finds the filled piles whose top cards are of suits 1 and 2.
        int diamonds = 10, hearts = 10;
        while (Game.piles[diamonds].top().getSuit() != 1) diamonds++;
        while (Game.piles[hearts].top().getSuit() != 2) hearts++;
        for (int i = 0; i < 5; i++) {
            lay(Game.piles[0], Game.piles[diamonds].top());
            lay(Game.piles[2], Game.piles[hearts].top());
        }
        for (int i = 0; i < 8; i++) {
            lay(Game.piles[1], Game.piles[hearts].top());
            lay(Game.piles[3], Game.piles[diamonds].top());
        }
        Play.rest();
        assertTrue(Game.autoMove.isShown());
        Play.click(R.id.buttonAutoComplete);

        Play.settle();
        for (int x = 0; x < 4; x++) assertTrue(Game.piles[x].isEmpty());
        assertTrue(Game.logic.hasWon());
    }

    /**
     * Spider's stock is dealt a card a tick: auto-play waits for the whole deal each time, and
     * with four suits it does not swap a card between two piles of one colour for ever.
     */
    @Test
    public void autoPlayDealsTheSpiderStock() {
        Play.pref("spider_suits", "4");
        Play.start("3");
        Play.click(R.id.buttonAutoPlay);

        assertFalse(Game.autoPlay.isRunning());
        // Auto-play must deal out stock piles 18 to 22 and build each of piles 10 to 17 as one
        // suit falling from a king, with no card left beyond pile 17.
        for (int i = 18; i < 23; i++) assertTrue(Game.piles[i].isEmpty());
        for (int f = 10; f < 18; f++) {
            Pile foundation = Game.piles[f];
            for (int i = 0; i < foundation.size(); i++) {
                assertEquals(13 - i, foundation.cardAt(i).getRank());
                assertEquals(foundation.cardAt(0).getSuit(), foundation.cardAt(i).getSuit());
            }
        }
        for (Card card : Game.cards) assertTrue(card.getPileId() < 18);
    }

    /** Hint pressed as soon as a move lands, before the follow-up, does no harm; the follow-up turns the next card up. */
    @Test
    public void hintRightAfterAMove() {
        Play.start("0");
        Card ace = card(1, 2);
        // Hiding the card under the ace lets the check show that the follow-up turned it up.
        Game.piles[0].top().hide();
        lay(Game.piles[0], ace);
        Play.rest();
        Play.touch(MotionEvent.ACTION_DOWN, ace.getX() + 2, ace.getY() + 2);
        Play.touch(MotionEvent.ACTION_UP, ace.getX() + 2, ace.getY() + 2);
        while (Game.animate.isAnimating()) Play.run(5);
        // The tap has landed but its idle follow-up is still pending when the hint is pressed.
        assertTrue(Game.idleHandler.hasMessages(0));
        Play.click(R.id.buttonHint);
        assertTrue(Game.piles[0].top().isFaceUp());
    }
}
