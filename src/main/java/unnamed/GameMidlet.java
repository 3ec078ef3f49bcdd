package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base MIDlet that tracks a started, paused or destroyed state and forwards lifecycle events to
 * the screen and service.
 */
public abstract class GameMidlet extends MIDlet {

    private static final int STATE_STARTED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_DESTROYED = 3;

    /**
     * Starts as destroyed, so pauseApp and destroyApp do nothing until startApp has run once.
     */
    public volatile int state = STATE_DESTROYED;

    public GameCanvas screen;
    public Data data;
    public Service service;

    /**
     * Objects are created at construction, and startApp calls initialize again to fill in any that
     * are still null.
     */
    public GameMidlet() {
        initialize();
    }

    /**
     * initializes the midlet objects
     */
    private final synchronized void initialize() {
        // Any failure is only printed, so a field may stay null and startApp would then fail on
        // screen.showScreen.
        try {
            // initialize the data object
            if (data == null) {
                data = createData();
            }

            // initialize the service object
            if (service == null) {

                // create the service
                service = createService();

                // hook the service with the game
                if (service != null) {
                    // The back reference is set only once, when the service is first created.
                    service.game = this;
                }
            }

            // initialize the screen
            if (screen == null) {
                screen = createScreen();
            }
        } catch (Throwable t) {
            System.err.println(t);
            t.printStackTrace();
        }
    }

    /**
     * @return the data for the game
     */
    public abstract Data createData();

    /**
     * @return the screen which has to be displayed once the game starts
     */
    public abstract GameCanvas createScreen();

    /**
     * by default it returns a null which means there is no game service for the
     * game to manage
     */
    public final Service createService() {
        // Being final, this always returns null, so the service hook and shutdown are never
        // reached.
        return null;
    }

    /**
     * Only the state check and update hold the lock; the display work runs outside it.
     */
    public void startApp() throws MIDletStateChangeException {
        synchronized (this) {

            // ignore multiple attempts for starting
            if (state == STATE_STARTED) {
                // A second start leaves the screen alone, so showScreen is called once per start
                // or resume.
                return;
            }

            // resume the screen when coming from the paused state
            if (state == STATE_PAUSED) {

                // check if screen exists
                if (screen != null) {
                    screen.resumeScreen();
                }
                state = STATE_STARTED;
            }
            state = STATE_STARTED;
        }

        try {

            // reinitialize the game
            initialize();

            // make the screen current
            Display.getDisplay(this).setCurrent(screen);

            // notify the screen that it is shown
            screen.showScreen();
        } catch (Throwable t) {
            System.err.println(t);
            t.printStackTrace();
        }
    }

    /**
     * Only a started midlet can be paused, so repeated or early pauses are ignored.
     */
    public void pauseApp() {
        synchronized (this) {

            // check if we are in the right state for pause
            if ((state == STATE_PAUSED) || (state == STATE_DESTROYED)) {
                return;
            }

            // update state
            state = STATE_PAUSED;
        }

        try {

            // check if screen exists
            if (screen != null) {
                screen.pauseScreen();
            }
        } catch (Throwable t) {
            System.err.println(t);
            t.printStackTrace();
        }
    }

    /**
     * The state is marked destroyed before cleanup, so a repeated call returns at once even if
     * cleanup throws.
     */
    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        synchronized (this) {

            // we already know that we are destroyed
            if (state == STATE_DESTROYED) {
                return;
            }

            // change state to destroyed
            state = STATE_DESTROYED;
        }

        try {

            // pause the screen
            if (screen != null) {
                screen.pauseScreen();
            }

            // check if service exists
            if (service != null) {
                service.shutdown();
            }
        } catch (Throwable t) {
            System.err.println(t);
            t.printStackTrace();
        }
    }
}
