package belrivia.net.tcpip;

import org.junit.Test;

import belrivia.error.MicroplexException;

import static org.junit.Assert.fail;

/**
 * Dotted addresses as the subnet, assign and configure dialogs read them.
 */
public class IPAddressTest
{
    @Test
    public void aNegativeOctetIsNotAnAddress()
    {
        try
        {
            // A minus sign inside an octet must raise MicroplexException rather than parse.
            IPAddress ip = new IPAddress("127.0.-1.1");
            fail("127.0.-1.1 was taken as " + ip);
        }
        catch (MicroplexException e)
        {
        }
    }
}
