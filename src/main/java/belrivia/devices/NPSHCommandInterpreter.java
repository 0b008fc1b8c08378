/*
 * Builds line-based NPSH text commands for a networked device and reads the device's text replies
 * back into CommandSet settings objects. A request builder returns one byte array per command, and
 * the matching parser expects the replies in the same order, one byte array per command, starting
 * at dataOffset. Parsing splits a reply into lines with StringTokenizer, picks lines by key text
 * such as "name:" or "IFNUM", and takes the value from two characters past the first colon. A
 * reply containing "(unknown command)" leaves the related fields unset instead of failing, while
 * most parsers throw MicroplexException when fewer replies remain than commands were sent. The
 * set-configuration builder compares the gateways list with currentGateways to emit route delete
 * and add commands, and always ends with save.
 */
package belrivia.devices;

import java.util.StringTokenizer;
import java.util.Vector;

import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;

/**
 * NPSH Interpreter.
 * 
 * <b>The various methods and can be used alone for performing
 * specific device commands or, for automating the communication
 * process with a device.</b> 
 * 
 * <P><B>Method Notation</B>
 * <P>To keep things simple, the naming of the various methods follows
 * a standard convention:
 * <UL>
 * <LI><I>create{OPERATION}Request()</I> - these methods generate
 * a request for you. All you have to do is stream out the request.
 * Requests are generated as an array of byte arrays, one byte array
 * per command. This is necessary because commands can be stream out
 * at once as a single byte array or already separated into specific
 * commands as an array of byte arrays. This allows you to separate
 * commands with a pause (if needed) in between each one. Once all
 * requests have been streamed out you would then wait for the reply
 * or replies.
 * <LI><I>parse{OPERATION}Reply()</I> - these methods parse the reply
 * for you. The methods return either the requested data or throw
 * an exception if there was a problem with the command
 * (ie. invalid data, etc.).
 * </UL>
 * 
 * <P><B>Asynchronous Output Messages</B>
 * <P>Some devices occasionally spontaneously output messages back
 * to you. The parsing methods parse their data starting at the
 * specified data offset (this data could be sent back from the device
 * as part of the overall device reply or, it could even be received at
 * any time via it's input stream from where the program reads and stores
 * such messages as they are received). Thus, parse methods can be
 * made to parse only the relevant data you want.
 * 
 * @see CommandSet.Interpreter
 */
public class NPSHCommandInterpreter implements CommandSet.Interpreter
{
  /*- Exception string messages which are the same across all commands -*/
  private static final String INVALID_NPSH_DATA = "Invalid NPSH data was parsed. Data appears to be truncated.";
  
  /**
   * The three commands are sent in a fixed order. The parser below reads the reply to command i at
   * dataOffset + i, so reordering the commands here needs the same change there.
   */
  public byte[][] createGetAboutDeviceSettingsRequest()
  {
    byte[][] msg = new byte[3][];
    msg[0] = new String("whoami\n").getBytes();
    msg[1] = new String("list stored sysinfo\n").getBytes();
    msg[2] = new String("list stored ifc\n").getBytes();
    
    return msg;
  }
  
  public CommandSet.AboutDeviceSettings parseGetAboutDeviceSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    // At least three replies must remain from dataOffset. For example, length 5 with offset 2
    // leaves 3, which passes; offset 3 leaves 2 and throws.
    if (microplexData == null || microplexData.length - dataOffset <= 2)
      throw new MicroplexException(INVALID_NPSH_DATA);
    // Any field whose line never appears keeps whatever the new object starts with.
    CommandSet.AboutDeviceSettings settings = new CommandSet.AboutDeviceSettings();
    StringTokenizer strTokens = null;
    String tokenString = null;
    
    /* Whoami */
    String whoami = new String(microplexData[dataOffset]);
    // ** checking for unknown command
    if (whoami.indexOf("(unknown command)") == -1)
      settings.model = whoami.substring(0, whoami.length() - 1);
    
    /* List stored sysinfo */
    String listStoredSysinfo = new String(microplexData[dataOffset +1]);
    // ** checking for unknown command
    if (listStoredSysinfo.indexOf("(unknown command)") == -1)
    {
      // Keys are matched anywhere in the line, not only at its start, and they are tested in this
      // order, so on each line the first key that matches wins.
      strTokens = new StringTokenizer(listStoredSysinfo, "\n");
      if (strTokens.hasMoreTokens())
        tokenString = strTokens.nextToken();
      // The loop ends when the lines run out, which leaves tokenString null, or by the break after
      // the checksum line.
      while (tokenString != null)
      {
        if (tokenString.indexOf("name:") != -1)
        {
          // The value starts two characters past the first colon, skipping the colon and one
          // space. For example, "name: Lab printer" gives "Lab printer".
          settings.description = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("contact:") != -1)
        {
          settings.contact = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("location:") != -1)
        {
          settings.location = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("version:") != -1)
        {
          settings.version = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("compiled:") != -1)
        {
          settings.compiledDate = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("checksum:") != -1)
        {
          // Checksum is the last sysinfo field taken. The break ends the scan, so any later lines
          // are not examined.
          settings.checksum = tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            strTokens.nextToken();
          break;
        }
        else
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
      }
    }
    
