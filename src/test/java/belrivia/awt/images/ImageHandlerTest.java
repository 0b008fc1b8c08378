package belrivia.awt.images;

import java.awt.Canvas;
import java.awt.MediaTracker;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * The declared image paths load for an object of a named package.
 */
public class ImageHandlerTest
{
    @Test
    public void declaredImageLoadsForAnObjectOfANamedPackage() throws Exception
    {
        // MediaTracker needs a component to track images for; the canvas is never shown.
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(ImageHandler.getImage(this, ImageHandler.PRINTSERVER_IMAGE), 0);
        // isErrorAny catches a path that failed to load; an image still pending after 5 s does not
        // count as an error.
        tracker.waitForAll(5000);
        assertFalse(tracker.isErrorAny());
    }
}
