package com.milerel.kclientlibv50;

import java.io.EOFException;
import java.io.RandomAccessFile;

/**
 * Reads a file one character at a time through a buffer. openWithBom picks the mode: 1 decodes
 * UTF-16 little-endian after its BOM, 3 decodes UTF-8 after its BOM, 2 widens each byte to a char.
 * With useKey set, the next key character is subtracted from each value.
 */
public class TextFileReader2
{
    int bufferSize;  // how many characters to read into character buffer (or bytes if in byte mode)
    byte[] byteBuffer; // stores bytes read from file when the file has no BOM
    char[] charBuffer; // stores characters read from file when the file has a BOM
    boolean hasBom; // read characters from "charBuffer" instead of bytes from "byteBuffer"
    Object file; // set to a RandomAccessFile for regular files

    int bufferPos; // the current index in the buffer that we are reading from
    int bufferLen; // how many bytes were read into the buffer the last time it was filled
    boolean eof; // set to true if we know we are at EOF
    boolean open;
    boolean useKey; // encrypted files
    String key;
    int keyPos; // current offset in key text
    int mode;  // 1 = unicode BOM, 2 = regular, 3 = UTF-8 BOM

    public TextFileReader2(int bufferSize2)
    {
        bufferSize = bufferSize2;
        byteBuffer = new byte[bufferSize];
        charBuffer = new char[bufferSize + 1]; // + 1: a 4-byte sequence completed past the block end decodes to 2 chars
        // -1 marks an empty buffer so the first read fills it.
        bufferPos = -1;
        bufferLen = -1;
        file = null;
        open = false;
        useKey = false;
        key = "";
        keyPos = 0;
        eof = false;
    }

    /**
     * Returns the count stored in charBuffer (modes 1 and 3) or byteBuffer (mode 2); 0 means end
     * of file or an error, and only end of file sets eof.
     */
    private int fillBuffer()
    {
        if (mode == 1)
        {
            // file contains Unicode characters

            RandomAccessFile f = (RandomAccessFile)file;

            try
            {
                // read bytes from file

                byte[] bytesCache = new byte[bufferSize * 2];  // allotting enough storage for a full unicode string
                int bytesRead = f.read(bytesCache);
                if (bytesRead > 0)
                {
                    boolean bytesRead_is_odd;
                    if (bytesRead % 2 > 0)
                    {
                        bytesRead_is_odd = true;
                        --bytesRead;
                    }
                    else
                        bytesRead_is_odd = false;

                    // translate bytes to characters (each set of 2 bytes makes up a Unicode character)

                    int chars_length = bytesRead / 2;
                    for (int z = 0; z < chars_length; z++)
                        charBuffer[z] = (char)(CUtil.byteToChar(bytesCache[z * 2]) + (CUtil.byteToChar(bytesCache[(z * 2) + 1])) * 256);

                    // After the decrement bytesRead indexes the odd byte; 7 bytes give 3 pairs
                    // plus 1 char, so never more than bufferSize chars.
                    if (bytesRead_is_odd) charBuffer[chars_length++] = CUtil.byteToChar(bytesCache[bytesRead]); // the trailing odd byte becomes its own character

                    // return count of characters stored
                    return chars_length;
                }
                else
                    eof = true;
            }
            catch (Exception errObj)
            {
            }

            return 0;
        }
        else if (mode == 3)
        {
            IndexHolder indexObj = new IndexHolder(0);
            // A decoding failure counts as end of file.
            if (!decodeUtf8(charBuffer, bufferSize, indexObj)) indexObj.index = 0;
            if (indexObj.index == 0) eof = true;
            return indexObj.index;
        }
        else
        {
            try
            {
                int bytesRead = ((RandomAccessFile) file).read(byteBuffer, 0, bufferSize);
                if (bytesRead >= 0)
                    return bytesRead;
                else
                    eof = true;
            }
            catch (Exception errObj)
            {
            }

            return 0;
        }
    }

