package belrivia.awt.net;

import org.junit.Test;

import belrivia.testing.Ui;

import static org.junit.Assert.assertEquals;

/**
 * The IP address and Ethernet address fields cut a wrong character at its own position, and a
 * gateway off the IP's network is rewritten onto it.
 */
public class AddressTextFieldsTest
{
    @Test
    public void nonDigitInALaterOctetIsCutWhereItStands()
    {
        IPAddressTextField ip = new IPAddressTextField();
        // The x falls inside the second octet; it and all typed after it are cut, leaving 10.2.
        Ui.type(ip, "10.2x0.");
        assertEquals("10.2", ip.getText());
        EthernetAddressTextField mac = new EthernetAddressTextField();
        Ui.type(mac, "00:8x:");
        assertEquals("00:8", mac.getText());
    }

    @Test
    public void gatewayOffTheNetworkIsMovedOntoIt()
    {
        IPAddressTextField ip = new IPAddressTextField(), mask = new IPAddressTextField(), gateway = new IPAddressTextField();
        // The gateway field needs both peers to work out the network it must lie on.
        gateway.registerSubnetPeerComponent(mask);
        gateway.registerIPPeerComponent(ip);
        ip.setText("10.1.2.3");
        mask.setText("255.0.0.0");
        Ui.type(gateway, "11.1.2.4");
        assertEquals("10.1.2.4", gateway.getText());
    }
}
