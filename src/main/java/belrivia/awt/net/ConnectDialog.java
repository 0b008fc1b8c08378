/*
 * A modal or modeless AWT dialog that collects a target host, a root user name and a root
 * password, then hands them back through getters after it closes. The constructor lays out
 * fixed-position panels, labels, fields and two buttons, wires inner listener classes to them,
 * then fills the fields from its arguments. Text changes in the host and name fields re-run
 * validateEntries, which enables Connect only when both are non-empty; the password may stay
 * empty. Connect or Cancel, by click or by Enter, stores the values (or empty strings plus the
 * cancelled flag) and disposes the dialog, after which callers read wasCancelled and the getters.
 */
package belrivia.awt.net;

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
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyVetoException;

import belrivia.awt.WindowSettings;

public class ConnectDialog extends Dialog
{
	/**
	 * The result fields stay null until connectButton_Action or cancelButton_Action runs; they
	 * copy the field texts only at that moment.
	 */
	private String targetName;
	private String rootName;
	private String rootPassword;
	private WindowSettings winSettings;
	private boolean cancelled;

	/**
	 * Stays false until Cancel runs; Connect sets it back to false.
	 */
	public boolean wasCancelled()
	{
		return (cancelled);
	}

	public String getTarget()
	{
		return targetName;
	}

	/**
	 * Overrides Component.getName, so it returns the entered root user name rather than a
	 * component name.
	 */
	public String getName()
	{
		return rootName;
	}

	public String getPassword()
	{
		return rootPassword;
	}

	/**
	 * Disables Connect first and enables it again only if both host and root name are non-empty,
	 * so either early return leaves it disabled. It is called from the constructor and from
	 * SymText on each change in those two fields; the password field has no text listener and
	 * never affects the button.
	 */
	void validateEntries()
	{	connectButton.disable();

		if (targetNameTextField.getText().length() <= 0)
		{
			return;
		}

		if (rootNameTextField.getText().length() <= 0)
		{
			return;
		}

		connectButton.enable();
	}

