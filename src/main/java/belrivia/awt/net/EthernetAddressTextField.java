/*
 * A text field that filters typing into a colon-separated hexadecimal address of up to six groups,
 * each one or two digits long. After each text change, textValueChanged scans the groups; on the
 * first bad character, extra group, overlong group or doubled colon it calls processError, which
 * cuts the text at that point and beeps. When the text grew and the last group is complete, it
 * appends a colon, using previousTextLength to tell insertions from deletions.
 */
package belrivia.awt.net;

import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;

import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;

public class EthernetAddressTextField extends TextField implements TextListener
{
	int previousTextLength = 0;

	public EthernetAddress getEthernetAddress() throws MicroplexException
	{
		return new EthernetAddress(getText());
	}

	public EthernetAddressTextField()
	{
		addTextListener(this);
	}

	public void textValueChanged(TextEvent e)
	{
		if (getText().indexOf("::") != -1)
		{	processError(getText().indexOf("::") + 1);
			return;
		}

		if (getText().endsWith(":") && getText().length() == 1)
		{	processError(0);
			return;
		}

		int index = 1;
		int nTokens = -1;
		int nCharsRead = 0;
		int i = 0;
		int j = 0;

		StringTokenizer st = new StringTokenizer(getText(), ":");

		nTokens = st.countTokens();

		if (nTokens > 6)
		{	processError(getText().lastIndexOf(':'));
			return;
		}

		if (nTokens == 6 && getText().endsWith(":"))
		{	processError(getText().length() -1);
			return;
		}

		String token;

		while (index <= nTokens)
		{
			token = st.nextToken();
			try
			{
				i = Integer.parseInt(token, 16);

				// This is checked before the range test because a longer group such as 1bc still
				// parses; 0a:1bc is cut at nCharsRead + 2 = 5, giving 0a:1b.
				if (token.length() > 2)
				{
					processError(nCharsRead + 2);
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

				if (index != 6 && !getText().endsWith(":"))
				{
					// Once the last token is complete (two digits, or a value that cannot take
					// another digit) and text was added, append a colon and move the caret to the end.

					if ((i >= 16 || token.length() == 2) && previousTextLength < getText().length() && index == nTokens)
					{
						setText(getText().concat(":"));
						setCaretPosition(getText().length());
					}
				}

				nCharsRead += (token.length() + 1);
			}
			catch (NumberFormatException nfe)
			{
				// Scans the group one character at a time to find the first non-hex character and
				// cuts just before it, so 0a:1g keeps 0a:1.
				j = 0;

				while (j < token.length())
				{
					String number = token.substring(j, j+1);

					try
					{
						i = Integer.parseInt(number, 16);
						j++;
						nCharsRead++;
					}
					catch (NumberFormatException nfe1)
					{	processError(nCharsRead);
						return;
					}
				}
			}
			index++;
		}
		previousTextLength = getText().length();
	}

	void processError(int caretPosition)
	{
		setText(getText().substring(0, caretPosition));
		getToolkit().beep();
		setCaretPosition(getText().length());
		previousTextLength = getText().length();	
	}
}
