/*
 * Base for objects placed in a Scene. It holds a pixel position and size, works out the tile cells
 * covered by its footprint, and registers itself with the scene through attach. setPosition and
 * setSpawnX refresh screen coordinates, which are worked out for Walker and Enemy subclasses only.
 * An optional GameTimer counts down from the subclass's getTimeMillis; RoomController destroys and
 * removes the object once that timer reaches zero. Subclasses supply painting, sprite, bounds and
 * lifecycle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

abstract public class GameObject
{

	/**
	 * Pixel sizes; divided by the scene's tile size to get the number of covered tiles.
	 */
	private int width;

	private int height;

	public int x;

	public int y;

	/**
	 * Null while the object is detached.
	 */
	public Scene world;

	// Cells of this GameObject
	public int[][] cells; 

	/**
	 * Shares the scene's tile size array: [0] is tile width, [1] is tile height.
	 */
	private int[] tileSize;
	
	public String name;
	
	/**
	 * Countdown timer; null until startAnimation runs.
	 */
	public GameTimer animation;
	
	/**
	 * Set only for Walker and Enemy instances.
	 */
	public int screenX;
	
	public int screenY;
	
	private int spawnX;
	
	public boolean visible = true;

	/*
	 * Constructor
	 */
	public GameObject(final Scene world, final int initialWidth, final int initialHeight,
			final int initialX, final int initialY, final String initialName)
	{
		super();

		width = initialWidth;
		height = initialHeight;

		x = initialX;
		y = initialY;

		name = initialName;

		// attach runs inside this constructor, so an overriding attach runs before the subclass's
		// own field initialisers and constructor body.
		attach(world);
	}

	/*
	 * Instance methods
	 */
	public final void computeCells()
	{

		// The footprint is anchored at its bottom-right tile: e.g. 16x8 tiles, x=40, y=20, width
		// 32, height 8 give columns 1..2 and row 2, stored as (16,16) and (32,16). cells must
		// already be sized by attach.
		int cellIndex = 0;

		for (int rowIndex = (y / tileSize[1]) - (height / tileSize[1]) + 1;
				rowIndex <= (y / tileSize[1]); rowIndex++)
		{
			for (int colIndex = (x / tileSize[0]) - (width / tileSize[0]) + 1;
					colIndex <= (x / tileSize[0]); colIndex++)
			{
				cells[0][cellIndex] = colIndex * tileSize[0];
				cells[1][cellIndex] = rowIndex * tileSize[1];

				cellIndex++;
			}
		}
	}

	private void updateScreenPosition()
	{
		if(this instanceof Walker)
		{
			// A Walker is shifted left by one and a half widths, e.g. width 16 gives 24 pixels.
			screenX = x - ((width * 3) / 2);
			screenY = y - this.getSprite().getHeight(); 
		}
		
		else if (this instanceof Enemy)
		{
			screenX = x - this.getSprite().getWidth();
			screenY = y - this.getSprite().getHeight();
		}
		
	}
	
	public abstract void paint(final Graphics graphics);

	public final void setName(final String name)
	{
		String processedName = name;
		
		if(processedName != null)
		{
			// The first letter is upper-cased and the rest lower-cased, e.g. "gHOST" becomes
			// "Ghost"; an empty string throws at charAt(0).
			char firstCharacter = processedName.charAt(0);
			processedName = String.valueOf(firstCharacter).toUpperCase() + processedName.toLowerCase().substring(1);
		}
		
		this.name = processedName;
	}

	public boolean attach(final Scene world)
	{
		boolean result;

		if (world != null)
		{
			// cells is resized from the footprint in tiles, e.g. 32x8 pixels over 16x8 tiles gives
			// 2 cells.
			tileSize = world.tileSize;
			cells = new int[2][(width / tileSize[0]) * (height / tileSize[1])];

			computeCells();

			this.world = world;

			try
			{
				// If the anchor cell is taken or outside the grid, false is returned without
				// adding the object; world and cells have already been set.
				if (this.world.objectAt(x, y) != null)
				{
					return false;
				}
			} catch (final ArrayIndexOutOfBoundsException e)
			{
				return false;
			}

			world.addObject(this);
		}
		
		else
		{
			// A null world detaches the object from its previous scene.
			if (this.world != null)
			{
				this.world.removeObject(this);
			}

			this.world = world;
		}

		result = true;
		return result;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		
		updateScreenPosition();
	}
	
	public final void setSpawnX(int spawnX)
	{
		this.spawnX = spawnX;
		updateScreenPosition();
	}
	
	public abstract Sprite getSprite();

	public abstract int[] getBounds();

	public abstract void destroy();

	public abstract long getTimeMillis();

	public abstract void interact(boolean active, byte direction, Brawler player);

	public abstract void setActive(final boolean isActive);

	public final boolean hasSprite()
	{
		boolean result;

		if (this.getSprite() != null)
		{
			result = true;
		} else
		{
			result = false;
		}

		return result;
	}

	public final void respawn()
	{
		if (hasSprite())
		{
			// Stores spawnX again and recomputes screen coordinates from the current x and y; the
			// position itself is not changed.
			setSpawnX(spawnX);
		}
	}

	public void release()
	{
		name = null;
	}
	
	public final void startAnimation()
	{
		// Each call replaces any running timer with a fresh countdown.
		animation = GameTimer.countdownFrom(getTimeMillis());
		animation.resume();
	}
	
	public final void clearAnimation()
	{
		if(animation != null)
		{
			animation = null;
		}
	}
	
	public final void pauseAnimation()
	{
		if(animation != null)
		{
			animation.pause();
		}
	}

	public final void resumeAnimation()
	{
		if(animation != null)
		{
			animation.resume();
		}
	}
	
	public final long getAnimationTime()
	{
		long result;
		
		// Requires startAnimation to have run; with no timer this throws NullPointerException.
		result = animation.getElapsed();
		
		return result;
	}
}
