/*
 * Keeps a stack of screens and drives them from one frame-loop thread that showScreen starts. Each
 * frame of about 50 ms, update moves screens through their states: closing screens are removed,
 * new ones load on a thread of their own, and showing screens start running. It then hands queued
 * presses and the held-key flags to the running screens, from the top down to the first modal one,
 * and updates every running screen. paint draws from the lowest shown screen that no opaque screen
 * above covers. Key callbacks fill the press queue under its lock and write the shared held-key
 * array that the loop reads.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas: a stack of screens, loaded off the paint thread and drawn bottom
 * up, with the soft key labels, the keys and the frame loop.
 */
public abstract class GameCanvas extends Canvas implements Runnable
{
    /**
     * This is the target length of a frame; run sleeps for whatever the frame left unused, so a
     * frame that took 30 ms sleeps 20 ms.
     */
    private static final long FRAME_MILLIS = 50L;

    public GameMidlet midlet;
    public int clearColor = 0x000000;

    /** Bottom first. */
    private final Vector screens = new Vector();
    /**
     * keyPressed adds presses here and update drains them once a frame; both hold this vector's
     * lock.
     */
    private final Vector pressedKeys = new Vector();
    /**
     * setKey writes only indices 0-9 (digits) and 12-15 (up, down, left, right), so 10 and 11 stay
     * false.
     */
    private final boolean[] keys = new boolean[16];
    /**
     * setSoftkeys and release replace this array whole; softkeyLabel reads index 0 for -6 and
     * index 1 for -7.
     */
    private String[] softkeys = new String[2];
    /**
     * Created once by showScreen; it runs this canvas's run method.
     */
    private Thread loop;

