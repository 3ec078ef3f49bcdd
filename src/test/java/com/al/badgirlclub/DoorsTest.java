/*
 * Walks the player through the doors between rooms and checks where each arrival stands and faces.
 * Each locked door shows its lock text while the score is one short and opens at exactly its level
 * score.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Brawler;
import unnamed.Level;

public class DoorsTest {
    @Test
    public void doorsLeadOnAndLockedRoomsWaitForTheirScore() throws Exception {
        start();
        toMainMenu();
        newGame("Cat");
        holdCharacters();

        hold(LEFT, 300);
        arriveIn("Computer Room", 528, 216, 3);

        lockedThenOpen(2, BadGirlGameScreen.LEVEL_SCORE_1, BadGirlGameScreen.clubLockText, "Club Room", 240, 288, 0);
        awaitPopup(1);
        press(SOFT_RIGHT);
        holdCharacters();
        doorInFront(3);
        press(forward());
        arriveIn("Computer Room", 192, 336, 0);
        lockedThenOpen(7, BadGirlGameScreen.LEVEL_SCORE_3, BadGirlGameScreen.bedroomLockText, "Bedroom", 320, 160, 1);
        lockedThenOpen(6, BadGirlGameScreen.LEVEL_SCORE_4, BadGirlGameScreen.bathroomLockText, "Bathroom", 352, 144, 2);
        doorInFront(7);
        press(forward());
        arriveIn("Bedroom", 320, 160, 1);
        doorInFront(3);
        press(forward());
        arriveIn("Computer Room", 112, 312, 1);
        doorInFront(4);
        press(forward());
        arriveIn("Living Room", 224, 224, 1);
        lockedThenOpen(5, BadGirlGameScreen.LEVEL_SCORE_2, BadGirlGameScreen.swimmingPoolLockText, "Swimming Pool", 208, 296, 0);
    }

    /**
     * Arriving means the room is loaded and the player stands at (x, y) with the given direction.
     */
    private static void arriveIn(String room, int x, int y, int facing) throws Exception {
        awaitRoom(room);
        assertEquals(x, game.player.x);
        assertEquals(y, game.player.y);
        assertEquals(facing, game.player.direction);
        holdCharacters();
    }

    /**
     * At score - 1 the door shows its lock text and the level object stays the same; after the
     * popup closes, the same forward press at exactly score leads into the room.
     */
    private static void lockedThenOpen(int door, int score, String lock, String room, int x, int y, int facing)
            throws Exception {
        Level before = level();
        Brawler.setScore(score - 1);
        doorInFront(door);
        press(forward());
        awaitPopup(1);
        assertEquals(lock, BadGirlGameScreen.eventPopup.currentMessage.text);
        assertSame(before, level());
        press(SOFT_RIGHT);
        Brawler.setScore(score);
        press(forward());
        arriveIn(room, x, y, facing);
    }
}
