/*
 * Collects which fields a tag read should report, plus a stop percentage, and turns them into one
 * integer option value through QuickModeOption. Setters change only this object's fields, and
 * nothing reaches QuickModeOption until getSilionOption copies every flag into it and calls build.
 */
package com.honeywell.rfidservice.rfid;

import app.rfid.QuickModeOption;
import app.rfid.ReadFlags;

public class TagReadOption {
	private boolean antennaId;
	private boolean data;
	private boolean frequency;
	private boolean protocol;
	private boolean readCount;
	private boolean rssi;
	private QuickModeOption mQuickModeOption = new QuickModeOption();
	int getSilionOption() {
		// Writes into the ReadFlags object already held by mQuickModeOption rather than a new one,
		// so every flag is reassigned on each call to keep earlier values from lingering; reserved
		// is always forced to false.
		ReadFlags tReadFlags = mQuickModeOption.options;
		tReadFlags.readCount = readCount;
		tReadFlags.rssi = rssi;
		tReadFlags.antennaId = antennaId;
		tReadFlags.frequency = frequency;
		tReadFlags.timestamp = timestamp;
		tReadFlags.reserved = false;
		tReadFlags.protocol = protocol;
		tReadFlags.data = data;
		mQuickModeOption.stopPercent = stopPercent;
		return mQuickModeOption.build();
	}

	private int stopPercent;
	private boolean timestamp;
	public int getStopPercent()
	{
		return stopPercent;
	}

	public boolean isAntennaId()
	{
		return antennaId;
	}

	public boolean isData()
	{
		return data;
	}

	public boolean isFrequency()
	{
		return frequency;
	}

	public boolean isProtocol()
	{
		return protocol;
	}

	public boolean isReadCount()
	{
		return readCount;
	}

	public boolean isRssi()
	{
		return rssi;
	}

	public boolean isTimestamp()
	{
		return timestamp;
	}

	public void setAntennaId(boolean value)
	{
		antennaId = value;
	}

	public void setData(boolean value)
	{
		data = value;
	}

	public void setFrequency(boolean value)
	{
		frequency = value;
	}

	public void setProtocol(boolean value)
	{
		protocol = value;
	}

	public void setReadCount(boolean value)
	{
		readCount = value;
	}

	public void setRssi(boolean value)
	{
		rssi = value;
	}

	public void setStopPercent(int value)
	{
		stopPercent = value;
	}

	public void setTimestamp(boolean value)
	{
		timestamp = value;
	}
}
