/*
 * Plays the game automatically, one hinted move at a time, in a self-posting loop. Each step waits
 * until no card animates and the stock has no cards left, asks findHint for a move and hands its
 * card to Game.movingCards, or, with no move, calls dealStock when shuffling is allowed. After a
 * move or deal it polls until the animation ends, updates the cards and looks again 20 ms later.
 * The loop ends when the game is won or stalled, no move or deal remains, or Game.autoPlay is no
 * longer running.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.classes.Move;
import de.drasadex.cardmaster.layouts.KlondikeLayout;
import de.drasadex.cardmaster.ui.GameManager;

public class AutoPlayHandler extends Handler {
    private GameManager gameManager;
    /**
     * Set by waitForMove so the next idle step updates the cards instead of choosing a move.
     */
    private boolean animating = false;
    /**
     * Whether this run has made any move; the no-movement toast is shown only when it has not.
     */
    private boolean moved = false;
    /**
     * Set when dealStock returns 2 and cleared by any move.
     */
    private boolean retried = false;

    public AutoPlayHandler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    private void waitForMove() {
        animating = true;
        Game.autoPlay.handler.sendEmptyMessageDelayed(0, 100);
    }

    private void stopAutoPlay() {
        Game.autoPlay.stop();
        moved = false;
        retried = false;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // An animation or cards still in the stock skip this branch, and the message is reposted
        // every 20 ms.
        if (!Game.animate.isAnimating() && !Game.stock.hasCardsLeft()) {
            // Wait for last animation to finish
            if (animating) {
                // Unless the game is won, update the cards
                if (!Game.logic.hasWon()) {
                    Game.currentGame.updateCards();
                }
                animating = false;
            } else if (Game.autoPlay.isRunning()) {
                // The hint is fetched before the win and stall test but used only if neither
                // holds.
                Move move = Game.currentGame.findHint();

                // Stop when the game has ended
                if (Game.currentGame.isWon() || Game.currentGame.isStalled()) {
                    stopAutoPlay();
                    return;
                }

                // If no moves, shuffle if possible or finish
                if (move == null) {
                    if (Game.prefs.isAutoPlayShuffleEnabled() && Game.currentGame.canShuffleStock()) {
                        // Result 1 continues and 0 stops; any value other than 0, 1 or 2 returns
                        // without reposting, which ends the loop while the running flag stays set.
                        switch (Game.currentGame.dealStock()) {
                            case 0:
                                stopAutoPlay();
                                return;
                            case 1:
                                break;
                            case 2:
                                // A second result of 2 without a move in between stops the auto-play
                                if (retried) {
                                    stopAutoPlay();
                                    return;
                                }
                                retried = true;
                                break;
                            default:
                                return;
                        }
                    } else {
                        if (!moved) {
                            Game.showToast(gameManager.getString(R.string.dialog_no_movement_possible), gameManager);
                        }
                        stopAutoPlay();
                        return;
                    }
                } else {
                    // If there is a move, animate it
                    retried = false;
                    moved = true;
                    // Emptied first so the moving set holds only the hinted card.
                    Game.movingCards.reset();
                    // Only the Klondike layout gets prepareAutoPlayMove before the card is added.
                    if (Game.currentGame instanceof KlondikeLayout)
                        Game.currentGame.prepareAutoPlayMove(move.getPile(), move.getCard());
                    Game.movingCards.add(move.getCard(), 0, 0);
                    Game.movingCards.moveToDestination(move.getPile());
                }
                // Reached after a move and after dealStock results 1 and 2, so the cards are
                // updated once the resulting animation is over.
                waitForMove();
                return;
            } else {
                return;
            }
        }

        // Delay before trying again
        Game.autoPlay.handler.sendEmptyMessageDelayed(0, 20);
    }
}
