/*
 * Moves a GameObject across the scene one diagonal tile at a time. Each move method runs only once
 * the previous target is reached. It sets the direction code (0 NE, 1 SE, 2 SW, 3 NW), clears the
 * old destination cell in the scene's occupancy grid and reserves the new one for getNext(). It
 * then targets one tile width sideways and half a tile height up or down. Repeated step calls move
 * x and y toward the target in fixed fractions of the move, then snap to the destination and reset
 * the start point.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a character-like object capable of movement through the scene. 
 * Provides directional movement, speed control and interpolation toward targets.
 */
public abstract class Walker extends GameObject
{
	/**
	 * Pixel target of the current move; hasReachedTarget compares against it according to the
	 * direction.
	 */
	private int targetX;

	private int targetY;

	public byte direction;

	public int[][] cellsA;

	public int[][] cellsB;
	
	/**
	 * Position where the current move began; step divides (target - start) so every step adds the
	 * same amount.
	 */
	private int startX;
	
	private int startY;

	/**
	 * Tile-aligned end point of the move; step snaps to it once the target is reached.
	 */
	public int[] destination = new int[2];

	/**
	 * Divisors for the move distance: fast mode moves x in 16 steps, slow mode in 4.
	 */
	private int FAST_STEP = 16;

	private int SLOW_STEP = 4;

	private int step;

	/**
	 * Alternates 0 and 1 so fast mode moves y only on every second step.
	 */
	private byte toggle = 0;
	
	public BadGirlGameScreen room;
	
	/**
	 * 0 selects slow steps; any other value selects fast steps.
	 */
	public byte speedMode;

	/*
	 * Constructor
	 */
	public Walker(final Scene world, final int tileWidth, final int tileHeight, final int initialX,
			final int initialY, final String type, final byte direction, final byte speedMode)
	{
		super(world, tileWidth, tileHeight, initialX, initialY, type);

		this.startX = initialX;
		this.startY = initialY;
		
		this.direction = direction;

		targetX = initialX;
		targetY = initialY;
		
		this.speedMode = speedMode;
		
		if(speedMode == 0)
			step = SLOW_STEP;
		else
			step = FAST_STEP;
		
		destination[0] = initialX;
		destination[1] = initialY;
	}

	/*
	 * Instance methods
	 */
	public final void moveNorthWest()
	{
		if (hasReachedTarget())
		{
			setDirection((byte) 3);

			// The second element from toCell is passed as the row and the first as the column.
			super.world.objectGrid.clearOccupant(super.world.toCell(destination[0], destination[1])[1],
					super.world.toCell(destination[0], destination[1])[0]);

			// With 32x16 tiles at (64,48), the NW destination is (32,40).
			destination[0] = x - super.world.tileSize[0];
			destination[1] = y - super.world.tileSize[1] / 2;

			int[] newChunkCoords = super.world.toCell(destination[0], destination[1]);
			// The cell is reserved for getNext(), not for this object.
			super.world.objectGrid.setOccupant(newChunkCoords[1], newChunkCoords[0], getNext());

			setTarget(x - super.world.tileSize[0], y - super.world.tileSize[1] / 2);
		}
	}

	public final void moveSouthEast()
	{
		if (hasReachedTarget())
		{
			setDirection((byte) 1);

			super.world.objectGrid.clearOccupant(super.world.toCell(destination[0], destination[1])[1],
					super.world.toCell(destination[0], destination[1])[0]);

			destination[0] = x + super.world.tileSize[0];
			destination[1] = y + super.world.tileSize[1] / 2;

			int[] newChunkCoords = super.world.toCell(destination[0], destination[1]);
			super.world.objectGrid.setOccupant(newChunkCoords[1], newChunkCoords[0], getNext());

			setTarget(x + super.world.tileSize[0], y + super.world.tileSize[1] / 2);
		}
	}

	public final void moveNorthEast()
	{
		if (hasReachedTarget())
		{
			setDirection((byte) 0);

			super.world.objectGrid.clearOccupant(super.world.toCell(destination[0], destination[1])[1],
					super.world.toCell(destination[0], destination[1])[0]);

			destination[0] = x + super.world.tileSize[0];
			destination[1] = y - super.world.tileSize[1] / 2;

			int[] newChunkCoords = super.world.toCell(destination[0], destination[1]);
			super.world.objectGrid.setOccupant(newChunkCoords[1], newChunkCoords[0], getNext());

			setTarget(x + super.world.tileSize[0], y - super.world.tileSize[1] / 2);
		}
	}

