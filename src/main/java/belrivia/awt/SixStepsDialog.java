/*
 * Shows a progress dialog with six wrapping step labels, an arrow image beside the current step,
 * an optional logo and a Cancel button. The constructor lays every control out at fixed pixel
 * positions, fills the labels from the caller's texts, marks step 1 as current and then starts a
 * timer whose tick calls the startStep1 hook. Callers then move the highlight with setStep and
 * rewrite label text with setStepString, and each call pauses the calling thread for half a
 * second. A Cancel click, the Enter key on the dialog or button, and closing the window all reach
 * the one cancel listener passed to the constructor. addNotify and setVisible fix the final size
 * and position once the native window exists.
 */
package belrivia.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * A direct subclass of the AWT Dialog, so showing, hiding, title and modality behave as in Dialog,
 * with winSettings.parent as the owner.
 */
public class SixStepsDialog extends java.awt.Dialog {

  /**
   * Kept for the owner passed to super and for logoURL, which decides whether the logo is shown.
   */
  private WindowSettings winSettings;
  /**
   * These two fonts are shared by every call to setStep: the current step's label gets boldFont
   * and the other five get plainFont.
   */
  private Font boldFont = new Font("Dialog", Font.BOLD, 12);
  private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
  /**
   * Package-private so that the static SymKey adapter can reach it through its owner reference.
   */
  ActionListener userCancelListener;

