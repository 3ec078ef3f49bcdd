/*
 * Checks two text edge cases: a language file whose last line has no line break, and a Dialogue
 * built with no lines.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextRulesTest {
    /**
     * The timeout turns a reader stuck waiting for a final break into a failure.
     */
    @Test(timeout = 10000)
    public void aLastLineWithoutBreakIsRead() throws Exception {
        Data data = new Data(0);
        data.loadLanguage("-tail");
        assertEquals("Who are you?", data.getString("TITLE"));
        assertEquals("Ivy", data.getString("NAME"));
    }

    @Test
    public void noLinesReadAsOneEmptyLine() {
        // With an empty line array, currentLine gives "" both before and after advance.
        Dialogue dialogue = new Dialogue(2, "Main menu", null, new String[0]);
        assertEquals("", dialogue.currentLine());
        dialogue.advance();
        assertEquals("", dialogue.currentLine());
    }
}
