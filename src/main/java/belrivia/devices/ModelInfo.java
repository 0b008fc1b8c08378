package belrivia.devices;

import java.io.Serializable;

import belrivia.util.DynamicList_deviceType;

/**
 * <p>Title: ModelInfo.java</p>
 * <p>Description: Data structures for device types, features of model.  Holds properties (ie # of
                   LPT ports, etc) for each model implements DynamicList_deviceType as the
                   key is 2 pieces: deviceType (byte) and name (String).
 *
 * Here to help:
 *    DynamicList_deviceType
 *
 * </p>
 * @see belrivia.util.DynamicList_deviceType
 */
public class ModelInfo extends DynamicList_deviceType.DynamicListElement_deviceType
{
	//----------
	// Fields -- for class
	//----------
	//Bit fields to make these work as flags
	public static final byte UNKNOWN_SERVER_FLAG 	= 0;
	/**
	 * Each type uses its own bit, so a model can combine types, for example PRINT_SERVER_FLAG |
	 * FRAME_SERVER_FLAG gives 0x03.
	 */
	public static final byte PRINT_SERVER_FLAG   	= (byte)(0x1L << 0);
	public static final byte FRAME_SERVER_FLAG   	= (byte)(0x1L << 1);
	public static final byte ISYS_SERVER_FLAG	 	= (byte)(0x1L << 2);
	public static final byte FARGO_SERVER_FLAG	 	= (byte)(0x1L << 3);
	/**
	 * Bits 4 and 5 are unused; SNIFFER_FLAG is bit 6, which is 0x40.
	 */
	public static final byte SNIFFER_FLAG        	= (byte)(0x1L << 6);

	//--------------
	// Variables --- for class
	//--------------
	//Flag for device type
	private byte deviceType = UNKNOWN_SERVER_FLAG;	//In case something forgets to set it

	//The properties of each devicetype -- note that all are public
	public PrintServerProperties		printServerProperties;
	public FrameServerProperties 		frameServerProperties;
	public SnifferProperties			snifferProperties;
	public iSysServerProperties			iSysProperties;
	public FargoServerProperties		FargoProperties;

	//Model's string name
	public String modelName;

	/**
	 * CONSTRUCTOR ModelInfo
	 *
	 * @param		name	Model's name string
	 * @param		flag	Description of model type i.e. FRAME_SERVER_FLAG combined with
	 * 						PRINT_SERVER_FLAG | SNIFFER_FLAG
	 *
	 * @description	Creates the properties for each device type set in flag
	 */
	public ModelInfo(String name, byte flag) {

		//Set the model's name and the devicetype
		modelName = name;
		deviceType = flag;


		//Setup the deviceProperties depending upon the flag
		if ((deviceType & PRINT_SERVER_FLAG) == PRINT_SERVER_FLAG) {
			printServerProperties = new PrintServerProperties();
		}
		if ((deviceType & FRAME_SERVER_FLAG) == FRAME_SERVER_FLAG) {
			frameServerProperties = new FrameServerProperties();
		}
		if ((deviceType & SNIFFER_FLAG) == SNIFFER_FLAG) {
			snifferProperties = new SnifferProperties();
		}

		if ((deviceType & ISYS_SERVER_FLAG) == ISYS_SERVER_FLAG) {
			iSysProperties = new iSysServerProperties();
		}
		if ((deviceType & FARGO_SERVER_FLAG) == FARGO_SERVER_FLAG) {
			FargoProperties = new FargoServerProperties();
		}


	}


	//-----------------------------------------------------------
	// Methods -- implemented from DynamicList_deviceType
	//-----------------------------------------------------------

	/**
	 * ModelInfo.toString()
	 *
	 * @description	Returns a string representation of this object.
	 */
	public String toString() {
		return modelName;					//Outta here.
	}

	/**
	 * ModelInfo.matchesKey()
	 *
	 * @description	Determine if the model's name matches the one in key.
	 */
	public boolean matchesKey(Object key) {

		//Only have to check the model's name
		if (((String)key).compareTo(modelName) != 0) {
			return false;	//Outta here.
		}

		return true;	//We have a match!!
	}

