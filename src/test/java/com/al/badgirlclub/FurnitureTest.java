/*
 * Puts a piece of furniture in the cell the player faces and kicks it nine times. Its state is
 * expected to step to 1, 2 and 3 at kicks 3, 6 and 9. Then its done flag is set, and a timer later
 * empties the cell and leaves the state at 0.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.Enemy;
import unnamed.Scene;

public class FurnitureTest {
    @Test
    public void kicksBreakFurnitureAndItsTimerRemovesIt() throws Exception {
        start();
        toMainMenu();
        newGame("Uma");
        holdCharacters();
        Scene room = game.player.world;
        Enemy couch = furniture();
        int[] cell = front();
        // front() returns { column, row } while setOccupant takes row first, hence cell[1],
        // cell[0].
        room.objectGrid.setOccupant(cell[1], cell[0], couch);

        press(SELECT);
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.firstThreeHitObject, BadGirlGameScreen.eventPopup.currentMessage.text);
        press(SOFT_RIGHT);

        int[] states = new int[10];
        // Index 0 stays unused, so states[k] is the state after kick k. Each kick first waits for
        // the player's state 5, so no press falls between kicks.
        for (int kick = 1; kick <= 9; kick++) {
            await("ready to kick", () -> game.player.getState() == 5);
            press(SELECT);
            states[kick] = couch.state;
        }
        assertEquals(1, states[3]);
        assertEquals(2, states[6]);
        assertEquals(3, states[9]);
        await("the bar", () -> (Boolean) get(couch, "done"));
        assertFalse(game.player.isBusy());

        await("removed by its timer", () -> room.objectGrid.getOccupant(cell[1], cell[0]) == null);
        assertEquals(0, couch.state);
    }
}
