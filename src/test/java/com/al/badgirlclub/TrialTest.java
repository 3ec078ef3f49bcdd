/*
 * Sets the trial count to 298, then continues in a second JVM on the same record stores. There,
 * one new game brings the count to 300 and leaves the room for the bill screen with a popup of
 * kind 6. Choosing a new game again goes straight back to that screen. A third JVM then shows it
 * right after the splash, where the left soft key ends the MIDlet.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BadGirlGameScreen;
import unnamed.RecordCache;

public class TrialTest {
    @Test
    public void playStopsAtTheTrialLimitAndStaysStopped() throws Exception {
        start();
        awaitRunning("Splash");
        game.setTrialCount(298);
        restart(TrialTest.class, "limitReachedInPlay");
    }

    public static void limitReachedInPlay() throws Exception {
        toMainMenu();
        choose(0);
        typeName("Ivy");
        command("OK");
        awaitRoom("Living Room");
        awaitPopup(1);
        awaitRunning("bill");
        awaitPopup(6);
        assertNull(level());
        // From 298, this one game is expected to leave the stored count at exactly 300.
        assertEquals(300, RecordCache.getInstance().getInt("trialCount"));
        assertEquals(BadGirlGameScreen.LEFT_KEY, game.softkeyLabel(SOFT_LEFT));
        assertEquals(BadGirlGameScreen.BUTTON_KEY, game.softkeyLabel(SOFT_RIGHT));

        press(SOFT_RIGHT);
        mainMenuAfterIntro();
        choose(0);
        awaitRunning("bill");
        awaitPopup(6);
        restart(TrialTest.class, "limitAfterARestart");
    }

    public static void limitAfterARestart() throws Exception {
        awaitRunning("Splash");
        press(SELECT);
        awaitRunning("bill");
        awaitPopup(6);
        display().keyPressed(SOFT_LEFT);
        // The MIDlet counts as ended once MicroEmulator holds no context for it.
        await("the MIDlet ended", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
