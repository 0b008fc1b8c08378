/*
 * Shows a tabbed dialog for viewing and editing a device's TCP/IP, NetBIOS workgroup and
 * administration settings, and for changing passwords and resetting the device. The constructor
 * builds a fixed-position AWT layout, asks for credentials, then runs a ConfigurationStepsDialog
 * that opens a session through CommandSet.Implementor and gets the settings back in
 * getConfigurationSettingsReply, which fills and prunes the panels. Edit handlers mark parts of
 * the shared configurationSettings as modified and call validateEntries, which gates Save. Saving
 * copies field values back in save() and sends them through another steps dialog, whose replies
 * may reset the device and close both dialogs.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;

import belrivia.awt.ChangePasswordDialog;
import belrivia.awt.PasswordDialog;
import belrivia.awt.ThreeStepsDialog;
import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;
import belrivia.awt.net.AddSubnetDialog;
import belrivia.awt.net.IPAddressTextField;
import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceStatus;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImageListBox;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.TabPanel;

/**
 * Modal or modeless device configuration dialog; its setup talks to the device inside the
 * constructor, so a caller sees either populated fields or a dialog that refuses to show.
 */
public class ConfigureDialog extends Dialog {

	/**
	 * Anchor passed to the browser launcher by helpButton_Action.
	 */
	private static final String HELPFILE = "help.htm#DeviceConfigurationDialog";

	/**
	 * Set true only at the end of a successful getConfigurationSettingsReply, so it tells the
	 * caller whether the fields hold device data.
	 */
	boolean initSuccess = false;

	/**
	 * Holds the parent frame, logo URL and browser used by this dialog and by every child dialog
	 * it opens.
	 */
	private WindowSettings winSettings;
	/**
	 * Cached description of the device; the steps dialog hands it to startSession and rewrites its
	 * address, location and status after a successful save.
	 */
	private DeviceInfo device;

	/**
	 * Performs every device command; its replies arrive in ConfigurationStepsDialog, which is
	 * registered as the event listener in startStep1.
	 */
	private CommandSet.Implementor commandSetImplementor;
	
	/**
	 * Null until getConfigurationSettingsReply stores the device's reply; handlers that mark
	 * settingsModified dereference it, so they rely on the reply having arrived first.
	 */
	private CommandSet.ConfigurationSettings configurationSettings;

	// indicates whether a temporarily assigned IP address still needs to be saved
	private boolean tempIPAssigned = false;

	// warning shown when the dialog is closed without saving a temporary IP address
	private static final String ipIsTempWarning =
		"The IP address you assigned earlier was only temporary. " +
		"If you don't save the current tcpip settings, they will be lost if the unit is reset. " +
		"Are you sure you don't want to save?";

	/**
	 * Credentials captured from PasswordDialog and reused for every get, set and reset command in
	 * this dialog's lifetime; the root password is replaced after a successful change.
	 */
	private String userName, password;

	/**
	 * Index of the Network tab, selected both in the constructor and when the fetched settings are
	 * applied.
	 */
	private final static int NETWORK_TAB_INDEX = 0;

	private Frame parent;

	/**
	 * Modes that tell ConfigurationStepsDialog.startStep1 which command to send after the session
	 * opens; any other value reaches its default branch, which only prints a stack trace.
	 */
	protected final static int GET_MODE = 0;
	protected final static int SET_MODE = 1;
	protected final static int REBOOT_MODE = 2;
	protected final static int REBOOTTODEFAULTS_MODE = 3;
	protected final static int UPGRADE_MODE = 4;

	private ConfigurationStepsDialog configurationStepsDlg;

	/**
	 * Network panel ids paired with the labels shown in networkChoice;
	 * networkChoice_ItemStateChanged maps a label back to its id by exact string match.
	 */
	private static final int TCPIP_NETWORK_PANEL = 0;
	private static final String TCPIP_NETWORK_STRING = "TCP/IP";

	private static final int NETBIOS_NETWORK_PANEL = 1;
	private static final String NETBIOS_NETWORK_STRING = "Windows (NetBIOS TCP/IP)";
	
	/**
	 * Starts at -1, matching neither panel id, so until setNetworkPanel runs validateEntries skips
	 * every field check and enableProtocolCheck changes are ignored.
	 */
	private int currentNetworkPanel = -1;

	private static final String needResetText =
		"The changes you have made require the device be reset in order to take effect. " +
		"Would you like to reset the device now?";

	/**
	 * Milliseconds each reset path sleeps after ending the session with a reset, so the final step
	 * stays on screen before the dialogs close.
	 */
	private static final int RESET_WAIT = 5000;

	private static final String wantToSaveText =
		"The changes that you made have not been saved, do you want to save them now?";

	/**
	 * Cleared by rebootButton_Action before saving, so setConfigurationSettingsReply resets the
	 * device directly instead of first asking whether a reset is needed.
	 */
	boolean needToPromptForReset = true;

	/**
	 * Together with needToPromptForReset it decides, in setConfigurationSettingsReply, whether the
	 * difference check runs before a reset.
	 */
	boolean upgrading = false;

	/**
	 * Titles for the steps dialog, one per mode; the step labels below fill its three steps.
	 */
	private static final String SETCONFIG_DLG_TITLE = "Setting Configuration Settings...";
	private static final String GETCONFIG_DLG_TITLE = "Getting Configuration Settings...";
	private static final String REBOOT_DLG_TITLE = "Reseting Device...";
	private static final String REBOOTTODEFAULTS_DLG_TITLE = "Reseting Device to Defaults...";
	private static final String UPGRADE_DLG_TITLE = "Reseting Device to Upgrade Mode...";

	private static final String OPEN_STRING = "Opening connection with device";
	private static final String SETCONFIG_STRING = "Setting Configuration Settings";
	private static final String GETCONFIG_STRING = "Getting Configuration Settings";
	private static final String CHECKDIFF_STRING = "Checking for differences";
	private static final String RESET_STRING = "Reseting Device";
	private static final String RESETDEFAULT_STRING = "Reseting Device To Defaults";
	private static final String RESETUPGRADE_STRING = "Reseting Device To Upgrade Mode";
	private static final String CLOSE_STRING = "Closing Connection";

