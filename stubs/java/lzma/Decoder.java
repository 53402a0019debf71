// Stand-in for the LZMA SDK decoder the app imports as lzma.Decoder (SDK-style capitalised names).
// It adapts the served Java port of the same SDK (com.github.jponge:lzma-java), whose names are lowerCamel.
package lzma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Decoder extends lzma.sdk.lzma.Decoder {

	public boolean SetDecoderProperties(byte[] properties) { return setDecoderProperties(properties); }

	public boolean Code(InputStream in, OutputStream out, long outSize) throws IOException { return code(in, out, outSize); }
}