    /* List stored ifc */
    String listStoredIfc = new String(microplexData[dataOffset +2]);
    // ** checking for unknown command
    if (listStoredIfc.indexOf("(unknown command)") == -1)
    {
      strTokens = new StringTokenizer(listStoredIfc, "\n");
      // After the checksum break, tokenString still holds that line. It is cleared here so that an
      // ifc reply with no lines cannot send the stale sysinfo line into the loop below.
      tokenString = null;
      if (strTokens.hasMoreTokens())
        tokenString = strTokens.nextToken();
      while (tokenString != null)
      {
        // Only the first IFNUM block is read, because the break after the address ends the scan.
        if (tokenString.startsWith("IFNUM"))
        {
          /* Hardware Ethernet address */
          strTokens.nextToken(" "); /* skip over default tag */
          // The space delimiter set by the call above stays in effect. That call returns the
          // newline plus the first word of the next row as one skipped token, and this call
          // returns the next word as the Ethernet address. A bad address gets the truncation
          // message prepended and is rethrown, so the whole parse fails.
          try { settings.hwAddress = new EthernetAddress(strTokens.nextToken()); } catch (MicroplexException e) {
            e.prependMoreDetails(INVALID_NPSH_DATA); throw e; }
          break;
        }
        else
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
      }
    }
    
