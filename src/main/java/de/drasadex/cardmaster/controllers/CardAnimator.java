/*
 * Drives the card movements of the deal sequence and single-card effects with Android view and
 * property animations, reading the movement speed from preferences. arrangeCards gathers all cards
 * in the centre and posts its GameStateHandler, which waits until no card view animates, calls
 * dealCards to send each card to a spot just outside the layout edges, and starts the game once
 * that animation has ended. dealCardToPile, flyToMiddle and fadeOutCard chain listener callbacks
 * so that a card's image or face changes only part way through its animation. isAnimating is the
 * shared poll the game's handlers use to wait for motion to stop.
 */
package de.drasadex.cardmaster.controllers;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.CardView;
import de.drasadex.cardmaster.classes.Pile;
import de.drasadex.cardmaster.handlers.GameStateHandler;
import de.drasadex.cardmaster.ui.GameManager;

import java.util.Random;

public class CardAnimator {
    /**
     * Polled state machine for the centre-then-edges sequence; arrangeCards posts its first
     * message and it reposts itself every 100 ms until gameManager.startGame is called.
     */
    public GameStateHandler handler;
    private GameManager gameManager;
    /**
     * Divisor for speed-scaled durations, cached at construction; moveCardAtSpeed and
     * dealCardToPile read only this copy, so updateSpeed must run after the preference changes. A
     * value of 2 halves the durations.
     */
    private float speed;

    public CardAnimator(GameManager gameManager) {
        this.gameManager = gameManager;
        handler = new GameStateHandler(gameManager);
        speed = Game.prefs.getMovementSpeed();
    }

    /**
     * Hides the view once the fade-out ends and chains fadeInCard, so the card's new image is set
     * while it is invisible.
     */
    private void fadeOutCard(final Card card) {
        Animation fadeout = AnimationUtils.loadAnimation(gameManager.getApplicationContext(),R.anim.card_fade_out);
        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                card.view.setVisibility(View.INVISIBLE);
                fadeInCard(card);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        card.view.startAnimation(fadeout);
    }

    private void fadeInCard(final Card card) {
        Animation fadein = AnimationUtils.loadAnimation(gameManager.getApplicationContext(),R.anim.card_fade_in);
        fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Refreshing the image as the fade-in starts means the old face is not shown again
                // after the fade-out.
                card.updateImage();
                card.view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        card.view.startAnimation(fadein);
    }

    /**
     * Second half of flyToMiddle: the card is revealed or hidden as this animator starts, then
     * R.animator.card_from_middle runs on its view.
     */
    private void flyFromMiddle(final Card card, final boolean faceUp) {
        AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(gameManager,R.animator.card_from_middle);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (faceUp){
                    card.reveal();
                }else
                    card.hide();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.setTarget(card.view);
        as.start();
    }

    public void updateSpeed() {
        speed = Game.prefs.getMovementSpeed();
    }

    /**
     * Moves a card from its current view position with a duration proportional to distance and
     * independent of the speed preference. The duration is distance * 100 / CARD_WIDTH ms in
     * integer arithmetic: with a width of 100, moving 250 pixels takes 250 ms, and moving one card
     * width always takes 100 ms.
     */
    public void moveCardAtBaseSpeed(Card card, float destX, float destY) {
        CardView cv = card.view;
        // Get distance between old and new position
        int distance = (int) Math.sqrt(Math.pow(destX - cv.getX(), 2) + Math.pow(destY - cv.getY(), 2));
        // Create move animation
        TranslateAnimation animation = new TranslateAnimation(0, destX - cv.getX(),
                0, destY - cv.getY());

        // Try to set duration by distance
        int duration = distance * 100;
        try {
            // Card.CARD_WIDTH is an int, so a width of 0 throws here and the fixed 200 ms fallback is
            // used.
            animation.setDuration(duration / Card.CARD_WIDTH);
        } catch (ArithmeticException e) {
            animation.setDuration(200);
            Log.e("Animate moveCard()", e.toString());
        }

        animation.setFillEnabled(true);
        // A TranslateAnimation moves only what is drawn, not the view's X and Y, so the
        // destination is stored on the CardView before the animation starts.
        cv.setDestination(destX,destY);

        // Start the actual animation
        cv.startAnimation(animation);
    }

