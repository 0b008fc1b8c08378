/*
 * Builds a fixed-layout message dialog with an optional logo, a wrapping text area and OK and
 * Cancel buttons, and records how it was dismissed. The constructor lays out absolutely positioned
 * panels, registers a window listener and one shared action listener, then applies the caller's
 * logo and text. OK, Cancel and the window close box each end in dispose(), after setting the
 * cancelled flag that okPressed() reports. setVisible(true) centres the dialog over its owner, and
 * addNotify() enlarges the window by its insets once a peer exists.
 */
package belrivia.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;

import symantec.itools.net.RelativeURL;

public class OkCancelDialog extends Dialog {
  /**
   * Starts false, so okPressed() returns true if it is queried before any button or close event
   * has run. Only okButton_Action and cancelButton_Action write it.
   */
  private boolean cancelled = false;
  
  public boolean okPressed()
  {
    return !cancelled;
  }

  /**
   * Walks up getParent() from c until it reaches a Frame, and returns c unchanged when it is
   * already a Frame. The for loop has an empty body and stops only when the instanceof test
   * succeeds.
   */
  static public Frame getParentFrame(Component c)
  {
    // Loop up the containment hierarchy until we find a Frame as the parent.
    // If c IS a Frame, then we cannot get a parent.
    if (!(c instanceof Frame))
    {
      Component parent;
      for (parent=c.getParent();!(parent instanceof Frame);parent=parent.getParent());
      c = parent;
    }

    // c is now guaranteed to be a Frame.
    return (Frame)c;
  }



