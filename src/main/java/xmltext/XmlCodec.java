/*
 * Replaces the five XML special characters with their named entities, and reverses that while also
 * accepting decimal (&#65;) and hex (&#x41;) character references, so decode(encode(s)) gives back
 * s.
 */
package xmltext;

// Escapes text for use in XML and turns the entities back into text (XMLENCODE / XMLDECODE)
public class XmlCodec
{
	public static String encode(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String decode(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			char c = text.charAt(i);
			// An '&' with no later ';' is copied as plain text; otherwise the name runs to the
			// first ';', so "&amp;lt;" decodes to "&lt;" and stops there.
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end < 0)
			{
				sb.append(c);
				i++;
				continue;
			}
			String name = text.substring(i + 1, end);
			String value = null;
			if (name.equals("amp")) value = "&";
			else if (name.equals("lt")) value = "<";
			else if (name.equals("gt")) value = ">";
			else if (name.equals("quot")) value = "\"";
			else if (name.equals("apos")) value = "'";
			else if (name.startsWith("#x") || name.startsWith("#X"))
			{
				try { value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16))); } catch (IllegalArgumentException e) { }
			}
			else if (name.startsWith("#"))
			{
				try { value = new String(Character.toChars(Integer.parseInt(name.substring(1)))); } catch (IllegalArgumentException e) { }
			}
			// Unknown names and bad or out-of-range numbers leave value null, so only the '&' is
			// copied and the scan goes on at the next character, keeping "&foo;" as is.
			if (value == null)
			{
				sb.append(c);
				i++;
			}
			else
			{
				sb.append(value);
				i = end + 1;
			}
		}
		return sb.toString();
	}
}
