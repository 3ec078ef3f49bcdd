/*
 * Drives a fight with the room's first character. The first select shows a one-time popup. Three
 * blows below 55 rage score nothing, and the third resets the streak. Crossing 55 rage brings the
 * camera popup, after which blows and a swear score. Blows go on until her state reaches 6, and
 * her cell stays taken until a later timer empties it.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;
import unnamed.Scene;
import unnamed.Treasure;

public class FightTest {
    @Test
    public void hitsSwearScoreAndKnockOut() throws Exception {
        start();
        toMainMenu();
        newGame("Eve");
        Treasure[] characters = holdCharacters();
        Treasure her = characters[0];
        Scene room = game.player.world;
        int[] cell = front();

        placeInFront(her);
        press(SELECT);
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.firstThreeHitNpc, BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);
        // Lifts the hold that holdCharacters put on her.
        her.active = false;

        for (int i = 0; i < 3; i++) {
            hit(her, RIGHT);
        }
        Thread.sleep(500);
        assertEquals("no score below 55 rage", 0, Brawler.getScore());
        assertEquals("the third hit in a row swore", 0, get(game.player, "hitStreak"));

        // One short of 55, so the next blow crosses the threshold that the popup reports.
        Brawler.setRage(54);
        hit(her, RIGHT);
        awaitPopup(1);
        assertEquals("the camera is on at 55 rage", BadGirlGameScreen.cameraOnMessage,
            BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);
        int score = Brawler.getScore();
        for (int i = 0; i < 3; i++) {
            hit(her, LEFT);
        }
        // Three blows at 50 plus a swear at 200 give 3 × 50 + 200 = 350.
        await("the swear's 200 and 50 a blow", () -> Brawler.getScore() >= score + 350);

        // The loop gives at most twenty blows and stops early at state 6. The 400 ms pause lets
        // each blow land before the next check.
        for (int i = 0; i < 20 && her.getState() != 6; i++) {
            hit(her, RIGHT);
            Thread.sleep(400);
        }
        await("knocked out", () -> her.getState() == 6);
        assertFalse(game.player.isBusy());
        // Right after the knockout she still holds her cell.
        assertSame(her, room.objectGrid.getOccupant(cell[1], cell[0]));
        await("removed after her time", () -> room.objectGrid.getOccupant(cell[1], cell[0]) == null);
    }
}
