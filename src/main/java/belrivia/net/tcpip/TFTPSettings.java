/*
 * Holds the TFTP server's port, timeout and output directory. The settings are saved as a
 * gzip-compressed serialized object and loaded back, with fixed defaults whenever loading fails.
 */
package belrivia.net.tcpip;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import belrivia.error.MicroplexException;

public class TFTPSettings
    implements Serializable
{
    private static final String UNABLE_TO_SAVE = 
        "I/O error occured while saving current tftp settings: ";
    
    private static final String SERIALIZED_FILENAME = "tftp.ser";
    
    public static final int DEF_SERVER_PORT = 69;
    public static final int DEF_SERVER_TIMEOUT = 10;
    /**
     * The default output directory is a Windows drive root.
     */
    public static final String DEF_OUTDIRECTORY = "C:\\";
    
    public int serverPort;
    public int serverTimeout;
    public String outDirectory;

    public void saveSettings()  throws MicroplexException {

        // Writes tftp.ser relative to the working directory through a file, then gzip, then
        // object-serialization stream chain; closing the object stream finishes the gzip data.
        try (FileOutputStream outFileStream = 
                new FileOutputStream(SERIALIZED_FILENAME)) {
            GZIPOutputStream gzipOutStream = 
                new GZIPOutputStream(outFileStream);
            ObjectOutputStream oStream = 
                new ObjectOutputStream(gzipOutStream);
            oStream.writeObject(this);
            oStream.flush();
            oStream.close();
        }
        catch (IOException e) {
            // Any I/O failure is reported as a MicroplexException whose message has the exception
            // text appended.
            throw new MicroplexException(UNABLE_TO_SAVE+e);
        }
    }

    public static TFTPSettings getDefaultSettings() {
        TFTPSettings settings = new TFTPSettings();
        settings.serverPort = DEF_SERVER_PORT;
        settings.serverTimeout = DEF_SERVER_TIMEOUT;
        settings.outDirectory = DEF_OUTDIRECTORY;
        
        return settings;
    }
    
    public static TFTPSettings loadSettings(Class baseClass) {

        // The file is found by resource lookup through baseClass.getResource; a missing resource
        // gives null, and the resulting exception is caught below.
        try (InputStream inputStream = baseClass.getResource(SERIALIZED_FILENAME).openStream()) {
            GZIPInputStream gzipInStream = new GZIPInputStream(inputStream);
            ObjectInputStream iStream = 
                new ObjectInputStream(gzipInStream);
            TFTPSettings savedSettings = 
                (TFTPSettings)iStream.readObject();
            iStream.close();
            return savedSettings;
        }
        catch (Exception e) {
        }
        
        // could not load settings, return default settings 
        return getDefaultSettings();
    }
    
}
