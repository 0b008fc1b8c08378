// Stand-in for symantec.itools.awt.TreeView: a scrolling tree of TreeNodes, written for this project from its callers.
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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the nodes of expanded parents as indented rows: an expander box for nodes with children,
 * the node's image, then its text. A click on a row selects it (ItemEvent DESELECTED for the old
 * node, then SELECTED for the new one); a click on an expander box expands or collapses that node
 * and sends a SELECTED ItemEvent too (collapsing over the selected node selects the collapsed
 * node). A double-click or Enter sends an ActionEvent. Calls made by the program send no events.
 * The tree is rebuilt from other threads, so the nodes are guarded by this object's lock; events
 * are sent outside it.
 */
public class TreeView extends Panel implements ItemSelectable {
	private static final int INDENT = 18;

	private final Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);
	private TreeNode root, selected;
	private boolean scrollToSelected;
	private ItemListener itemListeners;
	private ActionListener actionListeners;

	public TreeView() {
		setLayout(null);
		add(scrollbar);
		scrollbar.addAdjustmentListener(e -> repaint());
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	// ---- building

	/** Adds a top-level node after the last one. */
	public synchronized void append(TreeNode node) {
		node.parent = null;
		if (root == null)
			root = node;
		else
			last(root).sibling = node;
		repaint();
	}

	/** Adds child as the last child of parent. */
	public synchronized void addChild(TreeNode child, TreeNode parent) {
		child.parent = parent;
		if (parent.child == null)
			parent.child = child;
		else
			last(parent.child).sibling = child;
		repaint();
	}

	/** Inserts newNode right after existing, under the same parent. */
	public synchronized void addSibling(TreeNode newNode, TreeNode existing) {
		newNode.parent = existing.parent;
		newNode.sibling = existing.sibling;
		existing.sibling = newNode;
		repaint();
	}

	private static TreeNode last(TreeNode node) {
		while (node.sibling != null)
			node = node.sibling;
		return node;
	}

	/**
	 * Replaces the whole tree: null or an empty array clears it; otherwise one node per line, in
	 * the form getTreeStructure() gives (one leading space per level).
	 */
	public synchronized void setTreeStructure(String[] lines) {
		root = selected = null;
		List<TreeNode> path = new ArrayList<>(); // path.get(d) = last node seen at depth d
		for (String line : lines == null ? new String[0] : lines) {
			String text = line.stripLeading();
			int depth = Math.min(line.length() - text.length(), path.size());
			TreeNode node = new TreeNode(text, null, null);
			if (depth == 0)
				append(node);
			else
				addChild(node, path.get(depth - 1));
			path.subList(depth, path.size()).clear();
			path.add(node);
		}
		repaint();
	}

	/** All nodes, depth first, each with one leading space per level. */
	public synchronized String[] getTreeStructure() {
		List<String> lines = new ArrayList<>();
		for (TreeNode node : nodes(root, false, new ArrayList<>()))
			lines.add(" ".repeat(node.depth()) + node.text);
		return lines.toArray(new String[0]);
	}

	/** Adds node, its following siblings and their children (only of expanded nodes if onlyShown) to out. */
	private static List<TreeNode> nodes(TreeNode node, boolean onlyShown, List<TreeNode> out) {
		for (; node != null; node = node.sibling) {
			out.add(node);
			if (node.expanded || !onlyShown)
				nodes(node.child, onlyShown, out);
		}
		return out;
	}

	private List<TreeNode> shownNodes() {
		return nodes(root, true, new ArrayList<>());
	}

	// ---- selection

	public synchronized TreeNode getRootNode() {
		return root;
	}

	public synchronized TreeNode getSelectedNode() {
		return selected;
	}

	public synchronized void setSelectedNode(TreeNode node) {
		selected = node;
		scrollToSelected = true;
		repaint();
	}

	/** Redraws the tree. AWT paints on its own thread, so the given Graphics (may be null) is not used. */
	public void redraw(Graphics g) {
		repaint();
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.remove(itemListeners, l);
	}

	/** ItemSelectable (ItemEvents need it as their source): the selected node, or null. */
	public synchronized Object[] getSelectedObjects() {
		return selected == null ? null : new Object[] { selected };
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListeners = AWTEventMulticaster.add(actionListeners, l);
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListeners = AWTEventMulticaster.add(itemListeners, l);
	}

	// ---- drawing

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
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth() - scrollbar.getWidth(), getHeight());
		synchronized (this) {
			List<TreeNode> nodes = shownNodes();
			if (scrollbar.getVisibleAmount() != visible || scrollbar.getMaximum() != Math.max(nodes.size(), visible))
				scrollbar.setValues(scrollbar.getValue(), visible, 0, Math.max(nodes.size(), visible));
			int index = nodes.indexOf(selected);
			if (scrollToSelected && index >= 0 && (index < scrollbar.getValue() || index >= scrollbar.getValue() + visible))
				scrollbar.setValue(index - visible + 1);
			scrollToSelected = false;
			int top = scrollbar.getValue();
			for (int i = top; i < nodes.size() && (i - top) * rowH < getHeight(); i++) {
				TreeNode node = nodes.get(i);
				int x = 4 + node.depth() * INDENT, y = (i - top) * rowH, mid = y + rowH / 2;
				if (node.isExpandable()) { // expander box with + or -
					g.setColor(Color.gray);
					g.drawRect(x, mid - 4, 8, 8);
					g.setColor(getForeground());
					g.drawLine(x + 2, mid, x + 6, mid);
					if (!node.expanded)
						g.drawLine(x + 4, mid - 2, x + 4, mid + 2);
				}
				x += 12;
				Image image = node.expanded ? node.expandedImage : node.collapsedImage;
				if (image != null && g.drawImage(image, x, y + 1, this))
					x += image.getWidth(this) + 4;
				int tw = fm.stringWidth(node.text);
				if (node == selected) {
					g.setColor(isEnabled() ? SystemColor.textHighlight : Color.gray);
					g.fillRect(x - 2, y, tw + 4, rowH);
				}
				g.setColor(node == selected ? SystemColor.textHighlightText : isEnabled() ? getForeground() : Color.gray);
				g.drawString(node.text, x, y + (rowH + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}

	// ---- user input

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
			requestFocus();
			TreeNode oldSelection, newSelection, toggled = null;
			synchronized (this) {
				oldSelection = newSelection = selected;
				List<TreeNode> nodes = shownNodes();
				int i = scrollbar.getValue() + e.getY() / rowHeight();
				TreeNode node = i < nodes.size() ? nodes.get(i) : null;
				int x = 4 + (node == null ? 0 : node.depth() * INDENT);
				if (node != null && node.isExpandable() && e.getX() >= x && e.getX() < x + 12) {
					toggled = node;
					node.expanded = !node.expanded;
					for (TreeNode n = selected == null ? null : selected.parent; n != null && !node.expanded; n = n.parent)
						if (n == node)
							newSelection = node; // the selection is now hidden under it
				} else if (node != null && e.getClickCount() < 2) {
					newSelection = node;
				}
				selected = newSelection;
			}
			repaint();
			if (newSelection != oldSelection) {
				if (oldSelection != null)
					fireItem(oldSelection, ItemEvent.DESELECTED);
				fireItem(newSelection, ItemEvent.SELECTED);
			} else if (toggled != null) {
				fireItem(toggled, ItemEvent.SELECTED);
			} else if (e.getClickCount() >= 2) {
				fireAction();
			}
		}
		super.processMouseEvent(e);
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER && isEnabled())
			fireAction();
		super.processKeyEvent(e);
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		scrollbar.setValue(scrollbar.getValue() + 3 * e.getWheelRotation());
		repaint();
		super.processMouseWheelEvent(e);
	}

	private void fireItem(TreeNode node, int state) {
		ItemListener l = itemListeners;
		if (l != null)
			l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, state));
	}

	private void fireAction() {
		ActionListener l = actionListeners;
		TreeNode node = getSelectedNode();
		if (l != null)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, node == null ? "" : node.text));
	}
}