	/**
	 * Builds every component, wires the listeners, asks for credentials and then fetches the
	 * device settings before returning; a cancelled credential prompt or a failed fetch leaves the
	 * static cancelled flag set so the dialog will not show.
	 */
	public ConfigureDialog(WindowSettings winSettings, boolean modal, DeviceInfo device,
		CommandSet.Implementor commandSetImplementor, boolean tempIPAssigned) {
			
		super(winSettings.parent, modal);
		
		this.winSettings = winSettings;
		this.device = device;
		this.commandSetImplementor = commandSetImplementor;
		this.tempIPAssigned = tempIPAssigned;

		// The flag is static and shared with earlier instances, so it is cleared here before this
		// instance's own setup decides it again.
		cancelled = false;

		// Null layout: every component keeps the absolute bounds given below, and addNotify later
		// shifts the top-level ones by the window insets.
		setLayout(null);
		setVisible(false);
		setSize(520,416);
		logoPanel = new ImagePanel();
		try 
		{
			// Any failure to set this image is ignored; the URL is replaced further down by
			// winSettings.logoURL or the panel is hidden.
			logoPanel.setImageURL(new URL("file://d/projects/belrivia/awt/images/mplxlogo.gif"));
		} 
		catch (MalformedURLException | PropertyVetoException e) 
		{
		}
		try 
		{
			logoPanel.setStyle(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		logoPanel.setLayout(null);
		logoPanel.setBounds(261,0,250,34);
		// Every setter on these third-party panels can throw PropertyVetoException; the empty
		// catches let construction go on with the component's default for that property.
		logoPanel.setBackground(new Color(12632256));
		add(logoPanel);
		mainPanel = new BorderPanel();
		try 
		{
			mainPanel.setBevelStyle(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setIPadBottom(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setIPadSides(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setPaddingRight(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setPaddingBottom(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setPaddingTop(15);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setIPadTop(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			mainPanel.setPaddingLeft(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		mainPanel.setLayout(null);
		mainPanel.setBounds(0,0,520,416);
		mainPanel.setBackground(new Color(12632256));
		add(mainPanel);
		// Tab labels are set in the same order as the three config panels added below, so panel
		// order and label order must stay in step.
		configTabPanel = new TabPanel();
		try 
		{
			String[] labels = new String[3];
			labels[0] = new String("Network");
			labels[1] = new String("Administration");
			labels[2] = new String("System");
			configTabPanel.setPanelLabels(labels);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			configTabPanel.setTabsOnBottom(true);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			// This selection is temporary; after all panels are added the Network tab is selected
			// instead.
			configTabPanel.setCurrentPanelNdx(2);
		} 
		catch (PropertyVetoException e) 
		{
		}
		configTabPanel.setBounds(-3,6,524,366);
		mainPanel.add(configTabPanel);
		networkConfigPanel = new BorderPanel();
		try 
		{
			networkConfigPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			networkConfigPanel.setBorderColor(new Color(12632256));
		} 
		catch (PropertyVetoException e) 
		{
		}
		networkConfigPanel.setLayout(null);
		// Each config panel is placed at the same bounds inside the tab panel, which shows the one
		// for the selected tab.
		networkConfigPanel.setVisible(false);
		networkConfigPanel.setBounds(12,16,500,322);
		configTabPanel.add(networkConfigPanel);
		networkChoice = new Choice();
		networkConfigPanel.add(networkChoice);
		networkChoice.setBounds(94,4,174,18);
		networkChoice.setBackground(new Color(16777215));
		networkLabel = new Label("Network Type:");
		networkLabel.setBounds(8,8,78,16);
		networkConfigPanel.add(networkLabel);
		enableProtocolCheck = new Checkbox("Enable Protocol");
		enableProtocolCheck.setBounds(324,6,110,16);
		networkConfigPanel.add(enableProtocolCheck);
		// The TCP/IP and NetBIOS panels share the same bounds inside networkConfigPanel;
		// setNetworkPanel makes exactly one of them visible.
		tcpipPanel = new BorderPanel();
		try 
		{
			tcpipPanel.setBevelStyle(3);
		} 
		catch (PropertyVetoException e) 
		{
		}
		tcpipPanel.setLayout(null);
		tcpipPanel.setBounds(-6,0,492,326);
		networkConfigPanel.add(tcpipPanel);
		interfaceLabel = new Label("Interface:");
		interfaceLabel.setBounds(4,20,78,16);
		tcpipPanel.add(interfaceLabel);
		routingLabel = new Label("Routing:");
		routingLabel.setBounds(4,108,78,16);
		tcpipPanel.add(routingLabel);
		interfacePanel = new BorderPanel();
		try 
		{
			interfacePanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		interfacePanel.setLayout(null);
		interfacePanel.setBounds(-2,28,476,82);
		tcpipPanel.add(interfacePanel);
		// Placeholder field used only to fix a position; it is swapped for an IPAddressTextField
		// with the same bounds near the end of the constructor.
		ipPositioningTextField = new TextField();
		ipPositioningTextField.setEditable(false);
		ipPositioningTextField.setBounds(100,6,125,23);
		ipPositioningTextField.setBackground(new Color(16777215));
		interfacePanel.add(ipPositioningTextField);
		maskPositioningTextField = new TextField();
		maskPositioningTextField.setEditable(false);
		maskPositioningTextField.setBounds(100,32,125,23);
		maskPositioningTextField.setBackground(new Color(16777215));
		interfacePanel.add(maskPositioningTextField);
		ipLabel = new Label("IP Address:",Label.RIGHT);
		ipLabel.setBounds(0,12,92,14);
		interfacePanel.add(ipLabel);
		maskLabel = new Label("Subnet Mask:",Label.RIGHT);
		maskLabel.setBounds(0,38,92,14);
		interfacePanel.add(maskLabel);
		rarpCheck = new Checkbox("RARP");
		rarpCheck.setBounds(240,8,54,18);
		interfacePanel.add(rarpCheck);
		bootpCheck = new Checkbox("BOOTP");
		bootpCheck.setBounds(316,8,62,18);
		interfacePanel.add(bootpCheck);
		dhcpCheck = new Checkbox("DHCP");
		dhcpCheck.setBounds(394,8,56,18);
		interfacePanel.add(dhcpCheck);
		routingPanel = new BorderPanel();
		try 
		{
			routingPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		routingPanel.setLayout(null);
		routingPanel.setBounds(-2,116,476,172);
		tcpipPanel.add(routingPanel);
		otherGatewaysLabel = new Label("Other Gateways:",Label.RIGHT);
		otherGatewaysLabel.setBounds(0,32,92,14);
		routingPanel.add(otherGatewaysLabel);
		gatewayPositioningTextField = new TextField();
		gatewayPositioningTextField.setEditable(false);
		gatewayPositioningTextField.setBounds(100,4,125,23);
		gatewayPositioningTextField.setBackground(new Color(16777215));
		routingPanel.add(gatewayPositioningTextField);
		// Multiple selection lets Delete Subnet remove several routes at once; the fixed-width
		// font keeps the columns under subnetHeadingLabel lined up.
		subnetList = new ImageListBox();
		try 
		{
			subnetList.setMultipleSelections(true);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			subnetList.setColumns(1);
		} 
		catch (PropertyVetoException e) 
		{
		}
		subnetList.setBounds(14,66,353,80);
		subnetList.setFont(new Font("Courier", Font.PLAIN, 12));
		subnetList.setBackground(new Color(16777215));
		routingPanel.add(subnetList);
		addSubnetButton = new Button();
		addSubnetButton.setLabel("Add Subnet...");
		addSubnetButton.setBounds(370,70,85,20);
		routingPanel.add(addSubnetButton);
		deleteSubnetButton = new Button();
		deleteSubnetButton.setLabel("Delete Subnet");
		deleteSubnetButton.setBounds(370,96,85,20);
		routingPanel.add(deleteSubnetButton);
		// Delete stays disabled until subnetList_ItemStateChanged or Select All finds a selected
		// row.
		deleteSubnetButton.setEnabled(false);
		selectAllSubnetsButton = new Button();
		selectAllSubnetsButton.setLabel("Select All");
		selectAllSubnetsButton.setBounds(370,122,85,20);
		routingPanel.add(selectAllSubnetsButton);
		subnetHeadingLabel = new Label("NetId                            Subnet Mask             Gateway");
		subnetHeadingLabel.setBounds(18,46,328,28);
		routingPanel.add(subnetHeadingLabel);
		gatewayLabel = new Label("Default Gateway:", Label.RIGHT);
		gatewayLabel.setBounds(0, 8, 92, 15);
		routingPanel.add(gatewayLabel);
		netbiosPanel = new BorderPanel();
		try 
		{
			netbiosPanel.setBevelStyle(3);
		} 
		catch (PropertyVetoException e) 
		{
		}
		netbiosPanel.setLayout(null);
		netbiosPanel.setBounds(-6,0,492,326);
		networkConfigPanel.add(netbiosPanel);
		workgroupHeadingLabel = new Label("Workgroup:");
		workgroupHeadingLabel.setBounds(4,20,326,16);
		netbiosPanel.add(workgroupHeadingLabel);
		workgroupPanel = new BorderPanel();
		try 
		{
			workgroupPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		workgroupPanel.setLayout(null);
		workgroupPanel.setBounds(-2,28,476,260);
		netbiosPanel.add(workgroupPanel);
		workgroupTextField = new TextField();
		workgroupTextField.setBounds(110,38,230,23);
		workgroupTextField.setBackground(new Color(16777215));
		workgroupPanel.add(workgroupTextField);
		workgroupLabel = new Label("Workgroup Name:",Label.RIGHT);
		workgroupLabel.setBounds(2,42,102,16);
		workgroupPanel.add(workgroupLabel);
		netbiosNotesLabel = new Label("NOTE: This setting relies on NetBIOS over a TCP/IP Network");
		netbiosNotesLabel.setBounds(4,8,354,21);
		workgroupPanel.add(netbiosNotesLabel);
		adminConfigPanel = new BorderPanel();
		try 
		{
			adminConfigPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			adminConfigPanel.setBorderColor(new Color(12632256));
		} 
		catch (PropertyVetoException e) 
		{
		}
		adminConfigPanel.setLayout(null);
		adminConfigPanel.setVisible(false);
		adminConfigPanel.setBounds(12,16,500,322);
		configTabPanel.add(adminConfigPanel);
		systemInfoLabel = new Label("System Information:");
		systemInfoLabel.setBounds(6,2,126,16);
		adminConfigPanel.add(systemInfoLabel);
		passwordsLabel = new Label("Passwords:");
		passwordsLabel.setBounds(6,198,78,16);
		adminConfigPanel.add(passwordsLabel);
		systemInfoPanel = new BorderPanel();
		try 
		{
			systemInfoPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		systemInfoPanel.setLayout(null);
		systemInfoPanel.setBounds(0,10,478,188);
		adminConfigPanel.add(systemInfoPanel);
		nameTextField = new TextField();
		nameTextField.setBounds(110,8,330,23);
		nameTextField.setBackground(new Color(16777215));
		systemInfoPanel.add(nameTextField);
		descriptionTextField = new TextField();
		descriptionTextField.setBounds(110,38,330,23);
		descriptionTextField.setBackground(new Color(16777215));
		systemInfoPanel.add(descriptionTextField);
		nameLabel = new Label("Name:",Label.RIGHT);
		nameLabel.setBounds(0,16,100,14);
		systemInfoPanel.add(nameLabel);
		descriptionLabel = new Label("Description:",Label.RIGHT);
		descriptionLabel.setBounds(0,44,100,14);
		systemInfoPanel.add(descriptionLabel);
		locationTextField = new TextField();
		locationTextField.setBounds(110,68,330,23);
		locationTextField.setBackground(new Color(16777215));
		systemInfoPanel.add(locationTextField);
		contactTextField = new TextField();
		contactTextField.setBounds(110,98,330,23);
		contactTextField.setBackground(new Color(16777215));
		systemInfoPanel.add(contactTextField);
		locationLabel = new Label("Location:",Label.RIGHT);
		locationLabel.setBounds(0,74,100,14);
		systemInfoPanel.add(locationLabel);
		contactLabel = new Label("Contact:",Label.RIGHT);
		contactLabel.setBounds(0,104,100,14);
		systemInfoPanel.add(contactLabel);
		passwordPanel = new BorderPanel();
		try 
		{
			passwordPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		passwordPanel.setLayout(null);
		passwordPanel.setBounds(0,206,480,94);
		adminConfigPanel.add(passwordPanel);
		changeRootPassButton = new Button();
		changeRootPassButton.setActionCommand("button");
		changeRootPassButton.setLabel("Change Password...");
		changeRootPassButton.setBounds(110,10,120,22);
		passwordPanel.add(changeRootPassButton);
		rootPassLabel = new Label("Root Password:",Label.RIGHT);
		rootPassLabel.setBounds(0,14,100,17);
		passwordPanel.add(rootPassLabel);
		guestPassLabel = new Label("Guest Password:",Label.RIGHT);
		guestPassLabel.setBounds(0,46,100,20);
		passwordPanel.add(guestPassLabel);
		changeGuestPassButton = new Button();
		changeGuestPassButton.setActionCommand("button");
		changeGuestPassButton.setLabel("Change Password...");
		changeGuestPassButton.setBounds(110,44,120,22);
		passwordPanel.add(changeGuestPassButton);
		systemConfigPanel = new BorderPanel();
		try 
		{
			systemConfigPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		try 
		{
			systemConfigPanel.setBorderColor(new Color(12632256));
		} 
		catch (PropertyVetoException e) 
		{
		}
		systemConfigPanel.setLayout(null);
		systemConfigPanel.setBounds(12,16,500,322);
		configTabPanel.add(systemConfigPanel);
		resetPanel = new BorderPanel();
		try 
		{
			resetPanel.setBevelStyle(0);
		} 
		catch (PropertyVetoException e) 
		{
		}
		resetPanel.setLayout(null);
		resetPanel.setBounds(0,34,476,266);
		systemConfigPanel.add(resetPanel);
		rebootButton = new Button();
		rebootButton.setActionCommand("button");
		rebootButton.setLabel("Reboot");
		rebootButton.setBounds(4,14,110,22);
		resetPanel.add(rebootButton);
		rebootDefaultsButton = new Button();
		rebootDefaultsButton.setActionCommand("button");
		rebootDefaultsButton.setLabel("Reboot to Defaults");
		rebootDefaultsButton.setBounds(4,52,110,22);
		resetPanel.add(rebootDefaultsButton);
		rebootLabel = new Label("This will reboot the device.");
		rebootLabel.setBounds(126,14,324,20);
		resetPanel.add(rebootLabel);
		rebootDefaultsLabel = new Label("This will reboot the device with factory default settings." );
		rebootDefaultsLabel.setBounds(126,54,321,19);
		resetPanel.add(rebootDefaultsLabel);
		systemWarning1Label = new Label("NOTE: The following actions will immediately shut down all services on the device");
		systemWarning1Label.setBounds(6,4,464,16);
		systemConfigPanel.add(systemWarning1Label);
		systemWarning2Label = new Label("and reset the unit.");
		systemWarning2Label.setBounds(46,22,428,16);
		systemConfigPanel.add(systemWarning2Label);
		saveButton = new Button();
		saveButton.setActionCommand("button");
		saveButton.setLabel("Save");
		saveButton.setBounds(60,372,80,22);
		mainPanel.add(saveButton);
		// Save starts disabled and is turned on by validateEntries after an edit, or right away
		// below when a temporary IP address still needs saving.
		saveButton.setEnabled(false);
		cancelButton = new Button();
		cancelButton.setActionCommand("button");
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(220,372,80,22);
		mainPanel.add(cancelButton);
		helpButton = new Button();
		helpButton.setActionCommand("button");
		helpButton.setLabel("Help...");
		helpButton.setBounds(380,372,80,22);
		mainPanel.add(helpButton);
		setTitle("Device Configuration");
		setResizable(false);
		
		// One shared listener per event kind; each checks the event source against the fields to
		// pick a handler, so a new control must be added both here and in the matching dispatcher.
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		
		SymAction lSymAction;
		
		SymItem lSymItem = new SymItem();
		subnetList.addItemListener(lSymItem);
		
		lSymAction = new SymAction();
		addSubnetButton.addActionListener(lSymAction);
		deleteSubnetButton.addActionListener(lSymAction);
		selectAllSubnetsButton.addActionListener(lSymAction);
		networkChoice.addItemListener(lSymItem);
		saveButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		rarpCheck.addItemListener(lSymItem);
		bootpCheck.addItemListener(lSymItem);
		dhcpCheck.addItemListener(lSymItem);
		enableProtocolCheck.addItemListener(lSymItem);
		
		SymText lSymText = new SymText();
		workgroupTextField.addTextListener(lSymText);
		changeRootPassButton.addActionListener(lSymAction);
		changeGuestPassButton.addActionListener(lSymAction);
		nameTextField.addTextListener(lSymText);
		descriptionTextField.addTextListener(lSymText);
		locationTextField.addTextListener(lSymText);
		contactTextField.addTextListener(lSymText);
		rebootButton.addActionListener(lSymAction);
		rebootDefaultsButton.addActionListener(lSymAction);
		helpButton.addActionListener(lSymAction);
		
		// The same key listener is put on the buttons and on the dialog itself, so Enter acts on
		// the focused button or, elsewhere, triggers Save when it is enabled.
		SymKey aSymKey = new SymKey(this);
		addSubnetButton.addKeyListener(aSymKey);
		deleteSubnetButton.addKeyListener(aSymKey);
		selectAllSubnetsButton.addKeyListener(aSymKey);
		changeRootPassButton.addKeyListener(aSymKey);
		changeGuestPassButton.addKeyListener(aSymKey);
		rebootButton.addKeyListener(aSymKey);
		rebootDefaultsButton.addKeyListener(aSymKey);
		cancelButton.addKeyListener(aSymKey);
		helpButton.addKeyListener(aSymKey);
		saveButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		
		
		// Text fields get focus handling that selects their text on entry and clears the selection
		// on exit; the IP fields are added once they exist.
		SymFocus lSymFocus = new SymFocus(this);
		
		nameTextField.addFocusListener(lSymFocus);
		descriptionTextField.addFocusListener(lSymFocus);
		locationTextField.addFocusListener(lSymFocus);
		contactTextField.addFocusListener(lSymFocus);
		workgroupTextField.addFocusListener(lSymFocus);
		
		try {
			// The Network tab becomes the initial tab, replacing the earlier selection of index 2.
			configTabPanel.setCurrentPanelNdx(NETWORK_TAB_INDEX);
		} catch (java.beans.PropertyVetoException e) {}
		try
		{
			// Without a logo URL the logo panel is hidden rather than left showing the earlier
			// image attempt.
			if (this.winSettings.logoURL != null) {
				logoPanel.setImageURL(this.winSettings.logoURL);
			} else {
				logoPanel.setVisible(false);
			}
		}
		catch (java.beans.PropertyVetoException e) {}
		
		// replace the placeholder text fields with IP address fields at the same position
		interfacePanel.remove(ipPositioningTextField);
		ipTextField = new IPAddressTextField();
		ipTextField.setText("0.0.0.0");
		// Bounds are copied from the placeholder before its reference is cleared, so these two
		// steps must stay in this order.
		ipTextField.setBounds(ipPositioningTextField.getBounds());
		ipPositioningTextField = null;
		ipTextField.setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
		ipTextField.setBackground(java.awt.Color.white);
		// Inserted at index 0 so the new field takes the front of the panel's component order
		// where the placeholder was.
		interfacePanel.add(ipTextField,0);
		ipTextField.addTextListener(lSymText);

		interfacePanel.remove(maskPositioningTextField);
		maskTextField = new IPAddressTextField();
		maskTextField.setText("0.0.0.0");
		maskTextField.setBounds(maskPositioningTextField.getBounds());
		maskPositioningTextField = null;
		maskTextField.setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
		maskTextField.setBackground(java.awt.Color.white);
		interfacePanel.add(maskTextField,1);
		maskTextField.addTextListener(lSymText);

		routingPanel.remove(gatewayPositioningTextField);
		gatewayTextField = new IPAddressTextField();
		gatewayTextField.setText("0.0.0.0");
		gatewayTextField.setBounds(gatewayPositioningTextField.getBounds());
		gatewayPositioningTextField = null;
		gatewayTextField.setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
		gatewayTextField.setBackground(java.awt.Color.white);
		routingPanel.add(gatewayTextField,0);
		gatewayTextField.addTextListener(lSymText);

		ipTextField.addFocusListener(lSymFocus);
		maskTextField.addFocusListener(lSymFocus);
		gatewayTextField.addFocusListener(lSymFocus);

		setBackground(java.awt.SystemColor.menu);
		mainPanel.setBackground(java.awt.SystemColor.menu);
		logoPanel.setBackground(java.awt.SystemColor.menu);

		// Links the three IP fields: the address field knows the mask, both address and mask know
		// the gateway, and mask and gateway know the address; how the peers are used lives in
		// IPAddressTextField.
		ipTextField.registerSubnetPeerComponent(maskTextField);

		maskTextField.registerGatewayPeerComponent(gatewayTextField);
		ipTextField.registerGatewayPeerComponent(gatewayTextField);

		maskTextField.registerIPPeerComponent(ipTextField);
		gatewayTextField.registerIPPeerComponent(ipTextField);

		gatewayTextField.registerSubnetPeerComponent(maskTextField);

		ipTextField.unregisterGateway();
		maskTextField.unregisterGateway();

		// A temporary IP address counts as an unsaved change, so Save is available before any
		// edit.
		if (this.tempIPAssigned) {
			saveButton.setEnabled(true);
		}

		// get username/password information for this "session"
		PasswordDialog passwordDlg = new PasswordDialog(this.winSettings, true);
		// The password dialog is created modal, so this call returns only after the user confirms
		// or cancels it.
		passwordDlg.setVisible(true);
		
		if (!passwordDlg.wasCancelled()) {
			userName = passwordDlg.getUserName();
			password = passwordDlg.getPassword();
		} else {
			// Marking the shared flag makes the caller's later setVisible(true) show nothing.
			cancelled = true;
			return;
		}

		// GET_MODE with closeMainDialog false: the steps dialog fetches the settings and closes
		// itself, leaving this dialog to be shown by the caller. The field holds it only while it
		// is up, so CancelAction can reach it.
		configurationStepsDlg = new ConfigurationStepsDialog(this, GETCONFIG_DLG_TITLE, new String [] { OPEN_STRING, GETCONFIG_STRING, CLOSE_STRING }, GET_MODE, false);
		configurationStepsDlg.setVisible(true);
		configurationStepsDlg = null;

		return;
	}

	/**
	 * Static, so one failed or cancelled setup also suppresses showing any other instance until a
	 * new constructor clears it.
	 */
	private static boolean cancelled = false;

	/**
	 * Refuses to show when setup was cancelled, and centres the dialog over its parent; for a
	 * parent at (100,50) sized 800x600 and this 520x416 dialog, the location is (100+140, 50+92) =
	 * (240,142).
	 */
	public void setVisible(boolean b) {
		if (cancelled) {
			b = false;
		}

		if (b) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	/**
	 * Guards addNotify so the inset adjustment is applied at most once even if the peer is created
	 * again.
	 */
	boolean fComponentsAdjusted = false;
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	TabPanel configTabPanel;
	BorderPanel networkConfigPanel;
	Choice networkChoice;
	java.awt.Label networkLabel;
	java.awt.Checkbox enableProtocolCheck;
	BorderPanel tcpipPanel;
	java.awt.Label interfaceLabel;
	java.awt.Label routingLabel;
	BorderPanel interfacePanel;
	TextField ipPositioningTextField;
	TextField maskPositioningTextField;
	java.awt.Label ipLabel;
	java.awt.Label maskLabel;
	java.awt.Checkbox rarpCheck;
	java.awt.Checkbox bootpCheck;
	java.awt.Checkbox dhcpCheck;
	BorderPanel routingPanel;
	java.awt.Label otherGatewaysLabel;
	TextField gatewayPositioningTextField;
	ImageListBox subnetList;
	java.awt.Button addSubnetButton;
	java.awt.Button deleteSubnetButton;
	java.awt.Button selectAllSubnetsButton;
	java.awt.Label subnetHeadingLabel;
	java.awt.Label gatewayLabel;
	BorderPanel netbiosPanel;
	java.awt.Label workgroupHeadingLabel;
	BorderPanel workgroupPanel;
	TextField workgroupTextField;
	java.awt.Label workgroupLabel;
	java.awt.Label netbiosNotesLabel;
	BorderPanel adminConfigPanel;
	java.awt.Label systemInfoLabel;
	java.awt.Label passwordsLabel;
	BorderPanel systemInfoPanel;
	TextField nameTextField;
	TextField descriptionTextField;
	java.awt.Label nameLabel;
	java.awt.Label descriptionLabel;
	TextField locationTextField;
	TextField contactTextField;
	java.awt.Label locationLabel;
	java.awt.Label contactLabel;
	BorderPanel passwordPanel;
	java.awt.Button changeRootPassButton;
	java.awt.Label rootPassLabel;
	java.awt.Label guestPassLabel;
	java.awt.Button changeGuestPassButton;
	BorderPanel systemConfigPanel;
	BorderPanel resetPanel;
	java.awt.Button rebootButton;
	java.awt.Button rebootDefaultsButton;
	java.awt.Label rebootLabel;
	java.awt.Label rebootDefaultsLabel;
	java.awt.Label systemWarning1Label;
	java.awt.Label systemWarning2Label;
	java.awt.Button saveButton;
	java.awt.Button cancelButton;
	java.awt.Button helpButton;
	IPAddressTextField ipTextField;
	IPAddressTextField maskTextField;
	IPAddressTextField gatewayTextField;
	
	/**
	 * Routes the window close box through cancelButton_Action so closing the window gives the same
	 * temporary-address warning as Cancel.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter 
	{
		private ConfigureDialog owner;
		public void windowClosing(java.awt.event.WindowEvent event) 
		{
			Object object = event.getSource();
			if (object == owner)
				owner.ConfigureDialog_WindowClosing(event);
		}
		SymWindow(ConfigureDialog adaptee) 
		{
			owner = adaptee;
		}
	}

	/**
	 * Maps each button to its _Action handler by comparing the event source with the dialog's
	 * fields.
	 */
	class SymAction implements java.awt.event.ActionListener 
	{
		public void actionPerformed(java.awt.event.ActionEvent event) 
		{
			Object object = event.getSource();
			if (object == addSubnetButton)
				addSubnetButton_Action(event);
			else if (object == deleteSubnetButton)
				deleteSubnetButton_Action(event);
			else if (object == selectAllSubnetsButton)
				selectAllSubnetsButton_Action(event);
			else if (object == saveButton)
				saveButton_Action(event);
			else if (object == cancelButton)
				cancelButton_Action(event);
			else if (object == changeRootPassButton)
				changeRootPassButton_Action(event);
			else if (object == changeGuestPassButton)
				changeGuestPassButton_Action(event);
			else if (object == rebootButton)
				rebootButton_Action(event);
			else if (object == rebootDefaultsButton)
				rebootDefaultsButton_Action(event);
			else if (object == helpButton)
				helpButton_Action(event);
		}
	} 
	
	/**
	 * Maps item events from the subnet list, the network choice and the checkboxes to their
	 * handlers.
	 */
	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == subnetList)
				subnetList_ItemStateChanged(event);
			else if (object == networkChoice)
				networkChoice_ItemStateChanged(event);
			else if (object == rarpCheck)
				rarpCheck_ItemStateChanged(event);
			else if (object == bootpCheck)
				bootpCheck_ItemStateChanged(event);
			else if (object == dhcpCheck)
				dhcpCheck_ItemStateChanged(event);
			else if (object == enableProtocolCheck)
				enableProtocolCheck_ItemStateChanged(event);
		}
	}

	/**
	 * Maps text changes from every editable field to its handler; each handler marks its section
	 * modified and calls validateEntries.
	 */
	class SymText implements java.awt.event.TextListener
	{
		public void textValueChanged(java.awt.event.TextEvent event)
		{
			Object object = event.getSource();
			if (object == ipTextField)
				ipTextField_TextValueChanged(event);
			else if (object == maskTextField)
				maskTextField_TextValueChanged(event);
			else if (object == gatewayTextField)
				gatewayTextField_TextValueChanged(event);
			else if (object == workgroupTextField)
				workgroupTextField_TextValueChanged(event);
			else if (object == nameTextField)
				nameTextField_TextValueChanged(event);
			else if (object == descriptionTextField)
				descriptionTextField_TextValueChanged(event);
			else if (object == locationTextField)
				locationTextField_TextValueChanged(event);
			else if (object == contactTextField)
				contactTextField_TextValueChanged(event);
		}
	}
	
	void ConfigureDialog_WindowClosing(java.awt.event.WindowEvent event)
	{
		cancelButton_Action(null);
	}

	/**
	 * Handles Enter for keyboard users: the focused button runs its handler with a null event, and
	 * any other source, including the dialog and the Save button, saves only if Save is enabled.
	 */
	static class SymKey extends java.awt.event.KeyAdapter 
	{
		private ConfigureDialog owner;
		
		public void keyPressed(java.awt.event.KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.VK_ENTER) 
			{
				Object object = event.getSource();
			
				if (object == owner.addSubnetButton)
					owner.addSubnetButton_Action(null);
				else if (object == owner.deleteSubnetButton)
					owner.deleteSubnetButton_Action(null);
				else if (object == owner.selectAllSubnetsButton)
					owner.selectAllSubnetsButton_Action(null);
				else if (object == owner.changeRootPassButton)
					owner.changeRootPassButton_Action(null);
				else if (object == owner.changeGuestPassButton)
					owner.changeGuestPassButton_Action(null);
				else if (object == owner.rebootButton)
					owner.rebootButton_Action(null);
				else if (object == owner.rebootDefaultsButton)
					owner.rebootDefaultsButton_Action(null);
				else if (object == owner.cancelButton)
					owner.cancelButton_Action(null);
				else if (object == owner.helpButton)
					owner.helpButton_Action(null);
				// Enter anywhere else saves, if there is something to save
				else if (owner.saveButton.isEnabled())
					owner.saveButton_Action(null);
			}
		}
		SymKey(ConfigureDialog adaptee)
		{
			owner = adaptee;
		}
	}

	static class SymFocus extends java.awt.event.FocusAdapter
	{
		private ConfigureDialog owner;

		/**
		 * The three IP fields get handlers that skip temporary focus changes; the plain fields
		 * just clear their selection.
		 */
		public void focusLost(java.awt.event.FocusEvent event)
		{
			Object object = event.getSource();
			if (object == owner.ipTextField)
				owner.ipTextField_LostFocus(event);
			else if (object == owner.maskTextField)
				owner.maskTextField_LostFocus(event);
			else if (object == owner.gatewayTextField)
				owner.gatewayTextField_LostFocus(event);
			else if (object == owner.nameTextField)
				owner.nameTextField.select(0, 0);
			else if (object == owner.descriptionTextField)
				owner.descriptionTextField.select(0, 0);
			else if (object == owner.locationTextField)
				owner.locationTextField.select(0, 0);
			else if (object == owner.contactTextField)
				owner.contactTextField.select(0, 0);
			else if (object == owner.workgroupTextField)
				owner.workgroupTextField.select(0, 0);
		}

		/**
		 * Plain fields select all their text so typing replaces it; IP fields use handlers that
		 * select only the editable part.
		 */
		public void focusGained(java.awt.event.FocusEvent event)
		{
			Object object = event.getSource();
			if (object == owner.ipTextField)
				owner.ipTextField_GotFocus(event);
			else if (object == owner.maskTextField)
				owner.maskTextField_GotFocus(event);
			else if (object == owner.gatewayTextField)
				owner.gatewayTextField_GotFocus(event);
			else if (object == owner.nameTextField)
				owner.nameTextField.selectAll();
			else if (object == owner.descriptionTextField)
				owner.descriptionTextField.selectAll();
			else if (object == owner.locationTextField)
				owner.locationTextField.selectAll();
			else if (object == owner.contactTextField)
				owner.contactTextField.selectAll();
			else if (object == owner.workgroupTextField)
				owner.workgroupTextField.selectAll();
		}

		SymFocus(ConfigureDialog adaptee)
		{
			owner = adaptee;
		}
	}

	/**
	 * Enables Save after any edit unless, on the TCP/IP panel, one of the three IP fields fails to
	 * parse, in which case Save is disabled. On the NetBIOS panel, or before any panel is set, no
	 * field is checked and Save is enabled.
	 */
	void validateEntries()
	{
		switch (currentNetworkPanel) {
			case TCPIP_NETWORK_PANEL: {
					try {
						ipTextField.getIPAddress();
						maskTextField.getIPAddress();
						gatewayTextField.getIPAddress();
					} catch (MicroplexException me) {
						saveButton.setEnabled(false);
						return;
					}
					
					break;
				}
			case NETBIOS_NETWORK_PANEL:
				break;
		}
			
		saveButton.setEnabled(true);
	}
	
	/**
	 * Opens the add-subnet dialog and, when it returns a subnet, adds it to the working
	 * currentGateways list and the visible list and marks TCP/IP modified; a rejection from
	 * addSubnet is reported and the visible list is left unchanged.
	 */
	void addSubnetButton_Action(ActionEvent event)
	{
		// The button is disabled while the child dialog is open so the handler cannot run twice.
		addSubnetButton.setEnabled(false);
		AddSubnetDialog addSubnetDlg = new AddSubnetDialog(winSettings, true);
		addSubnetDlg.setVisible(true);
		SubnetInfo addedSubnet = addSubnetDlg.getAddedSubnet();
		
		try {
			// add it to our list if one was added
			if (addedSubnet != null) {
				configurationSettings.networkConfiguration.tcpipConfiguration.currentGateways.addSubnet(addedSubnet);
				configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;
				try {
					subnetList.addItem(addedSubnet.toString());
				} catch (PropertyVetoException e) {}
			}	
		} catch (MicroplexException me) {
			me.reportError(winSettings);
		}
		
		// List and Select All are usable only when the list has rows; with zero rows both are
		// disabled.
		if (subnetList.countItems() > 0) {
			subnetList.setEnabled(true);
			selectAllSubnetsButton.setEnabled(true);
		}
		else {
			subnetList.setEnabled(false);
			selectAllSubnetsButton.setEnabled(false);
		}
		
		addSubnetButton.setEnabled(true);

		validateEntries();
}
	
	/**
	 * Removes every selected row from currentGateways, looked up by its displayed text, then
	 * deletes the rows from the list; a removal that throws is only printed and the row is still
	 * deleted from the list.
	 */
	void deleteSubnetButton_Action(ActionEvent event)
	{
		deleteSubnetButton.setEnabled(false);
		int [] selectedIndexes = subnetList.getSelectedIndexes();
		
		for (int count = 0; count < selectedIndexes.length; count++) {
			try {
				configurationSettings.networkConfiguration.tcpipConfiguration.currentGateways.removeSubnet(subnetList.getText(selectedIndexes[count]));
			} catch (MicroplexException me) {
				me.printStackTrace();
			}
			// Marked modified once per selected row, so with nothing selected the TCP/IP section
			// is left unmarked.
			configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;
		}
		
		try {
			subnetList.delSelectedItems();
		} catch (PropertyVetoException e) {}
		
		if (subnetList.countItems() > 0) {
			subnetList.setEnabled(true);
			selectAllSubnetsButton.setEnabled(true);
		}
		else {
			subnetList.setEnabled(false);
			selectAllSubnetsButton.setEnabled(false);
		}

		validateEntries();
	}

	/**
	 * Selects every row and enables Delete when at least one row is then selected.
	 */
	void selectAllSubnetsButton_Action(ActionEvent event)
	{
		selectAllSubnetsButton.setEnabled(false);

		subnetList.selectAll();

		if (subnetList.getSelectedItems().length > 0) {
			deleteSubnetButton.enable();
		} else {
			deleteSubnetButton.disable();
		}

		selectAllSubnetsButton.setEnabled(true);

		validateEntries();
	}
	
	/**
	 * Keeps Delete enabled exactly when the list has a selection.
	 */
	void subnetList_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		if (subnetList.getSelectedItems().length > 0) {
			deleteSubnetButton.enable();
		} else {
			deleteSubnetButton.disable();
		}

		validateEntries();
	}

	/**
	 * Switches the visible network panel by the chosen label; a label matching neither constant
	 * changes nothing.
	 */
	void networkChoice_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		String selectedString = networkChoice.getSelectedItem();
		
		if (selectedString != null) {

			if (selectedString.compareTo(TCPIP_NETWORK_STRING) == 0) {
				setNetworkPanel(TCPIP_NETWORK_PANEL);
			} else if (selectedString.compareTo(NETBIOS_NETWORK_STRING) == 0) {
				setNetworkPanel(NETBIOS_NETWORK_PANEL);
			}
		}
	}
	
	void ipTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		validateEntries();
	}
	
	void maskTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		validateEntries();
	}
	
	void gatewayTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		if (gatewayTextField.getText().compareTo("0.0.0.0") == 0) {
			maskTextField.unregisterGateway();
			ipTextField.unregisterGateway();
		} else {
			maskTextField.registerGatewayPeerComponent(gatewayTextField);
			ipTextField.registerGatewayPeerComponent(gatewayTextField);
		}

		validateEntries();
	}
	
	/**
	 * Truncates the workgroup to WORKGROUP_LEN characters, beeps and moves the caret to the end;
	 * for a limit of 15 and 16 typed characters, the field is cut back to the first 15.
	 */
	void workgroupTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		configurationSettings.networkConfiguration.netbiosConfiguration.settingsModified = true;

		if (workgroupTextField.getText().length() > CommandSet.ConfigurationSettings.NetworkConfigurationSettings.NetbiosNetworkConfigurationSettings.WORKGROUP_LEN) {
			workgroupTextField.setText(workgroupTextField.getText().substring(0, CommandSet.ConfigurationSettings.NetworkConfigurationSettings.NetbiosNetworkConfigurationSettings.WORKGROUP_LEN));
			getToolkit().beep();
			workgroupTextField.setCaretPosition(workgroupTextField.getText().length());
		}

		validateEntries();
	}

	/**
	 * Records the panel for validateEntries and enableProtocolCheck, shows only that panel, and
	 * selects the matching label; the Enable Protocol box appears only for NetBIOS, loaded from
	 * netbiosConfiguration.isEnabled.
	 */
	void setNetworkPanel(int panel)
	{
		currentNetworkPanel = panel;
		
		switch (panel) {
			case TCPIP_NETWORK_PANEL:
				netbiosPanel.setVisible(false);
				enableProtocolCheck.setVisible(false);
				
				tcpipPanel.setVisible(true);
				
				networkChoice.select(TCPIP_NETWORK_STRING);
				
				break;
			case NETBIOS_NETWORK_PANEL:
				netbiosPanel.setVisible(true);
				enableProtocolCheck.setState(configurationSettings.networkConfiguration.netbiosConfiguration.isEnabled);
				enableProtocolCheck.setVisible(true);
				
				tcpipPanel.setVisible(false);
				
				networkChoice.select(NETBIOS_NETWORK_STRING);
				
				break;
		}
	}

	/**
	 * Copies field values into configurationSettings, but only into values the device reported as
	 * non-null, since those fields were hidden when null. Returns false after reporting the error
	 * if an IP field does not parse; values copied before the failure stay in the settings.
	 */
	private boolean save() {
		try {
			// save tcpip info
			if (configurationSettings.networkConfiguration != null) {
				if (configurationSettings.networkConfiguration.tcpipConfiguration != null) {
					// A temporary address has to be sent even when no field was edited, so the
					// TCP/IP section is forced to modified.
					if (tempIPAssigned) {
						configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;
					}

						if (configurationSettings.networkConfiguration.tcpipConfiguration.ipAddress != null) {
							configurationSettings.networkConfiguration.tcpipConfiguration.ipAddress = new IPAddress(ipTextField.getText());
						}
						if (configurationSettings.networkConfiguration.tcpipConfiguration.subnetMask != null) {
							configurationSettings.networkConfiguration.tcpipConfiguration.subnetMask = new IPAddress(maskTextField.getText());
						}
						if (configurationSettings.networkConfiguration.tcpipConfiguration.defaultGateway != null) {
							configurationSettings.networkConfiguration.tcpipConfiguration.defaultGateway = new IPAddress(gatewayTextField.getText());
						}
						// Checkbox states are copied only for protocols the device supports, since
						// unsupported boxes were hidden.
						if (configurationSettings.networkConfiguration.tcpipConfiguration.supportsRARP) {
							configurationSettings.networkConfiguration.tcpipConfiguration.enableRARP = rarpCheck.getState();
						}
						if (configurationSettings.networkConfiguration.tcpipConfiguration.supportsBOOTP) {
							configurationSettings.networkConfiguration.tcpipConfiguration.enableBOOTP = bootpCheck.getState();
						}
						if (configurationSettings.networkConfiguration.tcpipConfiguration.supportsDHCP) {
							configurationSettings.networkConfiguration.tcpipConfiguration.enableDHCP = dhcpCheck.getState();
						}
				}

				if (configurationSettings.networkConfiguration.netbiosConfiguration != null) {
						if (configurationSettings.networkConfiguration.netbiosConfiguration.workgroup != null) {
							configurationSettings.networkConfiguration.netbiosConfiguration.workgroup = workgroupTextField.getText();
						}
				}
			}

			//save administration config info
			if (configurationSettings.administrationConfiguration != null) {
					if (configurationSettings.administrationConfiguration.name != null) {
						configurationSettings.administrationConfiguration.name = nameTextField.getText();
					}

					if (configurationSettings.administrationConfiguration.description != null) {
						configurationSettings.administrationConfiguration.description = descriptionTextField.getText();
					}

					if (configurationSettings.administrationConfiguration.location != null) {
						configurationSettings.administrationConfiguration.location = locationTextField.getText();
					}

					if (configurationSettings.administrationConfiguration.contact != null) {
						configurationSettings.administrationConfiguration.contact = contactTextField.getText();
					}
			}
		} catch (MicroplexException me) {
			me.reportError(winSettings);
			return false;
		}

		return true;
	}

	/**
	 * Saves, then sends the settings with closeMainDialog true, so a completed save ends with both
	 * dialogs closed by the steps dialog's replies; Save is disabled while this runs.
	 */
	void saveButton_Action(ActionEvent event)
	{
		saveButton.setEnabled(false);

		if (save()) {
			configurationStepsDlg = new ConfigurationStepsDialog(this, SETCONFIG_DLG_TITLE, new String [] { OPEN_STRING, SETCONFIG_STRING, CLOSE_STRING }, SET_MODE, true);
			configurationStepsDlg.setVisible(true);
			configurationStepsDlg = null;
		}

		saveButton.setEnabled(true);
	}

	/**
	 * Without a temporary address the dialog closes at once; with one, the user must confirm
	 * losing it, and answering no leaves the dialog open with Cancel enabled again.
	 */
	void cancelButton_Action(ActionEvent event)
	{
		cancelButton.setEnabled(false);

		if (tempIPAssigned) {
			YesNoDialog yesNoDlg = new YesNoDialog(winSettings, true, "Warning!!", ipIsTempWarning);
			yesNoDlg.setVisible(true);
			
			if (yesNoDlg.yesPressed()) {
				setVisible(false);
				dispose();
			} else {
				cancelButton.setEnabled(true);
			}
		} else {
			setVisible(false);
			dispose();
		}
	}

	void rarpCheck_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		validateEntries();
	}
	
	void bootpCheck_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		validateEntries();
	}
	
	void dhcpCheck_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		configurationSettings.networkConfiguration.tcpipConfiguration.settingsModified = true;

		validateEntries();
	}

	void enableProtocolCheck_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		switch (currentNetworkPanel) {
			case TCPIP_NETWORK_PANEL:
				break;
			case NETBIOS_NETWORK_PANEL:
				configurationSettings.networkConfiguration.netbiosConfiguration.isEnabled = enableProtocolCheck.getState();
				configurationSettings.networkConfiguration.netbiosConfiguration.settingsModified = true;
				break;
		}

		validateEntries();
	}

	void changeRootPassButton_Action(java.awt.event.ActionEvent event)
	{
		changeRootPassButton.setEnabled(false);

		// The change runs as the session user with the current credentials; on success the stored
		// password is replaced so later commands use the new root password.
		ChangePasswordDialog pwDialog = new ChangeUserPasswordDialog(winSettings, true, userName, password, "root", this.device, this.commandSetImplementor);
		pwDialog.setVisible(true);
		if (!pwDialog.wasCancelled()) {
			password = pwDialog.getNewPassword();
		}

		changeRootPassButton.setEnabled(true);
	}
	
	void changeGuestPassButton_Action(java.awt.event.ActionEvent event)
	{
		changeGuestPassButton.setEnabled(false);

		ChangePasswordDialog pwDialog = new ChangeUserPasswordDialog(winSettings, true, userName, password, "guest", this.device, this.commandSetImplementor);
		pwDialog.setVisible(true);

		changeGuestPassButton.setEnabled(true);
	}
	
	void nameTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		// Over-long text is cut back to NAME_LEN with a beep; only an edit within the limit marks
		// the administration section modified. The three handlers below follow the same rule with
		// their own limits.
		if (nameTextField.getText().length() > CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.NAME_LEN) {
			nameTextField.setText(nameTextField.getText().substring(0, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.NAME_LEN));
			getToolkit().beep();
			nameTextField.setCaretPosition(nameTextField.getText().length());
		} else {
			configurationSettings.administrationConfiguration.settingsModified = true;
		}

		validateEntries();
	}

	void descriptionTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		if (descriptionTextField.getText().length() > CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.DESCRIPTION_LEN) {
			descriptionTextField.setText(descriptionTextField.getText().substring(0, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.DESCRIPTION_LEN));
			getToolkit().beep();
			descriptionTextField.setCaretPosition(descriptionTextField.getText().length());
		} else {
			configurationSettings.administrationConfiguration.settingsModified = true;
		}

		validateEntries();
	}

	void locationTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		if (locationTextField.getText().length() > CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.LOCATION_LEN) {
			locationTextField.setText(locationTextField.getText().substring(0, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.LOCATION_LEN));
			getToolkit().beep();
			locationTextField.setCaretPosition(locationTextField.getText().length());
		} else {
			configurationSettings.administrationConfiguration.settingsModified = true;
		}

		validateEntries();
	}

