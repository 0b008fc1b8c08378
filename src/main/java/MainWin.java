/*
 * Builds the main window of a desktop tool that finds network devices, lists them, and lets the
 * user assign addresses, configure, browse, check status, upgrade and monitor them. The
 * constructor lays out the AWT panels and menus, then attaches one shared listener object per
 * event kind. It then loads vendor data, saved devices, filters, subnets and models, and starts a
 * TFTP server that runs until exit. The inner listener classes dispatch each event by its source
 * to a handler method, and those handlers drive the MDMP and MCP sockets through modal dialogs.
 * The display handler calls back displayChanged whenever the device table changes, which keeps
 * currentDevice and the enabled device actions in step with the selected row.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import belrivia.awt.AboutDialog;
import belrivia.awt.MultiListDisplayHandler;
import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;
import belrivia.awt.devices.AddDeviceFilterDialog;
import belrivia.awt.devices.ConfigureDialog;
import belrivia.awt.devices.DeviceInfoDisplayFilterList;
import belrivia.awt.devices.DeviceStatusDisplayFilter;
import belrivia.awt.devices.DiscoverDialog;
import belrivia.awt.devices.MonitorDialog;
import belrivia.awt.devices.StatusDialog;
import belrivia.awt.devices.UpgradeDialog;
import belrivia.awt.net.AssignIPDialog;
import belrivia.awt.net.ConnectDialog;
import belrivia.awt.net.TFTPSettingsDialog;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.DeviceStatus;
import belrivia.devices.ModelInfoList;
import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.MCPSocket;
import belrivia.net.tcpip.MDMPSocket;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.net.tcpip.TFTPD;
import belrivia.net.tcpip.TFTPSettings;
import belrivia.util.BrowserLaunch;
import belrivia.vendor.VendorInfo;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.MultiList;
import symantec.itools.net.RelativeURL;

/**
 * The frame implements the display handler's listener interface so that it can be passed as the
 * callback target and receive displayChanged calls when the device table is redrawn or its
 * selection moves.
 */
public class MainWin extends Frame implements MultiListDisplayHandler.MultiListDisplayUpdateEventListener
{
    /**
     * Shown by the About dialog next to the product name taken from the vendor data.
     */
    public static final String PROGRAM_VERSION = "1.0.3";
    /**
     * Resolved with getClass().getResource. MainWin sits in the unnamed package, so this relative
     * path is looked up from the root of the class path.
     */
    public static final String PROGRAM_ICON_URL = "images/programIcon.gif";
    // Relative URL TO a link page on the html help
    public static final String HELPTOPICS = "help.htm";

    /**
     * Passed to every dialog and to every error report. The constructor fills in the browser
     * launcher and sets this frame as the parent before any report or dialog can use it.
     */
    public WindowSettings winSettings = new WindowSettings();
    /**
     * Prompt text for Clear Device List. Nothing is cleared unless Yes is pressed.
     */
    private final static String CLEARDEVICESWARNING_TEXT =
        "You are about to clear the list of known devices. " +
        "By doing this, you will have to search for the devices again. " +
        "Do you want to continue?";
    /**
     * Prompt text for Default Settings. Devices, filters and models are cleared only after Yes is
     * pressed.
     */
    private final static String REINITPROGRAMWARNING_TEXT =
        "You are about to reinitialize the program to its default settings. " +
        "By doing this, you will delete the current list of devices, subnets, and filters. " +
        "Do you want to continue?";
    /**
     * Reported just before the process exits when the vendor data cannot be loaded at start.
     */
    private static final String FAILURE_TO_LOAD_VENDORINFO = 
        "Failure to load some of the required program settings. " +
        "You are missing the vendorinfo.ser file, " +
        "the program will now terminate.";
    /**
     * Each of these four messages is placed by quit() in front of the failing save's own details,
     * so the report says which list could not be written.
     */
    private static final String FAILURE_TO_SAVESUBNETS_PROPERLY =
        "Failure to properly save the list of known subnets.";
    private static final String FAILURE_TO_SAVEMODELS_PROPERLY =
        "Failure to properly save the list of known models.";
    private static final String FAILURE_TO_SAVEDEVICES_PROPERLY =
        "Failure to properly save the list of known devices.";
    private static final String FAILURE_TO_SAVEFILTERS_PROPERLY =
        "Failure to properly save the list of known display filters.";

