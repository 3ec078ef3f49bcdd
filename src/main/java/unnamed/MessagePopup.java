/*
 * Draws a message box: a frame, a selector strip, a title frame chosen by the message kind, and
 * the message text wrapped to the frame width, with a scroll bar when the text has more lines than
 * fit. show resets scrolling and sets the message; the paint methods re-wrap and draw it on every
 * call; scroll moves the first visible line; hide clears the message. The wrapped lines come from
 * the latest paint only, so scroll works on whatever that paint produced.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessagePopup
{
	public int rowSpacing = 3;
	public int highlightInset = 4;
	public int rowMargin = 5;

	/**
	 * Width and height used for centring and clamping; only the height can be changed, through
	 * setScreenHeight.
	 */
	private int[] screenSize = { 240, 320 };

	private Animation frame;
	private Animation selectorImage;
	private  Animation titleImage;
	private Animation fightIcon;

	public boolean visible;

	private int linesTop = 145;
	public int anchorY = 0;

	/**
	 * Shared by all popups. Its color is switched to the text colour while drawing and set back
	 * afterwards.
	 */
	private static TextRenderer textRenderer;

	public Message currentMessage;

	private int scrollOffset = 0;

	private String[] wrappedLines;
	private int lineMargin = 20;

	private int singleLineInset = 20;

	public final void setScreenHeight(int height) {
	    screenSize[1] = height;
	}

	private final static int MULTI_LINE_MAX_BEFORE_SCROLL = 8;

	public MessagePopup()
	{
		textRenderer = BadGirlGameScreen.getSharedFont();
		try {
            frame = Animation.load("popup.png");
            selectorImage = Animation.loadSheet("puzzle_menu.png", 1, 3);
            titleImage = Animation.loadSheet("popup_titles.png", 1, 4);
            fightIcon = Animation.load("fight.png");
		}
		catch (Exception e1) {
        }
	}

	/**
	 * Centres the frame horizontally and moves it up when it would run past the bottom: with a
	 * screen height of 320, a frame height of 200 and y 150, the frame is drawn at y 120. A
	 * current message must be set.
	 */
	public final void paintCentered(Graphics g, int y)
	{
		int size[] = new int[2];
		int pos[] = new int[2];
		size[0] = frame.width;
		size[1] = frame.height;

		pos[0] = (screenSize[0] - size[0]) / 2;
		pos[1] = y;

		if (pos[1] + size[1] > screenSize[1]) {
			pos[1] = screenSize[1] - size[1];
		}

		paintMessage(g, pos, size, currentMessage.mode);
	}

	public final void paintMessage(Graphics g, int pos[], int size[], int kind)
	{
		// kinds 4, 5 and 6 are drawn like kind 1
		int type = kind;
		if (kind == 4)
			type = 1;

		if (type == 5 || type == 6)
			type = 1;

		// Kind 0 scrolls after 8 lines, drawing 8 from scrollOffset; its text starts at linesTop
		// from the frame top.
		if (type == 0)
		{
			frame.setPosition(pos[0], pos[1]);
			frame.paint(g);

			selectorImage.setPosition((screenSize[0] / 2) - (selectorImage.width / 2), pos[1] + (selectorImage.height / 4));
			selectorImage.paint(g);

			titleImage.setFrame(0);
			titleImage.setPosition((screenSize[0] / 2) - (titleImage.width / 2), pos[1] + (selectorImage.height / 4));
			titleImage.paint(g);

			// The fight icon sits eight ninths of the selector's height below the selector's top.
			fightIcon.setPosition((screenSize[0] / 2) - (fightIcon.width / 2), selectorImage.y + ((selectorImage.height * 8) / 9));
			fightIcon.paint(g);

			textRenderer.color = BadGirlGameScreen.FONT_COLORS[0];
			if (currentMessage.label.equals("")) {
				wrappedLines = wrapText(currentMessage.text, frame.width - lineMargin * 2);
			} else {
				// With a label, the label comes first and is separated from the text by two line
				// breaks.
				wrappedLines = wrapText(currentMessage.label + BadGirlGameScreen.nextLine + BadGirlGameScreen.nextLine + currentMessage.text, frame.width - lineMargin * 2);
			}
			if (wrappedLines.length > 1)
			{
				// scrolling text
				if (wrappedLines.length > MULTI_LINE_MAX_BEFORE_SCROLL)
				{
					int yPos = 0;
					for (int i = scrollOffset; i < MULTI_LINE_MAX_BEFORE_SCROLL + scrollOffset; i++)
					{
						textRenderer.drawText(g, wrappedLines[i], frame.x + lineMargin, frame.y + linesTop + textRenderer.getLineHeight() * yPos++, Graphics.TOP | Graphics.LEFT);
					}
					paintScrollBar(g);
				}
				else
				{
					int yPos = 0;
					for (int i = 0; i < wrappedLines.length; i++)	{
						textRenderer.drawText(g, wrappedLines[i], frame.x + lineMargin, frame.y + linesTop + textRenderer.getLineHeight() * yPos++, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				// A single wrapped line is drawn from the unwrapped message text rather than from
				// the wrapped array.
				textRenderer.drawText(g, currentMessage.text, frame.x + singleLineInset, frame.y + linesTop, Graphics.TOP | Graphics.LEFT);
			}

			textRenderer.color = BadGirlGameScreen.FONT_COLORS[1];
		}
		else if (type < 4)
		{
			frame.setPosition(pos[0], pos[1]);
			frame.paint(g);

			selectorImage.setPosition((screenSize[0] / 2) - (selectorImage.width / 2), pos[1] + (selectorImage.height / 4));
			selectorImage.paint(g);


			// Kinds 1 to 3, and kinds 4 to 6 once mapped to 1, pick the title frame by number;
			// kind 0 always uses frame 0.
			titleImage.setFrame(type);
			titleImage.setPosition((screenSize[0] / 2) - (titleImage.width / 2), pos[1] + (selectorImage.height / 4));
			titleImage.paint(g);

			textRenderer.color = BadGirlGameScreen.FONT_COLORS[0];
			if (currentMessage.label.equals("")) {
				wrappedLines = wrapText(currentMessage.text, frame.width - lineMargin * 2);
			} else {
				wrappedLines = wrapText(currentMessage.label + BadGirlGameScreen.nextLine + BadGirlGameScreen.nextLine + currentMessage.text, frame.width - lineMargin * 2);
			}
			if (wrappedLines.length > 1)
			{
				// scrolling text
				if (wrappedLines.length > 10)
				{
					// Kinds other than 0 show ten lines before scrolling, starting one and a half
					// selector heights below the selector's top.
					int yPos = 0;
					for (int i = scrollOffset; i < 10 + scrollOffset; i++)
					{
						textRenderer.drawText(g, wrappedLines[i], frame.x + lineMargin, selectorImage.y + (selectorImage.height * 3) / 2 + textRenderer.getLineHeight() * yPos++, Graphics.TOP | Graphics.LEFT);
					}
					paintScrollBar(g);
				}
				else
				{
					int yPos = 0;
					for (int i = 0; i < wrappedLines.length; i++) {
						textRenderer.drawText(g, wrappedLines[i], frame.x + lineMargin, selectorImage.y + ((selectorImage.height * 3) / 2) + (textRenderer.getLineHeight() * yPos++), Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			else
			{
				textRenderer.drawText(g, currentMessage.text, frame.x + singleLineInset, selectorImage.y + ((selectorImage.height * 3) / 2), Graphics.TOP | Graphics.LEFT);
			}

			textRenderer.color = BadGirlGameScreen.FONT_COLORS[1];
		}
	}


	/**
	 * scrollMax counts the scroll positions and scrollMaxSize is the thumb length per position, so
	 * the track is about as tall as the visible lines. Example: 12 lines, 8 visible and a line
	 * height of 15 give 5 positions of 24 pixels each, a 120-pixel track, and a thumb drawn 24
	 * times scrollOffset pixels down.
	 */
	private void paintScrollBar(Graphics g)
	{
		int scrollMax = 0;
		int scrollMaxSize = 0;

		switch (currentMessage.mode)
		{
			case 0:
			{
				scrollMax = wrappedLines.length - MULTI_LINE_MAX_BEFORE_SCROLL + 1;
				scrollMaxSize = (MULTI_LINE_MAX_BEFORE_SCROLL * textRenderer.getLineHeight()) / scrollMax;
			}
			break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				int bufferDist = 10;
				scrollMax = wrappedLines.length - bufferDist + 1;
				scrollMaxSize = (bufferDist * textRenderer.getLineHeight()) / scrollMax;
			}
			break;
		}

		int scrollCurrentSize = scrollMaxSize * scrollOffset;
		// draw current position
		g.setColor(0x82C1C7);
		// The bar is drawn half a margin inside the frame's right edge, and its top is at the text
		// top used by kinds 1 to 6.
		g.fillRect(frame.x + frame.width - (lineMargin / 2), selectorImage.y + (selectorImage.height * 3) / 2, 3, scrollMax * scrollMaxSize);
		g.setColor(0x0E3238);
		g.fillRect(frame.x + frame.width - (lineMargin / 2), selectorImage.y + (selectorImage.height * 3) / 2 + scrollCurrentSize, 3, scrollMaxSize);
	}

    /**
     * Draws only the frame, centred on x, and records y in anchorY.
     */
    public final void paintAnchored(Graphics g, int x, int y)
	{
	    frame.setPosition(x - (frame.width / 2), y);
	    frame.paint(g);
	    anchorY = y;
	}

	public final void show(Message messageToShow)
	{
		visible = true;
		scrollOffset = 0;
		currentMessage = messageToShow;
	}

	/**
	 * A zero or negative delta moves up only while the offset is above 0. A positive delta moves
	 * down only while the offset is below the line count minus the message's visible-line count.
	 */
	public final void scroll(int delta)
	{
		if (delta <= 0)
		{
			if (scrollOffset <= 0)
			{
				scrollOffset = 0;
			}
			else {
				scrollOffset += delta;
			}
		}
		else if (scrollOffset < wrappedLines.length - currentMessage.getVisibleLines()) {
			scrollOffset += delta;
		}
	}

	public final int getFrameWidth() {
		return frame.width;
	}

	public final int getFrameHeight() {
		return frame.height;
	}

	public final String[] wrapText( String text, int wrapWidth ) {
		return textRenderer.wrap(text, wrapWidth);
	}

	public final int getItemKind() {
        if (currentMessage != null) {
            return currentMessage.mode;
        } else {
            return 0;
        }
	}

	public final void hide()
	{
		visible = false;
		currentMessage = null;
	}

}