    public GameCanvas(GameMidlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public abstract void handleRoute(Dialogue route);

    public abstract void saveState();

    public abstract void restoreState();

    /*
     * Screen stack
     */

    /** Puts a screen on top of the stack; it starts loading on the next frame. */
    public final void setScreen(BaseScreen screen)
    {
        // The state is reset to NEW even for a screen that was pushed before, so the next update
        // starts a loader for it; showWanted is left as it was and decides whether it shows once
        // loaded.
        screen.game = this;
        screen.state = BaseScreen.NEW;
        screens.addElement(screen);
    }

    /**
     * Hands over after a route: every screen in the given state is closed, except the top one
     * that the route has just added.
     */
    public final void setScreen(int state)
    {
        // The loop stops one short of the top, so the screen a route has just pushed survives even
        // when it is in the given state; for example, with [menu RUNNING, room RUNNING],
        // setScreen(RUNNING) closes only the menu, and the next update removes and releases it.
        BaseScreen[] stack = stack();
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].state == state) {
                stack[i].state = BaseScreen.CLOSING;
            }
        }
    }

    /** Shows the named screen as soon as it has loaded. */
    public final void setScreenName(String name)
    {
        BaseScreen screen = findScreen(name);
        // An unknown name does nothing; a screen still NEW or LOADING is shown by its loader
        // thread, which reads showWanted when loading ends.
        if (screen != null) {
            screen.showWanted = true;
            if (screen.state == BaseScreen.LOADED) {
                screen.state = BaseScreen.SHOWING;
            }
        }
    }

    /** Hides the named screen; it stays loaded on the stack until it is shown again. */
    public final void removeScreen(String name)
    {
        BaseScreen screen = findScreen(name);
        // Only SHOWING, RUNNING and PAUSED screens are hidden; dropping back to LOADED takes them
        // out of paint and keyTakers, and setScreenName can show them again.
        if (screen != null && screen.state >= BaseScreen.SHOWING && screen.state <= BaseScreen.PAUSED) {
            screen.showWanted = false;
            screen.state = BaseScreen.LOADED;
        }
    }

    /**
     * Returns the lowest screen on the stack with that name, or null.
     */
    public final BaseScreen findScreen(String name)
    {
        BaseScreen[] stack = stack();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].name.equals(name)) {
                return stack[i];
            }
        }
        return null;
    }

    /** Each screen's name and state, bottom first. */
    public final String[][] getNavigationStack()
    {
        BaseScreen[] stack = stack();
        String[][] names = new String[stack.length][2];
        for (int i = 0; i < stack.length; i++) {
            names[i][0] = stack[i].name;
            // The state is stored as its number, for example "4" for RUNNING.
            names[i][1] = String.valueOf(stack[i].state);
        }
        return names;
    }

    private BaseScreen[] stack()
    {
        // The copy is made under the vector's lock, so callers loop over a fixed array while other
        // threads push screens.
        synchronized (screens) {
            BaseScreen[] stack = new BaseScreen[screens.size()];
            screens.copyInto(stack);
            return stack;
        }
    }

    /*
     * Soft keys
     */

    public final void setSoftkeys(String left, String right)
    {
        softkeys = new String[] { left, right };
    }

    public final void release()
    {
        softkeys = new String[2];
    }

    /** The label of soft key -6 (left) or -7 (right), or null. */
    public final String softkeyLabel(int keyCode)
    {
        if (keyCode == -6) {
            return softkeys[0];
        }
        if (keyCode == -7) {
            return softkeys[1];
        }
        return null;
    }

    /*
     * Lifecycle
     */

    /** Starts the frame loop once the canvas is on the display. */
    public final synchronized void showScreen()
    {
        // synchronized plus the null check make a second call start no second loop.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void pauseScreen()
    {
        BaseScreen[] stack = stack();
        for (int i = 0; i < stack.length; i++) {
            // Only SHOWING and RUNNING screens pause, and each one's onPause runs after its state
            // has changed; loading or hidden screens are untouched.
            if (stack[i].state == BaseScreen.SHOWING || stack[i].state == BaseScreen.RUNNING) {
                stack[i].state = BaseScreen.PAUSED;
                stack[i].onPause();
            }
        }
    }

    public final void resumeScreen()
    {
        BaseScreen[] stack = stack();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].state == BaseScreen.PAUSED) {
                // A paused screen comes back as RUNNING, not SHOWING, so it takes keys again on
                // the next frame, even if it was only SHOWING when paused.
                stack[i].state = BaseScreen.RUNNING;
                stack[i].onResume();
            }
        }
    }

    protected void showNotify()
    {
        resumeScreen();
    }

    protected void hideNotify()
    {
        pauseScreen();
    }

    public final void run()
    {
        while (true) {
            long start = System.currentTimeMillis();
            // Any Throwable from a frame is printed and the loop goes on to the next frame.
            try {
                update();
                repaint();
                serviceRepaints();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                // At least 1 ms is slept even when a frame overran; a 70 ms frame sleeps 1 ms. An
                // interrupt ends the loop.
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One frame: closed screens are released, new ones start loading, loaded ones wanted on the
     * display are shown, then the keys and the frame go to the running screens.
     */
    public void update()
    {
        // The loop works on a snapshot, so removing a closing screen from the vector does not
        // disturb it.
        BaseScreen[] stack = stack();
        for (int i = 0; i < stack.length; i++) {
            final BaseScreen screen = stack[i];
            switch (screen.state) {
                case BaseScreen.CLOSING:
                    screens.removeElement(screen);
                    screen.releaseResources();
                    break;
                case BaseScreen.NEW:
                    // The state is set to LOADING before the thread starts, so the next frame does
                    // not start a second loader.
                    screen.state = BaseScreen.LOADING;
                    new Thread() {
                        public void run() {
                            try {
                                screen.loadResources();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            // The result is written only if nothing changed the state while
                            // loading ran; a screen marked CLOSING meanwhile stays closing.
                            if (screen.state == BaseScreen.LOADING) {
                                screen.state = screen.showWanted ? BaseScreen.SHOWING : BaseScreen.LOADED;
                            }
                        }
                    }.start();
                    break;
                case BaseScreen.SHOWING:
                    // Becoming RUNNING here lets the screen take keys and its update later in this
                    // same call.
                    screen.state = BaseScreen.RUNNING;
                    break;
            }
        }

        Integer[] pressed;
        // Copying and clearing under the lock means presses that arrive while they are handled
        // wait for the next frame.
        synchronized (pressedKeys) {
            pressed = new Integer[pressedKeys.size()];
            pressedKeys.copyInto(pressed);
            pressedKeys.removeAllElements();
        }
        for (int k = 0; k < pressed.length; k++) {
            int keyCode = pressed[k].intValue();
            // Takers are worked out again for each press, so a handler that hides a screen or
            // makes one modal changes where the next press goes.
            BaseScreen[] takers = keyTakers();
            for (int i = 0; i < takers.length; i++) {
                takers[i].handleKeyEvent(keyCode, System.currentTimeMillis());
                if (keyCode == -6 || keyCode == -7) {
                    // Soft keys also reach handleCommand with their current label, which is null
                    // when none has been set.
                    takers[i].handleCommand(keyCode, softkeyLabel(keyCode));
                }
            }
        }

        BaseScreen[] takers = keyTakers();
        for (int i = 0; i < takers.length; i++) {
            takers[i].handleKeys(keys);
        }

        // A fresh snapshot includes screens that key handlers pushed; they are NEW, though, so
        // they are not updated before a later frame.
        stack = stack();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].state == BaseScreen.RUNNING) {
                stack[i].update();
            }
        }
    }

    /** The running screens from the top down to the first modal one. */
    private BaseScreen[] keyTakers()
    {
        BaseScreen[] stack = stack();
        Vector takers = new Vector();
        // Non-running screens are skipped and block nothing; the first running modal screen is
        // included and ends the search. With [room, popup (modal), hud] all running, the takers
        // are hud and popup.
        for (int i = stack.length - 1; i >= 0; i--) {
            if (stack[i].state == BaseScreen.RUNNING) {
                takers.addElement(stack[i]);
                if (stack[i].modal) {
                    break;
                }
            }
        }
        BaseScreen[] result = new BaseScreen[takers.size()];
        takers.copyInto(result);
        return result;
    }

    /** Clears to clearColor, then draws the shown screens from the lowest one that shows. */
    protected void paint(Graphics g)
    {
        g.setColor(clearColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        BaseScreen[] stack = stack();
        int bottom = stack.length;
        // Walking down, each shown screen lowers bottom, and the first opaque one stops the walk.
        // With [room opaque, popup transparent] both shown, bottom is 0; if the popup were opaque
        // it would be 1. With none shown, bottom stays at the stack's length and only the clear is
        // drawn.
        for (int i = stack.length - 1; i >= 0; i--) {
            if (stack[i].state >= BaseScreen.SHOWING && stack[i].state <= BaseScreen.PAUSED) {
                bottom = i;
                if (!stack[i].transparent) {
                    break;
                }
            }
        }
        // Drawing goes bottom up, so higher screens paint over lower ones; hidden screens inside
        // the range are skipped.
        for (int i = bottom; i < stack.length; i++) {
            if (stack[i].state >= BaseScreen.SHOWING && stack[i].state <= BaseScreen.PAUSED) {
                stack[i].render(g);
            }
        }
    }

    /*
     * Keys
     */

    protected void keyPressed(int keyCode)
    {
        // The held flag is set at once, and the press is queued for the next frame's
        // handleKeyEvent.
        setKey(keyCode, true);
        synchronized (pressedKeys) {
            pressedKeys.addElement(new Integer(keyCode));
        }
    }

    protected void keyReleased(int keyCode)
    {
        // Releases clear the held flag only; they are not queued.
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down)
    {
        // MIDP's KEY_NUM0 to KEY_NUM9 are consecutive codes, so each digit lands at its own index.
        // This branch comes first, so a digit key that also maps to a game action sets only its
        // digit flag.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            keys[keyCode - KEY_NUM0] = down;
            return;
        }
        // Other keys count only through their game action; keys with no direction action are
        // ignored.
        switch (getGameAction(keyCode)) {
            case UP:
                keys[12] = down;
                break;
            case DOWN:
                keys[13] = down;
                break;
            case LEFT:
                keys[14] = down;
                break;
            case RIGHT:
                keys[15] = down;
                break;
        }
    }
}
