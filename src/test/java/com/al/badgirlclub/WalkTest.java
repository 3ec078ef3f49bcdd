/*
 * Walks the player right into a wall, checking that the view scrolls after it. Then it walks left
 * into a character placed in front, and into furniture placed in the same kind of cell. Last, it
 * walks into the emptied cell.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Brawler;
import unnamed.Scene;
import unnamed.Treasure;

public class WalkTest {
    @Test
    public void walkingStopsAtWallsCharactersAndFurniture() throws Exception {
        start();
        toMainMenu();
        newGame("Ida");
        Treasure[] characters = holdCharacters();
        Brawler player = game.player;
        Scene room = player.world;
        int x = player.x, y = player.y;
        int offset = room.offset[0];

        press(RIGHT);
        // One right press is one cell, 16 across and 8 down, the same step placeInFront uses for
        // that direction.
        await("one cell south-east", () -> player.x == x + 16 && player.y == y + 8);
        hold(RIGHT, 4000);
        Thread.sleep(300);
        int[] wall = front();
        // A wall tile such as 0x0001 reads as 0 from getTile, as RoomRulesTest shows.
        assertEquals("stopped in front of the wall", 0, room.objectGrid.getTile(wall[1], wall[0]));
        assertTrue("the view followed", room.offset[0] < offset);

        press(LEFT);
        Thread.sleep(300);
        placeInFront(characters[0]);
        int stopX = player.x, stopY = player.y;
        // Left steps by -16 in x and -8 in y, so an unchanged x here, or y below, rules out any
        // step.
        hold(LEFT, 800);
        assertEquals("a character blocks", stopX, player.x);

        int[] cell = front();
        room.objectGrid.setOccupant(cell[1], cell[0], furniture());
        hold(LEFT, 800);
        assertEquals("furniture blocks", stopY, player.y);

        room.objectGrid.clearOccupant(cell[1], cell[0]);
        press(LEFT);
        // Once the cell is emptied, one press moves the player 16 left of where it stopped.
        await("free again", () -> player.x == stopX - 16);
    }
}
