package belrivia.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;

public class AboutDialog extends Dialog {

	/**
	 * Supplies the owner window passed to the Dialog constructor and the optional logo URL read at
	 * the end of construction.
	 */
	private WindowSettings winSettings;

	// used for addNotify check
	boolean fComponentsAdjusted = false;

	// User interface components to be constructed
	ImagePanel logoPanel = null;
	BorderPanel mainPanel;
	BorderPanel innerPanel;
	Label programLabel;
	Label copyrightLabel;
	Label versionLabel;
	Button okButton;

	/**
	 * winSettings must be non-null because its parent field is read before anything else; program
	 * and version are inserted verbatim, so a null shows as the text "null".
	 */
	public AboutDialog(WindowSettings winSettings, boolean modal, String program, String version) {
		super(winSettings.parent, modal);
		this.winSettings = winSettings;
		//{{INIT_CONTROLS
		setLayout(null);
		// Runs through the overridden setVisible, but with false it skips centring and never calls
		// getParent.
		setVisible(false);
		setSize(300,146);
		logoPanel = new ImagePanel();
		// This URL is replaced by winSettings.logoURL, or the panel is hidden, once listeners are
		// registered; exceptions are swallowed so construction always continues.
		try { logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/awt/images/mplxlogo.gif")); } catch (MalformedURLException ex) {} catch (PropertyVetoException ex) {}
		try { logoPanel.setStyle(1); } catch (PropertyVetoException ex) {}
		logoPanel.setLayout(null);
		// logoPanel is added before mainPanel, so in AWT stacking order it sits above mainPanel,
		// whose bounds cover the whole dialog and the logo strip.
		logoPanel.setBounds(41,0,250,34);
		logoPanel.setBackground(new Color(12632256));
		add(logoPanel);
		mainPanel = new BorderPanel();
		try { mainPanel.setBevelStyle(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingTop(15); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		mainPanel.setLayout(null);
		// innerPanel and okButton are added to mainPanel, so their bounds are relative to
		// mainPanel's corner, not the dialog's.
		mainPanel.setBounds(0,0,300,146);
		mainPanel.setBackground(new Color(12632256));
		add(mainPanel);
		innerPanel = new BorderPanel();
		try { innerPanel.setBevelStyle(0); } catch (PropertyVetoException ex) {}
		try { innerPanel.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { innerPanel.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { innerPanel.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { innerPanel.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { innerPanel.setPaddingTop(0); } catch (PropertyVetoException ex) {}
		try { innerPanel.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { innerPanel.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		try { innerPanel.setAlignStyle(0); } catch (PropertyVetoException ex) {}
		innerPanel.setLayout(null);
		innerPanel.setBounds(6,20,285,76);
		innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		mainPanel.add(innerPanel);
		// The placeholder texts on these three labels are overwritten below with the real program
		// name, version and year.
		programLabel = new Label("Program Name",Label.CENTER);
		programLabel.setBounds(35,6,204,16);
		innerPanel.add(programLabel);
		versionLabel = new Label("Version: X.X",Label.CENTER);
		versionLabel.setBounds(35,30,204,16);
		innerPanel.add(versionLabel);
		copyrightLabel = new Label("Copyright XXXX. All rights reserved",Label.CENTER);
		copyrightLabel.setBounds(35,54,204,16);
		innerPanel.add(copyrightLabel);
		okButton = new Button();
		okButton.setLabel("OK");
		okButton.setBounds(103,102,80,22);
		mainPanel.add(okButton);
		setTitle("About");
		//}}

		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		// One key handler serves both the button and the dialog, so Enter closes the box wherever
		// focus is.
		SymKey aSymKey = new SymKey(this);
		okButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		//}}
		
		try { if (this.winSettings.logoURL != null) { logoPanel.setImageURL(this.winSettings.logoURL); } else { logoPanel.setVisible(false); } }
			catch (PropertyVetoException pve) { }
		// Generate text
		setTitle("About " + program);
		versionLabel.setText("Version: " + version);
		programLabel.setText(program);
		// Date.getYear counts from 1900, so adding 1900 gives the full year of the current clock.
		String year = Integer.toString(1900 + (new Date()).getYear());
		copyrightLabel.setText("Copyright " + year + ". All rights reserved.");			
		// Set colors
		logoPanel.setBackground(SystemColor.menu);
		// SystemColor.menu replaces the fixed colour set above, so these parts follow the
		// desktop's menu colour; innerPanel and okButton keep their own.
		mainPanel.setBackground(SystemColor.menu);
		versionLabel.setBackground(SystemColor.menu);
		copyrightLabel.setBackground(SystemColor.menu);
		programLabel.setBackground(SystemColor.menu);
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * When shown, the dialog is centered over its parent.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		// For a parent at (100,50) sized 800x600 and a 300x146 box, the location becomes
		// (350,277); a parent smaller than the box gives a location above or left of it.
		if ( b ) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	/**
	 * The size is read before super.addNotify because insets are only known once the peer exists;
	 * the window is then grown by them. With insets left 4, top 23, right 4, bottom 4, 300x146
	 * becomes 308x173 and logoPanel moves from (41,0) to (45,23).
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// addNotify runs again when a disposed dialog is shown anew; the flag stops the insets
		// being added a second time.
		if ( fComponentsAdjusted )
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		// Only direct children move; components inside mainPanel keep coordinates relative to that
		// panel.
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
			{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
			}
		fComponentsAdjusted = true;
	}

static class SymWindow extends WindowAdapter {
	private AboutDialog adaptee;

	SymWindow(AboutDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		if (object == adaptee) 
			adaptee.Dialog1_WindowClosing(event);
	}
}

	/**
	 * Closing the window takes the same path as OK.
	 */
	void Dialog1_WindowClosing(WindowEvent event) {
		okButton_Action(null);
	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == okButton)
				okButton_Action(event);
		}
	}

	/**
	 * The event is not read, which is why the window and key handlers pass null.
	 */
	void okButton_Action(ActionEvent event) {
		dispose();
	}

/**
 * Reacts only to Enter in keyPressed; other keys fall through to the empty adapter methods.
 */
static class SymKey extends KeyAdapter {
	private AboutDialog adaptee;
	
	SymKey(AboutDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
			adaptee.okButton_Action(null);
	}
}

}
