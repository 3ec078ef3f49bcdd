/*
 * Checks TileMap and GameTimer directly, without the emulator. A cell is free by its tile code
 * unless an occupant takes it. The countdown starts stopped, runs only while resumed and never
 * drops below zero.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoomRulesTest {
    @Test
    public void wallsAndTakenCellsBlock() {
        // A single row of three cells. getTile returns the high byte, so 0x0200 gives 2 and 0x0001
        // gives 0.
        TileMap grid = new TileMap(new char[][] {{0x0001, 0x0100, 0x0200}});
        assertFalse("a wall", grid.isFree(0, 0));
        assertTrue("open floor", grid.isFree(0, 1));
        assertTrue("an open door", grid.isFree(0, 2));
        assertEquals(2, grid.getTile(0, 2));
        assertEquals("floor stands at level 1", 1, grid.getLevel(0, 1));
        grid.setOccupant(0, 1, new Enemy(null, 16, 16, 0, 0, "couch", 0, 0, 0, 0, true, 0, 1));
        assertFalse("taken floor", grid.isFree(0, 1));
        grid.clearOccupant(0, 1);
        assertTrue(grid.isFree(0, 1));
    }

    @Test
    public void countdownRunsDownToZeroAndHoldsWhenStopped() throws Exception {
        GameTimer clock = GameTimer.countdownFrom(300L);
        Thread.sleep(100);
        // 100 ms after creation it still reads 300, so time counts only after resume.
        assertEquals("created stopped", 300L, clock.getElapsed());
        clock.resume();
        Thread.sleep(450);
        // 450 ms is more than 300, and the reading stops at 0.
        assertEquals("never below zero", 0L, clock.getElapsed());

        clock = GameTimer.countdownFrom(5000L);
        clock.resume();
        Thread.sleep(200);
        clock.pause();
        long held = clock.getElapsed();
        // At least 200 ms ran before the pause, so at most 5000 - 200 = 4800 remains.
        assertTrue("the time run before the pause counts", held <= 4800L);
        Thread.sleep(200);
        assertEquals(held, clock.getElapsed());
    }
}
