/*
 * Holds one TFTP request's record as a single-column list row, keyed by the requesting host's
 * IPAddress, and renders that record as one semicolon-separated line of text.
 */
package belrivia.net.tcpip;

import java.awt.Image;
import java.util.Date;

import belrivia.awt.ListRow;
import belrivia.awt.images.ImageHolder;

public class TFTPClientInfo
  extends ListRow
{
    public IPAddress ipAddress;
    public int port;
    public String fileName;
    public String request;
    public Date startTime;
    public Date endTime;
    public String status;
    public int bytesSent;
    public int bytesTotal;
    
    /**
     * The no-argument form leaves every field null or zero for the caller to fill in.
     */
    public TFTPClientInfo() {}
    
    public TFTPClientInfo(IPAddress ipAddress, int port, String fileName,
        String request, Date startTime, Date endTime, String status) 
    {
        this.ipAddress = ipAddress;
        this.port = port;
        this.fileName = fileName;
        this.request = request;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        bytesSent = 0;
        bytesTotal = 0;
    }

    /**
     * The key is cast to IPAddress, so a key of any other type throws ClassCastException instead
     * of returning false.
     */
    public boolean matchesKey(Object key)
    {
        return ((IPAddress)key).equals(ipAddress);
    }
    
    public Object getKey()
    {
        return ipAddress;
    }

    public String toString()
    {
        // Fields are joined as address, file, request, start, duration, status; a null time still
        // emits its separator, so later fields keep their positions.
        String BLANK_HISTORY_LIST_FIELD = ";";
        String entry = ipAddress.toString()+BLANK_HISTORY_LIST_FIELD;

        entry += fileName + BLANK_HISTORY_LIST_FIELD;
        entry += request + BLANK_HISTORY_LIST_FIELD;

        if (startTime != null) {
            entry += startTime.toString() + BLANK_HISTORY_LIST_FIELD;
        }
        else
            entry += BLANK_HISTORY_LIST_FIELD;
            
        // Duration is whole seconds by integer division: getTime() values 5000 and 7900 give 2900
        // / 1000 = 2 secs.
        if (endTime != null) {
            entry += String.valueOf(
                (endTime.getTime() - startTime.getTime()) / 
                1000) + " secs" + BLANK_HISTORY_LIST_FIELD;
        }
        else
            entry += BLANK_HISTORY_LIST_FIELD;
            
        entry += status;
        return entry;
    }

    /**
     * @return image for specified column in a row
     */
    public Image getColumnImage(ImageHolder imageHolder, int column) {
		return null;
	}

    /**
     * @return image id for specified column in a row
     */
	public int getColumnImageId(int column) {
		return -1;
	}
    
    /**
     * @return the text for a given column
     */
    public String getColumnText(int column) {
        // Only column 1 has text, which is the whole toString line; any other column gets a single
        // space.
        switch (column) {
        case 1: return toString();
        default: return " ";
        }
    }

    /**
     * @return true if a column has an image
     */
    public boolean columnHasImage(int column) {
        return false;
    }
    
    /**
     * @return true if a column has a text
     */
    public boolean columnHasText(int column) {
        if (column == 1)
            return true;
        else
            return false;
    }
    
    /**
     * @return the number of columns for a ListRow
     */
    public int getNumColumns() {
    	return 1;
    }
}
