package de.drasadex.cardmaster.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.drasadex.cardmaster.Game;
import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.handlers.FinishHandler;

/**
 * The preference screen. Changes take effect when the game screen resumes, a changed game with
 * the next new game.
 */
public class SettingsActivity extends PreferenceActivity {
    private final FinishHandler finishHandler = new FinishHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like the game screen, this screen adds to the shared counter while resumed and takes
        // away from it on pause.
        Game.activityCounter++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Game.activityCounter--;
        // The finish handler is queued 500 ms after pausing, as the game screen does.
        finishHandler.sendEmptyMessageDelayed(0, 500);
    }
}
