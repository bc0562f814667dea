/*
 * Two-step poll posted by CardAnimator.arrangeCards: once no card animates and the game manager is
 * not paused, state 2 sends the cards to the edges through dealCards, and state 3 starts the game
 * and stops reposting.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.ui.GameManager;

public class GameStateHandler extends Handler {
    GameManager gameManager;
    int state = 2;

    public GameStateHandler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        /*
        Once no card is animating, deal the cards. After the
        deal animation has ended, start the game.
         */
        if (!Game.animate.isAnimating() && !gameManager.isPaused()) {
            if (state == 2) {
                Game.animate.dealCards();
                state = 3;
            } else {
                // Resetting to 2 lets the next arrangeCards run the sequence from the start.
                state = 2;
                gameManager.startGame();
                return;
            }
        }

        Game.animate.handler.sendEmptyMessageDelayed(0, 100);
    }
}