    /**
     * Known subnets. The search dialog and the filter dialogs read them, and the device list and
     * the filter list both subscribe to their events.
     */
    private SubnetInfoList subnets;
    /**
     * Known models. They are passed to the MDMP socket and to the filter dialogs, and Default
     * Settings empties them.
     */
    private ModelInfoList models;
    /**
     * Required at start, or the program exits. Its product name sets the window title and the
     * About label, and its two site fields decide whether the matching Help items stay in the
     * menu.
     */
    private VendorInfo vendorInfo;
    /**
     * Loaded in the constructor, replaced by the TFTP settings dialog, and written back by quit().
     */
    private TFTPSettings tftpSettings;
    /**
     * Started once in the constructor. Later changes to the settings are passed to this same
     * running instance.
     */
    private TFTPD tftpd;
    /**
     * The device list. It feeds rows to the table through displayHandler and holds the device
     * filter and the status filter that are currently applied.
     */
    private DeviceInfoList devices;
    /**
     * Backs the user filter entries of deviceFilterList. Filter n appears at list index n + 1,
     * because index 0 holds the fixed All Devices entry.
     */
    private DeviceInfoDisplayFilterList deviceFilters;
    // A saved list that exists but could not be loaded; quit() does not save over it
    private boolean devicesUnreadable, filtersUnreadable, subnetsUnreadable, modelsUnreadable;
    /**
     * The status checkbox flags. Every handler that changes the filtering passes this object to
     * devices.setFilter together with the selected device filter.
     */
    private DeviceStatusDisplayFilter statusFilter;
    /**
     * Owns the device table's rows and calls displayChanged on this frame when the table content
     * or selection changes.
     */
    private MultiListDisplayHandler displayHandler;
    /**
     * Device of the selected table row, or null when no row is selected or the list has just been
     * cleared. It is set only in displayChanged, and the device action handlers act on it.
     */
    private DeviceInfo currentDevice;
    /**
     * Used for searching, for MDMP monitoring and, through the Assign IP dialog, for setting
     * device addresses.
     */
    private MDMPSocket mdmpSocket;
    /**
     * Used by the configure and status dialogs. When monitoring is stopped, this socket is checked
     * before the MDMP one.
     */
    private MCPSocket mcpSocket;
	/*
	 * Zero argument constructor for program
	 * Creates a new MainWin Object
	 */
	public MainWin()
	{
		// Initialize the layout manager
		setLayout(new GridBagLayout());
		// The frame stays hidden until main shows it, which happens only after construction has
		// finished loading data.
		setVisible(false);
		// Window size
		setSize(648,400);
		// These fixed colours are used only at first. The frame, mainPanel and most components
		// switch to SystemColor.menu near the end of the constructor.
		setForeground(new Color(0));
		setBackground(new Color(12632256));
		// Create the logo image panel
		logoPanel = new ImagePanel();
		// A missing or bad image URL is ignored, so the logo panel is simply left without an
		// image.
		try
		{
			logoPanel.setImageURL(RelativeURL.getURL("images/logo.gif"));
		}
		catch (java.net.MalformedURLException lExc)
		{
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			logoPanel.setStyle(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		logoPanel.setLayout(null);
		logoPanel.setBounds(391,0,250,30);
		// Places the logo in the top-right corner of the frame's grid. NONE fill with a NORTHEAST
		// anchor keeps it at its own size, and the right inset of 7 holds it off the edge.
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.weightx = 1.0;
		gbc1.weighty = 1.0;
		gbc1.anchor = GridBagConstraints.NORTHEAST;
		gbc1.fill = GridBagConstraints.NONE;
		gbc1.insets = new Insets(0,0,0,7);
		((GridBagLayout)getLayout()).setConstraints(logoPanel, gbc1);
		// Create main panel that will hold most items 
		// Including panel holding filters, monitor, and device list
		// Configuring component
		mainPanel = new BorderPanel();
		// Each BorderPanel property setter can throw the checked PropertyVetoException. Every call
		// has its own try, so a veto on one setting does not skip the settings after it.
		try
		{
			mainPanel.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setPaddingTop(14);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			mainPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// mainPanel has its own grid. Row 0 holds the two filter panels, row 1 the device table
		// and row 2 the button row, and rows 1 and 2 span both columns.
		GridBagLayout gbl2 = new GridBagLayout();
		mainPanel.setLayout(gbl2);
		mainPanel.setBounds(0,1,648,399);
		// mainPanel takes the only frame cell and fills it in both directions, so the whole
		// content resizes with the window.
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets = new Insets(1,0,0,0);
		((GridBagLayout)getLayout()).setConstraints(mainPanel, gbc2);
		add(mainPanel);
		filterPanel = new BorderPanel();
		try
		{
			filterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setLabel("Select Device Display Filter");
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setPaddingTop(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring filter panel
		try
		{
			filterPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		try
		{
			filterPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Inside this panel the filter list covers column 0 across rows 2 to 4, and the Add, Copy
		// and Delete buttons stack in column 1 on those same rows.
		GridBagLayout gbl3 = new GridBagLayout();
		filterPanel.setLayout(gbl3);
		filterPanel.setBounds(6,18,439,107);
		filterPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		// weightx 1 against the status panel's default 0 gives this panel all the spare width.
		// weighty 0.25 against the table's 0.69 leaves most of the spare height to the table.
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 0;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.25;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.insets = new Insets(18,6,0,4);
		((GridBagLayout)mainPanel.getLayout()).setConstraints(filterPanel, gbc3);
		mainPanel.add(filterPanel);
		addFilterButton = new Button();
		addFilterButton.setLabel("Add Filter...");
		addFilterButton.setBounds(344,11,84,23);
		addFilterButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;
		gbc4.gridy = 2;
		gbc4.weightx = 0.05;
		gbc4.weighty = 0.28;
		gbc4.fill = GridBagConstraints.NONE;
		gbc4.insets = new Insets(10,1,0,1);
		// ipadx adds that many pixels to a button's width: 10 for Add, 3 for Copy and 4 for
		// Delete.
		gbc4.ipadx = 10;
		((GridBagLayout)filterPanel.getLayout()).setConstraints(addFilterButton, gbc4);
		filterPanel.add(addFilterButton);
		copyFilterButton = new Button();
		copyFilterButton.setLabel("Copy Filter...");
		copyFilterButton.setBounds(344,36,84,23);
		copyFilterButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 1;
		gbc5.gridy = 3;
		gbc5.weightx = 0.05;
		gbc5.weighty = 0.28;
		gbc5.fill = GridBagConstraints.NONE;
		gbc5.insets = new Insets(2,1,0,1);
		gbc5.ipadx = 3;
		((GridBagLayout)filterPanel.getLayout()).setConstraints(copyFilterButton, gbc5);
		filterPanel.add(copyFilterButton);
		// Copy and Delete start disabled because All Devices is the first selection, and it is not
		// a user filter that can be copied or deleted.
		copyFilterButton.setEnabled(false);
		deleteFilterButton = new Button();
		deleteFilterButton.setLabel("Delete Filter");
		deleteFilterButton.setBounds(344,61,84,23);
		deleteFilterButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 1;
		gbc6.gridy = 4;
		gbc6.weightx = 0.05;
		gbc6.weighty = 0.28;
		gbc6.fill = GridBagConstraints.NONE;
		gbc6.insets = new Insets(2,1,4,1);
		gbc6.ipadx = 4;
		((GridBagLayout)filterPanel.getLayout()).setConstraints(deleteFilterButton, gbc6);
		filterPanel.add(deleteFilterButton);
		deleteFilterButton.setEnabled(false);
		// Index 0 is the fixed All Devices entry. User filters follow it, which is why every
		// handler subtracts one from the selected index before calling deviceFilters.getFilter.
		deviceFilterList = new List(4);
		deviceFilterList.addItem("All Devices");
		deviceFilterList.setBounds(5,1,333,83);
		deviceFilterList.setFont(new Font("Dialog", Font.PLAIN, 12));
		deviceFilterList.setBackground(new Color(16777215));
		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridx = 0;
		gbc7.gridy = 2;
		gbc7.gridheight = 3;
		// weightx 0.95 against the buttons' 0.05 gives the list nearly all the spare width of the
		// filter panel.
		gbc7.weightx = 0.95;
		gbc7.weighty = 0.8;
		gbc7.fill = GridBagConstraints.BOTH;
		gbc7.insets = new Insets(0,5,4,0);
		((GridBagLayout)filterPanel.getLayout()).setConstraints(deviceFilterList, gbc7);
		filterPanel.add(deviceFilterList);
		statusFilterPanel = new BorderPanel();
		try
		{
			statusFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setLabel("Status Display Filter");
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setPaddingTop(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			statusFilterPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		try
		{
			statusFilterPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		GridBagLayout gbl4 = new GridBagLayout();
		statusFilterPanel.setLayout(gbl4);
		statusFilterPanel.setBounds(451,18,189,107);
		statusFilterPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 1;
		gbc8.gridy = 0;
		gbc8.weighty = 0.25;
		gbc8.fill = GridBagConstraints.BOTH;
		gbc8.insets = new Insets(18,2,0,5);
		// ipadx 169 makes the status panel that much wider than its contents. With weightx 0 it
		// keeps that width when the window widens.
		gbc8.ipadx = 169;
		((GridBagLayout)mainPanel.getLayout()).setConstraints(statusFilterPanel, gbc8);
		mainPanel.add(statusFilterPanel);
		// The four status checkboxes go on rows 2 to 5 of this panel. All four start checked, so
		// no device status is filtered out at first.
		showConfigCheck = new Checkbox("Show Configured Devices");
		showConfigCheck.setBounds(4,3,172,18);
		showConfigCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc9 = new GridBagConstraints();
		gbc9.gridx = 0;
		gbc9.gridy = 2;
		gbc9.weightx = 1.0;
		gbc9.weighty = 0.2;
		gbc9.anchor = GridBagConstraints.SOUTHWEST;
		gbc9.fill = GridBagConstraints.NONE;
		gbc9.insets = new Insets(4,4,0,0);
		((GridBagLayout)statusFilterPanel.getLayout()).setConstraints(showConfigCheck, gbc9);
		statusFilterPanel.add(showConfigCheck);
		showConfigCheck.setState(true);
		showUnconfigCheck = new Checkbox("Show Unconfigured Devices");
		showUnconfigCheck.setBounds(4,25,182,18);
		showUnconfigCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc10 = new GridBagConstraints();
		gbc10.gridx = 0;
		gbc10.gridy = 3;
		gbc10.weightx = 1.0;
		gbc10.weighty = 0.2;
		gbc10.anchor = GridBagConstraints.NORTHWEST;
		gbc10.fill = GridBagConstraints.NONE;
		gbc10.insets = new Insets(4,4,0,0);
		((GridBagLayout)statusFilterPanel.getLayout()).setConstraints(showUnconfigCheck, gbc10);
		statusFilterPanel.add(showUnconfigCheck);
		showUnconfigCheck.setState(true);
		showErrorsCheck = new Checkbox("Show Devices With Errors");
		// The two error checkboxes stay hidden except while monitoring. monitorButton_Action shows
		// them when a run starts and hides them again when it stops.
		showErrorsCheck.setVisible(false);
		showErrorsCheck.setBounds(4,47,172,18);
		showErrorsCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc11 = new GridBagConstraints();
		gbc11.gridx = 0;
		gbc11.gridy = 4;
		gbc11.weightx = 1.0;
		gbc11.weighty = 0.2;
		gbc11.anchor = GridBagConstraints.SOUTHWEST;
		gbc11.fill = GridBagConstraints.NONE;
		gbc11.insets = new Insets(4,4,0,0);
		((GridBagLayout)statusFilterPanel.getLayout()).setConstraints(showErrorsCheck, gbc11);
		statusFilterPanel.add(showErrorsCheck);
		showErrorsCheck.setState(true);
		showNoErrorsCheck = new Checkbox("Show Devices Without Errors");
		showNoErrorsCheck.setVisible(false);
		showNoErrorsCheck.setBounds(4,69,182,18);
		showNoErrorsCheck.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gbc12 = new GridBagConstraints();
		gbc12.gridx = 0;
		gbc12.gridy = 5;
		gbc12.weightx = 1.0;
		gbc12.weighty = 0.2;
		gbc12.anchor = GridBagConstraints.NORTHWEST;
		gbc12.fill = GridBagConstraints.NONE;
		gbc12.insets = new Insets(4,4,4,0);
		((GridBagLayout)statusFilterPanel.getLayout()).setConstraints(showNoErrorsCheck, gbc12);
		statusFilterPanel.add(showNoErrorsCheck);
		showNoErrorsCheck.setState(true);
		unitListPanel = new BorderPanel();
		// Configuring device list panel
		try
		{
			unitListPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setLabel("Device List");
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setPaddingTop(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			unitListPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		try
		{
			unitListPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		GridBagLayout gbl5 = new GridBagLayout();
		unitListPanel.setLayout(gbl5);
		unitListPanel.setBounds(6,127,634,225);
		unitListPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc13 = new GridBagConstraints();
		gbc13.gridx = 0;
		gbc13.gridy = 1;
		// Spans both columns, so the device table runs underneath both filter panels.
		gbc13.gridwidth = 2;
		gbc13.weightx = 1.0;
		gbc13.weighty = 0.69;
		gbc13.fill = GridBagConstraints.BOTH;
		gbc13.insets = new Insets(2,6,0,5);
		((GridBagLayout)mainPanel.getLayout()).setConstraints(unitListPanel, gbc13);
		mainPanel.add(unitListPanel);
		devicesFoundList = new MultiList();
		try
		{
			String[] alignments = new String[9];
			int CurParam = 0;
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			alignments[CurParam++] = new String("Left");
			devicesFoundList.setColumnAlignments(alignments);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			// Column widths, given as strings, in the same left-to-right order as the headings set
			// below.
			String[] sizes = new String[9];
			int CurParam = 0;
			sizes[CurParam++] = new String("46");
			sizes[CurParam++] = new String("125");
			sizes[CurParam++] = new String("110");
			sizes[CurParam++] = new String("80");
			sizes[CurParam++] = new String("44");
			sizes[CurParam++] = new String("56");
			sizes[CurParam++] = new String("100");
			sizes[CurParam++] = new String("105");
			sizes[CurParam++] = new String("10");
			devicesFoundList.setColumnSizes(sizes);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			devicesFoundList.setCellFont(new Font("Courier", Font.PLAIN, 12));
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		// Configuring component
		try
		{
			// Rows are filled by displayHandler. displayChanged reads the selected row's key as
			// the text of an Ethernet address.
			String[] headings = new String[8];
			int CurParam = 0;
			headings[CurParam++] = new String("Status");
			headings[CurParam++] = new String("Ethernet Address");
			headings[CurParam++] = new String("IP Address");
			headings[CurParam++] = new String("Model");
			headings[CurParam++] = new String("Serial");
			headings[CurParam++] = new String("Version");
			headings[CurParam++] = new String("Label");
			headings[CurParam++] = new String("Location");
			devicesFoundList.setHeadings(headings);
		}
		catch (java.beans.PropertyVetoException lExc)
		{
		}
		devicesFoundList.setBounds(0,0,631,207);
		devicesFoundList.setBackground(new Color(16777215));
		GridBagConstraints gbc14 = new GridBagConstraints();
		gbc14.gridx = 0;
		gbc14.gridy = 2;
		gbc14.weightx = 1.0;
		gbc14.weighty = 0.9;
		gbc14.fill = GridBagConstraints.BOTH;
		gbc14.insets = new Insets(0,0,0,0);
		((GridBagLayout)unitListPanel.getLayout()).setConstraints(devicesFoundList, gbc14);
		unitListPanel.add(devicesFoundList);
		// The button row has weighty 0 in mainPanel, so its height stays fixed while the table
		// above takes the extra height.
		buttonPanel = new Panel();
		GridBagLayout gbl6 = new GridBagLayout();
		buttonPanel.setLayout(gbl6);
		buttonPanel.setBounds(5,356,635,23);
		GridBagConstraints gbc15 = new GridBagConstraints();
		gbc15.gridx = 0;
		gbc15.gridy = 2;
		gbc15.gridwidth = 2;
		gbc15.weightx = 1.0;
		gbc15.fill = GridBagConstraints.BOTH;
		gbc15.insets = new Insets(4,5,2,5);
		((GridBagLayout)mainPanel.getLayout()).setConstraints(buttonPanel, gbc15);
		mainPanel.add(buttonPanel);
		searchButton = new Button();
		searchButton.setActionCommand("Discover");
		searchButton.setLabel("Search...");
		searchButton.setBounds(0,0,94,23);
		GridBagConstraints gbc16 = new GridBagConstraints();
		gbc16.gridx = 0;
		gbc16.gridy = 0;
		gbc16.weighty = 1.0;
		gbc16.anchor = GridBagConstraints.NORTHWEST;
		gbc16.fill = GridBagConstraints.NONE;
		gbc16.insets = new Insets(0,0,0,0);
		gbc16.ipadx = 32;
		((GridBagLayout)buttonPanel.getLayout()).setConstraints(searchButton, gbc16);
		buttonPanel.add(searchButton);
		monitorButton = new Button();
		monitorButton.setActionCommand("Monitor");
		monitorButton.setLabel("Monitor...");
		monitorButton.setBounds(94,0,97,23);
		GridBagConstraints gbc17 = new GridBagConstraints();
		gbc17.gridx = 1;
		gbc17.gridy = 0;
		gbc17.weighty = 1.0;
		gbc17.anchor = GridBagConstraints.NORTHWEST;
		gbc17.fill = GridBagConstraints.NONE;
		gbc17.insets = new Insets(0,0,0,0);
		gbc17.ipadx = 34;
		((GridBagLayout)buttonPanel.getLayout()).setConstraints(monitorButton, gbc17);
		buttonPanel.add(monitorButton);
		// Monitor stays disabled here. The check after the device list loads turns it on if
		// configured devices are already known.
		monitorButton.setEnabled(false);
		// This empty panel has weightx 1. It absorbs the spare width of the row and pushes Assign
		// IP and Browse to the right edge.
		dummyPanel = new Panel();
		dummyPanel.setLayout(null);
		dummyPanel.setBounds(191,0,270,23);
		GridBagConstraints gbc18 = new GridBagConstraints();
		gbc18.gridx = 2;
		gbc18.gridy = 0;
		gbc18.weightx = 1.0;
		gbc18.fill = GridBagConstraints.BOTH;
		gbc18.insets = new Insets(0,0,0,0);
		((GridBagLayout)buttonPanel.getLayout()).setConstraints(dummyPanel, gbc18);
		buttonPanel.add(dummyPanel);
		assignButton = new Button();
		assignButton.setLabel("Assign IP...");
		assignButton.setBounds(461,0,93,23);
		GridBagConstraints gbc19 = new GridBagConstraints();
		gbc19.gridx = 3;
		gbc19.gridy = 0;
		gbc19.anchor = GridBagConstraints.NORTHEAST;
		gbc19.fill = GridBagConstraints.NONE;
		gbc19.insets = new Insets(0,0,0,0);
		gbc19.ipadx = 18;
		((GridBagLayout)buttonPanel.getLayout()).setConstraints(assignButton, gbc19);
		buttonPanel.add(assignButton);
		assignButton.setEnabled(false);
		BrowseButton = new Button();
		BrowseButton.setLabel("Browse...");
		BrowseButton.setBounds(554,0,81,23);
		GridBagConstraints gbc20 = new GridBagConstraints();
		gbc20.gridx = 4;
		gbc20.gridy = 0;
		gbc20.weighty = 1.0;
		gbc20.anchor = GridBagConstraints.NORTHEAST;
		gbc20.fill = GridBagConstraints.NONE;
		gbc20.insets = new Insets(0,0,0,0);
		gbc20.ipadx = 16;
		((GridBagLayout)buttonPanel.getLayout()).setConstraints(BrowseButton, gbc20);
		buttonPanel.add(BrowseButton);
		BrowseButton.setEnabled(false);
		setTitle("NetAdmin");
		// Menu items that have a matching button are routed by SymAction to the same handler as
		// that button.
		mainMenuBar = new MenuBar();
		fileMenu = new Menu("File");
		exit = new MenuItem("Exit");
		fileMenu.add(exit);
		mainMenuBar.add(fileMenu);
		filtersMenu = new Menu("Filters");
		addFilterMenuItem = new MenuItem("Add Filter...");
		filtersMenu.add(addFilterMenuItem);
		copyFilterMenuItem = new MenuItem("Copy Filter...");
		filtersMenu.add(copyFilterMenuItem);
		deleteFilterMenuItem = new MenuItem("Delete Filter");
		filtersMenu.add(deleteFilterMenuItem);
		mainMenuBar.add(filtersMenu);
		DeviceMenu = new Menu("Device");
		assignMenuItem = new MenuItem("Assign IP...");
		DeviceMenu.add(assignMenuItem);
		BrowseMenuItem = new MenuItem("Browse...");
		DeviceMenu.add(BrowseMenuItem);
		configureMenuItem = new MenuItem("Configure...");
		DeviceMenu.add(configureMenuItem);
		statusMenuItem = new MenuItem("Status...");
		DeviceMenu.add(statusMenuItem);
		upgradeMenuItem = new MenuItem("Upgrade...");
		DeviceMenu.add(upgradeMenuItem);
		mainMenuBar.add(DeviceMenu);
		ToolsMenu = new Menu("Tools");
		searchMenuItem = new MenuItem("Search...");
		ToolsMenu.add(searchMenuItem);
		monitorMenuItem = new MenuItem("Monitor...");
		ToolsMenu.add(monitorMenuItem);
		mainMenuBar.add(ToolsMenu);
		OptionsMenu = new Menu("Options");
		clearDevicesMenuItem = new MenuItem("Clear Device List...");
		OptionsMenu.add(clearDevicesMenuItem);
		reinitializeProgramMenuItem = new MenuItem("Default Settings..");
		OptionsMenu.add(reinitializeProgramMenuItem);
		tftpSettingsMenuItem = new MenuItem("TFTP Settings...");
		OptionsMenu.add(tftpSettingsMenuItem);
		mainMenuBar.add(OptionsMenu);
		helpMenu = new Menu("Help");
		// The help menu is registered before its items are added. The web site item is inserted at
		// index 1, so the order is Help Topics, Web Site, Support Site, About.
		mainMenuBar.setHelpMenu(helpMenu);
		helpTopicsMenuItem = new MenuItem("Help Topics...");
		helpMenu.add(helpTopicsMenuItem);
		supportSiteMenuItem = new MenuItem("Visit our Support Site...");
		helpMenu.add(supportSiteMenuItem);
		aboutMenuItem = new MenuItem("About...");
		helpMenu.add(aboutMenuItem);
		webSiteMenuItem = new MenuItem("Visit our Web Site...");
		helpMenu.insert(webSiteMenuItem, 1);
		mainMenuBar.add(helpMenu);
		setMenuBar(mainMenuBar);
		// Action Listeners for the buttons and menu items
		addWindowListener(new SymWindow(this));
		// One SymAction instance serves every button and menu item. It tells them apart by
		// comparing the event source with the component fields.
		SymAction lSymAction = new SymAction();
		exit.addActionListener(lSymAction);
		aboutMenuItem.addActionListener(lSymAction);
		BrowseMenuItem.addActionListener(lSymAction);
		assignMenuItem.addActionListener(lSymAction);
		addFilterMenuItem.addActionListener(lSymAction);
		searchMenuItem.addActionListener(lSymAction);
		monitorMenuItem.addActionListener(lSymAction);
		copyFilterMenuItem.addActionListener(lSymAction);
		deleteFilterMenuItem.addActionListener(lSymAction);
		BrowseButton.addActionListener(lSymAction);
		addFilterButton.addActionListener(lSymAction);
		searchButton.addActionListener(lSymAction);
		monitorButton.addActionListener(lSymAction);
		copyFilterButton.addActionListener(lSymAction);
		deleteFilterButton.addActionListener(lSymAction);
		// Item Listeners of the main window
		SymItem lSymItem = new SymItem();
		deviceFilterList.addItemListener(lSymItem);
		devicesFoundList.addItemListener(lSymItem);
		clearDevicesMenuItem.addActionListener(lSymAction);
		reinitializeProgramMenuItem.addActionListener(lSymAction);
		helpTopicsMenuItem.addActionListener(lSymAction);
		supportSiteMenuItem.addActionListener(lSymAction);
		webSiteMenuItem.addActionListener(lSymAction);
		configureMenuItem.addActionListener(lSymAction);
		statusMenuItem.addActionListener(lSymAction);
		upgradeMenuItem.addActionListener(lSymAction);
		tftpSettingsMenuItem.addActionListener(lSymAction);
		// The mouse listener is also added to the frame itself, but SymMouse acts only on clicks
		// that come from the device table.
		SymMouse lSymMouse = new SymMouse(this);
				devicesFoundList.addMouseListener(lSymMouse);
		devicesFoundList.addActionListener(lSymAction);
		// Pressing Enter on a focused button runs the same handler as clicking it, through SymKey.
		SymKey lSymKey = new SymKey(this);
		// Key listeners of the different components
				addFilterButton.addKeyListener(lSymKey);
		copyFilterButton.addKeyListener(lSymKey);
		deleteFilterButton.addKeyListener(lSymKey);
		assignButton.addKeyListener(lSymKey);
		BrowseButton.addKeyListener(lSymKey);
		monitorButton.addKeyListener(lSymKey);
		searchButton.addKeyListener(lSymKey);
		showConfigCheck.addItemListener(lSymItem);
		showUnconfigCheck.addItemListener(lSymItem);
		showErrorsCheck.addItemListener(lSymItem);
		showNoErrorsCheck.addItemListener(lSymItem);
		addMouseListener(lSymMouse);
		assignButton.addActionListener(lSymAction);
		// Main window settings
		winSettings.browser = new BrowserLaunch();
		winSettings.parent = this;
		// Loading product information through the vendorinfo class
		vendorInfo = VendorInfo.loadVendorInfo(getClass());
		if (vendorInfo == null)
		{
			new MicroplexException(FAILURE_TO_LOAD_VENDORINFO).reportError(winSettings);
			System.exit(0);
		}
		// Avoid displaying Web Site menu item when no web site is defined
		if (vendorInfo.webSite == null)
			helpMenu.remove(webSiteMenuItem);
		// Avoid displaying Support Site menu item when no support site is defined
		if (vendorInfo.supportWebSite == null)
			helpMenu.remove(supportSiteMenuItem);
		// Set the appropriate settings
		setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		devicesFoundList.setBackground(SystemColor.menu);
		unitListPanel.setBackground(SystemColor.menu);
		filterPanel.setBackground(SystemColor.menu);
		showConfigCheck.setBackground(SystemColor.menu);
		showUnconfigCheck.setBackground(SystemColor.menu);
		showErrorsCheck.setBackground(SystemColor.menu);
		showNoErrorsCheck.setBackground(SystemColor.menu);
		try
		{
			devicesFoundList.setHeadingBg(SystemColor.menu);
		}
		catch (java.beans.PropertyVetoException ex)
		{
		}
		// Program title
		setTitle(vendorInfo.productName);
		// Program icon
		setIconImage(getToolkit().getImage(getClass().getResource(PROGRAM_ICON_URL)));
		// Renames the About item to include the vendor product name.
		aboutMenuItem.setLabel("About " + vendorInfo.productName + "...");
		// Initialization of the display handler
		displayHandler = new MultiListDisplayHandler(devicesFoundList, new DeviceStatus(winSettings.parent), 1, this);
		// Initializing the devices
		devices = new DeviceInfoList(displayHandler);
		try
		{
			// A missing list, as on the first run, starts empty. A saved list that cannot be read
			// is reported and kept, and the program starts with an empty list.
			devices.load();
		}
		catch (MicroplexException lExc)
		{
			// The flag is assigned inside the condition, so it is true only when a saved file
			// exists but failed to load. quit() then leaves that file untouched. The check looks
			// in the process's working directory.
			if (devicesUnreadable = new File("devices.ser").exists())
				lExc.reportError(winSettings);
		}
		// Monitoring works on configured devices. If getConfiguredDevices(true) returns none,
		// Monitor stays off.
		if (devices.getConfiguredDevices(true).length > 0)
		{
			monitorButton.setEnabled(true);
			monitorMenuItem.setEnabled(true);
		}
		else
		{
			monitorButton.setEnabled(false);
			monitorMenuItem.setEnabled(false);
		}
		// initializing device filters
		deviceFilterList.select(0);
		deviceFilters = new DeviceInfoDisplayFilterList(deviceFilterList);
		try
		{
			deviceFilters.load();
		}
		catch (MicroplexException lExc)
		{
			if (filtersUnreadable = new File("filters.ser").exists())
				lExc.reportError(winSettings);
		}
		// Initializing status filter
		statusFilter = new DeviceStatusDisplayFilter();
		// The table starts with neither a device filter nor a status filter. Later handlers always
		// pass statusFilter together with the chosen device filter.
		devices.setFilter(null, null);
		subnets = new SubnetInfoList();
		try
		{
			subnets.load();
		}
		catch (MicroplexException lExc)
		{
			if (subnetsUnreadable = new File("subnets.ser").exists())
				lExc.reportError(winSettings);
		}
		models = new ModelInfoList();
		try
		{
			models.load();
		}
		catch (MicroplexException lExc)
		{
			if (modelsUnreadable = new File("models.ser").exists())
				lExc.reportError(winSettings);
		}
		// No table row is selected yet, so the actions that need currentDevice start disabled. Of
		// the filter actions, only Add is enabled.
		copyFilterButton.setEnabled(false);
		copyFilterMenuItem.setEnabled(false);
		deleteFilterButton.setEnabled(false);
		deleteFilterMenuItem.setEnabled(false);
		addFilterButton.setEnabled(true);
		addFilterMenuItem.setEnabled(true);
		assignButton.setEnabled(false);
		assignMenuItem.setEnabled(false);
		configureMenuItem.setEnabled(false);
		BrowseButton.setEnabled(false);
		BrowseMenuItem.setEnabled(false);
		statusMenuItem.setEnabled(false);
		upgradeMenuItem.setEnabled(false);
		// Adding event listeners
		subnets.addEventListener(devices);
		subnets.addEventListener(deviceFilters);
		// The MDMP socket takes the devices, subnets, models and vendor data, so it is created
		// only after all four are loaded.
		mdmpSocket = new MDMPSocket(devices, subnets, models, vendorInfo);
		mcpSocket = new MCPSocket();
		// The TFTP server runs for the whole session with the saved settings
		tftpSettings = TFTPSettings.loadSettings(getClass());
		tftpd = new TFTPD();
		// Port, timeout and output directory come from the loaded settings.
		// tftpSettingsMenuItem_Action later pushes new values to this same server object.
		tftpd.setOptions(tftpSettings.serverPort, tftpSettings.serverTimeout, tftpSettings.outDirectory);
		tftpd.startService(null, null);
  	}

    /**
     * Building the frame loads every saved list and starts the TFTP server before the window first
     * appears.
     */
    public static void main(String args[])
	{
		(new MainWin()).setVisible(true);
	}

    /**
     * Each time the frame is shown, it is first moved to the top-left corner of the screen.
     */
    public void setVisible(boolean b)
	{
		if (b)
		{
			setLocation(0, 0);
		}
		super.setVisible(b);
	}

    /**
     * Frame insets are known only once the native peer exists, so the size is read before
     * super.addNotify and then grown by the insets. For example, insets of 4 left, 4 right, 23 top
     * and 4 bottom turn 648 x 400 into 656 x 427, and a child at (0,1) moves to (4,24).
     */
    public void addNotify()
	{
		// Recalculate the size of the Frame based on components size
		Dimension d = getSize();
		super.addNotify();
		// The flag is set after the first adjustment, so a later addNotify, for example after the
		// peer is recreated, does not add the insets a second time.
		if (fComponentsAdjusted)
			return;
		// Adjust components according to insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
    }

    /**
     * Each list is saved separately, so one failure is reported without stopping the others from
     * being saved. A saved list that could not be read at the start is left as it is. The process
     * then exits unconditionally.
     */
    public void quit()
	{
		try
		{
			if (!subnetsUnreadable)
				subnets.save();
		}
		catch (MicroplexException ex)
		{
			// The fixed message goes in front of the exception's own details, so the report names
			// the list that failed. The next save is still tried.
			ex.prependMoreDetails(FAILURE_TO_SAVESUBNETS_PROPERLY);
			ex.reportError(winSettings);
		}
		try
		{
			if (!modelsUnreadable)
				models.save();
		}
		catch (MicroplexException ex)
		{
			ex.prependMoreDetails(FAILURE_TO_SAVEMODELS_PROPERLY);
			ex.reportError(winSettings);
		}
		try
		{
			if (!devicesUnreadable)
				devices.save();
		}
		catch (MicroplexException ex)
		{
			ex.prependMoreDetails(FAILURE_TO_SAVEDEVICES_PROPERLY);
			ex.reportError(winSettings);
		}
		try
		{
			if (!filtersUnreadable)
				deviceFilters.save();
		}
		catch (MicroplexException ex)
		{
			ex.prependMoreDetails(FAILURE_TO_SAVEFILTERS_PROPERLY);
			ex.reportError(winSettings);
		}
		try
		{
			// TFTP settings have no unreadable flag and are always written. A failure here is
			// reported with only the exception's own details.
			tftpSettings.saveSettings();
		}
		catch (MicroplexException ex)
		{
			ex.reportError(winSettings);
		}
		// The window is hidden and released first. System.exit then ends the whole process,
		// including the running TFTP server.
		hide();
		dispose();
		System.exit(0);
    }

    /**
     * Reached through SymWindow, so closing the window saves data exactly as File > Exit does.
     */
    void Frame1_WindowClosing(WindowEvent event)
	{
		quit();
    }

    void exit_Action(ActionEvent event)
	{
		quit();
    }

    /**
     * The About dialog is modal and shows the vendor product name together with PROGRAM_VERSION.
     */
    void about_Action(ActionEvent event)
	{
		(new AboutDialog(winSettings, true, vendorInfo.productName, PROGRAM_VERSION)).setVisible(true);
    }

    /**
     * The button stays disabled while the modal dialog is open. The broad catch prints any
     * exception from the dialog, and the button is enabled again afterwards in every case.
     */
    void addFilterButton_Action(ActionEvent event)
	{
		// Disable button
		addFilterButton.setEnabled(false);
		// Open the Add Filter dialog
		try
		{
			(new AddDeviceFilterDialog(winSettings, true, deviceFilters, models, subnets)).setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Re-enable button
		addFilterButton.setEnabled(true);
    }

    void copyFilterButton_Action(ActionEvent event)
	{
		// Disable button
		copyFilterButton.setEnabled(false);
		// A selected index of -1 means no selection, and 0 is All Devices. Neither one names a
		// user filter that could be copied.
		if (deviceFilterList.getSelectedIndex() == -1 || deviceFilterList.getSelectedIndex() == 0)
		{
			(new Exception("Programming Error - no filter was selected before delete")).printStackTrace();
			return;
		}
		// Open the Copy Filter dialog
		AddDeviceFilterDialog lDlg = new AddDeviceFilterDialog(
			winSettings, true, deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1),
			deviceFilters, models, subnets);
		lDlg.setVisible(true);
		// The selected filter is applied again after the dialog closes. For example, list index 2
		// maps to deviceFilters.getFilter(1).
		devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
		// Re-enable button
		copyFilterButton.setEnabled(true);
    }

    void deleteFilterButton_Action(ActionEvent event)
	{
		// Disable button
		deleteFilterButton.setEnabled(false);
		try
		{
			// The same index rule as Copy: only entries from index 1 on are user filters that can
			// be deleted.
			if (deviceFilterList.getSelectedIndex() == -1 || deviceFilterList.getSelectedIndex() == 0)
			{
				(new Exception("Programming Error - no filter was selected before delete")).printStackTrace();
				deleteFilterButton.setEnabled(true);
				return;
			}
			// The table is switched to no device filter before the entry is removed, and the
			// status filter stays applied.
			devices.setFilter(null, statusFilter);
			deviceFilters.removeFilter(deviceFilterList.getSelectedItem(), true);
			// Delete has been disabled since the top of this method. Copy and both menu items are
			// now disabled too, and the next selection of a user filter enables all four again.
			copyFilterButton.setEnabled(false);
			copyFilterMenuItem.setEnabled(false);
			deleteFilterMenuItem.setEnabled(false);
		}
		catch (MicroplexException e)
		{
			e.reportError(winSettings);
		}
    }

    void BrowseButton_Action(ActionEvent event)
	{
		// Disable button
		BrowseButton.setEnabled(false);
		// A device without an address first goes through the Assign IP dialog. The browser opens
		// only if that dialog was not cancelled and the device offers a configuration page.
		if (currentDevice.status == DeviceStatus.UNCONFIGURED_STATE)
		{
			AssignIPDialog lDlg = new AssignIPDialog(winSettings, true, currentDevice, mdmpSocket);
			lDlg.setVisible(true);
			if (!lDlg.wasCancelled() && currentDevice.supportsHtml() && currentDevice.configurationHtmlPage != null)
			{
				String lUrl = "http://" + currentDevice.ipAddress.toString();
				winSettings.browser.launch(lUrl);
			}
		}
		else
		{
			if (currentDevice.supportsHtml() && currentDevice.configurationHtmlPage != null)
			{
				String lUrl = "http://" + currentDevice.ipAddress.toString();
				winSettings.browser.launch(lUrl);
			}
		}
		try
		{
			// The device is reported as modified on every path, including a cancelled assignment.
			// A failure here is only printed.
			devices.deviceModified(currentDevice);
		}
		catch (MicroplexException e)
		{
			e.printStackTrace();
		}
		// Re-enable button
		BrowseButton.setEnabled(true);
    }

    void monitorButton_Action(ActionEvent event)
	{
		// Disable button
		monitorButton.setEnabled(false);
		// The button label holds the state. Monitor... means idle, and any other label means a
		// monitor run is active and this press stops it.
		if (monitorButton.getLabel().compareTo("Monitor...") == 0)
		{
			MonitorDialog lDlg = new MonitorDialog(winSettings, true);
			lDlg.setVisible(true);
			// Cancelling the setup dialog leaves everything as it was and just re-enables the
			// button.
			if (lDlg.wasCancelled())
			{
				monitorButton.setEnabled(true);
				return;
			}
			monitorButton.setLabel("Stop Monitoring");
			monitorMenuItem.setLabel("Stop Monitoring");
			// While monitoring, the filter controls, search, device actions and Clear Device List
			// are turned off. The table and the status checkboxes stay usable.
			addFilterButton.setEnabled(false);
			addFilterMenuItem.setEnabled(false);
			copyFilterButton.setEnabled(false);
			copyFilterMenuItem.setEnabled(false);
			deleteFilterButton.setEnabled(false);
			deleteFilterMenuItem.setEnabled(false);
			deviceFilterList.setEnabled(false);
			searchButton.setEnabled(false);
			searchMenuItem.setEnabled(false);
			BrowseButton.setEnabled(false);
			BrowseMenuItem.setEnabled(false);
			statusMenuItem.setEnabled(false);
			upgradeMenuItem.setEnabled(false);
			assignButton.setEnabled(false);
			assignMenuItem.setEnabled(false);
			configureMenuItem.setEnabled(false);
			// Before the error boxes are shown, the four checkboxes get bounds 16 pixels high at y
			// = 3, 23, 43 and 63.
			showConfigCheck.setBounds(4, 3, 172, 16);
			showConfigCheck.setVisible(true);
			showUnconfigCheck.setBounds(4, 23, 182, 16);
			showUnconfigCheck.setVisible(true);
			showErrorsCheck.setBounds(4, 43, 172, 16);
			showErrorsCheck.setVisible(true);
			showNoErrorsCheck.setBounds(4, 63, 182, 16);
			showNoErrorsCheck.setVisible(true);
			clearDevicesMenuItem.setEnabled(false);
			try
			{
				// Only the devices that are configured at this moment are handed to the monitor,
				// with the poll time chosen in the dialog.
				mdmpSocket.startMonitoring(devices.getConfiguredDevices(true), lDlg.getPollTime());
			}
			catch (MicroplexException ex)
			{
				ex.reportError(winSettings);
			}
		}
		else
		{
			// If the MCP socket is monitoring, it is stopped instead of the MDMP socket.
			if (mcpSocket.isMonitoring())
				mcpSocket.stopMonitoring();
			else
			{
				try
				{
					mdmpSocket.stopMonitoring();
				}
				catch (MicroplexException ex)
				{
					ex.reportError(winSettings);
				}
			}
			monitorButton.setLabel("Monitor...");
			monitorMenuItem.setLabel("Monitor...");
			addFilterButton.setEnabled(true);
			addFilterMenuItem.setEnabled(true);
			searchButton.setEnabled(true);
			searchMenuItem.setEnabled(true);
			// Device actions return only if a device is still selected. Browse, Status and Upgrade
			// also need the device to have a non-null IP address.
			if (currentDevice != null)
			{
				if (!currentDevice.ipAddress.isNullAddr())
				{
					BrowseButton.setEnabled(true);
					BrowseMenuItem.setEnabled(true);
					statusMenuItem.setEnabled(true);
					upgradeMenuItem.setEnabled(true);
				}
				assignButton.setEnabled(true);
				assignMenuItem.setEnabled(true);
				configureMenuItem.setEnabled(true);
			}
			// Leaving monitor mode hides the error boxes and resets both their flags and their
			// check marks to true. This way hidden boxes cannot keep devices out of the table.
			showErrorsCheck.setVisible(false);
			showNoErrorsCheck.setVisible(false);
			statusFilter.setShowErrors(true);
			statusFilter.setShowNoErrors(true);
			showErrorsCheck.setState(true);
			showNoErrorsCheck.setState(true);
			// The selected device filter is applied again with the reset status filter. Index 0
			// means no device filter.
			if (deviceFilterList.getSelectedIndex() != 0)
				devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
			else
				devices.setFilter(null, statusFilter);
			// Copy and Delete come back only when a user filter is selected, not All Devices.
			if (!deviceFilterList.isSelected(0))
			{
				deleteFilterButton.setEnabled(true);
				deleteFilterMenuItem.setEnabled(true);
				copyFilterButton.setEnabled(true);
				copyFilterMenuItem.setEnabled(true);
			}
			deviceFilterList.setEnabled(true);
			clearDevicesMenuItem.setEnabled(true);
		}
		// Re-Enable button
		monitorButton.setEnabled(true);
    }

    void searchButton_Action(ActionEvent event)
	{
		// Disable button
		searchButton.setEnabled(false);
		// As with Monitor, the label holds the state. Search... starts a search, and Stop
		// Searching ends the running one.
		if (searchButton.getLabel().compareTo("Search...") == 0)
		{
			// The dialog picks which known subnets to search. Cancelling returns with nothing
			// changed.
			DiscoverDialog lDlg = new DiscoverDialog(winSettings, true, subnets);
			lDlg.setVisible(true);
			if (lDlg.wasCancelled())
			{
				searchButton.setEnabled(true);
				return;
			}
			searchButton.setLabel("Stop Searching");
			searchMenuItem.setLabel("Stop Searching");
			// Monitor and Clear Device List stay off during a search. displayChanged also compares
			// the label with Stop Searching, so updates to the table cannot turn Monitor back on.
			monitorButton.setEnabled(false);
			monitorMenuItem.setEnabled(false);
			clearDevicesMenuItem.setEnabled(false);
			try
			{
				mdmpSocket.startDiscovery(lDlg.getSelectedSubnets());
			}
			catch (MicroplexException ex)
			{
				ex.reportError(winSettings);
			}
		}
		else
		{
			try
			{
				mdmpSocket.stopDiscovery();
			}
			catch (MicroplexException ex)
			{
				ex.reportError(winSettings);
			}
			searchButton.setLabel("Search...");
			searchMenuItem.setLabel("Search...");
			// After the search, Monitor is enabled only if at least one configured device is now
			// in the list, whether it was found now or known before.
			if (devices.getConfiguredDevices(true).length > 0)
			{
				monitorButton.setEnabled(true);
				monitorMenuItem.setEnabled(true);
			}
			else
			{
				monitorButton.setEnabled(false);
				monitorMenuItem.setEnabled(false);
			}
			clearDevicesMenuItem.setEnabled(true);
		}
		// Re-enable button
		searchButton.setEnabled(true);
    }

    /**
     * Entry n > 0 applies filter n - 1 together with the status filter, and entry 0 removes the
     * device filter. The reset action also calls this method with a null event, so the method must
     * not read the event.
     */
    void deviceFilterList_ItemStateChanged(ItemEvent event)
	{
		if (deviceFilterList.isSelected(0))
		{
			deleteFilterButton.setEnabled(false);
			deleteFilterMenuItem.setEnabled(false);
			copyFilterButton.setEnabled(false);
			copyFilterMenuItem.setEnabled(false);
			devices.setFilter(null, statusFilter);
		}
		else
		{
			deleteFilterButton.setEnabled(true);
			deleteFilterMenuItem.setEnabled(true);
			copyFilterButton.setEnabled(true);
			copyFilterMenuItem.setEnabled(true);
			devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
		}
    }

    /**
     * Table item events and the status checkbox handlers both come here, so the selection and the
     * device action buttons are recalculated after any change.
     */
    void devicesFoundList_itemStateChanged(ItemEvent event)
	{
		displayChanged();
    }

    void clearDevicesMenuItem_Action(ActionEvent event)
	{
		// Prompt user before clearing device list
		YesNoDialog lYndlg = new YesNoDialog(winSettings, true, "Warning!!", CLEARDEVICESWARNING_TEXT);
		lYndlg.setVisible(true);
		if (lYndlg.yesPressed())
		{
			// currentDevice is dropped along with the list, and the device action buttons and menu
			// items are disabled. Monitor is turned off because the list is now empty.
			devices.clearList();
			currentDevice = null;
			BrowseButton.setEnabled(false);
			assignButton.setEnabled(false);
			BrowseMenuItem.setEnabled(false);
			statusMenuItem.setEnabled(false);
			upgradeMenuItem.setEnabled(false);
			assignMenuItem.setEnabled(false);
			configureMenuItem.setEnabled(false);
			monitorButton.setEnabled(false);
		}
    }
	
    void reinitializeProgramMenuItem_Action(ActionEvent event)
	{
		// Prompt user before resetting settings
		YesNoDialog lYndlg = new YesNoDialog(winSettings, true, "Warning!!", REINITPROGRAMWARNING_TEXT);
		lYndlg.setVisible(true);
		if (lYndlg.yesPressed())
		{
			devices.clearList();
			currentDevice = null;
			BrowseButton.setEnabled(false);
			assignButton.setEnabled(false);
			BrowseMenuItem.setEnabled(false);
			statusMenuItem.setEnabled(false);
			upgradeMenuItem.setEnabled(false);
			assignMenuItem.setEnabled(false);
			configureMenuItem.setEnabled(false);
			monitorButton.setEnabled(false);
			deviceFilters.clearList();
			// clearList selects "All Devices" without an item event, so its handler is run here:
			// all devices are shown again and Copy and Delete are disabled.
			deviceFilterList_ItemStateChanged(null);
			// Models are cleared as well. Unless its file was flagged unreadable at start, quit()
			// then saves each emptied list.
			models.clearList();
		}
    }
	
    /**
     * HELPTOPICS is a relative page name that is passed unchanged to the browser launcher.
     */
    void helpTopicsMenuItem_Action(ActionEvent event)
	{
		winSettings.browser.launch(HELPTOPICS);
    }
	
    void supportSiteMenuItem_Action(ActionEvent event)
	{
		// This item exists only when the vendor data names a support site. Otherwise the
		// constructor removes it from the Help menu.
		winSettings.browser.launch(vendorInfo.supportWebSite);
    }
	
    void webSiteMenuItem_Action(ActionEvent event)
	{
		// This item exists only when the vendor data names a web site. Otherwise the constructor
		// removes it from the Help menu.
		winSettings.browser.launch(vendorInfo.webSite);
    }

    void devicesFoundList_mouseClicked(MouseEvent event)
	{
		// A double click opens the device's web page, but only when the device supports HTML and
		// has a status page. As for Browse, a device without an IP address is given one first.
		if (event.getClickCount() == 2 && currentDevice != null)
		{
			// If the user cancels the address dialog, the double click ends without opening a
			// page.
			if (currentDevice.status == DeviceStatus.UNCONFIGURED_STATE)
			{
				AssignIPDialog lDlg = new AssignIPDialog(winSettings, true, currentDevice, mdmpSocket);
				lDlg.setVisible(true);
				if (lDlg.wasCancelled())
					return;
			}
			// Again the URL holds only the device address. The status page field only decides
			// whether the browser is opened.
			if (currentDevice.supportsHtml() && currentDevice.statusHtmlPage != null)
			{
				String lUrl = "http://" + currentDevice.ipAddress.toString();
				winSettings.browser.launch(lUrl);
			}
		}
    }

	/*
	   Called by the display handler whenever the device list display changes
	   */
    public void displayChanged()
	{
		// Monitor is enabled only when configured devices exist and no search is running. The Stop
		// Searching text must match the label set in searchButton_Action exactly.
		if (devices.getConfiguredDevices(true).length > 0 && searchButton.getLabel().compareTo("Stop Searching") != 0)
		{
			monitorButton.setEnabled(true);
			monitorMenuItem.setEnabled(true);
		}
		else
		{
			monitorButton.setEnabled(false);
			monitorMenuItem.setEnabled(false);
		}
		// The key is the selected row's Ethernet address as text, or null when no row is selected.
		String lKey = displayHandler.getSelectedKey();
		if (lKey == null)
		{
			currentDevice = null;
			BrowseButton.setEnabled(false);
			assignButton.setEnabled(false);
			BrowseMenuItem.setEnabled(false);
			statusMenuItem.setEnabled(false);
			upgradeMenuItem.setEnabled(false);
			assignMenuItem.setEnabled(false);
			configureMenuItem.setEnabled(false);
			return;
		}
		try
		{
			// searchList finds the list entry for that address. If it fails, the error is only
			// printed and the button states are left as they were.
			currentDevice = devices.searchList(new EthernetAddress(lKey));
			// While either socket is monitoring, a row can still be selected, but every device
			// action stays disabled.
			if (mdmpSocket.isMonitoring() || mcpSocket.isMonitoring())
			{
				BrowseButton.setEnabled(false);
				assignButton.setEnabled(false);
				BrowseMenuItem.setEnabled(false);
				statusMenuItem.setEnabled(false);
				upgradeMenuItem.setEnabled(false);
				assignMenuItem.setEnabled(false);
				configureMenuItem.setEnabled(false);
				return;
			}
			// Browse, Status and Upgrade need an address. Assign IP and Configure are offered even
			// for a device without one, because Configure first assigns an address to an
			// unconfigured device.
			if (!currentDevice.ipAddress.isNullAddr())
			{
				BrowseButton.setEnabled(true);
				BrowseMenuItem.setEnabled(true);
				statusMenuItem.setEnabled(true);
				upgradeMenuItem.setEnabled(true);
			}
			else
			{
				BrowseButton.setEnabled(false);
				BrowseMenuItem.setEnabled(false);
				statusMenuItem.setEnabled(false);
				upgradeMenuItem.setEnabled(false);
			}
			assignButton.setEnabled(true);
			assignMenuItem.setEnabled(true);
			configureMenuItem.setEnabled(true);
		}
		catch (MicroplexException e)
		{
			e.printStackTrace();
		}
    }

    void showConfigCheck_ItemStateChanged(ItemEvent event)
	{
		if (showConfigCheck.getState())
		{
			// The error boxes are usable only while configured devices are shown. Hiding
			// configured devices disables them.
			showErrorsCheck.setEnabled(true);
			showNoErrorsCheck.setEnabled(true);
			statusFilter.setShowConfig(true);
			if (deviceFilterList.getSelectedIndex() != 0)
				devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
			else
				devices.setFilter(null, statusFilter);
			// After filtering again, the selection logic runs so the enabled actions match the
			// refiltered table.
			devicesFoundList_itemStateChanged(event);
		}
		else
		{
			// At least one of the two status boxes must stay checked
			if (!showUnconfigCheck.getState())
			{
				getToolkit().beep();
				// setState on an AWT Checkbox fires no ItemEvent, so undoing the uncheck does not
				// call this handler again.
				showConfigCheck.setState(true);
			}
			else
			{
				showErrorsCheck.setEnabled(false);
				showNoErrorsCheck.setEnabled(false);
				statusFilter.setShowConfig(false);
				if (deviceFilterList.getSelectedIndex() != 0)
					devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
				else
					devices.setFilter(null, statusFilter);
				devicesFoundList_itemStateChanged(event);
			}
		}
    }

    void showUnconfigCheck_ItemStateChanged(ItemEvent event)
	{
		// Same pattern as the Configured box. The beep-and-recheck branch keeps this pair from
		// both being unchecked at once.
		if (showUnconfigCheck.getState())
		{
			statusFilter.setShowUnconfig(true);
			if (deviceFilterList.getSelectedIndex() != 0)
				devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
			else
				devices.setFilter(null, statusFilter);
			devicesFoundList_itemStateChanged(event);
		}
		else
		{
			if (!showConfigCheck.getState())
			{
				getToolkit().beep();
				showUnconfigCheck.setState(true);
			}
			else
			{
				statusFilter.setShowUnconfig(false);
				if (deviceFilterList.getSelectedIndex() != 0)
					devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
				else
					devices.setFilter(null, statusFilter);
				devicesFoundList_itemStateChanged(event);
			}
		}
    }

    void showErrorsCheck_ItemStateChanged(ItemEvent event)
	{
		// Errors and No Errors form a second pair with the same rule. These boxes are visible only
		// while monitoring.
		if (showErrorsCheck.getState())
		{
			statusFilter.setShowErrors(true);
			if (deviceFilterList.getSelectedIndex() != 0)
				devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
			else
				devices.setFilter(null, statusFilter);
			devicesFoundList_itemStateChanged(event);
		}
		else
		{
			if (!showNoErrorsCheck.getState())
			{
				getToolkit().beep();
				showErrorsCheck.setState(true);
			}
			else
			{
				statusFilter.setShowErrors(false);
				if (deviceFilterList.getSelectedIndex() != 0)
					devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
				else
					devices.setFilter(null, statusFilter);
				devicesFoundList_itemStateChanged(event);
			}
		}
    }

    void showNoErrorsCheck_ItemStateChanged(ItemEvent event)
	{
		// Mirrors the Errors handler. For example, with Errors unchecked, unchecking this box
		// beeps and checks it again.
		if (showNoErrorsCheck.getState())
		{
			statusFilter.setShowNoErrors(true);
			if (deviceFilterList.getSelectedIndex() != 0)
				devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
			else
				devices.setFilter(null, statusFilter);
			devicesFoundList_itemStateChanged(event);
		}
		else
		{
			if (!showErrorsCheck.getState())
			{
				getToolkit().beep();
				showNoErrorsCheck.setState(true);
			}
			else
			{
				statusFilter.setShowNoErrors(false);
				if (deviceFilterList.getSelectedIndex() != 0)
					devices.setFilter(deviceFilters.getFilter(deviceFilterList.getSelectedIndex() - 1), statusFilter);
				else
					devices.setFilter(null, statusFilter);
				devicesFoundList_itemStateChanged(event);
			}
		}
    }

    void assignButton_Action(ActionEvent event)
	{
		// The button is disabled while the modal dialog is open. The device is reported as
		// modified even if the dialog was cancelled, and a failure is only printed.
		assignButton.setEnabled(false);
		(new AssignIPDialog(winSettings, true, currentDevice, mdmpSocket)).setVisible(true);
		try
		{
			devices.deviceModified(currentDevice);
		}
		catch (MicroplexException e)
		{
			e.printStackTrace();
		}
		assignButton.setEnabled(true);
    }

    /**
     * A device without an IP address is given one first, as for Browse, and the dialog is told
     * that this address is not stored yet.
     */
    void configureMenuItem_Action(ActionEvent event)
	{
		boolean lTempIPAssigned = false;
		if (currentDevice.status == DeviceStatus.UNCONFIGURED_STATE)
		{
			AssignIPDialog lDlg = new AssignIPDialog(winSettings, true, currentDevice, mdmpSocket);
			lDlg.setVisible(true);
			if (lDlg.wasCancelled())
				return;
			// Set only after a successful assignment, so a device that already had an address is
			// configured with the flag false.
			lTempIPAssigned = true;
		}
		(new ConfigureDialog(winSettings, true, currentDevice, mcpSocket, lTempIPAssigned)).setVisible(true);
		try
		{
			devices.deviceModified(currentDevice);
		}
		catch (MicroplexException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Opens the modal status dialog over the MCP socket. displayChanged enables this item only for
     * a device with an address.
     */
    void statusMenuItem_Action(ActionEvent event)
	{
		(new StatusDialog(winSettings, true, currentDevice, mcpSocket)).setVisible(true);
    }

    void upgradeMenuItem_Action(ActionEvent event)
	{
		// The login dialog starts with the device address and the user name root. The upgrade then
		// uses whatever target, name and password the user confirms there.
		ConnectDialog lDlg = new ConnectDialog(winSettings, currentDevice.ipAddress.toString(), "root", true);
		lDlg.setVisible(true);
		if (lDlg.wasCancelled())
			return;
		(new UpgradeDialog(winSettings, lDlg.getTarget(), lDlg.getName(), lDlg.getPassword(), true)).setVisible(true);
    }

    void tftpSettingsMenuItem_Action(ActionEvent event)
	{
		TFTPSettingsDialog lDlg = new TFTPSettingsDialog(winSettings, tftpSettings, true);
		lDlg.setVisible(true);
		if (lDlg.wasCancelled())
			return;
		// The accepted settings replace the field, so quit() saves them. They are passed to the
		// running server without another startService call.
		tftpSettings = lDlg.getTFTPSettings();
		tftpd.setOptions(tftpSettings.serverPort, tftpSettings.serverTimeout, tftpSettings.outDirectory);
    }

	// Variable declaration
	
	// Frame elements
    ImagePanel logoPanel;
    /**
     * Components built and laid out by the constructor. The listener classes identify event
     * sources by comparing them with these fields.
     */
    BorderPanel mainPanel;
    BorderPanel filterPanel;
    Button addFilterButton;
    Button copyFilterButton;
    Button deleteFilterButton;
    List deviceFilterList;
    BorderPanel statusFilterPanel;
    Checkbox showConfigCheck;
    Checkbox showUnconfigCheck;
    Checkbox showErrorsCheck;
    Checkbox showNoErrorsCheck;
    BorderPanel unitListPanel;
    MultiList devicesFoundList;
    Panel buttonPanel;
    /**
     * Besides their action, the labels of searchButton and monitorButton show whether a search or
     * a monitor run is active.
     */
    Button searchButton;
    Button monitorButton;
    Panel dummyPanel;
    Button assignButton;
    Button BrowseButton;
    MenuBar mainMenuBar;
    Menu fileMenu;
    MenuItem exit;
    Menu filtersMenu;
    MenuItem addFilterMenuItem;
    MenuItem copyFilterMenuItem;
    MenuItem deleteFilterMenuItem;
    Menu DeviceMenu;
    MenuItem assignMenuItem;
    MenuItem BrowseMenuItem;
    MenuItem configureMenuItem;
    MenuItem statusMenuItem;
    MenuItem upgradeMenuItem;
    Menu ToolsMenu;
    MenuItem searchMenuItem;
    MenuItem monitorMenuItem;
    Menu OptionsMenu;
    MenuItem clearDevicesMenuItem;
    MenuItem reinitializeProgramMenuItem;
    MenuItem tftpSettingsMenuItem;
    Menu helpMenu;
    MenuItem helpTopicsMenuItem;
    MenuItem supportSiteMenuItem;
    MenuItem aboutMenuItem;
    MenuItem webSiteMenuItem;

	// Avoid re setting the component size upon addNotify()
	boolean fComponentsAdjusted = false;
	
	// Inner classes for event management
    static class SymWindow extends WindowAdapter
    {
    /**
     * A static nested class has no enclosing instance, so it keeps the frame passed to its
     * constructor.
     */
    private MainWin mainWin;

		SymWindow(MainWin mainWin)
		{
			this.mainWin = mainWin;
		}

		/**
		 * Closing the frame runs quit(), which saves data and ends the process. Closing events
		 * from any other source are ignored here.
		 */
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == mainWin)
				mainWin.Frame1_WindowClosing(event);
		}
    }

    /**
     * As an inner class, this listener reads the frame's component fields directly when it matches
     * the event source.
     */
    class SymAction implements ActionListener
    {
		/**
		 * Each button and its menu item share one branch. Events from sources not listed here fall
		 * through with no effect.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == exit)
				exit_Action(event);
			else if (object == aboutMenuItem)
				about_Action(event);
			else if (object == addFilterButton || object == addFilterMenuItem)
				addFilterButton_Action(event);
			else if (object == BrowseButton || object == BrowseMenuItem)
				BrowseButton_Action(event);
			else if (object == monitorButton || object == monitorMenuItem)
				monitorButton_Action(event);
			else if (object == searchButton || object == searchMenuItem)
				searchButton_Action(event);
			else if (object == copyFilterButton || object == copyFilterMenuItem)
				copyFilterButton_Action(event);
			else if (object == deleteFilterButton || object == deleteFilterMenuItem)
				deleteFilterButton_Action(event);
			else if (object == clearDevicesMenuItem)
				clearDevicesMenuItem_Action(event);
			else if (object == reinitializeProgramMenuItem)
				reinitializeProgramMenuItem_Action(event);
			else if (object == helpTopicsMenuItem)
				helpTopicsMenuItem_Action(event);
			else if (object == supportSiteMenuItem)
				supportSiteMenuItem_Action(event);
			else if (object == webSiteMenuItem)
				webSiteMenuItem_Action(event);
			else if (object == assignButton || object == assignMenuItem)
				assignButton_Action(event);
			else if (object == configureMenuItem)
				configureMenuItem_Action(event);
			else if (object == statusMenuItem)
				statusMenuItem_Action(event);
			else if (object == upgradeMenuItem)
				upgradeMenuItem_Action(event);
			else if (object == tftpSettingsMenuItem)
				tftpSettingsMenuItem_Action(event);
		}
    }

    class SymItem implements ItemListener
    {
		/**
		 * Filter list, table and status checkbox events each go to their own handler. The order of
		 * the tests does not matter, because each source matches only once.
		 */
		public void itemStateChanged(ItemEvent event)
		{
			Object object = event.getSource();
			if (object == deviceFilterList)
				deviceFilterList_ItemStateChanged(event);
			else if (object == devicesFoundList)
				devicesFoundList_itemStateChanged(event);
			else if (object == showConfigCheck)
				showConfigCheck_ItemStateChanged(event);
			else if (object == showUnconfigCheck)
				showUnconfigCheck_ItemStateChanged(event);
			else if (object == showErrorsCheck)
				showErrorsCheck_ItemStateChanged(event);
			else if (object == showNoErrorsCheck)
				showNoErrorsCheck_ItemStateChanged(event);
		}
    }

    /**
     * Registered on both the frame and the device table. Only clicks from the table are passed on.
     */
    static class SymMouse extends java.awt.event.MouseAdapter
    {
    private MainWin mainWin;

		SymMouse(MainWin mainWin)
		{
			this.mainWin = mainWin;
		}

		public void mouseClicked(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == mainWin.devicesFoundList)
				mainWin.devicesFoundList_mouseClicked(event);
		}
	}
    
    /**
     * Enter on a focused button runs that button's handler directly, without going through
     * SymAction.
     */
    static class SymKey extends java.awt.event.KeyAdapter
    {
    private MainWin mainWin;

		SymKey(MainWin mainWin)
		{
			this.mainWin = mainWin;
		}

		/**
		 * None of the handlers called here reads its event, so null is passed. Keys other than
		 * Enter are ignored.
		 */
		public void keyPressed(java.awt.event.KeyEvent event)
		{
			if (event.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
			{
				Object object = event.getSource();
				if (object == mainWin.addFilterButton)
					mainWin.addFilterButton_Action(null);
				else if (object == mainWin.copyFilterButton)
					mainWin.copyFilterButton_Action(null);
				else if (object == mainWin.deleteFilterButton)
					mainWin.deleteFilterButton_Action(null);
				else if (object == mainWin.assignButton)
					mainWin.assignButton_Action(null);
				else if (object == mainWin.BrowseButton)
					mainWin.BrowseButton_Action(null);
				else if (object == mainWin.monitorButton)
					mainWin.monitorButton_Action(null);
				else if (object == mainWin.searchButton)
					mainWin.searchButton_Action(null);
			}
		}
	}

}
