package belrivia.awt.images;

import java.awt.Image;

import belrivia.awt.ListRow;

/**
 * Gives the image that stands for a list row.
 */
public interface ImageHolder
{
    /**
     * The image is chosen from the row alone; nothing else is passed in.
     */
    Image getImage(ListRow row);
}
