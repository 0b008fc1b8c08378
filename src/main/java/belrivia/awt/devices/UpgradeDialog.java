/*
 * Shows a fixed-layout dialog of a device's product, firmware and server details, and fills it by
 * running a progress dialog from the constructor. That progress dialog opens a telnet session to
 * the host, validates the root user and password, requests the device's about-settings, then
 * closes the session and copies the reply into the value labels. Each step's reply comes back
 * through a listener callback, which starts the next step. The `cancelled` flag is the shared
 * state: a failure or a cancel sets it, after which `setVisible` will not show the dialog. Callers
 * should check `wasCancelled` after construction.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import belrivia.awt.FourStepsDialog;
import belrivia.awt.WindowSettings;
import belrivia.devices.CommandSet;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.NPSHTelnetSocket;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;

/**
 * Children are placed with absolute bounds, and three bevelled panels group the caption and value
 * labels.
 */
public class UpgradeDialog extends Dialog {
	private WindowSettings winSettings;
	/**
	 * Set to true by the Cancel button, by the progress dialog's cancel action, or by any error
	 * reported while the device info is fetched. It is never reset.
	 */
	private boolean cancelled;
	/** Set once the components have been shifted by the dialog insets. */
	boolean fComponentsAdjusted = false;
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	BorderPanel prodPanel;
	Label      prodLabel,
	           addrLabel,
	           prodInfoLabel,
	           addrInfoLabel;
	BorderPanel firmPanel;
	Label      verLabel,
	           compLabel,
	           checkLabel,
	           verInfoLabel,
	           compInfoLabel,
	           checkInfoLabel;
	BorderPanel infoPanel;
	Label      nameLabel,
	           locLabel,
	           contLabel,
	           nameInfoLabel,
	           locInfoLabel,
	           contInfoLabel;
	Button liveUpdateButton;
	Button manualUpdateButton;
	Button cancelButton;
	/**
	 * Only referenced while the constructor runs the fetch, and cleared again once
	 * `setVisible(true)` returns. `CancelAction` reaches the progress dialog through this field.
	 */
	GetInfoStepsDialog getInfoStepsDlg;

/**
 * @return	true if the dialog has been cancelled or getting the device info failed.
 */
public boolean wasCancelled() {
	return cancelled;
}

/**
 * The host is used to open the session and in the first step's label. The root credentials are
 * sent to validate the password and again with every `endSession` call.
 */
public UpgradeDialog(WindowSettings winSettings, String host, String rootUser, String rootPassword, boolean modal) {
	super(winSettings.parent, modal);
	this.winSettings = winSettings;
	this.host = host;
	this.rootUser = rootUser;
	this.rootPassword = rootPassword;
	cancelled = false;
	
	// With a null layout, each child keeps the bounds set below, and `addNotify` later shifts them
	// by the window insets.
	setLayout(null);
	setVisible(false);
	
	// Treated as the content size: `addNotify` grows it by the insets once the peer exists.
	setSize(412,325);
	
	// Temporary background, replaced by the system menu color further down.
	setBackground(new java.awt.Color(12632256));
	logoPanel = new ImagePanel();
	// Each bean setter declares `PropertyVetoException`, so each call gets its own try block and a
	// veto on one setter does not skip the rest. The initial image is replaced, or the panel
	// hidden, once `winSettings` is checked below.
	try {
		logoPanel.setImageURL(new java.net.URL("file:///d:/projects/belrivia/awt/mplxlogo.gif"));
	} catch (java.net.MalformedURLException |
			 java.beans.PropertyVetoException e) {
	}
	try {
		logoPanel.setStyle(1);
	} catch (java.beans.PropertyVetoException e) {}
	logoPanel.setLayout(null);
	logoPanel.setBounds(153, 0, 250, 34);
	add(logoPanel);
	mainPanel = new BorderPanel();
	try {
		mainPanel.setBevelStyle(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setIPadBottom(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setIPadSides(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setPaddingRight(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setPaddingBottom(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setPaddingTop(15);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setIPadTop(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		mainPanel.setPaddingLeft(0);
	} catch (java.beans.PropertyVetoException e) {}
	mainPanel.setLayout(null);
	mainPanel.setBounds(0, 1, 412, 325);
	add(mainPanel);
	prodPanel = new BorderPanel();
	try {
		prodPanel.setBevelStyle(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		prodPanel.setIPadBottom(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		prodPanel.setLabel("Product Details");
	} catch (java.beans.PropertyVetoException e) {}
	try {
		prodPanel.setIPadSides(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		prodPanel.setIPadTop(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		prodPanel.setAlignStyle(0);		
	} catch (java.beans.PropertyVetoException e) {}
	prodPanel.setLayout(null);
	prodPanel.setBounds(0, 9, 409, 78);
	prodPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
	mainPanel.add(prodPanel);
	// Each row pairs a right-aligned caption (x 0 to 115) with a value label at x 120. A y of -2
	// lifts the first row slightly into the panel's padding.
	prodLabel = new java.awt.Label("Server Type: ", java.awt.Label.RIGHT);
	prodLabel.setBounds(0, -2, 115, 22);
	prodLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	prodPanel.add(prodLabel);
	addrLabel = new java.awt.Label("Hardware Address: ", java.awt.Label.RIGHT);
	addrLabel.setBounds(0, 20, 115, 22);
	addrLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	prodPanel.add(addrLabel);
	// The placeholder texts stay visible only until `getAboutDeviceSettingsReply` overwrites them
	// with the device's answer.
	prodInfoLabel = new java.awt.Label("name");
	prodInfoLabel.setBounds(120, -2, 270, 22);
	prodInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	prodPanel.add(prodInfoLabel);
	addrInfoLabel = new java.awt.Label("address");
	addrInfoLabel.setBounds(120, 20, 270, 22);
	addrInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	prodPanel.add(addrInfoLabel);
	firmPanel = new BorderPanel();
	try {
		firmPanel.setBevelStyle(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		firmPanel.setIPadBottom(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		firmPanel.setLabel("Firmware Version Details");
	} catch (java.beans.PropertyVetoException e) {}
	try {
		firmPanel.setIPadSides(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		firmPanel.setIPadTop(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		firmPanel.setAlignStyle(0);
	} catch (java.beans.PropertyVetoException e) {}
	firmPanel.setLayout(null);
	firmPanel.setBounds(0, 84, 409, 95);
	firmPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
	mainPanel.add(firmPanel);
	verLabel = new java.awt.Label("Version: ", java.awt.Label.RIGHT);
	verLabel.setBounds(0, -2, 115, 21);
	verLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(verLabel);
	compLabel = new java.awt.Label("Compile Date: ", java.awt.Label.RIGHT);
	compLabel.setBounds(0, 19, 115, 21);
	compLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(compLabel);
	checkLabel = new java.awt.Label("Checksum: ", java.awt.Label.RIGHT);
	checkLabel.setBounds(0, 40, 115, 21);
	checkLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(checkLabel);
	verInfoLabel = new java.awt.Label("version");
	verInfoLabel.setBounds(120, -2, 270, 21);
	verInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(verInfoLabel);
	compInfoLabel = new java.awt.Label("compile date");
	compInfoLabel.setBounds(120, 19, 270, 21);
	compInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(compInfoLabel);
	checkInfoLabel = new java.awt.Label("checksum");
	checkInfoLabel.setBounds(120, 40, 270, 21);
	checkInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	firmPanel.add(checkInfoLabel);
	infoPanel = new BorderPanel();
	try {
		infoPanel.setBevelStyle(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		infoPanel.setIPadBottom(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		infoPanel.setLabel("Server Information");
	} catch (java.beans.PropertyVetoException e) {}
	try {
		infoPanel.setIPadSides(1);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		infoPanel.setIPadTop(0);
	} catch (java.beans.PropertyVetoException e) {}
	try {
		infoPanel.setAlignStyle(0);
	} catch (java.beans.PropertyVetoException e) {}
	infoPanel.setLayout(null);
	infoPanel.setBounds(0, 177, 409, 95);
	infoPanel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
	mainPanel.add(infoPanel);
	nameLabel = new java.awt.Label("Name: ", java.awt.Label.RIGHT);
	nameLabel.setBounds(0, -2, 115, 21);
	nameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(nameLabel);
	locLabel = new java.awt.Label("Location: ", java.awt.Label.RIGHT);
	locLabel.setBounds(0, 19, 115, 21);
	locLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(locLabel);
	contLabel = new java.awt.Label("Contact: ", java.awt.Label.RIGHT);
	contLabel.setBounds(0, 40, 115, 21);
	contLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(contLabel);
	nameInfoLabel = new java.awt.Label("name");
	nameInfoLabel.setBounds(120, -2, 270, 21);
	nameInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(nameInfoLabel);
	locInfoLabel = new java.awt.Label("location");
	locInfoLabel.setBounds(120, 19, 270, 21);
	locInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(locInfoLabel);
	contInfoLabel = new java.awt.Label("contact");
	contInfoLabel.setBounds(120, 40, 270, 21);
	contInfoLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
	infoPanel.add(contInfoLabel);
	// The three buttons share one row at y 277, inside `mainPanel` below the info panel.
	liveUpdateButton = new java.awt.Button();
	liveUpdateButton.setLabel("Live Update...");
	liveUpdateButton.setBounds(15, 277, 105, 22);
	mainPanel.add(liveUpdateButton);
	manualUpdateButton = new java.awt.Button();
	manualUpdateButton.setLabel("Manual Update...");
	manualUpdateButton.setBounds(151, 277, 105, 22);
	mainPanel.add(manualUpdateButton);
	cancelButton = new java.awt.Button();
	cancelButton.setLabel("Cancel");
	cancelButton.setBounds(285, 277, 105, 22);
	mainPanel.add(cancelButton);
	this.setTitle("Upgrade Device...");
	this.setResizable(false);
	
	// One `SymAction` dispatches clicks by event source, and one `SymKey` maps Enter on a focused
	// button to the same handlers.
	SymAction lSymAction = new SymAction();
	liveUpdateButton.addActionListener(lSymAction);
	manualUpdateButton.addActionListener(lSymAction);
	cancelButton.addActionListener(lSymAction);
	SymKey aSymKey = new SymKey(this);
	liveUpdateButton.addKeyListener(aSymKey);
	cancelButton.addKeyListener(aSymKey);
	manualUpdateButton.addKeyListener(aSymKey);
	// A logo URL from the window settings replaces the initial image. Without one, the logo panel
	// is hidden.
	try {
		if(this.winSettings.logoURL != null) {
			logoPanel.setImageURL(this.winSettings.logoURL);
		} else {
			logoPanel.setVisible(false);
		}
	} catch (java.beans.PropertyVetoException e) {}
	
	setBackground(java.awt.SystemColor.menu);
	mainPanel.setBackground(java.awt.SystemColor.menu);
	logoPanel.setBackground(java.awt.SystemColor.menu);
	// The four strings label the four steps in order, and the first names the host. Showing the
	// progress dialog starts the fetch, and the reference is dropped once `setVisible` returns.
	getInfoStepsDlg = new GetInfoStepsDialog(this, GETINFO_DLG_TITLE, new String [] {OPEN_STRING + host, VALIDATEPASS_STRING, GETINFO_STRING, CLOSE_STRING});
	getInfoStepsDlg.setVisible(true);
	getInfoStepsDlg = null;
}

/**
 * Captures the content size before `super.addNotify` creates the peer and the insets become known.
 * It then enlarges the window by the insets and moves every child by the left/top inset. The flag
 * keeps a second `addNotify` from shifting things twice. For example, with insets of 4, 23, 4, 4
 * (left, top, right, bottom), the size becomes 420x352, and the logo moves from (153,0) to
 * (157,23).
 */
public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	Dimension d = getSize();
	
	super.addNotify();
	
	if (fComponentsAdjusted)
		return;
	
	// Adjust components according to the insets
	setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
	Component components[] = this.getComponents();
	for (int i = 0; i < components.length; i++) {
		Point p = components[i].getLocation();
		p.translate(insets().left, insets().top);
		components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
} 

/**
 * A cancelled dialog is forced hidden, so a caller showing it after a failed fetch gets nothing on
 * screen. When shown, it is centered on its parent: a parent at (100,100) of 800x600 and a dialog
 * of 420x352 give x = 100+(800-420)/2 = 290 and y = 100+(600-352)/2 = 224.
 */
public void setVisible(boolean b)
{
	if(cancelled)
		b = false;
	if (b)
	{
		// Center the Dialog window
		Rectangle parent_bounds = getParent().bounds();
		Rectangle b_bounds = this.bounds();
		
		//Center it
		int x = parent_bounds.x + (parent_bounds.width - b_bounds.width) / 2;
		int y = parent_bounds.y + (parent_bounds.height - b_bounds.height) / 2;

		this.move(x, y);
	}
	
	super.setVisible(b);
}

String host,
       rootUser,
       rootPassword;
/**
 * Title and step labels of the progress dialog. `OPEN_STRING` gets the host appended.
 */
static private final String GETINFO_DLG_TITLE = "Getting firmware info...";
static private final String OPEN_STRING = "Opening connection with device ";
static private final String VALIDATEPASS_STRING = "Validating User and Password";
static private final String GETINFO_STRING = "Getting Device Settings";
static private final String CLOSE_STRING = "Closing Connection";

/**
 * Drives the fetch as a chain: `startStep1` sends the password check, `validatePasswordReply`
 * requests the settings, and `getAboutDeviceSettingsReply` ends the session and fills the labels.
 * It implements both listener interfaces so the telnet implementor calls back into it. Being
 * static, it reaches the owner only through `upgradeDialog`.
 */
private static class GetInfoStepsDialog extends FourStepsDialog implements CommandSet.AboutSettingsEventListener, CommandSet.PasswordEventListener {
	private UpgradeDialog upgradeDialog;
	private CommandSet.Implementor commandSetImplementor;
	
	GetInfoStepsDialog(UpgradeDialog upgradeDialog, String title, String [] strings) {
		// The progress dialog's cancel handler is an inner `CancelAction` bound to the owning
		// `UpgradeDialog`, so a cancel sets the owner's flag.
		super(upgradeDialog.winSettings, true, title, strings, upgradeDialog.new CancelAction());
		this.upgradeDialog = upgradeDialog;
		commandSetImplementor = new NPSHTelnetSocket();
	}
	/**
	 * This dialog is passed as the two non-null listener arguments of `startSession`, so later
	 * replies arrive here. Any `MicroplexException` from opening or sending is reported, marks the
	 * owner cancelled and closes this dialog.
	 */
	protected void startStep1() {
		try {
			commandSetImplementor.startSession(upgradeDialog.host, this, null, null, this);
			setStep(2);
			// Cancelling during connect hides this dialog, so the password request is not sent
			// and the session just opened is ended.
			if(!isVisible()) {
				commandSetImplementor.endSession(upgradeDialog.rootUser, upgradeDialog.rootPassword, CommandSet.Implementor.NORMAL_END);
				return;
			}
			commandSetImplementor.validatePassword(upgradeDialog.rootUser, upgradeDialog.rootPassword);
		} catch(MicroplexException ex) {
			ex.reportError(upgradeDialog.winSettings);
			upgradeDialog.cancelled = true;
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * @see belrivia.devices.CommandSet.PasswordEventListener#validatePasswordReply(MicroplexException)
	 */
	public void validatePasswordReply(MicroplexException ex) {
		// A non-null reply error is rethrown so it goes through the same report-and-close path as
		// a failure in `getAboutDeviceSettings`. On that path, a second failure while ending the
		// session is ignored so the first error is the one reported.
		try {
			if(ex != null) throw ex;
			// Cancelling while waiting for the password reply stops the sequence here and ends
			// the session.
			if(!isVisible()) {
				commandSetImplementor.endSession(upgradeDialog.rootUser, upgradeDialog.rootPassword, CommandSet.Implementor.NORMAL_END);
				return;
			}
			setStep(3);
			commandSetImplementor.getAboutDeviceSettings();
		} catch(MicroplexException exc) {
			exc.reportError(upgradeDialog.winSettings);
			upgradeDialog.cancelled = true;
			setVisible(false);
			dispose();
			try {
				commandSetImplementor.endSession(upgradeDialog.rootUser, upgradeDialog.rootPassword, CommandSet.Implementor.NORMAL_END);
			} catch(MicroplexException exc2) {}
		}
	}
	
	/**
	 * Not used here
	 * @see belrivia.devices.CommandSet.PasswordEventListener#setPasswordReply(MicroplexException)
	 */
	public void setPasswordReply(MicroplexException ex) {}
	
	/**
	 * @see belrivia.devices.CommandSet.AboutSettingsEventListener#getAboutDeviceSettingsReply(CommandSet.AboutDeviceSettings, MicroplexException)
	 */
	public void getAboutDeviceSettingsReply(CommandSet.AboutDeviceSettings settings, MicroplexException ex) {
		// On an error reply, the session is ended first (ignoring its own failure) and the error
		// is then rethrown to the shared handler. On success, the session is ended before the
		// labels are filled, so a failing `endSession` leaves the placeholders and marks the owner
		// cancelled.
		try {
			if(ex != null) {
				try {
					commandSetImplementor.endSession(upgradeDialog.rootUser, upgradeDialog.rootPassword, CommandSet.Implementor.NORMAL_END);
				} catch(MicroplexException exc) {}
				throw ex;
			}
			setStep(4);
			commandSetImplementor.endSession(upgradeDialog.rootUser, upgradeDialog.rootPassword, CommandSet.Implementor.NORMAL_END);
			upgradeDialog.prodInfoLabel.setText(settings.model);
			// `hwAddress` is an object, not a string, so its `toString` form is displayed.
			upgradeDialog.addrInfoLabel.setText(settings.hwAddress.toString());
			upgradeDialog.verInfoLabel.setText(settings.version);
			upgradeDialog.compInfoLabel.setText(settings.compiledDate);
			upgradeDialog.checkInfoLabel.setText(settings.checksum);
			upgradeDialog.nameInfoLabel.setText(settings.description);
			upgradeDialog.locInfoLabel.setText(settings.location);
			upgradeDialog.contInfoLabel.setText(settings.contact);
		} catch(MicroplexException exc) {
			exc.reportError(upgradeDialog.winSettings);
			upgradeDialog.cancelled = true;
		}
		// Reached after success and after a reported error alike, so the progress dialog always
		// closes once the settings reply arrives.
		setVisible(false);
		dispose();
	}
}

void liveUpdateButton_ActionPerformed(ActionEvent event) {
	// to do: code goes here.
}

void manualUpdateButton_ActionPerformed(ActionEvent event) {
	// to do: code goes here.
}

/**
 * Disposing does not change the flag's meaning: `wasCancelled` then returns true.
 */
void cancelButton_ActionPerformed(ActionEvent event) {
	cancelled = true;
	dispose();
}

/**
 * Hiding the progress dialog is the signal the step handlers check with `isVisible`. A reply
 * arriving after a cancel therefore ends the session instead of starting the next step.
 */
class CancelAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		cancelled = true;
		getInfoStepsDlg.setVisible(false);
		getInfoStepsDlg.dispose();
	}
}

/**
 * Each button's click is routed to its handler by comparing the event source with the three button
 * fields.
 */
class SymAction implements java.awt.event.ActionListener
{
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Object object = event.getSource();
		if (object == liveUpdateButton)
			liveUpdateButton_ActionPerformed(event);
		else if (object == manualUpdateButton)
			manualUpdateButton_ActionPerformed(event);
		else if (object == cancelButton)
			cancelButton_ActionPerformed(event);
		}
}

/**
 * Static, so it reaches the dialog's buttons and handlers through the explicit `adaptee`
 * reference. Only Enter is handled, and the handlers receive a null event, which the shown
 * handlers never read.
 */
static class SymKey extends java.awt.event.KeyAdapter
{
	public void keyPressed(java.awt.event.KeyEvent event)
	{
		Object object = event.getSource();
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			if(object == adaptee.cancelButton) {
				adaptee.cancelButton_ActionPerformed(null);
			} else if(object == adaptee.liveUpdateButton) {
				adaptee.liveUpdateButton_ActionPerformed(null);
			} else if(object == adaptee.manualUpdateButton) {
				adaptee.manualUpdateButton_ActionPerformed(null);
			}
		}
	}
	UpgradeDialog adaptee;
	
	SymKey(UpgradeDialog adaptee)
	{
		this.adaptee = adaptee;
	}
}
}
