package unnamed;

/**
 * Checks whether the given dialogue names a known room. Known rooms are handed
 * to the destination screen; any other identifier yields 3.
 */

public final class RoomRouter
{

	/*
	 * Static instance methods
	 */
	public static final byte routeRoom(final Dialogue dialogue, final BaseScreen source, final GameCanvas destination)
	{
		byte result;

		// The names are matched exactly, including case and spaces.
		if (("Splash".equals(dialogue.text)) || ("Club Room".equals(dialogue.text))
				|| ("Computer Room".equals(dialogue.text))
				|| ("Living Room".equals(dialogue.text))
				|| ("Swimming Pool".equals(dialogue.text))
				|| ("Bathroom".equals(dialogue.text)) || ("Bedroom".equals(dialogue.text))
				|| ("Main menu".equals(dialogue.text))
				|| ("Nick name form".equals(dialogue.text)) || ("Bill".equals(dialogue.text)))
		{
			destination.handleRoute(dialogue);

			// Returns 1 once the room has been handed to the destination screen.
			result = 1;
		}
		else
		{
			result = 3;
		}

		return result;
	}
}
