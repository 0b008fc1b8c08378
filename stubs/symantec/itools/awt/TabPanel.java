// Stand-in for symantec.itools.awt.TabPanel: a tabbed panel written for this project from its callers.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

/**
 * Each component added with add(Component) is one tab page; tab i shows label i (labels beyond
 * the pages are not drawn). Only the current page is visible; a click on a tab makes it current.
 * The current index may be set before the pages are added. Removing a page (removeTabPanel or
 * remove(Component)) drops its label too. Pages are laid out in the area left by a 12 pixel side
 * margin, 16 pixels on the side away from the tabs and a 28 pixel tab strip.
 */
public class TabPanel extends Panel {
	private static final int SIDE = 12, FAR_SIDE = 16, STRIP = 28;

	private String[] labels = new String[0];
	private boolean tabsOnBottom;
	private int current;

	public TabPanel() {
		setLayout(null);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setPanelLabels(String[] labels) throws PropertyVetoException {
		this.labels = labels == null ? new String[0] : labels.clone();
		repaint();
	}

	public void setTabsOnBottom(boolean onBottom) throws PropertyVetoException {
		tabsOnBottom = onBottom;
		invalidate();
		validate();
		repaint();
	}

	public void setCurrentPanelNdx(int index) throws PropertyVetoException {
		current = Math.max(0, index);
		showCurrent();
	}

	public void removeTabPanel(int index) {
		remove(index);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		showCurrent();
	}

	/** remove(Component) also ends up here. */
	public void remove(int index) {
		super.remove(index);
		if (index < labels.length) {
			String[] rest = new String[labels.length - 1];
			System.arraycopy(labels, 0, rest, 0, index);
			System.arraycopy(labels, index + 1, rest, index, rest.length - index);
			labels = rest;
		}
		if (index < current)
			current--;
		showCurrent();
	}

	/** The current index, clamped to the pages present (-1 when there are none). */
	private int shown() {
		return Math.min(current, getComponentCount() - 1);
	}

	private void showCurrent() {
		Component[] pages = getComponents();
		for (int i = 0; i < pages.length; i++)
			pages[i].setVisible(i == shown());
		invalidate();
		validate();
		repaint();
	}

	public void doLayout() {
		int top = tabsOnBottom ? FAR_SIDE : STRIP;
		for (Component page : getComponents())
			page.setBounds(SIDE, top, getWidth() - 2 * SIDE, getHeight() - FAR_SIDE - STRIP);
	}

	private Rectangle tabBounds(int i, FontMetrics fm) {
		int x = SIDE - 4;
		for (int j = 0; j < i; j++)
			x += fm.stringWidth(label(j)) + 20;
		int y = tabsOnBottom ? getHeight() - STRIP + 2 : 2;
		return new Rectangle(x, y, fm.stringWidth(label(i)) + 20, STRIP - 6);
	}

	private String label(int i) {
		return i < labels.length && labels[i] != null ? labels[i] : "";
	}

	public void paint(Graphics g) {
		Font font = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = getFontMetrics(font);
		Color bg = getBackground() != null ? getBackground() : Color.lightGray;
		g.setColor(bg);
		int top = (tabsOnBottom ? FAR_SIDE : STRIP) - 6;
		g.draw3DRect(SIDE - 6, top, getWidth() - 2 * SIDE + 11, getHeight() - FAR_SIDE - STRIP + 11, true);
		for (int i = 0; i < getComponentCount(); i++) {
			Rectangle r = tabBounds(i, fm);
			boolean sel = i == shown();
			g.setColor(sel ? bg.brighter() : bg);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(bg);
			g.draw3DRect(r.x, r.y, r.width, r.height, true);
			g.setColor(getForeground());
			g.setFont(sel ? font.deriveFont(Font.BOLD) : font);
			g.drawString(label(i), r.x + 10, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
		}
		super.paint(g);
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
			FontMetrics fm = getFontMetrics(getFont());
			for (int i = 0; i < getComponentCount(); i++)
				if (tabBounds(i, fm).contains(e.getPoint()))
					current = i;
			showCurrent();
		}
		super.processMouseEvent(e);
	}
}
