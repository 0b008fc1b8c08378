package belrivia.awt.net;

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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.beans.PropertyVetoException;

import belrivia.awt.ThreeStepsDialog;
import belrivia.awt.WindowSettings;
import belrivia.devices.DeviceInfo;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.MDMPSocket;
import belrivia.net.tcpip.TCPSocket;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;

public class AssignIPDialog extends Dialog {
   /**
    * This window uses a help file, help.htm.  This is the name and URL specification
    * of the page to display when the user clicks the Help button.
    */
   private static final String HELPFILE = "help.htm";

   // parent containing window settings
   private WindowSettings winSettings;

   // has the dialog been cancelled?
   private boolean cancelled = false;

   // socket for communicating with device
   private MDMPSocket mdmpSocket;

   // device information
   private DeviceInfo device;

   // constants
   private static final int PING_TIMEOUT = 5000;               // 5 seconds for ping operations

   /**
    * static final String constants
    */
   private static final String ASSIGN_DLG_TITLE = "Assigning IP...";
   private static final String STEP1_STRING = "Making sure IP address is free";
   private static final String STEP2_STRING = "Assigning IP address to device";
   private static final String STEP3_STRING = "Testing devices new IP assignment";
   private static final String ASSIGN_ADDRESS_FAIL = "Unable to assign temporary IP.";
   private static final String ADDRESS_IN_USE_ERROR = "This IP address is already in use.";
   private static final String NO_RESPONSE_ERROR = "The device is not responding. The network may be down, or an invalid IP address is being used.";

   /**
    * dialog used to assign IP addresses.
    */
   private AssignmentStepsDialog assignmentStepsDlg;
   private boolean assignmentStarted = false;   // has the assignment stage been entered
                                                // indicates whether we need to undo what we tried to do

   private boolean assignmentCancelled = false;   // has the assignment been cancelled?

   public boolean wasCancelled() {
      return cancelled;
   }

