package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The room's world: an isometric floor of tiles, the TileMap of what stands on each cell, and the
 * room's objects. Cell (column, row) stands at x = (rows + column - row) * tileSize[0] and
 * y = top + (column + row) * tileSize[1] / 2, so a step north-east or south-west changes the row
 * and a step south-east or north-west changes the column.
 */
public final class Scene
{
	public int[] tileSize = { 16, 16 };

	/** Added to every position when drawing; the camera moves it. */
	public int[] offset = { 0, 0 };

	public TileMap objectGrid;

	/** Set while a timer runs or something moved, so RoomController calls update. */
	public boolean needsUpdate = true;

	public boolean exitOpen = false;

	public int[] exitCell = { 0, 0 };

	private char[][] layout;

	private int columns;

	private int rows;

	private int top;

	private Vector objects = new Vector();

	private Animation floor;

	private Animation shadow;

	private Animation nameplate;

	private Animation label;

	private Animation barFrame;

	private Animation timer;

	/*
	 * Constructor
	 */
	public Scene(final char[][] layout, final String floorImage, final String background,
			final Hashtable sprites, final int columns, final int rows, final int imagesPerColumn,
			final int imagesPerRow, final int top, final RoomController controller)
	{
		super();

		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
		this.top = top;

		objectGrid = new TileMap(layout);

		floor = Animation.loadSheet(floorImage, imagesPerRow, imagesPerColumn);
		shadow = Animation.load("shadow.png");
		nameplate = Animation.load("nameplate.png");
		label = Animation.load("label.png");
		barFrame = Animation.loadSheet("bar_frame.png", 1, 3);
		timer = Animation.load("timer.png");
	}

	/*
	 * Cells
	 */

	/**
	 * The cell under a position, as { column, row }.
	 */
	public final int[] toCell(final int x, final int y)
	{
		// across is column minus row and down is column plus row: with tiles of 16, 10 rows and
		// top 0, x 176 and y 40 give across 1, down 5, so cell (3, 2).
		int across = x / tileSize[0] - rows;
		// tileSize[1] must be at least 2, or this divides by zero.
		int down = (y - top) / (tileSize[1] / 2);

		int[] cell = new int[2];
		cell[0] = (down + across) / 2;
		cell[1] = (down - across) / 2;
		return cell;
	}

	/**
	 * The cell one step away in a direction: 0 north-east, 1 south-east, 2 south-west, 3
	 * north-west.
	 */
	public final int[] neighborCell(final int x, final int y, final int direction)
	{
		int[] cell;

		switch (direction)
		{
			case 0:
				// One tile right and half a tile up: column stays, row goes down by one.
				cell = toCell(x + tileSize[0], y - tileSize[1] / 2);
				break;
			case 1:
				// Right and down: the column goes up by one.
				cell = toCell(x + tileSize[0], y + tileSize[1] / 2);
				break;
			case 2:
				// Left and down: the row goes up by one.
				cell = toCell(x - tileSize[0], y + tileSize[1] / 2);
				break;
			// Any direction other than 0, 1 or 2 counts as north-west.
			default:
				cell = toCell(x - tileSize[0], y - tileSize[1] / 2);
				break;
		}

		return cell;
	}

	/**
	 * What stands on the cell under a position; outside the map this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final GameObject objectAt(final int x, final int y)
	{
		int[] cell = toCell(x, y);
		// TileMap takes the row first, so the cell's order is swapped here.
		return objectGrid.getOccupant(cell[1], cell[0]);
	}

	public final void setObjectAt(final boolean occupied, final int x, final int y, final GameObject object)
	{
		int[] cell = toCell(x, y);

		if (occupied)
		{
			objectGrid.setOccupant(cell[1], cell[0], object);
		}
		else
		{
			// With occupied false the object is not used.
			objectGrid.clearOccupant(cell[1], cell[0]);
		}
	}

	/*
	 * Objects
	 */

	public final void addObject(final GameObject object)
	{
		objects.addElement(object);
		// The list and the grid are kept apart: adding to the list puts nothing on a cell.
		needsUpdate = true;
	}

	public final void removeObject(final GameObject object)
	{
		objects.removeElement(object);
		needsUpdate = true;
	}

	public final int getObjectCount()
	{
		return objects.size();
	}

	public final GameObject getObject(final int index)
	{
		return (GameObject) objects.elementAt(index);
	}

	/**
	 * The characters, the player among them, still on the room's list.
	 */
	public final int getRemaining()
	{
		int remaining = 0;

		for (int index = 0; index < objects.size(); index++)
		{
			// Only Walkers count; furniture and other objects do not.
			if (objects.elementAt(index) instanceof Walker)
			{
				remaining++;
			}
		}

		return remaining;
	}

	/**
	 * Everything standing on the grid, each once, from the back of the room to the front.
	 */
	private Vector standing()
	{
		Vector standing = new Vector();

		// Each depth is one diagonal with column plus row equal to it, and drawn y grows with it,
		// so 3 rows and 4 columns give 6 diagonals, back to front.
		for (int depth = 0; depth < rows + columns - 1; depth++)
		{
			for (int row = 0; row <= depth && row < rows; row++)
			{
				int column = depth - row;
				GameObject object;

				if (column < columns && (object = objectGrid.getOccupant(row, column)) != null
						&& !standing.contains(object))
				{
					standing.addElement(object);
				}
			}
		}

		return standing;
	}

	/*
	 * Play
	 */

