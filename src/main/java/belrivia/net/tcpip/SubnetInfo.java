/*
 * Holds one subnet as network id, mask and default gateway, stored as an element of a DynamicList.
 * It is keyed by its gateway but can also be matched by its fixed-column text form.
 */
package belrivia.net.tcpip;

import belrivia.util.DynamicList;

public class SubnetInfo extends DynamicList.DynamicListElement
{
  public IPAddress netid, mask, defaultGateway;
  
  /**
   * The shared local-subnet entry: broadcast network id with zero mask and gateway. The list
   * classes return it for a zero gateway or for its text.
   */
  public static final SubnetInfo localSubnet = new SubnetInfo(IPAddress.broadcastAddress,IPAddress.zeroAddress,IPAddress.zeroAddress);
  
  public SubnetInfo(IPAddress netid,IPAddress mask, IPAddress defaultGateway)
  {
    this.netid = netid;
    this.mask = mask;
    this.defaultGateway = defaultGateway;
  }
  
  public String toString()
  {
    // Pads to fixed columns, with the mask starting at column 16 and the gateway at 32. An
    // 8-character netid string gets 8 spaces. A netid of 16 or more characters gets no padding,
    // which shifts the later columns.
    StringBuffer buf = new StringBuffer(netid.toString());
    for(int i=buf.length(); i<16; i++)
      buf.append(" ");
    buf.append(mask.toString());
    for(int i=buf.length(); i<32; i++)
      buf.append(" ");
    buf.append(defaultGateway.toString());
    return buf.toString();
  }
  
  public boolean matchesKey(Object key)
  {
    // A String key must equal the whole padded text exactly, spaces included. Any other key is
    // cast to IPAddress and compared with the gateway only.
    if(key instanceof String)
    {
      if(toString().compareTo((String)key)==0)
        return true;
      return false;
    }
    else if(((IPAddress)key).equals(defaultGateway))
      return true;
    return false;
  }
  
  public Object getKey()
  {
    return defaultGateway;
  }
}
