package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen
{
    private Image mainImage;
    private Image copyrightImage;
    private Image logoImage;
    private Image girlImage;

    private long startTime;
    /**
     * The screen to route to after the splash when isTrialOver reports true; it is released
     * together with the images.
     */
    private Dialogue nextScreen;

    public SplashScreen(String mainImagePath, Dialogue screenToLoad)
    {
        super("Splash");
        // If any image fails to load, the rest are skipped and mainImage is dropped, so paint
        // falls back to the loading text.
        try  {
        	mainImage = Image.createImage("/" + mainImagePath);
            copyrightImage = Image.createImage("/splash_copyright.png");
            logoImage = Image.createImage("/splash_logo.png");
            girlImage = Image.createImage("/splash_girl.jpg");
        }
        catch (Exception e) {
            mainImage = null;
        }

        nextScreen = screenToLoad;

        startTime = System.currentTimeMillis();
    }

    public final void loadResources()
    {
        // no items to initialize
    }

    public final void releaseResources()
    {
        mainImage = null;
        copyrightImage = null;
        logoImage = null;
		girlImage = null;
		nextScreen = null;
		System.gc();
    }

    /**
     * The key state and time are not read, so update can call this with fixed values to act like a
     * key press. When isTrialOver is false, routing goes to a newly created dialogue with no
     * source screen instead of nextScreen.
     */
    public final void handleKeyEvent(int keyState, long deltaTime)
    {
        byte n;
        if (((BadGirlGameScreen) game).isTrialOver()) {
            n = RoomRouter.routeRoom(nextScreen, this, game);
        } else {
            System.out.println("dispatch");
            n = RoomRouter.routeRoom(Dialogue.create("Bill"), null, game);
        }

        // A result of 1 means routing went ahead, so the soft keys are cleared and this screen
        // hands over to the one the route added.
        if (n == 1) {
            game.release();
            game.setScreen(state);
        }
    }

    public final void render(Graphics g)
    {
        if (mainImage != null)
        {
            g.drawImage(mainImage, (game.getWidth() - mainImage.getWidth()) / 2, (game.getHeight() - mainImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(copyrightImage, (game.getWidth() - copyrightImage.getWidth()) / 2, game.getHeight() - copyrightImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.drawImage(girlImage, (game.getWidth() - girlImage.getWidth()) / 2, (game.getHeight() - copyrightImage.getHeight() - girlImage.getHeight()), Graphics.TOP | Graphics.LEFT);
			int tempY = (game.getHeight() - copyrightImage.getHeight() - girlImage.getHeight() - logoImage.getHeight());
			if (tempY < 0) {
                tempY = 0;
            }
			g.drawImage(logoImage, (game.getWidth() - logoImage.getWidth()) / 2, tempY, Graphics.TOP | Graphics.LEFT);
        }
        else  {
            BadGirlGameScreen.getSharedFont().drawText(g, "Loading game...", 10, getScreenHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void update()
    {
        long delay = (System.currentTimeMillis() - startTime);
        // Once 5000 ms have passed, each update triggers the routing step.
        if (delay > 5000L) {
            handleKeyEvent(42, 0L);
        }
    }

}
