/*
 * Holds the score and writes every change into its text view; the constructor and adjust both go
 * through set.
 */
package de.drasadex.cardmaster.controllers;

import android.widget.TextView;

/**
 * The game's score, shown in the score text.
 */
public class Score {
    private final TextView text;
    private int score = 0;

    public Score(TextView text) {
        this.text = text;
        set(0);
    }

    public void adjust(int points) {
        set(score + points);
    }

    public int get() {
        return score;
    }

    public void set(int score) {
        this.score = score;
        text.setText(String.valueOf(score));
    }
}
