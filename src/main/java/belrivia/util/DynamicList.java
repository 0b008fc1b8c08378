package belrivia.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import belrivia.error.MicroplexException;

public abstract class DynamicList{

	private static final String UNABLE_TO_SAVE_STATE = 
	"I/O error occured while saving current settings: ";
	private static final String UNABLE_TO_LOAD_STATE = 
	"Error occured while loading previous settings: ";
	private static final int INVALID_INDEX = -1;

	protected Vector list;

	protected DynamicList(int initialEntries, int incrementEntries){
		list = new Vector(initialEntries, incrementEntries);
	}


	protected Vector getList(){
		return list;
	}

	protected void addElement(DynamicListElement element){
		synchronized(list) {
			list.addElement(element);
			element.index = list.size() - 1;
		}
	}

	protected void setElementAt(DynamicListElement element, int index){
		synchronized(list) {
			list.setElementAt(element, index);
			element.index = index;
		}
	}

  protected boolean removeElement(Object elementKey){
		synchronized(list){
		//searched under the removal's lock, so no other removal can move the element in between
		DynamicListElement element = searchList(elementKey);
    if (element != null){
				list.removeElementAt(element.index);
				//setup remaining elements' indices
				for (int i = element.index; i < list.size(); i++)
	 				((DynamicListElement)list.elementAt(i)).index = i;
				return true;
	  }
    else
    	return false;
		}
  }
  
  protected boolean removeElement(DynamicListElement element) {
  	
  	boolean returnVal;
  	synchronized(list){
  		returnVal = removeElement(element.getKey());
  	}
  	return returnVal;
  }

	protected void removeElementAt(int index){
		synchronized(list){
			list.removeElementAt(index);
			//setup remaining elements' indices
			for (int i = index; i < list.size(); i++)
				((DynamicListElement)list.elementAt(i)).index = i;
		}
	}
  
  protected DynamicListElement searchList(Object elementKey){
		synchronized(list){
			for (int i=0; i<list.size(); i++){
				DynamicListElement currentElement = (DynamicListElement)list.elementAt(i);
				if (currentElement.matchesKey(elementKey))
					return currentElement;
			}
		}
    return null;
  }
  
  protected boolean exists(Object elementKey){
  	if (searchList(elementKey) != null)
  		return true;
  	else
  		return false;
  } 
  
  public int getNumElements(){
  	synchronized(list){
  		return list.size();
  	}
  }
  
  protected Object getElement(int index){
  	synchronized(list){
  		return list.elementAt(index);
  	}
  }
  
	public void clearList(){
		synchronized(list){
			list.removeAllElements();
		}
	}

	//Save the List
	public void save(String filename) throws MicroplexException{
		try(FileOutputStream fileOut = new FileOutputStream(filename)){
			// serialize the List
			//the try closes the file output stream, also when writing fails
			GZIPOutputStream gZipOut = new GZIPOutputStream(fileOut);
			//turn it into a zipped output stream

			ObjectOutputStream out = new ObjectOutputStream(gZipOut);
			//turn into an object output stream
			out.writeObject(list);
			//write the list
			out.flush();
			//flush it to make sure nothing is hanging
			out.close();
			//and close it
		}
		catch(IOException error){
			throw new MicroplexException(UNABLE_TO_SAVE_STATE +error);
		}
	}

	//Load the List
	public void load(String filename) throws MicroplexException{
		try(FileInputStream fileIn = new FileInputStream(filename)){
			//deserialize the list
			//the try closes the file input stream, also when reading fails
			GZIPInputStream gZipIn = new GZIPInputStream(fileIn);
			//turn into a zipped input stream

			ObjectInputStream in = new ObjectInputStream(gZipIn);
			//turn into an object input stream
			list = (Vector)in.readObject();
			//read the list
			in.close();
			//and close it
		}
		catch (Exception error){
			throw new MicroplexException(UNABLE_TO_LOAD_STATE + error);
		}
	}

	//--Dynamic List element
	public abstract static class DynamicListElement implements Serializable{
		public int index = INVALID_INDEX;
		public abstract boolean matchesKey(Object inKey);
		public abstract Object getKey();
	}//END OF CLASS
}
