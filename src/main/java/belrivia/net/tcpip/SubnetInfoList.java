/*
 * Keeps the known subnets in a DynamicList persisted as subnets.ser, and refuses entries whose
 * gateway or text form is already present. Lookups by gateway or text first check for the shared
 * localSubnet, which is never stored, and index -1 maps to it as well. Each removal tells every
 * registered SubnetEventListener. The int overload tells them before the entry is removed, the
 * SubnetInfo overload after.
 */
package belrivia.net.tcpip;

import java.util.Vector;

import belrivia.error.MicroplexException;
import belrivia.util.DynamicList;

public class SubnetInfoList extends DynamicList
{
  /**
   * Listeners are called in the order they were added; none is ever removed.
   */
  private Vector subnetEventListeners = new Vector();
  
  private static final String SERIALIZED_FILENAME = "subnets.ser";
  private static final String UNABLE_TO_REMOVE_SUBNET = "Unable to remove subnet";
  private static final String SUBNET_NOT_FOUND = "Could not find a subnet matching the specified netid";
  private static final String UNABLE_TO_ADD_SUBNET = "Unable to add subnet.";
  private static final String SUBNET_ALREADY_EXISTS = "A subnet with the specified netid or gateway already exists.";
  private static final int INIT_LIST_SIZE = 10;
  private static final int LIST_SIZE_INCREMENT = 1; 
  
  public static final int LOCAL_SUBNET_INDEX = -1;
    
  public SubnetInfoList()
  {
    super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);
  }
  
  public void addEventListener(SubnetEventListener listener)
  {
    subnetEventListeners.addElement(listener);
  }
      
  public void addSubnet(SubnetInfo newSubnet) throws MicroplexException
  {
    // A duplicate is detected by gateway or by text. A zero gateway makes searchList return
    // localSubnet, which is non-null, so any subnet with a zero gateway is rejected with an
    // exception.
    if(searchList(newSubnet.defaultGateway)==null && searchList(newSubnet.toString())==null)
      super.addElement(newSubnet);
    else
      throw new MicroplexException(UNABLE_TO_ADD_SUBNET,SUBNET_ALREADY_EXISTS);
  }
  
  public void addSubnet(IPAddress netid, IPAddress mask, IPAddress defaultGateway) throws MicroplexException
  {
    SubnetInfo newSubnet = new SubnetInfo(netid,mask,defaultGateway);
    if(searchList(defaultGateway)==null && searchList(newSubnet.toString())==null)
      super.addElement(newSubnet);
    else
      throw new MicroplexException(UNABLE_TO_ADD_SUBNET,SUBNET_ALREADY_EXISTS);
  }

  /**
   * The subnet is found by its gateway key. Listeners are told inside removeSubnet(SubnetInfo),
   * once the subnet is removed.
   */
  public void removeSubnet(IPAddress gateway) throws MicroplexException
  {
    // A zero gateway resolves to localSubnet. Unless that object is in the list, removeElement
    // then fails and the call throws.
    SubnetInfo subnet = searchList(gateway);
    if(subnet==null)
      throw new MicroplexException(UNABLE_TO_REMOVE_SUBNET,SUBNET_NOT_FOUND);       
    removeSubnet(subnet);
  }
  
  /**
   * Listeners are told before removeElementAt, so they can still read the entry through getSubnet.
   * The other overloads tell them only after a successful removal.
   */
  public void removeSubnet(int subnetNum)
  {
    int i;
    for(i=0; i<subnetEventListeners.size(); i++)
    {
      ((SubnetEventListener)subnetEventListeners.elementAt(i)).subnetDeleted(getSubnet(subnetNum));
    }    
    removeElementAt(subnetNum);
  }

  public void removeSubnet(String userText) throws MicroplexException
  {
    // The text must match the padded toString form exactly. Only the local subnet's text is
    // matched without regard to case (see 545).
    SubnetInfo subnet = searchList(userText);
    if(subnet==null)
      throw new MicroplexException(UNABLE_TO_REMOVE_SUBNET,SUBNET_NOT_FOUND);       
    removeSubnet(subnet);
  }
  
  public void removeSubnet(SubnetInfo subnet) throws MicroplexException
  {
    int i;
    if(!removeElement(subnet))
      throw new MicroplexException(UNABLE_TO_REMOVE_SUBNET,SUBNET_NOT_FOUND);    
    for(i=0; i<subnetEventListeners.size(); i++)
    {
      ((SubnetEventListener)subnetEventListeners.elementAt(i)).subnetDeleted(subnet);
    }    
  }
  
  public SubnetInfo searchList(IPAddress gateway)
  {
    // A zero gateway short-circuits to localSubnet without searching the stored elements.
    if(gateway.equals(IPAddress.zeroAddress))
      return SubnetInfo.localSubnet;
    return (SubnetInfo)super.searchList(gateway);
  }
      
  public SubnetInfo searchList(String subnet)
  {
    // This case-insensitive check covers the local subnet only; stored entries go through
    // SubnetInfo.matchesKey, which compares exactly.
    if(subnet.equalsIgnoreCase(SubnetInfo.localSubnet.toString()))
      return SubnetInfo.localSubnet;
    return (SubnetInfo)super.searchList(subnet);
  }
  
  public boolean exists(IPAddress gateway)
  {
    if(searchList(gateway)!=null)
      return true;
    return false;
  }
    
  public SubnetInfo getSubnet(int subnetIndex)
  {
    // LOCAL_SUBNET_INDEX (-1) yields localSubnet; other indexes go to the stored elements.
    if(subnetIndex==LOCAL_SUBNET_INDEX)
      return SubnetInfo.localSubnet; 
    return (SubnetInfo)getElement(subnetIndex);
  }
  
  public void save() throws MicroplexException
  {
    super.save(SERIALIZED_FILENAME);
  }
  
  public void load() throws MicroplexException
  {
    super.load(SERIALIZED_FILENAME);
  }
  
  public interface SubnetEventListener
  {
    public void subnetDeleted(SubnetInfo deletedSubnet);  
  }
  
}
