/*
 * Starting a new game over a saved one brings up popup 4 first. Declining keeps the saved score of
 * 700, and accepting resets the score to 0 and the lives to 5 before the name form opens. Going
 * Back from the form returns to the main menu.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;

public class ConfirmNewGameTest {
    @Test
    public void newGameOverASavedOneAsksFirst() throws Exception {
        start();
        toMainMenu();
        newGame("Kim");
        Brawler.setScore(700);
        press(SOFT_LEFT);
        awaitPopup(4);
        press(SOFT_LEFT);
        mainMenuAfterIntro();

        choose(1);
        awaitPopup(4);
        // The right soft key declines, so the popup closes and the main menu keeps running.
        press(SOFT_RIGHT);
        assertFalse(BadGirlGameScreen.eventPopup.visible);
        assertNotNull(running("Main menu"));
        assertEquals(700, Brawler.getScore());

        press(SELECT);
        awaitPopup(4);
        press(SOFT_LEFT);
        await("the name form", () -> current() instanceof Form);
        assertEquals(0, Brawler.getScore());
        assertEquals(5, Brawler.getLives());

        command("Back");
        await("the game canvas", () -> current() == game);
        awaitRunning("Main menu");
        // After Back, a single DOWN moves the cursor to 2.
        press(DOWN);
        assertEquals(2, get(game.getMainMenu(), "cursor"));
    }
}