   public AssignIPDialog(WindowSettings winSettings, boolean modal, DeviceInfo device, MDMPSocket mdmpSocket) {
      super(winSettings.parent, modal);
      this.winSettings = winSettings;
      this.mdmpSocket = mdmpSocket;
      this.device = device;

      setLayout(null);
      setVisible(false);
      setSize(274,170);
      logoPanel = new ImagePanel();
      try {
    	  logoPanel.setImageURL(new java.net.URL("file:///d:/projects/belrivia/awt/images/mplxlogo.gif"));
      } catch (java.net.MalformedURLException | PropertyVetoException e) {
      }
      try {
    	  logoPanel.setStyle(1);
      } catch (PropertyVetoException e) {
      }
      logoPanel.setLayout(null);
      logoPanel.setBounds(15,0,250,34);
      
      logoPanel.setBackground(new Color(0xC0C0C0));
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
      mainPanel.setBounds(0,0,274,170);
      mainPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
      mainPanel.setBackground(new Color(0xC0C0C0));
      add(mainPanel);

      inputPanel = new BorderPanel();
      try {
    	  inputPanel.setBevelStyle(0);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setIPadBottom(1);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setIPadSides(1);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setPaddingRight(0);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setPaddingBottom(0);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setPaddingTop(0);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setIPadTop(1);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setPaddingLeft(0);
      } catch (PropertyVetoException e) {
      }
      try {
    	  inputPanel.setAlignStyle(0);
      } catch (PropertyVetoException e) {
      }
      inputPanel.setLayout(null);
      inputPanel.setBounds(7,20,258,98);
      inputPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
      mainPanel.add(inputPanel);

      ipPositioningTextField = new TextField();
      ipPositioningTextField.setEditable(false);
      ipPositioningTextField.setBounds(117,11,125,23);
      ipPositioningTextField.setBackground(new Color(0xFFFFFF));
      inputPanel.add(ipPositioningTextField);

      maskPositioningTextField = new TextField();
      maskPositioningTextField.setEditable(false);
      maskPositioningTextField.setBounds(117,39,125,23);
      maskPositioningTextField.setBackground(new Color(0xFFFFFF));
      inputPanel.add(maskPositioningTextField);

      ipLabel = new Label("IP Address:", Label.RIGHT);
      ipLabel.setBounds(15,17,92,14);
      inputPanel.add(ipLabel);

      maskLabel = new Label("Subnet Mask:", Label.RIGHT);
      maskLabel.setBounds(15,43,92,14);
      inputPanel.add(maskLabel);

      gatewayPositioningTextField = new TextField();
      gatewayPositioningTextField.setEditable(false);
      gatewayPositioningTextField.setBounds(117,67,125,23);
      gatewayPositioningTextField.setBackground(new Color(0xFFFFFF));
      inputPanel.add(gatewayPositioningTextField);

      gatewayLabel = new Label("Default Gateway:", Label.RIGHT);
      gatewayLabel.setBounds(7,71,99,15);
      inputPanel.add(gatewayLabel);

      assignButton = new java.awt.Button();
      assignButton.setLabel("Assign...");
      assignButton.setBounds(8,124,80,22);

      mainPanel.add(assignButton);
      // Assign starts disabled, and ip_TextValueChanged enables it once all three fields hold
      // valid addresses and the IP is not 0.0.0.0.
      assignButton.setEnabled(false);
      cancelButton = new java.awt.Button();
      cancelButton.setLabel("Cancel");
      cancelButton.setBounds(95,124,80,22);
      mainPanel.add(cancelButton);

      helpButton = new java.awt.Button();
      helpButton.setActionCommand("button");
      helpButton.setLabel("Help...");
      helpButton.setBounds(182,124,80,22);
      mainPanel.add(helpButton);

      setTitle("Assign IP...");
      SymWindow aSymWindow = new SymWindow(this);
      addWindowListener(aSymWindow);
      SymAction lSymAction = new SymAction();
      assignButton.addActionListener(lSymAction);
      cancelButton.addActionListener(lSymAction);
      helpButton.addActionListener(lSymAction);
      SymKey aSymKey = new SymKey(this);
      assignButton.addKeyListener(aSymKey);
      cancelButton.addKeyListener(aSymKey);
      helpButton.addKeyListener(aSymKey);
      addKeyListener(aSymKey);
      SymText aSymText = new SymText();

      // use the configured logo, or hide the logo panel if there is none
      try {
         // When no logo URL is configured, the logo panel is hidden rather than showing the image
         // loaded above.
         if (this.winSettings.logoURL != null)
            logoPanel.setImageURL(this.winSettings.logoURL);
         else
            logoPanel.setVisible(false);
      } catch (PropertyVetoException ex) {
      }

      // positioning components in dialog for IP dialog
      inputPanel.remove(ipPositioningTextField);
      ipTextField = new IPAddressTextField();
      ipTextField.setText("0.0.0.0");
      ipTextField.setBounds(ipPositioningTextField.getBounds());
      ipPositioningTextField = null;
      ipTextField.setFont(new Font("Courier",Font.PLAIN,12));
      ipTextField.setBackground(Color.white);
      // Passing an explicit index keeps the replacement fields first in the panel, in IP, mask,
      // gateway order.
      inputPanel.add(ipTextField,0);
      ipTextField.addTextListener(aSymText);

      inputPanel.remove(maskPositioningTextField);
      maskTextField = new IPAddressTextField();
      maskTextField.setText("0.0.0.0");
      maskTextField.setBounds(maskPositioningTextField.getBounds());
      maskPositioningTextField = null;
      maskTextField.setFont(new Font("Courier",Font.PLAIN,12));
      maskTextField.setBackground(Color.white);
      inputPanel.add(maskTextField,1);
      maskTextField.addTextListener(aSymText);

      inputPanel.remove(gatewayPositioningTextField);
      gatewayTextField = new IPAddressTextField();
      gatewayTextField.setText("0.0.0.0");
      gatewayTextField.setBounds(gatewayPositioningTextField.getBounds());
      gatewayPositioningTextField = null;
      gatewayTextField.setFont(new Font("Courier",Font.PLAIN,12));
      gatewayTextField.setBackground(Color.white);
      inputPanel.add(gatewayTextField,2);
      gatewayTextField.addTextListener(aSymText);
      ipTextField.addKeyListener(aSymKey);
      maskTextField.addKeyListener(aSymKey);
      gatewayTextField.addKeyListener(aSymKey);

      // select the text of an address field when it gains focus and clear
      // the selection when it loses focus
      SymFocus aSymFocus = new SymFocus(this);
      ipTextField.addFocusListener(aSymFocus);
      maskTextField.addFocusListener(aSymFocus);
      gatewayTextField.addFocusListener(aSymFocus);

      // use the system menu colour for the dialog background
      this.setBackground(SystemColor.menu);
      mainPanel.setBackground(SystemColor.menu);
      logoPanel.setBackground(SystemColor.menu);

      // add peers to the UI for address and mask checking
      ipTextField.registerSubnetPeerComponent(maskTextField);
      ipTextField.registerGatewayPeerComponent(gatewayTextField);
      maskTextField.registerIPPeerComponent(ipTextField);
      maskTextField.registerGatewayPeerComponent(gatewayTextField);
      gatewayTextField.registerSubnetPeerComponent(maskTextField);
      gatewayTextField.registerIPPeerComponent(ipTextField);

      // set the default values for the devices
      if ((!this.device.ipAddress.isNullAddr()) && this.device.ipAddress.isValidNetId(this.device.subnetInfo.netid,this.device.subnetInfo.mask)) {
         ipTextField.setText(this.device.ipAddress.toString());
         maskTextField.setText(this.device.subnetMask.toString());
         // The device's own gateway is used only when it is valid for the device's IP and mask.
         // Otherwise the gateway from the subnet info is used.
         if (this.device.defaultGateway.isValidNetId(this.device.ipAddress,this.device.subnetMask))
            gatewayTextField.setText(this.device.defaultGateway.toString());
         else if ((this.device.subnetInfo.netid.toString().compareTo("255.255.255.255") != 0))
            gatewayTextField.setText(this.device.subnetInfo.defaultGateway.toString());
         else
            gatewayTextField.setText("0.0.0.0");
      }
      else if ((this.device.subnetInfo.netid.toString().compareTo("255.255.255.255") != 0)) {
         ipTextField.setText(this.device.subnetInfo.netid.toString());
         maskTextField.setText(this.device.subnetInfo.mask.toString());
         gatewayTextField.setText(this.device.subnetInfo.defaultGateway.toString());
      }
      else {
         ipTextField.setText("0.0.0.0");
         maskTextField.setText("0.0.0.0");
         gatewayTextField.setText("0.0.0.0");
      }

      // select the host part of the address according to the subnet type
      switch(maskTextField.getSubnetType()) {
         case 0:
            ipTextField.select(4,ipTextField.getText().length());
            break;
         case 1:
            ipTextField.select(8,ipTextField.getText().length());
            break;
         case 2:
            ipTextField.select(12,ipTextField.getText().length());
            break;
         default:
            ipTextField.selectAll();
      }
   }

