// Stand-in for the legacy built-in tag reader the first commit reads through CDadosCarregados.tagReader
// (tag list) but does not hold; its hardware is unknown. No such reader is present here, so the call fails
// with "not available" and the script command takes its error path.
package com.milerel.kclientlibv50;

public class LegacyTagReader {
	public String lastError = "";

	public int readTagList(IntArrayHolder tags, IndexHolder count) {
		lastError = "Tag reader not available!";
		return -1;
	}
}
