/*
 * Draws a card's rank and suit over its face image and holds the spot the view must jump to when a
 * move animation ends. A caller sets the destination before starting the animation. startAnimation
 * attaches an end listener only when a destination is set, and arrive puts the view there and
 * clears it, whether the animation ends or stopAnimation cuts it short.
 */
package de.drasadex.cardmaster.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The view of a card: draws rank and suit on the face image and puts itself at its destination
 * when its move animation ends.
 */
public class CardView extends ImageView {
    /**
     * Indexed by rank - 1: rank 1 gives "A", rank 13 gives "K".
     */
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    /**
     * Indexed by suit - 1, in the order of suit numbers 1 to 4.
     */
    private static final String[] SUITS = {"\u2666", "\u2665", "\u2660", "\u2663"};
    private final Card card;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float destX, destY;
    private boolean hasDestination = false;

    public CardView(Context context, Card card) {
        super(context);
        this.card = card;
        setScaleType(ScaleType.FIT_XY);
    }

    public Card getCard() {
        return card;
    }

    public void setDestination(float x, float y) {
        destX = x;
        destY = y;
        // The flag stays set until arrive, so isAnimating is true even before startAnimation is
        // called.
        hasDestination = true;
    }

    /** True from the start of an animation until the view has taken its destination. */
    public boolean isAnimating() {
        Animation animation = getAnimation();
        return hasDestination || (animation != null && !animation.hasEnded());
    }

    /** Ends a running animation at once, the view taking its destination. */
    public void stopAnimation() {
        clearAnimation();
        arrive();
    }

    @Override
    public void startAnimation(Animation animation) {
        // Without a destination no listener is added, and the view keeps wherever it was.
        if (hasDestination) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    arrive();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        super.startAnimation(animation);
    }

    private void arrive() {
        if (hasDestination) {
            // Cleared first, so any later call to arrive does nothing.
            hasDestination = false;
            setX(destX);
            setY(destY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A face-down card shows only the back image.
        if (!card.isFaceUp()) return;
        paint.setColor(card.getColor() == 1 ? Color.RED : Color.BLACK);
        // Text is a third of the width, and the two lines have baselines at one and two text
        // heights. A 90-pixel view gives size 30, rank at y=30 and suit at y=60.
        paint.setTextSize(getWidth() / 3f);
        canvas.drawText(RANKS[card.getRank() - 1], 2, paint.getTextSize(), paint);
        canvas.drawText(SUITS[card.getSuit() - 1], 2, paint.getTextSize() * 2, paint);
    }
}
