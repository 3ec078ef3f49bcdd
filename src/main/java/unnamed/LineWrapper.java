/*
 * Breaks one paragraph into lines no wider than a pixel limit, measuring either with a Font or
 * with the glyph table, depending on TextRenderer's static mode. A single shared instance holds
 * the scan state. splitLines resets that state and calls nextBreak repeatedly; each call returns
 * the end index of the next line, or -1 once the text is used up. In word mode (wrapMode 1) lines
 * break after whole words and keep the trailing space. Otherwise the whole rest of the text is one
 * candidate, cut back to the longest prefix that fits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class LineWrapper {
	private Font font;
	private int maxWidth;
	private String text;
	private int cursor;
	private int lineStart;
	private int lineEnd;
	private int wrapMode;

	private Vector lines = new Vector();

	private static LineWrapper sharedInstance() {
		return instance;
	}

	private static final LineWrapper instance = new LineWrapper();

	private LineWrapper() {

	}

	private final Vector splitLines(Font f, String s, int maxPixels) {
		font = f;
		text = s;
		maxWidth = maxPixels;

		lines.removeAllElements();

		cursor = 0;
		lineStart = 0;
		lineEnd = 0;

		lineEnd = nextBreak();

		while (lineEnd != -1) {
			lines.addElement(text.substring(lineStart, lineEnd));
			lineStart = lineEnd;
			lineEnd = nextBreak();
		}

		// The vector is reused; callers must copy the lines out of it
		return lines;
	}

	/**
	 * Example in word mode, with a width that fits "ab cd" but not "ab cd ef": the scan fits "ab"
	 * (cursor 2), then "ab cd" (cursor 5), fails on "ab cd ef" and returns 6, so the line is "ab
	 * cd ". The next call returns 8 for "ef", and the one after that returns -1.
	 */
	private final int nextBreak() {
		int startIndex = cursor;
		int length = text.length();
		
		if (cursor >= length) {
			return -1;
		}
		
		int currentIndex = startIndex;
		int lastGoodIndex = cursor;
		while (true)
		{
			// advance to the end of the current word (or to the end of the text when not wrapping by word)
			if ((currentIndex < length && text.charAt(currentIndex) > ' ' && wrapMode == 1) || (currentIndex < length && wrapMode != 1)) {
				currentIndex++;
				continue;
			}
			int potentialLineWidth = 0;
			if (TextRenderer.getMode() == 1) {
				potentialLineWidth = font.stringWidth(text.substring(lastGoodIndex, currentIndex));
			}
			else if (TextRenderer.getMode() == 2) {
                potentialLineWidth = measure(text.substring(lastGoodIndex, currentIndex));
			}
			// the first word alone is too wide: cut it where it still fits
			if (cursor == lastGoodIndex && potentialLineWidth > maxWidth) {
				if (TextRenderer.getMode() == 1) {
					while (font.stringWidth(text.substring(lastGoodIndex, --currentIndex)) > maxWidth);
				}
				else if (TextRenderer.getMode() == 2) {
                    while (measure(text.substring(lastGoodIndex, --currentIndex)) > maxWidth);
				}
				// One back, as the skip below moves one on; at least one character is kept.
				cursor = Math.max(lastGoodIndex, currentIndex - 1);
				break;
			}
			
			if (potentialLineWidth <= maxWidth) {
				cursor = currentIndex;
			}
			
			if (potentialLineWidth > maxWidth || currentIndex >= length || text.charAt(currentIndex) == '\n') {
				break;
			}
			++currentIndex;
		}
		
		if (cursor >= length) {
			return cursor;
		} else {
			++cursor;
			return cursor;
		}
	}

    /**
     * Adds each character's glyph-table width plus the letter spacing; a character with no table
     * entry falls back to the font's width for that character.
     */
    private final int measure(String text) {
        int calculatedWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            try {
            	calculatedWidth += (TextRenderer.getGlyphTable()[text.charAt(i) - 32][2] + TextRenderer.getLetterSpacing());
            }
            catch (Exception e) {
            	calculatedWidth += (font.charWidth(text.charAt(i)) + TextRenderer.getLetterSpacing());
            }
        }
        return calculatedWidth;
    }

    public static final LineWrapper getInstance() {
        return sharedInstance();
    }
    
	public static final void setWrapMode(LineWrapper wrapper, int wrapMode) {
		wrapper.wrapMode = wrapMode;
	}
	
	public static final Vector wrapLines(LineWrapper wrapper, Font font, String text, int maxWidth) {
	    return wrapper.splitLines(font, text, maxWidth);
	}
	
}
