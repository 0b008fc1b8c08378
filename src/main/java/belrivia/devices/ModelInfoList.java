package belrivia.devices;

import belrivia.error.MicroplexException;
import belrivia.util.DynamicList_deviceType;

/**
 * <p>Title: ModelInfoList.java</p>
 * <p>Description: Dynamic list of device models e.g. HPSM300 Long Named devicetypes
                   This implementation handles the different types of models which can be
                   handled by the devicetype.  It extends DynamicList_deviceType.
 * @see		DeviceInfo
 * @see		DeviceStatusDisplayFilter
 * @see		DeviceInfoDisplayFilter
 * @see		belrivia.util.DynamicList_deviceType
 */
public class ModelInfoList extends DynamicList_deviceType
{

	//--------
	// Constants --- for class
	//--------
	//Name of file to which this list is serialized!
	private static final String SERIALIZED_FILENAME = "models.ser";

	//Information messages to be returned to user
	private static final String MODEL_NOT_FOUND								= "Could not find model: ";
	private static final String UNABLE_TO_REMOVE_MODEL 						= "Unable to remove model.";
	private static final String UNABLE_TO_ADD_MODEL							= "Unable to add model to model list.";
	private static final String MODEL_ALREADY_EXISTS						= "A model already exists by this name: ";

	//List size info
	private static final int    INIT_LIST_SIZE 				= 10;
	/**
	 * Starts with room for 10 models and grows by one at a time.
	 */
	private static final int    LIST_SIZE_INCREMENT 		= 1;


	/**
	 * CONSTRUCTOR ModelInfoList
	 *
	 * @description	Create a ModelInfoList with an initial list size and intital size
	 * 				increment.  It extends belrivia.util.DynamicList_deviceType as its
	 * 				elements are keyed by model name and device type
	 * @see			DynamicList_deviceType
	 */
	public ModelInfoList() {
		super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);
	}

	/**
	 * ModelInfoList.addModel()
	 *
	 * @param		mInfo		ModelInfo describing the device model.
	 *
	 * @description	If the model exists, replace it, else add to end of list
	 */
	public void addModel(ModelInfo mInfo) throws MicroplexException {

		// Any existing entry is removed before the new one is added, so replacing a model moves it
		// to the end of the list.
		super.removeElement(mInfo);
		super.addElement(mInfo);	//I am DynamicList_deviceType
	}

	/**
	 * ModelInfoList.removeModel()
	 *
	 * @param		name			String model name to be removed.
	 * @param		deviceType		byte describing type of model to be removed.
	 *
	 * @description	Remove model from list using DynamicList_deviceType.removeElement()
	 * 			    which goes through the list to find a match.
	 */
	public void removeModel(String name, byte deviceType) throws MicroplexException {

		// A model is found only by both its name and its exact device type byte; a miss is
		// reported as an exception that names the model.
		if (!removeElement(name, deviceType)) {	//I am DynamicList_deviceType
			throw new MicroplexException(UNABLE_TO_REMOVE_MODEL,
				MODEL_NOT_FOUND + name);
		}
	}

	/**
	 * ModelInfoList.searchList()
	 *
	 * @param		name		String name of model to search for.
	 * @param		deviceType	byte describing type of model to search for.
	 *
	 * @returns		ModelInfo
	 *
	 * @description	Tries to find the model info given the model's name and device type.
	 *				Returns the match if found.  If not found returns null.  Uses
	 *				DynamicList_deviceType.searchList()
	 */
	public ModelInfo searchList(String name, byte deviceType) {
		return (ModelInfo)super.searchList(name, deviceType);	//Outta here.
	}

	/**
	 * ModelInfoList.exists()
	 *
	 * @param		name		String name of model to search for.
	 * @param		deviceType	byte describing type of model to search for.
	 *
	 * @returns		boolean		True if model exists.
	 *
	 * @description	Searches to see if model exists based on model's name and device type.
	 *				Returns true if found, and false if not.
	 */
	public boolean exists(String name, byte deviceType) {
		// True only when an entry matches both the name and the exact device type.
		return ((searchList(name, deviceType) != null) ? true : false);	//Outta here.
	}

	/**
	 * ModelInfoList.getModel()
	 *
	 * @param		num		Number of model in list to get
	 * @return		ModelInfo
	 *
	 * @description	Gets the model based on index.
	 */
	public ModelInfo getModel(int num)
	{

		return (ModelInfo)getElement(num);	//Outta here.
	}

	/**
	 * ModelInfoList.save()
	 *
	 * @description	Calls super.save() to save the list
	 */
	public void save()
		throws MicroplexException	{

		// Models are stored in their own file, separate from the device and location lists.
		super.save(SERIALIZED_FILENAME);		//Outta here.
	}

	/**
	 * ModelInfoList.load()
	 *
	 * @description	Loads list from specified file.
	 */
	public void load()
		throws MicroplexException
	{

		super.load(SERIALIZED_FILENAME);	//Outta here.
	}


}//end class ModelInfoList
