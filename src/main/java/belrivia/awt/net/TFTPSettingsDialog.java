/*
 * A dialog that edits three TFTP server values: the UDP port, the timeout in seconds and the root
 * directory for outbound files. The constructor builds a fixed-position frame holding a tab panel
 * with two grid-bag pages and a row of buttons, fills the fields from the caller's settings, and
 * wires the listener classes. Every text change runs validateEntries. It parses the fields into
 * the shared tftpSettings object and enables OK only when both numbers parse and the directory is
 * an existing, readable directory. OK, Cancel and closing the window each dispose the dialog and
 * record cancelled, which callers read through wasCancelled before using getTFTPSettings.
 */
package belrivia.awt.net;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import belrivia.awt.DirectoryDialog;
import belrivia.awt.WindowSettings;
import belrivia.net.tcpip.TFTPSettings;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.TabPanel;

/*
 * Dialog for editing the TFTP server settings.
 */
public class TFTPSettingsDialog extends Dialog {
	/**
	 * Help page plus anchor handed to winSettings.browser.launch when Help is pressed or Enter is
	 * typed on it.
	 */
	private static final String HELPFILE = "help.htm#TFTPSettingsDialog";
	/**
	 * Supplies the owner window, the optional logo URL and the help browser, and is passed on to
	 * the directory browser.
	 */
	private WindowSettings winSettings;
	/**
	 * Set true by Cancel or by closing the window and set false by OK; it stays false while the
	 * dialog is open.
	 */
	private boolean cancelled;
	/**
	 * Starts from the default settings and is overwritten field by field on each validateEntries
	 * run; getTFTPSettings returns this object.
	 */
	private TFTPSettings tftpSettings = TFTPSettings.getDefaultSettings();

	/**
	 * Callers check this before trusting getTFTPSettings, since edits are written into
	 * tftpSettings even when the user later cancels.
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	/* Returns the TFTPSettings entered by the user */
	public TFTPSettings getTFTPSettings() {
		// Returns the object validateEntries writes into, so after Cancel it still holds the last
		// values that parsed.
		return (tftpSettings);
	}

	/* Checks to make sure all values are appropriate */
	void validateEntries() {
		// Fields are stored in order as they parse, so when the timeout fails to parse, a new port
		// value has already been written.
		try {
			// Integer.parseInt does not trim, so "", " 69" and "69a" all throw
			// NumberFormatException and disable OK; only parseability is checked here, not a
			// range.
			tftpSettings.serverPort = Integer.parseInt(serverPortTextField.getText());
			tftpSettings.serverTimeout = Integer.parseInt(timeoutTextField.getText());
			// The path is stored before it is checked, so tftpSettings keeps it even when the
			// checks below disable OK.
			tftpSettings.outDirectory = directoryTextField.getText();

			File dirFile = new File(directoryTextField.getText());
			// All three must hold; for example, a path naming an ordinary file exists but fails
			// isDirectory, and an empty path fails exists.
			if (dirFile.exists() == false || dirFile.isDirectory() == false || dirFile.canRead() == false) {
				okButton.setEnabled(false);
				return;
			}
		} catch (Exception e) {
			okButton.setEnabled(false);
			return;
		}

		// Reached only when both numbers parsed and the directory passed every check.
		okButton.setEnabled(true);
	}

