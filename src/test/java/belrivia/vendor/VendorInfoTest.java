/*
 * Writes a vendorinfo.ser holding text that is not vendor information into the folder of this
 * test's class file. It then checks that loadVendorInfo returns null and leaves the file closed.
 * The finally block deletes the file even when an assertion fails.
 */
package belrivia.vendor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import belrivia.util.DynamicListTest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class VendorInfoTest
{
    @Test
    public void corruptVendorInfoIsClosed() throws Exception
    {
        File f = new File(new File(VendorInfoTest.class.getResource("VendorInfoTest.class").toURI()).getParentFile(), "vendorinfo.ser");
        try (FileOutputStream out = new FileOutputStream(f))
        {
            out.write("not vendor information".getBytes());
        }
        try
        {
            assertNull(VendorInfo.loadVendorInfo(VendorInfoTest.class));
            assertFalse("vendorinfo.ser still open", DynamicListTest.isOpen(f));
        }
        finally
        {
            f.delete();
        }
    }
}
