/*
 * Builds a fixed-layout notice dialog with an optional logo, a wrapping text area and a single OK
 * button, and dismisses it by disposing. The constructor places absolutely positioned panels,
 * registers window, action and key listeners, then applies the caller's logo and text. The OK
 * button, the Enter key and the window close box all call okButton_Action(), which only calls
 * dispose(), so no outcome is recorded. setVisible(true) centres the dialog over its owner, and
 * addNotify() grows the window by its insets once a peer exists.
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
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;

import symantec.itools.net.RelativeURL;

public class OkDialog extends Dialog {
  /**
   * Walks up getParent() from c until it reaches a Frame, and returns c unchanged when it is
   * already a Frame. The for loop has an empty body and ends only when the instanceof test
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



  public OkDialog(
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
    // Called with false, so the centring branch of the overridden setVisible does not run during
    // construction.
    setVisible(false);
    // 290x156 is the content size; addNotify() later adds the window insets to it.
    setSize(290,156);
    logoPanel = new symantec.itools.awt.ImagePanel();
    try {
      // Loads a default logo from a relative path, ignoring errors. The image is replaced or
      // hidden once the caller's settings are applied below.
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
    // Covers the whole content area. This panel and the logo panel are the dialog's direct
    // children that addNotify() shifts by the insets.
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
    innerPanel.setBounds(6,20,277,86);
    innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
    mainPanel.add(innerPanel);
    textLabel = new symantec.itools.awt.WrappingLabel();
    try {
      textLabel.setAlignStyle(1);
    }
    catch (PropertyVetoException e) {
    }
    // The label is offset 6,8 inside innerPanel and ends at 268 across and 81 down, within
    // innerPanel's 277x86.
    textLabel.setBounds(6,8,262,73);
    innerPanel.add(textLabel);
    okButton = new Button();
    okButton.setLabel("OK");
    // The single button's centre is at x=140 (100+80/2), near the middle of the 290-pixel width.
    okButton.setBounds(100,112,80,22);
    mainPanel.add(okButton);
    //}}

    //{{REGISTER_LISTENERS
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    // One key listener is attached to both the button and the dialog, so Enter dismisses the
    // dialog whichever of the two has keyboard focus.
    SymKey aSymKey = new SymKey(this);
    this.okButton.addKeyListener(aSymKey);
    this.addKeyListener(aSymKey);
    //}}

    // Use the configured logo, or hide the logo panel when none is given.
    try
    {
      // Replaces the default logo. When logoURL is null, the panel is hidden instead.
      if (settings.logoURL != null)
        logoPanel.setImageURL(settings.logoURL);
      else
        logoPanel.setVisible(false);
    } catch (PropertyVetoException e) {}

    // These system-colour backgrounds override the fixed colours set during layout, so they must
    // run after it.
    setBackground(SystemColor.menu);
    logoPanel.setBackground(SystemColor.menu);
    mainPanel.setBackground(SystemColor.menu);

    textLabel.setBackground(SystemColor.menu);

    try
    {
      // If the text change is vetoed, the exception is swallowed and the content is not shown.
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
      // edge is 100+(600-298)/2=251, and y follows the same formula.
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = getBounds();

      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		  bounds.y + (bounds.height - abounds.height)/2);
    }
    // Positioning comes first, so the dialog appears already centred. For a modal dialog, this
    // call returns only after dispose().
    super.setVisible(b);
  }

//{{DECLARE_CONTROLS
  symantec.itools.awt.ImagePanel logoPanel;
  symantec.itools.awt.BorderPanel mainPanel;
  symantec.itools.awt.BorderPanel innerPanel;
  symantec.itools.awt.WrappingLabel textLabel;
  Button okButton;
  //}}

  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      Object object = event.getSource();
      // Only the OK button is registered, but the source check keeps any other source from closing
      // the dialog.
      if (object == OkDialog.this.okButton)
	OkDialog.this.okButton_Action(event);
    }
  }

  /**
   * Set after the first inset adjustment, so that a repeated addNotify does not enlarge the window
   * and shift the panels again.
   */
  boolean fComponentsAdjusted = false;
  
  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();
    
    // Insets exist only once super.addNotify() creates the peer, so the size is captured before
    // this call.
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
      // Acts only on closing events whose source is the dialog this adapter was built for.
      if (object == dialog)
	dialog.Dialog1_WindowClosing(event);
    }

    SymWindow(OkDialog adaptee)
    {

      dialog = adaptee;
    }
    private OkDialog dialog;
  }

  void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
  {
    // Closing the window is handled exactly like pressing OK. null is acceptable because
    // okButton_Action ignores its event.
    okButton_Action(null);
  }

  void okButton_Action(java.awt.event.ActionEvent event)
  {
    // The caller cannot tell how the dialog was closed. A modal setVisible(true) returns once this
    // runs.
    dispose();
  }

    static class SymKey extends java.awt.event.KeyAdapter
    {
	public void keyPressed(java.awt.event.KeyEvent event)
	{
            // Only VK_ENTER acts. Every other key, Escape included, reaches the default case and
            // is ignored.
            switch(event.getKeyCode())
	    {
	    case KeyEvent.VK_ENTER:
		dialog.okButton_Action(null);
		break;
	    default:
		break;
	    }
	}
	
	SymKey(OkDialog adaptee)
	{
	    dialog = adaptee;
	}
	/**
	 * Holds an explicit reference to the dialog, because this class is static and has no enclosing
	 * instance.
	 */
	private OkDialog dialog;
    }
}
