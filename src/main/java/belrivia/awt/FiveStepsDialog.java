/*
 * Shows a fixed-size progress dialog with five step captions, each with an arrow image beside it,
 * and marks one step as current by showing its arrow and bolding its caption. The constructor
 * builds every component at absolute coordinates, fills the captions from the supplied strings,
 * shows step one as current and starts a timer. When the timer fires, the overridable startStep1
 * hook runs, and a subclass drives progress from there through setStep and setStepString. Closing
 * the window, pressing Enter or clicking Cancel all reach the same caller-supplied cancel
 * listener, and addNotify enlarges the dialog and shifts its top-level components by the window
 * insets once.
 */
package belrivia.awt;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.WrappingLabel;
import symantec.itools.net.RelativeURL;
import symantec.itools.util.Timer;

public class FiveStepsDialog extends Dialog {

	//----------------------------------------------------------------------------------
	// Methods for starting step one. INTENDED FOR OVERRIDE!
	//----------------------------------------------------------------------------------
	protected void startStep1() { };

	//------------------------------------------------------------------------------
	// Method for changing statelabels in the dialog
	//------------------------------------------------------------------------------
	public void setStepString(int step, String newText) {
		// Step numbers outside 1 to 5 match no case and change nothing, but the half-second pause
		// below still happens; a vetoed text change is ignored.
		try {
			switch(step) {
			case 1: step1Label.setText(newText);
				break;
			case 2: step2Label.setText(newText);
				break;
			case 3: step3Label.setText(newText);
				break;
			case 4: step4Label.setText(newText);
				break;
			case 5: step5Label.setText(newText);
				break;
			}
		} catch (PropertyVetoException e) {			
		}
		// Every call blocks the calling thread for 500 ms, so a run of caption and step changes
		// stays on screen long enough to read; an interrupt only cuts the pause short and is
		// swallowed.
		try {  Thread.sleep(500); }	catch (InterruptedException ex) {};
	}
	
	//------------------------------------------------------------------------------
	// Method for changing active state in the dialog
	//------------------------------------------------------------------------------
	public void setStep(int step) {
		// Each case sets all five labels and pointers, not just the new one, so the result does
		// not depend on which step was current before; e.g. setStep(3) bolds step3Label, gives the
		// other four plainFont and shows only step3Pointer. Any other value leaves the display as
		// it was.
		switch(step) {
		case 1:
			step1Label.setFont(boldFont);
			step2Label.setFont(plainFont);
			step3Label.setFont(plainFont);
			step4Label.setFont(plainFont);
			step5Label.setFont(plainFont);
			step1Pointer.setVisible(true);
			step2Pointer.setVisible(false);
			step3Pointer.setVisible(false);
			step4Pointer.setVisible(false);
			step5Pointer.setVisible(false);
			break;			
		case 2: step1Label.setFont(plainFont);
				step2Label.setFont(boldFont);
				step3Label.setFont(plainFont);
				step4Label.setFont(plainFont);
				step5Label.setFont(plainFont);
				step1Pointer.setVisible(false);
				step2Pointer.setVisible(true);
				step3Pointer.setVisible(false);
				step4Pointer.setVisible(false);
				step5Pointer.setVisible(false);
				break;			
		case 3:	step1Label.setFont(plainFont);
				step2Label.setFont(plainFont);
				step3Label.setFont(boldFont);
				step4Label.setFont(plainFont);
				step5Label.setFont(plainFont);
				step1Pointer.setVisible(false);
				step2Pointer.setVisible(false);
				step3Pointer.setVisible(true);
				step4Pointer.setVisible(false);
				step5Pointer.setVisible(false);
				break;			
		case 4:	step1Label.setFont(plainFont);
				step2Label.setFont(plainFont);
				step3Label.setFont(plainFont);
				step4Label.setFont(boldFont);
				step5Label.setFont(plainFont);
				step1Pointer.setVisible(false);
				step2Pointer.setVisible(false);
				step3Pointer.setVisible(false);
				step4Pointer.setVisible(true);
				step5Pointer.setVisible(false);
				break;			
		case 5:	step1Label.setFont(plainFont);
				step2Label.setFont(plainFont);
				step3Label.setFont(plainFont);
				step4Label.setFont(plainFont);
				step5Label.setFont(boldFont);
				step1Pointer.setVisible(false);
				step2Pointer.setVisible(false);
				step3Pointer.setVisible(false);
				step4Pointer.setVisible(false);
				step5Pointer.setVisible(true);
				break;			
		} 
	    // Same 500 ms pause as in setStepString, so callers advancing several steps in a row are
	    // spaced at least half a second apart.
	    try {  Thread.sleep(500); }	catch (InterruptedException ex) {};
	}
	
	
	  //------------------------------------------------------------------------------
	private Font boldFont = new Font("Dialog", Font.BOLD, 12);
	/**
	 * Both fonts are shared by all five labels; setStep swaps between them rather than creating
	 * new Font objects on each call.
	 */
	private Font plainFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Receives a null event when the window is closed or Enter is pressed, and a real ActionEvent
	 * from the Cancel button, so an implementation must not rely on the event argument.
	 */
	ActionListener userCancelListener; 