   /**
    * When the dialog is shown it is centred on its parent. For example, a parent at x=100 with
    * width 600 and a dialog width of 274 gives x = 100 + 326/2 = 263.
    */
   public void setVisible(boolean b) {
      if (b) {
         // center the dialog
         Rectangle rParent = getParent().getBounds();
         Rectangle rDialog = getBounds();
         setLocation(rParent.x + (rParent.width - rDialog.width) / 2,
                     rParent.y + (rParent.height - rDialog.height) / 2);
      }
      super.setVisible(b);
   }
   ImagePanel logoPanel;
   BorderPanel mainPanel;
   BorderPanel inputPanel;
   java.awt.TextField ipPositioningTextField;
   java.awt.TextField maskPositioningTextField;
   java.awt.Label ipLabel;
   java.awt.Label maskLabel;
   java.awt.TextField gatewayPositioningTextField;
   java.awt.Label gatewayLabel;
   java.awt.Button assignButton;
   java.awt.Button cancelButton;
   java.awt.Button helpButton;

   IPAddressTextField ipTextField;
   IPAddressTextField maskTextField;
   IPAddressTextField gatewayTextField;

   boolean fComponentsAdjusted = false;

   /**
    * The size is read before super.addNotify, because the insets are known only after the peer
    * exists. The first call grows the window by the insets and shifts every child by the top-left
    * inset. Later calls skip this so the shift is applied only once.
    */
   public void addNotify() {
      // Record the size of the window prior to calling parents addNotify.
      Dimension nSize = getSize();

      super.addNotify();

      if (fComponentsAdjusted)
         return;

      // Adjust components according to the insets.
      setSize(insets().left + insets().right + nSize.width, insets().top + insets().bottom + nSize.height);
      Component components[] = getComponents();
      for (int i = 0; i < components.length; i++) {
         Point p = components[i].getLocation();
         p.translate(insets().left, insets().top);
         components[i].setLocation(p);
      }
      fComponentsAdjusted = true;
   }

