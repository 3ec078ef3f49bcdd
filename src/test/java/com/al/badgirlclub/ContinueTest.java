/*
 * Saves a game with score 1234, 3 lives and the name "Lee", then restarts. Continue, row 0 of the
 * main menu, should open the living room with all three restored.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;

public class ContinueTest {
    @Test
    public void continueOpensTheLivingRoomWithTheSavedProgress() throws Exception {
        start();
        toMainMenu();
        newGame("Lee");
        Brawler.setScore(1234);
        Brawler.setLives(3);
        press(SOFT_LEFT);
        awaitPopup(4);
        press(SOFT_LEFT);
        mainMenuAfterIntro();

        restart(ContinueTest.class, "continueAfterARestart");
    }

    public static void continueAfterARestart() throws Exception {
        toMainMenu();
        choose(0);
        awaitRoom("Living Room");
        assertEquals(1234, Brawler.getScore());
        assertEquals(3, Brawler.getLives());
        assertEquals("Lee", game.player.name);
        // The left soft key's label in the room is MAIN_BG_IMAGE, and pressing it brings up popup
        // 4.
        assertEquals(BadGirlGameScreen.MAIN_BG_IMAGE, game.softkeyLabel(SOFT_LEFT));
        press(SOFT_LEFT);
        awaitPopup(4);
    }
}
