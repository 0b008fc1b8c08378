// Stand-in for symantec.itools.awt.WrappingLabel: a word-wrapping text label written for this project from its callers.
package symantec.itools.awt;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

/**
 * Draws its text from the top, broken into lines at spaces (and at '\n') so that each line fits
 * the width. Align style 0 = left, 1 = centred, 2 = right.
 */
public class WrappingLabel extends Canvas {
	private String text = "";
	private int alignStyle;

	public WrappingLabel() {
	}

	public void setText(String text) throws PropertyVetoException {
		this.text = text == null ? "" : text;
		repaint();
	}

	public void setAlignStyle(int alignStyle) throws PropertyVetoException {
		this.alignStyle = alignStyle;
		repaint();
	}

	public void setFont(Font f) {
		super.setFont(f);
		repaint();
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		int width = getWidth();
		int y = fm.getAscent();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
					drawLine(g, fm, line.toString(), y, width);
					y += fm.getHeight();
					line.setLength(0);
				}
				if (line.length() > 0)
					line.append(' ');
				line.append(word);
			}
			drawLine(g, fm, line.toString(), y, width);
			y += fm.getHeight();
		}
	}

	private void drawLine(Graphics g, FontMetrics fm, String line, int y, int width) {
		int x = 0;
		if (alignStyle == 1)
			x = (width - fm.stringWidth(line)) / 2;
		else if (alignStyle == 2)
			x = width - fm.stringWidth(line);
		g.drawString(line, x, y);
	}
}
