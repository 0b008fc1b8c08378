package symantec.itools.awt;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Image;
import java.io.Serializable;
import java.net.URL;

/**
 * ListItem class. Objects of this class make up items in the list
 * 
 */
class ListItem implements Serializable {

	public ListItem(Image image, String sText, boolean bEnabled, FontMetrics fm, boolean bCellBorder) {
		this.image = image;
		this.sText = sText;
		this.bEnabled = bEnabled;
		bSelected = false;
		// New items start dirty so they are drawn on first paint.
		bDirty = true;
		color = null;
		this.bCellBorder = bCellBorder;
		cellBorderColor = Color.black;
		// Width is computed immediately. A null FontMetrics gives 0 until updateWidth is called
		// again.
		updateWidth(fm);
	}

	public ListItem(Image image, URL url, String sText, boolean bEnabled, FontMetrics fm, boolean bCellBorder) {
		this(image, sText, bEnabled, fm, bCellBorder);
		this.url = url;
	}

	/**
	 * Updates the line width of the item.
	 * @param   fm  FontMetrics to be used to calculate the line width.
	 */
	public void updateWidth(FontMetrics fm) {
		if (fm != null) {
			lineWidth = fm.stringWidth(sText);
		} else {
			lineWidth = 0;
		}
		
	}

	public String toString() {
		String s = "ListItem " + sText;
		if (image != null) {
			s += " [Image]";
		}
		// Compares by reference, so the null color set by the constructor also shows [Colored].
		if (color != Color.black) {
			s += " [Colored]";
		}
		if (bEnabled) {
			s += " [Enabled]";
		} else {
			s += " [Disabled]";
		}
		if (bSelected) {
			s += " [Selected]";
		} else {
			s += " [Not Selected]";
		}
		if (bDirty) {
			s += " [Dirty]";
		}
		return s;
    }
    
	URL   url;  
	/**
	 * Transient: after deserialization image is null and bDirty is false, so callers must restore
	 * or redraw.
	 */
	transient Image image;  
	String sText;    	// The item's string
	boolean bEnabled;  	// Enabled or Disabled?
	boolean bSelected; 	// Selected or not?
	transient boolean bDirty;   	// Dirty or not
	Color color;    	// Item color
	int lineWidth; 		// Width of the item's text
	boolean bCellBorder; // are we drawing borders around each cell??
	Color cellBorderColor;	// color of the cell border, if any
	
	boolean bEdited  = false; // Is the item edited yet
}
