// Stand-in for symantec.itools.awt.TreeNode: a node of the TreeView stand-in, written for this project from its callers.
package symantec.itools.awt;

import java.awt.Image;

/**
 * A node with a text, an image for the collapsed and one for the expanded state, and links to its
 * parent, first child and next sibling. The TreeView keeps the caller's node objects.
 */
public class TreeNode {
	final String text;
	final Image collapsedImage, expandedImage;
	TreeNode parent, child, sibling;
	boolean expanded;

	public TreeNode(String text, Image collapsedImage, Image expandedImage) {
		this.text = text;
		this.collapsedImage = collapsedImage;
		this.expandedImage = expandedImage;
	}

	/** Shows the children; the tree view redraws on its next repaint. */
	public void expand() {
		expanded = true;
	}

	/** The first child, or null. */
	public TreeNode getChild() {
		return child;
	}

	/** The parent, or null for a top-level node. */
	public TreeNode getParent() {
		return parent;
	}

	public String getText() {
		return text;
	}

	/** True when the node has children. */
	public boolean isExpandable() {
		return child != null;
	}

	public boolean isExpanded() {
		return expanded;
	}

	int depth() {
		return parent == null ? 0 : parent.depth() + 1;
	}
}