	/**
	 * initialSettings only seeds the text fields; results are read back through getTFTPSettings.
	 * winSettings.parent becomes the owner, and getParent() later centers the dialog over it.
	 */
	public TFTPSettingsDialog(WindowSettings winSettings, TFTPSettings initialSettings, boolean modal) {
		super(winSettings.parent, modal);
		{
			this.winSettings = winSettings;
			cancelled = false;
			// With a null layout, the setBounds calls below place the dialog's direct children at
			// absolute positions that addNotify later shifts by the frame insets.
			setLayout(null);
			setVisible(false);
			// Size without the window decorations; addNotify grows it by the insets once the peer
			// exists.
			setSize(386, 226);
			logoPanel = new ImagePanel();
			try {
				// The image set here is replaced by winSettings.logoURL after construction, or the
				// panel is hidden when that URL is null; bean-property exceptions are swallowed
				// throughout so that styling problems never stop construction.
				logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/awt/mplxlogo.gif"));
			} catch (MalformedURLException e) {
			} catch (PropertyVetoException e) {
			}
			try {
				logoPanel.setStyle(1);
			} catch (PropertyVetoException e) {
			}
			logoPanel.setLayout(null);
			logoPanel.setBounds(127, 2, 250, 34);
			add(logoPanel);
			mainPanel = new BorderPanel();
			try {
				mainPanel.setBevelStyle(1);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setIPadBottom(1);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setIPadSides(1);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setPaddingRight(0);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setPaddingBottom(0);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setPaddingTop(15);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setIPadTop(1);
			} catch (PropertyVetoException e) {
			}
			try {
				mainPanel.setPaddingLeft(0);
			} catch (PropertyVetoException e) {
			}
			mainPanel.setLayout(null);
			// mainPanel also uses a null layout, so the tab panel and the bottom row of buttons
			// sit at fixed coordinates inside it.
			mainPanel.setBounds(0, 4, 386, 222);
			add(mainPanel);
			setupTabs = new TabPanel();
			try {
				String panelLabels[] = new String[4];
				panelLabels[0] = "Options";
				panelLabels[1] = "Directory";
				panelLabels[2] = "Options";
				panelLabels[3] = "Directory";
				setupTabs.setPanelLabels(panelLabels);
			} catch (PropertyVetoException e) {
			}
			try {
				setupTabs.setTabsOnBottom(true);
			} catch (PropertyVetoException e) {
			}
			try {
				setupTabs.setCurrentPanelNdx(1);
			} catch (PropertyVetoException e) {
			}
			setupTabs.setBounds(-2, 8, 389, 168);
			mainPanel.add(setupTabs);
			optionsPanel = new BorderPanel();
			try {
				optionsPanel.setBevelStyle(0);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setIPadBottom(1);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setIPadSides(1);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setPaddingRight(5);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setPaddingBottom(5);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setPaddingTop(5);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setIPadTop(1);
			} catch (PropertyVetoException e) {
			}
			try {
				optionsPanel.setPaddingLeft(5);
			} catch (PropertyVetoException e) {
			}
			// Under GridBagLayout, the setBounds calls on this page's children are superseded once
			// layout runs; gridx, gridy, insets and ipadx decide the placement.
			GridBagLayout gridBagLayout1 = new GridBagLayout();
			optionsPanel.setLayout(gridBagLayout1);
			optionsPanel.setVisible(false);
			optionsPanel.setBounds(12, 16, 365, 124);
			setupTabs.add(optionsPanel);
			serverPortLabel = new Label("UDP Port:", Label.RIGHT);
			serverPortLabel.setBounds(0, 27, 168, 23);
			serverPortLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_serverPortLabel = new GridBagConstraints();
			gbc_serverPortLabel.gridx = 0;
			gbc_serverPortLabel.gridy = 0;
			gbc_serverPortLabel.weightx = 1.0;
			gbc_serverPortLabel.fill = GridBagConstraints.HORIZONTAL;
			// Row 0 gets a 33-pixel top inset and row 1 a 32-pixel bottom inset, which keep the
			// two rows roughly centred vertically on the page.
			gbc_serverPortLabel.insets = new Insets(33, 0, 0, 0);
			gbc_serverPortLabel.ipadx = 43;
			((GridBagLayout) optionsPanel.getLayout()).setConstraints(serverPortLabel, gbc_serverPortLabel);
			optionsPanel.add(serverPortLabel);
			timeoutLabel = new Label("Timeout Value:", Label.RIGHT);
			timeoutLabel.setBounds(0, 63, 168, 23);
			timeoutLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_timeoutLabel = new GridBagConstraints();
			gbc_timeoutLabel.gridx = 0;
			gbc_timeoutLabel.gridy = 1;
			gbc_timeoutLabel.weightx = 1.0;
			gbc_timeoutLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_timeoutLabel.insets = new Insets(13, 0, 32, 0);
			gbc_timeoutLabel.ipadx = 13;
			((GridBagLayout) optionsPanel.getLayout()).setConstraints(timeoutLabel, gbc_timeoutLabel);
			optionsPanel.add(timeoutLabel);
			serverPortTextField = new TextField();
			serverPortTextField.setBounds(139, 27, 161, 23);
			serverPortTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_serverPortTextField = new GridBagConstraints();
			gbc_serverPortTextField.gridx = 1;
			gbc_serverPortTextField.gridy = 0;
			gbc_serverPortTextField.weightx = 1.0;
			gbc_serverPortTextField.fill = GridBagConstraints.HORIZONTAL;
			gbc_serverPortTextField.insets = new Insets(33, 9, 0, 0);
			gbc_serverPortTextField.ipadx = 73;
			((GridBagLayout) optionsPanel.getLayout()).setConstraints(serverPortTextField, gbc_serverPortTextField);
			optionsPanel.add(serverPortTextField);
			timeoutTextField = new TextField();
			timeoutTextField.setBounds(139, 63, 161, 23);
			timeoutTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_timeoutTextField = new GridBagConstraints();
			gbc_timeoutTextField.gridx = 1;
			gbc_timeoutTextField.gridy = 1;
			gbc_timeoutTextField.weightx = 1.0;
			gbc_timeoutTextField.fill = GridBagConstraints.HORIZONTAL;
			gbc_timeoutTextField.insets = new Insets(13, 9, 32, 0);
			gbc_timeoutTextField.ipadx = 80;
			((GridBagLayout) optionsPanel.getLayout()).setConstraints(timeoutTextField, gbc_timeoutTextField);
			optionsPanel.add(timeoutTextField);
			// Sits in column 2 of the timeout row only, so the port row leaves that cell empty.
			secondsLabel = new Label("(seconds)");
			secondsLabel.setBounds(265, 63, 87, 23);
			secondsLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
			GridBagConstraints gbc_secondsLabel = new GridBagConstraints();
			gbc_secondsLabel.gridx = 2;
			gbc_secondsLabel.gridy = 1;
			gbc_secondsLabel.weightx = 1.0;
			gbc_secondsLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_secondsLabel.insets = new Insets(13, 3, 32, 0);
			((GridBagLayout) optionsPanel.getLayout()).setConstraints(secondsLabel, gbc_secondsLabel);
			optionsPanel.add(secondsLabel);
			directoryPanel = new BorderPanel();
			try {
				directoryPanel.setBevelStyle(0);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setIPadBottom(1);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setIPadSides(1);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setPaddingRight(5);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setPaddingBottom(5);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setPaddingTop(5);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setIPadTop(1);
			} catch (PropertyVetoException e) {
			}
			try {
				directoryPanel.setPaddingLeft(5);
			} catch (PropertyVetoException e) {
			}
			// Column 0 holds the label and the path field; column 1 holds the Browse button beside
			// the field.
			GridBagLayout gridBagLayout2 = new GridBagLayout();
			directoryPanel.setLayout(gridBagLayout2);
			directoryPanel.setBounds(12, 16, 365, 124);
			setupTabs.add(directoryPanel);
			directoryLabel = new Label("Root TFTPD Directory for Outbound Files:");
			directoryLabel.setBounds(18, 29, 242, 23);
			directoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_directoryLabel = new GridBagConstraints();
			gbc_directoryLabel.gridx = 0;
			gbc_directoryLabel.gridy = 0;
			// Column 0 has weight 9.0 and the button column 1.0, so spare width is split 9 to 1;
			// for example, 50 spare pixels give 45 to the path column and 5 to the button column.
			gbc_directoryLabel.weightx = 9.0;
			gbc_directoryLabel.fill = GridBagConstraints.HORIZONTAL;
			gbc_directoryLabel.insets = new Insets(35, 18, 0, 0);
			gbc_directoryLabel.ipadx = 27;
			((GridBagLayout) directoryPanel.getLayout()).setConstraints(directoryLabel, gbc_directoryLabel);
			directoryPanel.add(directoryLabel);
			directoryTextField = new TextField();
			// Placeholder, replaced by initialSettings.outDirectory at the end of the constructor.
			directoryTextField.setText(" ");
			directoryTextField.setBounds(18, 59, 242, 23);
			directoryTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
			GridBagConstraints gbc_directoryTextField = new GridBagConstraints();
			gbc_directoryTextField.gridx = 0;
			gbc_directoryTextField.gridy = 1;
			gbc_directoryTextField.weightx = 9.0;
			gbc_directoryTextField.fill = GridBagConstraints.HORIZONTAL;
			gbc_directoryTextField.insets = new Insets(7, 18, 0, 0);
			gbc_directoryTextField.ipadx = 100;
			((GridBagLayout) directoryPanel.getLayout()).setConstraints(directoryTextField, gbc_directoryTextField);
			directoryPanel.add(directoryTextField);
			browseDirButton = new Button();
			browseDirButton.setActionCommand("button");
			browseDirButton.setLabel("Browse...");
			browseDirButton.setBounds(270, 58, 73, 25);
			GridBagConstraints gbc_browseDirButton = new GridBagConstraints();
			gbc_browseDirButton.gridx = 1;
			gbc_browseDirButton.gridy = 1;
			// The button spans rows 1 and 2, and fill NONE keeps it at its preferred size plus the
			// ipadx and ipady padding.
			gbc_browseDirButton.gridheight = 2;
			gbc_browseDirButton.weightx = 1.0;
			gbc_browseDirButton.fill = GridBagConstraints.NONE;
			gbc_browseDirButton.insets = new Insets(6, 10, 35, 10);
			gbc_browseDirButton.ipadx = 10;
			gbc_browseDirButton.ipady = 2;
			((GridBagLayout) directoryPanel.getLayout()).setConstraints(browseDirButton, gbc_browseDirButton);
			directoryPanel.add(browseDirButton);
			// These four buttons are added straight to mainPanel, outside the tabs, so they stay
			// visible on every page.
			defaultButton = new Button();
			defaultButton.setLabel("Default");
			defaultButton.setBounds(11, 176, 80, 22);
			defaultButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			mainPanel.add(defaultButton);
			okButton = new Button();
			okButton.setLabel("OK");
			okButton.setBounds(105, 176, 80, 22);
			okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			mainPanel.add(okButton);
			cancelButton = new Button();
			cancelButton.setLabel("Cancel");
			cancelButton.setBounds(200, 176, 80, 22);
			cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			mainPanel.add(cancelButton);
			helpButton = new Button();
			helpButton.setLabel("Help...");
			helpButton.setBounds(293, 176, 80, 22);
			helpButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			mainPanel.add(helpButton);
			setTitle("TFTP Settings...");
		}

		// Listeners are attached only after every component exists, because each handler reads the
		// component fields directly.
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		browseDirButton.addActionListener(lSymAction);
		helpButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		okButton.addActionListener(lSymAction);
		defaultButton.addActionListener(lSymAction);
		// Enter handling is attached only to the five buttons; the text fields get no key
		// listener.
		SymKey aSymKey = new SymKey(this);
		defaultButton.addKeyListener(aSymKey);
		helpButton.addKeyListener(aSymKey);
		cancelButton.addKeyListener(aSymKey);
		okButton.addKeyListener(aSymKey);
		browseDirButton.addKeyListener(aSymKey);
		SymText aSymText = new SymText();
		serverPortTextField.addTextListener(aSymText);
		timeoutTextField.addTextListener(aSymText);
		directoryTextField.addTextListener(aSymText);
		SymFocus aSymFocus = new SymFocus(this);
		serverPortTextField.addFocusListener(aSymFocus);
		timeoutTextField.addFocusListener(aSymFocus);
		directoryTextField.addFocusListener(aSymFocus);

		// Before the peer exists setText fires no textValueChanged, so validateEntries is run here;
		// it takes the incoming settings and sets OK's initial enabled state from them.
		serverPortTextField.setText(Integer.toString(initialSettings.serverPort));
		timeoutTextField.setText(Integer.toString(initialSettings.serverTimeout));
		directoryTextField.setText(initialSettings.outDirectory);
		validateEntries();

		try {
			// A supplied logo replaces the image set during construction; with none, the whole
			// logo strip is hidden.
			if (this.winSettings.logoURL != null) {
				logoPanel.setImageURL(this.winSettings.logoURL);
			} else {
				logoPanel.setVisible(false);
			}
		} catch (PropertyVetoException e) {
		}

		// Colours are applied last, after all components have been created and added.
		serverPortTextField.setBackground(Color.white);
		timeoutTextField.setBackground(Color.white);
		directoryTextField.setBackground(Color.white);
		setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);
	}
	
	/**
	 * Guards addNotify so the insets adjustment is applied only once, because AWT calls addNotify
	 * again whenever a new peer is created, for example when the dialog is shown again after
	 * dispose.
	 */
	boolean fComponentsAdjusted = false;
	
	/**
	 * The size is captured before super.addNotify, because the frame insets are only known once
	 * the peer exists.
	 */
	public void addNotify() {
	
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		
		super.addNotify();
	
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
	
	public void setVisible(boolean b)
	{
		// Center the dialog over its parent
		if(b)
		{
			// getParent is the owner passed to the constructor; the constructor's own
			// setVisible(false) call skips this branch.
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
	
			// Integer division centres the dialog; an owner at x 100 and 800 wide gives x = 100 +
			// (800 - 386) / 2 = 307, and a dialog larger than its owner gets a negative offset and
			// overhangs it.
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
	
		super.setVisible(b);
	}
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	TabPanel setupTabs;
	BorderPanel optionsPanel;
	Label serverPortLabel;
	Label timeoutLabel;
	TextField serverPortTextField;
	TextField timeoutTextField;
	Label secondsLabel;
	BorderPanel directoryPanel;
	Label directoryLabel;
	TextField directoryTextField;
	Button browseDirButton;
	Button defaultButton;
	Button okButton;
	Button cancelButton;
	Button helpButton;

	/**
	 * Static adapter that holds the dialog explicitly and forwards only closing events that come
	 * from that dialog.
	 */
	static class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog)
				dialog.Dialog1_WindowClosing(event);
		}

		SymWindow(TFTPSettingsDialog adaptee) {
			dialog = adaptee;
		}

		private TFTPSettingsDialog dialog;
	}

	/**
	 * Closing the window is treated exactly as Cancel, so cancelled becomes true.
	 */
	void Dialog1_WindowClosing(WindowEvent event) {
		cancelButton_ActionPerformed(null);
	}

	/**
	 * Inner class that dispatches by comparing the event source to each button field by identity.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == browseDirButton)
				browseDirButton_ActionPerformed(event);
			else if (object == helpButton)
				helpButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
			else if (object == okButton)
				okButton_ActionPerformed(event);
			else if (object == defaultButton)
				defaultButton_ActionPerformed(event);
		}
	}

	void browseDirButton_ActionPerformed(ActionEvent event) {
		// The dialog opens on the current path text; its result is read after setVisible returns.
		DirectoryDialog dialog = new DirectoryDialog(winSettings, directoryTextField.getText(), true);
		dialog.setVisible(true);

		// A cancelled browse leaves the field untouched; a chosen directory fires SymText and so
		// is revalidated.
		if (!dialog.wasCancelled()) {
			directoryTextField.setText(dialog.getDirectory());
		}
	}

	void helpButton_ActionPerformed(ActionEvent event) {
		winSettings.browser.launch(HELPFILE);
	}

	void cancelButton_ActionPerformed(ActionEvent event) {
		// Setting the flag before dispose means the caller sees it as soon as the dialog closes.
		cancelled = true;
		dispose();
	}

	/**
	 * Clears cancelled and disposes; the values already sit in tftpSettings from the last
	 * validateEntries run.
	 */
	void okButton_ActionPerformed(ActionEvent event) {
		cancelled = false;
		dispose();
	}

	/**
	 * Each setText fires SymText, so the defaults are copied into tftpSettings and the OK state is
	 * recomputed.
	 */
	void defaultButton_ActionPerformed(ActionEvent event) {
		serverPortTextField.setText(Integer.toString(TFTPSettings.DEF_SERVER_PORT));
		timeoutTextField.setText(Integer.toString(TFTPSettings.DEF_SERVER_TIMEOUT));
		directoryTextField.setText(TFTPSettings.DEF_OUTDIRECTORY);
	}

	/**
	 * Enter on a focused button runs that button's handler with a null event, which every handler
	 * ignores.
	 */
	static class SymKey extends KeyAdapter {
		public void keyPressed(KeyEvent event) {
			// Keyboard control
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				Object object = event.getSource();

				// The final branch is reached only from OK, the one remaining button with this
				// listener; Enter there does nothing while OK is disabled.
				if (object == dialog.cancelButton) {
					// Handle "return" in cancel
					dialog.cancelButton_ActionPerformed(null);
				} else if (object == dialog.helpButton) {
					// Handle "return" in help
					dialog.helpButton_ActionPerformed(null);
				} else if (object == dialog.defaultButton) {
					// Handle "return" in default
					dialog.defaultButton_ActionPerformed(null);
				} else if (object == dialog.browseDirButton) {
					// Handle "return" in browse
					dialog.browseDirButton_ActionPerformed(null);
				} else if (dialog.okButton.isEnabled()) {
					// Handle "return" in ok
					dialog.okButton_ActionPerformed(null);
				}
			}
		}

		SymKey(TFTPSettingsDialog adaptee) {
			dialog = adaptee;
		}

		private TFTPSettingsDialog dialog;
	}

	/**
	 * Every edit in any of the three fields revalidates all of them and refreshes tftpSettings.
	 */
	class SymText implements TextListener {
		public void textValueChanged(TextEvent event) {
			validateEntries();
		}

	}

	/**
	 * Routes focus changes to the per-field handlers by identity of the source field.
	 */
	static class SymFocus extends FocusAdapter {
		public void focusLost(FocusEvent event) {
			Object object = event.getSource();
			if (object == dialog.serverPortTextField)
				dialog.serverPortTextField_FocusLost(event);
			else if (object == dialog.timeoutTextField)
				dialog.timeoutTextField_FocusLost(event);
			else if (object == dialog.directoryTextField)
				dialog.directoryTextField_FocusLost(event);
		}

		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == dialog.serverPortTextField)
				dialog.serverPortTextField_FocusGained(event);
			else if (object == dialog.timeoutTextField)
				dialog.timeoutTextField_FocusGained(event);
			else if (object == dialog.directoryTextField)
				dialog.directoryTextField_FocusGained(event);
		}

		SymFocus(TFTPSettingsDialog adaptee) {
			dialog = adaptee;
		}

		private TFTPSettingsDialog dialog;
	}

	void serverPortTextField_FocusGained(FocusEvent event) {
		// Selecting everything on entry lets typing replace the whole value at once.
		serverPortTextField.selectAll();
	}

	void serverPortTextField_FocusLost(FocusEvent event) {
		// Collapsing the selection on exit keeps a stale highlight off fields that no longer have
		// focus.
		serverPortTextField.select(0, 0);
	}

	void timeoutTextField_FocusGained(FocusEvent event) {
		timeoutTextField.selectAll();
	}

	void timeoutTextField_FocusLost(FocusEvent event) {
		timeoutTextField.select(0, 0);
	}

	void directoryTextField_FocusGained(FocusEvent event) {
		directoryTextField.selectAll();
	}

	void directoryTextField_FocusLost(FocusEvent event) {
		directoryTextField.select(0, 0);
	}

}
