package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Controls the lifecycle of the current room in the game, including loading,
 * rendering, updating, and unloading. Also removes room objects whose timers
 * have run out.
 */
public final class RoomController
{

	public Camera camera;

	public Scene room;

	/*
	 * Constructor
	 */
	public RoomController(final Camera camera)
	{
		super();

		this.camera = camera;
	}

	/*
	 * Instance methods
	 */
	public final void loadRoom(final String id)
	{
		// The previous room is released and dropped before the new one loads, so both are never
		// held at once.
		if (room != null)
		{
			room.release();
			room = null;

			System.gc();
		}

		room = MapLoader.getInstance().loadMap(id + ".txt", id, this);
	}

	public final void render(final Graphics g)
	{
		room.paint(g);
	}

	public final void update()
	{
		if (room.needsUpdate)
		{
			room.update();
		}

		camera.update();

		removeExpired();
	}

	private void removeExpired()
	{
		if (room.getObjectCount() > 0)
		{
			// Removing an object shifts the later ones down, so the object that moves into the
			// removed slot is not checked until the next update.
			for (int objIndex = 0; objIndex < room.getObjectCount(); objIndex++)
			{
				if (room.getObject(objIndex).animation != null
						&& room.getObject(objIndex).animation.getElapsed() <= 0L)
				{
					room.getObject(objIndex).destroy();
					room.removeObject(room.getObject(objIndex));
				}
			}
		}
	}

	public final void unload()
	{
		// Expects a loaded room; calling it with no room throws NullPointerException.
		camera.dispose();

		room.stop();
		room.release();
		room = null;

		System.gc();
	}
}
