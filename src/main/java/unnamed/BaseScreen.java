package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen on the canvas stack. The canvas moves it through its states: it is loaded off the
 * paint thread, shown, run, paused, and closed once a route has handed over to the next screen.
 */
public abstract class BaseScreen
{
    /** On the stack, not loaded yet. */
    public static final int NEW = 0;
    /** loadResources is running on its own thread. */
    public static final int LOADING = 1;
    /** Loaded but not shown. */
    public static final int LOADED = 2;
    /** Shown; it runs from the next frame on. */
    public static final int SHOWING = 3;
    /** Shown, updated every frame and given the keys. */
    public static final int RUNNING = 4;
    /** Shown while the canvas is paused. */
    public static final int PAUSED = 5;
    /** Handed over; released and taken off the stack on the next frame. */
    public static final int CLOSING = 6;

    public String name;
    /**
     * Starts NEW until GameCanvas.setScreen puts it on the stack, which sets it to NEW again.
     */
    public int state = NEW;
    /** The screen below shows through this one. */
    public boolean transparent = false;
    /** This screen takes the keys alone. */
    public boolean modal = false;
    public GameCanvas game;

    /** Set by GameCanvas.setScreenName: show the screen once it has loaded. */
    boolean showWanted = false;

    /**
     * The name is what findScreen, setScreenName and removeScreen match on; with two screens of
     * one name, findScreen returns the lower one.
     */
    public BaseScreen(String name)
    {
        this.name = name;
    }

    /**
     * Runs off the paint thread; a screen that reports its progress does so through
     * SceneListener.getLoadProgress.
     */
    public void loadResources()
    {
    }

    /**
     * Called once, on the frame after the screen turned CLOSING, just after it has left the stack.
     */
    public void releaseResources()
    {
    }

    /** Once a frame while running. */
    public void update()
    {
    }

    /**
     * Called for SHOWING, RUNNING and PAUSED screens, bottom up, after the canvas was cleared.
     */
    public abstract void render(Graphics graphics);

    /** Once on each key press. */
    public void handleKeyEvent(int keyCode, long time)
    {
    }

    /** Once a frame with the keys held down: 0-9 the digits, 12 up, 13 down, 14 left, 15 right. */
    public void handleKeys(boolean[] keys)
    {
    }

    /** A soft key (-6 left, -7 right) with the label it shows. */
    public void handleCommand(int keyCode, String label)
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    /**
     * game is set by GameCanvas.setScreen; before that this throws NullPointerException.
     */
    public final int getScreenWidth()
    {
        return game.getWidth();
    }

    public final int getScreenHeight()
    {
        return game.getHeight();
    }
}