    /**
     * Opens fileName and detects its encoding: a UTF-16 BOM is checked first, then a UTF-8 BOM;
     * with neither, the file is reopened at its start in mode 2. Returns false if it cannot be
     * opened or read.
     */
    boolean  openWithBom(String fileName)
    {
        if (open) close3();  // close current file, if necessary

        hasBom = false;
        mode = 2;
        eof = false;

        RandomAccessFile f;
        try
        {
            f = new RandomAccessFile(fileName, "r");
        }
        catch (Exception errObj)
        {
            open = false;
            return false;
        }

        // try to detect Unicode header bytes

        try
        {
            // readChar consumes the first two bytes, so in mode 1 reading continues right after
            // the BOM.
            if (CUtil.swapBytesInt(f.readChar()) == 65279)  // Unicode byte-order mark U+FEFF (little-endian) detected?
            {
                hasBom = true;
                mode = 1; // 1 = BOM-Unicode, 2 = Other, 3 = BOM-UTF-8
            }
        }
        catch (EOFException errObj)
        {
            // file is shorter than a Unicode BOM; treat as having no BOM
        }
        catch (Exception errObj)
        {
            try
            {
                f.close();
            }
            catch (Exception e2)
            {
            }
            open = false;
            return false;
        }

        if (hasBom)
        {
            file = f;
        }
        else
        {
            try
            {
                f.close();
            }
            catch (Exception errObj)
            {
                // ignore error; we are about to re-open the file again...
            }

            try
            {
                f = new RandomAccessFile(fileName, "r");

                // check for UTF-8 BOM (EF-BB-BF)

                byte[] bytesCache = new byte[3];

                // A file under 3 bytes has no UTF-8 BOM. On a match the 3 BOM bytes are already
                // consumed.
                if ((f.read(bytesCache) == 3) && (bytesCache[0] == (byte)0xEF) && (bytesCache[1] == (byte)0xBB) && (bytesCache[2] == (byte)0xBF))
                {
                    hasBom = true;
                    mode = 3; // indicates there is a UTF-8 BOM and that needs to be SKIPPED, and that we should use the
                              // "charBuffer" (read file and translate data from UTF-8 data to Java chars)
                }

                if (mode != 3)
                {
                    // reopen so reading starts at the beginning of the file

                    try
                    {
                        f.close();
                    }
                    catch (Exception ew)
                    {
                    }

                    f = new RandomAccessFile(fileName, "r");
                }

                file = f;
            }
            catch (Exception errObj)
            {
                open=false;
                return false;
            }
        }

        // Clears buffer state, including a bufferLen of 0 left by a previous end of file.
        bufferPos = -1;
        bufferLen = -1;
        open = true;
        return true;
    }

    /**
     * Opens fileName in mode 2 without looking for a BOM.
     */
    boolean  openPlain(String fileName)
    {
        if (open) close3();  // close current file, if necessary

        hasBom = false;
        mode = 2;
        eof = false;

        try
        {
            file = new RandomAccessFile(fileName, "r");
        }
        catch (Exception errObj)
        {
            open = false;
            return false;
        }
        bufferPos = -1;
        bufferLen = -1;
        open = true;
        return true;
    }

