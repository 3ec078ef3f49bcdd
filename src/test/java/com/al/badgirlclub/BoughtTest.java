/*
 * Sets the purchase status to 1 before leaving the splash, then expects no "bill" screen and no
 * popup. The trial should read as over, with trialCount at 9999 even after setTrialCount(299). The
 * menu cursor should stop at 4, and the count should stay the same after a new game. It then
 * checks after a restart that the splash still leads to the main menu with the same result.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.GameProgress;
import unnamed.PuzzleMenuScreen;
import unnamed.RecordCache;

public class BoughtTest {
    @Test
    public void boughtGameSkipsTheTrialAndCountsNoTime() throws Exception {
        start();
        awaitRunning("Splash");
        GameProgress.loader.status = 1;
        press(SELECT);

        PuzzleMenuScreen menu = mainMenuAfterIntro();
        assertNull(game.findScreen("bill"));
        assertFalse(BadGirlGameScreen.eventPopup.visible);
        assertTrue(game.isTrialOver());
        assertEquals(9999, RecordCache.getInstance().getInt("trialCount"));
        game.setTrialCount(299);
        assertTrue("bought stays bought", game.isTrialOver());
        // Six presses of DOWN still leave the cursor at 4.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("new game, settings, help, about, exit: no buy row", 4, get(menu, "cursor"));

        newGame("Zoe");
        Thread.sleep(2500);
        assertEquals(9999, GameProgress.trialCount);

        restart(BoughtTest.class, "splashGoesToTheMainMenu");
    }

    public static void splashGoesToTheMainMenu() throws Exception {
        awaitRunning("Splash");
        press(SELECT);
        awaitRunning("Main menu");
        assertNull(game.findScreen("bill"));
        assertTrue(game.isTrialOver());
    }
}
