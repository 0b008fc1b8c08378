/*
 * Keeps TFTP client records in a DynamicList with one entry per IP address and mirrors each change
 * into an optional ListDisplayHandler. addClient overwrites an existing host's entry in place, so
 * a host's newest request replaces its older one. Callers that change a record's fields later call
 * clientModified to refresh its displayed row. With a null display handler only the list is kept.
 */
package belrivia.net.tcpip;

import belrivia.awt.ListDisplayHandler;
import belrivia.error.MicroplexException;
import belrivia.util.DynamicList;

public class TFTPClientInfoList
    extends DynamicList
{
    private static final String SERIALIZED_FILENAME = "tftpclients.ser";
    private static final String UNABLE_TO_REMOVE_CLIENT =
        "Unable to remove tftp client";
    private static final String CLIENT_NOT_FOUND =
        "Could not find a tftp client matching the specified ip address";
    private static final String UNABLE_TO_ADD_CLIENT =
        "Unable to add tftp client.";

    private static final int INIT_LIST_SIZE = 16;
    private static final int LIST_SIZE_INCREMENT = 5;
    
    private ListDisplayHandler displayHandler;

    public TFTPClientInfoList(ListDisplayHandler displayHandler) {
        super(INIT_LIST_SIZE, LIST_SIZE_INCREMENT);
        this.displayHandler = displayHandler;
    }

    public void addClient(TFTPClientInfo client) throws MicroplexException {
        
        try {
            TFTPClientInfo oldClient = searchList(client.ipAddress);

            // if the client exists, replace old one
            if (oldClient != null) {
                // The new record takes the old one's slot through the index stored on the old row,
                // so the list order does not change.
                super.setElementAt(client, oldClient.index);
    
                // The new row is marked displayed only when the old one was, because modifyRow
                // rewrites the existing row keyed by the address string.
                if ((displayHandler != null) && (oldClient.isDisplayed)) {
                    displayHandler.modifyRow(client.ipAddress.toString(),
                        client);
                    client.isDisplayed = true;
                }
                
                return ;
            }

            // client is new, add to list
            super.addElement(client);
    
            if (displayHandler != null) {
                displayHandler.addRow(client);
                client.isDisplayed = true;
            }
        }
        catch (MicroplexException me) {
            // Failures are rethrown with a prefix naming the add operation, so the caller sees
            // which action failed.
            me.prependMoreDetails(UNABLE_TO_ADD_CLIENT);
            throw me;
        }
    }

    public void removeClient(IPAddress ipAddress) throws MicroplexException {
        
        TFTPClientInfo client = searchList(ipAddress);
        
        // Unlike searchList, which returns null, this method treats a missing address as an error.
        if (client == null)  { // client not found
            throw new MicroplexException(UNABLE_TO_REMOVE_CLIENT,
                CLIENT_NOT_FOUND);
        }

        if ((displayHandler != null) && (client.isDisplayed)) {

            // remove the client at the specified row
            displayHandler.removeRow(client);
        }
        
        removeClient(client.index);

    }

    /**
     * Removes by position only and leaves any displayed row in place; the address-based overload
     * handles the display.
     */
    public void removeClient(int index) { 
        removeElementAt(index);
    }

    /**
     * Refreshes only the displayed row and does nothing when there is no handler or the row was
     * never displayed.
     */
    public void clientModified(TFTPClientInfo client) throws MicroplexException 
    {
        if ((displayHandler != null) && (client.isDisplayed)) {
            
            displayHandler.modifyRow(client.ipAddress.toString(),
                client);
        }
    }
    
    public TFTPClientInfo searchList(IPAddress ipAddress) {
        return (TFTPClientInfo)super.searchList(ipAddress);
    }
    
    public boolean exists(IPAddress ipAddress) {
        if (searchList(ipAddress) != null) {
            return true;
        }
        return false;
    }
    
    public TFTPClientInfo getClient(int index) {
        return (TFTPClientInfo)getElement(index);
    }
    
    /**
     * clears all elements in the client list removing all items from display
     */
    public void clearList() {
        super.clearList();
        
        if (displayHandler != null)
            displayHandler.clearList();
    }

    public void save() throws MicroplexException {
        super.save(SERIALIZED_FILENAME);
    }

    public void load() throws MicroplexException {
        super.load(SERIALIZED_FILENAME);
    }
    
}
