package belrivia.vendor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import belrivia.error.MicroplexException;

/**
 * Contains basic vendor information which Microplex uses to display
 * basic information about a vendor.
 */

public class VendorInfo implements Serializable {
    /**
     * This is the error message used when there is an error writing
     * the serialized VendorInfo class.
     */
    private static final String UNABLE_TO_SAVE_STATE =
        "I/O error occured while saving current vendor settings: ";
    /**
     * This is the name of the serialized file that is loaded at
     * runtime to load in this vendors information.
     */
    private static final String SERIALIZED_FILENAME =
        "vendorinfo.ser";
    /**
     * The name of the product.
     */
    public String productName;
    /**
     * The name of the company which makes the product.
     */
    public String vendorName;
    /**
     * The product's web site.
     */
    public String webSite;
    /**
     * The name of the company which supports the product.
     */
    public String supportName;
    /**
     * The support web site for the given product.
     */
    public String supportWebSite;
    /**
     * The logo filename for this particular product.
     */
    public String logoFilename;

    /**
     * Called to save this class to disk in the current working
     * directory.
     *
     * @throws MicroplexException if a related I/O exception occurs.
     */
    public void saveVendorInfo() throws MicroplexException {
        try(FileOutputStream out = new FileOutputStream(SERIALIZED_FILENAME)) {
            GZIPOutputStream gout = new GZIPOutputStream(out);
            // Gzip-compressed serialization written to the current working directory. This must
            // match the stream layering in loadVendorInfo.
            ObjectOutputStream stream = new ObjectOutputStream(gout);

            stream.writeObject(this);
            stream.flush();
            stream.close();
        }
        catch(IOException e) {
            // The I/O exception's text is appended to the message so its cause survives the
            // rethrow.
            throw new MicroplexException(
                UNABLE_TO_SAVE_STATE + e);
        }
    }

    /**
     * Called to attempt a read of this class from a resource located
     * relative to the given class. Returns <code>null</code> on failure.
     */
    public static VendorInfo loadVendorInfo(Class clazz) {
        InputStream in = null;
        try {
            // A relative name resolves against clazz's package. The saved file is found only if it
            // sits there as a resource.
            URL url = clazz.getResource(SERIALIZED_FILENAME);
            // A missing resource yields a null URL. The resulting exception is swallowed below and
            // the method returns null.
            in = url.openStream();
            GZIPInputStream gin = new GZIPInputStream(in);
            ObjectInputStream stream = new ObjectInputStream(gin);
            VendorInfo info = (VendorInfo)stream.readObject();
            
            stream.close();
            return info;
        }
        catch(Exception e) { /* don't care */ }
        finally {
            // Closed also when reading fails.
            try { if(in != null) in.close(); } catch(IOException e) { /* don't care */ }
        }
        return null;
    }
}