	public ConnectDialog(WindowSettings ws, String target, String rootUserName, boolean modal)
	{
		// ws.parent becomes the owner, and setVisible later centers the dialog on it through
		// getParent.
		super(ws.parent, modal);

		winSettings = ws;
		cancelled = false;

		// With a null layout, every child uses the absolute bounds below, which addNotify later
		// shifts by the frame insets.
		setLayout(null);
		setVisible(false);
		setSize(284,176);
		// SystemColor.menu replaces this near the end of the constructor, so this value only holds
		// until then.
		setBackground(new Color(12632256));
		logoPanel = new symantec.itools.awt.ImagePanel();
		// A bad URL or a vetoed property is ignored here; the image set now is replaced, or the
		// panel hidden, once winSettings.logoURL is checked below.
		try
		{
			logoPanel.setImageURL(new java.net.URL("file:///d:/projects/belrivia/awt/mplxlogo.gif"));
		}
		catch (java.net.MalformedURLException connMalformedURLException)
		{
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			logoPanel.setStyle(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		logoPanel.setLayout(null);
		logoPanel.setBounds(25,-1,250,34);
		add(logoPanel);
		mainPanel = new symantec.itools.awt.BorderPanel();
		// Each bean setter may throw PropertyVetoException, and each sits in its own try so that
		// one veto does not skip the setters after it.
		try
		{
			mainPanel.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setPaddingTop(15);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			mainPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		mainPanel.setLayout(null);
		// mainPanel covers the whole 284x176 area, and inputPanel and both buttons are added to
		// it, so their bounds are relative to mainPanel.
		mainPanel.setBounds(0,0,284,176);
		add(mainPanel);
		inputPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			inputPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setPaddingTop(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		try
		{
			inputPanel.setAlignStyle(0);
		}
		catch (java.beans.PropertyVetoException connPropertyVetoException)
		{
		}
		inputPanel.setLayout(null);
		inputPanel.setBounds(7,20,268,108);
		inputPanel.setFont(new Font("Dialog", Font.BOLD, 12));
		mainPanel.add(inputPanel);
		targetNameLabel = new Label("IP Address/Name:", Label.RIGHT);
		targetNameLabel.setBounds(15,18,105,15);
		targetNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(targetNameLabel);
		targetNameTextField = new TextField();
		targetNameTextField.setBounds(132,12,125,23);
		targetNameTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(targetNameTextField);
		rootNameLabel = new Label("Root User Name:", Label.RIGHT);
		rootNameLabel.setBounds(15,49,105,15);
		rootNameLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(rootNameLabel);
		rootNameTextField = new TextField();
		rootNameTextField.setBounds(132,45,125,23);
		rootNameTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(rootNameTextField);
		rootPasswordLabel = new Label("Root User Password:", Label.RIGHT);
		rootPasswordLabel.setBounds(5,80,120,15);
		rootPasswordLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(rootPasswordLabel);
		rootPasswordTextField = new TextField();
		// The echo char only masks what is shown; getText still returns the typed password.
		rootPasswordTextField.setEchoChar('*');
		rootPasswordTextField.setBounds(132,76,125,23);
		rootPasswordTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		inputPanel.add(rootPasswordTextField);
		connectButton = new Button();
		connectButton.setLabel("Connect...");
		connectButton.setBounds(38,132,80,22);
		mainPanel.add(connectButton);

		// Connect starts disabled, and validateEntries at the end decides its state from the
		// initial texts.
		connectButton.setEnabled(false);

		cancelButton = new Button();
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(170,132,80,22);
		mainPanel.add(cancelButton);
		setTitle("Target Host");

		// One SymAction serves both buttons and all three fields, but it only dispatches on button
		// sources, so an action from a field does nothing; SymKey handles Enter instead.
		SymAction connCommandAction = new SymAction();
		connectButton.addActionListener(connCommandAction);
		cancelButton.addActionListener(connCommandAction);
		// SymFocus and SymKey are static nested classes and take the dialog explicitly, while
		// SymText and SymAction are inner classes that reach the fields directly.
		SymFocus connFocusAdapter = new SymFocus(this);
		targetNameTextField.addFocusListener(connFocusAdapter);
		rootNameTextField.addFocusListener(connFocusAdapter);
		rootPasswordTextField.addFocusListener(connFocusAdapter);
		targetNameTextField.addActionListener(connCommandAction);
		rootNameTextField.addActionListener(connCommandAction);
		rootPasswordTextField.addActionListener(connCommandAction);
		SymText connTextListener = new SymText();
		targetNameTextField.addTextListener(connTextListener);
		rootNameTextField.addTextListener(connTextListener);
		SymKey connKeyAdapter = new SymKey(this);
		connectButton.addKeyListener(connKeyAdapter);
		cancelButton.addKeyListener(connKeyAdapter);
		targetNameTextField.addKeyListener(connKeyAdapter);
		rootNameTextField.addKeyListener(connKeyAdapter);
		rootPasswordTextField.addKeyListener(connKeyAdapter);

		// The fields are filled after the listeners exist, and validateEntries is still called
		// explicitly at the end so the button matches these values.
		targetNameTextField.setText(target);
		rootNameTextField.setText(rootUserName);
		rootPasswordTextField.setText("");

		// A non-null logoURL replaces the image set earlier; otherwise the logo panel is hidden. A
		// veto is ignored.
		try
		{
			if (winSettings.logoURL != null)
			{
				logoPanel.setImageURL(winSettings.logoURL);
			}
			else
			{
				logoPanel.setVisible(false);
			}
		}
		catch (PropertyVetoException e)
		{	
		}

		targetNameTextField.setBackground(Color.white);
		rootNameTextField.setBackground(Color.white);
		rootPasswordTextField.setBackground(Color.white);

		setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);

		// Preselects the host text so that typing replaces it.
		targetNameTextField.selectAll();
		validateEntries();
	}

   /**
    * This flag makes addNotify apply the inset adjustment only once, even if the peer is created
    * again.
    */
   boolean fComponentsAdjusted = false;

   /**
    * The size is read before super.addNotify creates the peer, because real insets are only known
    * after that. The dialog then grows by the insets, and each direct child moves by the left and
    * top insets. For example, insets of 4, 4, 23, 4 (left, right, top, bottom) make 284x176 into
    * 292x203 and move mainPanel from (0,0) to (4,23).
    */
   public void addNotify()
   {
      Dimension size = getSize();
      super.addNotify();

      if (fComponentsAdjusted) 
      {
         return; 
      }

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

   /**
    * Centers the dialog on its parent before showing it; hiding skips the move. A parent at
    * (100,100) sized 800x600 and a 284x176 dialog give x = 100 + (800-284)/2 = 358 and y = 100 +
    * (600-176)/2 = 312.
    */
   public void setVisible(boolean bShow) 
   {
      if (bShow) 
      { 
         Rectangle rectParent = getParent().bounds();
         Rectangle rectDialog = bounds();
         
         move(rectParent.x + (rectParent.width - rectDialog.width) / 2,
              rectParent.y + (rectParent.height - rectDialog.height) / 2);
      } 

      super.setVisible(bShow);
   }

	symantec.itools.awt.ImagePanel logoPanel;
	symantec.itools.awt.BorderPanel mainPanel;
	symantec.itools.awt.BorderPanel inputPanel;
	Label targetNameLabel;
	TextField targetNameTextField;
	Label rootNameLabel;
	TextField rootNameTextField;
	Label rootPasswordLabel;
	TextField rootPasswordTextField;
	Button connectButton;
	Button cancelButton;

	/**
	 * Selects all text when a field gains focus and clears the selection when it loses focus,
	 * routing by source to the matching dialog method.
	 */
	static class SymFocus extends FocusAdapter
	{
		private ConnectDialog connectDialog;

		public void focusLost(FocusEvent event)
		{
			Object object = event.getSource();

			if (object == connectDialog.targetNameTextField)
			{	connectDialog.targetNameInfo_LostFocus(event);
			}
			else if (object == connectDialog.rootNameTextField)
			{	connectDialog.rootNameInfo_LostFocus(event);
			}
			else if (object == connectDialog.rootPasswordTextField)
			{	connectDialog.rootPasswordInfo_LostFocus(event);
			}
		}

		public void focusGained(FocusEvent event)
		{
			Object object = event.getSource();
			if (object == connectDialog.targetNameTextField)
			{	connectDialog.targetNameInfo_GotFocus(event);
			}
			else if (object == connectDialog.rootNameTextField)
			{	connectDialog.rootNameInfo_GotFocus(event);
			}
			else if (object == connectDialog.rootPasswordTextField)
			{	connectDialog.rootPasswordInfo_GotFocus(event);
			}
		}

		SymFocus(ConnectDialog adaptee)
		{
			connectDialog = adaptee;
		}
	}

	/**
	 * Registered only on the host and name fields, so that password edits never re-validate.
	 */
	class SymText implements TextListener
	{
		public void textValueChanged(TextEvent event)
		{
			validateEntries();
		}
	}

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			// Sources other than the two buttons, such as the text fields, fall through with no
			// action.
			if (object == connectButton)
			{	connectButton_Action(event);
			}
			else if (object == cancelButton)
			{	cancelButton_Action(event);
			}
		}
	}

	/**
	 * The entered values are read back through the getters after dispose(). cancelled is cleared
	 * on this path, also after an earlier Cancel.
	 */
	void connectButton_Action(ActionEvent event)
	{
		cancelled = false;
		targetName = targetNameTextField.getText();
		rootName = rootNameTextField.getText();
		rootPassword = rootPasswordTextField.getText();
		dispose();
	}

	/**
	 * Empties all three values so that callers get no typed text, including the password, after a
	 * cancel.
	 */
	void cancelButton_Action(ActionEvent event)
	{
		cancelled = true;
		targetName = "";
		rootName = "";
		rootPassword = "";
		dispose();
	}

	static class SymKey extends KeyAdapter
	{
		private ConnectDialog connectDialog;

		/**
		 * Enter on Cancel cancels. Enter on Connect or on any field connects only if
		 * validateEntries left Connect enabled. A null event is passed, and neither handler reads
		 * it.
		 */
		public void keyPressed(KeyEvent event)
		{
			if (event.getKeyCode() == KeyEvent.VK_ENTER)
			{
				if (event.getSource() == connectDialog.cancelButton)
				{
					connectDialog.cancelButton_Action(null);
				}
				else
				{
					if (connectDialog.connectButton.isEnabled())
					{
						connectDialog.connectButton_Action(null);
					}
				}
			}
		}

		SymKey(ConnectDialog adaptee)
		{
			connectDialog = adaptee;
		}
	}

	void rootPasswordInfo_GotFocus(FocusEvent event)
	{
		rootPasswordTextField.selectAll();
	}

	void rootNameInfo_GotFocus(FocusEvent event)
	{
		rootNameTextField.selectAll();
	}

	void targetNameInfo_GotFocus(FocusEvent event)
	{
		targetNameTextField.selectAll();
	}

	void rootPasswordInfo_LostFocus(FocusEvent event)
	{
		// select(0,0) drops the selection so that only the focused field shows highlighted text.
		rootPasswordTextField.select(0,0);
	}

	void rootNameInfo_LostFocus(FocusEvent event)
	{
		rootNameTextField.select(0,0);
	}

	void targetNameInfo_LostFocus(FocusEvent event)
	{
		targetNameTextField.select(0,0);
	}
}
