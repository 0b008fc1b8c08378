/*
 * Builds and runs a device status window with an I/O-port tab and a camera-port tab, laid out with
 * absolute pixel bounds. The constructor wires the listeners and drops the tabs the device model
 * lacks. It then runs a StatusStepsDialog in INIT_MODE, which opens a session, asks the command
 * set for the full status settings and, from the reply, fills the port choice and fields and
 * stores the settings in statusSettings. Refresh runs the same steps in REFRESHIOPORTSTATUS_MODE,
 * which replaces only the port array, and picking a port redraws the fields from that stored
 * array. Cancelling the steps sets the static cancelled flag, which keeps this window from being
 * shown afterwards.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import belrivia.awt.ThreeStepsDialog;
import belrivia.awt.WindowSettings;
import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.error.MicroplexException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.TabPanel;

public class StatusDialog extends Dialog {
	private final static String HELPFILE = "help.htm#DeviceStatusDialog";
	/**
	 * Set to true only by a successful full status reply, even when no port data was filled in; it
	 * stays false after an error or a cancel.
	 */
	boolean initSuccess = false;
	private WindowSettings winSettings;
	private DeviceInfo device;
	private CommandSet.Implementor commandSetImplementor;
	/**
	 * Written by the full status reply and read by the port choice handler; a refresh swaps in a
	 * new ioPortStatus array but keeps the rest.
	 */
	private CommandSet.StatusSettings statusSettings;
	/**
	 * Positions of the two tabs, used both in the tab label array and when removing tabs the
	 * device does not support.
	 */
	private final static int IOPORT_TAB_INDEX = 0;
	private final static int CAMERAPORT_TAB_INDEX = 1;
	/**
	 * Modes passed to StatusStepsDialog that decide which request startStep1 sends after the
	 * session opens.
	 */
	final static protected int INIT_MODE								= 0;
	final static protected int REFRESHIOPORTSTATUS_MODE	= 1;
	/**
	 * Holds the steps dialog only while it runs, so CancelAction can hide and dispose it; it is
	 * cleared once setVisible on it returns.
	 */
	private StatusStepsDialog statusStepsDlg;
	/**
	 * Static, so it is shared by every StatusDialog; the constructor resets it before starting its
	 * own steps.
	 */
	private static boolean cancelled;
	
	/**
	 * Guards addNotify so the insets adjustment is applied only once, even if the peer is created
	 * again.
	 */
	boolean fComponentsAdjusted = false;
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	TabPanel statusTabPanel;
	BorderPanel ioPortStatusPanel;
	Choice ioPortChoice;
	TextField statusTextField;
	TextField interfaceTextField;
	TextField controlTextField;
	TextArea lcdDisplayTextArea;
	TextArea activeJobTextArea;
	List queuedJobsList;
	Label ioPortLabel;
	Label statusLabel;
	Label interfaceLabel;
	Label controlLabel;
	Label queuedJobsLabel;
	Label activeJobLabel;
	BorderPanel queuedJobsHeadingBorder;
	Label queuedJobsHeading;
	Label lcdDisplayLabel;
	BorderPanel cameraPortStatusPanel;
	Choice cameraPortChoice;
	Label cameraPortLabel;
	Button refreshButton;
	Button closeButton;
	Button helpButton;

	static class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			// Only closing events from the owning dialog are handled, and they go through the same
			// path as the Close button, which disposes the window.
			if (object == owner)
				owner.Dialog1_WindowClosing(event);
		}
		private StatusDialog owner;
		SymWindow(StatusDialog adaptee)
		{
			owner = adaptee;
		}
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			// One listener serves all three buttons and dispatches by event source.
			if (object == closeButton)
				closeButton_Action(event);
			else if (object == refreshButton)
				refreshButton_Action(event);
			else if (object == helpButton)
				helpButton_Action(event);
		}
	}

	class SymItem implements java.awt.event.ItemListener
	{
		public void itemStateChanged(java.awt.event.ItemEvent event)
		{
			Object object = event.getSource();
			if (object == ioPortChoice)
				ioPortChoice_ItemStateChanged(event);
		}
	}

	static class SymKey extends java.awt.event.KeyAdapter
	{
		public void keyPressed(java.awt.event.KeyEvent event)
		{
			// Enter on Refresh or Help runs that button's action; Enter on any other registered
			// source, meaning the Close button or the dialog itself, closes the dialog.
			if (event.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
			{
				Object object = event.getSource();
				if (object == owner.refreshButton)
					owner.refreshButton_Action(null);
				else if (object == owner.helpButton)
					owner.helpButton_Action(null);
				else
					owner.closeButton_Action(null);
			}
		}
		private StatusDialog owner;
		SymKey(StatusDialog adaptee)
		{
			owner = adaptee;
		}
	}

	public void setVisible(boolean visible) {
		// After a cancel, any request to show the window is turned into a hide, so the caller's
		// later setVisible(true) leaves it hidden.
		if (cancelled)
			visible = false;
		if (visible) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			// Centres on the parent. For example, with a parent at (100,50) sized 800x600 and this
			// dialog at 520x412, the location is (100+140, 50+94) = (240,144).
			setLocation(bounds.x + (bounds.width - abounds.width) / 2,
					bounds.y + (bounds.height - abounds.height) / 2);
		}
		super.setVisible(visible);
	}

	public StatusDialog(WindowSettings windowSettings, boolean modal, DeviceInfo deviceInfo, CommandSet.Implementor commandSetImplementor) {
		super(windowSettings.parent, modal);
		winSettings = windowSettings;
		device = deviceInfo;
		this.commandSetImplementor = commandSetImplementor;
		// Reset here because the static flag may still be true from an earlier cancelled dialog,
		// which would keep this one hidden.
		cancelled = false;

		// ===================================================

		setLayout(null);
		setVisible(false);
		setSize(520,412);

		logoPanel = new symantec.itools.awt.ImagePanel();
		try {
			logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/awt/mplxlogo.gif"));
		} catch (java.net.MalformedURLException e) {
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			logoPanel.setStyle(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		logoPanel.setLayout(null);
		logoPanel.setBounds(261,0,250,34);
		// The grey set here is replaced by the system menu colour near the end of the constructor.
		logoPanel.setBackground(new java.awt.Color(12632256));
		add(logoPanel);
		mainPanel = new symantec.itools.awt.BorderPanel();
		try {
			mainPanel.setBevelStyle(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setIPadBottom(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setIPadSides(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setPaddingRight(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setPaddingBottom(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setPaddingTop(15);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setIPadTop(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			mainPanel.setPaddingLeft(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		mainPanel.setLayout(null);
		mainPanel.setBounds(0,0,520,412);
		mainPanel.setBackground(new java.awt.Color(12632256));
		add(mainPanel);
		statusTabPanel = new symantec.itools.awt.TabPanel();
		try {
			String labels[] = new String[2];
										labels[IOPORT_TAB_INDEX]     = new String("I/O Ports");
										labels[CAMERAPORT_TAB_INDEX] = new String("Camera Ports");
			statusTabPanel.setPanelLabels(labels);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			statusTabPanel.setTabsOnBottom(true);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			// This starting tab is overridden by the default-tab choice made after the listeners
			// are wired.
			statusTabPanel.setCurrentPanelNdx(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		statusTabPanel.setBounds(-3,8,525,358);
		mainPanel.add(statusTabPanel);
		ioPortStatusPanel = new symantec.itools.awt.BorderPanel();
		try {
			ioPortStatusPanel.setBevelStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setIPadBottom(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setBorderColor(new java.awt.Color(12632256));
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setIPadSides(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setPaddingRight(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setPaddingBottom(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setPaddingTop(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setIPadTop(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			ioPortStatusPanel.setPaddingLeft(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		ioPortStatusPanel.setLayout(null);
		// Hidden at creation; which page shows is left to the tab panel and the current index
		// chosen later.
		ioPortStatusPanel.setVisible(false);
		ioPortStatusPanel.setBounds(12,16,501,314);
		statusTabPanel.add(ioPortStatusPanel);
		ioPortChoice = new java.awt.Choice();
		ioPortStatusPanel.add(ioPortChoice);
		ioPortChoice.setBounds(90,4,130,18);
		statusTextField = new java.awt.TextField();
		statusTextField.setEditable(false);
		statusTextField.setBounds(90,28,388,19);
		ioPortStatusPanel.add(statusTextField);
		interfaceTextField = new java.awt.TextField();
		interfaceTextField.setEditable(false);
		interfaceTextField.setBounds(90,50,388,19);
		ioPortStatusPanel.add(interfaceTextField);
		controlTextField = new java.awt.TextField();
		controlTextField.setEditable(false);
		controlTextField.setBounds(90,72,388,19);
		ioPortStatusPanel.add(controlTextField);
		// The LCD area and its label start hidden and are shown only by a full status reply that
		// carries LCD text.
		lcdDisplayTextArea = new java.awt.TextArea("",0,0,java.awt.TextArea.SCROLLBARS_NONE);
		lcdDisplayTextArea.setEditable(false);
		lcdDisplayTextArea.setVisible(false);
		lcdDisplayTextArea.setBounds(90,94,388,36);
		ioPortStatusPanel.add(lcdDisplayTextArea);
		activeJobTextArea = new java.awt.TextArea("",0,0,java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);
		activeJobTextArea.setEditable(false);
		activeJobTextArea.setBounds(90,134,388,68);
		// Courier is fixed-width, so the job text in this area and in the queued list lines up in
		// columns like the heading label.
		activeJobTextArea.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
		ioPortStatusPanel.add(activeJobTextArea);
		queuedJobsList = new java.awt.List(4);
		ioPortStatusPanel.add(queuedJobsList);
		queuedJobsList.setBounds(4,236,478,60);
		queuedJobsList.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
		ioPortLabel = new java.awt.Label("Port:",java.awt.Label.RIGHT);
		ioPortLabel.setBounds(2,8,78,16);
		ioPortStatusPanel.add(ioPortLabel);
		statusLabel = new java.awt.Label("Status:",java.awt.Label.RIGHT);
		statusLabel.setBounds(2,30,78,15);
		ioPortStatusPanel.add(statusLabel);
		interfaceLabel = new java.awt.Label("Interface:",java.awt.Label.RIGHT);
		interfaceLabel.setBounds(2,52,78,14);
		ioPortStatusPanel.add(interfaceLabel);
		controlLabel = new java.awt.Label("Control:",java.awt.Label.RIGHT);
		controlLabel.setBounds(2,74,78,15);
		ioPortStatusPanel.add(controlLabel);
		queuedJobsLabel = new java.awt.Label("Queued Jobs:",java.awt.Label.RIGHT);
		queuedJobsLabel.setBounds(4,202,78,15);
		ioPortStatusPanel.add(queuedJobsLabel);
		activeJobLabel = new java.awt.Label("Active Job:",java.awt.Label.RIGHT);
		activeJobLabel.setBounds(2,134,78,15);
		ioPortStatusPanel.add(activeJobLabel);
		queuedJobsHeadingBorder = new symantec.itools.awt.BorderPanel();
		try {
			queuedJobsHeadingBorder.setBevelStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		queuedJobsHeadingBorder.setLayout(null);
		queuedJobsHeadingBorder.setBounds(-2,208,489,42);
		ioPortStatusPanel.add(queuedJobsHeadingBorder);
		// The column titles are spaced with blanks to sit over the Courier job rows in the list
		// below.
		queuedJobsHeading = new java.awt.Label("Job                                 Type                    Host                               Info                          Size");
		queuedJobsHeading.setBounds(0,0,471,18);
		queuedJobsHeadingBorder.add(queuedJobsHeading);
		lcdDisplayLabel = new java.awt.Label("Printer LCD:",java.awt.Label.RIGHT);
		lcdDisplayLabel.setVisible(false);
		lcdDisplayLabel.setBounds(2,96,78,15);
		ioPortStatusPanel.add(lcdDisplayLabel);
		cameraPortStatusPanel = new symantec.itools.awt.BorderPanel();
		try {
			cameraPortStatusPanel.setBevelStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setIPadBottom(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setBorderColor(new java.awt.Color(12632256));
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setIPadSides(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setPaddingRight(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setPaddingBottom(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setPaddingTop(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setIPadTop(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			cameraPortStatusPanel.setPaddingLeft(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		cameraPortStatusPanel.setLayout(null);
		cameraPortStatusPanel.setBounds(12,16,501,314);
		statusTabPanel.add(cameraPortStatusPanel);
		cameraPortChoice = new java.awt.Choice();
		cameraPortStatusPanel.add(cameraPortChoice);
		cameraPortChoice.setBounds(90,4,130,18);
		cameraPortLabel = new java.awt.Label("Port:",java.awt.Label.RIGHT);
		cameraPortLabel.setBounds(2,8,78,16);
		cameraPortStatusPanel.add(cameraPortLabel);
		refreshButton = new java.awt.Button();
		refreshButton.setActionCommand("button");
		refreshButton.setLabel("Refresh");
		refreshButton.setBounds(60,366,80,22);
		mainPanel.add(refreshButton);
		closeButton = new java.awt.Button();
		closeButton.setActionCommand("button");
		closeButton.setLabel("Close");
		closeButton.setBounds(220,366,80,22);
		mainPanel.add(closeButton);
		helpButton = new java.awt.Button();
		helpButton.setActionCommand("button");
		helpButton.setLabel("Help...");
		helpButton.setBounds(380,366,80,22);
		mainPanel.add(helpButton);
		// Listeners are attached after every component exists, so no handler can run against a
		// half-built dialog.
		setTitle("Device Status");

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		closeButton.addActionListener(lSymAction);
		refreshButton.addActionListener(lSymAction);

		SymItem lSymItem = new SymItem();
		ioPortChoice.addItemListener(lSymItem);

		helpButton.addActionListener(lSymAction);

		SymKey lSymKey = new SymKey(this);
		refreshButton.addKeyListener(lSymKey);
		helpButton.addKeyListener(lSymKey);
		closeButton.addKeyListener(lSymKey);
		this.addKeyListener(lSymKey);

		// Setting dialog settings
		try {
			// The image set above is replaced by the configured logo, or the panel is hidden when
			// no logo URL is given.
			if (winSettings.logoURL != null)
				logoPanel.setImageURL(winSettings.logoURL);
		else
			logoPanel.setVisible(false);
		} catch (java.beans.PropertyVetoException e) {
		}

		try {
			// The I/O tab is the default; the two checks below then remove the tab for each
			// service the model lacks.
			statusTabPanel.setCurrentPanelNdx(IOPORT_TAB_INDEX);	//setting ioport tab page to be the default
		} catch (java.beans.PropertyVetoException e) {
		}

		// A model that is not a frame server loses the camera tab, leaving only the I/O tab.
		if (!deviceInfo.modelInfo.isFrameServer())
			statusTabPanel.removeTabPanel(CAMERAPORT_TAB_INDEX);
		if (!deviceInfo.modelInfo.isPrintServer())
			try {
				// For a model that is not a print server, the camera tab is made current before
				// the I/O tab at index 0 is removed, so the remaining tab is the one shown.
				statusTabPanel.setCurrentPanelNdx(CAMERAPORT_TAB_INDEX);	//setting camera port tab page to be the default
				statusTabPanel.removeTabPanel(IOPORT_TAB_INDEX);
			} catch (java.beans.PropertyVetoException e) {
			}

		setBackground(java.awt.SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);

		ioPortChoice.          setBackground(Color.white);
		statusTextField.       setBackground(Color.white);
		interfaceTextField.    setBackground(Color.white);
		controlTextField.      setBackground(Color.white);
		lcdDisplayTextArea.    setBackground(Color.white);
		activeJobTextArea.     setBackground(Color.white);
		queuedJobsList.        setBackground(Color.white);

		// Runs the full status fetch while still in the constructor, so the fields and initSuccess
		// are set by the time the constructor returns, unless the steps were cancelled or failed.
		statusStepsDlg = new StatusStepsDialog(this, winSettings.parent, INIT_MODE);
		statusStepsDlg.setVisible(true);
		statusStepsDlg = null;
	}

	public void addNotify()
	{
		// The size is read before super.addNotify, because the inset values are only known once
		// the peer exists.
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// Grows the window by its insets and moves each direct child by the left and top insets,
		// so the pixel layout keeps its full client area. For example, insets of 4 on the left,
		// right and bottom and 23 on top turn 520x412 into 528x439 and move mainPanel from (0,0)
		// to (4,23).
		setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
	{
		closeButton_Action(null);
	}

	void closeButton_Action(java.awt.event.ActionEvent event)
	{
		this.dispose();
	}

	void refreshButton_Action(java.awt.event.ActionEvent event)
	{
		// Disabled for the length of the steps dialog's setVisible call, so the button cannot
		// start a second refresh while one is in progress.
		refreshButton.setEnabled(false);
		statusStepsDlg = new StatusStepsDialog(this, winSettings.parent, REFRESHIOPORTSTATUS_MODE);
		statusStepsDlg.setVisible(true);
		statusStepsDlg = null;
		refreshButton.setEnabled(true);
	}

	void ioPortChoice_ItemStateChanged(java.awt.event.ItemEvent event)
	{
		int ndx = ioPortChoice.getSelectedIndex();
		// Index -1 means the choice holds no port names, which happens when the full reply filled
		// no ports.
		if (ndx == -1)
			return;

		// Cleared first so the queued jobs of the previously selected port are not left in the
		// list.
		queuedJobsList.clear();
		

		// The choice index is used directly as the index into ioPortStatus, so the array must list
		// ports in the order the names were added: printer ports first, then com ports.
		statusTextField.setText(statusSettings.ioPortStatus[ndx].status);
		interfaceTextField.setText(statusSettings.ioPortStatus[ndx].portInterface);
		controlTextField.setText(statusSettings.ioPortStatus[ndx].control);
		// The LCD text is replaced only when port 0 reports LCD text, the same test that made the
		// LCD area visible.
		if (statusSettings.ioPortStatus[0].printerLCD != null)
			lcdDisplayTextArea.setText(statusSettings.ioPortStatus[ndx].printerLCD);

		activeJobTextArea.setText(statusSettings.ioPortStatus[ndx].activeJob);
		for (int i=0; i<statusSettings.ioPortStatus[ndx].queuedJobs.length; i++) {
			queuedJobsList.addItem(statusSettings.ioPortStatus[ndx].queuedJobs[i]);
		}
	}

	void helpButton_Action(java.awt.event.ActionEvent event)
	{
		// Disabled while the help page is launched, then enabled again once launch returns.
		helpButton.setEnabled(false);
		winSettings.browser.launch(HELPFILE);
		helpButton.setEnabled(true);
	}

	/**
	 * Wired into the steps dialog as its cancel handler; it ends any open session and ignores
	 * failures from that.
	 */
	class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
    	try {
				commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
    	} catch (MicroplexException e) {
    	}
    	// Setting the flag before hiding the steps dialog makes StatusDialog.setVisible refuse to
    	// show this window afterwards. Hiding the steps dialog also makes startStep1 skip its
    	// request if it has not yet been sent.
    	cancelled = true;
      statusStepsDlg.setVisible(false);
      statusStepsDlg.dispose();
		}
	}

//============================================================================

  private static class StatusStepsDialog extends ThreeStepsDialog implements
      CommandSet.StatusEventListener {
    /**
     * The status window whose fields and command set implementor these steps use.
     */
    private StatusDialog owner;
    public int mode;
     
    StatusStepsDialog(StatusDialog owner, Frame frame, int mode) {
      // The three labels name the steps advanced by setStep; CancelAction is created as an inner
      // instance of the owner so it can reach the owner's fields.
      super(owner.winSettings, true, "Getting Status Settings...", new String[] {
          "Opening connection with device", "Gettings Status Settings",
          "Closing Connection" },
          owner.new CancelAction());
      this.owner = owner;
      this.mode=mode;
     }

    protected void startStep1() {
      try {
        // Registers this dialog as the status event listener, so the replies come back through the
        // get...Reply methods below.
        owner.commandSetImplementor.startSession(owner.device, null, this, null, null);
        setStep(2);
      // A cancel hides this dialog while the session is opening; in that case no status request is
      // sent.
      if (!isVisible())
        return;
      switch (mode) {
				case INIT_MODE:					
		      owner.commandSetImplementor.getStatusSettings();
					break;
				case REFRESHIOPORTSTATUS_MODE:
		      owner.commandSetImplementor.getIOPortsStatusSettings();
					break;
				// An unknown mode prints a stack trace and sends no request.
				default:
					(new Exception("Invalid mode used in GetStatusDialog")).printStackTrace();
          
      }
      } catch (MicroplexException e) {
        // A failure while opening or sending is reported and the steps dialog is closed without a
        // reply.
        e.reportError(owner.winSettings);
        dispose();
      }
    }

    public void getStatusSettingsReply(CommandSet.StatusSettings statusSettings, MicroplexException microplexException) {
      // On an error reply, the error is reported and the dialog closed first, then the session is
      // ended with any failure from that ignored, and nothing is stored.
      if (microplexException != null) {
        microplexException.reportError(owner.winSettings);
        dispose();
        try {
          owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
        } catch (MicroplexException e){
        }
        return;
      }
      setStep(3);
      try {
        // A failure when ending the session is reported but does not stop the settings from being
        // stored and shown.
        owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
      } catch (MicroplexException e){
         e.reportError(owner.winSettings);
      }

      owner.statusSettings = statusSettings;


			// Only print servers have I/O ports. For other devices, and for a reply without port
			// status, the choice stays empty, so later selection events return early on index -1.
			if (owner.device.modelInfo.isPrintServer() && owner.statusSettings != null && owner.statusSettings.ioPortStatus != null) {

	      // Port names come from the model's port counts. A single port of a kind gets a bare
	      // name; otherwise the names are numbered from 1. For example, 2 printer ports and 1 com
	      // port give "prn1", "prn2", "com".
	      if (owner.device.modelInfo.printServerProperties.numPrnPorts == 1)
	        owner.ioPortChoice.addItem("prn");
	      else if (owner.device.modelInfo.printServerProperties.numPrnPorts > 1)
	        for (int i = 1; i <= owner.device.modelInfo.printServerProperties.numPrnPorts; i++)
	          owner.ioPortChoice.addItem(new StringBuffer("prn").append(i).toString());
	      if (owner.device.modelInfo.printServerProperties.numComPorts == 1)
	        owner.ioPortChoice.addItem("com");
	      else if (owner.device.modelInfo.printServerProperties.numComPorts > 1)
	        for (int i = 1; i <= owner.device.modelInfo.printServerProperties.numComPorts; i++)
	          owner.ioPortChoice.addItem(new StringBuffer("com").append(i).toString());
	      // Selecting a Choice item from code does not fire an item event, so the fields for port
	      // 0 are filled directly below.
	      owner.ioPortChoice.select(0);	//selecting the first I/O port


	      owner.statusTextField.setText     (owner.statusSettings.ioPortStatus[0].status);
	      owner.interfaceTextField.setText  (owner.statusSettings.ioPortStatus[0].portInterface);
	      owner.controlTextField.setText    (owner.statusSettings.ioPortStatus[0].control);

	      // The LCD area and its label, hidden when created, are shown once the device reports
	      // LCD text.
	      if (owner.statusSettings.ioPortStatus[0].printerLCD != null) {
	        owner.lcdDisplayTextArea.setText (owner.statusSettings.ioPortStatus[0].printerLCD);
	        owner.lcdDisplayTextArea.setVisible(true);
	        owner.lcdDisplayLabel.setVisible(true);
	      }

	      owner.activeJobTextArea.setText   (owner.statusSettings.ioPortStatus[0].activeJob);
	      // Each queued job string becomes one list row; an empty array leaves the list empty.
	      for (int i=0; i<owner.statusSettings.ioPortStatus[0].queuedJobs.length; i++) {
	        owner.queuedJobsList.addItem(owner.statusSettings.ioPortStatus[0].queuedJobs[i]);
				}
			}
			// The steps dialog is closed only after the fields are filled, so the owner's
			// constructor, which called setVisible on it, returns to a filled window.
			owner.initSuccess = true;
			dispose();
		}

    /**
     * Refresh reply. It replaces only the port array in the stored settings and redraws the port
     * that is currently selected. A null array, or a first reply without settings, leaves the
     * shown values as they are.
     */
    public void getIOPortsStatusSettingsReply(CommandSet.StatusSettings.IOPortStatusSettings[] ioPortsStatusSettings, MicroplexException microplexException) {
      // Error handling matches the full status reply: report, close, end the session while
      // ignoring failures, and change nothing.
      if (microplexException != null) {
        microplexException.reportError(owner.winSettings);
        dispose();
        try {
          owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
        } catch (MicroplexException e){
        }
        return;
      }
      setStep(3);
      try {
        owner.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
      } catch (MicroplexException e){
         e.reportError(owner.winSettings);
      }
      // The dialog is closed before the fields are redrawn; the redraw only touches the owner's
      // components.
      dispose();

			if (ioPortsStatusSettings == null || owner.statusSettings == null)
				return;

			owner.statusSettings.ioPortStatus = ioPortsStatusSettings;

      // With no port names in the choice there is nothing selected to redraw, although the new
      // array is already stored.
      int ndx = owner.ioPortChoice.getSelectedIndex();
      if (ndx == -1)
        return;
      owner.queuedJobsList.clear();
      owner.statusTextField.setText(owner.statusSettings.ioPortStatus[ndx].status);
      owner.interfaceTextField.setText(owner.statusSettings.ioPortStatus[ndx].portInterface);
      owner.controlTextField.setText(owner.statusSettings.ioPortStatus[ndx].control);
      // The LCD test uses port 0, as in the selection handler, while the text comes from the
      // selected port.
      if (owner.statusSettings.ioPortStatus[0].printerLCD != null)
        owner.lcdDisplayTextArea.setText(owner.statusSettings.ioPortStatus[ndx].printerLCD);
      owner.activeJobTextArea.setText(owner.statusSettings.ioPortStatus[ndx].activeJob);
      for (int i=0; i<owner.statusSettings.ioPortStatus[ndx].queuedJobs.length; i++) {
        owner.queuedJobsList.addItem(owner.statusSettings.ioPortStatus[ndx].queuedJobs[i]);
      }
    }
    /**
     * These listener methods have empty bodies; this dialog only sends the full status and I/O
     * port requests, and any other reply changes nothing here.
     */
    public void getNetworkStatusSettingsReply(CommandSet.StatusSettings.NetworkStatusSettings networkStatusSettings, MicroplexException microplexException) {                                    }
    public void getTCPIPNetworkStatusSettingsReply(CommandSet.StatusSettings.NetworkStatusSettings.TCPIPStatusSettings tcpipStatusSettings, MicroplexException microplexException)                                    {}
    public void getNovellNetworkStatusSettingsReply(CommandSet.StatusSettings.NetworkStatusSettings.NovellStatusSettings novellStatusSettings, MicroplexException microplexException)                                {}
    public void getNIFNetworkStatusSettingsReply(String nifStatusSettings, MicroplexException microplexException)                                                     {}
    public void getMemStatusSettingsReply(CommandSet.StatusSettings.MemStatusSettings memStatusSettings, MicroplexException microplexException)                                                {}
    public void getCamPortsStatusSettingsReply(String camPortsStatusSettings, MicroplexException microplexException)                                                  {}
  }
  
}