   static class SymWindow extends WindowAdapter {
      private AssignIPDialog dialog;
	   public void windowClosing(java.awt.event.WindowEvent event) {
		      if (event.getSource() == dialog)
             dialog.Dialog1_WindowClosing(event);
	      }
	      SymWindow(AssignIPDialog f) {
		      dialog = f;
	      }
   }

   /**
    * Closing the window counts as Cancel, so wasCancelled returns true.
    */
   void Dialog1_WindowClosing(java.awt.event.WindowEvent event) {
      cancelButton_Action(null);
   }

   class SymAction implements java.awt.event.ActionListener {
      public void actionPerformed(java.awt.event.ActionEvent event) {
         Object object = event.getSource();
         if (object == assignButton)
            assignButton_Action(event);
         else if (object == cancelButton)
            cancelButton_Action(event);
         else if (object == helpButton)
            helpButton_Action(event);
      }
   }

   /**
    * Each assignment starts with both flags reset and a new steps dialog. The steps dialog is
    * modal, so this method blocks until it is disposed.
    */
   void assignButton_Action(java.awt.event.ActionEvent event) {
      // disable assign button to prevent starting another assignment
      assignButton.setEnabled(false);

      // assume assignment has not been started yet
      assignmentStarted = false;
      assignmentCancelled = false;

      // create dialog to tell user to wait while IP assignment completed
      assignmentStepsDlg = new AssignIPDialog.AssignmentStepsDialog(this);

      // show dialog.  will be dismissed when IP address has been assigned
      assignmentStepsDlg.setVisible(true);

      /*
       * Not executed until the dialog is dismissed
       */

      // reset assignment dialog
      assignmentStepsDlg = null;

      // re-enable assign button
      assignButton.setEnabled(true);
   }

   void cancelButton_Action(java.awt.event.ActionEvent event) {
      cancelled = true;

      dispose();
   }

   class SymText implements java.awt.event.TextListener {
      public void textValueChanged(java.awt.event.TextEvent event) {
         Object object = event.getSource();
         if (object == ipTextField || object == maskTextField || object == gatewayTextField)
            ip_TextValueChanged(event);
      }
   }

   void ip_TextValueChanged(java.awt.event.TextEvent event) {
      try {
         ipTextField.getIPAddress();
         maskTextField.getIPAddress();
         gatewayTextField.getIPAddress();

         // don't enable assignment of the zero address
         if (ipTextField.getText().compareTo("0.0.0.0") == 0) {
            assignButton.setEnabled(false);
            return;
         }

         assignButton.setEnabled(true);
      }
      catch (MicroplexException ex) {
         assignButton.setEnabled(false);
      }
   }

   /**
    * helpButton_Action shows the help page in the browser specified by the user.
    */
   void helpButton_Action(ActionEvent event) {
      // The button is disabled while the browser launch call runs, so repeated clicks do not start
      // several launches.
      helpButton.setEnabled(false);

      // show the help page by launching it in the browser that the
      // user specified
      winSettings.browser.launch(HELPFILE);

      // re-enable the button
      helpButton.setEnabled(true);
   }

