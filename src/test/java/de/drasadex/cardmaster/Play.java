package de.drasadex.cardmaster;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.ui.GameManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a player does and plays it by touch. */
public final class Play {
    public static GameManager manager;
    public static ActivityController<GameManager> controller;
    /**
     * Holds cards already placed by lay, so card() never hands out the same card twice.
     */
    private static final HashSet<Card> laid = new HashSet<Card>();

    public static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, value.toString());
        editor.commit();
    }

    /** Starts GameManager with the game ("0" to "4") and lets it deal. */
    public static GameManager start(String game) {
        // Robolectric's media player shadow needs media info for every source it is given, and
        // here each source plays for an hour.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Written before the activity is built, so the app reads it at start.
        pref("game", game);
        laid.clear();
        // the app's statics outlive an activity, as in one process
        Game.activityCounter = 0;
        Game.timerPaused = false;
        Game.backgroundMusic = null;
        controller = Robolectric.buildActivity(GameManager.class).setup();
        manager = controller.get();
        settle();
        return manager;
    }

    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper until the cards rest and the idle handler has followed up. */
    public static void settle() {
        // Gives up after at most 600 steps of 200 ms, which is two minutes of looper time.
        for (int i = 0; i < 600; i++) {
            run(200);
            if (manager.hasLoaded && !Game.prefs.isDealing() && !Game.animate.isAnimating() && !Game.stock.hasCardsLeft()
                    && !Game.idleHandler.hasMessages(0) && !Game.undoHandler.hasMessages(0) && !Game.autoPlay.handler.hasMessages(0)
                    && !Game.autoMove.handler.hasMessages(0) && !Game.hint.handler.hasMessages(0)) {
                return;
            }
        }
        throw new AssertionError("the cards did not come to rest");
    }

    static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        manager.layoutGame.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tapAt(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    public static void tap(Card card) {
        // A point 2 px below the top edge hits the strip that stays visible when cards overlap.
        tapAt(card.getX() + Card.CARD_WIDTH / 2f, card.getY() + 2);
    }

    public static void tap(Pile pile) {
        tapAt(pile.getX() + Card.CARD_WIDTH / 2f, pile.getY() + Card.CARD_HEIGHT / 2f);
    }

    /** Drags the card (with those above it) onto the pile's top slot. */
    public static void drag(Card card, Pile pile) {
        float x = card.getX() + Card.CARD_WIDTH / 2f, y = card.getY() + 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A first move a card width away makes the gesture a drag rather than a tap.
        touch(MotionEvent.ACTION_MOVE, x + Card.CARD_WIDTH, y + Card.CARD_WIDTH);
        // Aims at the top card's slot, or at slot 0 on an empty pile.
        android.graphics.PointF slot = pile.getPosition(Math.max(pile.size() - 1, 0));
        touch(MotionEvent.ACTION_MOVE, slot.x + Card.CARD_WIDTH / 2f, slot.y + 2);
        touch(MotionEvent.ACTION_UP, slot.x + Card.CARD_WIDTH / 2f, slot.y + 2);
        settle();
    }

    /** A card of the rank and suit that no lay has used yet. */
    public static Card card(int rank, int suit) {
        for (Card card : Game.cards) {
            if (card.getRank() == rank && card.getSuit() == suit && !laid.contains(card)) return card;
        }
        throw new AssertionError("no card " + rank + "/" + suit);
    }

    /** Puts the cards face up on the pile, in order. */
    public static void lay(Pile pile, Card... cards) {
        for (Card card : cards) {
            laid.add(card);
            Pile from = card.getPile();
            // Read before moveCard, which changes the card's pile and index.
            int index = card.getIndex();
            Game.moveCard(card, pile, 2);
            card.reveal();
            // the cards that lay above it on its old pile close the gap
            for (int i = index; i < from.size(); i++) from.cardAt(i).setLocation(from.getPosition(i).x, from.getPosition(i).y);
        }
    }

    /** Lets the cards come to rest with the idle handler's follow-up, as after a move. */
    public static void rest() {
        Game.idleHandler.sendEmptyMessage(0);
        settle();
    }

    /** Fills the foundations with all cards, ace to king of one suit each. */
    public static void fill(int... foundations) {
        ArrayList<Card> left = new ArrayList<Card>(Arrays.asList(Game.cards));
        for (int f : foundations) {
            // Each foundation takes the suit of the first card left, so a two-deck game fills each
            // suit twice.
            int suit = left.get(0).getSuit();
            for (int rank = 1; rank <= 13; rank++) {
                for (Card card : left) {
                    if (card.getRank() == rank && card.getSuit() == suit) {
                        // Removing inside the for-each loop works only because the break follows
                        // at once.
                        left.remove(card);
                        lay(Game.piles[f], card);
                        break;
                    }
                }
            }
        }
    }

    public static void click(int id) {
        manager.findViewById(id).performClick();
        settle();
    }
}
