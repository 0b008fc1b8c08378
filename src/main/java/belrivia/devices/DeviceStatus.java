/*
 * Picks the icon shown for a device row from its model's type flags and its numeric status. The
 * constructor loads every icon once through the default AWT toolkit, so getImage only chooses
 * among fields already filled. getImage casts the row to DeviceInfo, tests the model's type flags
 * in a fixed order, then switches on the status code. A status with no case, or a device that is
 * both print and frame server, yields null. A model matching none of the tested types gets the
 * unknown-device icon whatever its status.
 */
package belrivia.devices;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;

import belrivia.awt.ListRow;
import belrivia.awt.images.ImageHolder;

/**
 * <p>Title: DeviceStatus.java</p>
 * <p>Description: Class to handle device information status types.  Handles the image
 * 					to display by getting the model information from the DeviceInfo object.
 *
 * Here to help:
 *    DeviceInfo
 *    DeviceStatusDisplayFilter
 *    DeviceInfoDisplayFilter
 * </p>
 * @see DeviceInfo
 * @see DeviceInfoList
 * @see belrivia.util.DynamicList
 */
public class DeviceStatus	implements ImageHolder
{

  //----------
  // Constants -- for class
  //----------
  public static final int	STATUS_UNKNOWN_STATE               	= -1;		//bad one
    /**
     * Counts the six states 0 through 5 below; STATUS_UNKNOWN_STATE (-1) lies outside that range.
     * getImage has cases only for 0 to 3, so for any recognised device type a status of -1, 4 or 5
     * ends in null.
     */
    public static final int	MAX_STATES                     	= 6;		//Number of states
	public static final int	UNCONFIGURED_STATE             	= 0;
	public static final int	CONFIGURED_NET_UNKNOWN_STATE   	= 1;
	public static final int	CONFIGURED_NET_OK_STATE        	= 2;
	public static final int	CONFIGURED_NET_ERROR_STATE     	= 3;
	/**
	 * Neither port state has a case in getImage, so a device in state 4 or 5 gets null unless its
	 * model type is unrecognised.
	 */
	public static final int CONFIGURED_PORT_OK_STATE 		= 4;
	public static final int CONFIGURED_PORT_ERROR_STATE 	= 5;

	//----------
	// Constants -- for class
	//----------
	private static final String PRINTSERVER_UNCONFIGURED_IMAGE_URL =
		"/belrivia/awt/images/psunconfig.gif";

	private static final String PRINTSERVER_CONFIGURED_NET_UNKNOWN_IMAGE_URL =
		"/belrivia/awt/images/psconfignetunknown.gif";

	private static final String PRINTSERVER_CONFIGURED_NET_OK_IMAGE_URL =
		"/belrivia/awt/images/psconfignetok.gif";

	private static final String PRINTSERVER_CONFIGURED_NET_ERROR_IMAGE_URL =
		"/belrivia/awt/images/psconfigneterr.gif";

	/**
	 * Used only by the frame server branch of getImage, which a model also flagged as print or
	 * Fargo server never reaches.
	 */
	private static final String FRAMESERVER_UNCONFIGURED_IMAGE_URL =
		"/belrivia/awt/images/fsunconfig.gif";

	private static final String FRAMESERVER_CONFIGURED_NET_OK_IMAGE_URL =
		"/belrivia/awt/images/fsconfignetok.gif";

	private static final String FRAMESERVER_CONFIGURED_NET_UNKNOWN_IMAGE_URL =
		"/belrivia/awt/images/fsconfignetunknown.gif";

	private static final String FRAMESERVER_CONFIGURED_NET_ERROR_IMAGE_URL =
		"/belrivia/awt/images/fsconfigneterr.gif";

	private static final String SNIFFER_UNCONFIGURED_IMAGE_URL =
		"/belrivia/awt/images/snunconfig.gif";

	private static final String SNIFFER_CONFIGURED_NET_UNKNOWN_IMAGE_URL =
		"/belrivia/awt/images/snconfignetunknown.gif";

