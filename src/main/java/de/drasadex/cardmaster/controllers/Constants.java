/*
 * Gives short names to one PileLayout color rule and one direction, and holds two preference key
 * strings.
 */
package de.drasadex.cardmaster.controllers;

import de.drasadex.cardmaster.layouts.PileLayout;

public class Constants {
    public static final PileLayout.ColorRule ALTERNATE_COLORS = PileLayout.ColorRule.ALTERNATING_COLOR;
    public static final PileLayout.Direction ASCENDING = PileLayout.Direction.ASCENDING;
    /** Preference keys of the Klondike settings slots 1 and 2. */
    public static final String DRAW_MODE_KEY = "draw_mode";
    public static final String DIFFICULTY_MODE_KEY = "difficulty_mode";
}
