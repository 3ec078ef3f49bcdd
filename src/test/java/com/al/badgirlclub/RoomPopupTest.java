/*
 * In a room, key code 48 opens the help popup, and play waits while it shows. The left soft key
 * opens a popup of kind 4. Its right soft key returns to the room, and its left soft key leaves
 * for the main menu.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;

public class RoomPopupTest {
    @Test
    public void helpAndBackToTheMenuFromARoom() throws Exception {
        start();
        toMainMenu();
        newGame("Bo");
        holdCharacters();
        int x = game.player.x;

        press(48);
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.inGameHelp, BadGirlGameScreen.eventPopup.currentMessage.text);
        // A 400 ms hold behind the popup must leave x unchanged.
        hold(RIGHT, 400);
        assertEquals("play waits behind the popup", x, game.player.x);
        press(SOFT_RIGHT);
        // After the popup closes, a short hold is enough; await covers the frames the step takes.
        hold(RIGHT, 100);
        await("play goes on", () -> game.player.x > x);

        press(SOFT_LEFT);
        awaitPopup(4);
        press(SOFT_RIGHT);
        assertFalse(BadGirlGameScreen.eventPopup.visible);
        assertNotNull(level());

        press(SOFT_LEFT);
        awaitPopup(4);
        press(SOFT_LEFT);
        awaitRunning("Main menu");
        assertNull(level());
    }
}
