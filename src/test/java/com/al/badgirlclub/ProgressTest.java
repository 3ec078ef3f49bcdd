/*
 * Sets the score 50 below each mark and lands one blow at rage 60 to cross it. At 5000 a headline
 * popup names the player. At 10000 an event message comes, then a second headline, and level 2
 * begins. At 100000 the win popup shows, the score is capped and the MIDlet ends.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;
import unnamed.Treasure;

public class ProgressTest {
    @Test
    public void headlinesEveryFiveThousandAndAWinAtOneHundredThousand() throws Exception {
        start();
        toMainMenu();
        newGame("Gia");
        Treasure her = holdCharacters()[0];
        engage(her);
        Brawler.setMessageShown(1);
        // 60 is above the 55 rage that FightTest shows blows need before they score.
        Brawler.setRage(60);

        // 4950 plus one 50-point blow lands exactly on 5000.
        Brawler.setScore(4950);
        hit(her, RIGHT);
        awaitPopup(0);
        assertEquals("Gia moves into the house", BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);

        Brawler.setScore(9950);
        hit(her, RIGHT);
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.eventMessages[0], BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);
        awaitPopup(0);
        assertEquals("Gia starts a catfight", BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);
        assertEquals(2, BadGirlGameScreen.currentLevel);

        Brawler.setScore(99950);
        hit(her, RIGHT);
        awaitPopup(2);
        assertEquals(BadGirlGameScreen.youWin, BadGirlGameScreen.eventPopup.currentMessage.text);
        assertEquals("the score stops at 100000", 100000, Brawler.getScore());
        // A single keyPressed here is enough for the MIDlet to reach state 3, and the newGame flag
        // is set as well.
        display().keyPressed(SOFT_RIGHT);
        await("the game ended after the video link", () -> midlet.state == 3);
        assertTrue(BadGirlGameScreen.newGame);
    }
}