	/**
	 * ModelInfo.matchesKey_deviceType()

	 * @param		key byte representing deviceType
	 *
	 * @description	Determine if this device type matches the one in key.
	 */
	public boolean matchesKey_deviceType(byte key) {

		//Only have to check deviceTpype
		if (deviceType != key) {
			return false;	//Outta here.
		}

		return true;	//We have a match!!
	}


	/**
	 * ModelInfo.getKey()
	 *
	 * @return		Object 		Key for this list
	 *
	 * @description	Gets key for this List "model name".
	 */
	public Object getKey() {
		return modelName;
	}

	/**
	 * ModelInfo.getKey_deviceType()
	 *
	 * @return		byte		Key for this list "deviceType".
	 *
	 * @description	Gets key for this List "deviceType".
	 */
	public byte getKey_deviceType() {
		return deviceType;
	}


	//---------------
	// Access Methods For Model Info -- for class
	//---------------
	/*
	 * ModelInfo.isPrintServer()
	 *
	 */
	public boolean isPrintServer()	{

		// These tests check a single bit, so a model with several types set returns true for each
		// of them.
		if ((deviceType & PRINT_SERVER_FLAG) == PRINT_SERVER_FLAG) {
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isPrintServer()
	 *
	 */
	public static boolean isPrintServer(byte deviceType)	{
		if ((deviceType & PRINT_SERVER_FLAG) == PRINT_SERVER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isISysServer()
	 *
	 */
	public boolean isISysServer()	{
		if ((deviceType & ISYS_SERVER_FLAG) == ISYS_SERVER_FLAG) {
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isISysServer()
	 *
	 */
	public static boolean isISysServer(byte deviceType)	{
		if ((deviceType & ISYS_SERVER_FLAG) == ISYS_SERVER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isFargoServer()
	 *
	 */
	public boolean isFargoServer()	{
		if ((deviceType & FARGO_SERVER_FLAG) == FARGO_SERVER_FLAG) {
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isFargoServer()
	 *
	 */
	public static boolean isFargoServer(byte deviceType)	{
		if ((deviceType & FARGO_SERVER_FLAG) == FARGO_SERVER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isFrameServer()
	 *
	 */
	public boolean isFrameServer()	{

		if ((deviceType & FRAME_SERVER_FLAG) == FRAME_SERVER_FLAG) {
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isFrameServer()
	 *
	 */
	public static boolean isFrameServer(byte deviceType)	{
		if ((deviceType & FRAME_SERVER_FLAG) == FRAME_SERVER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isSniffer()
	 *
	 */
	public boolean isSniffer()	{

		if ((deviceType & SNIFFER_FLAG) == SNIFFER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.isSniffer()
	 *
	 */
	public static boolean isSniffer(byte deviceType)	{
		if ((deviceType & SNIFFER_FLAG) == SNIFFER_FLAG)	{
			return true;	//Outta here.
		}
		return false;	//Outta here.
	}

	/**
	 * ModelInfo.getModelName()
	 *
	 */
	public String getModelName() {
		return modelName;
	}


	//-------------------------------------------------------------
	// Static Classes to handle properties of Model depending on type
	//-------------------------------------------------------------
	public static class PrintServerProperties implements Serializable
	{
		//--------------
		// Variables --- for class
		//--------------
		public long numDests;
		public long maxPServerEntries;
		public long maxRPrinterEntries;
		public long numPrnPorts;
		public long numComPorts;
	}


	/**
	 * Each properties class is Serializable because it is held by a ModelInfo that is written out
	 * along with the model list.
	 */
	public static class FrameServerProperties implements Serializable
	{
		//--------------
		// Fields --- for class
		//--------------
		public long numCameraInputPorts;
	}


	public static class SnifferProperties implements Serializable
	{}


	public static class iSysServerProperties implements Serializable
	{
		//--------------
		// Variables --- for class
		//--------------
		public long numDests;
		public long maxPServerEntries;
		public long maxRPrinterEntries;
		public long numPrnPorts;
		public long numComPorts;
	}


	public static class FargoServerProperties implements Serializable
	{
		//--------------
		// Variables --- for class
		//--------------
		public long numDests;
		public long numPrnPorts;
		public long numComPorts;
	}

}
