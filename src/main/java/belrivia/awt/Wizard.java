/*
 * A wizard front end: started with a handler for next, previous, done and other actions, stopped,
 * and refreshed through updateDisplay.
 */
package belrivia.awt;

import java.net.URL;

public interface Wizard 
{
	interface WizardActionHandler
	{
		public void nextAction();
		public void previousAction();
		public void doneAction();
		public void otherAction();
	}
	
	void startWizard(WizardActionHandler wah);
	void stopWizard();

	void updateDisplay(final URL logoURL, final String windowTitle, final String title, final String description, final String status, 
			final String mainButton, final String previousButton, final String nextButton);
	
}
