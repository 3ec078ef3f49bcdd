/*
 * Loads images from resource paths through a static helper that cannot be instantiated.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private ImageLoader() {
    }

    public static final Image loadImage(String resource) throws IOException {
        return Image.createImage(resource);
    }
}
