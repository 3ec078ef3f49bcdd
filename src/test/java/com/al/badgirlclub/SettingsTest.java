/*
 * Turns sound off from the settings row and checks that the record store holds 0 under sound. Then
 * restart runs soundStaysOff in a second JVM on the same home folder, so the stored setting is
 * read on a fresh start.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.PuzzleMenuScreen;
import unnamed.RecordCache;

public class SettingsTest {
    @Test
    public void soundSettingIsStoredAndReadBack() throws Exception {
        start();
        PuzzleMenuScreen menu = toMainMenu();
        assertTrue(game.isSoundOn());

        choose(1);
        assertTrue((Boolean) get(menu, "settingsOpen"));
        press(SELECT);
        assertFalse(game.isSoundOn());
        assertEquals(0, RecordCache.getInstance().getInt("sound"));
        press(SOFT_LEFT);
        assertFalse((Boolean) get(menu, "settingsOpen"));

        restart(SettingsTest.class, "soundStaysOff");
    }

    /**
     * Runs only in the child JVM, after Phone.main has started the MIDlet. With sound off,
     * soundState reads -1, and select turns sound back on.
     */
    public static void soundStaysOff() throws Exception {
        PuzzleMenuScreen menu = toMainMenu();
        assertFalse(game.isSoundOn());
        choose(1);
        assertEquals((byte) -1, get(menu, "soundState"));
        press(SELECT);
        assertTrue(game.isSoundOn());
    }
}
