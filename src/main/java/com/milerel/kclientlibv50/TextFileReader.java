/*
 * Reads and rewrites line-based text files through RandomAccessFile, and builds INI-style get and
 * set operations on top. openReader checks the first two bytes to set hasBom, which makes readLine
 * read two-byte characters instead of single bytes. readLine records each line's terminator in
 * lineEnding so that writeIniValue can copy lines back unchanged. writeIniValue sets unicodeWrite
 * from hasBom before openWriter, so the temporary copy keeps the source's encoding and BOM.
 * setFileName must be called before either INI call.
 */
package com.milerel.kclientlibv50;

import java.io.File;
import java.io.RandomAccessFile;

public class TextFileReader
{   
	/**
	 * One handle each for reading and writing; both can be open at once, as writeIniValue needs.
	 */
	RandomAccessFile writer;
	RandomAccessFile reader; 
	String fileName;
	/**
	 * Terminator of the last line read: "\n", "\r", "\r\n", or "" at end of file.
	 */
	String lineEnding;
	/**
	 * Set once a read throws, as it does at end of file; only openReader resets it.
	 */
	boolean atEnd;
	boolean hasBom;
	boolean unicodeWrite;

	public TextFileReader()
	{
		super();
		writer = null;
        reader = null;
        atEnd = false;   
        unicodeWrite = false;
	}	

	/**
	 * Always clears reader, and returns false when close throws, including when no reader was
	 * open.
	 */
	boolean closeReader()
	{
        try
        {
            reader.close();
        }
        catch (Exception ex)
        {
            reader = null;
            return(false);
        }
        reader = null; 
        return(true);           
	}

	boolean closeWriter()
	{
        try
        {
            writer.close();
        }
        catch (Exception ex)
        {
            writer = null;
            return(false);
        }
        writer = null; 
        return(true);           
	} 

	/**
	 * Returns the next line without its terminator, or "" when no reader is open or the end has
	 * been reached. A CR followed by anything other than LF ends the line, and the position steps
	 * back one character (two bytes in BOM mode, one otherwise) so that character starts the next
	 * line. For example, "a\rb" gives "a" with lineEnding "\r", and then "b". A last line with no
	 * terminator is returned with atEnd set.
	 */
	String readLine()
	{
		String line;      
		char c;
		boolean cr;

		if (reader == null)
			return("");
		if (atEnd)
			return("");
		line = "";
		lineEnding = "";
		cr = false;
		if (hasBom)
		{
			try 
			{
				while(true)
				{
					c = (char)CUtil.swapBytesInt(reader.readChar());
					if (c == '\n')
					{
						lineEnding += String.valueOf(c);
						break;                  
					}
					if (c == '\r') 
					{
						if (cr)
						{
							try
							{
								reader.seek(reader.getFilePointer()-2);
							}
							catch (Exception ex)
							{
							}	                           
							break;                  
						}
						cr = true;
						lineEnding += String.valueOf(c);
					}
					else
					{
						if (cr)
						{
							try
							{
								reader.seek(reader.getFilePointer()-2);
							}
							catch (Exception ex)
							{
							}	                           
							break;                  
						}
						line += String.valueOf(c);
					}
				}        	
			}	
			catch (Exception ex)
			{
				 atEnd = true;
			}   		
		}
		else
		{
			try 
			{
				while(true)
				{
					// Each byte becomes one char, so bytes 128 to 255 map to the same code points.
					c = (char)reader.readUnsignedByte();
					if (c == '\n')
					{
						lineEnding += String.valueOf(c);
						break;                  
					}
					if (c == '\r') 
					{
						if (cr)
						{
							try
							{
								reader.seek(reader.getFilePointer()-1);
							}
							catch (Exception ex)
							{
							}	                           
							break;                  
						}
						cr = true;
						lineEnding += String.valueOf(c);
					}
					else
					{
						if (cr)
						{
							try
							{
								reader.seek(reader.getFilePointer()-1);
							}
							catch (Exception ex)
							{
							}	                           
							break;                  
						}
						line += String.valueOf(c);
					}
				}        	
			}	
			catch (Exception ex)
			{
				 atEnd = true;
			}   
		}
		return(line);        
	}      