	private static final String SNIFFER_CONFIGURED_NET_OK_IMAGE_URL =
		"/belrivia/awt/images/snconfignetok.gif";

	private static final String SNIFFER_CONFIGURED_NET_ERROR_IMAGE_URL =
		"/belrivia/awt/images/snconfigneterr.gif";

	/**
	 * Returned for any model whose flags match none of print, Fargo, frame server or sniffer. For
	 * example, a model built with UNKNOWN_SERVER_FLAG (0), or with ISYS_SERVER_FLAG (0x04) alone,
	 * gets this icon.
	 */
	private static final String UNKNOWN_DEVICETYPE_IMAGE_URL =
		"/belrivia/awt/images/unknowndevice.gif";

	//----------
  	// Variables -- for class
  	//----------
	private Image unconfiguredPSImage					= null;
	private Image configuredNetOkPSImage    		  	= null;
	private Image configuredNetUnknownPSImage  		   	= null;
	private Image configuredNetErrorPSImage		       	= null;
	private Image configuredPrinterOkPSImage		   	= null;
	private Image configuredPrinterErrorPSImage		 	= null;

	private Image unconfiguredFSImage					= null;
	private Image configuredNetOkFSImage   	   		   	= null;
	private Image configuredNetUnknownFSImage  		 	= null;
	private Image configuredNetErrorFSImage    		 	= null;
	private Image configuredCameraOkFSImage 		 	= null;
	private Image configuredCameraErrorFSImage 		 	= null;

	private Image unconfiguredSNImage 			  		= null;
	private Image configuredNetOkSNImage 			  	= null;
	private Image configuredNetUnknownSNImage 		 	= null;
	private Image configuredNetErrorSNImage 		  	= null;

	private Image unknownDeviceImage					= null;