    /**
     * Returns false if no file is set or closing fails; file becomes null only after a successful
     * close.
     */
    boolean  close3()
    {
        if (file == null) return false;

        if (hasBom)
        {
            try
            {
                ((RandomAccessFile)file).close();
                file = null;
            }
            catch (Exception errObj)
            {
                return false;
            }
        }
        else
        {
            try
            {
                ((RandomAccessFile)file).close();
                file = null;
            }
            catch (Exception errObj)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * hasBom is true in modes 1 and 3, which fill charBuffer; mode 2 fills byteBuffer.
     */
    boolean readChar(CharHolder c)
    {
        if (hasBom)
            return readCharFromBuffer(c);
        else
            return readByteAsChar(c);
    }

    boolean readByte(ByteHolder2 b)
    {
        if (!open) return false;
        // A fill that found nothing leaves bufferLen at 0, so all later reads fail until a file is
        // reopened.
        if (bufferLen == 0) return false;

        // fill buffer, if necessary

        if ((bufferPos == -1) || (bufferPos == bufferLen))
        {
            bufferLen = fillBuffer();
            if (bufferLen == 0) return false;
            bufferPos = 0;
        }

        // read character from buffer

        byte ch = byteBuffer[bufferPos];
        byte translatedValue2;

        if (useKey)
        {
            // Subtracts modulo 256 on the signed byte: 0xC8 (-56) minus key 'A' (65) is -121, plus
            // 256 gives 135, the same as 200 - 65.
            int translatedValue = ch - key.charAt(keyPos);
            if (translatedValue < 0)
                translatedValue2 = (byte)(translatedValue + 256);
            else
                translatedValue2 = (byte)translatedValue;
            // The key wraps around; opening a file does not reset keyPos.
            if (++keyPos == key.length()) keyPos = 0;
        }
        else
            translatedValue2 = ch;

        b.value = translatedValue2;

        ++bufferPos;
        return true;
    }

    boolean readByteAsChar(CharHolder ch)
    {
        ByteHolder2 byteObj = new ByteHolder2((byte) 0);
        boolean ok = readByte(byteObj);
        // ch.value is set even when the read fails, so check the result.
        ch.value = CUtil.byteToChar(byteObj.value);
        return ok;
    }

    boolean readCharFromBuffer(CharHolder c)
    {
        if (!open) return false;
        if (bufferLen == 0) return false;

        // fill buffer, if necessary

        if ((bufferPos == -1) || (bufferPos == bufferLen))
        {
            bufferLen = fillBuffer();
            if (bufferLen == 0) return false;
            bufferPos = 0;
        }

        // read character from buffer

        char ch = charBuffer[bufferPos];

        if (useKey)
        {
            // Subtracts modulo 65536: 'A' minus key 'B' gives 65535.
            int translatedValue = ch - key.charAt(keyPos);
            if (translatedValue < 0)
                ch = (char)(translatedValue + 65536);
            else
                ch = (char)translatedValue;
            if (++keyPos == key.length()) keyPos = 0;
        }

        c.value = ch;

        ++bufferPos;
        return true;
    }

    /**
     * numOfBytes counts characters; fewer are returned at end of file.
     */
    int readChars(int numOfBytes, TextValue text)
    {
        CharHolder c = new CharHolder('\0');

        text.text = "";
        int numRead = 0;

        for (int z = 0; z < numOfBytes; z++)
        {
            if (!readChar(c)) break;
            ++numRead;
            text.text += String.valueOf(c.value);
        }

        return numRead;
    }

    boolean isEof()
    {
        // eof is set only once a fill finds nothing, so it is still false right after the last
        // character is read.
        if (!open) return false;

        return eof;
    }

    /**
     * Reads up to outStringSize bytes and decodes them into outString. When a full block ends
     * inside a UTF-8 sequence, up to 3 more bytes are read to finish it, so a sequence is never
     * split between calls. Returns false on read errors or when the file ends mid-sequence.
     */
    boolean decodeUtf8(char[] outString, int outStringSize, IndexHolder lenProduced)
    {
        if (outStringSize <= 0)
        {
            lenProduced.index = 0;
            return true;
        }

        RandomAccessFile f = (RandomAccessFile)file;

        byte inString[] = new byte[outStringSize + 4]; // add enough padding to pick up any trailing partial UTF-8 sequences
        lenProduced.index = 0;

        int fillSize;
        try
        {
            fillSize = f.read(inString, 0, outStringSize);
        }
        catch (Exception errObj)
        {
            return false;
        }

        // A short read means end of file; whatever remains is decoded as is, and when read returns
        // -1 nothing is produced.
        if (fillSize < outStringSize)
        {
            // finished

            if (fillSize > 0)
            {
                try
                {
                    String temp = new String(inString, 0, fillSize, "UTF-8");
                    if (temp.length() == 0) return true;
                    temp.getChars(0, temp.length(), outString, 0);
                    lenProduced.index = temp.length();
                }
                catch (Exception errObj)
                {
                    return false;
                }
            }

            return true;
        }

        // we read a full block, so complete a trailing partial sequence

        int lastIndex = fillSize - 1;

        // A set high bit marks part of a multibyte sequence; the walk skips continuation bytes
        // (10xxxxxx) back to the lead byte (11xxxxxx).
        if ((inString[lastIndex] & 0x80) != 0)
        {
            // last byte(s) are 'UTF-8'
            while ((inString[lastIndex] & 0x40) == 0) --lastIndex;

            int numberOfExpectedUtf8Bytes;
            // Lead byte patterns: 11110xxx starts 4 bytes, 1110xxxx 3, 110xxxxx 2.
            if ((inString[lastIndex] & 0xF8) == 0xF0)
                numberOfExpectedUtf8Bytes = 4;
            else if ((inString[lastIndex] & 0xF0) == 0xE0)
                numberOfExpectedUtf8Bytes = 3;
            else if ((inString[lastIndex] & 0x40) != 0)
                numberOfExpectedUtf8Bytes = 2;
            else
                return false; // should never occur

            int expectedEndPos = lastIndex + numberOfExpectedUtf8Bytes - 1;
            // Equals fillSize - 1. With fillSize 100 and a 3-byte lead at 98, the sequence ends at
            // 100, one past 99, so 1 more byte is read.
            int lastBytePos = lastIndex + (fillSize - (lastIndex + 1));
            if (lastBytePos < expectedEndPos)
            {
                // need to read more bytes

                int additionalBytesToRead = expectedEndPos - lastBytePos;
                int additionalBytesRead = 0;
                try
                {
                    additionalBytesRead = f.read(inString, fillSize, additionalBytesToRead);
                }
                catch (Exception errObj)
                {
                }

                // The caller treats false as end of file, so this block yields no characters.
                if (additionalBytesRead < additionalBytesToRead) return false; // invalid UTF-8 string

                // add "additionalBytesRead" to "fillSize"

                fillSize += additionalBytesRead;
            }
        }

        // convert full buffer to output "String"

        try
        {
            String temp = new String(inString, 0, fillSize, "UTF-8");
            if (temp.length() == 0) return true;
            temp.getChars(0, temp.length(), outString, 0);
            lenProduced.index = temp.length();
        }
        catch (Exception errObj)
        {
            return false;
        }

        return true;
    }
}
