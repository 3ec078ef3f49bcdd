package unnamed;

/**
 * A game service that GameMidlet hooks up and shuts down with the MIDlet; this game has none.
 */
public class Service
{
    public GameMidlet game;

    /**
     * Empty here; a subclass puts its shutdown work in this.
     */
    public void shutdown()
    {
    }
}
