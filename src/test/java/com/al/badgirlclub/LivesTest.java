/*
 * Plays two fights whose timer runs out. With lives at 2, the first strike leaves one life, resets
 * the timer to 6, shows the last-life popup and ends the fight. The second strike leaves none,
 * shows the losing popup and returns to the main menu. There no room runs and a new game is due.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;
import unnamed.PuzzleMenuScreen;
import unnamed.Treasure;

public class LivesTest {
    @Test
    public void strikesCostLivesUntilTheGameIsOver() throws Exception {
        start();
        toMainMenu();
        newGame("Ava");
        Treasure her = holdCharacters()[0];
        Brawler.setLives(2);
        engage(her);
        // A timer of 1 runs out almost at once, which brings the strike.
        Brawler.setTimer(1);
        await("a strike", () -> BadGirlGameScreen.eventPopup.visible);
        assertEquals(BadGirlGameScreen.loseLifeLast, BadGirlGameScreen.eventPopup.currentMessage.text);
        assertEquals(1, Brawler.getLives());
        assertEquals(6, Brawler.getTimer());
        assertFalse("the fight ended", game.player.isBusy());
        press(SOFT_RIGHT);

        // Holds the characters again, since engage lifted the hold on her.
        holdCharacters();
        engage(her);
        Brawler.setTimer(1);
        awaitPopup(3);
        assertEquals(BadGirlGameScreen.youLose, BadGirlGameScreen.eventPopup.currentMessage.text);
        assertEquals(0, Brawler.getLives());
        press(SOFT_RIGHT);
        PuzzleMenuScreen menu = (PuzzleMenuScreen) awaitRunning("Main menu");
        assertNull(level());
        assertTrue("a new game is due", (Boolean) get(menu, "inLivingRoom"));
    }
}
