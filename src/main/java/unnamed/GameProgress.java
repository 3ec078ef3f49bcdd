/*
 * Loading screen that reads localized text and a logo, then either queues a message or jumps to
 * the main menu, depending on activation. Trial use is counted in static state: trialCount starts
 * at -1, is copied once from the game, advances through nextTick at most once a second and sets
 * timeLimitReached at maxTrials. Activation comes from a static Loader, created by init and polled
 * through updateLoader; a status of 1 pins trialCount to 9999. progress reports the load stage
 * through getLoadProgress.
 */
package unnamed;

import com.al.badgirlclub.BadGirlClubMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameProgress
    extends BaseScreen
    implements SceneListener
{
    /**
     * Starts at 0 and goes to 33, 66 and 100 as loadResources advances.
     */
    public int progress = 0;

    private Dialogue mainMenu;

    private String billText = "";
    /**
     * Vertical offset passed to the event popup when it is drawn.
     */
    private int yOffset;

    /**
     * One loader is shared by all instances; getStatus returns its status.
     */
    public static Loader loader = null;
    public static boolean timeLimitReached = false;

    /**
     * Starting at 0 makes the first nextTick call count a tick.
     */
    private static long lastTickMillis = 0L;
    public static int trialCount = -1;
    public static int maxTrials = 300;
    private Image logo;

    public GameProgress()
    {
        super( "bill" );
        yOffset = 44;
        mainMenu = new Dialogue( 2, "Main menu", String.valueOf( 1 ).getBytes(), null );
    }

    public final void loadResources()
    {
        progress = 33;

        Data data = ( ( BadGirlClubMIDlet )super.game.midlet ).data;

        try
        {
            // Only B[0] is kept, and the table is cleared right after. Any exception in this block
            // leaves billText at its previous value and logo unset, and loading still goes on to
            // the trial check.
            data.loadLanguage( "-bill" );
            billText = data.getString( "B[0]" );
            data.getString( "B[1]" );
            data.clear();

            logo = Image.createImage( "/logo_small.png" );
        }
        catch ( Exception e )
        {
        }

        progress = 66;

        // The game's stored count is copied in only on the first load; later loads keep the static
        // value that nextTick advances.
        if ( trialCount == -1 )
        {
            trialCount = ( ( BadGirlGameScreen )super.game ).trialCount;
        }

        if ( !isActivated() )
        {
            if ( trialCount >= maxTrials )
            {
                timeLimitReached = true;
            }

            // Reaching the limit, for example 300 of 300, queues the bill text with mode 6 instead
            // of mode 5.
            if ( timeLimitReached )
            {
                ( ( BadGirlGameScreen )super.game ).enqueueEvent( new Message( "", billText, 6 ) );
            }
            else
            {
                ( ( BadGirlGameScreen )super.game ).enqueueEvent( new Message( "", billText, 5 ) );
            }
        }
        else
        {
            // Activated copies skip the message and go straight to the main menu.
            RoomRouter.routeRoom( mainMenu, this, super.game );

            super.game.setScreen( this.state );
        }

        progress = 100;
    }

    public final void onResume()
    {
        // Returning to this screen moves an activated copy to the main menu; otherwise nothing
        // happens.
        if ( isActivated() )
        {
            RoomRouter.routeRoom( mainMenu, this, super.game );

            super.game.setScreen( this.state );
        }
    }

    public final void render( Graphics g )
    {
        // Popup first, then the logo at the top left, then the softkeys last, so that they end up
        // above both.
        if ( BadGirlGameScreen.eventPopup.visible )
        {
            BadGirlGameScreen.eventPopup.paintCentered( g, yOffset );
        }

        g.drawImage( logo, 0, 0, Graphics.TOP | Graphics.LEFT );

        ( ( BadGirlGameScreen )super.game ).paintSoftkeys( g );
    }

    public final void handleKeyEvent( int command, long duration )
    {
    }

    public final void releaseResources()
    {
        // Drops the text and logo, then moves the game's event queue forward before asking for
        // garbage collection.
        billText = null;
        logo = null;

        ( ( BadGirlGameScreen )super.game ).advanceEvent();

        System.gc();
    }

    public final void handleCommand( int command, String softlabel )
    {
        if ( command == -7 )
        {
            // Any failure while clearing the loader is ignored before routing to the main menu.
            clearLoader();

            RoomRouter.routeRoom( mainMenu, this, super.game );
            super.game.setScreen( this.state );
        }
        else if ( command == -6 )
        {
            // The label decides: TRAY_LEFT_KEY opens the main menu, and any other label ends the
            // MIDlet.
            if ( BadGirlGameScreen.TRAY_LEFT_KEY.equals( ( ( BadGirlGameScreen )super.game ).softkeyLabel( -6 ) ) )
            {
                RoomRouter.routeRoom( mainMenu, this, super.game );

                super.game.setScreen( this.state );
            }
            else
            {
                ( ( BadGirlClubMIDlet )super.game.midlet ).notifyDestroyed();
            }
        }
    }

    public final void handleKeys( boolean[] keys )
    {
    }

    public final int getLoadProgress()
    {
        return progress;
    }

    public static final void init( BadGirlClubMIDlet client )
    {
        // Only a call made while loader is null creates one; if the constructor throws, loader
        // stays null and a later call tries again.
        if ( loader == null )
        {
            try
            {
                loader = new Loader();
                loader.start( client );
            }
            catch ( Exception e )
            {
                System.out.println( "pasc error..." );
            }
        }
    }

    public static final void updateLoader()
    {
        if ( loader != null )
        {
            loader.tick();
        }
    }

    private boolean isActivated()
    {
        // 9999 marks an activated copy
        if ( trialCount == 9999 )
        {
            return true;
        }

        // Status 1 stores 9999 both here and in the game, so later checks return at once without
        // asking the loader.
        if ( getStatus() == 1 )
        {
            trialCount = 9999;
            ( ( BadGirlGameScreen )super.game ).setTrialCount( trialCount );

            return true;
        }

        return false;
    }

    public static final int getStatus()
    {
        // With no loader yet, the status reads as 0, which isActivated treats as not activated.
        if ( loader != null )
        {
            return loader.status;
        }

        return 0;
    }

    public final void clearLoader()
    {
        // Exceptions, including one from a null loader, are swallowed, so this may run before
        // init.
        try
        {
            loader.clear();
        }
        catch ( Exception e )
        {
        }
    }

    public static final int nextTick()
    {
        // Example: trialCount 299 becomes 300, sets timeLimitReached and returns 300; a call
        // within 1000 ms of the last tick returns -1 and changes nothing.
        if ( System.currentTimeMillis() - lastTickMillis > 1000L )
        {
            lastTickMillis = System.currentTimeMillis();
            trialCount++;

            if ( trialCount >= maxTrials )
            {
                timeLimitReached = true;
            }

            return trialCount;
        }

        return -1;
    }
}