	public final void moveSouthWest()
	{
		if (hasReachedTarget())
		{
			setDirection((byte) 2);

			super.world.objectGrid.clearOccupant(super.world.toCell(destination[0], destination[1])[1],
					super.world.toCell(destination[0], destination[1])[0]);

			destination[0] = x - super.world.tileSize[0];
			destination[1] = y + super.world.tileSize[1] / 2;

			int[] newChunkCoords = super.world.toCell(destination[0], destination[1]);
			super.world.objectGrid.setOccupant(newChunkCoords[1], newChunkCoords[0], getNext());

			setTarget(x - super.world.tileSize[0], y + super.world.tileSize[1] / 2);
		}
	}

	public void setDirection(byte direction)
	{
		this.direction = direction;
	}

	public final boolean attach(final Scene world)
	{
		boolean result;
		
		// Records the current position as the move start before registering with the scene.
		startX = x;
		startY = y;
		
		result = super.attach(world);

		return result;
	}

	public final void moveToDestination()
	{
		setPosition(destination[0], destination[1]);
	}

	public abstract void animate(byte action);

	public abstract int getState();

	public abstract Sprite getSprite();

	public abstract GameObject getNext();

	public abstract void beforeStep();

	public final boolean hasReachedTarget()
	{
		boolean result = false;
		
		// Each case checks that both axes have passed the target in the move's direction, e.g. NE
		// (0) raises x and lowers y, so it is reached when x >= targetX and y <= targetY. Any
		// other direction value reports false.
		switch(direction)
		{
			case 0:
				if(x >= targetX && y <= targetY)
				{
					result = true;
				}
				break;
				
			case 1:
				if(x >= targetX && y >= targetY)
				{
					result = true;
				}
				break;
				
			case 2:
				if(x <= targetX && y >= targetY)
				{
					result = true;
				}
				break;
				
			case 3:
				if(x <= targetX && y <= targetY)
				{
					result = true;
				}
				break;
		}

		return result;
	}

	public final void setTarget(int destX, int destY)
	{
		targetX = destX;
		targetY = destY;
		
		// The start is taken here so step increments come from the full move distance.
		startX = x;
		startY = y;
	}

	public final void step()
	{
		int newX = 0;
		int newY = 0;

		beforeStep();

		if (!hasReachedTarget())
		{
			// Integer division: with 32x16 tiles a NE move has dx 32 and dy -8. Slow mode adds 8
			// and -2 per step over 4 steps; fast mode adds 2 each step and -1 every other step,
			// giving +32 and -8 over 16 steps.
			newX = x + (targetX - startX) / step;
			
			// In fast mode the vertical position only advances on every second step
			if(step == FAST_STEP)
			{
				if(toggle == 1)
				{
					toggle = 0;
					newY = y + (targetY - startY) / (step >> 1);
				}
				else
				{
					toggle = 1;
					newY = y;
				}
			}
			else
			{
				newY = y + (targetY - startY) / step;
			}
			
			setPosition(newX, newY);
		}
		
		else
		{
			// Snaps to the exact destination in case the increments went past it.
			if (x != destination[0] || y != destination[1])
				setPosition(destination[0], destination[1]);

			// The animation with action 1 runs only in slow mode, once getState reports
			// zero.
			if(speedMode == 0 && getState() == 0)
				animate((byte) 1);
			
			// Resetting the start makes later steps add nothing until a new target is set.
			startX = x;
			startY = y;
		}
	}

	public final void setPosition(final int newX, final int newY)
	{
		if (super.world != null)
		{
			// The scene is notified before the position changes.
			super.world.onObjectMoved();
		}

		super.setPosition(newX, newY);
	}

	/**
	 * Resets target, start and destination to the spawn point, so the walker counts as arrived and
	 * step has nothing to interpolate.
	 */
	public final void init(final int spawnX, final int spawnY, final BaseScreen callback, final BadGirlGameScreen room)
	{
		targetX = spawnX;
		targetY = spawnY;
		
		startX = spawnX;
		startY = spawnY;
		
		destination[0] = spawnX;
		destination[1] = spawnY;
		
		this.room = room;
	}

	public void release()
	{
		super.release();

		// After release, the move methods and step must not be called, since they read
		// destination.
		destination = null;
		
		room = null;

		if (cellsA != null)
		{
			for (int rowIndex = 0; rowIndex < cellsA.length; rowIndex++)
			{
				cellsA[rowIndex] = null;
			}
		}

		if (cellsB != null)
		{
			for (int rowIndex = 0; rowIndex < cellsB.length; rowIndex++)
			{
				cellsB[rowIndex] = null;
			}
		}
	}
}
