/*
 * Updates the elapsed-time label once a second: while the timer runs and the game is not won, it
 * stores the whole seconds since the start and reposts itself after 1000 ms, and each message
 * redraws the text unless the time is hidden or the timer is paused.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.ui.GameManager;

import java.util.Locale;

public class ClockHandler extends Handler {
    private GameManager gameManager;

    public ClockHandler(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (Game.timer.isRunning() && !Game.logic.hasWon()) {
            Game.timer.setCurrentTime((System.currentTimeMillis() - Game.timer.getStartTime()) / 1000);
            Game.timer.handler.sendEmptyMessageDelayed(0, 1000);
        }

        // With the time hidden the label is blanked, even though the count above keeps advancing.
        if (Game.prefs.isTimeHidden()){
            gameManager.timeText.setText("");
            return;
        }

        if (Game.timerPaused) return;

        long elapsedTime = Game.timer.getCurrentTime();
        // Splits seconds into hours, minutes and seconds: 3725 gives 01:02:05.
        gameManager.timeText.setText(String.format(Locale.getDefault(),"%s: %02d:%02d:%02d", gameManager.getString(R.string.game_time), (elapsedTime / 3600), (elapsedTime % 3600 / 60), (elapsedTime % 60)));
    }
}
