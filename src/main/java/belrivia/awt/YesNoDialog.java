/*
 * Asks a yes-or-no question and records the answer in a flag that the caller reads afterwards. The
 * constructor builds a null-layout tree with a logo, a wrapping text label and Yes and No buttons.
 * SymAction routes button presses, SymKey routes the Enter key and SymWindow routes the close box,
 * each to yesButton_Action or noButton_Action. Both actions dispose the dialog, and only the yes
 * path sets the flag, so for a modal dialog the caller can read yesPressed() once setVisible(true)
 * returns.
 */
package belrivia.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import symantec.itools.net.RelativeURL;

public class YesNoDialog extends Dialog 
{
	/**
	 * Starts false and is set only by yesButton_Action, so No, Enter on No and closing the window
	 * all read as no.
	 */
	private boolean yesPressed = false;
	
	public boolean yesPressed()
	{
		return yesPressed;
	}

	/**
	 * Returns c itself when it is a Frame; otherwise it climbs the parent chain until it reaches
	 * one. For example, a button in a panel in a frame yields the frame after two steps up.
	 */
	static public Frame getParentFrame(Component c)
	{
		if (c instanceof Frame)
		{
			return (Frame)c;
		}
		else
		{
			c = c.getParent();
			while (!(c instanceof Frame))
				c = c.getParent();
			return (Frame)c;
		}
	}
	/**
	 * ws supplies the owner frame and the optional logo. title goes straight to the Dialog
	 * constructor, and txt becomes the wrapped question.
	 */
	public YesNoDialog(final WindowSettings ws, final boolean modal, final String title, final String txt)
	{
		super(ws.parent, title, modal);	
		
		setLayout(null);
		setVisible(false);
		setSize(290,156);
		logoPanel = new symantec.itools.awt.ImagePanel();
		try 
		{
			// Later replaced by ws.logoURL, or the panel is hidden when that is null.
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
		logoPanel.setBounds(33,0,250,34);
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
			mainPanel.setBorderColor(new Color(12632256));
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
		mainPanel.setBounds(0,0,290,156);
		// Overwritten by SystemColor.menu near the end of the constructor.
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
		innerPanel.setBounds(6,20,277,86);
		innerPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		mainPanel.add(innerPanel);
		textLabel = new symantec.itools.awt.WrappingLabel();
		try 
		{
			textLabel.setAlignStyle(1);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		textLabel.setBounds(4,4,266,78);
		innerPanel.add(textLabel);
		yesButton = new java.awt.Button();
		yesButton.setActionCommand("YES");
		yesButton.setLabel("Yes");
		yesButton.setBounds(34,112,80,22);
		mainPanel.add(yesButton);
		noButton = new java.awt.Button();
		noButton.setActionCommand("NO");
		noButton.setLabel("No");
		noButton.setBounds(166,112,80,22);
		mainPanel.add(noButton);

		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		// One SymAction serves both buttons and tells them apart by event source.
		yesButton.addActionListener(lSymAction);
		noButton.addActionListener(lSymAction);

		//Lets make keys pressing work nice
		SymKey aSymKey = new SymKey(this);
		yesButton.addKeyListener(aSymKey);
		noButton.addKeyListener(aSymKey);
		// Registered on both buttons and the dialog, so Enter is caught wherever focus is; SymKey
		// then picks the answer from the event source.
		addKeyListener(aSymKey);
		
		//Lets try finding logo
		try
		{
			// A null logoURL hides the logo panel.
			if (ws.logoURL!=null)
				logoPanel.setImageURL(ws.logoURL);
			else
				logoPanel.setVisible(false);
		}
		catch (java.beans.PropertyVetoException pve) 
		{
		} 
		
		//Lets make this form look like right win form
		setBackground(java.awt.SystemColor.menu);
		logoPanel.setBackground(java.awt.SystemColor.menu);
		// These replace the fixed colors given earlier, so all of these components use the
		// platform menu color.
		mainPanel.setBackground(java.awt.SystemColor.menu);
		textLabel.setBackground(java.awt.SystemColor.menu);		

		//Now finishing configuring form
		
		try
		{
			textLabel.setText(txt);
		}
		catch (java.beans.PropertyVetoException pve)
		{
		}
	}

	symantec.itools.awt.ImagePanel logoPanel;
	symantec.itools.awt.BorderPanel mainPanel;
	symantec.itools.awt.BorderPanel innerPanel;
	symantec.itools.awt.WrappingLabel textLabel;
	java.awt.Button yesButton;
	java.awt.Button noButton;
	
	/**
	 * Centers on the parent only when showing. A 290 by 156 dialog over a parent at (0,0) sized
	 * 800 by 600 lands at (255,222).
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
	 * Runs its adjustment once, as in ThreeStepsDialog: the saved size grows by the insets, and
	 * each direct child shifts by the left and top insets.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();
		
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
	 * Forwards only closing events whose source is this dialog.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		private YesNoDialog owner;
		
		
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
				owner.Dialog1_WindowClosing(event);
		}
		
		SymWindow(YesNoDialog fw)
		{
			this.owner = fw;
		}
	}

	/**
	 * Closing the window takes the No path with a null event, which leaves yesPressed false and
	 * disposes the dialog.
	 */
	void Dialog1_WindowClosing(java.awt.event.WindowEvent event)
	{
		noButton_Action(null);
	}	
					
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == yesButton)
				yesButton_Action(event);
			else if (object == noButton)
				noButton_Action(event);
		}
	}
	
	/**
	 * The flag is set before dispose, so a caller waiting on a modal setVisible reads true once
	 * that call returns.
	 */
	void yesButton_Action(java.awt.event.ActionEvent event)
	{
		yesPressed = true;
		dispose();
	}

	void noButton_Action(java.awt.event.ActionEvent event)
	{
		dispose();
	}


	static class SymKey extends java.awt.event.KeyAdapter
	{
		private YesNoDialog owner;
		
		SymKey(YesNoDialog owner)
		{
			this.owner = owner;
		}

		/**
		 * Only Enter is handled; other keys are ignored.
		 */
		public void keyPressed(java.awt.event.KeyEvent event)
		{
            switch (event.getKeyCode())
			{
            	//Enter on the No button answers no, elsewhere it answers yes
        		case java.awt.event.KeyEvent.VK_ENTER:
				{
					if (event.getSource()==owner.noButton)
					{
						owner.noButton_Action(null);
					}
					else
					{
						// While Yes is disabled, Enter from anywhere but No does nothing and the
						// dialog stays open.
						if (owner.yesButton.isEnabled())
							owner.yesButton_Action(null);
					}					
					break;
				}
			}
		}
	}
}
