/*
 * Shows a progress dialog of four step labels, each with an arrow image beside it, where the
 * current step is drawn bold and only its arrow is visible. The constructor places every control
 * at a fixed pixel position, fills the labels from stepTexts, marks step 1 current and starts
 * initTimer, whose events reach startStep1 through SymAction and initTimer_TimerEvent. Callers
 * then move the highlight with setStep and change step texts with setStepString, and each of these
 * pauses the calling thread for half a second afterwards. The Cancel button's action, Enter
 * pressed on the button or the dialog, and the window's close box all reach the same
 * userCancelListener.
 */
package belrivia.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.WrappingLabel;
import symantec.itools.net.RelativeURL;
import symantec.itools.util.Timer;

public class FourStepsDialog extends Dialog
{
    /**
     * Holds the owner window and the optional logo URL read by the constructor; it must be
     * non-null because its parent is read before anything else is set up.
     */
    private WindowSettings winSettings;
    /**
     * boldFont marks the current step and plainFont marks every other step; setStep swaps these
     * two fonts on the labels.
     */
    private Font boldFont = new Font("Dialog", Font.BOLD, 12);
    private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Receives every cancel request. The Cancel button passes its real ActionEvent, but window
     * closing and the Enter key call actionPerformed with null, so the listener must not depend on
     * its event argument.
     */
    ActionListener userCancelListener;

    /**
     * Called on each initTimer event. It is empty here, so the dialog does no step work of its own
     * unless a subclass overrides this method.
     */
    protected void startStep1() {};

    /**
     * Replaces the text of step number which, from 1 to 4; any other number changes nothing. A
     * vetoed text change is ignored and the old text stays.
     */
    public void setStepString(int which, String text)
    {
        try {
            switch(which) {
			case 1:
					step1Label.setText(text);
					break;
			case 2:
					step2Label.setText(text);
					break;
			case 3:
					step3Label.setText(text);
					break;
			case 4:
					step4Label.setText(text);
					break;
			}
        }
        catch (PropertyVetoException pve)
        {
        }
        // The half-second sleep runs on the caller's thread, so calling this from the AWT event
        // thread blocks repainting and input for that time. An interrupt ends the sleep early and
        // is discarded.
        try { Thread.sleep(500); }
        catch (InterruptedException ie) {}
    }

    /**
     * Makes step the current one by bolding its label and showing only its arrow; for example
     * setStep(3) leaves step 3 bold with its arrow visible, and the other three plain with their
     * arrows hidden.
     */
    public void setStep(int step)
    {
        switch (step) {
        case 1:
            step1Label.setFont(boldFont);
            step2Label.setFont(plainFont);
            step3Label.setFont(plainFont);
            step4Label.setFont(plainFont);
            step1Pointer.setVisible(true);
            step2Pointer.setVisible(false);
            step3Pointer.setVisible(false);
            step4Pointer.setVisible(false);
            break;
        case 2:
            step1Label.setFont(plainFont);
            step2Label.setFont(boldFont);
            step3Label.setFont(plainFont);
            step4Label.setFont(plainFont);
            step1Pointer.setVisible(false);
            step2Pointer.setVisible(true);
            step3Pointer.setVisible(false);
            step4Pointer.setVisible(false);
            break;
        case 3:
            step1Label.setFont(plainFont);
            step2Label.setFont(plainFont);
            step3Label.setFont(boldFont);
            step4Label.setFont(plainFont);
            step1Pointer.setVisible(false);
            step2Pointer.setVisible(false);
            step3Pointer.setVisible(true);
            step4Pointer.setVisible(false);
            break;
        case 4:
            step1Label.setFont(plainFont);
            step2Label.setFont(plainFont);
            step3Label.setFont(plainFont);
            step4Label.setFont(boldFont);
            step1Pointer.setVisible(false);
            step2Pointer.setVisible(false);
            step3Pointer.setVisible(false);
            step4Pointer.setVisible(true);
            break;
        // Out-of-range values leave the fonts and arrows as they were, but the pause below still
        // happens.
        default:
            break;
        }
        try { Thread.sleep(500); }
        catch (InterruptedException ie) {}
    }