    return settings;
  }
  
  /**
   * Status settings are built from the lpstat command alone, so this request and the I/O port
   * request are the same.
   */
  public byte[][] createGetStatusSettingsRequest()
  {
    return createGetIOPortsStatusSettingsRequest();
  }
  
  public CommandSet.StatusSettings parseGetStatusSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    if (microplexData == null || microplexData.length + dataOffset < 1)
      throw new MicroplexException(INVALID_NPSH_DATA);
    CommandSet.StatusSettings settings = new CommandSet.StatusSettings();
    // When the device does not know lpstat, ioPortStatus becomes null.
    settings.ioPortStatus = parseGetIOPortsStatusSettingsReply(microplexData, dataOffset);
    return settings;
  }
  
  public byte[][] createGetIOPortsStatusSettingsRequest()
  {
    byte[][] msg = new byte[1][];
    msg[0] = new String("lpstat\n").getBytes();
    
    return msg;
  }
  
  /**
   * The check searches the whole lpstat reply as one string. It gives false if "offline" or
   * "out-of-paper" appears anywhere, and true otherwise, including for an empty reply or an
   * unknown-command reply.
   */
  public boolean areAllIOPortsWorking(byte[][] microplexData, int dataOffset)
      throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    String dataStr = new String(microplexData[dataOffset]);
    
    if (dataStr.indexOf("offline") != -1 ||
        dataStr.indexOf("out-of-paper") != -1)
      return false;
    
    return true;
  }
  
  /**
   * The check gives true only if "online" is followed by a space and a newline, or by " busy".
   * "online" followed directly by a newline does not count.
   */
  public boolean isAtLeastOneIOPortWorking(byte[][] microplexData, int dataOffset)
      throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    String dataStr = new String(microplexData[dataOffset]);
    
    if (dataStr.indexOf("online \n") != -1 ||
        dataStr.indexOf("online busy") != -1)
      return true;
    
    return false;
  }
    
  /**
   * Returns null for an unknown command, and a zero-length array when no "-- PRN" or "-- COM"
   * header appears. Otherwise it returns one entry per header, in reply order. Field lines are
   * stored in the entry added last, so a field line has to come after at least one header.
   */
  public CommandSet.StatusSettings.IOPortStatusSettings[] parseGetIOPortsStatusSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);

    CommandSet.StatusSettings.IOPortStatusSettings settings[] = null;
    
    String lpstat = new String(microplexData[dataOffset]);
    
    // check for unkown command
    if (lpstat.indexOf("(unknown command)") != -1)
      return settings;
    
    settings = new CommandSet.StatusSettings.IOPortStatusSettings[0];
    StringTokenizer strTokens = new StringTokenizer(lpstat, "\n");
    String tokenString = null;
    
    if (strTokens.hasMoreTokens())
      tokenString = strTokens.nextToken();
    while (tokenString != null)
    {
      if (tokenString.startsWith("-- PRN") || tokenString.startsWith("-- COM"))
      {
        CommandSet.StatusSettings.IOPortStatusSettings tmpArray[] = settings;
        // The array grows by one for each header. For example, with 2 entries a new array of
        // length 3 is made, the 2 old entries are copied, and a fresh entry goes at index 2.
        settings = new CommandSet.StatusSettings.IOPortStatusSettings[settings.length + 1];
        // There is nothing to copy when the first port is added.
        if (settings.length != 1)
          System.arraycopy(tmpArray, 0, settings, 0, settings.length - 1);
        settings[settings.length - 1] = new CommandSet.StatusSettings.IOPortStatusSettings();
        
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
      else if (tokenString.indexOf("status:") != -1)
      {
        settings[settings.length - 1].status = tokenString.substring(
            tokenString.indexOf(":") +2);
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
      else if (tokenString.indexOf("interface:") != -1)
      {
        settings[settings.length - 1].portInterface = tokenString.substring(
            tokenString.indexOf(":") +2);
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
      else if (tokenString.indexOf("control:") != -1)
      {
        settings[settings.length - 1].control = tokenString.substring(
            tokenString.indexOf(":") +2);
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
      else if (tokenString.indexOf("printer lcd:") != -1)
      {
        // The LCD text spans two lines. The text after "printer lcd:" is joined by a newline to
        // the text that starts two characters past the first colon of the following line.
        settings[settings.length - 1].printerLCD = tokenString.substring(
            tokenString.indexOf(":") +2);
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
        // If the reply ends right after the first LCD line, the continue re-tests the null
        // tokenString and the port scan ends.
        if (tokenString == null)
          continue;
        settings[settings.length - 1].printerLCD += "\n" + tokenString.substring(
            tokenString.indexOf(":") +2);
        
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
      else if (tokenString.indexOf("job:") != -1)
      {
        /* Organize the job info into an easily human-readable form */
        Vector activeJobInfo = new Vector();
        // Each job line is stored as label plus value. fieldLength tracks the widest label, colon
        // included, so that the labels can be right-aligned later.
        String label = null;
        int spaceCounter = 0;
        int fieldLength = 0;
        
        /* Store first label and value */
        label = "job:";
        // Only the colon is skipped here, not the extra space, so "job: 17" is stored as "job:
        // 17".
        activeJobInfo.addElement(label +tokenString.substring(
            tokenString.indexOf(":") +1));
        fieldLength = 4; /* Length of "job:" field */
        
        /* Store additional values until next port or queued jobs section */
        while (tokenString != null)
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
          {
            // At the end of the reply the continue exits this loop with tokenString null, and the
            // outer loop then ends too.
            tokenString = null;
            continue;
          }
          
          // The line that stops job collection stays in tokenString, and the outer loop handles it
          // next without reading another line. That is why nothing advances the tokenizer after
          // the formatting below.
          if (tokenString.startsWith("-- PRN") ||
              tokenString.startsWith("-- COM") ||
              tokenString.indexOf("QUEUED JOBS:") != -1)
            break;
          
          // spaceCounter holds the colon's index. The loop then skips leading whitespace and
          // non-breaking spaces (character 160) to find where the label starts.
          spaceCounter = tokenString.indexOf(":");
          int counter = 0;
          while (counter < tokenString.length() && (Character.isWhitespace(tokenString.charAt(counter)) ||
              tokenString.charAt(counter) == 160)) // non-breaking space
            counter++;
          
          // The colon is kept in the label. For example, "   size: 12" gives label "size:" and the
          // entry "size: 12". A line without a colon gets an empty label and is kept whole.
          label = tokenString.substring(counter, Math.max(counter, spaceCounter +1));
          activeJobInfo.addElement(label +tokenString.substring(spaceCounter + 1));
          
          // For example, the labels "job:" (4) and "size:" (5) leave fieldLength at 5.
          if (label.length() > fieldLength)
            fieldLength = label.length();
        }
        
        /* Format the data into the active job string */
        for (int counter = 0; counter < activeJobInfo.size(); counter++)
        {
          label = (String)activeJobInfo.elementAt(counter);
          if (counter != 0)
          {
            /* Line break before each following label */
            settings[settings.length - 1].activeJob += "\n";
            spaceCounter = 0;
          }
          else
            settings[settings.length - 1].activeJob = "";
          
          /* Add space padding so that all fields line up */
          for (spaceCounter = 0; spaceCounter < fieldLength -(label.indexOf(":") +1); spaceCounter++)
            settings[settings.length - 1].activeJob += " ";
          
          /* Now append the field name and value onto the string */
          settings[settings.length - 1].activeJob += label;
        }
      }
      else if (tokenString.indexOf("QUEUED JOBS:") != -1)
      {
        Vector queuedJobs = new Vector();
        
        // The line right after "QUEUED JOBS:" is read here and then replaced at the top of the
        // loop before anything is stored. It never reaches queuedJobs, so collection starts with
        // the second line.
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
        
        while (tokenString != null)
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
          {
            tokenString = null;
            continue;
          }
          
          // A new port header ends the list. tokenString keeps that header so the outer loop opens
          // the next port with it.
          if (tokenString.startsWith("-- PRN") ||
              tokenString.startsWith("-- COM"))
            break;
          queuedJobs.addElement(tokenString);
        }
        // The Vector is copied into a String array. No lines gives a zero-length array.
        settings[settings.length - 1].queuedJobs = 
          new String[queuedJobs.size()];
        for (int counter = 0; counter < queuedJobs.size(); counter++)
          settings[settings.length - 1].queuedJobs[counter] =
            (String)queuedJobs.elementAt(counter);
      }
      else
      {
        if (strTokens.hasMoreTokens())
          tokenString = strTokens.nextToken();
        else
          tokenString = null;
      }
    }
  
    return settings;
  }

  public byte[][] createGetNetworkStatusSettingsRequest()
  {
    return null;
  }

  public CommandSet.StatusSettings.NetworkStatusSettings parseGetNetworkStatusSettingsReply(
      byte[][] microplexData, int dataOffset) throws MicroplexException
  {
    return null;
  }

  public byte[][] createGetTCPIPNetworkStatusSettingsRequest()
  {
    return null;
  }

  public CommandSet.StatusSettings.NetworkStatusSettings.TCPIPStatusSettings parseGetTCPIPNetworkStatusSettingsReply(
      byte[][] microplexData, int dataOffset) throws MicroplexException
  {
    return null;
  }

  public byte[][] createGetNovellNetworkStatusSettingsRequest()
  {
    return null;
  }

  public CommandSet.StatusSettings.NetworkStatusSettings.NovellStatusSettings parseGetNovellNetworkStatusSettingsReply(
      byte[][] microplexData, int dataOffset) throws MicroplexException
  {
    return null;
  }

  public byte[][] createGetNIFStatusSettingsRequest()
  {
    return null;
  }

  public String parseGetNIFNetworkStatusSettingsReply(byte[][] microplexData, int dataOffset)
      throws MicroplexException
  {
    return null;
  }

  public byte[][] createGetMemStatusSettingsRequest()
  {
    return null;
  }

  public CommandSet.StatusSettings.MemStatusSettings parseGetMemStatusSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    return null;
  }

  /**
   * The camera port check reads a single reply, to "debug qcam".
   */
  public byte[][] createGetCamPortsStatusSettingsRequest()
  {
    byte[][] msg = new byte[1][];
    msg[0] = new String("debug qcam\n").getBytes();
    
    return msg;
  }

  /**
   * The whole reply is searched as one string. It gives true only if "qcErrCntr=0" appears
   * somewhere in it.
   */
  public boolean areAllCamPortsWorking(byte[][] microplexData, int dataOffset) 
      throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    String dataStr = new String(microplexData[dataOffset]);
    
    if (dataStr.indexOf("qcErrCntr=0") == -1)
      return false;
    
    return true;
  }

  public boolean isAtLeastOneCamPortWorking(byte[][] microplexData, int dataOffset) 
      throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    String dataStr = new String(microplexData[dataOffset]);
    
    if (dataStr.indexOf("qcErrCntr=0") == -1)
      return false;
    
    return true;
  }

  public String[] parseGetCamPortsStatusSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    return null;
  }

  /**
   * The three replies map in order: sysinfo to administration, tcpip to the TCP/IP network
   * settings, and pserver to the print server name and NetBIOS workgroup.
   */
  public byte[][] createGetConfigurationSettingsRequest()
  {
    byte[][] msg = new byte[3][];
    msg[0] = new String("list stored sysinfo\n").getBytes();
    msg[1] = new String("list stored tcpip\n").getBytes();
    msg[2] = new String("list stored pserver\n").getBytes();
    
    return msg;
  }
  
  public CommandSet.ConfigurationSettings parseGetConfigurationSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    // At least three replies must remain from dataOffset, just as for the about-device parser.
    if (microplexData == null || microplexData.length - dataOffset <= 2)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    // netbiosEnabled carries the module line from the sysinfo reply over to the pserver reply,
    // where it sets netbiosConfiguration.isEnabled.
    boolean netbiosEnabled = false;
    boolean novellEnabled = false;
    boolean appleTalkEnabled = false;
    int gateNum = 0;
    int serverNum = 0;
    CommandSet.ConfigurationSettings settings = new CommandSet.ConfigurationSettings();
    StringTokenizer strTokens = null;
    String tokenString = null;
    
    /* Get the data */
    String sysinfoStr = new String(microplexData[dataOffset]);
    
    // ** check for unknown command
    if (sysinfoStr.indexOf("(unknown command)") == -1)
    {
      // The administration object is created only when sysinfo is known. The pserver section
      // creates it later if the name is found but this object is still null.
      settings.administrationConfiguration =
        new CommandSet.ConfigurationSettings.AdministrationConfigurationSettings();
      strTokens = new StringTokenizer(sysinfoStr, "\n");
      if (strTokens.hasMoreTokens())
        tokenString = strTokens.nextToken();
      while (tokenString != null)
      {
        if (tokenString.indexOf("name:") != -1)
        {
          settings.administrationConfiguration.description =
            tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("contact:") != -1)
        {
          settings.administrationConfiguration.contact =
            tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("location:") != -1)
        {
          settings.administrationConfiguration.location =
            tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.indexOf("module:") != -1)
        {
          // The module line is the last sysinfo line read; the break below ends the scan. NetBIOS
          // counts as enabled when "netbios" appears anywhere in that line.
          if (tokenString.indexOf("novell") != -1)
            novellEnabled = true;
          if (tokenString.indexOf("netbios") != -1)
            netbiosEnabled = true;
          else
            netbiosEnabled = false;
          if (tokenString.indexOf("appletalk") != -1)
            appleTalkEnabled = true;
          break;
        }
        else
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
      }
    }
    
    /* Get the data */
    String tcpipStr = new String(microplexData[dataOffset +1]);
    
    // ** checking for unknown command
    if (tcpipStr.indexOf("(unknown command)") == -1)
    {
      // The network and TCP/IP objects exist only when the tcpip reply is known. The routing table
      // and options sections below rely on them.
      settings.networkConfiguration =
        new CommandSet.ConfigurationSettings.NetworkConfigurationSettings();
      settings.networkConfiguration.tcpipConfiguration =
        new CommandSet.ConfigurationSettings.NetworkConfigurationSettings.TCPIPNetworkConfigurationSettings();
      strTokens = new StringTokenizer(tcpipStr, "\n");
      tokenString = null;
      if (strTokens.hasMoreTokens())
        tokenString = strTokens.nextToken();
      while (tokenString != null)
      {
        if (tokenString.startsWith("IFNUM"))
        {
          // The same delimiter switch as in the ifc parse applies here: the first word of the row
          // after IFNUM is skipped, and the following words are read separated by spaces.
          strTokens.nextToken(" "); /* skip over the default tag */
          // The next two words become the IP address and the subnet mask. A bad address is printed
          // with a prefix rather than thrown, so parsing goes on with that field left as it was.
          try { settings.networkConfiguration.tcpipConfiguration.ipAddress =
            new IPAddress(strTokens.nextToken());
            settings.networkConfiguration.tcpipConfiguration.subnetMask =
            new IPAddress(strTokens.nextToken()); } catch (MicroplexException e) {
            e.prependMoreDetails("TCPIP Configuration Parse Error - ");
            e.printStackTrace(); }
          // Skips one more word. The options word is then read with space and newline as
          // delimiters.
          strTokens.nextToken();
          String options = strTokens.nextToken(" \n");
          // Each option letter turns its flag on. For example, "rd" enables RARP and DHCP and
          // disables BOOTP.
          if (options.indexOf("r") == -1)
            settings.networkConfiguration.tcpipConfiguration.enableRARP = false;
          else
            settings.networkConfiguration.tcpipConfiguration.enableRARP = true;
          if (options.indexOf("b") == -1)
            settings.networkConfiguration.tcpipConfiguration.enableBOOTP = false;
          else
            settings.networkConfiguration.tcpipConfiguration.enableBOOTP = true;
          if (options.indexOf("d") == -1)
            settings.networkConfiguration.tcpipConfiguration.enableDHCP = false;
          else
            settings.networkConfiguration.tcpipConfiguration.enableDHCP = true;
          // Switching back to newline delimiters makes the following tokens whole lines again.
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken("\n");
          else
            tokenString = null;
        }
        else if (tokenString.startsWith("OPTIONS:"))
        {
          // The line after "OPTIONS:" lists what the device supports. If the reply ends instead,
          // the continue ends the loop.
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
          if (tokenString == null)
            continue;
          if (tokenString.indexOf("r=rarp") != -1)
            settings.networkConfiguration.tcpipConfiguration.supportsRARP = true;
          else
            settings.networkConfiguration.tcpipConfiguration.supportsRARP = false;
          if (tokenString.indexOf("b=bootp") != -1)
            settings.networkConfiguration.tcpipConfiguration.supportsBOOTP = true;
          else
            settings.networkConfiguration.tcpipConfiguration.supportsBOOTP = false;
          if (tokenString.indexOf("d=dhcp") != -1)
            settings.networkConfiguration.tcpipConfiguration.supportsDHCP = true;
          else
            settings.networkConfiguration.tcpipConfiguration.supportsDHCP = false;
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.startsWith("-- TCP/IP ROUTING TABLE"))
        {
          // The whole line after the table header is consumed here and not parsed as a route;
          // routes start on the line after it.
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
          {
            tokenString = null; continue;
          }
          gateNum = 0;
          // Each time the table header is seen, the default gateway is reset to the null address
          // and the list is cleared. A table with no "default" row therefore reports the null
          // address.
          settings.networkConfiguration.tcpipConfiguration.defaultGateway = 
            new IPAddress(IPAddress.NULL_IPADDR);
          settings.networkConfiguration.tcpipConfiguration.gateways = 
            new SubnetInfoList();
          while (tokenString != null)
          {
            if (strTokens.hasMoreTokens())
            {
              // Each table row is read word by word with space and newline as delimiters, so the
              // newline left by the previous line is skipped. A word starting with "--" marks the
              // next section; that line is restored and the table loop ends.
              String destination = strTokens.nextToken(" \n");
              if (destination.startsWith("--"))
              {
                if (strTokens.hasMoreTokens())
                  tokenString = strTokens.nextToken("\n");
                else
                  tokenString = null;
                break;
              }
              // In a "default" row, the word after "default" is skipped and the one after it
              // becomes the default gateway. Any other row passes its destination and its next two
              // words, in row order, to SubnetInfo.
              if (destination.compareTo("default") == 0)
              {
                strTokens.nextToken();
                try { settings.networkConfiguration.tcpipConfiguration.defaultGateway = 
                  new IPAddress(strTokens.nextToken()); } catch (MicroplexException e) {
                  e.prependMoreDetails("TCPIP Configuration Parse Error - ");
                  e.printStackTrace(); }
              }
              else
                try { settings.networkConfiguration.tcpipConfiguration.gateways.addSubnet(new SubnetInfo(
                  new IPAddress(destination), new IPAddress(strTokens.nextToken()),
                  new IPAddress(strTokens.nextToken()))); } catch (MicroplexException e) {
                  e.prependMoreDetails("TCPIP Configuration Parse Error - ");
                  e.printStackTrace(); }
              // Reads the rest of the row as one token. Its text is only tested for null, and null
              // ends the table.
              if (strTokens.hasMoreTokens())
                tokenString = strTokens.nextToken("\n");
              else
                tokenString = null;
            }
            else
              tokenString = null;
          }
        }
        else
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
      }
    }
    
    /* Get the data */
    String pserverStr = new String(microplexData[dataOffset +2]);
    
    // ** checking for unknown command
    if (pserverStr.indexOf("(unknown command)") == -1)
    {
      strTokens = new StringTokenizer(pserverStr, "\n");
      tokenString = null;
      if (strTokens.hasMoreTokens())
        tokenString = strTokens.nextToken();
      while (tokenString != null)
      {
        // The line after the print server header supplies the name, again taken from two
        // characters past its first colon.
        if (tokenString.startsWith("-- PRINT SERVER"))
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
          {
            tokenString = null;
            continue;
          }
          if (settings.administrationConfiguration == null)
            settings.administrationConfiguration =
              new CommandSet.ConfigurationSettings.AdministrationConfigurationSettings();
          settings.administrationConfiguration.name =
            tokenString.substring(tokenString.indexOf(":") +2);
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
        else if (tokenString.startsWith("-- MICROSOFT NETWORKS"))
        {
          // If nothing follows the header, the method returns without creating a NetBIOS
          // configuration.
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
          	return settings;
          if (settings.networkConfiguration == null)
            settings.networkConfiguration =
              new CommandSet.ConfigurationSettings.NetworkConfigurationSettings();
          settings.networkConfiguration.netbiosConfiguration =
            new CommandSet.ConfigurationSettings.NetworkConfigurationSettings.NetbiosNetworkConfigurationSettings();
          settings.networkConfiguration.netbiosConfiguration.workgroup =
            tokenString.substring(tokenString.indexOf(":") +2);
          settings.networkConfiguration.netbiosConfiguration.isEnabled =
            netbiosEnabled;
          // Returning here means that any pserver lines after the workgroup are never read.
          return settings;
        }
        else
        {
          if (strTokens.hasMoreTokens())
            tokenString = strTokens.nextToken();
          else
            tokenString = null;
        }
      }
    }
    
    return settings;
  }
  
  /**
   * Commands come only from groups whose settingsModified is set, in this order: administration,
   * TCP/IP, NetBIOS, and then save, which is always added. Text values go through singleLine so
   * that a value cannot split into extra commands.
   */
  public byte[][] createSetConfigurationSettingsRequest(
      CommandSet.ConfigurationSettings settings)
  {
    Vector msg = new Vector();
    
    if (settings.administrationConfiguration != null)
    {
      if (settings.administrationConfiguration.settingsModified)
      {
        if (settings.administrationConfiguration.name != null)
          msg.addElement(new String("store pserver name " + 
            singleLine(settings.administrationConfiguration.name)).getBytes());
        if (settings.administrationConfiguration.description != null)
          msg.addElement(new String("set sysinfo name " +
            singleLine(settings.administrationConfiguration.description)).getBytes());
        if (settings.administrationConfiguration.contact != null)
          msg.addElement(new String("set sysinfo contact " +
            singleLine(settings.administrationConfiguration.contact)).getBytes());
        if (settings.administrationConfiguration.location != null)
          msg.addElement(new String("set sysinfo location " +
            singleLine(settings.administrationConfiguration.location)).getBytes());
      }
    }
    
    if (settings.networkConfiguration != null)
    {
      // TCPIP
      if (settings.networkConfiguration.tcpipConfiguration != null)
      {
        if (settings.networkConfiguration.tcpipConfiguration.settingsModified)
        {
          // These commands always target tcpip interface 1.
          if (settings.networkConfiguration.tcpipConfiguration != null &&
              settings.networkConfiguration.tcpipConfiguration.ipAddress != null)
            msg.addElement(new String("store tcpip 1 addr " + 
              settings.networkConfiguration.tcpipConfiguration.ipAddress.toString()).getBytes());
          if (settings.networkConfiguration.tcpipConfiguration != null &&
              settings.networkConfiguration.tcpipConfiguration.subnetMask != null)
            msg.addElement(new String("store tcpip 1 mask " + 
                settings.networkConfiguration.tcpipConfiguration.subnetMask.toString()).getBytes());
          // The options are built only from supported flags, with a minus sign for disabled ones.
          // For example, RARP supported but disabled and DHCP supported and enabled, with BOOTP
          // unsupported, gives "store tcpip 1 opts -rarp dhcp".
          String options = "";
          if (settings.networkConfiguration.tcpipConfiguration.supportsRARP)
            if (settings.networkConfiguration.tcpipConfiguration.enableRARP)
              options = "rarp";
            else
              options = "-rarp";
          if (settings.networkConfiguration.tcpipConfiguration.supportsBOOTP)
            if (settings.networkConfiguration.tcpipConfiguration.enableBOOTP)
              options += " " + "bootp";
            else
              options += " " + "-bootp";
          if (settings.networkConfiguration.tcpipConfiguration.supportsDHCP)
            if (settings.networkConfiguration.tcpipConfiguration.enableDHCP)
              options += " " + "dhcp";
            else
              options += " " + "-dhcp";
          // When no option is supported, no opts command is sent.
          if (options.compareTo("") != 0)
            msg.addElement(new String("store tcpip 1 opts " + options).getBytes());
          // unmodifiable tcpip options are not edited
          if (settings.networkConfiguration.tcpipConfiguration != null &&
              settings.networkConfiguration.tcpipConfiguration.defaultGateway != null)
          {
            // A null default gateway deletes the default route. Any other value adds it with a
            // trailing "1".
            if (settings.networkConfiguration.tcpipConfiguration.defaultGateway.isNullAddr())
              msg.addElement(new String("store tcpip route del default").getBytes());
            else
              msg.addElement(new String("store tcpip route add default " + 
                settings.networkConfiguration.tcpipConfiguration.defaultGateway.toString() + 
                " 1").getBytes());
          }
          SubnetInfo subnetInfo = null;
          // gateways and currentGateways must both be non-null here, and both lists are changed.
          // Each entry in gateways that is also found in currentGateways (matched by its toString)
          // is removed from currentGateways. Each entry that is not found gets a route delete by
          // netid.
          for (int i=0; i<settings.networkConfiguration.tcpipConfiguration.gateways.getNumElements(); i++)
          {
            subnetInfo = settings.networkConfiguration.tcpipConfiguration.gateways.getSubnet(i);
            // determine if the gateway entry has been changed or deleted from it's original state
            SubnetInfo currentEntry = settings.networkConfiguration.tcpipConfiguration.currentGateways.
              searchList(subnetInfo.toString());
            if (currentEntry != null)
              try { settings.networkConfiguration.tcpipConfiguration.currentGateways.
                removeSubnet(subnetInfo.toString()); } catch (MicroplexException e) { e.printStackTrace(); }
            else
              msg.addElement(new String("store tcpip route del " + subnetInfo.netid.toString()).getBytes());
          }
          // any remaining gateways are new, so they are added, note: the gateway that was edited really
          // gets removed then readded as a new entry since it was deleted from the currentGateways list
          for (int i=0; i<settings.networkConfiguration.tcpipConfiguration.currentGateways.getNumElements(); i++)
          {
            subnetInfo = settings.networkConfiguration.tcpipConfiguration.currentGateways.getSubnet(i);
            msg.addElement(new String("store tcpip route add " + subnetInfo.netid.toString() + "/" + 
              subnetInfo.mask.toString() + " " + subnetInfo.defaultGateway.toString() + " 1").getBytes());
            try { settings.networkConfiguration.tcpipConfiguration.gateways.addSubnet(subnetInfo); }
            catch (MicroplexException e) { e.printStackTrace(); }
          }
        }
      }
      // NETBIOS
      if (settings.networkConfiguration.netbiosConfiguration != null)
      {
        if (settings.networkConfiguration.netbiosConfiguration.settingsModified)
        {
          if (settings.networkConfiguration.netbiosConfiguration.workgroup != null)
            msg.addElement(new String("store pserver smb workgrp " + 
              singleLine(settings.networkConfiguration.netbiosConfiguration.workgroup)).getBytes());
          // The NetBIOS module is switched on or off explicitly each time this group is modified.
          if (settings.networkConfiguration.netbiosConfiguration.isEnabled)
            msg.addElement(new String("set sysinfo module netbios").getBytes());
          else
            msg.addElement(new String("set sysinfo module -netbios").getBytes());
        }
      }
    }
    
    /* Save the changes */
    // ** commit changes regardless
    msg.addElement(new String("save").getBytes());
    // The Vector of commands becomes the array of byte arrays that the request builders return.
    byte[][] bytes = new byte[msg.size()][];
    // Each command ends in a line break, as in every other request, since NPSH is line based
    for (int i=0; i<msg.size(); i++)
      bytes[i] = (new String((byte[])msg.elementAt(i)) + "\n").getBytes();
    
    return bytes;
  }
  
  /**
   * Every reply from dataOffset to the end of the array is checked, and any reply containing
   * "error" fails the whole set. For example, offset 1 with length 4 checks indices 1 to 3.
   */
  public void parseSetConfigurationSettingsReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    for (int i=0; i<microplexData.length - dataOffset; i++)
      if (new String(microplexData[dataOffset + i]).indexOf("error") != -1)
        throw new MicroplexException(SETCONFIGURATION_FAIL);
  }
  
  private static final String SETCONFIGURATION_FAIL = "An internal npsh command failed " +
      "while attempting to save the configuration settings.";

  /* NPSH commands are line based, so a value must not contain line breaks */
  private static String singleLine(String value)
  {
    // Drops carriage returns and line feeds and keeps all other characters, so "Room 1\r\nB"
    // becomes "Room 1B". The value must not be null.
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c != '\n' && c != '\r')
        buf.append(c);
    }
    return buf.toString();
  }

  /**
   * The password is set and then saved, as two separate commands. userName and password must not
   * be null, because singleLine reads them directly.
   */
  public byte[][] createSetPasswordRequest(String userName, String password)
  {
    byte[][] msg = new byte[2][];
    msg[0] = new String("set user passwd " + singleLine(userName) + " " + singleLine(password) + "\n").getBytes();
    msg[1] = new String("save\n").getBytes();
    
    return msg;
  }
  
  /**
   * As with configuration saves, any reply containing "error" from dataOffset onward fails.
   */
  public void parseSetPasswordReply(byte[][] microplexData, int dataOffset)
      throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);

    for (int i=0; i<microplexData.length - dataOffset; i++)
      if (new String(microplexData[dataOffset + i]).indexOf("error") != -1)
        throw new MicroplexException(SETPASSWORD_FAIL);
  }
  private static final String SETPASSWORD_FAIL = "Failure to set the user password, is the user name valid?";

  public byte[][] createRebootRequest()
  {
    byte[][] msg = new byte[1][];
    msg[0] = new String("reset\n").getBytes();
    
    return msg;
  }
  
  public byte[][] createUpgradeRequest()
  {
    byte[][] msg = new byte[1][];
    msg[0] = new String("upgrade\n").getBytes();
    
    return msg;
  }
  
  /**
   * reset comes last, after the two commands that write defaults.
   */
  public byte[][] createRebootWithDefaultsRequest()
  {
    byte[][] msg = new byte[3][];
    msg[0] = new String("save default\n").getBytes();
    msg[1] = new String("store tcpip from default\n").getBytes();
    msg[2] = new String("reset\n").getBytes();
    
    return msg;
  }

  public byte[][] createDoCurrentAndStoredDifferRequest()
  {
    byte[][] msg = new byte[1][];
    msg[0] = new String("list diff\n").getBytes();
    
    return msg;
  }

  /**
   * Returns true when the diff reply holds at least two whitespace-separated words. A reply with
   * one word or none, or an unknown-command reply, gives false.
   */
  public boolean parseDoCurrentAndStoredDifferReply(byte[][] microplexData,
      int dataOffset) throws MicroplexException
  {
    if (microplexData == null || microplexData.length - dataOffset <= 0)
      throw new MicroplexException(INVALID_NPSH_DATA);
    
    String diffStr = new String(microplexData[dataOffset]);
    
    // ** check for unknown command
    if (diffStr.indexOf("(unknown command)") != -1)
      return false;
    
    StringTokenizer strTokens = new StringTokenizer(diffStr);
    if (strTokens.hasMoreTokens())
      strTokens.nextToken();
    if (strTokens.hasMoreTokens())
      return true;
    else
      return false;
  }

  public byte[][] createSaveRequest()
  {
    return null;
  }
  
  public boolean parseSaveReply(byte[][] microplexData, int dataOffset)
      throws MicroplexException
  {
    return true;
  }
}