    /**
     * Animates a card from where it stands to slot index of pile, then places it there and runs
     * the fade-out and fade-in pair. The card is brought to the front and its old location saved
     * before anything moves.
     */
    public void dealCardToPile(final Card card, final int index, final Pile pile) {
        card.bringToFront();
        card.saveOldLocation();

        PointF newLocation = pile.getPosition(index);

        // Offsets are relative to the card's current position because TranslateAnimation works in
        // deltas from the view's own location.
        final float x = newLocation.x - card.getX();
        final float y = newLocation.y - card.getY();

        int distance = (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        TranslateAnimation animation = new TranslateAnimation(0, x, 0, y);

        int duration = distance * 100;
        try {
            // Integer division by CARD_WIDTH happens before the float division by speed: distance
            // 300, width 100 and speed 1.5 give 30000 / 100 / 1.5 = 200 ms. Only the integer step
            // can throw, which selects the 100 ms fallback.
            animation.setDuration((long) (duration / Card.CARD_WIDTH / speed));
        } catch (ArithmeticException e) {
            animation.setDuration(100);
            Log.e("Animate moveCard()", e.toString());
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            // Move the card to it's positon and fade it out and in again on animation end
            public void onAnimationEnd(Animation animation) {
                // The translation left the view's real coordinates untouched, so the view is
                // placed on the pile slot only now; the position is fetched again because x and y
                // hold deltas, not coordinates.
                final PointF layoutPoint = pile.getPosition(index);

                card.view.setX(layoutPoint.x);
                card.view.setY(layoutPoint.y);

                fadeOutCard(card);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        card.view.startAnimation(animation);
    }

    /**
     * Runs R.animator.card_to_middle on the view and, when it ends, flyFromMiddle, which turns the
     * card face up or down as the second animator starts.
     */
    public void flyToMiddle(final Card card, final boolean faceUp) {
            AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(gameManager,R.animator.card_to_middle);
            as.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flyFromMiddle(card, faceUp);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            as.setTarget(card.view);
            as.start();
    }

    public void arrangeCards() {
        // View and card sizes are ints here, so the centre is found with integer division before
        // conversion: a 1080-wide layout with 120-wide cards gives x = 540 - 60 = 480.
        float destX = gameManager.layoutGame.getWidth() / 2 - Card.CARD_WIDTH / 2;
        float destY = gameManager.layoutGame.getHeight() / 2 - Card.CARD_HEIGHT / 2;
        for (Card card : Game.cards) {
            moveCardAtBaseSpeed(card, destX, destY);
        }

        Game.sounds.playShuffleSound();
        // Starts GameStateHandler polling; it calls dealCards only after every card has stopped
        // animating at the centre.
        handler.sendEmptyMessageDelayed(0,100);
    }

    /**
     * Same as moveCardAtBaseSpeed but scaled by the speed preference.
     */
    public void moveCardAtSpeed(Card card, float destX, float destY) {
        CardView cv = card.view;
        // Get distance between old and new position
        int distance = (int) Math.sqrt(Math.pow(destX - cv.getX(), 2) + Math.pow(destY - cv.getY(), 2));
        // Create move animation
        TranslateAnimation animation = new TranslateAnimation(0, destX - cv.getX(),
                0, destY - cv.getY());

        // Try to set duration by distance
        int duration = distance * 100;
        try {
            // Same integer-then-float order as in dealCardToPile, with the same 100 ms fallback
            // instead of the base-speed 200 ms.
            animation.setDuration((long) (duration / Card.CARD_WIDTH / speed));
        } catch (ArithmeticException e) {
            animation.setDuration(100);
            Log.e("Animate moveCard()", e.toString());
        }

        animation.setFillEnabled(true);
        cv.setDestination(destX,destY);

        // Start the actual animation
        cv.startAnimation(animation);
    }

    /**
     * Picks one off-screen start point per card by walking round the layout edges, then moves each
     * card to its point at base speed.
     */
    public void dealCards() {
        int side = 0;
        int value = 0;
        Random r = new Random();
        PointF[] startPositions = new PointF[Game.cards.length];
        // Get start positions from around the edge
        for (int i = 0; i < Game.cards.length; i++) {
            // Each position steps one card height along a vertical edge or one card width along a
            // horizontal one; once the step reaches the layout size, the next edge begins at a
            // random offset below one card size. A 1600-high layout with 160-high cards puts 10
            // cards on the right edge at y = 0 to 1440 before switching to the bottom.
            switch (side) {
                // Right side, top to bottom
                case 0:
                    // x equals the layout width, so the card's left edge sits at the right border;
                    // the bottom uses height plus one card height, and the left and top subtract
                    // one card size, so those cards lie wholly outside.
                    startPositions[i] = new PointF(gameManager.layoutGame.getWidth(), value);
                    value += Card.CARD_HEIGHT;
                    if (value >= gameManager.layoutGame.getHeight()) {
                        side = 1;
                        value = r.nextInt(Card.CARD_HEIGHT);
                    }
                    break;
                // Bottom, left to right
                case 1:
                    startPositions[i] = new PointF(value, gameManager.layoutGame.getHeight() + Card.CARD_HEIGHT);
                    value += Card.CARD_WIDTH;
                    if (value >= gameManager.layoutGame.getWidth()) {
                        side = 2;
                        value = r.nextInt(Card.CARD_WIDTH);
                    }
                    break;
                // Left side, top to bottom
                case 2:
                    startPositions[i] = new PointF(-Card.CARD_WIDTH, value);
                    value += Card.CARD_HEIGHT;
                    if (value >= gameManager.layoutGame.getHeight()) {
                        side = 3;
                        value = r.nextInt(Card.CARD_HEIGHT);
                    }
                    break;
                // Top, left to right
                case 3:
                    startPositions[i] = new PointF(value, -Card.CARD_HEIGHT);
                    value += Card.CARD_WIDTH;
                    if (value >= gameManager.layoutGame.getWidth()) {
                        side = 0;
                        value = r.nextInt(Card.CARD_WIDTH);
                    }
                    break;
            }
        }

        // Set start positions and deal
        for (int i = 0; i < Game.cards.length; i++) {
            // Base speed keeps these moves independent of the speed preference; GameStateHandler
            // waits for them before starting the game.
            moveCardAtBaseSpeed(Game.cards[i], startPositions[i].x, startPositions[i].y);
        }
    }

    /**
     * Returns true as soon as any card view is animating, and false for an empty card array; the
     * handlers poll this to wait for motion to stop.
     */
    public boolean isAnimating() {
        for (Card card : Game.cards) {
            if (card.view.isAnimating()) return true;
        }
        return false;
    }

    public void resetCardViews() {
        for (Card c : Game.cards) {
            c.view.stopAnimation();
        }
    }

    /**
     * Fades in layoutAutoComplete and sets it VISIBLE when the fade starts, since a GONE view
     * draws nothing; AutoMoveController.hideAutoComplete reverses this.
     */
    public void showButtons() {
        Animation buttons = AnimationUtils.loadAnimation(gameManager.getApplicationContext(),R.anim.button_fade_in);
        buttons.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gameManager.layoutAutoComplete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gameManager.layoutAutoComplete.startAnimation(buttons);
    }
}
