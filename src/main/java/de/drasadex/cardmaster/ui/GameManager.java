/*
 * Builds the game screen. onCreate fills the static Game hub with fresh controllers and handlers,
 * wires the buttons and builds the piles and cards for the game named in the preferences. The
 * first layout pass that gives the board a width lays it out and starts a new game. newGame stops
 * running helpers, marks the game as dealing and hands over to the reset handler and the card
 * animator; startGame sends the deal message and starts the clock. Touches only start a move while
 * isIdle holds, then drag cards, tap them to the layout's target or deal from the stock.
 */
package de.drasadex.cardmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.CardView;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.controllers.AutoMoveController;
import de.drasadex.cardmaster.controllers.AutoPlayController;
import de.drasadex.cardmaster.controllers.CardAnimator;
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
import de.drasadex.cardmaster.handlers.FinishHandler;
import de.drasadex.cardmaster.handlers.IdleHandler;
import de.drasadex.cardmaster.handlers.ResetHandler;
import de.drasadex.cardmaster.handlers.StockHandler;
import de.drasadex.cardmaster.handlers.UndoHandler;
import de.drasadex.cardmaster.layouts.EightColumnRules;
import de.drasadex.cardmaster.layouts.FoundationLayout;
import de.drasadex.cardmaster.layouts.KlondikeLayout;
import de.drasadex.cardmaster.layouts.PileLayout;
import de.drasadex.cardmaster.layouts.SevenColumnRules;
import de.drasadex.cardmaster.layouts.SpiderLayout;

/**
 * The game screen: creates the hub, lays the chosen game out, deals it and takes the player's
 * touches and controls.
 */
public class GameManager extends Activity implements View.OnTouchListener {
    public RelativeLayout layoutGame;
    public View layoutAutoComplete;
    public TextView timeText;
    /**
     * Set back to false by newGame, and isIdle refuses every move while it is false.
     */
    public boolean hasLoaded = false;
    private final FinishHandler finishHandler = new FinishHandler();
    private ResetHandler resetHandler;
    private String game;
    /**
     * Starts true and is true again after onPause, so it is false only between onResume and
     * onPause; read through isPaused.
     */
    private boolean paused = true;
    /**
     * Makes the layout listener lay out and start a game once, on the first pass with a width.
     */
    private boolean laidOut = false;
    /**
     * The movable face-up card picked on ACTION_DOWN; it is cleared on every down and up.
     */
    private Card touched;
    /**
     * The finger-down point: a drag starts once the finger moves far enough from it, and the grab
     * offset inside the card is taken from it.
     */
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        layoutGame = findViewById(R.id.layoutGame);
        layoutAutoComplete = findViewById(R.id.layoutAutoComplete);
        timeText = findViewById(R.id.timeText);

        // Every onCreate stores new controllers in the static Game hub, which the rest of the
        // program reads; only backgroundMusic is kept when it already exists. Score needs the
        // score view, so this runs after setContentView.
        Game.prefs = new Preferences(this);
        Game.settings = new Settings(this);
        Game.sounds = new Sounds(this);
        Game.score = new Score(findViewById(R.id.scoreText));
        Game.animate = new CardAnimator(this);
        Game.autoMove = new AutoMoveController(this);
        Game.autoPlay = new AutoPlayController(this);
        Game.hint = new HintController(this);
        Game.timer = new GameTimer(this);
        Game.logic = new GameLogic();
        Game.history = new History();
        Game.movingCards = new MovingCards();
        Game.locks = new Locks();
        Game.stock = new StockDealer();
        Game.idleHandler = new IdleHandler();
        Game.dealHandler = new DealHandler();
        Game.undoHandler = new UndoHandler();
        Game.stockHandler = new StockHandler();
        if (Game.backgroundMusic == null) Game.backgroundMusic = new MusicPlayer();
        resetHandler = new ResetHandler(this);

