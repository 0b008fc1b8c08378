package belrivia.awt.images;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Paths of the device images from the class path root (leading slash), to be passed to getImage
 * with an object of any package.
 */
public class ImageHandler
{
	public static final String	PRINTSERVER_IMAGE = "/belrivia/awt/images/pserver.gif";
	public static final String	FRAMESERVER_IMAGE = "/belrivia/awt/images/fserver.gif";
	public static final String	SNIFFER_IMAGE = "/belrivia/awt/images/sniffer.gif";
	public static final String	PRINTANDFRAMESERVERANDSNIFFER_IMAGE = "/belrivia/awt/images/pfsserver.gif";
	public static final String	PRINTANDFRAMESERVER_IMAGE = "/belrivia/awt/images/pfserver.gif";
	public static final String	UNKNOWNDEVICE_IMAGE = "/belrivia/awt/images/unknown.gif";

public static Image getImage (Object resourceSource, String resourceName)
{
	// The name is resolved against the class of resourceSource, so a relative name starts from
	// that class's package; any object will do, but it must not be null.
	return Toolkit.getDefaultToolkit().getImage(resourceSource.getClass().getResource(resourceName));
}


}
