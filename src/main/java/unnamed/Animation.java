/*
 * Wraps either one whole image or a sprite sheet cut into equal frames, built from a resource by
 * load or loadSheet. The mode byte, set once by the private constructor, decides the path of every
 * later call: in sheet mode position, frame and mirroring are passed on to the Sprite, while in
 * single-image mode only x and y are kept and paint draws the image there. Frame stepping wraps
 * around the frame count derived from the grid size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Represents a graphical animation in the game, which may be either a single image
 * or a frame-based sprite sheet. Supports positioning, frame navigation,
 * mirroring, and rendering through a {@link Graphics} object.
 */
public final class Animation {

    /*
     * Fields
     */
    public Image image;
    
    /**
     * Non-null only in sheet mode (mode 1).
     */
    public Sprite sprite;
    
    public int x = 0;
    public int y = 0;
    
    public int width = 0;
    public int height = 0;
    
    /**
     * These stay 1 for a single image, so getFrameCount returns 1 there.
     */
    private int columns = 1;
    private int rows = 1;
    
    public int frame = 0;
    
    /**
     * 0 means a whole image and 1 means a sprite sheet; positioning, frame, mirroring and painting
     * all branch on it.
     */
    private byte mode = 0;

    /*
     * Static instance creators
     */
    public static final Animation load(final String resourceName) {
        // Passing 0 columns and 0 rows makes the constructor choose single-image mode.
        Animation result = loadSheet(resourceName, 0, 0);
        return result;
    }

    public static final Animation loadSheet(final String resourceName, final int cols, final int rows) {
        Animation anim = null;
        
        try {
            // A leading slash is added, so the name is resolved from the root of the resources.
            // Any failure, such as a missing resource or a sheet whose size Sprite rejects, is
            // swallowed and null is returned, so callers must check for null.
            anim = new Animation(Image.createImage("/" + resourceName), cols, rows);
        } catch (Exception exc) {
        }
        
        return anim;
    }
    
    /*
     * Constructor (private)
     */
    private Animation(final Image image, final int cols, final int rows) throws Exception {
        super();

        // A zero or negative count in either dimension selects single-image mode.
        if (cols <= 0 || rows <= 0) {
            initSingle(image);
        } else {
            initSheet(image, cols, rows);
        }
    }

    private void initSingle(final Image image) {
        mode = 0;
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    private void initSheet(final Image image, final int cols, final int rows) throws Exception {
        columns = cols;
        this.rows = rows;
        // Frame size uses integer division, e.g. a 96x64 image with 3 columns and 2 rows gives
        // 32x32 frames; Sprite rejects sizes that do not divide the image exactly.
        width = image.getWidth() / cols;
        height = image.getHeight() / rows;
        
        sprite = new Sprite(image, width, height);
        mode = 1;
    }

    /*
     * Instance methods
     */
    public final void setPosition(final int newX, final int newY) {
        x = newX;
        y = newY;
        
        // A single image only keeps x and y, which paint reads.
        if (mode == 1) {
            sprite.setPosition(newX, newY);
        }
    }

    /**
     * In single-image mode the call is ignored and frame stays 0.
     */
    public final void setFrame(final int newFrame) {
        if (mode == 1) {
            sprite.setFrame(newFrame);
            frame = newFrame;
        }
    }

    public final void nextFrame() {
        advance(1);
    }

    public final void advance(final int step) {
        // Adding the frame count before the modulo keeps the result non-negative for backward
        // steps, e.g. 4 frames, frame 0, step -1 gives (0+4-1)%4 = 3.
        int newFrame = (frame + getFrameCount() + step) % getFrameCount();
        setFrame(newFrame);
    }

    public final int getFrameCount() {
        int count = columns * rows;
        return count;
    }

    public final void setMirrored(final boolean v) {
        if (mode == 1) {
            sprite.setTransform(v ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
        }
    }

    public final void paint(final Graphics graphics) {
        if (mode == 1) {
            sprite.paint(graphics);
        } else {
            // Anchor 0 is treated by MIDP as top-left.
            graphics.drawImage(image, x, y, 0);
        }
    }

    /**
     * The mode is left unchanged, so the object must not be painted or moved after this.
     */
    public final void dispose() {
        image = null;
        sprite = null;
        
        System.gc();
    }
    
	public final Sprite getSprite()
	{
		Sprite result;
		
		// Returns null in single-image mode.
		if(sprite != null)
		{	
			result = sprite;
		}
		else
		{
			result = null;
		}
		
		return result;
	}
}
