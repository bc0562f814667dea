/*
 * Starts the chosen game in Robolectric and prints every pile, with face-up cards as rank and suit
 * and face-down ones as "##". It then draws the window into a bitmap and saves it as a PNG. The
 * game comes from the system property "game", or "0" if that is unset.
 */
package de.drasadex.cardmaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.drasadex.cardmaster.classes.Card;
import de.drasadex.cardmaster.classes.Pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric (the host), lets it deal, prints the piles and saves a picture
 * of the screen: mvn test -Dtest=Launcher -Dgame=0 (0 Klondike, 1 Pyramid, 2 Eight columns,
 * 3 Spider, 4 One-deck spider).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Launcher {
    /**
     * Indexed by rank minus one, so rank 1 prints as "A" and rank 13 as "K"; SUITS is indexed by
     * suit minus one the same way.
     */
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String SUITS = "DHSC";

    @Test
    public void launch() throws Exception {
        String game = System.getProperty("game", "0");
        Play.start(game);
        for (Pile pile : Game.piles) {
            StringBuilder line = new StringBuilder("pile " + pile.getId() + ":");
            for (int i = 0; i < pile.size(); i++) {
                Card card = pile.cardAt(i);
                line.append(' ').append(card.isFaceUp() ? RANKS[card.getRank() - 1] + SUITS.charAt(card.getSuit() - 1) : "##");
            }
            System.out.println(line);
        }
        View root = Play.manager.getWindow().getDecorView();
        // The bitmap takes the size of the decor view as laid out for the w411dp-h731dp screen,
        // and draw paints the whole view tree onto it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + game + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
    }
}
