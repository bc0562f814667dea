/*
 * Owns the AutoPlayHandler and the running flag it polls: start sets the flag and posts the first
 * message, while stop only clears the flag, so the handler's loop ends at its next isRunning
 * check.
 */
package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.handlers.AutoPlayHandler;
import de.drasadex.cardmaster.ui.GameManager;

public class AutoPlayController {
    public AutoPlayHandler handler;
    private boolean running = false;

    public AutoPlayController(GameManager gameManager) {
        this.handler = new AutoPlayHandler(gameManager);
    }

    public void stop() {
        running = false;
    }

    public void start() {
        running = true;
        handler.sendEmptyMessage(0);
    }

    public boolean isRunning() {
        return running;
    }
}
