// Stand-in for symantec.itools.awt.MultiList: a small AWT table written for this project from its callers.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table with a heading row and cells of text and/or image. Column widths come as pixel counts
 * in text; alignments are "Left", "Center" or "Right"; there may be fewer headings than columns.
 * An add*Cell call whose row equals getNumberOfRows() appends a row, otherwise it overwrites the
 * cell. A click selects a row and sends an ItemEvent; a double-click also sends an ActionEvent.
 * Mouse listeners get the clicks as usual. Rows are changed from network threads, so they are
 * guarded by this object's lock (callers also synchronise on the list to search and update).
 */
public class MultiList extends Panel implements ItemSelectable {
	private static final class Cell {
		final String text;
		final Image image;

		Cell(String text, Image image) {
			this.text = text == null ? "" : text;
			this.image = image;
		}
	}

	private final List<Cell[]> rows = new ArrayList<>();
	private final Scrollbar vertical = new Scrollbar(Scrollbar.VERTICAL);
	private final Scrollbar horizontal = new Scrollbar(Scrollbar.HORIZONTAL);
	private int[] widths = new int[0];
	private String[] alignments = new String[0];
	private String[] headings = new String[0];
	private Font cellFont;
	private Color headingBg;
	private int selected = -1;
	private ItemListener itemListeners;
	private ActionListener actionListeners;
	private Image buffer;

	public MultiList() {
		setLayout(null);
		add(vertical);
		add(horizontal);
		vertical.addAdjustmentListener(e -> repaint());
		horizontal.addAdjustmentListener(e -> repaint());
		horizontal.setUnitIncrement(20);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	// ---- configuration

	public void setColumnSizes(String[] sizes) throws PropertyVetoException {
		widths = Arrays.stream(sizes).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
		invalidate();
		repaint();
	}

	public void setColumnAlignments(String[] alignments) throws PropertyVetoException {
		this.alignments = alignments.clone();
		repaint();
	}

	public void setHeadings(String[] headings) throws PropertyVetoException {
		this.headings = headings.clone();
		repaint();
	}

	public void setCellFont(Font font) throws PropertyVetoException {
		cellFont = font;
		repaint();
	}

	public void setHeadingBg(Color color) throws PropertyVetoException {
		headingBg = color;
		repaint();
	}

	// ---- rows

	public void addCell(int row, int col, String text, Image image) {
		synchronized (this) {
			while (rows.size() <= row)
				rows.add(new Cell[0]);
			Cell[] cells = rows.get(row);
			if (cells.length <= col)
				rows.set(row, cells = Arrays.copyOf(cells, col + 1));
			cells[col] = new Cell(text, image);
		}
		repaint();
	}

	public void addTextCell(int row, int col, String text) {
		addCell(row, col, text, null);
	}

	public void addImageCell(int row, int col, Image image) {
		addCell(row, col, null, image);
	}

	public void removeRow(int row) {
		synchronized (this) {
			rows.remove(row);
			if (selected == row)
				selected = -1;
			else if (selected > row)
				selected--;
		}
		repaint();
	}

	public void clear() {
		synchronized (this) {
			rows.clear();
			selected = -1;
		}
		repaint();
	}

	public synchronized int getNumberOfRows() {
		return rows.size();
	}

	/** The cell's text; "" for a missing cell or an image-only cell. */
	public synchronized String getCellText(int row, int col) {
		if (row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).length || rows.get(row)[col] == null)
			return "";
		return rows.get(row)[col].text;
	}