	/**
	 * Builds the dialog on settings.parent. stateStrings needs at least five entries, read in
	 * order into the five labels; a shorter array makes the constructor throw
	 * ArrayIndexOutOfBoundsException. The dialog stays hidden until setVisible(true) is called,
	 * while the timer is already running.
	 */
	public FiveStepsDialog(WindowSettings settings,
		boolean modal,
		String title, 
		String[] stateStrings, 
		ActionListener userCancel) {
										
		super(settings.parent, modal);
		winSettings = settings;										
		userCancelListener = userCancel;

		setLayout(null);
		setVisible(false);
		setSize(315,236);
		// The timer is started only at the end of the constructor, after every listener is
		// attached.
		initTimer = new Timer(1000, false);
		logoPanel = new symantec.itools.awt.ImagePanel();
		try {
			// Placeholder image, replaced later from winSettings.logoURL or hidden when that is
			// null; a failure here just leaves the panel without an image.
			logoPanel.setImageURL(RelativeURL.getURL("images/logo.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			logoPanel.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		logoPanel.setLayout(null);
		logoPanel.setBounds(59,0,250,34);
		logoPanel.setBackground(new java.awt.Color(12632256));
		add(logoPanel);
		mainPanel = new symantec.itools.awt.BorderPanel();
		try {
			mainPanel.setBevelStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setIPadBottom(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setIPadSides(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setPaddingRight(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setPaddingBottom(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setPaddingTop(15);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setIPadTop(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			mainPanel.setPaddingLeft(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		mainPanel.setLayout(null);
		// mainPanel covers the whole 315 by 236 client area; logoPanel is added to the dialog
		// itself and overlaps its top edge.
		mainPanel.setBounds(0,0,315,236);
		// This background is overwritten with SystemColor.menu near the end of the constructor.
		mainPanel.setBackground(new java.awt.Color(12632256));
		add(mainPanel);
		innerPanel = new symantec.itools.awt.BorderPanel();
		try {
			innerPanel.setBevelStyle(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setIPadBottom(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setIPadSides(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setPaddingRight(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setPaddingBottom(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setPaddingTop(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setIPadTop(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setPaddingLeft(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			innerPanel.setAlignStyle(0);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		innerPanel.setLayout(null);
		// Holds the arrows and labels; their coordinates below are relative to this panel, not to
		// the dialog.
		innerPanel.setBounds(5,20,303,166);
		innerPanel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		mainPanel.add(innerPanel);
		step3Pointer = new symantec.itools.awt.ImagePanel();
		try {
			step3Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			step3Pointer.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step3Pointer.setLayout(null);
		// Arrows are stacked at y 8, 40, 74, 107 and 140, each beside the label of the same step;
		// creating them out of step order has no effect since every one gets absolute bounds.
		step3Pointer.setBounds(0,74,48,17);
		innerPanel.add(step3Pointer);
		step2Pointer = new symantec.itools.awt.ImagePanel();
		try {
			step2Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			step2Pointer.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step2Pointer.setLayout(null);
		step2Pointer.setBounds(0,40,48,17);
		innerPanel.add(step2Pointer);
		step1Pointer = new symantec.itools.awt.ImagePanel();
		try {
			step1Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			step1Pointer.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step1Pointer.setLayout(null);
		step1Pointer.setBounds(0,8,49,17);
		innerPanel.add(step1Pointer);
		step5Pointer = new symantec.itools.awt.ImagePanel();
		try {
			step5Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			step5Pointer.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step5Pointer.setLayout(null);
		step5Pointer.setBounds(2,140,48,17);
		innerPanel.add(step5Pointer);
		step4Pointer = new symantec.itools.awt.ImagePanel();
		try {
			step4Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		} catch ( java.net.MalformedURLException e ) {
		} catch ( java.beans.PropertyVetoException e ) {
		}
		try {
			step4Pointer.setStyle(1);
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step4Pointer.setLayout(null);
		step4Pointer.setBounds(2,107,48,17);
		innerPanel.add(step4Pointer);
		step1Label = new symantec.itools.awt.WrappingLabel();
		try {
			step1Label.setText("Step 1");
		} catch ( java.beans.PropertyVetoException e ) {
		}
		// Labels start at x 52, clear of the arrows, with tops 33 pixels apart to line up with the
		// arrow rows.
		step1Label.setBounds(52,7,245,30);
		innerPanel.add(step1Label);
		step2Label = new symantec.itools.awt.WrappingLabel();
		try {
			step2Label.setText("Step 2");
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step2Label.setBounds(52,40,245,30);
		innerPanel.add(step2Label);
		step3Label = new symantec.itools.awt.WrappingLabel();
		try {
			step3Label.setText("Step 3");
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step3Label.setBounds(52,73,245,30);
		innerPanel.add(step3Label);
		step4Label = new symantec.itools.awt.WrappingLabel();
		try {
			step4Label.setText("Step 4");
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step4Label.setBounds(52,106,245,30);
		innerPanel.add(step4Label);
		step5Label = new symantec.itools.awt.WrappingLabel();
		try {
			step5Label.setText("Step 5");
		} catch ( java.beans.PropertyVetoException e ) {
		}
		step5Label.setBounds(52,139,245,30);
		innerPanel.add(step5Label);
		cancelButton = new java.awt.Button();
		cancelButton.setActionCommand("CANCEL");
		cancelButton.setLabel("Cancel");
		// Cancel sits below innerPanel, whose bottom edge is at y 186 inside mainPanel.
		cancelButton.setBounds(111,192,80,22);
		mainPanel.add(cancelButton);

		// The layout is absolute, so a resized window would leave every component at its fixed
		// position.
		setResizable(false);

		// The window and key adapters take the dialog explicitly because they are static nested
		// classes; SymAction is an inner class and reaches initTimer directly.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		initTimer.addActionListener(lSymAction);
		SymKey aSymKey = new SymKey(this);
		// Registered on both the button and the dialog so Enter triggers cancel whichever of them
		// has focus.
		cancelButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		try {
  	    	// A non-null logoURL replaces the placeholder image; otherwise the logo area is hidden
  	    	// entirely.
  	    	if(winSettings.logoURL != null)
				logoPanel.setImageURL(winSettings.logoURL);
			else logoPanel.setVisible(false);
		} catch(PropertyVetoException e) { }
		try {		 
			// The arrows are loaded a second time, now through the parent's class resource lookup
			// from the class path root (leading slash), whatever the parent's package.
			// This replaces the RelativeURL images set earlier whenever no veto is thrown.
			step1Pointer.setImageURL(winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
			step2Pointer.setImageURL(winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
			step3Pointer.setImageURL(winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
			step4Pointer.setImageURL(winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
			step5Pointer.setImageURL(winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
		} catch(PropertyVetoException e) { }
		// Switches the dialog and both outer panels to the system menu color, overriding the fixed
		// colors set while building them.
		setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);
		setTitle(title);
		// The same listener is also invoked directly, with a null event, by the window-close and
		// Enter-key handlers.
		cancelButton.addActionListener(userCancelListener);
		
		try {
			// A single veto skips the remaining assignments, leaving the later labels with their
			// "Step n" defaults.
			step1Label.setText(stateStrings[0]);
			step2Label.setText(stateStrings[1]);
			step3Label.setText(stateStrings[2]);
			step4Label.setText(stateStrings[3]);
			step5Label.setText(stateStrings[4]);
		} catch (PropertyVetoException e) {			
		}
		// Reproduces the display of setStep(1) without its pause; the other labels keep the font
		// they already have rather than being set to plainFont.
		step1Label.setFont(boldFont);
		step2Pointer.setVisible(false);
		step3Pointer.setVisible(false);
		step4Pointer.setVisible(false);
		step5Pointer.setVisible(false);
		// When the timer fires, SymAction calls startStep1, whether or not the dialog has been
		// shown by then.
		initTimer.start();
	}


	//------------------------------------------------------------------------------
	public void setVisible(boolean isVisible) {
		// The position is set before super.setVisible so the dialog appears already centered.
		// Example: a parent at x 100 and 800 wide with this dialog 315 wide gives x = 100 + (800 -
		// 315) / 2 = 342 after integer division; a parent smaller than the dialog puts it left of
		// or above the parent. If no peer exists yet, the size read here is the one before
		// addNotify adds the insets.
		if (isVisible) {
			// Use daddy's bounds
			Rectangle parentBounds = getParent().getBounds();
 
			// Determine our own size
 			Rectangle dialogBounds = getBounds();

			// Now center window
			setLocation(parentBounds.x + (parentBounds.width - dialogBounds.width) / 2, parentBounds.y + (parentBounds.height - dialogBounds.height) / 2);
		}

		super.setVisible(isVisible); 
	}

	//------------------------------------------------------------------------------
	static class SymWindow extends WindowAdapter {

		  public void windowClosing(WindowEvent event) {

			Object object = event.getSource();

			// Events from any other window are ignored; the dialog is not hidden or disposed here,
			// which is left to the cancel listener.
			if (object == owner)
					owner.Dialog1_WindowClosing(event);

		  }

		SymWindow(FiveStepsDialog adaptee) {
			owner = adaptee;
		}

			  private FiveStepsDialog owner;
	}

		//------------------------------------------------------------------------------------
		void Dialog1_WindowClosing(WindowEvent event) { 
			// Passes null as the event, the same as the Enter-key path.
			userCancelListener.actionPerformed(null);
		}

		//-----------------------------------------------------------------------------------
		boolean fComponentsAdjusted = false;

		//=======================================================
		// Shifts all components by the window insets once the
		// peer has been created
		//=======================================================
		public void addNotify() {

			// Record the size of the window prior to calling parents addNotify.
			Dimension size = getSize();

			// The size is read before the peer exists, so it is the designed client size, while
			// the insets are only known after super.addNotify. Example: 315 by 236 with insets
			// left 4, right 4, top 23 and bottom 4 becomes 323 by 263, and each top-level
			// component moves by (4, 23).
			super.addNotify();

			// The flag keeps a later addNotify, for instance after the peer is removed and
			// recreated, from enlarging and shifting everything a second time.
			if (fComponentsAdjusted)
				return;

			// Adjust components according to the insets
			setSize(insets().left + insets().right + size.width, insets().top +	insets().bottom + size.height);
			// Only the dialog's direct children move; components inside mainPanel and innerPanel
			// keep coordinates relative to their panel and move along with it.
			Component components[] = getComponents();
			for (int i = 0; i < components.length; i++) {
				Point p = components[i].getLocation();
				p.translate(insets().left, insets().top);
				components[i].setLocation(p);
			}
			fComponentsAdjusted = true;

		}

		//------------------------------------------------------------------------------------
		
		private WindowSettings winSettings;

		/**
		 * Its events are matched by source in SymAction to start step one.
		 */
		Timer initTimer;

		ImagePanel logoPanel;
		
		BorderPanel mainPanel;
		BorderPanel innerPanel;
		
		/**
		 * setStep and the constructor address the pointers by name, so their declaration order has
		 * no effect.
		 */
		ImagePanel step3Pointer;
		ImagePanel step2Pointer;
		ImagePanel step1Pointer;
		ImagePanel step5Pointer;
		ImagePanel step4Pointer;
		
		WrappingLabel step1Label;
		WrappingLabel step2Label;
		WrappingLabel step3Label;
		WrappingLabel step4Label;
		WrappingLabel step5Label;
		
		Button cancelButton;

		
	   //------------------------------------------------------------------------------
	static class SymKey extends KeyAdapter {

		public void keyPressed(KeyEvent event) {

			// Any key other than Enter is ignored, and the event is not consumed, so the focused
			// component still receives it.
			int key = event.getKeyCode();

			if (key == KeyEvent.VK_ENTER) // 10
					owner.userCancelListener.actionPerformed(null);

		}

		SymKey(FiveStepsDialog adaptee) {
			owner = adaptee;
		}

			  private FiveStepsDialog owner;
	}
		//------------------------------------------------------------------------------------
		
		class SymAction implements java.awt.event.ActionListener {

		  public void actionPerformed(ActionEvent event) {

		  	Object object = event.getSource();

			  // Events from any source other than initTimer are ignored.
			  if (object == initTimer)
					initTimer_TimerEvent(event);
		  }
		}

			//--------------------------------------------------------------------------------------
			void initTimer_TimerEvent(ActionEvent event) {
				// The default startStep1 does nothing, so without an override the dialog stays on
				// step one until cancelled.
				startStep1();
			}
			//--------------------------------------------------------------------------------------

}
