// Stand-in for symantec.itools.awt.ImagePanel: a panel showing one image, written for this project from its callers.
package symantec.itools.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.beans.PropertyVetoException;
import java.net.URL;

/**
 * Draws the image read from a URL (none when the URL is null or cannot be read). Style 1 centres
 * the image, any other style draws it at the top left. The preferred size is the image size once
 * it is known, else the current size.
 */
public class ImagePanel extends Panel {
	private static final int CENTERED = 1;

	private Image image;
	private int style;

	public ImagePanel() {
	}

	public void setImageURL(URL url) throws PropertyVetoException {
		image = url == null ? null : getToolkit().getImage(url);
		if (image != null) {
			// wait briefly so the size is known for layout (logos are small local files)
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0, 3000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		invalidate();
		repaint();
	}

	public void setStyle(int style) throws PropertyVetoException {
		this.style = style;
		repaint();
	}

	public Dimension getPreferredSize() {
		Image img = image;
		if (img != null && img.getWidth(this) > 0 && img.getHeight(this) > 0)
			return new Dimension(img.getWidth(this), img.getHeight(this));
		return getSize();
	}

	public void paint(Graphics g) {
		Image img = image;
		if (img == null)
			return;
		int x = 0, y = 0;
		if (style == CENTERED && img.getWidth(this) > 0 && img.getHeight(this) > 0) {
			x = (getWidth() - img.getWidth(this)) / 2;
			y = (getHeight() - img.getHeight(this)) / 2;
		}
		g.drawImage(img, x, y, this);
		super.paint(g);
	}
}
