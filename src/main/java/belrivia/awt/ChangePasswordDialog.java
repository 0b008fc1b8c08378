/*
 * Collects an old and a new password in a dialog whose OK button is enabled only while the new and
 * confirm fields hold identical text. Text listeners on those two fields keep OK's enabled state
 * in step with each edit, and Enter in any control presses OK only while it is enabled. Cancel,
 * Enter on Cancel or the window's close box set the cancelled flag; OK clears it; each path then
 * disposes the dialog. Once the dialog is closed, callers read wasCancelled, getOldPassword and
 * getNewPassword; the confirm field is never returned and serves only to gate OK.
 */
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;

public class ChangePasswordDialog extends Dialog {
	
	/**
	 * Gives the owner window for the Dialog constructor and the optional logo URL applied at the
	 * end of construction.
	 */
	public WindowSettings winSettings;
	
	/**
	 * Starts false and is set by whichever of OK or Cancel closed the dialog last.
	 */
	private boolean cancelled = false;

	public boolean wasCancelled() { return this.cancelled; }
	/**
	 * Both getters read the fields directly, returning an empty string if nothing was typed; the
	 * old password is never checked against anything here.
	 */
	public String getOldPassword() { return this.oldPasswordTextField.getText(); }
	public String getNewPassword() { return this.newPasswordTextField.getText(); }