	void contactTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		if (contactTextField.getText().length() > CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.CONTACT_LEN) {
			contactTextField.setText(contactTextField.getText().substring(0, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings.CONTACT_LEN));
			getToolkit().beep();
			contactTextField.setCaretPosition(contactTextField.getText().length());
		} else {
			configurationSettings.administrationConfiguration.settingsModified = true;
		}

		validateEntries();
	}
	
	/**
	 * An enabled Save means unsaved changes. If the user saves, the reboot is done by the save's
	 * reply (needToPromptForReset is cleared) and this handler returns; otherwise the device is
	 * reset without saving and both dialogs close.
	 */
	void rebootButton_Action(java.awt.event.ActionEvent event)
	{
		rebootButton.setEnabled(false);

		if (saveButton.isEnabled()) {
			YesNoDialog yesNoDlg = new YesNoDialog(winSettings, true, "Warning!!", wantToSaveText);
			yesNoDlg.setVisible(true);				

			if (yesNoDlg.yesPressed()) {
				needToPromptForReset = false;
				
				if (save()) {
					configurationStepsDlg = new ConfigurationStepsDialog(this, SETCONFIG_DLG_TITLE, new String [] { OPEN_STRING, SETCONFIG_STRING, CLOSE_STRING }, SET_MODE, true);
					configurationStepsDlg.setVisible(true);
					configurationStepsDlg = null;
				}

				return;
			}
		}

		configurationStepsDlg = new ConfigurationStepsDialog(this, REBOOT_DLG_TITLE, new String [] { OPEN_STRING, RESET_STRING, CLOSE_STRING }, REBOOT_MODE, true);
		configurationStepsDlg.setVisible(true);
		configurationStepsDlg = null;

		rebootButton.setEnabled(true);
	}

	/**
	 * Resets to factory defaults without offering to save, since defaults replace the stored
	 * settings anyway.
	 */
	void rebootDefaultsButton_Action(java.awt.event.ActionEvent event)
	{
		rebootDefaultsButton.setEnabled(false);

		configurationStepsDlg = new ConfigurationStepsDialog(this, REBOOTTODEFAULTS_DLG_TITLE, new String [] { OPEN_STRING, RESETDEFAULT_STRING, CLOSE_STRING }, REBOOTTODEFAULTS_MODE, true);
		configurationStepsDlg.setVisible(true);
		configurationStepsDlg = null;

		rebootDefaultsButton.setEnabled(true);
	}
	
	void helpButton_Action(java.awt.event.ActionEvent event)
	{
		helpButton.setEnabled(false);

		// Opens the help page at this dialog's anchor through the shared browser launcher.
		winSettings.browser.launch(HELPFILE);

		helpButton.setEnabled(true);
	}

	/**
	 * Temporary focus changes such as switching windows are ignored so the selection is not reset
	 * when focus comes back.
	 */
	void ipTextField_GotFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}

		//	select entire IP address
		ipTextField.selectAll();
	}
	
	void maskTextField_GotFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}

		//	select subnet part
		switch (maskTextField.getSubnetType()) {
			case IPAddress.CLASS_A_SUBNET_TYPE: {
					maskTextField.select(4, maskTextField.getText().length());
					break;
				}
			case IPAddress.CLASS_B_SUBNET_TYPE: {
					maskTextField.select(8, maskTextField.getText().length());
					break;
				}
			case IPAddress.CLASS_C_SUBNET_TYPE: {
					maskTextField.select(12, maskTextField.getText().length());
					break;
				}
			default: {
					maskTextField.selectAll();
					break;
				}
		}
	}
	
	void gatewayTextField_GotFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}


		//	select host part
		if (gatewayTextField.getText().startsWith("0")) {
			gatewayTextField.selectAll();
		} else {
			switch (gatewayTextField.getSubnetType()) {
				case IPAddress.CLASS_A_SUBNET_TYPE: {
						gatewayTextField.select(4, gatewayTextField.getText().length());
						break;
					}
				case IPAddress.CLASS_B_SUBNET_TYPE: {
						gatewayTextField.select(8, gatewayTextField.getText().length());
						break;
					}
				case IPAddress.CLASS_C_SUBNET_TYPE: {
						gatewayTextField.select(12, gatewayTextField.getText().length());
						break;
					}
				default: {
						gatewayTextField.selectAll();
						break;
					}
			}
		}
	}

	/**
	 * Clears the selection on a permanent focus loss so no highlight is left behind.
	 */
	void ipTextField_LostFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}
		
		ipTextField.select(0, 0);
	}
		
	void maskTextField_LostFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}
		
		maskTextField.select(0,0);
	}
	
	void gatewayTextField_LostFocus(java.awt.event.FocusEvent event)
	{
		if (event.isTemporary()) {
			return;
		}
		
		gatewayTextField.select(0, 0);
	}

	/**
	 * Grows the window by its insets and shifts each top-level child by the left and top insets,
	 * so the absolute layout sits inside the frame. With insets left 4, right 4, top 23, bottom 4,
	 * the 520x416 size becomes 528x443 and mainPanel moves from (0,0) to (4,23).
	 */
	public void addNotify() 
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension dimension = getSize();
		
		super.addNotify();
		
		if (fComponentsAdjusted)
			return;
		
		// Adjust components according to the insets
		setSize(insets().left + insets().right + dimension.width, insets().top + insets().bottom + dimension.height);
		Component components[] = getComponents();
		for (int component = 0; component < components.length; component++) {
			Point location = components[component].getLocation();
			location.translate(insets().left, insets().top);
			components[component].setLocation(location);
		}
		fComponentsAdjusted = true;
	}	
	
	/**
	 * Disables every editing control when the device reports the settings as not editable; the
	 * network choice, the tabs, Cancel and Help stay usable so the user can still look around and
	 * close.
	 */
	public void setReadOnly()
	{
		saveButton.setEnabled(false);
		enableProtocolCheck.setEnabled(false);
		interfaceLabel.setEnabled(false);
		routingLabel.setEnabled(false);
		ipLabel.setEnabled(false);
		maskLabel.setEnabled(false);
		rarpCheck.setEnabled(false);
		bootpCheck.setEnabled(false);
		dhcpCheck.setEnabled(false);
		otherGatewaysLabel.setEnabled(false);
		subnetList.setEnabled(false);		
		addSubnetButton.setEnabled(false);
		deleteSubnetButton.setEnabled(false);
		selectAllSubnetsButton.setEnabled(false);
		subnetHeadingLabel.setEnabled(false);
		gatewayLabel.setEnabled(false);
		workgroupHeadingLabel.setEnabled(false);
		workgroupTextField.setEnabled(false);
		workgroupLabel.setEnabled(false);
		netbiosNotesLabel.setEnabled(false);
		systemInfoLabel.setEnabled(false);
		passwordsLabel.setEnabled(false);
		nameTextField.setEnabled(false);
		descriptionTextField.setEnabled(false);
		nameLabel.setEnabled(false);
		descriptionLabel.setEnabled(false);
		contactTextField.setEnabled(false);
		locationLabel.setEnabled(false);
		locationTextField.setEnabled(false);
		contactLabel.setEnabled(false);
		changeRootPassButton.setEnabled(false);
		rootPassLabel.setEnabled(false);
		guestPassLabel.setEnabled(false);
		changeGuestPassButton.setEnabled(false);
		ipTextField.setEnabled(false);
		maskTextField.setEnabled(false);
		gatewayTextField.setEnabled(false);
		rebootDefaultsButton.setEnabled(false);
		rebootButton.setEnabled(false);
		rebootLabel.setEnabled(false);
		rebootDefaultsLabel.setEnabled(false);
		systemWarning1Label.setEnabled(false);
		systemWarning2Label.setEnabled(false);
	}

	/**
	 * Cancel handler handed to each steps dialog: ends the session normally, marks the shared flag
	 * so this dialog won't show, and closes the steps dialog held in configurationStepsDlg, which
	 * is set only while a steps dialog is up.
	 */
	class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			try {
				commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
			} catch (MicroplexException me) {}
			
			cancelled = true;
			configurationStepsDlg.setVisible(false);
			configurationStepsDlg.dispose();
		}
	};

	/**
	 * Three-step progress dialog that drives one device operation: startStep1 opens the session
	 * and sends the command for its mode, and the listener replies below finish the work, end the
	 * session, and close this dialog and, when closeMainDialog is set, the owner too.
	 */
	private static class ConfigurationStepsDialog extends ThreeStepsDialog implements CommandSet.ConfigurationEventListener {
		private ConfigureDialog owner;
		private int mode;
		private boolean closeMainDialog = false;

		ConfigurationStepsDialog(ConfigureDialog owner, String title, String [] labels, int mode, boolean closeMainDialog) {
			// The cancel action is created as an inner instance of the owner, so cancelling acts
			// on that owner's session and fields.
			super(owner.winSettings, true, title, labels, owner.new CancelAction());
			this.owner = owner;

			this.mode = mode;
			this.closeMainDialog = closeMainDialog;
		}

		/**
		 * Opens a session with this dialog as the listener, advances to step 2, and returns early
		 * if the dialog was hidden meanwhile, such as by CancelAction. Get and set finish in their
		 * reply methods; both reset modes end the session here with a reset, wait RESET_WAIT, then
		 * close.
		 */
		protected void startStep1() {
			try {
				owner.commandSetImplementor.startSession(owner.device, null, null, this, null);

				setStep(2);

				if (!isVisible()) {
					return;
				}

				switch (mode) {
					case GET_MODE: {
							owner.commandSetImplementor.getConfigurationSettings(owner.userName, owner.password);
							break;
						}
					case SET_MODE: {
							owner.commandSetImplementor.setConfigurationSettings(owner.userName, owner.password, owner.configurationSettings);
							break;
						}
					case REBOOT_MODE: {
							owner.commandSetImplementor.endSession(owner.userName, owner.password, CommandSet.Implementor.RESET_END);

							setStep(3);

							try {
								Thread.sleep(RESET_WAIT);
							} catch (InterruptedException ie) {}
							
							setVisible(false);
							dispose();
							
							if (closeMainDialog) {
								owner.setVisible(false);
								owner.dispose();
							}
							
							break;
						}
					case REBOOTTODEFAULTS_MODE: {
							// The cached DeviceInfo is switched to defaults before the reset is
							// sent.
							owner.device.setToDefaults();
							owner.commandSetImplementor.endSession(owner.userName, owner.password, CommandSet.Implementor.RESETWITHDEFAULTS_END);
						
							setStep(3);
						
							try {
								Thread.sleep(RESET_WAIT);
							} catch (InterruptedException ie) {}
						
							setVisible(false);
							dispose();	
							
							if (closeMainDialog) {
								owner.setVisible(false);
								owner.dispose();
							}													
						
							break;
						}
					default: {
							new Exception("Invalid mode used in ConfigurationMgrDialog").printStackTrace();
							break;
						}
				}
			} catch (MicroplexException me) {
				me.reportError(owner.winSettings);

				// A failed fetch marks the shared flag so the half-built main dialog is not shown;
				// failures in other modes leave it open.
				if (mode == GET_MODE) {
					cancelled = true;
				}
				
				setVisible(false);
				dispose();
			}
		}

		/**
		 * Applies the fetched settings: an error is reported, marks the dialog cancelled and ends
		 * the session. Otherwise the session is ended first, then settings are stored and the UI
		 * pruned: sections that are null lose their panel, null values hide their field and label,
		 * and unsupported protocols hide their checkbox.
		 */
		public void getConfigurationSettingsReply(boolean editable, CommandSet.ConfigurationSettings settings, MicroplexException me) {
			if (me != null) {
				me.reportError(owner.winSettings);
	
				cancelled = true;
				setVisible(false);
				dispose();

				try {
					owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				} catch (MicroplexException mec) {}

				return;
			}

			setStep(3);

			try {
				owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
			} catch (MicroplexException mec) {
				mec.reportError(owner.winSettings);
			}

			owner.configurationSettings = settings;

			//	set up the proper panels based on config data
			try
			{
			owner.configTabPanel.setCurrentPanelNdx(NETWORK_TAB_INDEX);
			} 
			catch (PropertyVetoException e){}
			
			if (owner.configurationSettings.networkConfiguration == null) {
				owner.configTabPanel.remove(owner.networkConfigPanel);
			} else {
				if (owner.configurationSettings.networkConfiguration.tcpipConfiguration != null) {
					owner.networkChoice.addItem(TCPIP_NETWORK_STRING);
	
					// TCP/IP is added first and selected. The NetBIOS entry is only selected if no
					// TCP/IP item was added, that is when it is the choice's only item.
					owner.setNetworkPanel(TCPIP_NETWORK_PANEL);
	
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.ipAddress == null) {
						owner.ipTextField.setVisible(false);
						owner.ipLabel.setVisible(false);
					} else {
						owner.ipTextField.setText(owner.configurationSettings.networkConfiguration.tcpipConfiguration.ipAddress.toString());
					}
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.subnetMask == null) {
						owner.maskTextField.setVisible(false);
						owner.maskLabel.setVisible(false);
					} else {
						owner.maskTextField.setText(owner.configurationSettings.networkConfiguration.tcpipConfiguration.subnetMask.toString());
					}
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.defaultGateway == null) {
						owner.gatewayTextField.setVisible(false);
						owner.gatewayLabel.setVisible(false);
					} else {
						owner.gatewayTextField.setText(owner.configurationSettings.networkConfiguration.tcpipConfiguration.defaultGateway.toString());
					}
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.supportsRARP) {
						owner.rarpCheck.setState(owner.configurationSettings.networkConfiguration.tcpipConfiguration.enableRARP);
					} else {
						owner.rarpCheck.setVisible(false);
					}
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.supportsBOOTP) {
						owner.bootpCheck.setState(owner.configurationSettings.networkConfiguration.tcpipConfiguration.enableBOOTP);
					} else {
						owner.bootpCheck.setVisible(false);
					}
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.supportsDHCP) {
						owner.dhcpCheck.setState(owner.configurationSettings.networkConfiguration.tcpipConfiguration.enableDHCP);
					} else {
						owner.dhcpCheck.setVisible(false);
					}
					
					// A fresh currentGateways list receives a copy of each reported gateway and is
					// what the add and delete handlers edit, leaving the reported gateways list as
					// read.
					owner.configurationSettings.networkConfiguration.tcpipConfiguration.currentGateways = new SubnetInfoList();
					if (owner.configurationSettings.networkConfiguration.tcpipConfiguration.gateways != null) {
						try {
							for (int count = 0; count < owner.configurationSettings.networkConfiguration.tcpipConfiguration.gateways.getNumElements(); count++) {
								SubnetInfo gateway = owner.configurationSettings.networkConfiguration.tcpipConfiguration.gateways.getSubnet(count);
								
								try {
									owner.configurationSettings.networkConfiguration.tcpipConfiguration.currentGateways.addSubnet(gateway);
								} catch (MicroplexException ex) {
									ex.printStackTrace();
								}
									
								owner.subnetList.addItem(gateway.toString());
							}
						} catch (PropertyVetoException pve) {
						}
					
						// This enable check runs only when the device reported a gateways list;
						// with none, the list and Select All keep their default state.
						if (owner.subnetList.countItems() > 0) {
							owner.subnetList.setEnabled(true);
							owner.selectAllSubnetsButton.setEnabled(true);
						}
						else {
							owner.subnetList.setEnabled(false);
							owner.selectAllSubnetsButton.setEnabled(false);
						}
					}
				} else {
					owner.networkConfigPanel.remove(owner.tcpipPanel);
				}
				
				if (owner.configurationSettings.networkConfiguration.netbiosConfiguration != null) {
					if (owner.configurationSettings.networkConfiguration.netbiosConfiguration.workgroup == null) {
						owner.workgroupTextField.setVisible(false);
						owner.workgroupLabel.setVisible(false);
					} else {
						owner.workgroupTextField.setText(owner.configurationSettings.networkConfiguration.netbiosConfiguration.workgroup);
					}

					owner.enableProtocolCheck.setState(owner.configurationSettings.networkConfiguration.netbiosConfiguration.isEnabled);
					
					owner.networkChoice.addItem(NETBIOS_NETWORK_STRING);

					// A Choice selects the first item added, so a lone NetBIOS item means the
					// device has no TCP/IP section, and NetBIOS becomes the visible panel.
					if (owner.networkChoice.getItemCount() == 1) {
						owner.setNetworkPanel(NETBIOS_NETWORK_PANEL);
					}
				} else {
					owner.networkConfigPanel.remove(owner.netbiosPanel);
				}
			}

			if (owner.configurationSettings.administrationConfiguration == null) {
				owner.configTabPanel.remove(owner.adminConfigPanel);
			} else {
				if (owner.configurationSettings.administrationConfiguration.name == null) {
					owner.nameTextField.setVisible(false);
					owner.nameLabel.setVisible(false);
				} else {
					owner.nameTextField.setText(owner.configurationSettings.administrationConfiguration.name);
				}
				if (owner.configurationSettings.administrationConfiguration.description == null) {
					owner.descriptionTextField.setVisible(false);
					owner.descriptionLabel.setVisible(false);
				} else {
					owner.descriptionTextField.setText(owner.configurationSettings.administrationConfiguration.description);
				}
				if (owner.configurationSettings.administrationConfiguration.location == null) {
					owner.locationTextField.setVisible(false);
					owner.locationLabel.setVisible(false);
				} else {
					owner.locationTextField.setText(owner.configurationSettings.administrationConfiguration.location);
				}
				if (owner.configurationSettings.administrationConfiguration.contact == null) {
					owner.contactTextField.setVisible(false);
					owner.contactLabel.setVisible(false);
				} else {
					owner.contactTextField.setText(owner.configurationSettings.administrationConfiguration.contact);
				}
			}
		
			// A device that reports the settings as not editable leaves every field disabled.
			if (!editable) {
				owner.setReadOnly();
			}

			owner.initSuccess = true;

			setVisible(false);
			dispose();
		}
		
		/**
		 * On success the cached DeviceInfo is updated from what was just sent. Status becomes 0
		 * for a null IP address and 1 otherwise. A device without a TCP/IP or administration
		 * section keeps its cached address or location.
		 */
		public void setConfigurationSettingsReply(MicroplexException me) {
			if (me != null) {
				me.reportError(owner.winSettings);

				setVisible(false);
				dispose();

				try {
					owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				} catch (MicroplexException mec) {}

				return;
			}

			if (owner.configurationSettings.networkConfiguration != null && owner.configurationSettings.networkConfiguration.tcpipConfiguration != null) {
				owner.device.ipAddress = owner.configurationSettings.networkConfiguration.tcpipConfiguration.ipAddress;
				owner.device.subnetMask = owner.configurationSettings.networkConfiguration.tcpipConfiguration.subnetMask;
			}
			owner.device.modelInfo.isPrintServer();

			if (owner.configurationSettings.administrationConfiguration != null) {
				owner.device.location = owner.configurationSettings.administrationConfiguration.location;
			}

			if (owner.device.ipAddress.isNullAddr()) {
				owner.device.status = DeviceStatus.UNCONFIGURED_STATE;
			} else {
				owner.device.status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
			}
				
			// With prompting on, the label changes and the difference query is sent; its reply
			// continues in doCurrentAndStoredDifferReply. Otherwise the device is reset at once
			// and the dialogs close as for a reboot.
			if (owner.needToPromptForReset && !owner.upgrading) {
				setStepString(2, CHECKDIFF_STRING);
				owner.commandSetImplementor.doCurrentAndStoredDiffer(owner.userName, owner.password);
			} else {
				try {
					setStepString(2, RESET_STRING);
					owner.commandSetImplementor.endSession(owner.userName, owner.password, CommandSet.Implementor.RESET_END);

					setStep(3);

					try {
						Thread.sleep(RESET_WAIT);
					} catch (InterruptedException ie) {}
					
					setVisible(false);
					dispose();

					if (closeMainDialog) {
						owner.setVisible(false);
						owner.dispose();
					}
				} catch (MicroplexException mec) {
					mec.reportError(owner.winSettings);

					setVisible(false);
					dispose();
				}
			}
		}
		
		/**
		 * Replies to requests this dialog never sends are accepted and ignored.
		 */
		public void getNetworkConfigurationSettingsReply(CommandSet.ConfigurationSettings.NetworkConfigurationSettings settings, MicroplexException me) {}
		public void setNetworkConfigurationSettingsReply(MicroplexException me) {}
		public void getPrintPathConfigurationSettingsReply(CommandSet.ConfigurationSettings.PrintPathConfigurationSettings settings, MicroplexException me) {}
		public void setPrintPathConfigurationSettingsReply(MicroplexException me) {}
		public void getIOPortConfigurationSettingsReply(CommandSet.ConfigurationSettings.IOPortConfigurationSettings settings, MicroplexException me) {}
		public void setIOPortConfigurationSettingsReply(MicroplexException me) {}
		public void getHTTPConfigurationSettingsReply(CommandSet.ConfigurationSettings.HTTPConfigurationSettings settings, MicroplexException me) {}
		public void setHTTPConfigurationSettingsReply(MicroplexException me) {}
		public void getCameraConfigurationSettingsReply(CommandSet.ConfigurationSettings.CameraConfigurationSettings settings, MicroplexException me) {}
		public void setCameraConfigurationSettingsReply(MicroplexException me) {}
		public void getAdministrationConfigurationSettingsReply(CommandSet.ConfigurationSettings.AdministrationConfigurationSettings settings, MicroplexException me) {}
		public void setAdministrationConfigurationSettingsReply(MicroplexException me) {}

		public void saveReply(MicroplexException me) {}

		/**
		 * Offers a reset when the device's current and stored settings differ, then ends the
		 * session either with a reset (waiting RESET_WAIT) or normally. Unless the reply itself
		 * carried an error, both this dialog and the owner are closed afterwards whatever the user
		 * chose.
		 */
		public void doCurrentAndStoredDifferReply(boolean differences, MicroplexException me) {
			if (me != null) {
				me.reportError(owner.winSettings);

				setVisible(false);
				dispose();

				try {
					owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				} catch (MicroplexException mec) {}

				return;
			}
			
			try {
				if (differences) {
					YesNoDialog yesNoDlg = new YesNoDialog(owner.winSettings, true, "Warning!!", needResetText);
					yesNoDlg.setVisible(true);

					if (yesNoDlg.yesPressed()) {
						setStepString(2, RESET_STRING);
						owner.commandSetImplementor.endSession(owner.userName, owner.password, CommandSet.Implementor.RESET_END);

						setStep(3);

						try {
							Thread.sleep(RESET_WAIT);
						} catch (InterruptedException ie) {}
					} else {
						setStep(3);
						owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
					}
				} else {
					setStep(3);
					owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				}
			} catch (MicroplexException mec) {				
				mec.reportError(owner.winSettings);
			}

			setVisible(false);
			dispose();

			owner.setVisible(false);
			owner.dispose();
		}
	}	
}