    /**
     * stepTexts needs at least four entries, which become the four step labels. A shorter array
     * throws ArrayIndexOutOfBoundsException from this constructor, since only
     * PropertyVetoException is caught around those calls.
     */
    public FourStepsDialog(WindowSettings winSettings, 
                             boolean modal, 
							 String windowTitle, 
							 String stepTexts[],
						     ActionListener userCancelListener)
    {
        super(winSettings.parent, modal);
        this.winSettings = winSettings;
        this.userCancelListener = userCancelListener;


        //{{INIT_CONTROLS
        setLayout(null);
        setVisible(false);
        // With a null layout every control below is placed by setBounds; this 316x206 size is the
        // content area, and addNotify later grows it by the window insets.
        setSize(316,206);
        //}}

        initTimer = new Timer(1000, false);

        // The logo first gets a relative image path, and a malformed URL or a vetoed change is
        // ignored. Later the logo is replaced from winSettings.logoURL, or hidden.
        logoPanel = new ImagePanel();
        try {
            logoPanel.setImageURL(RelativeURL.getURL("images/logo.gif"));
        }
        catch (MalformedURLException error) { }
        catch (PropertyVetoException pve) { }
        try {
            logoPanel.setStyle(1);
        }
        catch (PropertyVetoException pve) { }
        logoPanel.setLayout(null);
        logoPanel.setBounds(59,0,250,34);
        logoPanel.setBackground(new Color(192,192,192));
        add(logoPanel);

        // mainPanel covers the whole 316x206 area and holds the inner step panel and the Cancel
        // button. Each padding setter has its own try, so one veto does not skip the setters after
        // it.
        mainPanel = new BorderPanel();
        try {
            mainPanel.setBevelStyle(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setIPadBottom(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setIPadSides(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setPaddingRight(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setPaddingBottom(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setPaddingTop(15);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setIPadTop(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            mainPanel.setPaddingLeft(0);
        }
        catch (PropertyVetoException pve) { }
        mainPanel.setLayout(null);
        mainPanel.setBounds(0,0,316,206);
        mainPanel.setBackground(new Color(192,192,192));
        add(mainPanel);

        // The step area inside mainPanel; the arrows and labels below use coordinates relative to
        // this panel, not to the dialog.
        innerPanel = new BorderPanel();
        try {
            innerPanel.setBevelStyle(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setIPadBottom(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setIPadSides(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setPaddingRight(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setPaddingBottom(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setPaddingTop(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setIPadTop(1);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setPaddingLeft(0);
        }
        catch (PropertyVetoException pve) { }
        try {
            innerPanel.setAlignStyle(0);
        }
        catch (PropertyVetoException pve) { }
        innerPanel.setLayout(null);
        innerPanel.setBounds(6,22,303,134);
        innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
        mainPanel.add(innerPanel);

        // The arrows sit at x 0 (step 4 at x 2) with y offsets 10, 42, 76 and 109, which line up
        // with the label tops at 9, 42, 75 and 108.
        step3Pointer = new ImagePanel();
        try {
            step3Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
        }
        catch (MalformedURLException error) { }
        catch (PropertyVetoException pve) { }
        try {
            step3Pointer.setStyle(1);
        }
        catch (PropertyVetoException pve) { }
        step3Pointer.setLayout(null);
        step3Pointer.setBounds(0,76,48,17);
        innerPanel.add(step3Pointer);

        step2Pointer = new ImagePanel();
        try {
            step2Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
        }
        catch (MalformedURLException error) { }
        catch (PropertyVetoException pve) { }
        try {
            step2Pointer.setStyle(1);
        }
        catch (PropertyVetoException pve) { }
        step2Pointer.setLayout(null);
        step2Pointer.setBounds(0,42,48,17);
        innerPanel.add(step2Pointer);

        step1Pointer = new ImagePanel();
        try {
            step1Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
        }
        catch (MalformedURLException error) { }
        catch (PropertyVetoException pve) { }
        try {
            step1Pointer.setStyle(1);
        }
        catch (PropertyVetoException pve) { }
        step1Pointer.setLayout(null);
        step1Pointer.setBounds(0,10,49,17);
        innerPanel.add(step1Pointer);

        step4Pointer = new ImagePanel();
        try {
            step4Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
        }
        catch (MalformedURLException error) { }
        catch (PropertyVetoException pve) { }
        try {
            step4Pointer.setStyle(1);
        }
        catch (PropertyVetoException pve) { }
        step4Pointer.setLayout(null);
        step4Pointer.setBounds(2,109,48,17);
        innerPanel.add(step4Pointer);

        // Placeholder texts, overwritten from stepTexts near the end of the constructor.
        step1Label = new WrappingLabel();
        try {
            step1Label.setText("Step 1");
        }
        catch (PropertyVetoException pve) { }
        step1Label.setBounds(52,9,245,30);
        innerPanel.add(step1Label);

        step2Label = new WrappingLabel();
        try {
            step2Label.setText("Step 2");
        }
        catch (PropertyVetoException pve) { }
        step2Label.setBounds(52,42,245,30);
        innerPanel.add(step2Label);

        step3Label = new WrappingLabel();
        try {
            step3Label.setText("Step 3");
        }
        catch (PropertyVetoException pve) { }
        step3Label.setBounds(52,75,245,30);
        innerPanel.add(step3Label);

        step4Label = new WrappingLabel();
        try {
            step4Label.setText("Step 4");
        }
        catch (PropertyVetoException pve) { }
        step4Label.setBounds(52,108,245,30);
        innerPanel.add(step4Label);

        cancelButton = new Button();
        cancelButton.setActionCommand("CANCEL");
        cancelButton.setLabel("Cancel");
        cancelButton.setBounds(111,162,80,22);
        mainPanel.add(cancelButton);

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        // Window closing goes through SymWindow to Dialog1_WindowClosing.
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        // Timer events go through SymAction, which checks that the source is initTimer before
        // calling initTimer_TimerEvent.
        initTimer.addActionListener(lSymAction);
        SymKey aSymKey = new SymKey(this);
        // The same SymKey is registered on both the button and the dialog, so Enter cancels
        // whichever of the two has focus.
        cancelButton.addKeyListener(aSymKey);
        this.addKeyListener(aSymKey);
        //}}
        
        try
        {
            // Without a logoURL the logo panel is hidden, instead of keeping the relative image
            // set earlier.
            if (this.winSettings.logoURL!=null) {
                logoPanel.setImageURL(this.winSettings.logoURL);
            }
            else {
                logoPanel.setVisible(false);
            }
        }
        catch (PropertyVetoException pve)
        {
        }
        try {
            // Reloads the arrow images through the parent's class loader, overriding the relative
            // URLs set earlier; the leading slash looks from the class path root, whatever the
            // parent's package.
            step1Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
            step2Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
            step3Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
            step4Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
        }
        catch (PropertyVetoException pve) {
        }

        // The system menu colour replaces the fixed grey set earlier on the dialog, mainPanel and
        // logoPanel; innerPanel is not given a colour here.
        this.setBackground(SystemColor.menu);
        mainPanel.setBackground(SystemColor.menu);
        logoPanel.setBackground(SystemColor.menu);
        this.setTitle(windowTitle);
         // The user listener is attached here, after layout; the SymKey and window paths call it
         // directly rather than through the button.
         cancelButton.addActionListener(this.userCancelListener);
         try {
                step1Label.setText(stepTexts[0]);
                step2Label.setText(stepTexts[1]);
                step3Label.setText(stepTexts[2]);
                step4Label.setText(stepTexts[3]);
           }
           catch (PropertyVetoException pve) {
           }
        // Gives the same visual state as setStep(1), but sets it directly so the constructor does
        // not pause for half a second.
        step1Label.setFont(boldFont);
        step2Pointer.setVisible(false);
        step3Pointer.setVisible(false);
        step4Pointer.setVisible(false);
        // Started last, after every control and listener exists, so the timer event that leads to
        // startStep1 finds the dialog fully built.
        initTimer.start();
    }
    
    /**
     * Before showing, centres the dialog over its parent. With the parent at (100,100) sized
     * 600x400 and the dialog at 316x206, the location becomes (100+142, 100+97) = (242,197).
     * Hiding the dialog skips the move.
     */
    public void setVisible(boolean b)
    {
        if(b){
            Rectangle parentBounds = getParent().getBounds();
            Rectangle dialogBounds = getBounds();
            setLocation(parentBounds.x + (parentBounds.width-dialogBounds.width)/2, parentBounds.y + (parentBounds.height - dialogBounds.height)/2);
        }
        super.setVisible(b);
    }

    public void addNotify()
    {
        // The size is read before the peer exists, so it is the 316x206 content size from the
        // constructor, not yet including insets.
        Dimension size = getSize();
        super.addNotify();
        // The adjustment runs only once per dialog. Without this flag, a second addNotify after
        // the peer was removed would grow the size and shift the children by the insets again.
        if (fComponentsAdjusted)
            return;
            
        // Adjust components according to the insets
        setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
        
        // With insets of left 4, top 23, right 4 and bottom 4, the window becomes 324x233 and each
        // direct child moves 4 right and 23 down. Only logoPanel and mainPanel are direct
        // children, so the nested controls move with their panels.
        Component components[] = getComponents();
        
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        
        fComponentsAdjusted = true;
    }

    boolean fComponentsAdjusted = false;

    //{{DECLARE_CONTROLS
    symantec.itools.util.Timer initTimer;
    symantec.itools.awt.ImagePanel logoPanel;
    symantec.itools.awt.BorderPanel mainPanel;
    symantec.itools.awt.BorderPanel innerPanel;
    symantec.itools.awt.ImagePanel step3Pointer;
    symantec.itools.awt.ImagePanel step2Pointer;
    symantec.itools.awt.ImagePanel step1Pointer;
    symantec.itools.awt.ImagePanel step4Pointer;
    symantec.itools.awt.WrappingLabel step1Label;
    symantec.itools.awt.WrappingLabel step2Label;
    symantec.itools.awt.WrappingLabel step3Label;
    symantec.itools.awt.WrappingLabel step4Label;
    java.awt.Button cancelButton;
    //}}

    static class SymWindow extends java.awt.event.WindowAdapter
    {
        public void windowClosing(java.awt.event.WindowEvent event)
        {
            Object object = event.getSource();
            // Reacts only when its own dialog is closing, then routes to Dialog1_WindowClosing.
            if (object == owner) {
                owner.Dialog1_WindowClosing(event);
            }
        }

        FourStepsDialog owner;
        SymWindow(FourStepsDialog adaptee) {
            owner = adaptee;
        }
    }

    void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
    {
        // Treats closing the window as a cancel. The dialog does not hide or dispose itself here,
        // so the listener decides what happens next.
        userCancelListener.actionPerformed(null);
    }

    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == initTimer) {
                initTimer_TimerEvent(event);
            }
        }
    }

    void initTimer_TimerEvent(java.awt.event.ActionEvent event)
    {
        startStep1();
    }

   static class SymKey extends java.awt.event.KeyAdapter
   {
      public void keyPressed(java.awt.event.KeyEvent kevent)
      {
         // Only Enter triggers a cancel and other keys are ignored; the listener gets a null
         // event.
         if(kevent.getKeyCode() == KeyEvent.VK_ENTER)
         {
            owner.userCancelListener.actionPerformed(null);   
         }
      }
      FourStepsDialog owner;
    
      SymKey(FourStepsDialog adapter)
      {
         owner = adapter;
      }
   }
}