	/** Creates new form ChangePasswordDialog */
	public ChangePasswordDialog(WindowSettings winSettings, boolean modal) {
		// winSettings must be non-null since its parent is read before any other step.
		super(winSettings.parent, modal);
		this.winSettings = winSettings;
		//{{INIT_CONTROLS
		setLayout(null);
		// Goes through the override with false, so no centring or getParent call happens during
		// construction.
		setVisible(false);
		setSize(290,166);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		logoPanel = new ImagePanel();
		// Replaced by winSettings.logoURL or the panel is hidden later; both exceptions are
		// ignored so layout continues.
		try { logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/awt/images/mplxlogo.gif")); } catch (MalformedURLException ex) {} catch (PropertyVetoException ex) {}
		try { logoPanel.setStyle(1); } catch (PropertyVetoException ex) {}
		logoPanel.setLayout(null);
		logoPanel.setBounds(33,0,250,34);
		logoPanel.setBackground(new Color(12632256));
		add(logoPanel);
		mainPanel = new BorderPanel();
		try { mainPanel.setBevelStyle(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setBorderColor(new Color(12632256)); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingTop(15); } catch (PropertyVetoException ex) {}
		try { mainPanel.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { mainPanel.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		mainPanel.setLayout(null);
		mainPanel.setBounds(0,0,290,166);
		mainPanel.setBackground(new Color(12632256));
		add(mainPanel);
		inputPanel = new BorderPanel();
		try { inputPanel.setBevelStyle(0); } catch (PropertyVetoException ex) {}
		try { inputPanel.setIPadBottom(1); } catch (PropertyVetoException ex) {}
		try { inputPanel.setIPadSides(1); } catch (PropertyVetoException ex) {}
		try { inputPanel.setPaddingRight(0); } catch (PropertyVetoException ex) {}
		try { inputPanel.setPaddingBottom(0); } catch (PropertyVetoException ex) {}
		try { inputPanel.setPaddingTop(0); } catch (PropertyVetoException ex) {}
		try { inputPanel.setIPadTop(1); } catch (PropertyVetoException ex) {}
		try { inputPanel.setPaddingLeft(0); } catch (PropertyVetoException ex) {}
		try { inputPanel.setAlignStyle(0); } catch (PropertyVetoException ex) {}
		inputPanel.setLayout(null);
		// Bounds are relative to mainPanel, which fills the dialog below the logo strip.
		inputPanel.setBounds(5,18,278,98);
		inputPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		mainPanel.add(inputPanel);
		oldPasswordLabel = new Label("Old Password:",Label.RIGHT);
		oldPasswordLabel.setBounds(32,10,84,18);
		oldPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(oldPasswordLabel);
		oldPasswordTextField = new TextField();
		// The echo character masks display only; getText still returns the typed characters.
		oldPasswordTextField.setEchoChar('*');
		oldPasswordTextField.setBounds(121,8,148,20);
		inputPanel.add(oldPasswordTextField);
		newPasswordLabel = new Label("New Password:",Label.RIGHT);
		newPasswordLabel.setBounds(24,40,92,18);
		newPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(newPasswordLabel);
		newPasswordTextField = new TextField();
		newPasswordTextField.setEchoChar('*');
		newPasswordTextField.setBounds(121,38,148,20);
		inputPanel.add(newPasswordTextField);
		confirmPasswordLabel = new Label("Confirm Password:",Label.RIGHT);
		confirmPasswordLabel.setBounds(5,70,111,18);
		confirmPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(confirmPasswordLabel);
		confirmPasswordTextField = new TextField();
		confirmPasswordTextField.setEchoChar('*');
		confirmPasswordTextField.setBounds(121,68,148,20);
		inputPanel.add(confirmPasswordTextField);
		okButton = new Button();
		okButton.setLabel("OK");
		okButton.setBounds(42,122,80,22);
		mainPanel.add(okButton);
		cancelButton = new Button();
		cancelButton.setActionCommand("button");
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(166,122,80,22);
		mainPanel.add(cancelButton);
		setTitle("Change Password");
		//}}

		//{{REGISTER_LISTENERS
		addWindowListener(new SymWindow(this));
		// One listener serves both buttons and tells them apart by event source.
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		// The old password field has no text listener, so its contents never affect whether OK is
		// enabled.
		SymText aSymText = new SymText();
		newPasswordTextField.addTextListener(aSymText);
		confirmPasswordTextField.addTextListener(aSymText);
		// Attached to every button and text field plus the dialog, so Enter is handled wherever
		// focus sits.
		SymKey aSymKey = new SymKey(this);
		okButton.addKeyListener(aSymKey);
		cancelButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		oldPasswordTextField.addKeyListener(aSymKey);
		newPasswordTextField.addKeyListener(aSymKey);
		confirmPasswordTextField.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		// Only the three text fields get focus handling; buttons keep default focus behaviour.
		SymFocus aSymFocus = new SymFocus(this);
		oldPasswordTextField.addFocusListener(aSymFocus);
		newPasswordTextField.addFocusListener(aSymFocus);
		confirmPasswordTextField.addFocusListener(aSymFocus);
		//}}
		
		// Load the logo
		try { if (this.winSettings.logoURL != null) { logoPanel.setImageURL(this.winSettings.logoURL); } else { logoPanel.setVisible(false); } }
			catch (PropertyVetoException pve) { }
		// Set the colors
		oldPasswordTextField.setBackground(Color.white);
		newPasswordTextField.setBackground(Color.white);
		confirmPasswordTextField.setBackground(Color.white);
		// The text fields are forced white while the dialog and panels take the desktop menu
		// colour, replacing the fixed colour set above.
		setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
	}

	/**
	 * Shows or hides the component depending on the boolean flag b.
	 * When shown, the dialog is centered over its parent.
	 * @param b  if true, show the component; otherwise, hide the component.
	 * @see java.awt.Component#isVisible
	 */
	public void setVisible(boolean b) {
		// A parent at (0,0) sized 1024x768 with this 290x166 dialog gives (367,301); the dialog's
		// current size is used, whatever it is at that moment.
		if ( b ) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
				bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	 //{{DECLARE_CONTROLS
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	BorderPanel inputPanel;
	Label oldPasswordLabel;
	TextField oldPasswordTextField;
	Label newPasswordLabel;
	TextField newPasswordTextField;
	Label confirmPasswordLabel;
	TextField confirmPasswordTextField;
	Button okButton;
	Button cancelButton;
	//}}

	
	// used for addNotify check
	boolean fComponentsAdjusted = false;

	
	/**
	 * Size is captured before the peer exists, then grown by the insets once they are known; the
	 * child at (33,0) moves to (33+left, 0+top).
	 */
	public void addNotify() {
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// Showing again after dispose re-runs addNotify, and this flag keeps the window from
		// growing and the children from shifting a second time.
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
	 * The close box counts as Cancel, so wasCancelled reports true afterwards.
	 */
	void Dialog1_WindowClosing(WindowEvent event) {
		cancelButton_Action(null);
	}

	/**
	 * Clears cancelled, also after an earlier Cancel, which the caller reads as acceptance.
	 */
	protected void okButton_Action(ActionEvent event) {
		this.cancelled = false;
		dispose();		 
	}


	/**
	 * Sets the flag before dispose so a caller resuming after a modal show sees it already
	 * updated.
	 */
	void cancelButton_Action(ActionEvent event) {
		this.cancelled = true;
		dispose();
	}

	void newPasswordTextField_TextValueChanged(TextEvent event) {
		// OK is enabled only when the new text equals the confirm text exactly. For example,
		// "abc " in new and "abc" in confirm leaves it disabled. Until either field changes, OK
		// keeps its default enabled state, even with both fields empty.
		if (newPasswordTextField.getText().compareTo(confirmPasswordTextField.getText()) == 0) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	/**
	 * Same test as the new-field handler, so whichever field changes last decides. With "abc" in
	 * new, typing "ab" in confirm disables OK and adding "c" enables it again.
	 */
	void confirmPasswordTextField_TextValueChanged(TextEvent event) {
		if (newPasswordTextField.getText().compareTo(confirmPasswordTextField.getText()) == 0) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}


/**
 * Only events whose source is this dialog lead to Cancel.
 */
static class SymWindow extends WindowAdapter {
	private ChangePasswordDialog adaptee;

	SymWindow(ChangePasswordDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		if (object == adaptee) 
			adaptee.Dialog1_WindowClosing(event);
	}
}

	/**
	 * Dispatches on event source, not action command.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == okButton)
				okButton_Action(event);
			else if (object == cancelButton)
				cancelButton_Action(event);
		}
	}

	/**
	 * Both fields run the same equality check, so the outcome does not depend on which one fired.
	 */
	class SymText implements TextListener {
		public void textValueChanged(TextEvent event) {
			Object object = event.getSource();
			if (object == newPasswordTextField)
				newPasswordTextField_TextValueChanged(event);
			else if (object == confirmPasswordTextField)
				confirmPasswordTextField_TextValueChanged(event);
		}
	}

static class SymKey extends KeyAdapter {
	private ChangePasswordDialog adaptee;
   
	SymKey(ChangePasswordDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void keyPressed(KeyEvent event) {
		// Enter on the Cancel button cancels even when OK is disabled.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			if (event.getSource() == adaptee.cancelButton) {
				adaptee.cancelButton_Action(null);
			} else {
				// Checking isEnabled makes Enter respect the match rule: with mismatched
				// passwords, Enter in a text field or on OK does nothing.
				if (adaptee.okButton.isEnabled()) { adaptee.okButton_Action(null); }
			}
		}
	}
}

/**
 * Selects a field's whole text when it gains focus and clears the selection with select(0,0) when
 * it loses it, so tabbing into a field lets new typing replace the old entry.
 */
static class SymFocus extends FocusAdapter {
	private ChangePasswordDialog adaptee;
 
	SymFocus(ChangePasswordDialog adaptee) {
		this.adaptee = adaptee;
	}
	public void focusLost(FocusEvent event) {
		// Temporary focus changes, such as switching to another window, are ignored, so the
		// selection survives them.
		if (!event.isTemporary()) {
			Object object = event.getSource();
			if (object == adaptee.oldPasswordTextField)
				adaptee.oldPasswordTextField.select(0,0);
			if (object == adaptee.newPasswordTextField)
				adaptee.newPasswordTextField.select(0,0);
			if (object == adaptee.confirmPasswordTextField)
				adaptee.confirmPasswordTextField.select(0,0);
		}
	}
	public void focusGained(FocusEvent event) {
		if (!event.isTemporary()) {
			Object object = event.getSource();
			if (object == adaptee.oldPasswordTextField)
				adaptee.oldPasswordTextField.selectAll();
			if (object == adaptee.newPasswordTextField)
				adaptee.newPasswordTextField.selectAll();
			if (object == adaptee.confirmPasswordTextField)
				adaptee.confirmPasswordTextField.selectAll();
		}
	}
}

}
