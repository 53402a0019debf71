package com.milerel.kclientlibv50;

// ------------------------------------------------------------------------
// Tokenizer: splits a text on a whole delimiter string, keeping empty
// tokens (script arguments are positional). Once the text is exhausted
// GetNextToken returns "".
// ------------------------------------------------------------------------
public class CMyToken
{
	String text;
	String delimiter;
	int position;

	public CMyToken(String text, String delimiter)
	{
		this.text = (text == null) ? "" : text;
		this.delimiter = (delimiter == null) ? "" : delimiter;
		position = 0;
	}

	// ------------------------------------------------------------------------
	// Function CMyToken.HasTokens
	// ------------------------------------------------------------------------
	public boolean HasTokens()
	{
		return position < text.length();
	}

	// ------------------------------------------------------------------------
	// Function CMyToken.GetNextToken
	// ------------------------------------------------------------------------
	public String GetNextToken()
	{
		String result;
		int p;

		if (position >= text.length()) {return "";}
		p = delimiter.equals("") ? -1 : text.indexOf(delimiter, position);
		if (p < 0)
		{
			result = text.substring(position);
			position = text.length();
		}
		else
		{
			result = text.substring(position, p);
			position = p + delimiter.length();
		}
		return result;
	}
}