	//
	// --- Constructor
	//
	public DeviceStatus(Frame frame)	{

		// Images are looked up through the class of the frame passed in, from the class path root,
		// whatever that class's package.
		unconfiguredPSImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(PRINTSERVER_UNCONFIGURED_IMAGE_URL));
		// Toolkit.getImage returns without waiting for the file, so the pixels may still be
		// loading the first time a row is drawn.
		configuredNetOkPSImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(PRINTSERVER_CONFIGURED_NET_OK_IMAGE_URL));
		configuredNetUnknownPSImage = Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(PRINTSERVER_CONFIGURED_NET_UNKNOWN_IMAGE_URL));
		configuredNetErrorPSImage 	= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(PRINTSERVER_CONFIGURED_NET_ERROR_IMAGE_URL));

		unconfiguredFSImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(FRAMESERVER_UNCONFIGURED_IMAGE_URL));
		configuredNetOkFSImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(FRAMESERVER_CONFIGURED_NET_OK_IMAGE_URL));
		configuredNetUnknownFSImage = Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(FRAMESERVER_CONFIGURED_NET_UNKNOWN_IMAGE_URL));
		configuredNetErrorFSImage 	= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(FRAMESERVER_CONFIGURED_NET_ERROR_IMAGE_URL));

		unconfiguredSNImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(SNIFFER_UNCONFIGURED_IMAGE_URL));
		configuredNetOkSNImage 		= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(SNIFFER_CONFIGURED_NET_OK_IMAGE_URL));
		configuredNetUnknownSNImage = Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(SNIFFER_CONFIGURED_NET_UNKNOWN_IMAGE_URL));
		configuredNetErrorSNImage 	= Toolkit.getDefaultToolkit().
			getImage(frame.getClass().getResource(SNIFFER_CONFIGURED_NET_ERROR_IMAGE_URL));

		unknownDeviceImage			= Toolkit.getDefaultToolkit().
				getImage(frame.getClass().getResource(UNKNOWN_DEVICETYPE_IMAGE_URL));
	}


	/**
	 * DeviceStatus.getImage()
	 *
	 * @param		objectInfo		DeviceInfo object for look up status
	 *
	 * @description	Uses ModelInfo to determine what kind of device it is, then goes
	 *				through the device status to see what the status of this device is.
	 *				NOTE: the numbers for device status cannot change.  If so, a revisit
	 *					  of this method is needed.
	 */
	public Image getImage(ListRow objectInfo) {

		// Every row passed in must be a DeviceInfo; any other ListRow makes this cast throw
		// ClassCastException.
		DeviceInfo dInfo = (DeviceInfo)objectInfo;

		// This test must stay ahead of the single-type tests, or a combined model would be caught
		// by the print server branch. Example: flags 0x01|0x02 = 0x03 pass both isPrintServer and
		// isFrameServer and return null here.
		if (dInfo.modelInfo.isPrintServer() && dInfo.modelInfo.isFrameServer()) {
			// Combined print and frame server has no image
			// TODO - determine this
			return null;
		}
		else if (dInfo.modelInfo.isPrintServer()) {
			// Statuses 0 to 3 each return an icon; any other value leaves the switch and falls to
			// the final return of null.
			switch (dInfo.status) {
				case DeviceStatus.UNCONFIGURED_STATE:

					return unconfiguredPSImage;

                case DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE:

					return configuredNetUnknownPSImage;

                case DeviceStatus.CONFIGURED_NET_OK_STATE:

					return configuredNetOkPSImage;

                case DeviceStatus.CONFIGURED_NET_ERROR_STATE:

					return configuredNetErrorPSImage;
			}
		}
		else if (dInfo.modelInfo.isFargoServer()) {
			// Fargo models reuse the print server icons. A model with Fargo and frame server flags
			// but no print flag, such as 0x08|0x02, lands here and shows print server icons, not
			// frame server ones.
			switch (dInfo.status)	{
				case DeviceStatus.UNCONFIGURED_STATE:

					return unconfiguredPSImage;

				case DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE:

					return configuredNetUnknownPSImage;

				case DeviceStatus.CONFIGURED_NET_OK_STATE:

					return configuredNetOkPSImage;

				case DeviceStatus.CONFIGURED_NET_ERROR_STATE:

					return configuredNetErrorPSImage;
			}
		}

		else if (dInfo.modelInfo.isFrameServer()) {
			// Reached only when neither the print nor the Fargo flag is set, for example flags
			// 0x02 alone or 0x02|0x40.
			switch (dInfo.status) {
				case DeviceStatus.UNCONFIGURED_STATE:

					return unconfiguredFSImage;

                case DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE:

					return configuredNetUnknownFSImage;

                case DeviceStatus.CONFIGURED_NET_OK_STATE:

					return configuredNetOkFSImage;

                case DeviceStatus.CONFIGURED_NET_ERROR_STATE:

					return configuredNetErrorFSImage;

			}

		}
		else if (dInfo.modelInfo.isSniffer()) {
			// A sniffer also flagged as print, Fargo or frame server is taken by an earlier
			// branch. These icons therefore show only for models carrying the sniffer flag without
			// any of those three, such as 0x40 or 0x40|0x04.
			switch (dInfo.status) {
				case DeviceStatus.UNCONFIGURED_STATE:

					return unconfiguredSNImage;

                case DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE:

					return configuredNetUnknownSNImage;

                case DeviceStatus.CONFIGURED_NET_OK_STATE:

					return configuredNetOkSNImage;

                case DeviceStatus.CONFIGURED_NET_ERROR_STATE:

					return configuredNetErrorSNImage;

				// TODO - find out what frame grabber status is
			}
		}
		else {
			// This is the only branch that ignores the status value.
			return unknownDeviceImage;
		}

		// Reached when a matched branch's switch has no case for the status. Example: a print
		// server in CONFIGURED_PORT_OK_STATE (4) passes the print test, matches no case and ends
		// here with null.
		return null;
	}
}
