/*
 * Shows a fixed-layout AWT dialog that collects a subnet netid, mask and default gateway. When OK
 * succeeds it builds a SubnetInfo, which the caller reads through getAddedSubnet after the dialog
 * closes. The constructor lays out placeholder text fields, then swaps each for an
 * IPAddressTextField at the same bounds and links the three fields to one another. The inner
 * listener classes route button clicks, Enter presses, window closing and focus changes to the
 * dialog's handler methods by comparing the event source. OK parses the three fields, derives the
 * netid from the mask and disposes the dialog; a parse failure is reported and leaves the dialog
 * open.
 */
package belrivia.awt.net;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import belrivia.awt.WindowSettings;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.net.RelativeURL;

/**
<p>
This is an enhancement of the standard Dialog class for adding or editing
a subnet.  All the real work gets done by the textfield component
instances, not this dialog.  This guy is just a simple container.
<p>
*/
public class AddSubnetDialog extends Dialog
{
/**
 * Name handed to the configured browser when Help is pressed.
 */
private static final String	HELPFILE = "help.htm";
/**
 * Supplies the owner window, the optional logo URL, the browser used for help and the target for
 * error reports.
 */
private WindowSettings				winSettings;
/**
 * Prepended to the details of any exception raised while OK builds the subnet.
 */
private static final String	FAILURE_TO_ADD_SUBNET = "Failure to add new subnet";

/**
 * Null until OK succeeds; Cancel, closing the window and a failed OK leave it unchanged.
 */
private SubnetInfo					subnet;
/**
 * Meant to be read after the dialog is disposed; null means no valid subnet was confirmed.
 */
public SubnetInfo getAddedSubnet ()
{	return subnet;	}

////////////////////////////////////////////////////////////////////////////////////////////////
public AddSubnetDialog (WindowSettings winSettings, boolean fModal, SubnetInfo subnet)
{
// Builds the whole dialog first, so the three address fields exist before their text is replaced.
this(winSettings, fModal);
this.setTitle("Edit Subnet");
// Only the displayed text comes from the given subnet; the subnet field itself stays null until OK
// builds a new one from the edited text.
this.netidTextField.setText(subnet.netid.toString());
this.maskTextField.setText(subnet.mask.toString());
this.gatewayTextField.setText(subnet.defaultGateway.toString());
}

////////////////////////////////////////////////////////////////////////////////////////////////
public AddSubnetDialog (WindowSettings winSettings, boolean fModal)
{
//{{INIT_CONTROLS
super(winSettings.parent, fModal);
this.winSettings = winSettings;
	setLayout(null);
	setVisible(false);
	setSize(300,180);
	// Starts with a relative logo image; further down it is replaced by the configured logo URL or
	// hidden. Failures here are ignored and leave the panel without an image.
	logoPanel = new ImagePanel();
	try {	logoPanel.setImageURL ( RelativeURL.getURL("images/logo.gif") );}
	catch(java.net.MalformedURLException e) {}
	catch(java.beans.PropertyVetoException e){}
	try {	logoPanel.setStyle ( 1 ); }
	catch(java.beans.PropertyVetoException e){}
	logoPanel.setLayout(null);
	logoPanel.setBounds(41,0,250,34);
	logoPanel.setBackground(new Color(12632256));
	add(logoPanel);
	mainPanel = new BorderPanel();
	try {	mainPanel.setBevelStyle ( 1 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setIPadBottom ( 1 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setIPadSides ( 1 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setPaddingRight ( 0 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setPaddingBottom ( 0 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setPaddingTop ( 15 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setIPadTop ( 1 ); }
	catch(java.beans.PropertyVetoException e){}
	try {	mainPanel.setPaddingLeft ( 0 ); }
	catch(java.beans.PropertyVetoException e){}
	mainPanel.setLayout(null);
	// Covers the full 300 by 180 size; addNotify later grows the window and shifts this panel by
	// the insets.
	mainPanel.setBounds(0,0,300,180);
	mainPanel.setBackground(new Color(12632256));
	add(mainPanel);
	addressPanel = new BorderPanel();
	try {	addressPanel.setBevelStyle ( 0 ); }
	catch(java.beans.PropertyVetoException e){}
	addressPanel.setLayout(null);
	addressPanel.setBounds(2,8,294,126);
	mainPanel.add(addressPanel);
	netidLabel = new Label("Subnet Netid:",Label.RIGHT);
	netidLabel.setBounds(2,10,141,16);
	addressPanel.add(netidLabel);
	maskLabel = new Label("Subnet Mask:",Label.RIGHT);
	maskLabel.setBounds(2,46,141,16);
	addressPanel.add(maskLabel);
	gatewayLabel = new Label("Subnets Default Gateway:",Label.RIGHT);
	gatewayLabel.setBounds(2,82,141,16);
	addressPanel.add(gatewayLabel);
	// The three positioning fields only fix where the address fields go; further down they are
	// removed and replaced.
	netidPositioningTextField = new TextField();
		netidPositioningTextField.setText("255.255.255.255");
	netidPositioningTextField.setBounds(146,8,125,20);
	netidPositioningTextField.setFont(new Font("Courier", Font.PLAIN, 12));
	addressPanel.add(netidPositioningTextField);
	maskPositioningTextField = new TextField();
	maskPositioningTextField.setBounds(146,44,125,20);
	maskPositioningTextField.setFont(new Font("Courier", Font.PLAIN, 12));
	addressPanel.add(maskPositioningTextField);
	gatewayPositioningTextField = new TextField();
	gatewayPositioningTextField.setBounds(146,80,125,20);
	gatewayPositioningTextField.setFont(new Font("Courier", Font.PLAIN, 12));
	addressPanel.add(gatewayPositioningTextField);
	okButton = new Button();
	okButton.setLabel("OK");
	okButton.setBounds(8,136,80,22);
	mainPanel.add(okButton);
	cancelButton = new Button();
	cancelButton.setLabel("Cancel");
	cancelButton.setBounds(108,136,80,22);
	mainPanel.add(cancelButton);
	helpButton = new Button();
	helpButton.setActionCommand("Help");
	helpButton.setLabel("Help...");
	helpButton.setBounds(208,136,80,22);
	mainPanel.add(helpButton);
	//}}
	setTitle("Add Subnet");
	setResizable(false);
	//{{REGISTER_LISTENERS
	addWindowListener(new SymWindow(this));
	// One listener serves all three buttons and tells them apart by event source.
	SymAction lSymAction = new SymAction();
	okButton.addActionListener(lSymAction);
	cancelButton.addActionListener(lSymAction);
	helpButton.addActionListener(lSymAction);
	// The same key listener goes on the dialog and on every button, so Enter is handled whichever
	// of them has focus.
	SymKey lSymKey = new SymKey(this);
	addKeyListener(lSymKey);
	okButton.addKeyListener(lSymKey);
	cancelButton.addKeyListener(lSymKey);
	helpButton.addKeyListener(lSymKey);
	//}}
		addressPanel.remove(netidPositioningTextField);
	// Bounds must be copied from the placeholder before its reference is set to null; in the
	// reverse order getBounds would throw. Adding at index 0, 1 and 2 keeps the three fields in
	// order ahead of the labels.
	netidTextField = new IPAddressTextField();
		netidTextField.setText("0.0.0.0");
		netidTextField.setBounds(netidPositioningTextField.getBounds());
		netidPositioningTextField = null;
		netidTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		netidTextField.setBackground(Color.white);
		addressPanel.add(netidTextField,0);
		addressPanel.remove(maskPositioningTextField);
	maskTextField = new IPAddressTextField();
		maskTextField.setText("0.0.0.0");
		maskTextField.setBounds(maskPositioningTextField.getBounds());
		maskPositioningTextField = null;
		maskTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		maskTextField.setBackground(Color.white);
		addressPanel.add(maskTextField,1);
		addressPanel.remove(gatewayPositioningTextField);
	gatewayTextField = new IPAddressTextField();
		gatewayTextField.setText("0.0.0.0");
		gatewayTextField.setBounds(gatewayPositioningTextField.getBounds());
		gatewayPositioningTextField = null;
		gatewayTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		gatewayTextField.setBackground(Color.white);
		addressPanel.add(gatewayTextField,2);
		// KeyListeners for CR processing
		netidTextField.addKeyListener(lSymKey);
		maskTextField.addKeyListener(lSymKey);
		gatewayTextField.addKeyListener(lSymKey);
	// Focus Listeners...
	SymFocus symFocus = new SymFocus(this);
	// Focus handling controls what part of each field's text is selected on entry and clears the
	// selection on exit.
	netidTextField.addFocusListener(symFocus);
	maskTextField.addFocusListener(symFocus);
	gatewayTextField.addFocusListener(symFocus);
		// Use the configured logo, or hide the logo panel if there is none:
	try	{	if (winSettings.logoURL != null)
				logoPanel.setImageURL(winSettings.logoURL);
			else logoPanel.setVisible(false);
		}
	catch(java.beans.PropertyVetoException e){}
		// Use the system menu color for the dialog and its parts:
	setBackground(SystemColor.menu);
	mainPanel.setBackground(SystemColor.menu);
	netidLabel.setBackground(SystemColor.menu);
	gatewayLabel.setBackground(SystemColor.menu);
	maskLabel.setBackground(SystemColor.menu);
	logoPanel.setBackground(SystemColor.menu);
	addressPanel.setBackground(SystemColor.menu);
		// Each address field is given references to the other two, so it can consult the netid,
		// mask or gateway entered beside it.
		netidTextField.registerSubnetPeerComponent(maskTextField);
		netidTextField.registerGatewayPeerComponent(gatewayTextField);
		maskTextField.registerIPPeerComponent(netidTextField);
		maskTextField.registerGatewayPeerComponent(gatewayTextField);
		gatewayTextField.registerIPPeerComponent(netidTextField);
		gatewayTextField.registerSubnetPeerComponent(maskTextField);
  netidTextField.selectAll();
}

public void setVisible(boolean b)
{
// Centres the dialog on its parent before showing it; for example, a parent at x 100 and 600 wide
// with this dialog 300 wide gives x = 100 + (600 - 300) / 2 = 250.
if (b)
	{	Rectangle bounds = getParent().getBounds();
		Rectangle abounds = getBounds();

		setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
	}
	super.setVisible(b);
}


public void addNotify ()
{
	// Record the size of the window prior to calling parents addNotify.
Dimension d = getSize();
// The parent's addNotify runs first so that insets() reports real values.
super.addNotify();

// The flag stops a second addNotify from growing the window and shifting the components again.
if (fComponentsAdjusted)
	return;
// Adjust components according to the insets
setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
// After the window has grown by the insets, each direct child moves by the left and top insets so
// the null-layout positions stay clear of the border; for example, insets of 4 left, 4 right, 23
// top and 4 bottom turn 300 by 180 into 308 by 207.
Component components[] = getComponents();
for (int i = 0; i < components.length; i++)
	{Point p = components[i].getLocation();
	p.translate(insets().left, insets().top);
	components[i].setLocation(p);
	}
fComponentsAdjusted = true;
}
	// Used by addNotify
boolean fComponentsAdjusted = false;

	// Component references
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	BorderPanel addressPanel;
	Label netidLabel;
	Label maskLabel;
	Label gatewayLabel;
	TextField netidPositioningTextField;
	TextField maskPositioningTextField;
	TextField gatewayPositioningTextField;
	Button okButton;
	Button cancelButton;
	Button helpButton;
/**
 * The actual inputs, read by OK and linked to each other in the constructor.
 */
IPAddressTextField netidTextField;
IPAddressTextField maskTextField;
IPAddressTextField gatewayTextField;

////////////////////////////////////////////////////////////////////////////////////////////////
void AddSubnetDialog_WindowClosing(WindowEvent event)
{
// Closing the window is handled exactly like Cancel, so the subnet stays unchanged.
cancelButton_Action(null);
}


////////////////////////////////////////////////////////////////////////////////////////////////
void cancelButton_Action(ActionEvent event)
{
dispose();
}


////////////////////////////////////////////////////////////////////////////////////////////////
void okButton_Action(ActionEvent event)
{
// Disabled while the subnet is built; the Enter handler checks isEnabled, so Enter cannot start OK
// again meanwhile.
okButton.setEnabled(false);
try	{	IPAddress netid = new IPAddress(netidTextField.getText());
		IPAddress mask = new IPAddress(maskTextField.getText());

		// The stored netid is the value getNetId computes from the typed address and mask, not the
		// typed text itself.
		subnet = new SubnetInfo(netid.getNetId(mask), mask, new IPAddress(gatewayTextField.getText()));
	}
catch(MicroplexException mex)
	{	mex.prependMoreDetails(FAILURE_TO_ADD_SUBNET);
		// After the report, OK is re-enabled and the method returns, keeping the dialog open with
		// the fields as typed.
		mex.reportError(winSettings);
		okButton.setEnabled(true);
		return;
	}
// Reached only when all three addresses parsed.
dispose();
}


////////////////////////////////////////////////////////////////////////////////////////////////
void helpButton_Action(ActionEvent event)
{
winSettings.browser.launch(HELPFILE);
}


////////////////////////////////////////////////////////////////////////////////////////////////
void netidTextField_GotFocus(FocusEvent event)
{
// Temporary focus changes are ignored, so the selection survives them.
if (event.isTemporary())
	return;
netidTextField.selectAll();
}


////////////////////////////////////////////////////////////////////////////////////////////////
void maskTextField_GotFocus(FocusEvent event)
{
if (event.isTemporary())
	return;
// Where the selection starts depends on the mask field's subnet type: 0 starts at 4, 1 at 8 and 2
// at 12, each running to the end of the text; any other type selects everything. For example, type
// 1 with a 15-character text selects characters 8 to 15.
switch (maskTextField.getSubnetType())
	{case 0:
		maskTextField.select(4, maskTextField.getText().length());
		return;
	case 1:
		maskTextField.select(8, maskTextField.getText().length());
		return;
	case 2:
		maskTextField.select(12, maskTextField.getText().length());
		return;
	}
maskTextField.selectAll();
}


void gatewayTextField_GotFocus(FocusEvent event)
{
if (event.isTemporary())
	return;
// Uses the mask field's subnet type, not the gateway's own, with the same offsets as the mask
// field.
switch (maskTextField.getSubnetType())
	{case 0:
		gatewayTextField.select(4, gatewayTextField.getText().length());
		return;
	case 1:
		gatewayTextField.select(8, gatewayTextField.getText().length());
		return;
	case 2:
		gatewayTextField.select(12, gatewayTextField.getText().length());
		return;
	}
gatewayTextField.selectAll();
}



////////////////////////////////////////////////////////////////////////////////////////////////
void netidTextField_LostFocus(FocusEvent event)
{
if (event.isTemporary())
	return;
// Clears the selection so only the focused field shows highlighted text.
netidTextField.select(0,0);
}


////////////////////////////////////////////////////////////////////////////////////////////////
void maskTextField_LostFocus(FocusEvent event)
{
if (event.isTemporary())
	return;
maskTextField.select(0,0);
}


void gatewayTextField_LostFocus(FocusEvent event)
{
if (event.isTemporary())
	return;
gatewayTextField.select(0,0);
}

	//////////////////////////////////////////////////////////////////////////////////////
	// CLASS: AddSubnetDialog::SymAction
	class SymAction implements ActionListener
	{
public void actionPerformed(ActionEvent event)
{
// Source identity decides the handler; events from any other source are ignored.
Object object = event.getSource();

if (object == okButton)
	okButton_Action(event);
else if (object == cancelButton)
	cancelButton_Action(event);
else if (object == helpButton)
	helpButton_Action(event);
}
}
/////////////////////////////////////////////////////////////////////////////////////


	//////////////////////////////////////////////////////////////////////////////////////
	// CLASS: AddSubnetDialog::SymWindow
	static class SymWindow extends WindowAdapter
	{
private AddSubnetDialog owner;


public void windowClosing(WindowEvent event)
{
Object object = event.getSource();

// Only the dialog's own closing events are forwarded.
if (object == owner)
	owner.AddSubnetDialog_WindowClosing(event);
}


	SymWindow(AddSubnetDialog adaptee)
	{
	owner = adaptee;
	}
}
	//////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////
	// CLASS: AddSubnetDialog::SymKey
	static class SymKey extends KeyAdapter
	{
private AddSubnetDialog owner;

public void keyPressed(KeyEvent event)
{
// Only Enter is handled; every other key is ignored.
if (event.getKeyCode() == KeyEvent.VK_ENTER)
	{
	Object object = event.getSource();

	// Enter on Cancel or Help acts on that button. Anywhere else, including the text fields, it
	// acts as OK, but only while OK is enabled.
	if (object == owner.cancelButton)
		owner.cancelButton_Action(null);
	else if (object == owner.helpButton)
		owner.helpButton_Action(null);
	else if (owner.okButton.isEnabled())
		owner.okButton_Action(null);
	}
}

	SymKey(AddSubnetDialog adaptee)
	{
	owner = adaptee;
	}
}
	//////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////
	// CLASS: AddSubnetDialog::SymFocus
	static class SymFocus extends FocusAdapter
	{
private AddSubnetDialog owner;

public void focusLost(FocusEvent event)
{
// Each field's handler is chosen by comparing the source with the owner's three address fields.
Object object = event.getSource();

if (object == owner.netidTextField)
	owner.netidTextField_LostFocus(event);
else if (object == owner.maskTextField)
	owner.maskTextField_LostFocus(event);
else if (object == owner.gatewayTextField)
	owner.gatewayTextField_LostFocus(event);
}


public void focusGained(FocusEvent event)
{
// Same source dispatch as focusLost; the mask and gateway handlers choose a partial selection.
Object object = event.getSource();

if (object == owner.netidTextField)
	owner.netidTextField_GotFocus(event);
else if (object == owner.maskTextField)
	owner.maskTextField_GotFocus(event);
else if (object == owner.gatewayTextField)
	owner.gatewayTextField_GotFocus(event);
}


	SymFocus(AddSubnetDialog adaptee)
	{
	owner = adaptee;
	}
}
	//////////////////////////////////////////////////////////////////////////////////////


}
