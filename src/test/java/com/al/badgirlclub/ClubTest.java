/*
 * With the first level's score reached, a door leads into the club. There the countdown starts at
 * about a minute and waits behind the club popup. A timed-out club pays nothing and sends the
 * player back to the computer room; clearing every character pays 500 once all the popups are
 * closed.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;
import unnamed.GameTimer;
import unnamed.Level;
import unnamed.Treasure;

public class ClubTest {
    @Test
    public void clubRunsAgainstTheClockAndPaysForAClearedRoom() throws Exception {
        start();
        toMainMenu();
        newGame("Dee");
        holdCharacters();
        hold(LEFT, 300);
        awaitRoom("Computer Room");
        holdCharacters();
        Brawler.setScore(BadGirlGameScreen.LEVEL_SCORE_1);
        doorInFront(2);
        press(forward());

        Level club = enterClub();
        GameTimer clock = (GameTimer) get(club, "countdown");
        long shown = clock.getElapsed();
        Thread.sleep(1000);
        assertEquals("the clock waits behind the popup", shown, clock.getElapsed());
        assertTrue("about a minute on the clock", shown > 59000L);
        // Closing the popup with the right soft key starts the clock, which then loses more than a
        // second in 1.5 s.
        press(SOFT_RIGHT);
        Thread.sleep(1500);
        assertTrue("the clock runs once the popup is closed", clock.getElapsed() < shown - 1000L);
        set(club, "countdown", GameTimer.countdownFrom(500L));
        ((GameTimer) get(club, "countdown")).resume();
        // With a 500 ms countdown, the room ends on time, the score stays at LEVEL_SCORE_1, and
        // the player is back at (192, 336).
        awaitRoom("Computer Room");
        assertEquals("time up pays nothing", BadGirlGameScreen.LEVEL_SCORE_1, Brawler.getScore());
        assertEquals(192, game.player.x);
        assertEquals(336, game.player.y);

        holdCharacters();
        press(DOWN);
        club = enterClub();
        press(SOFT_RIGHT);
        // Removing every character from the world earns the cleared-room bonus of 500 on top of
        // the level score.
        Brawler.setRage(60);
        for (Treasure her : (Treasure[]) get(club, "characters")) {
            game.player.world.removeObject(her);
        }
        await("the cleared room's bonus", () -> Brawler.getScore() == BadGirlGameScreen.LEVEL_SCORE_1 + 500);
        while (BadGirlGameScreen.eventPopup.visible) {
            press(SOFT_RIGHT);
        }
        awaitRoom("Computer Room");
    }

    private static Level enterClub() throws Exception {
        Level club = awaitRoom("Club Room");
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.clubMessage, BadGirlGameScreen.eventPopup.currentMessage.text);
        return club;
    }
}
