/*
 * Checks that choosing the main menu row reached by five down presses ends the MIDlet, which the
 * test sees as state 3.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        start();
        toMainMenu();
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        display().keyPressed(SELECT);
        await("the MIDlet destroyed", () -> midlet.state == 3);
    }
}
