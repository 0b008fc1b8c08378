/*
 * A text field that filters typing into dotted decimal IPv4 form, with up to four groups of one to
 * three digits, each at most 255, and it can be linked to peer fields acting as address, mask and
 * gateway. The register methods set the role from which peers are present. In the address role,
 * the first group picks a classful subnetType and pushes the matching default mask into the subnet
 * peer. In the mask role, the text must start with the fixed part that type requires; in the
 * gateway role, the text is kept inside the network of the address and mask peers. Errors go
 * through processError, which cuts the text and beeps.
 */
package belrivia.awt.net;

import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;

import belrivia.error.MicroplexException;
import belrivia.net.tcpip.IPAddress;

public class IPAddressTextField extends TextField implements TextListener
{
	private static final int ADDRESS_TYPE_IP = 0;
	private static final int ADDRESS_TYPE_MASK = 1;
	private static final int ADDRESS_TYPE_GATEWAY = 2;

	private int addressType;

	int subnetType;

	IPAddressTextField subnetPeerComponent = null;
	IPAddressTextField ipPeerComponent = null;
	IPAddressTextField gatewayPeerComponent = null;

	int previousTextLength = 0;
	int previousSubnetType;

	public IPAddress getIPAddress() throws MicroplexException
	{
		if (getText().compareTo("0.0.0.0") == 0 || getText().length() == 0)
		{
			return IPAddress.zeroAddress;
		}

		return new IPAddress(getText());
	}

	public IPAddressTextField()
 	{
		// Defaults to the address role and type 3, for which setSubnetType writes no mask.
		addressType = ADDRESS_TYPE_IP;
		subnetType = 3;
		previousSubnetType = 3;
		addTextListener(this);
	}

	public void textValueChanged(TextEvent e)
	{
		if (getText().indexOf("..") != -1)
		{
			processError(getText().indexOf("..") + 1);
			return;
		}

		if (getText().endsWith(".") && getText().length() == 1)
		{	processError(0);
			return;
		}

		// Forces the mask to start with the prefix that the address peer's type requires. With
		// type 1, typing 2 becomes 255.255.x and is cut at 8 to 255.255., so only the later groups
		// stay editable; type 3 has no check.
		if (addressType == ADDRESS_TYPE_MASK && ipPeerComponent != null)
		{
			switch (ipPeerComponent.getSubnetType())
			{
     		case 0 :

					if (getText().indexOf("255") != 0)
					{	setText("255.x");
						processError(4);
						return;
					}
     			break;

			case 1 :

					if (getText().indexOf("255.255") != 0)
					{	setText("255.255.x");
						processError(8);
						return;
					}
				break;

			case 2 :

					if (getText().indexOf("255.255.255") != 0)
					{	setText("255.255.255.x");
						processError(12);
						return;
					}
			break;

			case 4 :

					if (getText().indexOf("0.0.0.0") != 0)
					{	setText("0.0.0.0x");
						processError(7);
						return;
					}
				break;
			}
		}

		if (addressType == ADDRESS_TYPE_GATEWAY && ipPeerComponent != null && subnetPeerComponent != null)
		{
			// If any of the three addresses fails to parse, the exception is swallowed and only
			// the group checks below apply.
			try
			{
				IPAddress ip = new IPAddress(ipPeerComponent.getText());
				IPAddress mask = new IPAddress(subnetPeerComponent.getText());
				IPAddress gateway = new IPAddress(getText());

				if (getText().startsWith("0") && getText().length() == 1)
				{	
					setText("0.0.0.0");
					setCaretPosition(getText().length());	
					previousTextLength = getText().length();	
					return;
				}

				if (getText().startsWith("0.0.0.0") && getText().length() > 7)
				{	setText("0.0.0.0x");
					processError(7);
					return;
				}

				// A gateway outside the network of ip and mask is rewritten by setNetId. An x is
				// added when the text does not end in 0, so processError, cutting at the rewritten
				// length, removes only that x and still beeps.
				if (getText().length() != 0 && getText().compareTo("0.0.0.0") != 0)
				{
					if (!gateway.isValidNetId(ip, mask))
					{
						gateway.setNetId(ip, mask);
						String addresstext = gateway.toString();
						if (!addresstext.endsWith("0"))
						{
							addresstext = addresstext.concat("x");
						}
						setText(addresstext);
						processError(gateway.toString().length());
						return;
					}
				}
			}
			catch (MicroplexException mme)
			{	
			}
		}

		String token;
		int nTokens = -1;
		int nCharsRead = 0;
		int i = 0;
		int j = 0;

		StringTokenizer st = new StringTokenizer(getText(), ".");
		nTokens = st.countTokens();

		if (nTokens > 4)
		{	processError(getText().lastIndexOf('.'));
			return;
		}

		if (nTokens == 4 && getText().endsWith("."))
		{	processError(getText().length() -1);
			return;
		}

		for (int k = 1; k <= nTokens; k++)
		{
			token = st.nextToken();
			try
			{
				i = Integer.parseInt(token);

				// Checked first because 1234 still parses, so the group is cut to its first three
				// digits. After that, a value over 255 loses its last digit, so 300 becomes 30.
				if (token.length() > 3)
				{
					processError(nCharsRead + 3);
					return;
				}

				if (i < 0)
				{	processError(nCharsRead);
					return;
				}
				else if (i > 255)
				{
					processError(nCharsRead + token.length() - 1);
					return;
				}

				if (addressType == ADDRESS_TYPE_IP && subnetPeerComponent != null)
				{
					if (k == 1)
					{
						if (i == 0)
						{
							subnetType = 4;
							subnetPeerComponent.setSubnetType(4);
							if (gatewayPeerComponent != null)
							{
								gatewayPeerComponent.setText("0.0.0.0");
							}
						}
						else if (i <= 127 && previousSubnetType != 0) 
						{
							subnetType = 0;
							subnetPeerComponent.setSubnetType(0);
						}
						else if (i > 127 && i <= 191 && previousSubnetType != 1)
						{
							subnetType = 1;
							subnetPeerComponent.setSubnetType(1);
						}
						else if (i > 191 && i <= 223 && previousSubnetType != 2)
						{
							subnetType = 2;
							subnetPeerComponent.setSubnetType(2);
						}
						else if (i > 223)
						{
							subnetType = 3;
							subnetPeerComponent.setSubnetType(3);
						}

						previousSubnetType = subnetType;
					}
				}

				// After the last group is read, this pulls the gateway peer into the network of
				// the current address and mask. A field in neither matching role leaves the group
				// loop through break.
				if (gatewayPeerComponent != null && k == nTokens)
				{
						try
						{
							IPAddress mask, ip;

							if (addressType == ADDRESS_TYPE_MASK && ipPeerComponent != null)
							{
								mask = new IPAddress(getText());
								ip = new IPAddress(ipPeerComponent.getText());
							}
							else if (addressType == ADDRESS_TYPE_IP && subnetPeerComponent != null)
							{
								mask = new IPAddress(subnetPeerComponent.getText());
								ip = new IPAddress(getText());
							}
							else break;

							IPAddress gateway = new IPAddress(gatewayPeerComponent.getText());

							if (!gateway.isValidNetId(ip, mask))
							{
								gateway.setNetId(ip, mask);
								gatewayPeerComponent.setText(gateway.toString());
							}
						}
					 	catch (MicroplexException mme)
					 	{
					 	}
				}

				// Once the last token is complete (three digits, or a value that cannot take
				// another digit) and text was added, append a dot and move the caret to the end.

				if (k != 4 && !getText().endsWith("."))
				{
					// A value of 26 or more cannot take a third digit (260 > 255), so 26 gets its
					// dot at once while 25 waits for a possible 255.
					if ((i >= 26 || token.length() == 3) && previousTextLength < getText().length() && k == nTokens)
					{
						setText(getText().concat("."));
						setCaretPosition(getText().length());
					}
				}

				nCharsRead += (token.length() + 1);
			}
			catch (NumberFormatException nfe)
			{
				j = 0;

				while (j < token.length())
				{
					String number = token.substring(j, j+1);

					try
					{
						i = Integer.parseInt(number);
						j++;
						nCharsRead++;
					}
					catch (NumberFormatException nfe1)
					{	processError(nCharsRead);
						return;
					}
				}
			}
		}
		previousTextLength = getText().length();
	}

