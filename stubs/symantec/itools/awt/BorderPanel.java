// Stand-in for symantec.itools.awt.BorderPanel: a panel with a drawn border and optional label, written for this project from its callers.
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.beans.PropertyVetoException;

/**
 * Layout from the edge inwards: padding, the border (with the label sitting on its top line),
 * then the inner padding (ipad), then the children. getInsets() covers all three so children of a
 * layout manager stay inside the border.
 * Bevel styles: 0 = lowered (a groove), 1 = raised, 2 = a line in the border colour, 3 = none.
 * Bevels are shaded from the border colour. Align style places the label: 0 left, 1 centre, 2 right.
 */
public class BorderPanel extends Panel {
	private int bevelStyle;
	private int alignStyle;
	private Color borderColor = new Color(0xC0C0C0);
	private String label;
	private int ipadTop, ipadBottom, ipadSides;
	private int padTop, padBottom, padLeft, padRight;

	public BorderPanel() {
	}

	public void setBevelStyle(int s) throws PropertyVetoException { bevelStyle = s; changed(); }
	public void setAlignStyle(int s) throws PropertyVetoException { alignStyle = s; changed(); }
	public void setBorderColor(Color c) throws PropertyVetoException { borderColor = c; changed(); }
	public void setLabel(String s) throws PropertyVetoException { label = s; changed(); }
	public void setIPadTop(int n) throws PropertyVetoException { ipadTop = n; changed(); }
	public void setIPadBottom(int n) throws PropertyVetoException { ipadBottom = n; changed(); }
	public void setIPadSides(int n) throws PropertyVetoException { ipadSides = n; changed(); }
	public void setPaddingTop(int n) throws PropertyVetoException { padTop = n; changed(); }
	public void setPaddingBottom(int n) throws PropertyVetoException { padBottom = n; changed(); }
	public void setPaddingLeft(int n) throws PropertyVetoException { padLeft = n; changed(); }
	public void setPaddingRight(int n) throws PropertyVetoException { padRight = n; changed(); }

	private void changed() {
		invalidate();
		repaint();
	}

	private int borderWidth() {
		return bevelStyle == 3 ? 0 : bevelStyle == 2 ? 1 : 2;
	}

	private boolean hasLabel() {
		return label != null && label.length() > 0;
	}

	private FontMetrics metrics() {
		Font f = getFont();
		return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
	}

	public Insets getInsets() {
		int bw = borderWidth();
		int top = hasLabel() ? Math.max(bw, metrics().getHeight()) : bw;
		return new Insets(padTop + top + ipadTop, padLeft + bw + ipadSides,
				padBottom + bw + ipadBottom, padRight + bw + ipadSides);
	}

	public void paint(Graphics g) {
		FontMetrics fm = metrics();
		int x = padLeft, y = padTop + (hasLabel() ? fm.getHeight() / 2 : 0);
		int w = getWidth() - padLeft - padRight, h = getHeight() - padBottom - y;
		Color light = borderColor.brighter(), dark = borderColor.darker();
		if (bevelStyle == 0) {
			bevel(g, x, y, w, h, dark, light);
			bevel(g, x + 1, y + 1, w - 2, h - 2, light, dark);
		} else if (bevelStyle == 1) {
			bevel(g, x, y, w, h, light, dark.darker());
			bevel(g, x + 1, y + 1, w - 2, h - 2, borderColor, dark);
		} else if (bevelStyle == 2) {
			g.setColor(borderColor);
			g.drawRect(x, y, w - 1, h - 1);
		}
		if (hasLabel()) {
			g.setFont(fm.getFont());
			int tw = fm.stringWidth(label);
			int tx = alignStyle == 1 ? x + (w - tw) / 2 : alignStyle == 2 ? x + w - tw - 8 : x + 8;
			g.setColor(getBackground());
			g.fillRect(tx - 2, padTop, tw + 4, fm.getHeight());
			g.setColor(isEnabled() ? getForeground() : Color.gray);
			g.drawString(label, tx, padTop + fm.getAscent());
		}
		super.paint(g);
	}

	/** Top and left edges in topLeft, bottom and right edges in bottomRight. */
	private static void bevel(Graphics g, int x, int y, int w, int h, Color topLeft, Color bottomRight) {
		g.setColor(topLeft);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(bottomRight);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}
}
