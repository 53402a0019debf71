/*
 * Splits a string into tokens on a delimiter, one space by default, while keeping single-quoted
 * text and, when both block markers are set, blockStart to blockEnd spans together. Each nextToken
 * call cuts from remaining; lastToken marks that no delimiter is left, so the next call returns
 * the rest, after which done is set.
 */
package com.milerel.kclientlibv50;

public class TokenReader
{
	String remaining;
	String delimiter;
	boolean lastToken;
	boolean done;

	String blockStart;
	String blockEnd;

	public TokenReader(String s1)
	{
		remaining = s1;
		delimiter = " ";
		lastToken = false;
		done = false;

		blockStart = "";
		blockEnd = "";
	}

	String nextToken()
	{
		String a;
		int dlen;
		int x;
		String y;

		a = remaining;

		// The pending final piece is returned whole, even when it is empty.
		if (lastToken)
		{
			done = true;
			remaining = "";
			return a;
		}

		dlen = a.length();

		x = a.indexOf(delimiter, 0);
		if (x == -1)
		{
			lastToken = true;
			done = true;
			remaining = "";
			return a;
		}

		y = CUtil.leftSubstring(a, x);

		// Keeps the characters after the delimiter: for "a b c" with x=1, 5-(1+1)=3 leaves "b c".
		remaining = CUtil.rightChars(remaining, dlen - (x + 1));

		if (remaining.indexOf(delimiter, 0) == -1) lastToken = true;

		String trimmed = y.trim();

		String t;

		// A token that opens a quote without closing it runs on to the closing quote
		t = CUtil.leftSubstring(trimmed, 1);
		if (t.equals("'"))
		{
			t = CUtil.rightChars(trimmed, 1);
			if (!t.equals("'") || trimmed.length() == 1)
			{
				x = remaining.indexOf('\'');

				// A doubled quote is skipped as part of the text; the first quote not followed by
				// another ends the token, which then includes it.
				while(x >= 0)
				{
					x++;

					t = CUtil.substring(remaining, x, 1);

					if (!t.equals("'"))
					{
						t = CUtil.leftSubstring(remaining, x);
						y = y + delimiter + t;
						remaining = CUtil.rightSubstring(remaining, x);
						break;
					}
					else
					{
						x = remaining.indexOf('\'', x);
					}
				}
			}
		}

		// A token that opens a block without closing it takes the following tokens up to the block end
		if (!blockStart.equals("") && !blockEnd.equals(""))
		{
			t = CUtil.leftSubstring(trimmed, blockStart.length());

			if (t.equals(blockStart))
			{
				t = CUtil.rightChars(trimmed, blockEnd.length());

				if ((!t.equals(blockEnd)) || (trimmed.length() == blockStart.length()))
				{
					// Recursion appends whole tokens until the joined text ends with blockEnd or
					// the input runs out.
					do
					{
						y = y + delimiter + nextToken();

						t = CUtil.rightChars(y.trim(), blockEnd.length());
					}
					while(!done && !t.equals(blockEnd));
				}
			}
		}

		return y;
	}

	boolean hasMoreTokens()
	{
		if (done) return false;

		if (remaining.indexOf(delimiter, 0) == -1 && lastToken)
		{
			return true;
		}

		if (remaining.indexOf(delimiter, 0) != -1 || lastToken)
		{
			return true;
		}

		return false;
	}

	void setDelimiter(String s)
	{
		delimiter = s;

		delimiter = s;

		if (remaining.length() == 0)
		{
			lastToken = true;
		}
		else
		{
			int x = remaining.indexOf(delimiter, 0);
			if (x == -1) lastToken = true;
			else lastToken = false;
		}
	}
}
