/*
 * Resets the game logic when its message arrives and only afterwards sets hasLoaded on the game
 * manager, so the flag turns true only after the reset has run.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.ui.GameManager;

public class ResetHandler extends Handler {
    private GameManager gameManager;

    public ResetHandler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Game.logic.reset();
        gameManager.hasLoaded = true;
    }
}
