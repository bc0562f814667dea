/*
 * Each test snapshots the board as text, plays one step, checks that the text changed and that the
 * undo button brings it back exactly. board lists the score and every pile's card ids, with "+"
 * for face up and "-" for face down, so a card turned the wrong way also fails the match.
 */
package de.drasadex.cardmaster;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static de.drasadex.cardmaster.Play.card;
import static de.drasadex.cardmaster.Play.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Undo from its control takes back the last step whole. */
@RunWith(RobolectricTestRunner.class)
public class UndoTest {
    /** Each pile's cards with their faces, and the score. */
    private static String board() {
        StringBuilder s = new StringBuilder("score " + Game.score.get());
        for (Pile pile : Game.piles) {
            s.append('\n').append(pile.getId()).append(':');
            for (int i = 0; i < pile.size(); i++) s.append(' ').append(pile.cardAt(i).getId()).append(pile.cardAt(i).isFaceUp() ? "+" : "-");
        }
        return s.toString();
    }

    /** Plays the step, checks that it changed the board, and that undo restores it. */
    private static void undone(Runnable step) {
        String before = board();
        step.run();
        // Checking the change first keeps a step that did nothing from passing as undone.
        assertNotEquals(before, board());
        Play.click(R.id.buttonUndo);
        assertEquals(before, board());
    }

    @Test
    public void tapMoveUndoneTurnsTheUncoveredCardDown() {
        Play.start("0");
        Card ace = card(1, 2);
        // With pile 1's top turned down under the ace, tapping the ace uncovers a face-down card,
        // which the move turns up and undo must turn down again.
        Game.piles[1].top().hide();
        lay(Game.piles[1], ace);
        Play.rest();
        undone(() -> Play.tap(ace));
    }

    @Test
    public void nothingToUndo() {
        Play.start("0");
        String before = board();
        // With no move made, undo leaves the board as dealt.
        Play.click(R.id.buttonUndo);
        assertEquals(before, board());
    }

    @Test
    public void pyramidPairUndone() {
        Play.start("1");
        Card six = card(6, 2), seven = card(7, 3);
        lay(Game.piles[21], six);
        lay(Game.piles[22], seven);
        Play.rest();
        undone(() -> Play.drag(six, Game.piles[22]));
    }

    @Test
    public void spiderStockDealUndone() {
        Play.start("3");
        undone(() -> Play.tap(Game.piles[22]));
    }

    @Test
    public void klondikeDrawThreeAndRecycleUndone() {
        Play.pref("draw_mode", "3");
        Play.start("0");
        // In draw three the first tap turns out three cards; after the stock is emptied onto cell
        // 11, the second tap recycles the cells into the stock, and undo must take that back
        // whole.
        undone(() -> Play.tap(Game.piles[14]));
        while (!Game.piles[14].isEmpty()) lay(Game.piles[11], Game.piles[14].top());
        Play.rest();
        undone(() -> Play.tap(Game.piles[14]));
    }
}
