/*
 * Submits names on the name form. Empty, blank, non-ASCII and tab-holding names keep the form,
 * with a single error item added. A trimmed valid name starts the game in the Living Room.
 */
package com.al.badgirlclub;

import static com.al.badgirlclub.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.RecordCache;

public class NameFormTest {
    @Test
    public void invalidNamesStayOnTheFormAndAValidOneStartsTheGame() throws Exception {
        start();
        toMainMenu();
        choose(0);

        // The form keeps size 2, its field plus one error, however many invalid tries there are.
        for (String name : new String[] {"", "   ", "Zo\u00eb", "tab\there"}) {
            typeName(name);
            command("OK");
            Thread.sleep(200);
            assertTrue(name, current() instanceof Form);
            assertEquals("the error is appended once", 2, ((Form) current()).size());
        }

        // Spaces are trimmed. The record keeps "aNNA" as typed, while the player's name is shown
        // as "Anna".
        typeName("  aNNA ");
        command("OK");
        awaitRoom("Living Room");
        await("the game canvas", () -> current() == game);
        assertEquals("Anna", game.player.name);
        assertEquals("aNNA", RecordCache.getInstance().getString("playerName"));
        awaitPopup(1);
        assertEquals(BadGirlGameScreen.beginGameMessage, BadGirlGameScreen.eventPopup.currentMessage.text);
        assertNull("the main menu handed over", game.findScreen("Main menu"));
    }
}
