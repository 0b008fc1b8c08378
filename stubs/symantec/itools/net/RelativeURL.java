// Stand-in for symantec.itools.net.RelativeURL: resolves a relative resource name for this project.
package symantec.itools.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class RelativeURL {
	private RelativeURL() {}

	/**
	 * Looks the name up from the class path root first ("images/logo.gif",
	 * "belrivia/awt/images/arrow.gif"); if it is not there, returns a file URL for the name in the
	 * working directory, whether or not that file exists (a missing image is simply not drawn).
	 */
	public static URL getURL(String name) throws MalformedURLException {
		ClassLoader loader = RelativeURL.class.getClassLoader();
		URL url = loader != null ? loader.getResource(name) : ClassLoader.getSystemResource(name);
		return url != null ? url : new File(name).getAbsoluteFile().toURI().toURL();
	}
}
