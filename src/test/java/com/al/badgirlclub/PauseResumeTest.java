/*
 * Pauses the MIDlet through MicroEmulator's bridge. This pauses the room and writes score and rage
 * to the record store, rage under the key violence. Starting it again resumes the room with the
 * score kept and the player able to walk. Showing another Displayable also pauses the room, and
 * showing the game canvas again resumes it.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BaseScreen;
import unnamed.Brawler;
import unnamed.Level;
import unnamed.RecordCache;

public class PauseResumeTest {
    @Test
    public void pauseSavesAndResumeGoesOn() throws Exception {
        start();
        toMainMenu();
        Level room = newGame("Max");
        Brawler.setScore(2500);
        Brawler.setRage(60);

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(BaseScreen.PAUSED, room.state);
        assertEquals(2500, RecordCache.getInstance().getInt("score"));
        assertEquals(60, RecordCache.getInstance().getInt("violence"));

        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertEquals(BaseScreen.RUNNING, room.state);
        assertEquals(2500, Brawler.getScore());
        int x = game.player.x;
        hold(RIGHT, 600);
        await("the player walking on", () -> game.player.x != x);

        // Any other Displayable on the display hides the game canvas, and the room is expected to
        // follow.
        Display.getDisplay(midlet).setCurrent(new Form("Call"));
        await("the room paused behind another screen", () -> room.state == BaseScreen.PAUSED);
        Display.getDisplay(midlet).setCurrent(game);
        await("the room running again", () -> room.state == BaseScreen.RUNNING);
    }
}
