/*
 * Robolectric tests for the clock text, background music, the card sound and the settings screen.
 * Each test starts a game through the Play helper, advances time with it and checks the game
 * screen's views, the sound pool's shadow or the music player read from MusicPlayer by reflection.
 */
package de.drasadex.cardmaster;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.ListPreference;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.controllers.MusicPlayer;
import de.drasadex.cardmaster.layouts.SpiderLayout;
import de.drasadex.cardmaster.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static de.drasadex.cardmaster.Play.card;
import static de.drasadex.cardmaster.Play.lay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clock, music, sounds and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static String time() {
        return Play.manager.timeText.getText().toString();
    }

    /**
     * Reads MusicPlayer's private player field; it is null when no player was made.
     */
    private static MediaPlayer player() throws Exception {
        Field field = MusicPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(Game.backgroundMusic);
    }

    @Test
    public void clockTicksPausesAndHides() {
        Play.start("0");
        // After 3000 ms the pattern accepts any shown time from 3 to 9 seconds.
        Play.run(3000);
        String shown = time();
        assertTrue(shown, shown.matches("Time: 00:00:0[3-9]"));
        Play.controller.pause();
        // The 10 s spent paused must not be counted, so the time is still under 10 s after
        // resuming.
        Play.run(10000);
        Play.controller.resume();
        Play.run(100);
        assertTrue(time(), time().matches("Time: 00:00:0[3-9]"));
        Play.pref("hide_time", true);
        Play.run(1000);
        assertEquals("", time());
    }

    @Test
    public void musicPlaysTheTrackAndPausesWithTheApp() throws Exception {
        Play.pref("music_track", "2");
        Play.start("0");
        assertTrue(player().isPlaying());
        // Track "2" must be played from the background_music_2 raw resource.
        assertEquals(DataSource.toDataSource("android.resource://de.drasadex.cardmaster/" + R.raw.background_music_2),
                shadowOf(player()).getDataSource());
        Play.controller.pause();
        Play.run(1000);
        assertFalse(player().isPlaying());
    }

    @Test
    public void noMusicOnTrackZero() throws Exception {
        Play.pref("music_track", "0");
        Play.start("0");
        // With track "0" no player is made at all.
        assertNull(player());
    }

    @Test
    public void cardMovePlaysItsSound() {
        Play.start("0");
        Card ace = card(1, 2);
        lay(Game.piles[0], ace);
        Play.rest();
        // Laying the ace makes no sound yet; tapping it plays card_set, and shuffle must have been
        // played as well.
        assertFalse(shadowOf(Game.sounds.pool).wasResourcePlayed(R.raw.card_set));
        Play.tap(ace);
        assertTrue(shadowOf(Game.sounds.pool).wasResourcePlayed(R.raw.card_set));
        assertTrue(shadowOf(Game.sounds.pool).wasResourcePlayed(R.raw.shuffle));
    }

    @Test
    public void gameChosenOnTheSettingsScreenIsDealtNext() {
        Play.start("0");
        Play.manager.findViewById(R.id.buttonSettings).performClick();
        // The settings screen is built from the intent the settings button sent, with the game
        // screen paused as on a device.
        Intent intent = shadowOf(Play.manager).getNextStartedActivity();
        Play.controller.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((ListPreference) settings.get().findPreference("game")).setValue("3");
        settings.pause();
        Play.controller.resume();
        Play.click(R.id.buttonNew);
        assertTrue(Game.currentGame instanceof SpiderLayout);
        // The new game must be Spider with 104 cards, pile 22 holding 10 of them.
        assertEquals(10, Game.piles[22].size());
        assertEquals(104, Game.cards.length);
    }
}
