/*
 * Keeps the game clock. start sets the start time, zeroes the count and kicks the clock handler.
 * pause stops the ticks. resume moves the start time back by the seconds already counted, so the
 * paused time is left out. stop only clears the running flag.
 */
package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.handlers.ClockHandler;
import de.drasadex.cardmaster.ui.GameManager;

/**
 * The game clock: elapsed whole seconds since the deal, without the time the app was paused.
 */
public class GameTimer {
    public final ClockHandler handler;
    private boolean running = false;
    private long startTime;
    private long currentTime = 0;

    public GameTimer(GameManager gameManager) {
        handler = new ClockHandler(gameManager);
    }

    public void start() {
        startTime = System.currentTimeMillis();
        currentTime = 0;
        running = true;
        // Any pending tick is dropped before a new one is sent, so two tick chains never run at
        // once.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        Game.timerPaused = true;
        handler.removeMessages(0);
    }

    public void resume() {
        Game.timerPaused = false;
        // With 42 seconds counted, the start becomes now minus 42000 ms.
        startTime = System.currentTimeMillis() - currentTime * 1000;
        handler.sendEmptyMessage(0);
    }

    public boolean isRunning() {
        return running;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
