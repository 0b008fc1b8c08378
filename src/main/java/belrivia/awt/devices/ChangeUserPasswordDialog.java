/*
 * Extends the password-change dialog so that pressing OK opens a four-step progress dialog that
 * opens a device session, checks the old password, sets the new one and closes the session. The
 * session is opened with the steps dialog as its password listener, and each later step starts
 * from a reply callback. The validate reply sends the set request, and the set reply ends the
 * session and closes both dialogs. On any error, the error is reported, the steps dialog is
 * disposed and the session is ended, while this dialog stays open.
 */
package belrivia.awt.devices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import belrivia.awt.ChangePasswordDialog;
import belrivia.awt.FourStepsDialog;
import belrivia.awt.WindowSettings;
import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.error.MicroplexException;

public class ChangeUserPasswordDialog extends ChangePasswordDialog
{
	private CommandSet.Implementor commandSetImplementor;
	private DeviceInfo device;	
	/**
	 * Package-private so the nested steps dialog can read them: loginUser and loginPassword go
	 * with the set request, while userToChangePasswordFor is the account that is both validated
	 * and changed.
	 */
	String loginUser; 
	String loginPassword; 
	String userToChangePasswordFor;

	public ChangeUserPasswordDialog(WindowSettings windowSettings, boolean modal, String loginUser, String loginPassword, String userToChangePasswordFor, DeviceInfo device, CommandSet.Implementor commandSetImplementor)
	{
		super(windowSettings, modal);
		this.loginUser = loginUser;
		this.loginPassword = loginPassword;
		this.userToChangePasswordFor = userToChangePasswordFor;
		this.commandSetImplementor = commandSetImplementor;
		this.device = device;
	}
	
	/**
	 * Non-null only while the steps dialog is showing; CancelAction relies on this to reach it.
	 */
	private SetPasswordStepsDialog setPasswordStepsDlg;
	
	protected void okButton_Action(ActionEvent e)
	{
		setPasswordStepsDlg = new SetPasswordStepsDialog(this, winSettings);		
		setPasswordStepsDlg.setVisible(true);		
		// Cleared once setVisible returns, so the finished dialog is no longer referenced.
		setPasswordStepsDlg = null;								
	}

	class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			// Reached only while the steps dialog is showing, since the field is null outside
			// okButton_Action. The device session is ended after it is closed, so a reply that
			// comes meanwhile finds it closed; a failure to end it is ignored.
			setPasswordStepsDlg.dispose();	
			try
			{
				commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
			}catch(MicroplexException me){}
		}
	}

	private static final String SETPASSWORD_DLG_TITLE = "Setting Password...";
	private static final String STEP1_STRING = "Opening connection with device";
	private static final String STEP2_STRING = "Validating Old Password";
	private static final String STEP3_STRING = "Setting New Password";
	private static final String STEP4_STRING = "Closing Connection";

	/**
	 * Static, so it reaches the outer dialog's fields only through the dialog field.
	 */
	private static class SetPasswordStepsDialog extends FourStepsDialog implements CommandSet.PasswordEventListener
	{
		private ChangeUserPasswordDialog dialog;
		SetPasswordStepsDialog(ChangeUserPasswordDialog dialog, WindowSettings windowSettings)
		{
			// CancelAction is an inner class, so it must be created on the outer dialog instance.
			super(windowSettings, true,  SETPASSWORD_DLG_TITLE, new String[] {STEP1_STRING, STEP2_STRING, STEP3_STRING, STEP4_STRING}, dialog.new CancelAction()); 
			this.dialog = dialog;
		}

		protected void startStep1()
		{
			try
			{
				dialog.commandSetImplementor.startSession(dialog.device, null, null, null, this);
				// Step 2 is shown before the request is sent; its result arrives later through
				// validatePasswordReply.
				setStep(2);
				dialog.commandSetImplementor.validatePassword(dialog.userToChangePasswordFor, dialog.getOldPassword());
			}
			catch(MicroplexException me)
			{						
				me.reportError(dialog.winSettings);
				try
				{
					// Ending the session here may itself fail; that failure is ignored because the
					// first error was already reported.
					dialog.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				}catch(MicroplexException closeException){}
				dispose();
				
			}
		}
		
		public void validatePasswordReply(MicroplexException me)
		{				
			if(me != null)
			{
				me.reportError(dialog.winSettings);
				// A rejected old password closes only the steps dialog and ends the session.
				dispose();
				try
				{
					dialog.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				}catch(MicroplexException closeException){}
			}
			else
			{
				// A cancel while the check was pending closed this dialog and ended the session,
				// so the new password is not sent.
				if(!isVisible())
					return;
				setStep(3);
				dialog.commandSetImplementor.setPassword(dialog.loginUser, dialog.loginPassword, dialog.userToChangePasswordFor, dialog.getNewPassword());
			}
		}

		public void setPasswordReply(MicroplexException me)
		{				
			if(me != null)
			{
				me.reportError(dialog.winSettings);
				dispose();
				try
				{
					dialog.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				}catch(MicroplexException closeException){}
			}
			else 
			{
				// On success, a failure to close the session is reported, but both dialogs still
				// close.
				setStep(4);
				try
				{
					dialog.commandSetImplementor.endSession(null, null, CommandSet.Implementor.NORMAL_END);
				}
				catch (MicroplexException closeException)
				{
					closeException.reportError(dialog.winSettings);
				}

				dispose();
				dialog.dispose();				
			}
		}
	}

}
