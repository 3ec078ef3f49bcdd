/*
 * Row 4 of the main menu opens "bill" with popup 5 and takes the main menu off the stack; the left
 * soft key brings a running main menu back.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BuyTest {
    @Test
    public void buyRowOpensTheTrialScreen() throws Exception {
        start();
        toMainMenu();
        choose(4);
        awaitRunning("bill");
        awaitPopup(5);
        assertNull(game.findScreen("Main menu"));
        press(SOFT_LEFT);
        awaitRunning("Main menu");
    }
}
