package unnamed;

/**
 * Represents a 2D tile-based grid map that manages both static tile data and dynamic occupants. Each
 * tile may contain information like level height, and each cell can be occupied by a GameObject.
 * Provides methods to check tile availability and manage occupants.
 */

public final class TileMap
{

	/*
	 * Fields
	 */
	private char[][] tiles;

	private GameObject[][] occupants;

	public static final GameObject EMPTY = null;

	/*
	 * Constructor
	 */
	public TileMap(final char[][] initTiles)
	{
		super();

		tiles = initTiles;
		initOccupants();
	}

	/*
	 * Instance methods
	 */
	private void initOccupants()
	{
		// Assumes a rectangular grid with at least one row; all rows take the width of row 0.
		occupants = new GameObject[tiles.length][tiles[0].length];

		for (int rowIndex = 0; rowIndex < occupants.length; rowIndex++)
		{
			for (int colIndex = 0; colIndex < occupants[rowIndex].length; colIndex++)
			{
				occupants[rowIndex][colIndex] = EMPTY;
			}
		}
	}

	public final boolean isFree(final int row, final int col)
	{
		boolean result;

		// The level is stored in the high byte of each tile char.
		if ((tiles[row][col] >> 8) >= 1)
		{
			// On a tile with level 1 or more, the result is true only when nothing occupies the
			// cell.
			result = occupants[row][col] == null ? true : false;
		}
		else
		{
			result = false;
		}

		return result;
	}

	public final int getLevel(final int row, final int col)
	{
		int result;

		// Level 1 reports 1; level 5 (char 0x0500) reports 5.
		if ((tiles[row][col] >> 8) >= 1)
		{
			result = tiles[row][col] >> 8;
		}
		else
		{
			result = 0;
		}

		return result;
	}

	public final int getTile(final int row, final int col)
	{
		int result;

		result = tiles[row][col] >> 8;

		return result;
	}

	public final GameObject getOccupant(final int row, final int col)
	{
		GameObject result;

		result = occupants[row][col];

		return result;
	}

	/**
	 * Indices are row first, then column; out-of-range values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setOccupant(final int row, final int col, final GameObject target)
	{
		occupants[row][col] = target;
	}

	public final void clearOccupant(final int row, final int col)
	{
		occupants[row][col] = EMPTY;
	}
}
