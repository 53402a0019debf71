package com.milerel.kclientlibv50;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;

/**
 * Parses a raw mail message kept as one string in message, locating headers and parts by text
 * search on CRLF-delimited lines.
 */
public class MimeMessage {

  String message = "";

  /**
   * Writes the characters message[posData, posData + dataLen) to fileName, overwriting it. Returns
   * "" on success or an error text.
   */
  String saveTextPart(String fileName, int posData, int dataLen) {
    FileWriter fw;

    // create the file stream
    try {
      fw = new FileWriter(fileName, false);
    } catch (Exception e) {
      return "Error saving attachment to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }

    // write the data and close the stream
    try {
      fw.write(message, posData, dataLen);
      fw.close();
    } catch (Exception e) {
      // The stream is closed on failure too. A close error is ignored so the first error is the
      // one reported.
      try {
        fw.close();
      } catch (Exception ex) {
      }
      return "Error saving attachment to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }
    return "";
  }

  // returns true if folder + fileName names a file located within folder
  private static boolean isInsideFolder(String folder, String fileName) {
    try {
      // An empty folder means the current directory. Canonical paths resolve "." and ".." segments
      // before the comparison.
      String base = new File(folder.equals("") ? "." : folder).getCanonicalPath();
      // folder is concatenated directly, so it is expected to end with a separator.
      String target = new File(folder + fileName).getCanonicalPath();
      // The trailing separator keeps "/a/bc" from counting as inside "/a/b". The length check
      // rejects the folder itself.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix) && target.length() > prefix.length();
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Writes buffer to fileName, overwriting it. Returns "" on success or an error text.
   */
  String saveBytesToFile(String fileName, byte[] buffer) {
    FileOutputStream fos;

    // create the file stream
    try {
      fos = new FileOutputStream(fileName, false);
    } catch (Exception e) {
      return "Error saving attachment to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }

    // write the data and close the stream
    try {
      fos.write(buffer);
      fos.close();
    } catch (Exception e) {
      try {
        fos.close();
      } catch (Exception ex) {
      }
      return "Error saving attachment to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }
    return "";
  }

  // Decodes the encoded words ("=?" charset "?" encoding "?" encoded-text "?=")
  // contained in a header value. The encoding 'Q' selects the quoted-printable
  // decoding, any other one the base 64 decoding.
  String decodeEncodedWords(String field) {
    int wordStart;
    int wordEnd;
    String charSet;
    String encoding;
    String encodedWord;
    String encodedText;
    String decodedWord;
    String decodedField = "";

    // retrieve each encoded word and decode it
    while (true) {
      wordStart = field.indexOf("=?");
      if (wordStart < 0) {
        break;
      }
      // The search for "?=" starts after "=?" so a word's own opening cannot close it.
      wordEnd = field.indexOf("?=", wordStart + 2);
      if (wordEnd < 0) {
        break;
      }

      // add section of field prior to encoded word and extract the
      // encoded word
      decodedField += CUtil.leftSubstring(field, wordStart);
      encodedWord = CUtil.substring(field, wordStart + 2, wordEnd - (wordStart + 2));
      // field keeps only the rest after each word, so the loop ends. For example, "a =?cs?Q?x?= b"
      // adds "a ", takes "cs?Q?x" and leaves " b".
      field = CUtil.rightSubstring(field, wordEnd + 2);

      // separate the encoded word into its components
      charSet = CUtil.getFieldByChar(encodedWord, 0, '?');
      encoding = CUtil.getFieldByChar(encodedWord, 1, '?');
      encodedText = CUtil.getFieldByChar(encodedWord, 2, '?');

      // no encoded text?
      if (encodedText.equals("")) {
        decodedField += "=?" + encodedWord + "?=";
        continue;
      }

      // determine the decoding scheme and decode
      int decodedLen;
      byte[] buffer;
      if (encoding.equalsIgnoreCase("Q")) {

        // quoted-printable decoding
        buffer = CUtil.stringToBytes(encodedText);
        decodedLen = QuotedPrintable.decodedLength(buffer, true);
      } else {

        // base 64 decoding
        try {
          buffer = Base64.decode(encodedText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
          // Text that is not valid base 64 keeps the whole word verbatim.
          decodedField += "=?" + encodedWord + "?=";
          continue;
        }
        decodedLen = buffer.length;
      }

      // convert the possibly multibyte decoded characters back to String
      try {
        decodedWord = new String(buffer, 0, decodedLen, charSet);
      } catch (Exception e) {
        // An unknown charset keeps only the encoded text, without the delimiters.
        decodedWord = encodedText;
      }
      decodedField = decodedField + decodedWord;
    }
    // Text after the last word, including an unclosed "=?", is appended unchanged.
    return decodedField + field;
  }

  // decodes a parameter value given as charset'language'url-encoded-value.
  // Values without exactly two single quotes are returned unchanged.
  String decodeEncodedParam(String h1) {
    String charset;
    String language;
    String h2;

    // make sure there are the correct number of single quotes
    if (CUtil.countCharOccurrences(h1, '\'') != 2) {
      return h1;
    }

    // extract the segments of information
    charset = CUtil.getFieldByChar(h1, 0, '\'');
    language = CUtil.getFieldByChar(h1, 1, '\'');
    h1 = CUtil.getFieldByChar(h1, 2, '\'');

    // keep '+' characters from being decoded to spaces
    h2 = h1.replace("+", "%2B");

    // decode with the given charset, falling back to UTF-8
    try {
      h1 = URLDecoder.decode(h2, charset);
    } catch (Exception e) {
      try {
        h1 = URLDecoder.decode(h2, "UTF-8");
      } catch (Exception e2) {
      }
    }
    return h1;
  }

  // returns the message body text. Attachments are saved in outPath (when it is
  // not empty) and their names are returned in t.text separated by ';'.
  // An error message is returned if an attachment could not be saved.
  String getBodyText(TextValue t, String outPath) {

    // is there a MIME boundary specified ?
    String s = getHeaderValue("Content-Type:", 0).toUpperCase();
    // Only the first Content-Type header in the message decides the format.
    if (s.indexOf("MULTIPART") < 0) {

      // the message is NOT MIME format
      return getPlainBody();
    }
    return getMultipartBody(t, outPath, 0);
  }

  // returns the "Date:" header in the message.
  String getDate() {
    return getHeaderValue("Date:", 0).trim();
  }

  // returns the "From:" header in the message in decoded form.
  String getFrom() {
    return getHeaderValue("From:", 0).trim();
  }

  // returns the value associated with a given header descriptor contained in the
  // message string. Returns a blank string if not found.
  // If in non-extended format, values will be limited to a single line.
  String getHeaderValue(String header, int startAt) {

    // find the start of the header
    int p1 = message.indexOf(header, startAt);
    // The extended lookup succeeds only for header names ending in '='; otherwise it returns "".
    if (p1 < 0) {

      // search for extended header format
      return getExtendedHeaderParam(header, startAt);
    }
    // A match exactly at startAt is accepted as is. Anywhere else the header must follow a CRLF,
    // and p1 += 2 skips that CRLF.
    if (p1 > startAt) {

      // must be at the start of a line if not at startAt already
      p1 = message.indexOf("\r\n" + header, startAt);
      if (p1 < 0) {

        // search for extended header format
        return getExtendedHeaderParam(header, startAt);
      }
      p1 += 2;
    }

    // find the end of the data
    int p2 = message.indexOf('\r', p1);
    if (p2 < 0) {
      p2 = message.indexOf('\n', p1);
    }
    if (p2 < 0) {
      return "";
    }
    String val = CUtil.utf8DecodeToString(CUtil.substring(message, p1 + header.length(), p2 - (p1 + header.length())));

    // decode the encoded words
    val = decodeEncodedWords(val);
    return val;
  }

  // returns the value associated with a parameter on the supplied header string.
  // Returns a blank string if not found.
  String getHeaderParam(String header, String param, int startAt) {

    // find the start of the header
    int p1 = message.indexOf(header, startAt);
    if (p1 < 0) {

      // header not found
      return "";
    }
    if (p1 > startAt) {

      // must be at the start of a line if not at startAt already
      p1 = message.indexOf("\r\n" + header, startAt);
      if (p1 < 0) {
        return "";
      }
      p1 += 2;
    }

    // find the end of the header line
    int searchFrom = p1;
    int p2;
    while (true) {
      p2 = message.indexOf('\r', searchFrom);
      if (p2 < 0) {
        p2 = message.indexOf('\n', searchFrom);
      }
      if (p2 < 0) {
        return "";
      }

      // a CRLF preceded by a ';' continues the header on the next line
      if (message.charAt(p2 - 1) == ';' || message.charAt(p2 - 2) == ';') {
        searchFrom = p2 + 2;
      } else {
        break;
      }
    }

    // extract the parameter-value portion of the message
    String val = CUtil.substring(message, p1 + header.length(), p2 - (p1 + header.length()));

    // decode the encoded words
    val = decodeEncodedWords(val);

    // extract the parameter
    p1 = val.indexOf(param + '=');
    if (p1 < 0) {
      return "";
    }
    // The value runs to the next ';' or to the end. Quotes are left for callers to strip.
    val = CUtil.rightSubstring(val, p1 + param.length() + 1);
    p1 = val.indexOf(';');
    if (p1 >= 0) {
      val = CUtil.leftSubstring(val, p1);
    }
    return val;
  }

  // extract the value of a header given in the extended "name*=" format
  String getExtendedHeaderParam(String borderHeader, int startAt) {
    String header;

    if (!borderHeader.endsWith("=")) {
      return "";
    }

    // try to retrieve value associated with header as a single parameter
    header = CUtil.leftSubstring(borderHeader, borderHeader.length() - 1) + "*=";
    int p1 = message.indexOf(header, startAt);
    if (p1 < 0) {

      // search for multiple parameter format
      return getContinuedParam(borderHeader, startAt);
    }
    if (p1 > startAt) {

      // must be at the start of a line if not at startAt already
      p1 = message.indexOf("\r\n" + header, startAt);
      if (p1 < 0) {
        return getContinuedParam(borderHeader, startAt);
      }
      p1 += 2;
    }

    // find the end of the data
    int p2 = message.indexOf('\r', p1);
    if (p2 < 0) {
      p2 = message.indexOf('\n', p1);
    }
    if (p2 < 0) {
      return "";
    }
    String val = CUtil.substring(message, p1 + header.length(), p2 - (p1 + header.length()));
    val = decodeEncodedParam(val);
    return val;
  }

  // retrieve a header value that is expressed in the multiple
  // parameter format ("name*0*=", "name*1*=", ...). Will return blank if a value is not found.
  String getContinuedParam(String borderHeader, int startAt) {
    String header;
    String val;
    int i;

    if (!borderHeader.endsWith("=")) {
      return "";
    }

    // extract each header parameter
    val = "";
    for (i = 0; ; ++i) {

      // find the start of the next header
      header = CUtil.leftSubstring(borderHeader, borderHeader.length() - 1) + '*' + CUtil.intToString(i) + "*=";
      int p1 = message.indexOf(header, startAt);
      if (p1 < 0) {
        break;
      }
      if (p1 > startAt && i == 0) {

        // must be at the start of a line if not at startAt already
        p1 = message.indexOf("\r\n" + header, startAt);
        if (p1 < 0) {
          break;
        }
        p1 += 2;
      }

      // find the end of the data
      int p2 = message.indexOf(';', p1);
      int p3 = message.indexOf('\r', p1);
      if (p3 < 0) {
        p3 = message.indexOf('\n', p1);
      }
      // A segment ends at ';' or at the line end, whichever comes first.
      if (p3 >= 0 && (p2 < 0 || p3 < p2)) {
        p2 = p3;
      }
      if (p2 < 0) {
        break;
      }

      // add to value
      String s = CUtil.substring(message, p1 + header.length(), p2 - (p1 + header.length()));
      if (s.length() == 0) {
        break;
      }
      val += s;
    }

    // decode the joined value
    val = decodeEncodedParam(val);
    return val;
  }

  // extracts the body text and the attachments from the multipart format, handling
  // multilevel multipart attachments. The attachments are saved in outPath (when it is
  // not empty) and a semicolon-delimited string of all attachment names is returned
  // in t.text when t is not null. Returns the body text, or an error message if an
  // attachment could not be saved.
  String getMultipartBody(TextValue t, String outPath, int startAt) {
    String s;
    String result;
    int p1;
    int p2;
    int fileNamePos;
    String fileName;
    String charset;
    String encoding;
    int bodystart;
    String boundary;
    String boundary0;
    String attachmentPath;

    // look for another multipart boundary
    boundary0 = getHeaderParam("Content-Type:", "boundary", startAt).trim();
    if (boundary0.startsWith("\"")) {
      boundary0 = CUtil.rightSubstring(boundary0, 1);
    }
    if (boundary0.endsWith("\"")) {
      boundary0 = CUtil.leftSubstring(boundary0, boundary0.length() - 1);
    }
    if (boundary0.equals("")) {

      // valid boundary not found!
      return getPlainBody();
    }
    // The list is reset only at the top level, so nested calls append to it.
    if (t != null && startAt == 0) {
      t.text = "";
    }

    // enforce a trailing '/' or '\' character on the attachment path
    attachmentPath = CUtil.toForwardSlashes(CUtil.withTrailingSeparator(outPath, false));

    //find the body of the first boundary
    boundary = "\r\n--" + boundary0;
    // The first bare occurrence of the boundary is expected in the Content-Type parameter, so
    // delimiter lines are searched after it. Each part lies between p1 and the next delimiter p2,
    // and the closing "--" delimiter also ends the last part.
    p1 = message.indexOf(boundary0, startAt);
    if (p1 < 0) {
      return "";
    }
    p1 = message.indexOf(boundary, p1 + boundary0.length());
    if (p1 < 0) {
      return "";
    }

    // retrieve each part from the multiple subparts of the message
    p2 = message.indexOf(boundary, p1 + boundary.length());
    result = "";
    while (p2 >= 0) {

      // is this part ANOTHER multipart section ?
      s = getHeaderValue("Content-Type:", p1 + boundary.length()).toUpperCase();
      if (s.indexOf("MULTIPART") >= 0) {

        // add to result code from sections within this section
        if (!result.equals("")) {
          result += "\r\n\r\n";
        }
        // The nested call starts inside this part, so it finds the nested Content-Type. It still
        // searches delimiters of its own boundary.
        result += getMultipartBody(t, outPath, p1 + boundary0.length());
        p1 = p2;
        p2 = message.indexOf(boundary, p1 + boundary.length());
        continue;
      }

      // extract the charset, removing the double quotes
      charset = getHeaderParam("Content-Type:", "charset", p1 + boundary0.length());
      if (charset.indexOf('"') >= 0) {
        charset = CUtil.getFieldByChar(charset, 1, '"');
      }

      // determine the transfer encoding method
      encoding = getHeaderValue("Content-Transfer-Encoding:", p1 + boundary0.length()).toUpperCase();

      // find the start of this part's body
      bodystart = message.indexOf("\r\n\r\n", p1 + boundary0.length());
      if (bodystart >= 0) {
        bodystart += 4;
      }
      // A part whose blank line lies beyond the next delimiter has no body, and parsing stops
      // there.
      if (bodystart < 0 || bodystart > p2) {
        break;
      }

      // is this the start of an attachment ?
      fileNamePos = message.indexOf("filename=", p1 + boundary0.length());
      if (fileNamePos < 0 || fileNamePos > p2) {
        fileNamePos = message.indexOf("filename*=", p1 + boundary0.length());
      }
      if (fileNamePos < 0 || fileNamePos > p2) {
        // support for continuation of encoded filenames
        fileNamePos = message.indexOf("filename*0*=", p1 + boundary0.length());
      }
      // A file name counts only when found before the next delimiter.
      if (fileNamePos >= 0 && fileNamePos <= p2) {
        fileName = getHeaderValue("filename=", fileNamePos);
        fileName = CUtil.substringBefore(fileName, ";");
        if (fileName.indexOf('"') >= 0) {
          fileName = CUtil.getFieldByChar(fileName, 1, '"');
        }

        // determine the transfer encoding
        encoding = getHeaderValue("Content-Transfer-Encoding:", p1).trim().toUpperCase();

        // save the attachment
        if (!outPath.equals("")) {
          // A name resolving outside attachmentPath, for example "../x", aborts the whole
          // extraction.
          if (!isInsideFolder(attachmentPath, fileName)) {
            return "Error saving attachment to file \"" + attachmentPath + fileName + "\"!";
          }
          if (encoding.indexOf("BASE64") < 0) {
            // Parts not in base 64 are written as the raw message characters, without decoding.
            s = saveTextPart(attachmentPath + fileName, bodystart, p2 - bodystart);
          } else {
            try {
              s = saveBytesToFile(attachmentPath + fileName,
                  Base64.decode(CUtil.substring(message, bodystart, p2 - bodystart), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
              s = "Error saving attachment to file \"" + attachmentPath + fileName + "\"!\r\n" + e.getMessage();
            }
          }
          // The first save error is returned in place of the body text.
          if (!s.equals("")) {
            return s;
          }
        }

        // add the name of the file to the output variable containing delimiter-separated
        // attached file names
        if (t != null) {
          if (t.text.equals("")) {
            t.text = fileName;
          } else {
            t.text += ";" + fileName;
          }
        }
      } else {

        // decode this text part of the MIME message
        if (!result.equals("")) {
          // Text parts are joined with a blank line.
          result += "\r\n\r\n";
        }
        if (encoding.indexOf("BASE64") >= 0) {
          s = CUtil.substring(message, bodystart, p2 - bodystart);
          try {
            result += CUtil.bytesToStringCharset(Base64.decode(s, Base64.DEFAULT), charset);
          } catch (IllegalArgumentException e) {
            return "Error decoding message text!\r\n" + e.getMessage();
          }
        } else if (encoding.indexOf("QUOTED-PRINTABLE") >= 0) {
          s = CUtil.substring(message, bodystart, p2 - bodystart);
          result += QuotedPrintable.decodeToString(CUtil.stringToBytes(s), charset, false);
        } else {
          s = CUtil.substring(message, bodystart, p2 - bodystart);
          result += CUtil.bytesToStringCharset(CUtil.stringToBytes(s), charset);
        }
      }
      p1 = p2;
      p2 = message.indexOf(boundary, p1 + boundary.length());
    }
    return result;
  }

  // returns the body of a non-multipart mail message.
  String getPlainBody() {

    // find the start of data
    int p1 = message.indexOf("\r\n\r\n");
    // The body starts after the first blank line. Without one there is no body.
    if (p1 < 0) {
      return "";
    }
    String encoding = getHeaderValue("Content-Transfer-Encoding:", 0).toUpperCase();
    String charset = getHeaderParam("Content-Type:", "charset", 0);
    if (charset.indexOf('"') >= 0) {
      charset = CUtil.getFieldByChar(charset, 1, '"');
    }
    if (encoding.indexOf("BASE64") >= 0) {
      try {
        return CUtil.bytesToStringCharset(Base64.decode(CUtil.rightSubstring(message, p1 + 4), Base64.DEFAULT), charset);
      } catch (IllegalArgumentException e) {
        return "Error decoding message text!\r\n" + e.getMessage();
      }
    } else if (encoding.indexOf("QUOTED-PRINTABLE") >= 0) {
      return QuotedPrintable.decodeToString(CUtil.stringToBytes(CUtil.rightSubstring(message, p1 + 4)), charset, false);
    } else {
      return CUtil.rightSubstring(message, p1 + 4);
    }
  }

  // returns the "Subject:" header in the message.
  String getSubject() {
    return getHeaderValue("Subject:", 0).trim();
  }

  // returns an error message if problems are encountered loading the
  // message from the specified filename. Returns a blank string if OK.
  String loadFromFile(String fileName) {
    FileReader fr;

    // open a stream on the file
    try {
      // Backslashes are converted to '/' before opening.
      fr = new FileReader(fileName.replace('\\', '/').replace('/', '/'));
    } catch (Exception e) {
      return "Error loading message from file \"" + fileName + "\"!\r\n" + e.getMessage();
    }

    // read the file and close the stream
    try {
      message = "";
      char[] buf = new char[1024];
      // Reads in 1024-character chunks until read returns -1.
      for (int bytesRead = fr.read(buf, 0, 1024); bytesRead >= 0; bytesRead = fr.read(buf, 0, 1024)) {
        message += new String(buf, 0, bytesRead);
      }
      fr.close();
    } catch (Exception e) {
      try {
        fr.close();
      } catch (Exception ex) {
      }
      return "Error loading message from file \"" + fileName + "\"!\r\n" + e.getMessage();
    }
    return "";
  }

  // reads the entire stream into the class message variable.
  // Returns a blank string if successful, or an error message if unsuccessful.
  public String readFrom(Reader r) {
    message = "";
    char[] buf = new char[1024];
    try {
      for (int bytesRead = r.read(buf, 0, 1024); bytesRead >= 0; bytesRead = r.read(buf, 0, 1024)) {
        message += String.valueOf(buf, 0, bytesRead);
      }
    } catch (Exception e) {
      return "Error reading data from server!\r\n" + e.getMessage();
    }
    return "";
  }

  // returns an error message if problems are encountered saving the
  // message to the specified filename. Returns a blank string if OK.
  String saveToFile(String fileName) {
    FileWriter fw;

    // open a stream on the file
    try {
      fw = new FileWriter(fileName.replace('\\', '/').replace('/', '/'), false);
    } catch (Exception e) {
      return "Error saving message to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }

    // write the file and close the stream
    try {
      fw.write(message);
      fw.close();
    } catch (Exception e) {
      try {
        fw.close();
      } catch (Exception ex) {
      }
      return "Error saving message to file \"" + fileName + "\"!\r\n" + e.getMessage();
    }
    return "";
  }
}
