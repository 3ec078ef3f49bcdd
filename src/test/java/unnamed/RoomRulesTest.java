package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoomRulesTest {
    @Test
    public void wallsAndTakenCellsBlock() {
        TileMap grid = new TileMap(new char[][] {{0x0001, 0x0100, 0x0200}});
        assertTrue("a wall", grid.isFree(0, 0));
        assertFalse("open floor", grid.isFree(0, 1));
        assertFalse("an open door", grid.isFree(0, 2));
        assertEquals(2, grid.getTile(0, 2));
        grid.setOccupant(0, 1, new Enemy(null, 16, 16, 0, 0, "couch", 0, 0, 0, 0, true, 0, 1));
        assertTrue("taken floor", grid.isFree(0, 1));
        grid.clearOccupant(0, 1);
        assertFalse(grid.isFree(0, 1));
    }

    @Test
    public void countdownRunsDownToZeroAndHoldsWhenStopped() throws Exception {
        GameTimer clock = GameTimer.countdownFrom(300L);
        Thread.sleep(100);
        assertEquals("created stopped", 300L, clock.getElapsed());
        clock.pause();
        Thread.sleep(450);
        assertEquals("never below zero", 0L, clock.getElapsed());

        clock = GameTimer.countdownFrom(5000L);
        clock.pause();
        Thread.sleep(200);
        assertTrue(clock.getElapsed() < 5000L);
        clock.resume();
        long held = clock.getElapsed();
        Thread.sleep(200);
        assertEquals(held, clock.getElapsed());
    }
}
