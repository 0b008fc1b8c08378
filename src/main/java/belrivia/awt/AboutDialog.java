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

/**
 * About box whose title, program label and version label come from the constructor arguments. OK,
 * Enter, or closing the window all dispose it the same way.
 */
public class AboutDialog extends Dialog {

	private WindowSettings winSettings;

	// used for addNotify check
	boolean fComponentsAdjusted = false;

	// User interface components to be constructed
	ImagePanel imagePanel1 = null;
	BorderPanel borderPanel1;
	BorderPanel borderPanel2;
	Label label3;
	Label copyrightLabel;
	Label label1;
	Button okButton;

	public AboutDialog(WindowSettings winSettings, boolean modalBoolean, String program, String version) {
		// winSettings must not be null; its parent becomes the owner that setVisible(true) later
		// centers over.
		super(winSettings.parent, modalBoolean);
		this.winSettings = winSettings;
		//{{INIT_CONTROLS
		setLayout(null);
		setVisible(false);
		setSize(300,146);
		imagePanel1 = new ImagePanel();
		try { imagePanel1.setImageURL(new URL("file:///d:/projects/belrivia/awt/images/mplxlogo.gif")); } catch (MalformedURLException ex) {} catch (PropertyVetoException ex) {}
		try { imagePanel1.setStyle(1); } catch (PropertyVetoException ex) {}
		imagePanel1.setLayout(null);
		imagePanel1.setBounds(41,0,250,34);
		imagePanel1.setBackground(new Color(12632256));
		add(imagePanel1);
		borderPanel1 = new BorderPanel();
		try { borderPanel1.setBevelStyle(1); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setPaddingTop(15); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { borderPanel1.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		borderPanel1.setLayout(null);
		borderPanel1.setBounds(0,0,300,146);
		borderPanel1.setBackground(new Color(12632256));
		add(borderPanel1);
		borderPanel2 = new BorderPanel();
		try { borderPanel2.setBevelStyle(0); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setPaddingTop(0); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		try { borderPanel2.setAlignStyle(0); } catch (PropertyVetoException ex) {}
		borderPanel2.setLayout(null);
		borderPanel2.setBounds(6,20,285,76);
		borderPanel2.setFont(new Font("Dialog", Font.PLAIN, 12));
		borderPanel1.add(borderPanel2);
		label3 = new Label("Program Name",Label.CENTER);
		label3.setBounds(35,6,204,16);
		borderPanel2.add(label3);
		label1 = new Label("Version: X.X",Label.CENTER);
		label1.setBounds(35,30,204,16);
		borderPanel2.add(label1);
		copyrightLabel = new Label("Copyright XXXX. All rights reserved",Label.CENTER);
		copyrightLabel.setBounds(35,54,204,16);
		borderPanel2.add(copyrightLabel);
		okButton = new Button();
		okButton.setLabel("OK");
		okButton.setBounds(103,102,80,22);
		borderPanel1.add(okButton);
		setTitle("About");
		//}}

		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		SymKey aSymKey = new SymKey(this);
		okButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		//}}
		
		try { if (this.winSettings.logoURL != null) { imagePanel1.setImageURL(this.winSettings.logoURL); } else { imagePanel1.setVisible(false); } }
			catch (PropertyVetoException pve) { }
		// Generate text
		setTitle("About " + program);
		label1.setText("Version: " + version);
		label3.setText(program);
		String year = Integer.toString(1900 + (new Date()).getYear());
		copyrightLabel.setText("Copyright " + year + ". All rights reserved.");			
		// Set colors
		imagePanel1.setBackground(SystemColor.menu);
		// Backgrounds are reset to the system menu color after construction, overriding the fixed
		// colors set by the designer block.
		borderPanel1.setBackground(SystemColor.menu);
		label1.setBackground(SystemColor.menu);
		copyrightLabel.setBackground(SystemColor.menu);
		label3.setBackground(SystemColor.menu);
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * When shown, the dialog is centered over its parent.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		// Centering only happens on show, so each show recomputes the position from the parent's
		// current bounds.
		if ( b ) {
			// getParent() is the owner passed to the constructor; if it is null this throws.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// Example: a parent at x=100 with width 400 and a dialog of width 300 gives x = 100 +
			// (400-300)/2 = 150. A dialog larger than its parent gets a negative offset and
			// overhangs it on both sides.
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	/**
	 * The layout uses absolute bounds measured without window decorations, so once the peer exists
	 * the window grows by its insets and every child moves inward by the top-left inset.
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		// The size is read before this call because insets are only known once the peer is
		// created.
		super.addNotify();

		// The flag makes the adjustment run once; a second addNotify would otherwise grow the
		// window and shift the children again.
		if ( fComponentsAdjusted )
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
			{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
			}
		fComponentsAdjusted = true;
	}

/**
 * Reacts only to closing events whose source is this dialog.
 */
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
	 * Closing the window behaves exactly like pressing OK.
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

	void okButton_Action(ActionEvent event) {
		dispose();
	}

/**
 * Enter on the OK button or the dialog itself closes it through the OK path.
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
