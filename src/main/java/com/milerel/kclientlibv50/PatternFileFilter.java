/*
 * Both mask and file name are upper-cased, then matches walks them together, recursing at each
 * '*'.
 */
package com.milerel.kclientlibv50;

import java.io.File;
import java.io.FileFilter;

// ------------------------------------------------------------------------
// File filter on a file-name mask: '*' matches any run of characters,
// '?' matches one character; the comparison ignores case.
// ------------------------------------------------------------------------
public class PatternFileFilter implements FileFilter
{
	String pattern;

	public PatternFileFilter(String pattern)
	{
		this.pattern = pattern.toUpperCase();
	}

	@Override
	public boolean accept(File file)
	{
		return matches(file.getName().toUpperCase(), 0, 0);
	}

	/**
	 * n is the position in the name, p the position in the mask.
	 */
	boolean matches(String name, int n, int p)
	{
		while (p < pattern.length())
		{
			char c = pattern.charAt(p);
			if (c == '*')
			{
				// Tries every split, including an empty run and the end of the name: "*.TXT"
				// against "A.TXT" tries n from 0 to 5.
				for (int i = n; i <= name.length(); i++)
				{
					if (matches(name, i, p + 1)) {return true;}
				}
				return false;
			}
			if (n >= name.length() || (c != '?' && c != name.charAt(n))) {return false;}
			n++;
			p++;
		}
		// Mask used up: a match only if the whole name is too, so "A?" rejects "ABC".
		return n == name.length();
	}
}