  public OkCancelDialog(
      WindowSettings settings,
      boolean isModal,
      String title,
      String content)
  {
    // settings.parent becomes the owner, which is also the container that setVisible(true) centres
    // against.
    super(settings.parent,title,isModal);

    //{{INIT_CONTROLS
    setLayout(null);
    // Called with false, so the centring branch of the overridden setVisible is skipped during
    // construction.
    setVisible(false);
    // 290x156 is the content size; addNotify() later adds the window insets to it.
    setSize(290,156);
    logoPanel = new symantec.itools.awt.ImagePanel();
    try {
      // Loads a default logo from a relative path, ignoring a bad URL or a vetoed property. The
      // image is replaced or hidden later, after the listeners are registered.
      logoPanel.setImageURL(RelativeURL.getURL("images/logo.gif"));
    }
    catch (MalformedURLException e) {
    }
    catch (PropertyVetoException e) {
    }
    try {
      logoPanel.setStyle(1);
    }
    catch (PropertyVetoException e) {
    }
    logoPanel.setLayout(null);
    logoPanel.setBounds(33,0,250,34);
    logoPanel.setBackground(new Color(12632256));
    add(logoPanel);
    mainPanel = new symantec.itools.awt.BorderPanel();
    try {
      mainPanel.setBevelStyle(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setIPadBottom(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setBorderColor(new Color(12632256));
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setIPadSides(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setPaddingRight(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setPaddingBottom(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setPaddingTop(15);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setIPadTop(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      mainPanel.setPaddingLeft(0);
    }
    catch (PropertyVetoException e) {
    }
    mainPanel.setLayout(null);
    // Covers the whole content area. The logo panel and mainPanel are the dialog's only direct
    // children, so they are the components that addNotify() shifts by the insets.
    mainPanel.setBounds(0,0,290,156);
    mainPanel.setBackground(new Color(12632256));
    add(mainPanel);
    innerPanel = new symantec.itools.awt.BorderPanel();
    try {
      innerPanel.setBevelStyle(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadBottom(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadSides(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingRight(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingBottom(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingTop(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadTop(1);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingLeft(0);
    }
    catch (PropertyVetoException e) {
    }
    try {
      innerPanel.setAlignStyle(0);
    }
    catch (PropertyVetoException e) {
    }
    innerPanel.setLayout(null);
    // Sits inside mainPanel and ends at y=106 (20+86), just above the button row at y=112.
    innerPanel.setBounds(6,20,277,86);
    innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
    mainPanel.add(innerPanel);
    textLabel = new symantec.itools.awt.WrappingLabel();
    try {
      textLabel.setAlignStyle(1);
    }
    catch (PropertyVetoException e) {
    }
    textLabel.setBounds(4,4,268,77);
    innerPanel.add(textLabel);
    okButton = new Button();
    okButton.setLabel("OK");
    // Both 80-pixel buttons share the row at y=112, at x=32 and x=166. Their coordinates are
    // relative to mainPanel, so addNotify() moves them only by moving mainPanel.
    okButton.setBounds(32,112,80,22);
    mainPanel.add(okButton);
    cancelButton = new Button();
    // The action command plays no part in dispatch, because SymAction compares the event source
    // instead.
    cancelButton.setActionCommand("button");
    cancelButton.setLabel("Cancel");
    cancelButton.setBounds(166,112,80,22);
    cancelButton.setBackground(new Color(12632256));
    mainPanel.add(cancelButton);
    //}}

    //{{REGISTER_LISTENERS
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    // One listener serves both buttons and tells them apart by the identity of the event source.
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
    //}}

    // Use the configured logo, or hide the logo panel when none is given.
    try
    {
      // Replaces the default logo set above. When logoURL is null, the panel is hidden rather than
      // left showing the default image.
      if (settings.logoURL != null)
        logoPanel.setImageURL(settings.logoURL);
      else
        logoPanel.setVisible(false);
    } catch (PropertyVetoException e) {}

    // These system-colour backgrounds override the fixed colours set during layout, so they must
    // come after it. cancelButton keeps the colour it was given earlier.
    setBackground(SystemColor.menu);
    logoPanel.setBackground(SystemColor.menu);
    mainPanel.setBackground(SystemColor.menu);

    textLabel.setBackground(SystemColor.menu);

    try
    {
      // If the text change is vetoed, the exception is swallowed and the label does not show the
      // content.
      textLabel.setText(content);
    }
    catch(PropertyVetoException e)
    {
    }


  }

  /**
   * Shows or hides the component depending on the boolean flag b.
   * @param b  if true, show the component; otherwise, hide the component.
   * @see java.awt.Component#isVisible
   */
  public void setVisible(boolean b)
  {
    if(b)
    {
      // Centres on the owner. For an owner at x=100 with width 600 and a dialog 298 wide, the left
      // edge becomes 100+(600-298)/2=251, and y is worked out the same way. A dialog larger than
      // its owner gets a negative offset and extends past the owner's left or top edge.
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		  bounds.y + (bounds.height - abounds.height)/2);
    }
    // Positioning happens before the dialog is shown, so it appears already centred. For a modal
    // dialog, this call blocks until dispose().
    super.setVisible(b);
  }

//{{DECLARE_CONTROLS
  symantec.itools.awt.ImagePanel logoPanel;
  symantec.itools.awt.BorderPanel mainPanel;
  symantec.itools.awt.BorderPanel innerPanel;
  symantec.itools.awt.WrappingLabel textLabel;
  Button okButton;
  Button cancelButton;
  //}}

  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      if (object == OkCancelDialog.this.okButton)
	OkCancelDialog.this.okButton_Action(event);
      else if (object == OkCancelDialog.this.cancelButton)
	OkCancelDialog.this.cancelButton_Action(event);
    }
  }

  /**
   * Set after the first inset adjustment, so that a later addNotify (for example, showing again
   * after dispose()) does not enlarge the window and shift the components a second time.
   */
  boolean fComponentsAdjusted = false;
  
  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();
    
    // Insets are known only once super.addNotify() has created the peer, which is why the size is
    // read before this call.
    super.addNotify();
    
    if (fComponentsAdjusted)
      return;
    
    // Adjust components according to the insets
    setSize(insets().left + insets().right + size.width,
	    insets().top + insets().bottom + size.height);
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++)
    {
      Point p = components[i].getLocation();
      p.translate(insets().left, insets().top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  static class SymWindow extends java.awt.event.WindowAdapter
  {
    public void windowClosing(java.awt.event.WindowEvent event)
    {
      Object object = event.getSource();
      // The source check makes the listener act only on closing events from the dialog it was
      // built for.
      if (object == dialog)
	dialog.Dialog1_WindowClosing(event);
    }

    SymWindow(OkCancelDialog adaptee)
    {

      dialog = adaptee;
    }
    private OkCancelDialog dialog;
  }

  void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
  {
    // The window close box counts as Cancel. Passing null is acceptable because
    // cancelButton_Action never reads its event.
    cancelButton_Action(null);
  }

  void okButton_Action(java.awt.event.ActionEvent event)
  {
    cancelled = false;
    // cancelled is written before dispose(), so a caller blocked in a modal setVisible(true) reads
    // the final okPressed() value once that call returns.
    dispose();
  }

  void cancelButton_Action(java.awt.event.ActionEvent event)
  {
    cancelled = true;
    dispose();
  }

}