  /**
   * Replaces the text of one label (steps 1 to 6) without changing which step is highlighted.
   */
  public void setStepString(int step, String msg) {
    try {
      // A step outside 1 to 6 matches no case, so no label changes, but the half-second pause
      // below still happens.
      switch (step) {
        case 1: step1Label.setText(msg);
                break;
        case 2: step2Label.setText(msg);
                break;
        case 3: step3Label.setText(msg);
                break;
        case 4: step4Label.setText(msg);
                break;
        case 5: step5Label.setText(msg);
                break;
        case 6: step6Label.setText(msg);
                break;
      }
    } catch (PropertyVetoException pe) {
    }
    try {
      // The pause gives the user time to read each update, and it blocks whichever thread called
      // this method; an interrupt simply ends the pause early.
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Each case sets the font of all six labels and the visibility of all six arrows, so the result
   * doesn't depend on the previous step. For example, setStep(4) after setStep(2) leaves only
   * label 4 bold and only arrow 4 visible.
   */
  public void setStep(int step) {
    switch (step) {
      case 1:
        step1Label.setFont(boldFont);
        step2Label.setFont(plainFont);
        step3Label.setFont(plainFont);
        step4Label.setFont(plainFont);
        step5Label.setFont(plainFont);
        step6Label.setFont(plainFont);
        step1Pointer.setVisible(true);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(false);
        step5Pointer.setVisible(false);
        step6Pointer.setVisible(false);
        break;
      case 2:
        step1Label.setFont(plainFont);
        step2Label.setFont(boldFont);
        step3Label.setFont(plainFont);
        step4Label.setFont(plainFont);
        step5Label.setFont(plainFont);
        step6Label.setFont(plainFont);
        step1Pointer.setVisible(false);
        step2Pointer.setVisible(true);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(false);
        step5Pointer.setVisible(false);
        step6Pointer.setVisible(false);
        break;
      case 3:
        step1Label.setFont(plainFont);
        step2Label.setFont(plainFont);
        step3Label.setFont(boldFont);
        step4Label.setFont(plainFont);
        step5Label.setFont(plainFont);
        step6Label.setFont(plainFont);
        step1Pointer.setVisible(false);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(true);
        step4Pointer.setVisible(false);
        step5Pointer.setVisible(false);
        step6Pointer.setVisible(false);
        break;
      case 4:
        step1Label.setFont(plainFont);
        step2Label.setFont(plainFont);
        step3Label.setFont(plainFont);
        step4Label.setFont(boldFont);
        step5Label.setFont(plainFont);
        step6Label.setFont(plainFont);
        step1Pointer.setVisible(false);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(true);
        step5Pointer.setVisible(false);
        step6Pointer.setVisible(false);
        break;
      case 5:
        step1Label.setFont(plainFont);
        step2Label.setFont(plainFont);
        step3Label.setFont(plainFont);
        step4Label.setFont(plainFont);
        step5Label.setFont(boldFont);
        step6Label.setFont(plainFont);
        step1Pointer.setVisible(false);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(false);
        step5Pointer.setVisible(true);
        step6Pointer.setVisible(false);
        break;
      case 6:
        step1Label.setFont(plainFont);
        step2Label.setFont(plainFont);
        step3Label.setFont(plainFont);
        step4Label.setFont(plainFont);
        step5Label.setFont(plainFont);
        step6Label.setFont(boldFont);
        step1Pointer.setVisible(false);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(false);
        step5Pointer.setVisible(false);
        step6Pointer.setVisible(true);
        break;
      // Any other value leaves fonts and arrows as they were, though the 500 ms pause below still
      // runs.
      default:
    }
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Progress dialog showing six labelled steps, an arrow pointer beside the current step, and a
   * Cancel button. The stepTexts array must hold at least six entries, or the label setup throws
   * ArrayIndexOutOfBoundsException. The winSettings argument must not be null, since its parent is
   * dereferenced before any field is set.
   */
  public SixStepsDialog(WindowSettings winSettings, boolean modal, String title, String[] stepTexts, ActionListener userCancelListener) {
    // The call to super must come first, so winSettings has to be read before the field is set;
    // this owner is also the parent that setVisible centers the dialog over.
    super(winSettings.parent, modal);
    this.winSettings = winSettings;
    this.userCancelListener = userCancelListener;

    //{{INIT_CONTROLS
    setLayout(null);
    setVisible(false);
    setSize(315,266);
    // The timer is created here but started only as the last constructor step, after its listener
    // is registered.
    initTimer =  new symantec.itools.util.Timer(1000,false);
    logoPanel =  new symantec.itools.awt.ImagePanel();
    try {
      // Load failures here are ignored, because this image is replaced or the panel hidden further
      // down depending on winSettings.logoURL.
      logoPanel.setImageURL(symantec.itools.net.RelativeURL.getURL("images/logo.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      logoPanel.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    logoPanel.setLayout(null);
    logoPanel.setBounds(57,0,250,34);
    logoPanel.setBackground(new Color(12632256));
    add(logoPanel);
    mainPanel =  new symantec.itools.awt.BorderPanel();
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
    // mainPanel covers the whole 315 by 266 dialog area, and innerPanel below is nested inside it
    // at (5,20), so the step controls are positioned relative to innerPanel.
    mainPanel.setBounds(0,0,315,266);
    mainPanel.setBackground(new Color(12632256));
    add(mainPanel);
    innerPanel =  new symantec.itools.awt.BorderPanel();
    try {
      innerPanel.setBevelStyle(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadBottom(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadSides(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingRight(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingBottom(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingTop(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setIPadTop(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setPaddingLeft(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      innerPanel.setAlignStyle(0);
    } catch (java.beans.PropertyVetoException e) {
    }
    innerPanel.setLayout(null);
    innerPanel.setBounds(5,20,303,196);
    innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
    mainPanel.add(innerPanel);
    // The six arrows sit in a column at x 0 or 2, with tops at y 8, 40, 74, 107, 140 and 168, each
    // next to its label; they are created out of step order, but only their bounds decide
    // placement.
    step3Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step3Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step3Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step3Pointer.setLayout(null);
    step3Pointer.setBounds(0,74,48,17);
    innerPanel.add(step3Pointer);
    step2Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step2Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step2Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step2Pointer.setLayout(null);
    step2Pointer.setBounds(0,40,48,17);
    innerPanel.add(step2Pointer);
    step1Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step1Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step1Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step1Pointer.setLayout(null);
    step1Pointer.setBounds(0,8,49,17);
    innerPanel.add(step1Pointer);
    step6Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step6Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step6Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step6Pointer.setLayout(null);
    step6Pointer.setBounds(2,168,48,17);
    innerPanel.add(step6Pointer);
    step5Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step5Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step5Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step5Pointer.setLayout(null);
    step5Pointer.setBounds(2,140,48,17);
    innerPanel.add(step5Pointer);
    step4Pointer =  new symantec.itools.awt.ImagePanel();
    try {
      step4Pointer.setImageURL(symantec.itools.net.RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
    } catch (java.net.MalformedURLException e) {
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      step4Pointer.setStyle(1);
    } catch (java.beans.PropertyVetoException e) {
    }
    step4Pointer.setLayout(null);
    step4Pointer.setBounds(2,107,48,17);
    innerPanel.add(step4Pointer);
    // Labels start at x 52, to the right of the arrows, with tops 33 px apart from y 7. Each is 30
    // px tall and 245 px wide, so long step texts wrap within that box. The "Step n" texts are
    // placeholders overwritten from stepTexts later.
    step1Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step1Label.setText("Step 1");
    } catch (java.beans.PropertyVetoException e) {
    }
    step1Label.setBounds(52,7,245,30);
    innerPanel.add(step1Label);
    step2Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step2Label.setText("Step 2");
    } catch (java.beans.PropertyVetoException e) {
    }
    step2Label.setBounds(52,40,245,30);
    innerPanel.add(step2Label);
    step3Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step3Label.setText("Step 3");
    } catch (java.beans.PropertyVetoException e) {
    }
    step3Label.setBounds(52,73,245,30);
    innerPanel.add(step3Label);
    step4Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step4Label.setText("Step 4");
    } catch (java.beans.PropertyVetoException e) {
    }
    step4Label.setBounds(52,106,245,30);
    innerPanel.add(step4Label);
    step5Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step5Label.setText("Step 5");
    } catch (java.beans.PropertyVetoException e) {
    }
    step5Label.setBounds(52,139,245,30);
    innerPanel.add(step5Label);
    step6Label =  new symantec.itools.awt.WrappingLabel();
    try {
      step6Label.setText("Step 6");
    } catch (java.beans.PropertyVetoException e) {
    }
    step6Label.setBounds(52,172,245,30);
    innerPanel.add(step6Label);
    // The "CANCEL" action command travels in the ActionEvent that a click delivers to
    // userCancelListener.
    cancelButton =  new java.awt.Button();
    cancelButton.setActionCommand("CANCEL");
    cancelButton.setLabel("Cancel");
    cancelButton.setBounds(111,222,80,22);
    mainPanel.add(cancelButton);
    // This title lasts only until setTitle(title) near the end of the constructor.
    setTitle("ThreeStepsDialog2");
    //}}

    //{{REGISTER_LISTENERS
    addWindowListener(new SymWindow(this));
    // SymAction is an inner class because it compares event sources with this dialog's initTimer
    // field.
    SymAction lSymAction = new SymAction();
    initTimer.addActionListener(lSymAction);
    // One SymKey instance serves both the button and the dialog, so Enter triggers cancel
    // whichever of them has focus.
    SymKey aSymKey = new SymKey(this);
    cancelButton.addKeyListener(aSymKey);
    addKeyListener(aSymKey);
    //}}

    try {
      // A non-null logoURL replaces the image loaded above, while a null one hides the logo panel
      // completely.
      if (this.winSettings.logoURL != null) {
        logoPanel.setImageURL(this.winSettings.logoURL);
      } else {
        logoPanel.setVisible(false);
      }
    } catch (java.beans.PropertyVetoException e) {
    }
    try {
      // These calls replace the images set in the generated block with resources looked up through
      // the parent's class, from the class path root (leading slash) whatever its package. If
      // getResource finds nothing it returns null, and that null is handed straight to setImageURL.
      step1Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
      step2Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
      step3Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
      step4Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
      step5Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
      step6Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
    } catch (java.beans.PropertyVetoException e) {}
    // These system menu colors override the fixed backgrounds set in the generated block for the
    // dialog, mainPanel and logoPanel.
    this.setBackground(SystemColor.menu);
    mainPanel.setBackground(SystemColor.menu);
    logoPanel.setBackground(SystemColor.menu);

    // The caller's title replaces the one set in the generated block.
    setTitle(title);
    // A click passes a real ActionEvent to the listener, whereas window closing and the Enter key
    // pass null, so the listener must accept a null event.
    cancelButton.addActionListener(this.userCancelListener);
    try {
      // Entries are read in order, index 0 to label 1 through index 5 to label 6, and any entries
      // past index 5 are ignored.
      step1Label.setText(stepTexts[0]);
      step2Label.setText(stepTexts[1]);
      step3Label.setText(stepTexts[2]);
      step4Label.setText(stepTexts[3]);
      step5Label.setText(stepTexts[4]);
      step6Label.setText(stepTexts[5]);
    } catch (java.beans.PropertyVetoException e) {
    }
    // This sets up the same state setStep(1) produces, except that labels 2 to 6 are not
    // explicitly set to plainFont here, and it is done without the 500 ms pause.
    step1Label.setFont(boldFont);
    step2Pointer.setVisible(false);
    step3Pointer.setVisible(false);
    step4Pointer.setVisible(false);
    step5Pointer.setVisible(false);
    step6Pointer.setVisible(false);
    // Started last, so the first tick finds every control built and every listener in place.
    initTimer.start();
  }

  //{{DECLARE_CONTROLS
  symantec.itools.util.Timer initTimer;
  /**
   * Shown, hidden or re-imaged in the constructor depending on winSettings.logoURL.
   */
  symantec.itools.awt.ImagePanel logoPanel;
  symantec.itools.awt.BorderPanel mainPanel;
  symantec.itools.awt.BorderPanel innerPanel;
  symantec.itools.awt.ImagePanel step3Pointer;
  symantec.itools.awt.ImagePanel step2Pointer;
  symantec.itools.awt.ImagePanel step1Pointer;
  symantec.itools.awt.ImagePanel step6Pointer;
  symantec.itools.awt.ImagePanel step5Pointer;
  symantec.itools.awt.ImagePanel step4Pointer;
  symantec.itools.awt.WrappingLabel step1Label;
  symantec.itools.awt.WrappingLabel step2Label;
  symantec.itools.awt.WrappingLabel step3Label;
  symantec.itools.awt.WrappingLabel step4Label;
  symantec.itools.awt.WrappingLabel step5Label;
  symantec.itools.awt.WrappingLabel step6Label;
  java.awt.Button cancelButton;
  //}}

  public void setVisible(boolean b) {
    if(b) {
      java.awt.Rectangle parentBounds = getParent().getBounds();
      java.awt.Rectangle dialogBounds = getBounds();

      setLocation(parentBounds.x + (parentBounds.width - dialogBounds.width)/2,
                  parentBounds.y + (parentBounds.height - dialogBounds.height)/2);
    }
    super.setVisible(b);
  }

  /**
   * Insets are only known after the native peer exists, so the size is recorded before
   * super.addNotify and then enlarged by the insets afterwards. For example, insets of left 4,
   * right 4, top 23 and bottom 4 turn 315x266 into 323x293 and move mainPanel from (0,0) to
   * (4,23).
   */
  public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    java.awt.Dimension size = getSize();

    super.addNotify();

    // The flag makes the adjustment happen at most once, so a later addNotify, such as after
    // removeNotify, doesn't grow the window or shift the controls again.
    if (fComponentsAdjusted)
      return;

    // Adjust components according to the insets
    setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
    // Only direct children of the dialog (logoPanel and mainPanel) are shifted, and nested
    // controls move with the panel that holds them.
    java.awt.Component components[] = getComponents();
    for (int i = 0; i < components.length; i++) {
      java.awt.Point p = components[i].getLocation();
      p.translate(insets().left, insets().top);
      components[i].setLocation(p);
    }
    // Set only after the first full adjustment, and it stays true for the life of this dialog.
    fComponentsAdjusted = true;
  }

  // Used for addNotify check.
  boolean fComponentsAdjusted = false;
  ////////////////////////////////////////////////////////////
  //                                                        //
  // Startup methods                                        //
  //                                                        //
  ////////////////////////////////////////////////////////////

  protected void startStep1() {
  }

  ////////////////////////////////////////////////////////////
  //                                                        //
  // Events                                                 //
  //                                                        //
  ////////////////////////////////////////////////////////////

  static class SymWindow extends java.awt.event.WindowAdapter {
    /**
     * Only a closing event whose source is the owning dialog is forwarded; the window itself is
     * neither hidden nor disposed here.
     */
    public void windowClosing(java.awt.event.WindowEvent event) {
      Object object = event.getSource();
      if (object == owner) {
        owner.Dialog1_WindowClosing(event);
      }
    }

    /**
     * Static adapter, so it keeps an explicit reference to the dialog it serves.
     */
    SymWindow(SixStepsDialog adaptee) {
    owner = adaptee;
    }

    private SixStepsDialog owner;
  }

  /**
   * Closing the window counts as cancelling, and hiding or disposing the dialog is left to the
   * listener.
   */
  void Dialog1_WindowClosing(java.awt.event.WindowEvent event) {
    // A null event is passed because no ActionEvent exists for a window close.
    this.userCancelListener.actionPerformed(null);

  }

  /**
   * Registered only on initTimer, but it still checks the source so other sources are ignored.
   */
  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if (object == initTimer) {
        initTimer_TimerEvent(event);
      }
    }
  }

  /**
   * startStep1 is protected and empty here, so the timer tick does nothing unless a subclass
   * overrides it.
   */
  void initTimer_TimerEvent(java.awt.event.ActionEvent event) {
    startStep1();
  }

  /**
   * Listens for key presses on both the dialog and the Cancel button.
   */
  static class SymKey extends java.awt.event.KeyAdapter {
    public void keyPressed(java.awt.event.KeyEvent event) {
      // Enter cancels the dialog
      if (event.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
        // The Enter key reaches the same listener as a Cancel click, but with a null event instead
        // of an ActionEvent.
        owner.userCancelListener.actionPerformed(null);
      }
    }

    /**
     * Static like SymWindow, so the dialog reference is passed in when the adapter is created.
     */
    SymKey(SixStepsDialog adaptee) {
      owner = adaptee;
    }

    private SixStepsDialog owner;
  }

}