        findViewById(R.id.buttonNew).setOnClickListener(v -> newGame());
        findViewById(R.id.buttonUndo).setOnClickListener(v -> undo());
        // Hint and auto-play start only on a resting board, but a running auto-play can be stopped
        // at any time.
        findViewById(R.id.buttonHint).setOnClickListener(v -> {
            if (isIdle()) Game.hint.start();
        });
        findViewById(R.id.buttonAutoPlay).setOnClickListener(v -> {
            if (Game.autoPlay.isRunning()) Game.autoPlay.stop();
            else if (isIdle()) Game.autoPlay.start();
        });
        findViewById(R.id.buttonSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        // Auto-complete starts without the isIdle check.
        findViewById(R.id.buttonAutoComplete).setOnClickListener(v -> Game.autoMove.start());
        layoutGame.setOnTouchListener(this);

        // The board usually has no width yet during onCreate, so the listener waits for it; post
        // runs layOut and newGame after that layout pass is over.
        createBoard();
        layoutGame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (!laidOut && v.getWidth() > 0) {
                laidOut = true;
                layoutGame.post(() -> {
                    layOut();
                    newGame();
                });
            }
        });
    }

    /** Creates the layout that the "game" preference names, with its piles and cards. */
    private void createBoard() {
        // Kept so that newGame can tell whether the preference changed and the board must be
        // rebuilt; values other than "1" to "4" all give SevenColumnRules.
        game = Game.prefs.getGame();
        switch (game) {
            case "1":
                Game.currentGame = new KlondikeLayout();
                break;
            case "2":
                Game.currentGame = new EightColumnRules();
                break;
            case "3":
                Game.currentGame = new SpiderLayout();
                break;
            case "4":
                Game.currentGame = new FoundationLayout();
                break;
            default:
                Game.currentGame = new SevenColumnRules();
        }
        PileLayout layout = Game.currentGame;
        // Pile views go in before the card views, so cards are drawn above the piles and come
        // later in cardAt's backward scan.
        layoutGame.removeAllViews();
        Game.piles = new Pile[layout.getPileCount()];
        for (int i = 0; i < Game.piles.length; i++) {
            Game.piles[i] = new Pile(this, i);
            layoutGame.addView(Game.piles[i].view);
        }
        // One 52-card set per deck, so a two-deck game has 104 cards.
        Game.cards = new Card[layout.getDecks() * 52];
        for (int i = 0; i < Game.cards.length; i++) {
            Game.cards[i] = new Card(this, i);
            layoutGame.addView(Game.cards[i].view);
        }
        // Lays out at once only when the board already has a size, as when newGame rebuilds it
        // after the game changed.
        if (layoutGame.getWidth() > 0) layOut();
    }

    private void layOut() {
        // A smallest width of 600 dp or more is passed to the layout as shrunk.
        boolean shrunk = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        Game.currentGame.layoutCards(layoutGame, shrunk, this);
    }

    /**
     * Stops what runs, resets the game and deals the chosen game anew: the cards gather in the
     * middle, fly out to the edges and are dealt.
     */
    public void newGame() {
        // A new game waits until the one started before it is dealt.
        if (Game.prefs.isDealing()) return;
        // Running auto-play and auto-complete are stopped before the card views are reset, and the
        // board is rebuilt only when the chosen game differs from the one on screen.
        hasLoaded = false;
        Game.autoPlay.stop();
        Game.autoMove.stop();
        Game.animate.resetCardViews();
        if (!game.equals(Game.prefs.getGame())) createBoard();
        // The dealing flag blocks both a second newGame and isIdle until it is cleared again.
        Game.prefs.setDealing(true);
        resetHandler.sendEmptyMessage(0);
        Game.animate.arrangeCards();
    }

    /** Deals the cards once they have flown out, and starts the clock. */
    public void startGame() {
        Game.dealHandler.sendEmptyMessage(0);
        Game.timer.start();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Whether the cards rest in a game that goes on, so a move may start. */
    private boolean isIdle() {
        // Every condition must hold; for example a pending idle message, sent 100 ms after an undo
        // or a stock deal, keeps the board busy until its follow-up has run.
        return hasLoaded && !Game.prefs.isDealing() && !Game.animate.isAnimating() && !Game.stock.hasCardsLeft()
                && !Game.idleHandler.hasMessages(0) && !Game.logic.hasWon() && !Game.autoMove.isRunning();
    }

    private void undo() {
        if (!isIdle() || Game.history.isEmpty()) return;
        // The idle message goes out 100 ms after the undo, and until it is handled isIdle is
        // false.
        Game.history.undo();
        Game.idleHandler.sendEmptyMessageDelayed(0, 100);
    }

    private Card cardAt(float x, float y) {
        // Scans from the last child, which is drawn on top, so the visible card wins; cards with
        // no pile are skipped and the bounds exclude the right and bottom edges.
        for (int i = layoutGame.getChildCount() - 1; i >= 0; i--) {
            View view = layoutGame.getChildAt(i);
            if (view instanceof CardView && ((CardView) view).getCard().getPile() != null && x >= view.getX()
                    && x < view.getX() + view.getWidth() && y >= view.getY() && y < view.getY() + view.getHeight()) {
                return ((CardView) view).getCard();
            }
        }
        return null;
    }

    /**
     * A tap moves a movable card with those above it to the layout's target, or deals from the
     * stock; a drag carries them and drops them on the pile under the finger if they fit there.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                Game.movingCards.reset();
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // to this listener.
                if (!isIdle()) return false;
                Card card = cardAt(x, y);
                // A touch on anything else still returns true, so a tap on the stock reaches
                // ACTION_UP.
                if (card != null && card.isFaceUp() && Game.currentGame.isMovable(card)) touched = card;
                downX = x;
                downY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag begins once the finger has gone more than a quarter card width from the
                // down point, e.g. 25 px for a 100 px card; the offset keeps the grab point under
                // the finger.
                if (touched != null && Game.movingCards.isEmpty() && Math.hypot(x - downX, y - downY) > Card.CARD_WIDTH / 4f) {
                    Game.movingCards.add(touched, downX - touched.getX(), downY - touched.getY());
                }
                if (!Game.movingCards.isEmpty()) Game.movingCards.follow(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // Three cases on release: a drag drops, a tap on a picked card sends it to the
                // layout's target if there is one, and any other tap may deal from the stock.
                if (!Game.movingCards.isEmpty()) {
                    drop(x, y);
                } else if (touched != null) {
                    Pile target = Game.currentGame.findTarget(touched);
                    if (target != null) {
                        Game.movingCards.add(touched, 0, 0);
                        Game.movingCards.moveToDestination(target);
                    }
                } else if (Game.currentGame.hitTest(x, y) && Game.currentGame.dealStock() != 0) {
                    Game.idleHandler.sendEmptyMessageDelayed(0, 100);
                }
                touched = null;
                return true;
        }
        return false;
    }

    private void drop(float x, float y) {
        // Takes the first pile in pile order that lies under the finger, is not the card's own
        // pile and that the card matches. A foundation only takes a card that is the top of its
        // pile, so runs never land there; with no such pile the cards go back.
        Card card = Game.movingCards.first();
        for (Pile pile : Game.piles) {
            if (pile != card.getPile() && pile.hitTest(x, y) && card.matches(pile)
                    && (card == card.getPile().top() || !Game.currentGame.isFoundation(pile))) {
                Game.movingCards.moveToDestination(pile);
                return;
            }
        }
        Game.movingCards.returnToPile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Both screens raise the shared counter on resume and lower it on pause; the clock resumes
        // only if it was marked as paused.
        Game.activityCounter++;
        Game.animate.updateSpeed();
        Game.backgroundMusic.playMusic(getApplicationContext());
        if (Game.timerPaused) Game.timer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Game.activityCounter--;
        Game.timer.pause();
        // The FinishHandler message goes out 500 ms after the screen leaves the front.
        finishHandler.sendEmptyMessageDelayed(0, 500);
    }
}
