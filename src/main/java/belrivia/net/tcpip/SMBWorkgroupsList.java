/*
 * Keeps SMB workgroups in a DynamicList keyed by workgroup name, and saves or loads the whole list
 * through the fixed file name workgroups.ser. Lookups, duplicate checks and removal all go through
 * the element's matchesKey, which compares names exactly.
 */
package belrivia.net.tcpip;

import belrivia.error.MicroplexException;
import belrivia.util.DynamicList;

public class SMBWorkgroupsList extends DynamicList
{
  private static final int INIT_LIST_SIZE = 10;
  private static final int LIST_SIZE_INCREMENT = 1; 
  private static final String SERIALIZED_FILENAME = "workgroups.ser";
  private static final String WORKGROUP_NOT_FOUND = "Could not find workgroup: ";
  private static final String UNABLE_TO_REMOVE_WORKGROUP = "Unable to remove workgroup.";
  private static final String UNABLE_TO_ADD_WORKGROUP = "Unable to add workgroup to workgroup list.";
  private static final String WORKGROUP_ALREADY_EXISTS = "A workgroup already exists by this name: ";
  
  public SMBWorkgroupsList()
  {
    super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);
  }
  
  /**
   * A name that is already present is ignored silently; no exception is thrown for a duplicate.
   */
  public void addWorkgroup(Workgroup workgroup)
  {
    if(!exists(workgroup.workgroupName))
      super.addElement(workgroup);
  }
  
  public void removeWorkgroup(String workgroupName) throws MicroplexException
  {
    // Removal is by name key. When no element matches, the exception carries the missing name.
    if(!removeElement(workgroupName))
      throw new MicroplexException(UNABLE_TO_REMOVE_WORKGROUP,WORKGROUP_NOT_FOUND + workgroupName);
  }
  
  public Workgroup searchList(String workgroupName)
  {
    return (Workgroup)super.searchList(workgroupName);
  }
  
  public boolean exists(String workgroupName)
  {
    if(searchList(workgroupName)!=null)
      return true;
    return false;
  }
  
  public Workgroup getWorkgroup(int index)
  {
    return (Workgroup)getElement(index);
  }
  
  public void save() throws MicroplexException
  {
    super.save(SERIALIZED_FILENAME);
  }
  
  public void load() throws MicroplexException
  {
    super.load(SERIALIZED_FILENAME);
  }
  
  public static class Workgroup extends DynamicListElement
  {
    public String workgroupName;
    
    public Workgroup(String workgroupName)
    {
      this.workgroupName = workgroupName;
    }
    public String toString()
    {
      return workgroupName;
    }

    /* (non-Javadoc)
     * @see belrivia.util.DynamicList.DynamicListElement#matchesKey(java.lang.Object)
     */
    public boolean matchesKey(Object key)
    {
      // compareTo is case-sensitive, so "Sales" does not match "sales". A key that is not a String
      // fails the cast.
      if(workgroupName.compareTo((String)key) != 0)
        return false;
      return true;
    }

    /* (non-Javadoc)
     * @see belrivia.util.DynamicList.DynamicListElement#getKey()
     */
    public Object getKey()
    {
      return workgroupName;
    }
  }
}
