/*
 * Walks the main menu's help and about rows by reading the menu's private fields through
 * Phone.get. In the help list the cursor stops on the last of three titles. An opened title's
 * wrapped text scrolls until its last ten lines show. The right soft key goes back to the list,
 * and the left one closes it. The about text and an over-long word each wrap to fit the given
 * width.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.PuzzleMenuScreen;

public class HelpAboutTest {
    @Test
    public void helpTitlesOpenTheirTextAndAboutScrolls() throws Exception {
        start();
        PuzzleMenuScreen menu = toMainMenu();

        choose(2);
        assertTrue((Boolean) get(menu, "labelMenuOpen"));
        // Four downs from the first title end on index 2, so the cursor stops at the end instead
        // of wrapping.
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals("three titles", 2, get(menu, "labelIndex"));
        press(UP);
        press(SELECT);
        assertTrue((Boolean) get(menu, "labelDetailOpen"));
        String[] lines = (String[]) get(menu, "wrappedLines");
        assertTrue("wrapped into more lines than show", lines.length > 10);
        // Three presses past the end check that scrolling stops at the last full page. With 14
        // lines, it stops at 14 - 10 = 4.
        for (int i = 0; i < lines.length + 3; i++) {
            press(DOWN);
        }
        assertEquals(lines.length - 10, get(menu, "lineScroll"));
        press(UP);
        assertEquals(lines.length - 11, get(menu, "lineScroll"));
        assertEquals(BadGirlGameScreen.NEXT_BG_IMAGE, game.softkeyLabel(SOFT_RIGHT));
        press(SOFT_RIGHT);
        assertFalse((Boolean) get(menu, "labelDetailOpen"));
        assertTrue((Boolean) get(menu, "labelMenuOpen"));
        press(SOFT_LEFT);
        assertFalse((Boolean) get(menu, "labelMenuOpen"));

        choose(2);
        // Scrolls the second title two lines before closing it, so the later check shows the next
        // text starts again at 0.
        press(DOWN, SELECT, DOWN, DOWN);
        press(SOFT_LEFT);
        assertFalse((Boolean) get(menu, "labelDetailOpen"));
        choose(2);
        press(SELECT);
        assertEquals("the next text opens at its top", 0, get(menu, "lineScroll"));
        press(SOFT_LEFT);

        choose(3);
        assertTrue((Boolean) get(menu, "textOpen"));
        String[] about = (String[]) get(menu, "wrappedLines");
        assertTrue(about.length > 1);
        for (String line : about) {
            assertTrue(line, BadGirlGameScreen.getSharedFont().getTextWidth(line.trim()) <= 150);
        }
        // A word with no break point is still cut into pieces of at most 60 pixels.
        for (String line : BadGirlGameScreen.getSharedFont().wrap("Unbreakablewordwiderthanitsline", 60)) {
            assertTrue(line, BadGirlGameScreen.getSharedFont().getTextWidth(line) <= 60);
        }
        press(SOFT_LEFT);
        assertFalse((Boolean) get(menu, "textOpen"));
    }
}
