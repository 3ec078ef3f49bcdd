/*
 * Unchecked exception for game errors, with an optional message.
 */
package unnamed;

public class GameException
extends RuntimeException
{

	/*
	 * Constructor
	 */
	public GameException()
	{
		super();
	}

	public GameException(final String message)
	{
		super(message);
	}
}
