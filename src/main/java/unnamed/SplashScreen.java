package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the splash images, then hands control to another room through RoomRouter.
 */
public final class SplashScreen extends BaseScreen
{
    private Image mainImage;
    private Image copyrightImage;
    private Image logoImage;
    private Image girlImage;

    private long startTime;
    private Dialogue nextScreen;

    public SplashScreen(String mainImagePath, Dialogue screenToLoad)
    {
        super("Splash");
        int[] frameMap = { 0, 250 };
        // If any image fails to load, the rest are skipped and paint falls back to the loading
        // text while mainImage is null.
        try  {
        	mainImage = Image.createImage("/" + mainImagePath);
            copyrightImage = Image.createImage("/splash_copyright.png");
            logoImage = Image.createImage("/splash_logo.png");
            girlImage = Image.createImage("/splash_girl.jpg");
        }
        catch (Exception e) {
        }

        nextScreen = screenToLoad;

        startTime = System.currentTimeMillis();
    }

    public final void onEnter()
    {
        // no items to initialize
    }

    /**
     * Dropping the references, including the pending dialogue, before gc lets the splash memory be
     * reclaimed before the next room loads.
     */
    public final void releaseImages()
    {
        mainImage = null;
        copyrightImage = null;
        logoImage = null;
		girlImage = null;
		nextScreen = null;
		System.gc();
    }

    public final void update(int keyState, long deltaTime)
    {
        byte n;
        // The routing branch depends on isTrialOver, so the dialogue passed to the constructor is
        // used only in the trial-over branch.
        if (((BadGirlGameScreen) canvas).isTrialOver()) {
            n = RoomRouter.routeRoom(nextScreen, this, canvas);
        } else {
            System.out.println("dispatch");
            n = RoomRouter.routeRoom(Dialogue.create("Bill"), null, canvas);
        }

        // A result of 1 means routing went ahead, so the canvas is released and given back to this
        // screen's listener.
        if (n == 1) {
            canvas.release();
            canvas.setListener(listener);
        }
    }

    public final void paint(Graphics g)
    {
        if (mainImage != null)
        {
            g.drawImage(mainImage, (canvas.getWidth() - mainImage.getWidth()) / 2, (canvas.getHeight() - mainImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(copyrightImage, (canvas.getWidth() - copyrightImage.getWidth()) / 2, canvas.getHeight() - copyrightImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.drawImage(girlImage, (canvas.getWidth() - girlImage.getWidth()) / 2, (canvas.getHeight() - copyrightImage.getHeight() - girlImage.getHeight()), Graphics.TOP | Graphics.LEFT);
			int tempY = (canvas.getHeight() - copyrightImage.getHeight() - girlImage.getHeight() - logoImage.getHeight());
			if (tempY < 0) {
                tempY = 0;
            }
			g.drawImage(logoImage, (canvas.getWidth() - logoImage.getWidth()) / 2, tempY, Graphics.TOP | Graphics.LEFT);
        }
        else  {
            BadGirlGameScreen.getFontRenderer().drawText(g, "Loading game...", 10, getScreenHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * After five seconds an update is forced, so the splash moves on without a key press.
     */
    public final void checkTimeout()
    {
        long delay = (System.currentTimeMillis() - startTime);
        if (delay > 5000L) {
            update(42, 0L);
        }
    }

}
