/*
 * Follows a first start. Select on the splash leads to the trial screen named bill, with a popup
 * of kind 5 and its two soft key labels. The left soft key leads to the main menu, whose intro
 * runs to its end. Each screen leaves the navigation stack as the next one takes over.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.PuzzleMenuScreen;

public class StartTest {
    @Test
    public void splashThenTrialScreenThenMainMenu() throws Exception {
        start();
        awaitRunning("Splash");
        press(SELECT);

        awaitRunning("bill");
        awaitPopup(5);
        assertNull("the splash handed over", game.findScreen("Splash"));
        assertEquals(BadGirlGameScreen.TRAY_LEFT_KEY, game.softkeyLabel(SOFT_LEFT));
        assertEquals(BadGirlGameScreen.BUTTON_KEY, game.softkeyLabel(SOFT_RIGHT));

        press(SOFT_LEFT);
        PuzzleMenuScreen menu = (PuzzleMenuScreen) awaitRunning("Main menu");
        assertNull("the trial screen handed over", game.findScreen("bill"));
        assertFalse(BadGirlGameScreen.eventPopup.visible);
        assertTrue((Boolean) get(menu, "introVisible"));
        await("the intro to run to its end", () -> !(Boolean) get(menu, "introVisible"));

        // From row 0, down, down, up ends on row 1.
        press(DOWN, DOWN, UP);
        assertEquals(1, get(menu, "cursor"));
    }
}
