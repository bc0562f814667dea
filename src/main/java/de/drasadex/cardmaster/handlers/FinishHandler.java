/*
 * Pauses the background music when Game.activityCounter is zero at the moment the message is
 * handled, and otherwise does nothing.
 */
package de.drasadex.cardmaster.handlers;

import android.os.Handler;
import android.os.Message;

import de.drasadex.cardmaster.Game;

public class FinishHandler extends Handler{
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        if (Game.activityCounter==0){
            Game.backgroundMusic.pausePlayback();
        }
    }

}
