/*
 * Builds the text of a MIME e-mail message. The setters and add methods collect the sender,
 * recipients, subject, body and attachment paths into string fields. write then emits the headers
 * and the body as base64 UTF-8, typed text/html or text/plain. When there are attachments, it also
 * wraps the body and each file, base64-encoded as application/octet-stream, in a multipart/mixed
 * structure. write returns an empty string on success or an error message, and on failure earlier
 * parts may already have been written to the writer.
 */
package com.milerel.kclientlibv50;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmtpMessage
{
    String from = "";
    String to = "";
    String cc = "";
    String subject = "";
    String body = "";
    int attachmentCount = 0;
    /**
     * attachmentCount must match the number of CR-separated fields here, because write reads
     * fields 0 to attachmentCount - 1 by index.
     */
    String attachmentPaths = ""; // CR-separated

    public void addAttachment(String path)
    {
        // An empty path is dropped, so the count is not raised for a field that would hold
        // nothing.
        if (path.equals("")) return;

        // The first path is stored without a separator, so adding "a.txt" then "b.pdf" gives
        // "a.txt\rb.pdf" with a count of 2.
        if (attachmentCount == 0)
            attachmentPaths = path;
        else
            attachmentPaths += "\r" + path;

        ++attachmentCount;
    }

    public void addCc(String name, String address)
    {
        // Addresses are joined by a comma and CRLF-tab, folding the header; addCc("Ann", "a@x")
        // then addCc("", "b@y") gives "\"Ann\" <a@x>,\r\n\t<b@y>".
        if (!cc.equals(""))
            cc += ",\r\n\t";

        if (!name.equals("")) cc += "\"" + name + "\" ";
        cc += "<" + address + ">";
    }

    public void addTo(String name, String address)
    {
        if (!to.equals(""))
            to += ",\r\n\t";

        if (!name.equals("")) to += "\"" + name + "\" ";
        to += "<" + address + ">";
    }

    public void setBody(String text)
    {
        body = text;
    }

    public void setFrom(String name, String address)
    {
        // from is cleared first, so a second setFrom call replaces the sender instead of appending
        // to it.
        from = "";

        if (!name.equals("")) from += "\"" + name + "\" ";
        from += "<" + address + ">";
    }

    public void setSubject(String text)
    {
        subject = text;
    }

    public String write(Writer writer)
    {
        // returns empty string if no error, or error string
        try
        {
            String boundary = "";

            // write standard header fields
            writer.write("From: " + new String(CUtil.toUtf8Bytes(from), Charset.forName("ISO-8859-1")) + "\r\n");
            writer.write("To: " + new String(CUtil.toUtf8Bytes(to), Charset.forName("ISO-8859-1")) + "\r\n");
            writer.write("Cc: " + new String(CUtil.toUtf8Bytes(cc), Charset.forName("ISO-8859-1")) + "\r\n");
            writer.write("Subject: " + new String(CUtil.toUtf8Bytes(subject), Charset.forName("ISO-8859-1")) + "\r\n");

            // Locale.US keeps the day and month names in English, as the mail Date header format
            // requires.
            SimpleDateFormat localDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            writer.write("Date: " + localDateFormat.format(new Date()) + "\r\n");
            writer.write("Importance: Normal\r\n");
            writer.write("X-Mailer: Kalipso E-Mail\r\n");
            writer.write("X-MSMail-Priority: Normal\r\n");
            writer.write("X-Priority: 3 (Normal)\r\n");
            writer.write("MIME-Version: 1.0\r\n");

            if (attachmentCount > 0)
            {
                // The boundary ends with the uptime in hex, so each message gets its own marker;
                // only messages with attachments become multipart.
                boundary = "CSmtpMsgPart123X456_000_" + Long.toHexString(CUtil.uptimeMillis());
                writer.write("Content-Type: multipart/mixed;\r\n\tboundary=\"" + boundary + "\"\r\n");
                writer.write("\r\nThis is a multipart message in MIME format\r\n");
            }

            if (boundary.length() > 0)
            {
                writer.write("\r\n--");
                writer.write(boundary);
                writer.write("\r\n");
            }

            String contentType;
            // A body starting with "<html>" in any case, such as "<HTML><p>hi", is sent as
            // text/html; anything else is text/plain.
            if (CUtil.startsWithIgnoreCase(body, "<html>"))
                contentType = "text/html";
            else
                contentType = "text/plain";

            String charset = "UTF-8"; // the body is always sent as UTF-8

            writer.write("Content-Type: ");
            writer.write(contentType);
            writer.write(";\r\n\tcharset=\"" + charset + "\"");
            writer.write("\r\n");

            String eightBitBody = body;
            String encodedBody = Base64.encodeToString(CUtil.toUtf8Bytes(eightBitBody), Base64.DEFAULT | Base64.CRLF);
            encodedBody = encodedBody.replace("\r\n.", "\r\n..");  // double up periods following a new-line
            writer.write("Content-Transfer-Encoding: base64");

            writer.write("\r\n\r\n");
            writer.write(encodedBody);

            for (int z = 0; z < attachmentCount; z++)
            {
                String currAttachmentPath = CUtil.getFieldByChar(attachmentPaths, z, '\r');

                File attachmentFile = new File(currAttachmentPath.replace('\\', '/'));

                // Returning here leaves the headers, the body and any earlier attachments already
                // written to the writer.
                if (!attachmentFile.exists()) return "File \"" + currAttachmentPath + "\" not found!";

                // The whole file is read with a single read call into an array sized to its
                // length, so a short read is reported as an error.
                byte data[] = new byte[(int) attachmentFile.length()];

                FileInputStream in;
                try
                {
                    in = new FileInputStream(attachmentFile);
                }
                catch (Exception errObj)
                {
                    return "Error opening file \"" + currAttachmentPath + "\"";
                }

                try
                {
                    int bytesRead = in.read(data, 0, data.length);

                    if (bytesRead != data.length)
                        return "Error reading data from file \"" + currAttachmentPath + "\"\r\nDidn't read entire file contents";

                    in.close();
                }
                catch (Exception errObj)
                {
                    return "Error reading data from file \"" + currAttachmentPath + "\"\r\n" + errObj.getMessage();
                }

                // write the multipart divider text
                if (boundary.length() > 0) writer.write("\r\n--" + boundary + "\r\n");

                // write attachment info
                writer.write("Content-Type: application/octet-stream");
                writer.write(";\r\n\tname=\"" + attachmentFile.getName() + "\"\r\n");
                writer.write("Content-Transfer-Encoding: base64\r\n");
                writer.write("Content-Disposition: attachment;\r\n\tfilename=\"" + attachmentFile.getName() + "\"\r\n\r\n");

                // write attachment data as base64, doubling periods that follow a new-line
                writer.write(Base64.encodeToString(data, Base64.DEFAULT | Base64.CRLF).replace("\r\n.", "\r\n.."));
            }

            // The closing delimiter carries a trailing "--" to mark the end of the multipart body.
            if (boundary.length() > 0)
            {
                // write the final multipart divider text
                writer.write("\r\n--" + boundary + "--\r\n");
            }
        }
        catch (IOException errObj)
        {
            // Writer failures are turned into a returned message instead of being thrown to the
            // caller.
            return "Writer Error: " + errObj.getMessage();
        }

        return "";
    }

}
