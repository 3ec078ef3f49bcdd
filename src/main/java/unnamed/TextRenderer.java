/*
 * Measures, wraps and draws text, either with a small proportional system font (mode 1) or, once
 * load has been called, with a bitmap glyph sheet (mode 2). The mode, glyph table and letter
 * spacing are static, so load on any instance switches every instance, and the LineWrapper
 * measurements, over to the sheet. wrap splits on newlines and sends each paragraph through the
 * shared LineWrapper. drawText chooses between the original sheet and a recoloured copy that
 * setNormalColor and setHighlightColor rewrite pixel by pixel.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	private static int mode = 1; // 1 = FONT, 2 = glyph sheet
	
	/**
	 * Indexed by character code minus 32. Each entry holds the glyph's x and y on the sheet and
	 * its width, and the last entry is used for the (c) sign.
	 */
	private static int[][] glyphTable;
	private int glyphHeight;
	private Image sheetImage;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    private int normalColor;
    private int highlightColor;
    private Image recoloredSheet;
    public int color;
    /**
     * colors[0] is the normal colour given to load and colors[1] is the last colour given to
     * setNormalColor; drawText compares color with them to pick a sheet.
     */
    private int[] colors = new int[2];
    
    private int wrapMode;
    
    private static int letterSpacing = 0;


	public TextRenderer(Data data)
	{
		wrapMode = data.wrapMode;
	}

	public final int getLineHeight() {
		switch (mode) {
		case 1:  // FONT
			return font.getHeight();
			
		case 2:  // glyph sheet
			return glyphHeight;
		}
		return -1;
	}

	public final int getTextWidth(String text) {
		switch (mode) {
		case 1:  // FONT
			return font.stringWidth(text);
			
		case 2:  // glyph sheet
			// Sums glyph width plus letter spacing for each character. A character outside the
			// table is measured with a newly created system font, which also replaces the font
			// field.
			int calculatedWidth = 0;
			for (int i = 0; i < text.length(); i++) {
				try {
					int[] charData = glyphTable[text.charAt(i) - 32];
					calculatedWidth += (charData[2] + letterSpacing);
				}
				catch (Exception e) {

					font = Font.getFont(
							Font.FACE_PROPORTIONAL,
							Font.STYLE_PLAIN,
							Font.SIZE_SMALL);
					calculatedWidth += (font.charWidth(text.charAt(i)) + letterSpacing);
				}
			}
			return calculatedWidth;
		}
		return -1;
	}

	/*****************************************************************************
	 * Load the glyph sheet
	 * 
	 * @throws IOException
	 ****************************************************************************/
	public final void load(String imageFile, int[][] glyphInfoTable, int glyphHeight, int normalColor, int highlightColor) throws IOException {
		this.sheetImage = Image.createImage(imageFile);
		this.recoloredSheet = Image.createImage(imageFile);
		glyphTable = glyphInfoTable;
		this.glyphHeight = glyphHeight;
		mode = 2;
		this.normalColor = normalColor;
		this.highlightColor = highlightColor;
		this.color = normalColor;
		colors[0] = normalColor;
	}

	/*****************************************************************************
	 * Wraps a string
	 ****************************************************************************/
	public final String[] wrap( String text, int wrapWidth ) {
		// Example: "A\nB\n" gives the paragraphs "A" and "B", because a newline that is the last
		// character is dropped rather than adding an empty paragraph. An empty paragraph, such as
		// one between two consecutive newlines, wraps to no lines and so adds nothing to the
		// result.
		String subString = text;
		int returnIndex = subString.indexOf('\n');
		int returnCount = 0;

		Vector lines = new Vector();
		while (returnIndex != -1) {
			if (returnIndex == subString.length() - 1) {
				subString = subString.substring(0, returnIndex);
			} 
			else {
				// add the text before the newline as a line
				lines.addElement(subString.substring(0, returnIndex));
				// cut off everything before the newline, including it
				subString = subString.substring(returnIndex + 1);
			}
			returnIndex = subString.indexOf('\n');
		}
		lines.addElement(subString);

		String splitString[][];
		splitString = new String[lines.size()][];
		for (int i = 0; i < lines.size(); i++)
		{
			subString = (String) lines.elementAt(i);
			splitString[i] = wrapParagraph(subString, wrapWidth);
			returnCount += splitString[i].length;
		}

		int index = 0;
		String result[];
		result = new String[returnCount];
		for( int i = 0; i < splitString.length; i++)
		{
			System.arraycopy( splitString[i], 0, result, index, splitString[i].length );
			index += splitString[i].length;
		}

		return result;
	}
	
	private String[] wrapParagraph( String text, int wrapWidth )
	{
		LineWrapper lineWrapper = LineWrapper.getInstance();
		LineWrapper.setWrapMode(lineWrapper, this.wrapMode);
		Vector vectorLines = LineWrapper.wrapLines(lineWrapper, this.font, text, wrapWidth);

		String result[] = new String[vectorLines.size()];
		vectorLines.copyInto(result);

		return result;
	}

	/*****************************************************************************
	 * Draw the desired text to the given graphics context
	 ****************************************************************************/
	public final void drawText(Graphics gc, String text, int x, int y, int anchor) {

		if (mode == 1)	{
            gc.setFont(font);
            gc.setColor(color);
            gc.drawString(text, x, y, anchor);
		}
		else if (mode == 2) {
			int sx = x;
			int sy = y;

			for (int i = 0; i < text.length(); i++) {
				try {
				    int[] charData = glyphTable[text.charAt(i) - 32];
                    
				    if (text.charAt(i) == 32)
				    {
			            // for spaces
			            sx += (charData[2] + letterSpacing);
			            continue;
				    }
				    
					// The three characters "(c)" are drawn as one glyph, the last table entry, and
					// the loop skips the other two.
					if (i < (text.length() - 3) && text.substring(i, i + 3).equals("(c)")) {
                        // Adjust for the copyright symbol.
                        charData = glyphTable[glyphTable.length - 1];
                        i += 2;
					}
                    
                    // This reduces to: use the recoloured sheet when color equals colors[1] and
                    // differs from colors[0], and the original sheet otherwise.
                    if (color != colors[0] && (color == colors[0] || color == colors[1])) {
                        if (color == colors[1]) {
                            gc.drawRegion(recoloredSheet, charData[0], charData[1], charData[2], glyphHeight, 0, sx, sy, anchor);
                        }
                    } else {
                        gc.drawRegion(sheetImage, charData[0], charData[1], charData[2], glyphHeight, 0, sx, sy, anchor);
    				}
					sx += (charData[2] + letterSpacing);
				}
				catch (Exception e) {
                    // A character with no glyph entry, or any other failure, is drawn with the
                    // graphics context's current font in color, and the pen advances by that
                    // font's width.
                    gc.setColor(color);
                    gc.drawString(""+text.charAt(i), sx, sy, anchor);
                    sx += (gc.getFont().charWidth(text.charAt(i)) + letterSpacing);
				}
			}
		}
	}

    /**
     * Recolouring happens only when the colour changes, but colors[1] is always updated, so
     * drawText uses the recoloured sheet for this colour.
     */
    public final synchronized void setNormalColor(int newColor) {
        if (normalColor != newColor) {
            recolor(normalColor, newColor);
            normalColor = newColor;
        }
        colors[1] = newColor;
    }

    public final synchronized void setHighlightColor(int newColor) {
        if (highlightColor != newColor) {
            recolor(highlightColor, newColor);
            highlightColor = newColor;
        }
    }

    public final synchronized void recolor(int oldColor, int newColor) {
        // Replaces every pixel of oldColor with newColor, keeping its alpha.
        int width = recoloredSheet.getWidth();
        int height = recoloredSheet.getHeight();
        int[] src = new int[width * height];
        int[] dest = new int[width * height];
        
        // Each call reads the current recoloured sheet rather than the original, so changes build
        // on each other: after the normal colour goes from A to B and then to C, pixels that were
        // A are now C.
        recoloredSheet.getRGB(src, 0, width, 0, 0, width, height);
        
        for(int i = 0; i < dest.length; i++) {
            if ((src[i] & 0xFFFFFF) == oldColor) {
                // The arithmetic shift keeps the alpha byte in place: for example, 0x80123456 with
                // old colour 0x123456 and new colour 0x00FF00 becomes 0x8000FF00.
                dest[i] = (src[i] & 0xFF000000) >> 24 << 24 | newColor;
            } else {
                dest[i] = src[i];
            }
            // Opaque white (0xFFFFFFFF, which is -1) becomes fully transparent.
            if (dest[i] == -1) {
                dest[i] = 0;
            }
        }
        
        recoloredSheet = Image.createRGBImage(dest, width, height, true);
    }

    // Accessors used by LineWrapper.
    public static final int getMode() {
        return mode;
    }
    
    public static final int[][] getGlyphTable() {
        return glyphTable;
    }
    
    public static final int getLetterSpacing() {
        return letterSpacing;
    }
}
