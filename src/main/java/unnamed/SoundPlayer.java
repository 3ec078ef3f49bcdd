/*
 * Plays sounds from resources through the MIDP Media API, caching one Player per path in a
 * hashtable. load creates and prefetches a Player, choosing its MIME type from the file extension,
 * and caches it only on success. play first stops and rewinds every cached sound whose path does
 * not contain "background", then starts the requested one on a new thread with the given volume
 * and loop count.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{

	/*
	 * Constructor
	 */
	public SoundPlayer()
	{
		super();

		// Maps resource path to its prefetched Player; filled by load, read by play and stopAll.
		players = new Hashtable();
	}

	/*
	 * Fields
	 */
	private Hashtable players;

	/*
	 * Instance methods
	 */
	private String mimeTypeFor(final String path)
	{
		String result;

		if (path == null)
		{
			result = null;
		}
		else
		{
			// Takes the text after the last dot, or the whole path if there is none, e.g.
			// "/music/theme.mid" gives "mid" and so "audio/midi"; the check is case-sensitive.
			final String ext = path.substring(path.lastIndexOf('.') + 1);
			if (ext.equals("wav"))
			{
				result = "audio/x-wav";
			}
			else if (ext.equals("mp3"))
			{
				result = "audio/mp3";
			}
			else if (ext.equals("mid"))
			{
				result = "audio/midi";
			}
			else if (ext.equals("midi"))
			{
				result = "audio/midi";
			}
			else
			{
				result = null;
			}
		}

		return result;
	}

	public final void load(final String path)
	{
		Player player = null;

		try
		{
			final InputStream inputStream = getClass().getResourceAsStream(path);

			if (inputStream == null)
			{
				// A missing resource leaves nothing cached for this path.
				return;
			}

			player = Manager.createPlayer(inputStream, mimeTypeFor(path));
			// Prefetch already realizes the player, so the realize call after it returns at once.
			player.prefetch();
			player.realize();
		}
		catch (IOException ioExc)
		{
		}
		catch (MediaException mediaExc)
		{
		}

		// Failed loads are not cached; a later play of that path fails inside its thread and only
		// prints a stack trace.
		if (player != null)
		{
			players.put(path, player);
		}
	}

	public final void play(final String path, final boolean start, final int volume, final int loopCount)
	{
		if (start)
		{
			// Other sounds are stopped on the caller's thread before the new thread starts.
			stopAll();

			final Thread playThread = new Thread()
			{
				private final String soundPath = path;

				private final int soundVolume = volume;

				private final int soundLoops = loopCount;

				public final void run()
				{
					try
					{
						final Player player = (Player) players.get(soundPath);

						final VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");

						if (vc != null)
						{
							// MMAPI clamps levels to the range 0 to 100.
							vc.setLevel(soundVolume);
						}

						// A loop count of -1 repeats without end; 0 is rejected by the Player and
						// ends up in the catch below.
						player.setLoopCount(soundLoops);
						player.start();
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
					}
				}
			};

			playThread.start();
		}
	}

	public final void stopAll()
	{
		final Enumeration pathsEnum = players.keys();

		while (pathsEnum.hasMoreElements())
		{
			final String path = (String) pathsEnum.nextElement();

			try
			{
				// Background music keeps playing
				if (path.toLowerCase().indexOf("background") < 0)
				{
					// Rewinding to time 0 makes the next start play from the beginning; the
					// "background" check ignores case.
					final Player player = (Player) players.get(path);
					player.stop();
					player.setMediaTime(0);
				}
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}
}
