/*
 * An exception type extending GameException, built with or without a message.
 */
package unnamed;

public final class MessageScreen extends GameException
{
    public MessageScreen()
    {
    }

    public MessageScreen(String message)
    {
        super(message);
    }
}
