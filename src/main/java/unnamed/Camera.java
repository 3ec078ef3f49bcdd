package unnamed;

/**
 * Keeps the player in view: the room's draw offset follows the player once the player leaves a
 * box in the middle of the view.
 */
public final class Camera
{
	private int[] viewSize;

	private int[] boxSize;

	private Brawler player;

	/** 1 follows at once; n closes 1/n of the distance each update. */
	private int speed;

	public Camera(final int viewWidth, final int viewHeight, final int boxWidth, final int boxHeight,
			final Brawler player, final int speed)
	{
		super();

		viewSize = new int[] { viewWidth, viewHeight };
		boxSize = new int[] { boxWidth, boxHeight };
		this.player = player;
		this.speed = speed;
	}

	public final void update()
	{
		int[] offset = player.world.offset;

		// Where the player is drawn is the world position plus the offset, so moving the offset
		// moves the drawing.
		offset[0] += follow(player.x + offset[0], viewSize[0], boxSize[0]);
		offset[1] += follow(player.y + offset[1], viewSize[1], boxSize[1]);
	}

	/**
	 * How far to move the offset on one axis, given where the player is drawn on it.
	 */
	private int follow(final int drawn, final int view, final int box)
	{
		// The box is centred in the view: a view of 240 and a box of 80 give 80 to 160.
		int low = (view - box) / 2;
		int high = (view + box) / 2;

		if (drawn < low)
		{
			// Rounds up, so the offset moves at least a pixel while the player is outside the box:
			// 10 pixels out at speed 4 moves 3. speed must be at least 1.
			return (low - drawn + speed - 1) / speed;
		}

		if (drawn > high)
		{
			return -((drawn - high + speed - 1) / speed);
		}

		return 0;
	}

	public final void dispose()
	{
		player = null;
	}
}
