package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import com.al.badgirlclub.BadGirlClubMIDlet;

/**
 * Starts the purchase client with the MIDlet and ticks it once a second until the MIDlet ends.
 */
public final class Lifecycle
{
    private static Timer timer = null;

    private Lifecycle()
    {
    }

    /**
     * startApp calls this at launch and after every pause; the client and its ticks start once.
     */
    public static final synchronized void register( BadGirlClubMIDlet midlet )
    {
        // Runs on every call; only the timer below is made once.
        GameProgress.init( midlet );

        if ( timer == null )
        {
            timer = new Timer();
            // First tick a second after the first call, then one a second, on the Timer's own
            // thread.
            timer.schedule( new TimerTask()
            {
                public void run()
                {
                    GameProgress.updateLoader();
                }
            }, 1000L, 1000L );
        }
    }

    public static final synchronized void unregister()
    {
        if ( timer != null )
        {
            // A cancelled Timer cannot be scheduled again, so it is dropped and the next register
            // makes a new one.
            timer.cancel();
            timer = null;
        }
    }
}
