/*
 * An AWT dialog for picking a polling interval as days, hours, minutes and seconds, which it
 * reports in milliseconds. Each unit has a text field and a small vertical scrollbar that acts as
 * a pair of up/down arrows. The text listener parses and range-checks typed values into the int
 * fields, and the scrollbar handlers step those fields and write the text back. Both paths then
 * recompute the total and disable OK while it is zero. A caller builds and shows the dialog, then
 * reads wasCancelled and getPollTime once it closes.
 */
package belrivia.awt.devices;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;

import belrivia.awt.WindowSettings;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.net.RelativeURL;

public class MonitorDialog extends Dialog
{
	/**
	 * Relative name handed to the browser from winSettings when Help is used, by the button or by
	 * Enter.
	 */
	private static final String HELPFILE = "help.htm";

	/**
	 * Supplies the owner window passed to the Dialog constructor, the optional logo URL and the
	 * browser used for help.
	 */
	private WindowSettings winSettings;

	/**
	 * Set only by cancelButton_Action, which also runs for the close box and for Enter on Cancel.
	 * OK leaves it false.
	 */
	private boolean cancelled;
	/**
	 * Kept in 0 to 365 by the text and scroller handlers. It starts at 0 to match the "0" put in
	 * dayTextField.
	 */
	private int days;
	private int hrs;			// 0 to 23
	private int mins;		// 0 to 59
	/**
	 * The default of 15 matches the "15" put in secTextField, so OK starts enabled with a 15000 ms
	 * poll time.
	 */
	private int secs = 15;	// 0 to 59

	/**
	 * Meant to be read after the dialog has been disposed. It is false if the dialog was closed
	 * with OK.
	 */
	public boolean wasCancelled()
	{
		return cancelled;
	}

	public long getPollTime()
	{
		// Result is in milliseconds. For example, 1 day, 2 hrs, 0 mins and 15 secs gives ((24 + 2)
		// * 60 * 60 + 15) * 1000 = 93,615,000. The default of 15 secs alone gives 15000. It is
		// worked out in long, since from 25 days on the total passes the largest int.
		return ( ( ( ( ( 24L * days ) + hrs ) * 60 ) + mins ) * 60 + secs ) * 1000;
	}

