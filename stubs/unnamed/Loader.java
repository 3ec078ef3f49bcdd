package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the client of the operator's purchase server, which cannot be reached here. It
 * answers unpaid: status stays 0 (1 would mean bought). Nothing in the game sets it; only a
 * test's own code may.
 */
public final class Loader
{
    /** 1 once the purchase server reports the game bought. */
    public int status = 0;

    /** Would open the connection to the purchase server for this MIDlet. */
    public void start( MIDlet midlet )
    {
    }

    /** Would poll the purchase server; the stand-in has no answer but unpaid. */
    public void tick()
    {
    }

    /** Would ask the purchase server again; the stand-in's answer stays unpaid. */
    public void clear()
    {
    }
}
