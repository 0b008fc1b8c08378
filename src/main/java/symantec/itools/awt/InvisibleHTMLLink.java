/*
 * Turns the inherited invisible button into a hyperlink: a click asks the enclosing applet's
 * context to show url, in the named frame if one is set, and hovering puts the URL on the status
 * line. URL and Frame are constrained properties, so vetoable listeners are asked before a field
 * changes and property listeners are told afterwards. addNotify attaches the handlers and finds
 * the AppletContext by walking up the parents, and removeNotify detaches the handlers. With no
 * Applet ancestor the context stays null, and clicks and hovers do nothing.
 */
package symantec.itools.awt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.net.URL;

import symantec.itools.beans.PropertyChangeSupport;
import symantec.itools.beans.VetoableChangeSupport;
import symantec.itools.util.GeneralUtils;

public class InvisibleHTMLLink extends InvisibleButton {

	protected URL          url;
	protected transient AppletContext context;
	protected String       frame;

	public InvisibleHTMLLink()
	{
		frame = null;
		url = null;
		context = null;
	}
	/**
	 * A PropertyVetoException from the veto step leaves url unchanged, and nothing happens when
	 * GeneralUtils.objectsEqual reports the old and new values equal.
	 */
	public void setURL(URL u) throws PropertyVetoException
	{
		if (GeneralUtils.objectsEqual(url,u) == false)
		{
			java.net.URL oldValue = url;

			vetos.fireVetoableChange("URL",oldValue,u);

			url = u;
			// The applet context found by addNotify is kept, so clicks open the new URL.
			changes.firePropertyChange("URL",oldValue,u);
		}
	}
	public URL getURL()
	{
		return url;
	}
	/**
	 * Unlike setURL, both events fire even when f equals the current frame.
	 */
	public void setFrame(String f) throws PropertyVetoException
	{
		String oldValue = frame;

		vetos.fireVetoableChange("Frame",oldValue,f);

		frame = f;

		changes.firePropertyChange("Frame",oldValue,f);
	}
	public String getFrame()
	{
		return frame;
	}
	public synchronized void addNotify()
	{
		super.addNotify();

		// The null checks keep repeated addNotify calls from registering the handlers twice.
		if (action == null)
		{
			action = new Action();

			addActionListener(action);
		}
		if (mouse == null)
		{
			mouse = new Mouse(this);

			addMouseListener(mouse);
		}
		
		Applet a = null;
		Container p = getParent();
		
		while (p != null)
		{
			if (p instanceof Applet)
			{
				a = (Applet)p;
				break;
			}
			p = p.getParent();
		}
		
		// The context is replaced only when an applet is found; otherwise any earlier context is
		// kept.
		if (a != null)
		   	setAppletContext(a.getAppletContext());

	}
	/**
	 * Nulls the handlers so the next addNotify creates fresh ones; the applet context is not
	 * cleared.
	 */
	public synchronized void removeNotify()
	{
		if (action != null)
		{
			removeActionListener(action);
			action = null;
		}
		if (mouse != null)
		{
			removeMouseListener(mouse);
			mouse = null;
		}
		super.removeNotify();
	}
	/**
	 * Listeners go to both the superclass and this class's own support object, which is the one
	 * that fires URL and Frame changes.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(listener);
		changes.addPropertyChangeListener(listener);
	}
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(listener);
		changes.removePropertyChangeListener(listener);
	}
	public synchronized void addVetoableChangeListener(VetoableChangeListener listener)
	{
		super.addVetoableChangeListener(listener);
		vetos.addVetoableChangeListener(listener);
	}
	public synchronized void removeVetoableChangeListener(VetoableChangeListener listener)
	{
		super.removeVetoableChangeListener(listener);
		vetos.removeVetoableChangeListener(listener);
	}
	protected void setAppletContext(AppletContext c)
	{
		context = c;
	}

	private VetoableChangeSupport vetos = new VetoableChangeSupport(this);
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private Action action;
	private Mouse mouse;

	class Action extends Object implements ActionListener, Serializable
	{
		public void actionPerformed(ActionEvent e)
		{
			if (context != null && url != null)
			{
				// A null or empty frame shows the page through the single-argument showDocument.
				if (frame == null || frame.length() == 0)
				{
					context.showDocument(url);
				}
				else
				{
					context.showDocument(url,frame);
				}
			}
		}
	}
	static class Mouse extends MouseAdapter
	{
		private InvisibleHTMLLink owner;
		Mouse(InvisibleHTMLLink o)
		{
			owner = o;
			statusChanged = false;
		}

		public void mouseEntered(MouseEvent e)
		{
			if (owner.context != null && owner.url != null)
			{
				statusChanged = true;
				owner.context.showStatus(owner.url.toString());
			}
		}
		public void mouseExited(MouseEvent e)
		{
			// The status line is cleared only when this handler set it on entry, so leaving while
			// no URL is set does not blank other text.
			if (owner.context != null && statusChanged == true)
			{
				statusChanged = false;
				owner.context.showStatus("");
			}
		}
		boolean statusChanged;
	}
}