	/**
	 * Takes off the grid whatever stands there with a timer that has run out: a knocked-out
	 * character, a piece of furniture kicked over. Keeps being called while a timer runs.
	 */
	public final void update()
	{
		// Cleared first and set again by any timer still running, so it stays set only while there
		// is one to wait for.
		needsUpdate = false;

		for (int row = 0; row < rows; row++)
		{
			for (int column = 0; column < columns; column++)
			{
				GameObject object = objectGrid.getOccupant(row, column);

				// Objects without an animation stay where they are.
				if (object != null && object.animation != null)
				{
					if (object.getAnimationTime() <= 0L)
					{
						// Only the cell is cleared; the object stays on the room's list.
						objectGrid.clearOccupant(row, column);
					}
					else
					{
						needsUpdate = true;
					}
				}
			}
		}
	}

	public final void onObjectMoved()
	{
		needsUpdate = true;
	}

	public final void endTurn()
	{
		needsUpdate = true;
	}

	/**
	 * Puts everything standing in the room where it is drawn, and opens or closes the exit.
	 */
	public final void setup(final boolean open, final int column, final int row, final GameObject object)
	{
		Vector standing = standing();

		for (int index = 0; index < standing.size(); index++)
		{
			GameObject placed = (GameObject) standing.elementAt(index);
			placed.setPosition(placed.x, placed.y);
		}

		handleEvent(open, column, row, object);
	}

	/**
	 * Opens or closes the room's exit at a cell; Brawler calls it when the player has left
	 * through the open exit.
	 */
	public final void handleEvent(final boolean open, final int column, final int row, final GameObject object)
	{
		exitOpen = open;
		// Column first, the other way round from TileMap.
		exitCell[0] = column;
		exitCell[1] = row;
	}

	/**
	 * Freezes the timers of everything in the room.
	 */
	public final void pause()
	{
		Vector standing = standing();

		for (int index = 0; index < standing.size(); index++)
		{
			((GameObject) standing.elementAt(index)).pauseAnimation();
		}
	}

	public final void resume()
	{
		Vector standing = standing();

		for (int index = 0; index < standing.size(); index++)
		{
			((GameObject) standing.elementAt(index)).resumeAnimation();
		}
	}

	/**
	 * Drops every timer, so nothing in the room runs on.
	 */
	public final void stop()
	{
		Vector standing = standing();

		for (int index = 0; index < standing.size(); index++)
		{
			((GameObject) standing.elementAt(index)).clearAnimation();
		}

		// After stop nothing asks for an update until something sets the flag again.
		needsUpdate = false;
	}

	public final void release()
	{
		// Everything on the grid and everything on the list, each released once.
		Vector all = standing();

		for (int index = 0; index < objects.size(); index++)
		{
			if (!all.contains(objects.elementAt(index)))
			{
				all.addElement(objects.elementAt(index));
			}
		}

		for (int index = 0; index < all.size(); index++)
		{
			((GameObject) all.elementAt(index)).release();
		}

		// After this the scene cannot be updated or painted, since objectGrid is null.
		objects.removeAllElements();
		objectGrid = null;
		layout = null;
		floor = null;
		shadow = null;
		nameplate = null;
		label = null;
		barFrame = null;
		timer = null;
	}

	/*
	 * Drawing
	 */

	/**
	 * The floor, then what stands on it from the back of the room to the front.
	 */
	public final void paint(final Graphics g)
	{
		for (int row = 0; row < rows; row++)
		{
			for (int column = 0; column < columns; column++)
			{
				// the low byte of a layout char picks the floor image's tile
				floor.setFrame(layout[row][column] & 0xFF);
				// Drawn one tile left and half a tile up from the cell's position: with tiles of
				// 16 and 10 rows, cell (0, 0) is drawn at x 144, y top - 8.
				floor.setPosition((rows + column - row - 1) * tileSize[0] + offset[0],
						top + (column + row - 1) * tileSize[1] / 2 + offset[1]);
				floor.paint(g);
			}
		}

		Vector standing = standing();

		for (int index = 0; index < standing.size(); index++)
		{
			GameObject object = (GameObject) standing.elementAt(index);

			// An object not visible still holds its cells.
			if (object.visible)
			{
				object.paint(g);
			}
		}
	}

	public final void drawShadow(final Graphics g, final int x, final int y)
	{
		shadow.setPosition(x, y);
		shadow.paint(g);
	}

	public final void drawNameplate(final Graphics g, final int x, final int y)
	{
		nameplate.setPosition(x, y);
		nameplate.paint(g);
	}

	/**
	 * The name plate's width and height.
	 */
	public final int[] labelSize()
	{
		return new int[] { nameplate.width, nameplate.height };
	}

	/**
	 * The marker over a character, centred above the position.
	 */
	public final void drawLabel(final Graphics g, final int x, final int y)
	{
		// x and y are the marker's bottom centre.
		label.setPosition(x - label.width / 2, y - label.height);
		label.paint(g);
	}

	/**
	 * One of the three frames of the bar over a piece of furniture.
	 */
	public final void drawFrame(final Graphics g, final int x, final int y, final int frame)
	{
		barFrame.setFrame(frame);
		barFrame.setPosition(x, y);
		barFrame.paint(g);
	}

	public final void drawTimer(final Graphics g, final int x, final int y)
	{
		timer.setPosition(x, y);
		timer.paint(g);
	}

	/**
	 * The timer image's width and height.
	 */
	public final int[] getMapSize()
	{
		return new int[] { timer.width, timer.height };
	}
}