	/**
	 * The role follows which peers are set: subnet alone gives address, ip alone gives mask, and
	 * both give gateway. The unregister methods leave the role unchanged.
	 */
	public void registerSubnetPeerComponent(IPAddressTextField peer)
	{
		subnetPeerComponent = peer;

		if (ipPeerComponent != null)
		{
			addressType = ADDRESS_TYPE_GATEWAY;
		}
		else
		{
			addressType = ADDRESS_TYPE_IP;
		}
	}

	public void registerIPPeerComponent(IPAddressTextField peer)
	{
		ipPeerComponent = peer;

		if (subnetPeerComponent != null)
		{
			addressType = ADDRESS_TYPE_GATEWAY;
		}
		else
		{
			addressType = ADDRESS_TYPE_MASK;
		}
	}

	public void registerGatewayPeerComponent(IPAddressTextField peer)
	{
		gatewayPeerComponent = peer;

		if (ipPeerComponent != null)
		{
			addressType = ADDRESS_TYPE_MASK;
		}
		else
		{
			addressType = ADDRESS_TYPE_IP;
		}
	}

	public void unregisterGateway()
	{
		gatewayPeerComponent = null;
	}

	public void unregisterIp()
	{
		ipPeerComponent = null;
	}

	public void unregisterSubnet()
	{
		subnetPeerComponent = null;
	}

	public int getSubnetType()
	{
		return subnetType;
	}

	public void setSubnetType(int type)
	{
		// Type 3 and unknown types store the value but leave the text as it is.
		subnetType = type;

		switch (subnetType)
		{
			case 0 :
			setText("255.0.0.0");
			break;

			case 1 :
			setText("255.255.0.0");
			break;

 			case 2 :
			setText("255.255.255.0");
			break;

 			case 4 :
			setText("0.0.0.0");
			break;
		}
	}

	/**
	 * Also records the shortened length, so the next change is compared against it when deciding
	 * whether text was added.
	 */
	void processError(int caretPosition)
	{
		setText(getText().substring(0, caretPosition));
		getToolkit().beep();
		setCaretPosition(getText().length());
		previousTextLength = getText().length();	
	}
}
