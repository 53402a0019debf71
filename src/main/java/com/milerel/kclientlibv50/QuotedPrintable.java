package com.milerel.kclientlibv50;

/**
 * Quoted-printable decoding (RFC 2045 bodies, RFC 2047 "Q" encoded words).
 */
public class QuotedPrintable {

  // decodes the buffer in place and returns the decoded length; with 'underscoreIsSpace' (Q encoded
  // words) '_' stands for a space. Soft line breaks ("=" at the end of a line) are removed.
  static int decodedLength(byte[] buffer, boolean underscoreIsSpace) {
    int out = 0;
    for (int i = 0; i < buffer.length; i++) {
      byte b = buffer[i];
      if (b == '=') {
        if (i + 1 < buffer.length && buffer[i + 1] == '\n') {
          i += 1;
          continue;
        }
        if (i + 2 < buffer.length && buffer[i + 1] == '\r' && buffer[i + 2] == '\n') {
          i += 2;
          continue;
        }
        int high = i + 1 < buffer.length ? Character.digit(buffer[i + 1], 16) : -1;
        int low = i + 2 < buffer.length ? Character.digit(buffer[i + 2], 16) : -1;
        if (high >= 0 && low >= 0) {
          buffer[out++] = (byte) (high * 16 + low);
          i += 2;
          continue;
        }
      } else if (b == '_' && underscoreIsSpace) {
        b = ' ';
      }
      buffer[out++] = b;
    }
    return out;
  }

  // decodes the buffer and converts the result to a String in the given character set
  static String decodeToString(byte[] buffer, String charset, boolean underscoreIsSpace) {
    int length = decodedLength(buffer, underscoreIsSpace);
    try {
      return new String(buffer, 0, length, charset.equals("") ? "ISO-8859-1" : charset);
    } catch (Exception ex) {
      return new String(buffer, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
  }
}
