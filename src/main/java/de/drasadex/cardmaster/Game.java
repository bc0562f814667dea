/*
 * Holds the running game's controllers, handlers, piles and cards in static fields, and funnels
 * every card move through one method. The moveCard and moveCards overloads widen a single card or
 * a single target pile into parallel lists of cards and piles and default to mode 1. The list form
 * then records, scores and sounds the move, and places the cards or passes them to the stock
 * dealer. The history, score, layout, sounds, stock and idle handler must be set before any move.
 */
package de.drasadex.cardmaster;

import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.controllers.AutoMoveController;
import de.drasadex.cardmaster.controllers.AutoPlayController;
import de.drasadex.cardmaster.controllers.CardAnimator;
import de.drasadex.cardmaster.controllers.GameEvent;
import de.drasadex.cardmaster.controllers.GameLogic;
import de.drasadex.cardmaster.controllers.GameTimer;
import de.drasadex.cardmaster.controllers.HintController;
import de.drasadex.cardmaster.controllers.History;
import de.drasadex.cardmaster.controllers.Locks;
import de.drasadex.cardmaster.controllers.MovingCards;
import de.drasadex.cardmaster.controllers.MusicPlayer;
import de.drasadex.cardmaster.controllers.Preferences;
import de.drasadex.cardmaster.controllers.Score;
import de.drasadex.cardmaster.controllers.Settings;
import de.drasadex.cardmaster.controllers.Sounds;
import de.drasadex.cardmaster.controllers.StockDealer;
import de.drasadex.cardmaster.handlers.DealHandler;
import de.drasadex.cardmaster.handlers.IdleHandler;
import de.drasadex.cardmaster.handlers.StockHandler;
import de.drasadex.cardmaster.handlers.UndoHandler;
import de.drasadex.cardmaster.layouts.PileLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The static hub that the handlers, controllers and layouts share; GameManager fills it.
 */
public class Game {
    public static CardAnimator animate;
    public static AutoMoveController autoMove;
    public static AutoPlayController autoPlay;
    public static HintController hint;
    public static GameTimer timer;
    /**
     * Set true by GameTimer.pause and false by GameTimer.resume.
     */
    public static boolean timerPaused = false;
    public static GameLogic logic;
    public static PileLayout currentGame;
    public static Pile[] piles;
    public static Card[] cards;
    public static History history;
    public static MovingCards movingCards;
    public static Score score;
    public static Preferences prefs;
    public static Settings settings;
    public static Sounds sounds;
    public static MusicPlayer backgroundMusic;
    public static int activityCounter = 0;
    public static IdleHandler idleHandler;
    public static DealHandler dealHandler;
    public static UndoHandler undoHandler;
    public static StockHandler stockHandler;
    public static StockDealer stock;
    public static Locks locks;

    public static void moveCard(Card card, Pile pile) {
        // Mode 1 is the ordinary player move: recorded, scored and followed by the idle handler.
        moveCard(card, pile, 1);
    }

    public static void moveCard(Card card, Pile pile, int mode) {
        // Wrapped in an ArrayList because singletonList cannot be changed.
        moveCards(new ArrayList<Card>(Collections.singletonList(card)), pile, mode);
    }

    public static void moveCards(ArrayList<Card> cards, Pile pile) {
        moveCards(cards, pile, 1);
    }

    public static void moveCards(ArrayList<Card> cards, Pile pile, int mode) {
        // nCopies repeats the pile once per card, so the two lists stay parallel. For example, 3
        // cards give [pile, pile, pile]. It is copied because nCopies is immutable.
        moveCards(cards, new ArrayList<Pile>(Collections.nCopies(cards.size(), pile)), mode);
    }

    public static void moveCards(ArrayList<Card> cards, ArrayList<Pile> piles) {
        moveCards(cards, piles, 1);
    }

    /**
     * Moves each card onto its pile. Mode 1 records the move, scores it and lets the idle handler
     * follow up; mode 2 only moves (its caller records); mode 3 records and scores the batch as
     * one move and deals it one card a tick through the stock handler.
     */
    public static void moveCards(ArrayList<Card> cards, ArrayList<Pile> piles, int mode) {
        // Mode 2 skips recording. History.undo moves cards back with it, and recording there would
        // push a new step while one is being undone.
        if (mode != 2) {
            // The source ids are read before any card moves, because getPileId reports the card's
            // current pile.
            int[] fromIds = new int[cards.size()];
            int[] toIds = new int[cards.size()];
            for (int i = 0; i < cards.size(); i++) {
                fromIds[i] = cards.get(i).getPileId();
                toIds[i] = piles.get(i).getId();
            }
            // Recorded bottom first on each pile, so that undo puts them back in their order.
            ArrayList<Card> recorded = new ArrayList<Card>(cards);
            // For example, cards at (pile 4, index 7), (pile 4, index 6) and (pile 2, index 0) are
            // recorded as (2,0), (4,6), (4,7).
            recorded.sort(Comparator.comparingInt(Card::getPileId).thenComparingInt(Card::getIndex));
            ArrayList<Pile> from = new ArrayList<Pile>();
            // Built from the sorted list, so each recorded card lines up with the pile it came
            // from.
            for (Card card : recorded) from.add(card.getPile());
            history.record(recorded, from);
            // The score gets the ids in the caller's order, not the sorted order.
            score.adjust(currentGame.scoreDrop(cards, fromIds, toIds, false));
            sounds.playSound(GameEvent.EventType.CARD_SET);
        }
        // The dealer places the cards later and sends the idle message itself after the last one,
        // so neither happens here.
        if (mode == 3) {
            stock.start(cards, piles);
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            place(cards.get(i), piles.get(i));
        }
        // Only mode 1 asks for the follow-up, 100 ms later; mode 2 callers do their own.
        if (mode == 1) idleHandler.sendEmptyMessageDelayed(0, 100);
    }

    /** Puts the card on top of the pile and sends its view to its place there. */
    public static void place(Card card, Pile pile) {
        // The card leaves its old pile first, so it is never on two piles. Its index after addCard
        // is size - 1; a pile that held 3 cards puts it at slot 3.
        card.removeFromCurrentStack();
        pile.addCard(card);
        // Raised so its view draws above the cards already on the pile.
        card.bringToFront();
        PointF slot = pile.getPosition(pile.size() - 1);
        card.setLocation(slot.x, slot.y);
    }

    public static void showToast(String text, Context context) {
        // Shown for the short toast duration.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