	/** The selected row, or -1 when none. */
	public synchronized int getSelectedRow() {
		return selected;
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.add(itemListeners, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.remove(itemListeners, l);
	}

	/** ItemSelectable (ItemEvents need it as their source): the selected row number, or null. */
	public synchronized Object[] getSelectedObjects() {
		return selected < 0 ? null : new Object[] { selected };
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListeners = AWTEventMulticaster.add(actionListeners, l);
	}

	// ---- layout and drawing

	private int columnWidth(int col) {
		return col < widths.length ? widths[col] : 100;
	}

	private int totalWidth() {
		int columns = Math.max(widths.length, headings.length), total = 0;
		for (int c = 0; c < columns; c++)
			total += columnWidth(c);
		return total;
	}

	private Font cellFont() {
		return cellFont != null ? cellFont : getFont();
	}

	private int headingHeight() {
		return getFontMetrics(getFont()).getHeight() + 6;
	}

	private int rowHeight() {
		return Math.max(getFontMetrics(cellFont()).getHeight(), 16) + 2;
	}

	public void doLayout() {
		int sb = vertical.getPreferredSize().width;
		boolean wide = totalWidth() > getWidth() - sb;
		horizontal.setVisible(wide);
		vertical.setBounds(getWidth() - sb, 0, sb, getHeight() - (wide ? sb : 0));
		horizontal.setBounds(0, getHeight() - sb, getWidth() - sb, sb);
	}

	public void update(Graphics g) {
		paint(g);
	}

	/** Drawn off screen first, so the frequent updates from the network do not flicker. */
	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h)
			buffer = createImage(w, h);
		Graphics bg = buffer.getGraphics();
		draw(bg, w - vertical.getWidth(), horizontal.isVisible() ? h - horizontal.getHeight() : h);
		bg.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	private void draw(Graphics g, int w, int h) {
		int headH = headingHeight(), rowH = rowHeight();
		int visible = Math.max(1, (h - headH) / rowH);
		int span = Math.max(totalWidth(), w);
		if (horizontal.getVisibleAmount() != w || horizontal.getMaximum() != span)
			horizontal.setValues(horizontal.getValue(), w, 0, span);
		int left = -horizontal.getValue();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		// heading row
		g.setFont(getFont());
		Color hbg = headingBg != null ? headingBg : SystemColor.control;
		int x = left;
		for (int c = 0; c < Math.max(widths.length, headings.length); c++) {
			g.setColor(hbg);
			g.fill3DRect(x, 0, columnWidth(c), headH, true);
			if (c < headings.length)
				drawText(g, headings[c], null, c, x, 0, headH, getForeground());
			x += columnWidth(c);
		}
		// rows
		g.setFont(cellFont());
		synchronized (this) {
			int max = Math.max(rows.size(), visible);
			if (vertical.getVisibleAmount() != visible || vertical.getMaximum() != max)
				vertical.setValues(vertical.getValue(), visible, 0, max);
			int top = vertical.getValue();
			for (int r = top; r < rows.size() && (r - top) * rowH < h - headH; r++) {
				int y = headH + (r - top) * rowH;
				Color fg = getForeground();
				if (r == selected) {
					g.setColor(SystemColor.textHighlight);
					g.fillRect(0, y, w, rowH);
					fg = SystemColor.textHighlightText;
				}
				x = left;
				Cell[] cells = rows.get(r);
				for (int c = 0; c < cells.length; c++) {
					if (cells[c] != null)
						drawText(g, cells[c].text, cells[c].image, c, x, y, rowH, fg);
					x += columnWidth(c);
				}
			}
		}
	}

	/** Draws an optional image followed by text, aligned and clipped to column col. */
	private void drawText(Graphics g, String text, Image image, int col, int x, int y, int height, Color fg) {
		int width = columnWidth(col);
		Graphics cg = g.create(x, y, width, height);
		FontMetrics fm = cg.getFontMetrics();
		int imageW = image != null && image.getWidth(this) > 0 ? image.getWidth(this) + 2 : 0;
		int contentW = imageW + fm.stringWidth(text);
		String align = col < alignments.length && alignments[col] != null ? alignments[col] : "Left";
		int cx = align.equalsIgnoreCase("Right") ? width - contentW - 3
				: align.equalsIgnoreCase("Center") ? (width - contentW) / 2 : 3;
		if (image != null)
			cg.drawImage(image, cx, (height - image.getHeight(this)) / 2, this);
		cg.setColor(fg);
		cg.drawString(text, cx + imageW, (height + fm.getAscent() - fm.getDescent()) / 2);
		cg.dispose();
	}

	// ---- user input

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() && e.getY() >= headingHeight()) {
			ItemEvent change = null;
			synchronized (this) {
				int row = vertical.getValue() + (e.getY() - headingHeight()) / rowHeight();
				if (row < rows.size() && row != selected) {
					selected = row;
					change = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, row, ItemEvent.SELECTED);
				}
			}
			repaint();
			ItemListener il = itemListeners;
			if (change != null && il != null)
				il.itemStateChanged(change);
			ActionListener al = actionListeners;
			if (e.getClickCount() >= 2 && al != null && getSelectedRow() >= 0)
				al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DoubleClicked"));
		}
		super.processMouseEvent(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		vertical.setValue(vertical.getValue() + 3 * e.getWheelRotation());
		repaint();
		super.processMouseWheelEvent(e);
	}
}
