/*
 * Plays one looping background track chosen in preferences through a single MediaPlayer, keeping
 * its own stopped, paused or playing state. playMusic, called directly or through doInBackground
 * with a Context, compares the preferred track and volume with the stored ones and then stops,
 * resumes, leaves playing or reloads the track; pausePlayback is the separate pause path.
 */
package de.drasadex.cardmaster.controllers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import de.drasadex.cardmaster.R;
import de.drasadex.cardmaster.Game;

public class MusicPlayer extends AsyncTask {
    public  enum PlaybackState {stopped, paused, playing}
    private MediaPlayer player;
    private String track = "";
    private int volume = 0;
    private PlaybackState state = PlaybackState.stopped;

    private void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
        state = PlaybackState.stopped;
    }

    private void startPlayback() {
        if (player != null) {
            player.start();
        }
        state = PlaybackState.playing;
    }

    public Void playMusic(Context... ctx) {
        if (!Game.prefs.isMusicEnabled()) {
            stopPlayback();
            return null;
        }

        String newTrack = Game.prefs.getMusicTrack();

        int newVolume = Game.prefs.getMusicVolume();
        // applyVolume reads the preference itself, so its order against the assignment does not
        // matter; volume records the level last seen, and loadTrack applies the volume again for
        // each new player.
        if (newVolume != volume) {
            applyVolume();
            volume = newVolume;
        }

        // A stopped player always reloads; a paused one resumes only when the track is unchanged,
        // and the same track already playing is left alone. A changed track is stopped before
        // loadTrack releases the old player.
        if (state == PlaybackState.stopped) {
            loadTrack(ctx[0], newTrack);
        } else if (newTrack.equals(track)) {
            if (state == PlaybackState.paused) {
                startPlayback();
            }
        } else {
            stopPlayback();
            loadTrack(ctx[0], newTrack);
        }
        return null;
    }

    public void applyVolume() {
        if (player != null) {
            int musicVolume = Game.prefs.getMusicVolume();

            // Maps 0 to 100 onto a logarithmic gain of 1 - ln(100 - v) / ln(100): 0 gives 0, 50
            // gives about 0.15, 90 gives 0.5, and 100 is handled separately as full volume because
            // ln(0) is undefined.
            float vol = 1 - (musicVolume != 100 ? (float) (Math.log(100 - musicVolume) / Math.log(100)) : 0);
            player.setVolume(vol, vol);
        }
    }

    public void loadTrack(Context ctx, String track) {
        // Track "0" stops playback and leaves the stored track unchanged.
        if (track.equals("0")) {
            stopPlayback();
            return;
        }

        this.track = track;
        int res = 0;

        switch (track) {
            case "1":
                res = R.raw.background_music_1;
                break;
            case "2":
                res = R.raw.background_music_2;
                break;
            case "3":
                res = R.raw.background_music_3;
                break;
            case "4":
                res = R.raw.background_music_4;
                break;
        }

        // The old player is released before a new one is created, so only one MediaPlayer is held
        // at a time.
        if (player != null) {
            player.release();
            player = null;
        }

        player = MediaPlayer.create(ctx,res);
        player.setLooping(true);
        applyVolume();
        startPlayback();
    }

    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        state = PlaybackState.paused;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return this.playMusic((Context[]) params);
    }
}
