// Stand-in for the Honeywell RFID SDK's internal tag record (app.rfid; the decompiled SDK's name for it collides with
// the product's TextInputField): the getters TagReadData's copy constructor uses.
package app.rfid;

import java.util.Date;

public class TextInputField {
	private TagIdentity tagIdentity;
	private int antenna;
	private int readCount;
	private int rssi;
	private int frequency;
	private Date time;
	private int startReadOffset;
	private byte[] additionData;

	public TagIdentity getTagIdentity() { return tagIdentity; }
	public int getAntenna() { return antenna; }
	public int getReadCount() { return readCount; }
	public int getRssi() { return rssi; }
	public int getFrequency() { return frequency; }
	public Date getTime() { return time; }
	public int getStartReadOffset() { return startReadOffset; }
	public byte[] getAdditionData() { return additionData; }
}
