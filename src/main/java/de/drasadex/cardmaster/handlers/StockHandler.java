/*
 * Deals the stock one card at a time, posting itself every 100 ms and calling dealNext only when
 * no card animates, until the stock is empty.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;

public class StockHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (!Game.animate.isAnimating()) {
            if (!Game.stock.hasCardsLeft()) return;
            Game.stock.dealNext();
        }

        // Repeat until the stock has no cards left
        Game.stockHandler.sendEmptyMessageDelayed(0, 100);
    }
}
