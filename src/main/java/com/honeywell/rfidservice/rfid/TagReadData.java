/*
 * Holds the result of one tag read: an identity object built from the tag's bytes, plus antenna,
 * read count, signal strength, frequency, time, a start-read offset and optional extra bytes.
 * Package-private constructors fill it from a TextInputField, from an existing TagIdentity or from
 * raw arrays. Public getters expose the values, and with no setters the fields stay fixed after
 * construction.
 */
package com.honeywell.rfidservice.rfid;

import app.rfid.TagIdentity;
import app.rfid.TextInputField;

import java.util.Date;

public class TagReadData {

	/**
	 * Stays null unless a constructor receives extra bytes; getAdditionData hands out this array
	 * itself, not a copy.
	 */
	private byte[] addata = null;



	public byte[] getAdditionData() {
		return addata;
	}


	public int getAntenna() {
		return pantenna;
	}

	public String getEpcHexStr() {
		return ptdata.getEncoded();
	}

	public int getFrequency() {
		return pfrequency;
	}

	public int getReadCount() {
		return preadcount;
	}

	public int getRssi() {
		return prssi;
	}

	public Date getTime() {
		return ptime;
	}

	private int pantenna;
	private int pfrequency;
	private int preadcount;
	private int prssi;
	private TagIdentity ptdata;
	private Date ptime;
	private int pstartreadoffset;
	
	TagReadData(TextInputField textInputField)
	{
		ptdata= textInputField.getTagIdentity();
		pantenna=textInputField.getAntenna();
		preadcount = textInputField.getReadCount();
		prssi = textInputField.getRssi();
		pfrequency = textInputField.getFrequency();
		ptime = textInputField.getTime();
		pstartreadoffset = textInputField.getStartReadOffset();
		addata = textInputField.getAdditionData();
	}

	/**
	 * Only the identity is set: antenna, count, RSSI, frequency and offset stay 0, and time and
	 * extra data stay null.
	 */
	TagReadData(TagIdentity tagIdentity)
	{
		ptdata = tagIdentity;
	}
	/**
	 * Each array is cloned before use, so none may be null and later caller changes do not reach
	 * this object; TagIdentity takes them in tid, encoded, id order.
	 */
	TagReadData(byte[] encoded, byte[] id, byte[] tid)
	{
		ptdata = new TagIdentity(tid.clone(), encoded.clone(), id.clone());
	}
	TagReadData(byte[] encoded, byte[] id, byte[] tid, int antenna, int readcount, int rssi, int frequency, Date time, int startreadoffset)
	{
		ptdata = new TagIdentity(tid.clone(), encoded.clone(), id.clone());
		pantenna=antenna;
		preadcount = readcount;
		prssi = rssi;
		ptime = time;
		pfrequency = frequency;
		pstartreadoffset = startreadoffset;
	}
	/**
	 * The millisecond timestamp becomes a Date, and the start-read offset is fixed at 0.
	 */
	TagReadData(byte[] encoded, int antenna, int readcount, int rssi, int frequency, long timestamp)
	{
		ptdata = new TagIdentity(encoded.clone());
		pantenna=antenna;
		preadcount = readcount;
		prssi = rssi;
		ptime = new Date(timestamp);
		pfrequency = frequency;
		pstartreadoffset = 0;
	}
	TagReadData(byte[] encoded, int antenna, int readcount, int rssi, int frequency, long timestamp, byte[] additionData)
	{
		ptdata = new TagIdentity(encoded.clone());
		pantenna=antenna;
		preadcount = readcount;
		prssi = rssi;
		ptime = new Date(timestamp);
		pfrequency = frequency;
		pstartreadoffset = 0;

		// Extra data is optional: null leaves addata null instead of throwing on clone.
		if (null != additionData)
		{
			addata = additionData.clone();
		}

	}
	TagReadData(byte[] encoded, int antenna, int readcount, int rssi, int frequency, long timestamp, byte[] additionData, byte[] id, byte[] tid)
	{
		ptdata = new TagIdentity(tid.clone(), encoded.clone(), id.clone());
		pantenna=antenna;
		preadcount = readcount;
		prssi = rssi;
		ptime = new Date(timestamp);
		pfrequency = frequency;
		pstartreadoffset = 0;

		if (null != additionData)
		{
			addata = additionData.clone();
		}

	}

	

}
