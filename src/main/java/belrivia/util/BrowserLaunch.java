package belrivia.util;

import java.io.IOException;
import java.io.Serializable;

/** This class is used to open the default browser and display the document specified by the user
* The data are keeped in the object
*/
public class BrowserLaunch implements Serializable{

	/*-------------------------------------------------------------------------------------*
     *						     		ATTRIBUTES									 	   *	
	 *-------------------------------------------------------------------------------------*/
	private static final String SERIALIZED_FILENAME = "browser_address.ser";
	private static final String LAUNCH_BROWSER_FAIL ="Failure to launch browser.";
	private static final String WIN_ID = "Windows";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";   
	
	public String url = null;
	
	/*-------------------------------------------------------------------------------------*
    *						     		METHODS									 	   	 *	
	*-------------------------------------------------------------------------------------*/  

	/** Launch the default browser for the specified url
	* @param url : url to display
	* @return true if the action will be executed, false otherwise
	*/
	public boolean launch(String url){
		
		String[] cmd = null;
		Runtime rt = null;
                
                try{
                    this.url=url;
                        if (this.url==null){
                            throw new IOException();
                        }
                }catch(IOException e){
                    System.err.println("The http url is null");
                    return false;
                }
                
		// the platform check does not decide whether the command is run
		isWindowPlatform();

		// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
		try{
			cmd = new String[] { WIN_PATH, WIN_FLAG, String.valueOf(this.url) };
			rt = Runtime.getRuntime();
			rt.exec( cmd );
		} catch (IOException e) {
			System.err.println(LAUNCH_BROWSER_FAIL);
			System.err.println("Caught: " + e);
			return false;
		}
		
		return true;
	}//END OF FUNCTION LAUNCH

	public boolean isWindowPlatform(){
		String os = null;
		boolean windows = true;
		try{
			os = System.getProperty("os.name" );
            if (os == null || !os.startsWith(WIN_ID)){
            	windows = false;
            }
		} catch (SecurityException e) {
			System.err.println("Cannot access the operating system to find the name of the operating environment");
			windows = false;
		}
		return windows;
	}
	
}//END OF CLASS
