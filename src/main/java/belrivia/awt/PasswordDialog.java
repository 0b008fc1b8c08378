/*
 * Shows a dialog that asks for a user name and password and reports whether the user confirmed or
 * cancelled it. The constructor places every control at fixed pixel positions, then wires inner
 * listener classes that send window, button, text, key and focus events to the dialog's handler
 * methods. OK stays disabled until the user name holds a non-blank value. OK, Cancel and closing
 * the window each dispose the dialog, with cancelled recording which way it ended, and Enter acts
 * as one of the two buttons. After it closes, a caller reads wasCancelled, getUserName and
 * getPassword.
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;

public class PasswordDialog extends Dialog {
   // flag specifies whether newly created custom dialog was cancelled
   // if true user closed dialog by pressing Cancel button
   // or predefined close controls
   private WindowSettings winSettings;
   /**
    * Starts false, so a dialog that was never closed reports not cancelled; Cancel, closing the
    * window and Enter on Cancel set it true, and OK sets it false.
    */
   private boolean cancelled=false;
   public boolean wasCancelled() {
      return cancelled;
   }

   // components to access returned values
   public String getUserName() {
      // Reads the field at call time, so the result keeps any leading or trailing blanks that the
      // OK check trims away.
      return userNameTextField.getText();
   }

   public String getPassword() {
      // The echo character only masks the display; getText returns the typed characters.
      return passwordTextField.getText();
   }

   public PasswordDialog(WindowSettings winSettings, boolean modal) {
      // winSettings.parent becomes the owner, and setVisible later centres the dialog on
      // getParent().
      super(winSettings.parent, modal);
      this.winSettings = winSettings;
      //{{INIT_CONTROLS
      setLayout(null);
      setVisible(false);
      // This is the client size: addNotify later grows the dialog by its insets and shifts the
      // children to match.
      setSize(274, 156);
      logoPanel = new ImagePanel();
      try {
         // A malformed URL or a vetoed change is ignored here, and the image is set again or the
         // panel hidden once the listeners are registered.
         logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/awt/images/mplxlogo.gif"));
      } catch (MalformedURLException | PropertyVetoException e) {
      }
      try {
         logoPanel.setStyle(1);
      } catch (PropertyVetoException e) {
      }
      logoPanel.setLayout(null);
      logoPanel.setBounds(15, 0, 250, 34);
      logoPanel.setBackground(new Color(12632256));
      // The logo is added before mainPanel, whose bounds cover the whole dialog, so it gets the
      // lower index, which AWT paints on top.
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
         mainPanel.setBorderColor(new Color(12632256));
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
      // mainPanel fills the dialog's client area; inputPanel and both buttons are positioned
      // relative to it.
      mainPanel.setBounds(0, 0, 274, 156);
      mainPanel.setBackground(new Color(12632256));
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
      inputPanel.setBounds(7, 20, 258, 86);
      inputPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
      mainPanel.add(inputPanel);
      userNameTextField = new TextField();
      userNameTextField.setBounds(86, 14, 160, 20);
      inputPanel.add(userNameTextField);
      passwordTextField = new TextField();
      passwordTextField.setEchoChar('*');
      passwordTextField.setBounds(86, 52, 160, 20);
      inputPanel.add(passwordTextField);
      userNameLabel = new Label("User Name:", Label.RIGHT);
      userNameLabel.setBounds(8, 16, 70, 18);
      inputPanel.add(userNameLabel);
      passwordLabel = new Label("Password:", Label.RIGHT);
      passwordLabel.setBounds(8, 52, 70, 18);
      inputPanel.add(passwordLabel);
      okButton = new Button();
      okButton.setLabel("OK");
      okButton.setBounds(32, 112, 80, 22);
      mainPanel.add(okButton);
      // OK starts disabled; only userNameTextField_TextValueChanged turns it on, once the user
      // name is non-blank.
      okButton.setEnabled(false);
      cancelButton = new Button();
      cancelButton.setActionCommand("button");
      cancelButton.setLabel("Cancel");
      cancelButton.setBounds(158, 112, 80, 22);
      mainPanel.add(cancelButton);
      setTitle("User Name and Password Required");
      //}}

      //{{REGISTER_LISTENERS
      SymWindow aSymWindow = new SymWindow(this);
      // The window, key and focus adapters are static and hold the dialog passed in, while the
      // action and text listeners are inner classes that reach the fields directly.
      this.addWindowListener(aSymWindow);
      SymAction lSymAction = new SymAction();
      okButton.addActionListener(lSymAction);
      cancelButton.addActionListener(lSymAction);
      SymText aSymText = new SymText();
      userNameTextField.addTextListener(aSymText);
      SymKey aSymKey = new SymKey(this);
      okButton.addKeyListener(aSymKey);
      cancelButton.addKeyListener(aSymKey);
      this.addKeyListener(aSymKey);
      userNameTextField.addKeyListener(aSymKey);
      passwordTextField.addKeyListener(aSymKey);
      SymFocus aSymFocus = new SymFocus(this);
      userNameTextField.addFocusListener(aSymFocus);
      passwordTextField.addFocusListener(aSymFocus);
      //}}

      try {
         // A logoURL from winSettings replaces the image set above; without one the logo panel is
         // hidden and its area shows mainPanel.
         if (this.winSettings.logoURL != null)
            logoPanel.setImageURL(this.winSettings.logoURL);
         else
            logoPanel.setVisible(false);
      } catch (PropertyVetoException e) {
      }
      userNameTextField.setBackground(Color.white);
      passwordTextField.setBackground(Color.white);
      // These colours override the constant backgrounds set during layout, so the dialog follows
      // the system menu colour.
      setBackground(SystemColor.menu);
      logoPanel.setBackground(SystemColor.menu);
      mainPanel.setBackground(SystemColor.menu);
   }

   // Used for addNotify check.
   boolean fComponentsAdjusted=false;
   public void setVisible(boolean b) {
      if (b) {
         // Centres on the parent using integer division, for example a parent at (100,100) sized
         // 800x600 gives x=100+(800-274)/2=363 and y=100+(600-156)/2=322.
         Rectangle bounds=getParent().getBounds();
         Rectangle size=getBounds();
         setLocation(bounds.x+(bounds.width - size.width)/2,
                bounds.y+(bounds.height - size.height)/2);
      }
      super.setVisible(b);
   }
   public void addNotify() {
      // The size is read before super.addNotify creates the peer, while it is still the client
      // size set in the constructor.
      Dimension size = getSize();
      super.addNotify();
      // The flag stops a second addNotify, for example after the peer is recreated, from growing
      // the dialog and shifting the children again.
      if (fComponentsAdjusted)
         return;
      // Adjust components according to the insets
      setSize(insets().left + insets().right + size.width,
                insets().top + insets().bottom + size.height);
      // Each top-level child moves by the left and top insets, for example insets of 4 and 23 move
      // mainPanel from (0,0) to (4,23); children of the panels keep their panel-relative
      // positions.
      Component components[] = getComponents();
      for (int i=0; i < components.length; i++) {
         Point p = components[i].getLocation();
         p.translate(insets().left, insets().top);
         components[i].setLocation(p);
      }
      fComponentsAdjusted=true;
   }
   ImagePanel logoPanel;
   BorderPanel mainPanel;
   BorderPanel inputPanel;
   TextField userNameTextField;
   TextField passwordTextField;
   Label userNameLabel;
   Label passwordLabel;
   Button okButton;
   Button cancelButton;

   public PasswordDialog(WindowSettings winSettings, boolean modal, String userName) {
      this(winSettings, modal);
      // The text set here is what decides whether OK starts enabled; without a peer setText
      // fires no text event, so the check is run here.
      userNameTextField.setText(userName);
      userNameTextField_TextValueChanged(null);
   }

   static class SymWindow extends WindowAdapter {
      public void windowClosing(WindowEvent event) {
         Object object = event.getSource();
         // The source is checked so the adapter reacts only to the dialog it was built for.
         if (object == dialog)
            dialog.Dialog1_WindowClosing(event);
      }

      SymWindow(PasswordDialog adaptee) {
         dialog = adaptee;
      }

      private PasswordDialog dialog;
   }

   void Dialog1_WindowClosing(WindowEvent event) {
      // Closing the window counts as Cancel, so cancelled becomes true and the dialog is disposed.
      cancelButton_Action(null);
   }

   class SymAction implements java.awt.event.ActionListener {
      public void actionPerformed(java.awt.event.ActionEvent event) {
         Object object = event.getSource();
         // Both buttons share one listener, which routes by event source.
         if (object == okButton)
            okButton_Action(event);
         else if (object == cancelButton)
            cancelButton_Action(event);
      }
   }

   void okButton_Action(ActionEvent event) {
      // cancelled is cleared, also after an earlier Cancel, which tells the caller to use the
      // entered values.
      cancelled=false;
      dispose();
   }

   void cancelButton_Action(ActionEvent event) {
      // Also reached with a null event from window closing and from Enter on Cancel; the event is
      // not read.
      cancelled=true;
      dispose();
   }

   class SymText implements java.awt.event.TextListener {
      public void textValueChanged(java.awt.event.TextEvent event) {
         Object object = event.getSource();
         if (object == userNameTextField)
            userNameTextField_TextValueChanged(event);
      }
   }

   void userNameTextField_TextValueChanged(TextEvent event) {
      // Trimming means blanks alone keep OK disabled, for example "  " trims to "" and disables it
      // while " a" enables it; the password is never checked, and the event is not read, so the
      // null passed by the three-argument constructor is accepted.
      if (userNameTextField.getText().trim().compareTo("") == 0)
         okButton.setEnabled(false);
      else
         okButton.setEnabled(true);
   }

   static class SymKey extends java.awt.event.KeyAdapter {
      public void keyPressed(java.awt.event.KeyEvent event) {
         // Enter on Cancel cancels; Enter on OK, a text field or the dialog submits only when OK
         // is enabled, so it cannot get around the blank-name check.
         if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            Object object = event.getSource();
            if (object == dialog.cancelButton)
               dialog.cancelButton_Action(null);
            else if (dialog.okButton.isEnabled())
               dialog.okButton_Action(null);
         }
      }

      SymKey(PasswordDialog adaptee) {
         dialog = adaptee;
      }

      private PasswordDialog dialog;
   }

   static class SymFocus extends FocusAdapter {
      public void focusLost(FocusEvent event) {
         // Temporary focus changes, such as switching to another window, are ignored, so the
         // selection survives; a permanent loss clears the selection.
         if (!event.isTemporary()) {
            Object object = event.getSource();
            if (object == dialog.userNameTextField)
               dialog.userNameTextField.select(0,0);
            else if (object == dialog.passwordTextField)
               dialog.passwordTextField.select(0,0);
         }
      }

      public void focusGained(FocusEvent event) {
         // Selecting all on a permanent focus gain lets typing replace the field's whole contents.
         if (!event.isTemporary()) {
            Object object = event.getSource();
            if (object == dialog.userNameTextField)
               dialog.userNameTextField.selectAll();
            else if (object == dialog.passwordTextField)
               dialog.passwordTextField.selectAll();
         }
      }

      SymFocus(PasswordDialog adaptee) {
         dialog = adaptee;
      }

      private PasswordDialog dialog;
   }
}
