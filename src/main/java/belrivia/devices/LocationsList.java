package belrivia.devices;

import belrivia.error.MicroplexException;
import belrivia.util.DynamicList;

/**
 * <p>Title: LocationsList.java</p>
 * <p>Description: A dynamic list of locations. See
 * 	 		 DynamicList for more information</p>
 */

public class LocationsList extends DynamicList
{

	//Constants for initial size and incrementation size of the list
	private static final int		INIT_LIST_SIZE				  = 10;
	/**
	 * Starts with room for 10 locations and grows by one at a time.
	 */
	private static final int		LIST_SIZE_INCREMENT 		  = 1;

	//File to serialize the list to
	private static final String 	SERIALIZED_FILENAME 		  =
		"locations.ser";

	//Information message for returning to the user
	private static final String	LOCATION_NOT_FOUND 			  =
		"Could not find location: ";
	private static final String 	UNABLE_TO_REMOVE_LOCATION 	   =
		"Unable to remove location.";
	private static final String 	UNABLE_TO_ADD_LOCATION 		   =
		"Unable to add location to location list.";
	private static final String 	LOCATION_ALREADY_EXISTS 	   =
		"A location already exists by this name: ";


	/**
	 * LocationsList.constructor()
	 *
	 * @description	Call super class constructor to make this a distinct DynamicList
	 * 				with the specified intital size and increment size
	 */
	public LocationsList()	{
		super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);		//Hey, I'm a DynamicList!
	}

	/**
	 * LocationsList.addLocation()
	 *
	 * @param		loc		Location to be added to this list
	 *
	 * @description	Call searchList to see if this location exists in list, if not add
	 */
	public void addLocation(Location loc)	{

		// Names are unique: adding a name that already exists is silently ignored and the existing
		// entry is kept.
		if (!exists(loc.locationName))	{
			super.addElement(loc);	//I AM DynamicList
		}
	}

	/**
	 * LocationsList.removeLocation()
	 *
	 * @param		locName 			String name of location to remove.
	 *
	 * @description	Remove location from this list, throws exception
	 */
	public void removeLocation(String locName) throws MicroplexException	{

		// Failing to find the name is reported as an exception whose details include the missing
		// name.
		if (!removeElement(locName))	{	//I am DynamicList
			throw new MicroplexException(UNABLE_TO_REMOVE_LOCATION,
								   LOCATION_NOT_FOUND + locName);
		}
	}

	/**
	 * LocationsList.searchList()
	 *
	 * @param		locName				String of location to search for
	 * @return		Location
	 *
	 * @description	Search for a specific Location based on its name.
	 * 				If found return Location
	 * 				If not found return null.
	 */
	public Location searchList(String locName)	{

		return (Location)super.searchList(locName);	//Outta here
	}

	/**
	 * LocationsList.exists()
	 *
	 * @param		locName			String of location name
	 * @return		boolean
	 *
	 * @description	Checks if specific location exists in this list.
	 * 				@see searchList()
	 */
	public boolean exists(String locName)	{

		return ((searchList(locName) != null) ? true : false);	//Outta here
	}

	/**
	 * LocationsList.getLocation()
	 *
	 * @param		num					integer of location to get from list
	 * @return		Location
	 *
	 * @description	Gets Location out of list as defined in super class.
	 */
	public Location getLocation(int num)	{
		return (Location)getElement(num);	//Outta here.
	}

	/**
	 * LocationsList.save()
	 *
	 * @description	Calls super.save() with an override of the serialized filename
     *				to cause the list to get saved out in the appropriate format.
	 */
	public void save()
		throws MicroplexException	{

		super.save(SERIALIZED_FILENAME);	//Outta here.
	}

	/**
	 * LocationsList.load()
	 *
	 * @description	Calls super.load() with an override of the serialized filename
     *				to load this particular list from disk.
	 */
	public void load()
		throws MicroplexException	{

		super.load(SERIALIZED_FILENAME);	//Outta here.
	}


	/**
	 * Class Location
	 *
	 * @description	Static Class to keep location information in this list.
	 */
	public static class Location extends DynamicList.DynamicListElement	{

		//Location's name
		public String	locationName;


		/**
		 * Location.constructor()
		 *
		 * @param		name
		 *
		 * @description	Construct a new Location with a name
		 */
		public Location(String name)	{
			locationName = name;
		}


		//----------------------------------------------
		// Methods implemented from DynamicListElement
		//----------------------------------------------

		/**
		 * Location.toString()
		 *
		 * @description	Returns the location's name
		 */
		public String toString()	{

				return locationName;	//Outta here.
		}

		/**
		 * Location.matchesKey()
		 *
		 * @param		key
		 * @return		boolean
		 *
		 * @description	True if key equals the location's name
		 */
		public boolean matchesKey(Object key)	{

			//Check the string
			if (locationName.compareTo((String)key) != 0)	{
				return false;	//Outta here.
			}

			return true;	//Outta here.
		}

		/**
		 * Location.getKey()
		 *
		 * @return		Object
		 *
		 * @description	Gets key for this List
		 */
		public Object getKey()	{

			return locationName;
		}

	}


}
