/*
 * Bundles the parent frame, logo URL and browser launcher the dialogs read, and reports each error
 * in a modal OkDialog.
 */
package belrivia.awt;

import java.awt.Frame;
import java.net.URL;

import belrivia.error.MicroplexException;
import belrivia.util.BrowserLaunch;

public class WindowSettings implements MicroplexException.ErrorMessageHandler {
	public URL logoURL;
	public BrowserLaunch browser;
	public Frame parent;
	
	@Override
	public void processError(String message) 
		{
		OkDialog errorMessage = new OkDialog(this, true, "Error!!", message);
		errorMessage.setVisible(true);
		}	
}
