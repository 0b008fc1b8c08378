/*
 * Base dialog that word-wraps its text onto at most four label lines and centres the used lines
 * vertically. The constructor only stores the settings and the text. A subclass must create lines
 * with at least MAX_NUM_LINES labels before calling breakupText, which fills them.
 */
package belrivia.awt;

import java.awt.Dialog;
import java.awt.Label;
import java.util.StringTokenizer;

public class MicroplexDialog extends Dialog
{	
	protected WindowSettings winSettings;

	static final int MAX_NUM_LINES      = 4;
	static final int MAX_LINE_LENGTH    = 45;
	/**
	 * Total room of 4 x 45 = 180 characters.
	 */
	public static final int MAX_DESCRIPTION_LEN =
	                                      MAX_NUM_LINES * MAX_LINE_LENGTH;
	protected Label lines[];
	protected String text;
	

	/**
	 * Text is split on whitespace, and a null text throws from StringTokenizer. lineLen counts
	 * each word plus one trailing space.
	 */
	protected void breakupText()
	{
		StringTokenizer st = new StringTokenizer(text);
		int numTokens = st.countTokens();
		String lineArray[] = new String[MAX_NUM_LINES];
		String tok;
		int lineNum=0, lineLen=0, i=0;

		while (i < numTokens)
		{
			tok = st.nextToken();

			// A word of 45 or more characters gets a line to itself. If the current line already
			// holds words it moves to the next line first, or stops the loop when it is already on
			// the last line.
			if (tok.length() >= MAX_LINE_LENGTH)
			{
				// Put overly long word into new line. Do not combine.
				if (lineArray[lineNum] != null)
				{
					if(lineNum!=MAX_NUM_LINES-1) {
						lineNum++;
					}
					else {
						break;
					}
				}
				lineArray[lineNum] = (tok+" ");
				lineNum++;
				lineLen = 0;
				if (lineNum==MAX_NUM_LINES) {
					break;
				}
			}
			else if ((lineLen + tok.length()) > MAX_LINE_LENGTH)
			{
				// The word does not fit, so a new line is started. Past the fourth line the loop
				// stops and the remaining words are dropped.
				lineNum++;
				if (lineNum==MAX_NUM_LINES) {
					break;
				}
				lineArray[lineNum] = (tok+" ");
				lineLen = tok.length() + 1;
			}
			else
			{
				if (lineArray[lineNum] == null)
				{
					lineArray[lineNum] = (tok+" ");
				}
				else
				{
					lineArray[lineNum] = lineArray[lineNum].concat(tok+" ");
				}
				lineLen += tok.length() + 1;
			}
			i++;
		}

		int filledLines;

		if (lineNum == MAX_NUM_LINES)
		{
			// Too many lines for dialog
			filledLines = MAX_NUM_LINES;
		}
		else if (lineArray[lineNum] == null)
		{
			// Last line is not filled at all
			filledLines = lineNum;
		}
		else
		{
			// Last line has something on it
			filledLines = lineNum + 1;
		}

		// Centres the used lines among the four labels: 1 line goes to label 2, 2 lines to labels
		// 1-2, 3 lines to labels 1-3, and 4 lines to labels 0-3. Labels left uncovered keep their
		// existing text.
		int startLine = (MAX_NUM_LINES - filledLines + 1)/ 2;

		for (i=0; i<filledLines; i++)
		{
			lines[i+startLine].setText(lineArray[i]);
		}
	}


	public MicroplexDialog(WindowSettings winSettings,
						   boolean modal,
						   String dialogTitle,
						   String text)
	{
		super(winSettings.parent, dialogTitle, modal);
		this.text  = text;	
		this.winSettings = winSettings;
	}
			   
	
}