   static class SymKey extends java.awt.event.KeyAdapter {
      private AssignIPDialog dialog;
	   public void keyPressed(java.awt.event.KeyEvent event) {
	      // Handle Enter or Return keys
	      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
	         Object object = event.getSource();
	         if (object == dialog.cancelButton)
	            dialog.cancelButton_Action(null);
	         else if (object == dialog.helpButton)
	            dialog.helpButton_Action(null);
            else {
               // if the assign button is active, assume that the
               // user wants to press it
               if (dialog.assignButton.isEnabled())
                  dialog.assignButton_Action(null);
            }
	      }
      }
      SymKey(AssignIPDialog f) {
         dialog = f;
      }
   }

   static class SymFocus extends java.awt.event.FocusAdapter {
      private AssignIPDialog dialog;
      public void focusLost(java.awt.event.FocusEvent event) {
         Object object = event.getSource();

         if (object == dialog.ipTextField)
            dialog.ipTextField_LostFocus(event);
         else if (object == dialog.maskTextField)
            dialog.maskTextField_LostFocus(event);
         else if (object == dialog.gatewayTextField)
            dialog.gatewayTextField_LostFocus(event);
      }

      public void focusGained(java.awt.event.FocusEvent event) {
         Object object = event.getSource();

         if (object == dialog.ipTextField)
            dialog.ipTextField_GotFocus(event);
         else if (object == dialog.maskTextField)
            dialog.maskTextField_GotFocus(event);
         else if (object == dialog.gatewayTextField)
            dialog.gatewayTextField_GotFocus(event);
      }

      SymFocus(AssignIPDialog f) {
         dialog = f;
      }
   }

   void ipTextField_GotFocus(java.awt.event.FocusEvent event) {
      // Temporary focus changes are ignored, so the selection is kept while, for example, another
      // window is briefly active.
      if (!event.isTemporary())
         ipTextField.selectAll();
   }

   void ipTextField_LostFocus(java.awt.event.FocusEvent event) {
      if (!event.isTemporary())
         ipTextField.select(0,0);
   }

   void maskTextField_GotFocus(java.awt.event.FocusEvent event) {
      if (!event.isTemporary()) {
         switch(maskTextField.getSubnetType()) {
            case 0:
               maskTextField.select(4,maskTextField.getText().length());
               break;
            case 1:
               maskTextField.select(8,maskTextField.getText().length());
               break;
            case 2:
               maskTextField.select(12,maskTextField.getText().length());
               break;
            default:
               maskTextField.selectAll();
         }
      }
   }

   void maskTextField_LostFocus(java.awt.event.FocusEvent event) {
      if (!event.isTemporary())
         maskTextField.select(0,0);
   }

   void gatewayTextField_GotFocus(java.awt.event.FocusEvent event) {
      if (!event.isTemporary()) {
         // The gateway selection also follows the subnet type of the mask field, not of the
         // gateway field.
         switch(maskTextField.getSubnetType()) {
            case 0:
               gatewayTextField.select(4,gatewayTextField.getText().length());
               break;
            case 1:
               gatewayTextField.select(8,gatewayTextField.getText().length());
               break;
            case 2:
               gatewayTextField.select(12,gatewayTextField.getText().length());
               break;
            default:
               gatewayTextField.selectAll();
         }
      }
   }

   void gatewayTextField_LostFocus(java.awt.event.FocusEvent event) {
      if (!event.isTemporary())
         gatewayTextField.select(0,0);
   }

	class CancelAction implements ActionListener {
      public void actionPerformed(ActionEvent event) {
         // This is set first so that pingStatus and addressAssigned ignore any callbacks still in
         // flight after the cancel.
         assignmentCancelled = true;

         // if the assignment was started, clear the address values in the device
         if (assignmentStarted) {
            // set the values back to 0
            device.ipAddress = IPAddress.zeroAddress;
            device.subnetMask = IPAddress.zeroAddress;
            device.defaultGateway = IPAddress.zeroAddress;

            // tell the socket to stop the thread
            try {
               mdmpSocket.stopAssignment();
            } catch (MicroplexException e) {
               e.reportError(winSettings);
            }
         }
         // The steps dialog is disposed on every cancel. That lets the modal setVisible call in
         // assignButton_Action return.
         assignmentStepsDlg.dispose();
      }
   }

	/**
	 * AssignmentStepsDialog implements a three steps dialog for assigning IP addresses.
	 */
	private static class AssignmentStepsDialog extends ThreeStepsDialog implements MDMPSocket.MDMPAddressAssignmentListener, TCPSocket.PingListener {
      // owning dialog, whose fields are used during the assignment
      private AssignIPDialog dialog;

      // true once the free-address check is done and the next ping tests the assigned address
      private boolean waitingOnAssignmentPing;

		/**
		 * Creates the steps dialog used by AssignIPDialog to assign IP addresses.
		 */
      AssignmentStepsDialog(AssignIPDialog dialog) {
         // The CancelAction is built as an inner instance of the owning dialog, so it can reach
         // assignmentStarted, device and mdmpSocket.
         super(dialog.winSettings, true, ASSIGN_DLG_TITLE, new String[] { STEP1_STRING, STEP2_STRING, STEP3_STRING },
               dialog.new CancelAction());

         this.dialog = dialog;
         waitingOnAssignmentPing = false;
      }

      /**
       * The first step checks that the address is free. A reply to the ping means the address is
       * in use, and pingStatus then reports an error.
       */
      protected void startStep1() {
         if (dialog.assignmentCancelled)
            return;

         // The ping runs asynchronously. Its result comes back through pingStatus, with a timeout
         // of PING_TIMEOUT milliseconds.
         TCPSocket.pingHost(dialog.ipTextField.getText(), PING_TIMEOUT, this);
		}

      /**
       * Called for both pings. waitingOnAssignmentPing tells them apart: while it is false the
       * result is the free-address check, and once it is true the result is the test of the newly
       * assigned address. A cancel makes every later result do nothing.
       */
      public void pingStatus(boolean connected) {
         // stop if the assignment has been cancelled
         if (dialog.assignmentCancelled)
            return;
         else if (!waitingOnAssignmentPing) {
            if (connected) {
               // report that we could not assign machine to temporary IP because it is
               // in use
               new MicroplexException(ASSIGN_ADDRESS_FAIL, ADDRESS_IN_USE_ERROR).reportError(dialog.winSettings);
               dispose();
            }
            else {
               // now ready to assign address.  the ping indicated that the
               // address is not in use at this time
               setStep(2);
               try {
                  // The device fields are filled from the text fields before assignAddress, which
                  // takes the device object. On failure the fields are reset to the zero address
                  // below.
                  dialog.device.ipAddress = new IPAddress(dialog.ipTextField.getText());
                  dialog.device.subnetMask = new IPAddress(dialog.maskTextField.getText());
                  dialog.device.defaultGateway = new IPAddress(dialog.gatewayTextField.getText());
                  dialog.mdmpSocket.assignAddress(dialog.device, this);
                  // This is set only after assignAddress returns without throwing. If the user
                  // cancels before this point, CancelAction leaves the device fields and the
                  // socket alone.
                  dialog.assignmentStarted = true;
               } catch (MicroplexException e) {
                  // an error occured assigning the address.  clear the address values in the device
                  // and report the error to the user
                  dialog.device.ipAddress = IPAddress.zeroAddress;
                  dialog.device.subnetMask = IPAddress.zeroAddress;
                  dialog.device.defaultGateway = IPAddress.zeroAddress;
                  // The device status is reset together with the addresses, so the device is not
                  // left looking as if it was assigned.
                  dialog.device.status = 0;
                  e.reportError(dialog.winSettings);
                  dispose();
               }
            }

            // flag that we are waiting on assignment ping so
            // we can handle the ping of the assigned address correctly
            waitingOnAssignmentPing = true;
         }
         else
            // this represents the second ping that we are waiting on (the ping of the newly assigned
            // address.  if they can't do it, alert them that there could be something wrong with
            // the network or the address
            if (!connected) {
               // The device did not answer on its new address, so only the steps dialog closes.
               // The assign dialog stays open and the user can try again.
               new MicroplexException(ASSIGN_ADDRESS_FAIL, NO_RESPONSE_ERROR).reportError(dialog.winSettings);
               dispose();
            }
            else {
               // address assigned successfully to the device so close window
               dispose();
               // Only a successful second ping, or a null assigned address, closes the parent
               // dialog as well as the steps dialog.
               dialog.dispose();
            }
		}

      /**
       * The socket calls this when the device has taken the address. Step 3 follows: the address
       * is pinged again, or the dialogs close at once if the device address is null.
       */
      public void addressAssigned() {
         // stop if the assignment has been cancelled
         if (dialog.assignmentCancelled)
            return;

         try {
            // first off stop assignment
            dialog.assignmentStarted = false;
            dialog.mdmpSocket.stopAssignment();
         } catch (MicroplexException e) {
            e.printStackTrace();
         }

         // move to step 3, waiting for ping to get back correctly
         setStep(3);

         // With a null address there is nothing to ping, so the status is set to 0 and both
         // dialogs close without running step 3.
         if (dialog.device.ipAddress.isNullAddr()) {
            // there is no address to ping
            dialog.device.status = 0;
            dispose();
            dialog.dispose();
         }
         else {
            // ping the new address to check that the device responds on it, in case
            // the user entered an invalid address
            TCPSocket.pingHost(dialog.device.ipAddress.toString(), PING_TIMEOUT, this);
         }
      }
   }

}
