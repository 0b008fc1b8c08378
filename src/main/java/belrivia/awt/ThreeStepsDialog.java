/*
 * Shows a fixed-size progress dialog that lists three step captions, marks the current one with a
 * bold font and an arrow image, and offers a Cancel button. The constructor builds the whole
 * null-layout component tree, fills the captions from the steps array, selects step 1 and then
 * starts a timer whose events reach the startStep1 hook through SymAction. Callers or a subclass
 * move through the steps with setStep and can replace a caption with setStepString; each of these
 * pauses the calling thread for 500 ms. The Cancel button, the Enter key and closing the window
 * all report to the one cancel listener passed in.
 */
package belrivia.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import symantec.itools.net.RelativeURL;

public class ThreeStepsDialog extends Dialog 
{
	/**
	 * Read only in the constructor, for the parent frame and the logo URL.
	 */
	private WindowSettings winSettings;	
	/**
	 * setStep swaps these two fonts: bold for the current step, plain for the other two.
	 */
	private Font boldFont = new Font("Dialog", Font.BOLD, 12);
	private Font plainFont = new Font("Dialog", Font.PLAIN, 12);
	
	/**
	 * Reached on each initTimer event through SymAction and initTimer_TimerEvent; it is empty
	 * here, so a subclass can override it to do the work.
	 */
	protected void startStep1()
	{		
	}
	