	/**
	 * Lays out every control at fixed pixel positions with null layouts, wires the listeners, then
	 * applies the logo and colours. The visible flag is forced off so the caller decides when to
	 * show it.
	 */
	public MonitorDialog( WindowSettings winSettings, boolean modal )
	{
		super( winSettings.parent, modal );
		this.winSettings = winSettings;

		cancelled = false;
		this.setLayout( null );
		this.setVisible( false );
		this.setSize( 425,140 );
		
		logoPanel = new ImagePanel();
		
		// Each bean setter sits in its own try, so a vetoed property is just skipped and the
		// remaining settings still apply.
		try
		{
			// This default image is replaced or hidden further down, depending on
			// winSettings.logoURL.
			logoPanel.setImageURL( RelativeURL.getURL( "images/mplxlogo.gif" ) );
		}
		catch ( java.net.MalformedURLException exception )
		{
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		
		try
		{
			logoPanel.setStyle( 1 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		
		logoPanel.setLayout(null);
		logoPanel.setBounds( 167, 0, 250, 34 );		
		logoPanel.setBackground( new java.awt.Color( 0xc0c0c0 ) );
		// Added before mainPanel, so in AWT z-order the logo is drawn above mainPanel where their
		// bounds overlap.
		this.add( logoPanel );
		
		mainPanel = new BorderPanel();
		try
		{
			mainPanel.setBevelStyle( 1 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setIPadBottom( 1 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setIPadSides( 1 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setPaddingRight( 0 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setPaddingBottom( 0 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setPaddingTop( 15 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setIPadTop( 1 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		try
		{
			mainPanel.setPaddingLeft(0) ;
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		mainPanel.setLayout( null );
		// Fills the whole 425 by 140 client area. addNotify later grows the window by the frame
		// insets so this area stays the same.
		mainPanel.setBounds( 0, 0, 425, 140);
		mainPanel.setFont( new java.awt.Font( "Dialog", java.awt.Font.PLAIN, 12 ) );
		mainPanel.setBackground( new java.awt.Color( 0xc0c0c0 ) );
		this.add( mainPanel );
		
		pollTimePanel = new BorderPanel();
		try
		{
			pollTimePanel.setBevelStyle( 0 );
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
		
		pollTimePanel.setLayout( null );
		pollTimePanel.setBounds( 0, 10, 424, 58 );
		mainPanel.add( pollTimePanel );
		pollTimeLabel = new java.awt.Label( "Poll Time:" );
		pollTimeLabel.setBounds( 2, 8, 54, 20 );
		pollTimePanel.add( pollTimeLabel );
		daysLabel = new java.awt.Label( "days" );
		daysLabel.setBounds( 122, 14, 26, 16  );
		pollTimePanel.add( daysLabel );
		hrsLabel = new java.awt.Label( "hrs" );
		hrsLabel.setBounds( 208, 14, 18, 16 );
		pollTimePanel.add( hrsLabel );
		minsLabel = new java.awt.Label( "mins" );
		minsLabel.setBounds( 288, 14, 27, 14 );
		pollTimePanel.add( minsLabel );
		secsLabel = new java.awt.Label( "secs" );
		secsLabel.setBounds( 376, 14, 28, 14 );
		pollTimePanel.add( secsLabel );
		// Value 1 with visible amount 1 in 0..3 leaves the value one step from either end, so both
		// arrows always fire. Each handler puts these values back after use.
		dayScroll = new java.awt.Scrollbar( java.awt.Scrollbar.VERTICAL, 1, 1, 0, 3 );
		dayScroll.setBlockIncrement( 0 );
		dayScroll.setBounds( 105, 6, 14, 26 );
		pollTimePanel.add( dayScroll );
		dayTextField = new java.awt.TextField();
		dayTextField.setText( "0" );
		dayTextField.setBounds( 65, 8, 40, 23 );
		pollTimePanel.add( dayTextField );
		hrTextField = new java.awt.TextField();
		hrTextField.setText( "0" );
		hrTextField.setBounds( 151, 8, 40, 23 );
		pollTimePanel.add( hrTextField );
		hrScroll = new java.awt.Scrollbar( java.awt.Scrollbar.VERTICAL, 1, 1, 0, 3 );
		hrScroll.setBlockIncrement( 1 );
		hrScroll.setBounds( 191, 6, 14, 26 );
		pollTimePanel.add( hrScroll );
		minTextField = new java.awt.TextField();
		minTextField.setText( "0" );
		minTextField.setBounds( 231, 8, 40, 23 );
		pollTimePanel.add( minTextField );
		minScroll = new java.awt.Scrollbar( java.awt.Scrollbar.VERTICAL, 1, 1, 0, 3 );
		minScroll.setBlockIncrement( 1 );
		minScroll.setBounds( 271, 6, 14, 26 );
		pollTimePanel.add( minScroll );
		secTextField = new java.awt.TextField();
		secTextField.setText( "15" );
		secTextField.setBounds( 319, 8, 40, 23 );
		pollTimePanel.add( secTextField );
		secScroll = new java.awt.Scrollbar( java.awt.Scrollbar.VERTICAL, 1, 1, 0, 3 );
		secScroll.setBlockIncrement( 1 );
		secScroll.setBounds( 359, 6, 14, 26 );
		pollTimePanel.add( secScroll );
		okButton = new java.awt.Button();
		okButton.setLabel( "OK" );
		okButton.setBounds( 28, 85, 80, 22 );
		mainPanel.add( okButton );
		
		cancelButton = new java.awt.Button();
		cancelButton.setLabel( "Cancel" );
		cancelButton.setBounds( 171, 85, 80, 22 );
		mainPanel.add( cancelButton );
		
		helpButton = new java.awt.Button();
		helpButton.setActionCommand( "button" );
		helpButton.setLabel( "Help..." );
		helpButton.setBounds( 314, 85, 80, 22 );
		mainPanel.add( helpButton );
		
		this.setTitle( "Monitor Devices" );
		this.setResizable( false );

		// All four text fields share one SymText and all four scrollbars share one SymAdjustment,
		// each dispatching on the event source.
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		helpButton.addActionListener(lSymAction);
		// Attached to the three buttons and to the dialog itself, so Enter is handled wherever
		// focus rests among them.
		SymKey aSymKey = new SymKey(this);
		okButton.addKeyListener(aSymKey);
		cancelButton.addKeyListener(aSymKey);
		helpButton.addKeyListener(aSymKey);
		this.addKeyListener(aSymKey);
		SymText aSymText = new SymText();
		dayTextField.addTextListener(aSymText);
		SymAdjustment lSymAdjustment = new SymAdjustment();
		dayScroll.addAdjustmentListener(lSymAdjustment);
		hrTextField.addTextListener(aSymText);
		hrScroll.addAdjustmentListener(lSymAdjustment);
		minTextField.addTextListener(aSymText);
		minScroll.addAdjustmentListener(lSymAdjustment);
		secTextField.addTextListener(aSymText);
		secScroll.addAdjustmentListener(lSymAdjustment);
		
		try
		{
			// A null logoURL hides the panel rather than leaving the default image shown above.
			if ( this.winSettings.logoURL != null )
				logoPanel.setImageURL( this.winSettings.logoURL );
			else
				logoPanel.setVisible( false );
			
		}
		catch ( java.beans.PropertyVetoException exception )
		{
		}
				
		// setup colors
		this.setBackground( SystemColor.menu );
		// These system colours replace the 0xc0c0c0 grey set during layout, since they run after
		// it.
		mainPanel.setBackground( SystemColor.menu );
		logoPanel.setBackground( SystemColor.menu );
		dayTextField.setBackground( Color.white );
		hrTextField.setBackground( Color.white );
		minTextField.setBackground( Color.white );
		secTextField.setBackground( Color.white );
	}

	/**
	 * Showing centres the dialog on its parent before the base class makes it visible. Hiding goes
	 * straight to the base class.
	 */
	public void setVisible( boolean show )
	{
		if ( show == true )
		{
			Rectangle parentBounds = this.getParent().getBounds();
			Rectangle bounds = this.getBounds();
			// Integer division: a parent at x 100 and 800 wide with this 425-wide dialog gives x =
			// 100 + 375 / 2 = 287. A dialog larger than its parent gets a negative offset.
			setLocation( parentBounds.x + ( parentBounds.width - bounds.width ) / 2, parentBounds.y + ( parentBounds.height - bounds.height )/2 );
		}
		
		super.setVisible( show );
	}	

	boolean fComponentsAdjusted = false;
	/**
	 * Runs when the native peer is created, which is the first point where insets are known.
	 */
	public void  addNotify()
	{
		// Taken before super.addNotify so it holds the 425 by 140 client size, before any inset
		// growth.
		Dimension size = getSize();

		super.addNotify(); //creates getInsets
		// Guards against growing the window and shifting the children a second time if addNotify
		// runs again.
		if ( fComponentsAdjusted )
			return;

		// Adjust components according to the insets
		setSize( insets().left + insets().right + size.width,
				 insets().top + insets().bottom + size.height );
		// Each top-level child is moved right and down by the insets so it clears the title bar
		// and borders. The children inside mainPanel move with it.
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate( insets().left, insets().top );
			components[i].setLocation( p );
		}

		fComponentsAdjusted = true;
	}

	/**
	 * UI components created in the constructor and read by the handlers below.
	 */
	symantec.itools.awt.ImagePanel logoPanel;
	symantec.itools.awt.BorderPanel mainPanel;
	symantec.itools.awt.BorderPanel pollTimePanel;
	java.awt.Label pollTimeLabel;
	java.awt.Label daysLabel;
	java.awt.Label hrsLabel;
	java.awt.Label minsLabel;
	java.awt.Label secsLabel;
	java.awt.Scrollbar dayScroll;
	java.awt.TextField dayTextField;
	java.awt.TextField hrTextField;
	java.awt.Scrollbar hrScroll;
	java.awt.TextField minTextField;
	java.awt.Scrollbar minScroll;
	java.awt.TextField secTextField;
	java.awt.Scrollbar secScroll;
	
	java.awt.Checkbox onlyMonitorNetRadio;
	java.awt.Button okButton;
	java.awt.Button cancelButton;
	java.awt.Button helpButton;
	
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private MonitorDialog dialog;

		SymWindow( MonitorDialog dialog )
		{
			this.dialog = dialog;
		}

		/**
		 * Only a closing event whose source is this dialog is forwarded, and the close box then
		 * behaves exactly like Cancel.
		 */
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if ( object == dialog )
				dialog.Dialog1_WindowClosing(event);
		}
	}	
	
	void Dialog1_WindowClosing( java.awt.event.WindowEvent event)
	{
		// A null event is passed because cancelButton_Action does not read its argument.
		cancelButton_Action( null );
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			// Dispatches to the button's handler by comparing the event source with each button
			// field.
			Object object = event.getSource();
			if ( object == okButton )
				okButton_Action( event );
			else if ( object == cancelButton )
				cancelButton_Action(event);
			else if ( object == helpButton )
				helpButton_Action(event);
		}
	}

	/**
	 * Only disposes, so cancelled stays false and the caller reads the poll time kept in the
	 * fields.
	 */
	void okButton_Action( java.awt.event.ActionEvent event )
	{
		this.dispose();
	}

	void cancelButton_Action( java.awt.event.ActionEvent event )
	{
		// The flag is set before dispose so it is already true by the time the caller checks
		// wasCancelled.
		cancelled = true;
		this.dispose();
	}

	void helpButton_Action( java.awt.event.ActionEvent event )
	{
		// The button is disabled for as long as the launch call runs and is enabled again once it
		// returns.
		helpButton.setEnabled( false );
		winSettings.browser.launch( HELPFILE );
		helpButton.setEnabled( true );
	}
	
	static class SymKey extends java.awt.event.KeyAdapter
	{
		private MonitorDialog dialog;

		SymKey( MonitorDialog dialog )
		{
			this.dialog = dialog;
		}

		/**
		 * Enter on Cancel or Help runs that button's action. Enter anywhere else, on OK or the
		 * dialog itself, runs OK only while OK is enabled, so a zero poll time cannot be accepted
		 * from the keyboard.
		 */
		public void keyPressed(java.awt.event.KeyEvent event)
		{
			// Enter key pressed -->
			if( event.getKeyCode() == KeyEvent.VK_ENTER )
			{
				Object source = event.getSource();
				if ( source == dialog.cancelButton )
					dialog.cancelButton_Action( null );
				else if ( source == dialog.helpButton )
					dialog.helpButton_Action( null );
				else if ( dialog.okButton.isEnabled() )
						dialog.okButton_Action( null );
			}
		}
	}
		
	class SymText implements java.awt.event.TextListener
	{
		/**
		 * Routes each text change to the handler for its own field by source.
		 */
		public void textValueChanged(java.awt.event.TextEvent event)
		{
			Object object = event.getSource();
			if ( object == dayTextField )
				dayTextField_TextValueChanged(event);
			else if ( object == hrTextField )
				hrTextField_TextValueChanged(event);
			else if ( object == minTextField )
				minTextField_TextValueChanged(event);
			else if ( object == secTextField )
				secTextField_TextValueChanged(event);
		}
	}
		
	/**
	 * Parses the typed days into the days field when it lies in 0 to 365. Otherwise it beeps and
	 * writes the last good value back, with the caret placed at the end.
	 */
	void dayTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		try
		{
			// Clearing the field sets days to 0. The parse of the empty text that follows then
			// fails, so the catch beeps and writes "0" into the field.
			if ( dayTextField.getText().length() == 0 )
				this.days = 0;
			
			int tmpDays = Integer.parseInt( dayTextField.getText() );
			// An out-of-range number goes down the same path as unparsable text. Typing 400 beeps
			// and puts the previous days value back.
			if ( ( tmpDays > 365 ) || ( tmpDays < 0 ) )
				throw new NumberFormatException();
			this.days = tmpDays;
		}
		catch( NumberFormatException e )
		{
			getToolkit().beep();
			dayTextField.setText( new Integer( days ).toString() );
			dayTextField.setCaretPosition( dayTextField.getText().length() );
		}
		
		// The OK state is recomputed from all four units. With 0 days, 0 hrs, 0 mins and 0 secs
		// getPollTime gives 0 and OK is disabled.
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
		
	class SymAdjustment implements java.awt.event.AdjustmentListener
	{
		public void adjustmentValueChanged(java.awt.event.AdjustmentEvent event)
		{
			Object object = event.getSource();
			if ( object == dayScroll )
				dayScroll_AdjustmentValueChanged(event);
			else if ( object == hrScroll )
				hrScroll_AdjustmentValueChanged(event);
			else if ( object == minScroll )
				minScroll_AdjustmentValueChanged(event);
			else if ( object == secScroll )
				secScroll_AdjustmentValueChanged(event);
		}
	}

	// On the vertical scrollers the down arrow (unit increment) lowers the
	// value and the up arrow (unit decrement) raises it.
	void dayScroll_AdjustmentValueChanged(java.awt.event.AdjustmentEvent event)
	{
		if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT )
			days--;
		else if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT )
			days++;
		// At a limit the value is clamped with a beep and the text is not rewritten. For example,
		// the up arrow at 365 gives 366, which is clamped back to 365.
		if ( days > 365 )
		{
			days = 365;
			getToolkit().beep();
		}
		else if ( days < 0 )
		{
			days = 0;
			getToolkit().beep();
		}
		else
		{
			dayTextField.setText( new Integer( days ).toString() );
			dayTextField.setCaretPosition( dayTextField.getText().length() );
		}
		
		// reset the scroller
		dayScroll.setValues( 1, 1, 0, 3 );
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
		
	/**
	 * Same scheme as the days field, with the range 0 to 23.
	 */
	void hrTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		try
		{
			if ( hrTextField.getText().length() == 0 )
				this.hrs = 0;
			
			int tmpHrs = Integer.parseInt( hrTextField.getText() );
			if ( ( tmpHrs > 23 ) || ( tmpHrs < 0 ) )
				throw new NumberFormatException();
			this.hrs = tmpHrs;
		}
		catch( NumberFormatException e )
		{
			getToolkit().beep();
			hrTextField.setText( new Integer( hrs ).toString() );
			hrTextField.setCaretPosition( hrTextField.getText().length() );
		}
		
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
		
	/**
	 * Steps hrs by one in the same way as the days scroller, clamping to 0..23 with a beep at
	 * either end.
	 */
	void hrScroll_AdjustmentValueChanged(java.awt.event.AdjustmentEvent event)
	{
		if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT )
			hrs--;
		else if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT )
			hrs++;
		if ( hrs > 23 )
		{
			hrs = 23;
			getToolkit().beep();
		}
		else if ( hrs < 0 )
		{
			hrs = 0;
			getToolkit().beep();
		}
		else
		{
			hrTextField.setText( new Integer( hrs ).toString() );
			hrTextField.setCaretPosition( hrTextField.getText().length() );
		}
		
		// reset the scroller
		hrScroll.setValues( 1, 1, 0, 3 );
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}		
		
	/**
	 * Same scheme as the days field, with the range 0 to 59.
	 */
	void minTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		try
		{
			if ( minTextField.getText().length() == 0 )
				this.mins = 0;
			
			int tmpMins = Integer.parseInt( minTextField.getText() );
			if ( ( tmpMins > 59 ) || ( tmpMins < 0 ) )
				throw new NumberFormatException();
			this.mins = tmpMins;
		}
		catch( NumberFormatException e )
		{
			getToolkit().beep();
			minTextField.setText( new Integer( mins ).toString() );
			minTextField.setCaretPosition( minTextField.getText().length() );
		}
		
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
		
	/**
	 * Steps mins by one, clamping to 0..59 with a beep at either end.
	 */
	void minScroll_AdjustmentValueChanged(java.awt.event.AdjustmentEvent event)
	{
		if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT )
			mins--;
		else if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT )
			mins++;
		
		if ( mins > 59 )
		{
			mins = 59;
			getToolkit().beep();
		}
		else if ( mins < 0 )
		{
			mins = 0;
			getToolkit().beep();
		}
		else
		{
			minTextField.setText( new Integer( mins ).toString() );
			minTextField.setCaretPosition( minTextField.getText().length() );
		}
		
		// reset the scroller
		minScroll.setValues( 1, 1, 0, 3 );
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
		
	/**
	 * Same scheme as the days field, with the range 0 to 59. Typed values need not be multiples of
	 * 15.
	 */
	void secTextField_TextValueChanged(java.awt.event.TextEvent event)
	{
		try
		{
			if ( secTextField.getText().length() == 0 )
				this.secs = 0;
			
			int tmpSecs = Integer.parseInt( secTextField.getText() );
			if ( ( tmpSecs > 59 ) || ( tmpSecs < 0 ) )
				throw new NumberFormatException();
			this.secs = tmpSecs;
		}
		catch( NumberFormatException e )
		{
			getToolkit().beep();
			secTextField.setText( new Integer( secs ).toString() );
			secTextField.setCaretPosition( secTextField.getText().length() );
		}
		
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}

	// the seconds scroller steps between 0, 15, 30 and 45
	void secScroll_AdjustmentValueChanged(java.awt.event.AdjustmentEvent event)
	{
		// The down arrow snaps to the next multiple of 15 strictly below the current value. 37
		// becomes 30, 30 becomes 15, and 0 only beeps.
		if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT )
		{
			if ( secs > 45 )
				secs = 45;
			else if ( secs > 30 )
				secs = 30;
			else if ( secs > 15 )
				secs = 15;
			else if ( secs > 0 )
				secs = 0;
			else
				getToolkit().beep();
		}
		else if ( event.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT )
		{
			// The up arrow snaps to the next multiple of 15 above the current value. 0 or 14
			// becomes 15 and 37 becomes 45, while anything from 45 to 59 only beeps.
			if ( secs >= 45 )
				getToolkit().beep();
			else if ( secs >= 30 )
				secs = 45;
			else if ( secs >= 15 )
				secs = 30;
			else
				secs = 15;
		}
		
		if ( secs > 59 )
		{
			secs = 59;
			getToolkit().beep();
		}
		else if ( secs < 0 )
		{
			secs = 0;
			getToolkit().beep();
		}
		else
		{
			secTextField.setText( new Integer( secs ).toString() );
			secTextField.setCaretPosition( secTextField.getText().length() );
		}
		
		// reset the scroller
		secScroll.setValues( 1, 1, 0, 3 );
		// Without this check, stepping seconds down to 0 with every other unit at 0 would leave OK
		// enabled for a zero poll time.
		if( getPollTime() == 0 )
			okButton.setEnabled( false );
		else
			okButton.setEnabled( true );
	}
}
