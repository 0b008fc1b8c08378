// Stand-in for symantec.itools.awt.InvisibleButton: an undrawn clickable area written for this project from its callers.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Draws nothing of its own and sends an ActionEvent (source = this) when clicked. The vetoable
 * listener methods are not final: InvisibleHTMLLink overrides them.
 */
public class InvisibleButton extends Canvas {
	private ActionListener actionListeners;
	private final VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

	public InvisibleButton() {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListeners = AWTEventMulticaster.add(actionListeners, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		actionListeners = AWTEventMulticaster.remove(actionListeners, l);
	}

	public synchronized void addVetoableChangeListener(VetoableChangeListener l) {
		vetoSupport.addVetoableChangeListener(l);
	}

	public synchronized void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoSupport.removeVetoableChangeListener(l);
	}

	public void paint(Graphics g) {
		// invisible: nothing to draw
	}

	protected void processMouseEvent(MouseEvent e) {
		ActionListener l = actionListeners;
		if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled() && l != null)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		super.processMouseEvent(e);
	}
}
