/*
 * Connects the platform MIDlet lifecycle to the game. It supplies the game's screen and data
 * objects, and routes pause, start, destroy and exit through the shared screen. The paused flag
 * decides whether startApp resumes a suspended screen or performs the first full start.
 */
package com.al.badgirlclub;

import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BadGirlGameScreen;
import unnamed.Data;
import unnamed.GameMidlet;
import unnamed.GameCanvas;
import unnamed.Lifecycle;

public class BadGirlClubMIDlet extends GameMidlet
{
	/**
	 * Set only by pauseApp and cleared only by startApp, so a second pause is ignored and a start
	 * after a pause resumes instead of starting again.
	 */
	private boolean paused = false;



	/*************************************************************************
	 * Platform specific objects & properties
	 *************************************************************************/

	public final GameCanvas createScreen()
	{
	    return new BadGirlGameScreen(this);
	}

	public final Data createData()
	{
	    return new Data(1);
	}



	/*************************************************************************
	 * Platform specific lifecycle
	 *************************************************************************/

	public final void pauseApp()
	{
		synchronized (this)  {
			if (!paused) {
			    paused = true;
				screen.pauseScreen();
				// Screen state is saved after the screen is paused and before settings are
				// flushed, so that the resume path of startApp has a state to restore.
				screen.saveState();
				((BadGirlGameScreen) screen).flushSettings();
			}
		}
	}

	public final void startApp() throws MIDletStateChangeException
	{
        Lifecycle.register(this);
	    if (paused) {
	        paused = false;
	        screen.restoreState();
	        screen.resumeScreen();
	    } else {
	        super.startApp();
	    }
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
	    Lifecycle.unregister();
	    super.destroyApp(unconditional);
	}

    public final void exitApp()
    {
        try  {
            // Any failure while destroying is ignored so that notifyDestroyed is still reached.
            destroyApp(false);
        }
        catch (Exception ex)  {
        }
        notifyDestroyed();
    }
}
