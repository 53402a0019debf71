package com.milerel.external.kclientv50;

// One tag as a plug-in reports it (inventory event, tag list, read/write results).
public class KExternalRfidTagInformation
{
    public String tagID = "";
    public String antennaID = "";
    public String readValue = "";
    public String userData = "";
    public double rssi;
    public double scaledRssi;
    public double frequency;

    public KExternalRfidTagInformation()
    {
    }
}
