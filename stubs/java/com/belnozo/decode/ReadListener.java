// Stand-in for Datalogic's SDK ReadListener (vendor library, not available).
package com.belnozo.decode;

public interface ReadListener {
	void onRead(DecodeResult decodeResult);
}
