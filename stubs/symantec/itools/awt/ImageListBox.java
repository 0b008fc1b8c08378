// Stand-in for symantec.itools.awt.ImageListBox: a scrolling list of image + text rows, written for this project from its callers.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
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
import java.util.List;

/**
 * Rows are ListItems (optional image, text, enabled and selected flags). A click selects a row
 * (with multiple selections on, it toggles the row instead); disabled rows are drawn grey and
 * cannot be picked by the user. Each selection change made by the user sends an ItemEvent; a
 * double-click selects the row and sends an ActionEvent with the command "DoubleClicked" (the
 * mouse listeners also get the click, with click count 2). Changes made by calls send no event.
 * Lists may be filled from network threads, so the rows are guarded by this object's lock.
 */
public class ImageListBox extends Panel implements ItemSelectable {
	private final List<ListItem> items = new ArrayList<>();
	private final Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);
	private boolean multipleSelections;
	private ItemListener itemListeners;
	private ActionListener actionListeners;

	public ImageListBox() {
		setLayout(null);
		add(scrollbar);
		scrollbar.addAdjustmentListener(e -> repaint());
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	// ---- filling

	public void addItem(String text) throws PropertyVetoException {
		addItem(null, text, true);
	}

	public void addItem(String text, boolean enabled) throws PropertyVetoException {
		addItem(null, text, enabled);
	}

	public void addItem(Image image, String text) throws PropertyVetoException {
		addItem(image, text, true);
	}

	public void addItem(Image image, String text, boolean enabled) throws PropertyVetoException {
		synchronized (this) {
			items.add(new ListItem(image, text == null ? "" : text, enabled, null, false));
		}
		repaint();
	}

	public void delItem(int row) throws PropertyVetoException {
		synchronized (this) {
			if (row >= 0 && row < items.size())
				items.remove(row);
		}
		repaint();
	}

	public void delSelectedItems() throws PropertyVetoException {
		synchronized (this) {
			items.removeIf(item -> item.bSelected);
		}
		repaint();
	}

	/** Rows always form a single column; the project only ever asks for one. */
	public void setColumns(int columns) throws PropertyVetoException {
	}

	public void setMultipleSelections(boolean multiple) throws PropertyVetoException {
		multipleSelections = multiple;
	}

	public void setEnabled(int row, boolean enabled) throws PropertyVetoException {
		synchronized (this) {
			items.get(row).bEnabled = enabled;
		}
		repaint();
	}

	public void setTopRow(int row) throws PropertyVetoException {
		scrollbar.setValue(row);
		repaint();
	}

	// ---- selection by the program (no events)

	public void select(int row) throws PropertyVetoException {
		setSelectedIndex(row, true);
	}

	/** Adds the row to the selection; the project always passes (false, true) for the two flags. */
	public void selectMultiple(int row, boolean flag1, boolean flag2) throws PropertyVetoException {
		synchronized (this) {
			items.get(row).bSelected = true;
		}
		repaint();
	}

	public void setSelectedIndex(int row, boolean selected) throws PropertyVetoException {
		synchronized (this) {
			if (selected && !multipleSelections)
				items.forEach(item -> item.bSelected = false);
			items.get(row).bSelected = selected;
		}
		repaint();
	}

	/** Selects or deselects the first row with this text. */
	public synchronized void setSelectedItem(String text, boolean selected) throws PropertyVetoException {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).sText.equals(text)) {
				setSelectedIndex(i, selected);
				return;
			}
	}

	public void deselectAll() throws PropertyVetoException {
		synchronized (this) {
			items.forEach(item -> item.bSelected = false);
		}
		repaint();
	}

	/** Selects every enabled row. */
	public void selectAll() {
		synchronized (this) {
			items.forEach(item -> item.bSelected = item.bEnabled);
		}
		repaint();
	}

	// ---- queries

	public synchronized int countItems() {
		return items.size();
	}

	public synchronized String getText(int row) {
		return row >= 0 && row < items.size() ? items.get(row).sText : "";
	}

	public synchronized Image getImage(int row) throws PropertyVetoException {
		return row >= 0 && row < items.size() ? items.get(row).image : null;
	}

	public synchronized String[] getListItems() {
		return items.stream().map(item -> item.sText).toArray(String[]::new);
	}

	public synchronized boolean isSelected(int row) {
		return row >= 0 && row < items.size() && items.get(row).bSelected;
	}

	public synchronized int[] getSelectedIndexes() {
		int[] rows = new int[items.size()];
		int n = 0;
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).bSelected)
				rows[n++] = i;
		return java.util.Arrays.copyOf(rows, n);
	}

	/** The first selected row, or -1. */
	public synchronized int getSelectedIndex() {
		int[] rows = getSelectedIndexes();
		return rows.length > 0 ? rows[0] : -1;
	}

	/** The text of the first selected row, or null. */
	public synchronized String getSelectedItem() {
		int row = getSelectedIndex();
		return row < 0 ? null : items.get(row).sText;
	}

	public synchronized String[] getSelectedItems() {
		return items.stream().filter(item -> item.bSelected).map(item -> item.sText).toArray(String[]::new);
	}

	// ---- listeners

	public synchronized void addItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.add(itemListeners, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.remove(itemListeners, l);
	}

	/** ItemSelectable (ItemEvents need it as their source): the selected texts. */
	public Object[] getSelectedObjects() {
		return getSelectedItems();
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListeners = AWTEventMulticaster.add(actionListeners, l);
	}

	// ---- drawing and user input

	private int rowHeight() {
		return Math.max(getFontMetrics(getFont()).getHeight(), 16) + 2;
	}

	public void doLayout() {
		int w = scrollbar.getPreferredSize().width;
		scrollbar.setBounds(getWidth() - w, 0, w, getHeight());
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		int rowH = rowHeight(), visible = Math.max(1, getHeight() / rowH);
		int width = getWidth() - scrollbar.getWidth();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getBackground());
		g.fillRect(0, 0, width, getHeight());
		synchronized (this) {
			if (scrollbar.getVisibleAmount() != visible || scrollbar.getMaximum() != Math.max(items.size(), visible))
				scrollbar.setValues(scrollbar.getValue(), visible, 0, Math.max(items.size(), visible));
			int top = scrollbar.getValue();
			for (int i = top; i < items.size() && (i - top) * rowH < getHeight(); i++) {
				ListItem item = items.get(i);
				int y = (i - top) * rowH;
				if (item.bSelected) {
					g.setColor(isEnabled() ? SystemColor.textHighlight : Color.gray);
					g.fillRect(0, y, width, rowH);
				}
				int x = 2;
				if (item.image != null && g.drawImage(item.image, x, y + 1, this))
					x += item.image.getWidth(this) + 4;
				g.setColor(!isEnabled() || !item.bEnabled ? Color.gray
						: item.bSelected ? SystemColor.textHighlightText : getForeground());
				g.drawString(item.sText, x, y + (rowH + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
			requestFocus();
			ItemEvent change = null;
			boolean doubleClick = false;
			synchronized (this) {
				int row = scrollbar.getValue() + e.getY() / rowHeight();
				if (row < items.size() && items.get(row).bEnabled) {
					ListItem item = items.get(row);
					doubleClick = e.getClickCount() >= 2;
					// a double-click leaves its row selected, whatever the first click did
					boolean select = doubleClick || !multipleSelections || !item.bSelected;
					boolean othersDropped = false;
					for (ListItem other : items)
						if (!multipleSelections && other != item && other.bSelected) {
							other.bSelected = false;
							othersDropped = true;
						}
					if (item.bSelected != select || othersDropped)
						change = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, row,
								select ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
					item.bSelected = select;
				}
			}
			repaint();
			ItemListener il = itemListeners;
			if (change != null && il != null)
				il.itemStateChanged(change);
			ActionListener al = actionListeners;
			if (doubleClick && al != null)
				al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DoubleClicked"));
		}
		super.processMouseEvent(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		scrollbar.setValue(scrollbar.getValue() + 3 * e.getWheelRotation());
		repaint();
		super.processMouseWheelEvent(e);
	}
}
