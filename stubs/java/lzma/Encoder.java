// Stand-in for the LZMA SDK encoder the app imports as lzma.Encoder (SDK-style capitalised names).
// It adapts the served Java port of the same SDK (com.github.jponge:lzma-java), whose names are lowerCamel.
package lzma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lzma.sdk.ICodeProgress;

public class Encoder extends lzma.sdk.lzma.Encoder {

	public boolean SetAlgorithm(int algorithm) { return setAlgorithm(algorithm); }

	public boolean SetDictionarySize(int size) { return setDictionarySize(size); }

	public boolean SetNumFastBytes(int numFastBytes) { return setNumFastBytes(numFastBytes); }

	public boolean SetLcLpPb(int lc, int lp, int pb) { return setLcLpPb(lc, lp, pb); }

	public void SetEndMarkerMode(boolean endMarkerMode) { setEndMarkerMode(endMarkerMode); }

	public void WriteCoderProperties(OutputStream out) throws IOException { writeCoderProperties(out); }

	public void Code(InputStream in, OutputStream out, long inSize, long outSize, ICodeProgress progress) throws IOException {
		code(in, out, inSize, outSize, progress);
	}
}