	/**
	 * Returns false if the file cannot be opened. A separate handle reads the first two bytes and
	 * compares them with 0xfeff after CUtil.swapBytesInt; a file shorter than two bytes counts as
	 * having no BOM. In BOM mode the main handle then skips those two bytes.
	 */
	boolean openReader(String fileName2)
	{
		int r;
		RandomAccessFile temp;
		String path;

		path = fileName2.replace('\\','/');
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (Exception ex2)
			{
			}
			reader = null;
		}
		try
		{
			temp = new RandomAccessFile(path,"r");
		}
		catch (Exception ex)
		{
			return(false);
		}
		try
		{
			r = CUtil.swapBytesInt(temp.readChar());
			if (r == 0xfeff)
				hasBom = true;
			else
				hasBom = false;
			temp.close();
		}
		catch (Exception ex)
		{
			hasBom = false;
			try
			{
				temp.close();
			}
			catch (Exception ex2)
			{
			}
		}
		try
		{
			reader = new RandomAccessFile(path,"r");
			if (hasBom)
				reader.readChar();
		}
		catch (Exception ex)
		{
			return(false);
		}
		atEnd = false;
		return(true);
	}   

	/**
	 * Creates or truncates the file. In unicodeWrite mode it starts with a BOM, and a failed BOM
	 * write closes the file and returns false.
	 */
	boolean openWriter(String fileName2)
	{
		String path;

		path = fileName2.replace('\\','/');
		if (writer != null)
		{
			try
			{
				writer.close();
			}
			catch (Exception ex2)
			{
			}
			writer = null;
		}
		try
		{
			writer = new RandomAccessFile(path,"rw");
			writer.setLength(0);
		}
		catch (Exception ex)
		{
			writer = null;
			return(false);
		}
		if (unicodeWrite)
		{
			try
			{
				writer.writeChar(CUtil.swapBytesInt(0xfeff));
			}
			catch (Exception ex)
			{
				try
				{
					writer.close();
				}
				catch (Exception ex2)
				{
				}
				writer = null;
				return(false);
			}
		}
		return(true);
	}   

	/**
	 * Reopens fileName on each call and returns the first value whose trimmed key matches name,
	 * ignoring case, inside a matching section; a missing file or key gives defaultValue. For
	 * example, the lines "[Main]" and " Port = 80 " make readIniValue("main", "port", "x") return
	 * "80". theSection 2 marks another section, so keys there, and keys before any header, are
	 * ignored.
	 */
	String readIniValue(String section, String name, String defaultValue)
	{
		String lineS, valueS, valueName;
		boolean result;
		int i, theSection;
		
		if (!openReader(fileName))
		{
			return(defaultValue);
		}
		result = false;
		theSection = 0;
		valueS = "";
		while(!atEnd)
		{
			lineS = readLine();
			// Here a header needs "[" as its first character and "]" as its last, and the name is
			// taken from between them.
			if (CUtil.leftSubstring(lineS, 1).equals("[") && CUtil.rightChars(lineS, 1).equals("]"))
			{
				i = lineS.indexOf(']');
				if (i == -1)
					continue;
				valueName = CUtil.substring(lineS, 1, i-1);
				if (valueName.equalsIgnoreCase(section))
					theSection = 1;
				else
					theSection = 2;
			}
			else
			{
				if (theSection == 1)
				{
					i = lineS.indexOf('=');
					if (i != -1)
					{
						valueName = CUtil.leftSubstring(lineS, i).trim();
						if (name.equalsIgnoreCase(valueName))
						{                        
							valueS = CUtil.rightSubstring(lineS, i+1).trim();
							result = true;
							break;
						}  
					}
				} 
			}                            
		}
		closeReader();
		if (result)
		{
			return(valueS);
		}
		return(defaultValue);
	}

	void setFileName(String fileName2)
	{
		fileName = fileName2;
	}

	/**
	 * Sets one key and returns true on success. A file that cannot be read is created holding just
	 * the section and the key. Otherwise every line is copied to temp.ini under appRootPath with
	 * its own terminator, and each matching key line in the first matching section is replaced.
	 * The key is added before the next header, or at the end, when that section lacks it, and a
	 * missing section is appended; the temp file is then copied over fileName.
	 */
	boolean writeIniValue(String section, String name, String value)
	{
		String lineS, valueName;
		String strTemp;
		boolean result;
		int i, theSection, theName, sectionFound;

		strTemp = CDadosCarregados.appRootPath + "//temp.ini";
		if (!openReader(fileName))
		{
			if (openWriter(fileName))
			{
				result = true;
				if (writeLine("[" + section + "]\r\n") == false)
					result = false;
				else if (writeLine(name + "=" + value + "\r\n") == false)
				result = false;
				closeWriter();
				return(result);
			}
			return(false);
		}
		// The temporary copy takes the encoding of the source file.
		unicodeWrite = hasBom;
		if (openWriter(strTemp))
		{
			// theSection: inside the wanted section; theName: value already written
			theName = 0;
			theSection = 0;
			sectionFound = 0;
			while(!atEnd)
			{
				lineS = readLine();
				if (theSection == 0)
				{
					if (writeLine(lineS + lineEnding) == false)
					{
						closeReader();
						closeWriter();
						return(false);
					}
					if (sectionFound == 0)
					{      
						if (CUtil.leftSubstring(lineS, 1).equals("["))
						{
							i = lineS.indexOf(']');
							if (i != -1)
							{
								valueName = CUtil.substring(lineS, 1, i-1);
								if (valueName.equalsIgnoreCase(section))
								{
									theSection = 1;
									sectionFound = 1;
								}    
							}               
						}
					}
				}
				else
				{
					// Here a header is any line that starts with "[" and contains "]". Reaching
					// one closes the section, and the key is written first if it has not been
					// written yet.
					if (CUtil.leftSubstring(lineS, 1).equals("["))
					{
						if (lineS.indexOf(']') != -1)
						{
							if (theName == 0)
							{
								if (writeLine(name + "=" + value + "\r\n") == false)
								{
									closeReader();
									closeWriter();
									return(false);
								}
								theName = 1;
							}
							if (writeLine(lineS + lineEnding) == false)
							{
								closeReader();
								closeWriter();
								return(false);
							}
							theSection = 0;
						}
						else
						{
							if (writeLine(lineS + lineEnding) == false)
							{
								closeReader();
								closeWriter();
								return(false);
							}
						}
					}
					else
					{
						i = lineS.indexOf('=');
						if (i == -1)
						{
							if (writeLine(lineS + lineEnding) == false)
							{
								closeReader();
								closeWriter();
								return(false);
							}
						}  
						else
						{
							valueName = CUtil.leftSubstring(lineS, i).trim();
							if (name.equalsIgnoreCase(valueName))
							{
								if (writeLine(name + "=" + value + "\r\n") == false)
								{
									closeReader();
									closeWriter();
									return(false);
								}
								theName = 1;
							}
							else
							{
								if (writeLine(lineS + lineEnding) == false)
								{
									closeReader();
									closeWriter();
									return(false);
								}
							}
						} 
					}
				}                            
			}
			if ((theSection != 0) && (theName == 0))
			{
				if (writeLine(name + "=" + value + "\r\n") == false)
				{
					closeWriter();
					closeReader();
					return(false);
				}
			}
			if (sectionFound == 0)
			{
				if (writeLine("\r\n[" + section + "]\r\n") == false)
				{
					closeWriter();
					closeReader();
					return(false);
				}
				if (writeLine(name + "=" + value + "\r\n") == false)
				{
					closeWriter();
					closeReader();
					return(false);
				}
				closeWriter();
				closeReader();
			}
			else
			{
				closeWriter();
				closeReader();
			} 
			// The temp file is deleted whether or not the copy succeeds.
			if (CUtil.copyFile(strTemp, fileName, false, null, null) == false)
			{
				new File(strTemp).delete();
				return(false);
			}
			new File(strTemp).delete();
			return(true);
		}
		return(false);
	}   

	/**
	 * In unicodeWrite mode each char is written as two bytes after CUtil.swapBytesString;
	 * otherwise writeBytes keeps only the low byte of each char. Returns false on any write error.
	 */
	boolean writeLine(String lineS)
	{
		if (unicodeWrite)
		{
			try 
			{
				writer.writeChars(CUtil.swapBytesString(lineS));
			}	
			catch (Exception ex)
			{
				return(false);
			}
		}
		else
		{
			try 
			{
				writer.writeBytes(lineS);
			}	
			catch (Exception ex)
			{
				return(false);
			}
		}
		return(true);                           
	}	
}