	/**
	 * Replaces the caption of step 1, 2 or 3; any other number changes nothing, and a vetoed
	 * change is dropped. In every case the thread then sleeps 500 ms, so back-to-back calls are at
	 * least half a second apart.
	 */
	public void setStepString(final int step, final String text)
	{
		try{
			switch (step)
			{
			case 1:
				step1Label.setText(text);
				break;
			case 2:
				step2Label.setText(text);
				break;
			case 3:
				step3Label.setText(text);
				break;
			default:
				break;
			}	
		}
		catch (PropertyVetoException pve) {};
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Makes one step current: its label goes bold and its arrow shows, while the other two go
	 * plain and hidden. A step outside 1 to 3 leaves all six components as they were but still
	 * costs the 500 ms pause.
	 */
	public void setStep(final int step)
	{
		switch (step)
		{
		case 1:
			step1Label.setFont(boldFont);
			step2Label.setFont(plainFont);
			step3Label.setFont(plainFont);
			
			step1Pointer.setVisible(true);
			step2Pointer.setVisible(false);
			step3Pointer.setVisible(false);
			break;
		case 2:
			step1Label.setFont(plainFont);
			step2Label.setFont(boldFont);
			step3Label.setFont(plainFont);

			step1Pointer.setVisible(false);
			step2Pointer.setVisible(true);
			step3Pointer.setVisible(false);			
			break;
		case 3:
			step1Label.setFont(plainFont);
			step2Label.setFont(plainFont);
			step3Label.setFont(boldFont);

			step1Pointer.setVisible(false);
			step2Pointer.setVisible(false);
			step3Pointer.setVisible(true);			
			break;
			
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}		
	}
	
	/**
	 * Gets every cancel. Button presses bring their ActionEvent, but the Enter key and window
	 * closing pass null, so the listener must not depend on the event.
	 */
	ActionListener userCancelListener;
	
	/**
	 * winSettings supplies the owner frame and must not be null. steps needs at least three
	 * entries because indexes 0 to 2 are read, and a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ThreeStepsDialog(final WindowSettings winSettings, final boolean modal, final String title, final String steps[], final ActionListener userCancel)
	{
		super(winSettings.parent, modal);	
		this.winSettings = winSettings;
		userCancelListener = userCancel;
		
		// With no layout manager, every setBounds below is an absolute position in the client
		// area; addNotify later offsets these by the window insets.
		setLayout(null);
		setVisible(false);
		setSize(315,172);
		// Created here but started only as the last step of the constructor, after setStep(1).
		initTimer = new symantec.itools.util.Timer(1000, false);
		logoPanel = new symantec.itools.awt.ImagePanel();
		try 
		{
			// This image is later replaced by winSettings.logoURL, or the panel is hidden when
			// that is null.
			logoPanel.setImageURL(RelativeURL.getURL("images/logo.gif"));
		}
		catch (java.net.MalformedURLException use) 
		{
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 		
		try 
		{
			logoPanel.setStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		logoPanel.setLayout(null);
		logoPanel.setBounds(59,0,250,34);
		// Overwritten by SystemColor.menu near the end of the constructor.
		logoPanel.setBackground(new Color(12632256));
		add(logoPanel);
		mainPanel = new symantec.itools.awt.BorderPanel();
		try 
		{
			mainPanel.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		try 
		{
			mainPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setPaddingTop(15);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			mainPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 

		mainPanel.setLayout(null);
		mainPanel.setBounds(0,0,315,172);
		mainPanel.setBackground(new Color(12632256));
		add(mainPanel);
		innerPanel = new symantec.itools.awt.BorderPanel();
		try 
		{
			innerPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setPaddingTop(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		try 
		{
			innerPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 

		innerPanel.setLayout(null);
		innerPanel.setBounds(5,20,303,102);
		innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		mainPanel.add(innerPanel);
		step3Pointer = new symantec.itools.awt.ImagePanel();
		try 
		{
			// Each arrow gets an image here and again further down, from the parent class's
			// resources; the later call replaces this one unless it is vetoed.
			step3Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		}
		catch (java.net.MalformedURLException use) 
		{
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 		
		try 
		{
			step3Pointer.setStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step3Pointer.setLayout(null);
		step3Pointer.setBounds(0,76,48,17);
		innerPanel.add(step3Pointer);
		step2Pointer = new symantec.itools.awt.ImagePanel();
		try 
		{
			step2Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		}
		catch (java.net.MalformedURLException use) 
		{
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 		
		try 
		{
			step2Pointer.setStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step2Pointer.setLayout(null);
		step2Pointer.setBounds(0,42,48,17);
		innerPanel.add(step2Pointer);
		step1Pointer = new symantec.itools.awt.ImagePanel();
		try 
		{
			step1Pointer.setImageURL(RelativeURL.getURL("belrivia/awt/images/arrow.gif"));
		}
		catch (java.net.MalformedURLException use) 
		{
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 		
		try 
		{
			step1Pointer.setStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step1Pointer.setLayout(null);
		step1Pointer.setBounds(0,10,49,17);
		innerPanel.add(step1Pointer);
		step1Label = new symantec.itools.awt.WrappingLabel();
		try 
		{
			// Placeholder text that the steps array replaces near the end of the constructor.
			step1Label.setText("Step 1");
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step1Label.setBounds(52,9,245,30);
		innerPanel.add(step1Label);
		step2Label = new symantec.itools.awt.WrappingLabel();
		try 
		{
			step2Label.setText("Step 2");
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step2Label.setBounds(52,42,245,30);
		innerPanel.add(step2Label);
		step3Label = new symantec.itools.awt.WrappingLabel();
		try 
		{
			step3Label.setText("Step 3");
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		step3Label.setBounds(52,75,245,30);
		innerPanel.add(step3Label);
		cancelButton = new java.awt.Button();
		// Events from this button carry the command CANCEL. The Enter and close paths send null
		// instead, so they carry no command.
		cancelButton.setActionCommand("CANCEL");
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(111,128,80,22);
		mainPanel.add(cancelButton);

		//Lets do basic configuration
		setResizable(false); //We won't let user resize us
		
		// Closing the window is routed to Dialog1_WindowClosing, which reports a cancel.
		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		initTimer.addActionListener(lSymAction);

		//Lets make keys pressing work nice
		SymKey aSymKey = new SymKey(this);
		// Registered on both the button and the dialog, so Enter cancels whichever of the two has
		// focus.
		cancelButton.addKeyListener(aSymKey);
		addKeyListener(aSymKey);
		
		//Lets try finding logo
		try
		{
			// A null logoURL hides the logo panel rather than keeping the relative-path image
			// loaded above.
			if (this.winSettings.logoURL!=null)
				logoPanel.setImageURL(this.winSettings.logoURL);
			else
				logoPanel.setVisible(false);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		//Lets config arrow icons
		try{
		// The leading slash makes getResource look from the class path root, whatever the
		// package of the parent's class.
		step1Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
		step2Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
		step3Pointer.setImageURL(this.winSettings.parent.getClass().getResource("/belrivia/awt/images/arrow.gif"));
		} catch (java.beans.PropertyVetoException pve)
		{			
		}
		
		//Lets make this form look like right win form
		setBackground(java.awt.SystemColor.menu);
		// These replace the fixed colors set during construction, so the dialog, main panel and
		// logo all take the platform menu color.
		mainPanel.setBackground(java.awt.SystemColor.menu);
		logoPanel.setBackground(java.awt.SystemColor.menu);

		//Now finishing configuring form
		setTitle(title);
		cancelButton.addActionListener(this.userCancelListener);
		
		//Lets configure steps labels
		try
		{
			// Replaces the placeholders in order; steps[0] becomes the first row, which setStep(1)
			// below marks as current.
			step1Label.setText(steps[0]);
			step2Label.setText(steps[1]);
			step3Label.setText(steps[2]);
		}
		catch (java.beans.PropertyVetoException pve)
		{
		}
		
		// Runs before the timer starts, so step 1 is already marked before any timer event can
		// reach startStep1.
		setStep(1);
		initTimer.start();		
	}
	
	symantec.itools.util.Timer initTimer;

	symantec.itools.awt.ImagePanel logoPanel;
	symantec.itools.awt.BorderPanel mainPanel;
	symantec.itools.awt.BorderPanel innerPanel;
	symantec.itools.awt.ImagePanel step3Pointer;
	symantec.itools.awt.ImagePanel step2Pointer;
	symantec.itools.awt.ImagePanel step1Pointer;
	symantec.itools.awt.WrappingLabel step1Label;
	symantec.itools.awt.WrappingLabel step2Label;
	symantec.itools.awt.WrappingLabel step3Label;
	java.awt.Button cancelButton;
	
	/**
	 * Centers on the parent only when showing, at x = parent.x + (parent.width - width) / 2 and
	 * likewise for y. A parent at (100,100) sized 800 by 600 puts the 315 by 172 dialog at
	 * (342,314). A parent smaller than the dialog gives negative offsets, so the dialog overhangs
	 * it.
	 */
	public void setVisible(boolean b)
	{
		//showing our dialog in center of parent
		if (b)
		{
			Rectangle parentBounds = getParent().getBounds();
			Rectangle dialogBounds = getBounds();
			setLocation(parentBounds.x + (parentBounds.width - dialogBounds.width)/2,
					parentBounds.y + (parentBounds.height - dialogBounds.height)/2);
		}

		super.setVisible(b);
	}

	boolean fComponentsAdjusted = false;
	
	/**
	 * The size is read before super.addNotify because creating the peer is what makes the insets
	 * known. The saved size is then grown by the insets, and each direct child moves by the left
	 * and top insets. With insets of 4, 4, 23 and 4, the dialog goes from 315 by 172 to 323 by
	 * 199, and mainPanel moves from (0,0) to (4,23).
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();
		
		// The flag limits this to one pass, so a later addNotify, such as after dispose and a new
		// show, does not grow and shift everything twice.
		if (fComponentsAdjusted)
			return;
	
		// Adjust components according to the insets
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
	 * Static, so it keeps its dialog explicitly. It acts only on closing events whose source is
	 * that dialog.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private ThreeStepsDialog owner;
		
		
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
				owner.Dialog1_WindowClosing(event);
		}
		
		SymWindow(ThreeStepsDialog fw)
		{
			this.owner = fw;
		}
	}

	/**
	 * Treats closing the window as Cancel and passes null as the event.
	 */
	void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
	{
		userCancelListener.actionPerformed(null);
	}	
					
	/**
	 * Non-static so it can compare the event source with this dialog's initTimer.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == initTimer)
				initTimer_TimerEvent(event);
		}
	}
	
	void initTimer_TimerEvent(java.awt.event.ActionEvent event)
	{
		startStep1();
	}

	static class SymKey extends java.awt.event.KeyAdapter
	{
		private ThreeStepsDialog owner;
		
		SymKey(ThreeStepsDialog owner)
		{
			this.owner = owner;
		}

		/**
		 * Only Enter is handled. It calls the cancel listener directly with null instead of firing
		 * the button's action.
		 */
		public void keyPressed(java.awt.event.KeyEvent event)
		{
            switch (event.getKeyCode())
			{
            	//Enter cancels the dialog
        		case java.awt.event.KeyEvent.VK_ENTER:
				{
					owner.userCancelListener.actionPerformed(null);
					break;
				}
			}
		}
	}

}
