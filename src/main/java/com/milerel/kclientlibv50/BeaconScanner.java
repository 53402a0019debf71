/*
 * Connects the AltBeacon BeaconManager to the app's forms and reports beacon activity to them as
 * form events. start hands this object to the manager, waits for e() to signal, adds four frame
 * layouts and sets the scan periods. The filter methods then build t8.i_2 regions from an id and
 * up to three identifiers and pass them to the manager. The manager calls back into d and f, which
 * build name/value arrays and run a form event through ScriptCommands, either on one form chosen
 * by formForEvent or on each form from the current one up its owner chain. f keeps two per-region
 * tables so that URL frames and the other frames sharing a key are reported together. The filter
 * methods return -13 until start succeeds, and failures leave a message in lastError.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collection;
import java.util.Hashtable;
import java.util.UUID;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;

public class BeaconScanner implements t8.d_2, t8.g_2, t8.h_2
{
    /**
     * Set by start. With All, each event walks from the current form up the owner chain; with any
     * other value, formForEvent picks a single form.
     */
    CMyFormDlg.EventScope scanMode;
    /**
     * Names under which d and f pass each value; all of them are set together at the end of a
     * successful start.
     */
    String ownerField;
    String scanIdField;
    String uuidField;
    String majorField;
    String minorField;
    String nameField;
    String txPowerField;
    String rssiField;
    String rssiAltField;
    String distanceField;
    String accuracyField;
    String addressField;
    String dataField;
    
    /**
     * Detail of the most recent failure; methods return -1 or -13 and leave the reason here.
     */
    String lastError;
    private BeaconManager scanner;   
    /**
     * Created by start just before the manager is given this object, so that e() has something to
     * notify; while it is null, e() does nothing.
     */
    Object scanLock; 
  
    Context context;    
    /**
     * Per-region tables keyed by beacon.c(): seenBeacons keeps the latest frame that is not a URL
     * frame, and lastBeacons keeps the latest URL frame. Both are created by start and reset for
     * one id by replaceFilter.
     */
    Hashtable<String,Object> seenBeacons; 
    Hashtable<String,Object> lastBeacons; 
    
    public BeaconScanner()
    {
        lastError = "";
        scanner = null;   
        scanLock = null;
            
        context = null;    
        seenBeacons = null;
        lastBeacons = null;
    }

    /**
     * Wakes the thread that is waiting in start.
     */
    @Override
    public void e() { if (scanLock != null) synchronized(scanLock) { scanLock.notify(); } }

    /**
     * Returns the application context of the context saved by start, or null before any start.
     */
    @Override
    public Context h()
    {
        if (context != null)
            return(context.getApplicationContext());
        return(null);
    }

    /**
     * Unbinding goes through the context saved by start and does nothing before start; binding
     * below likewise reports false without a context.
     */
    @Override
    public void a(ServiceConnection connection)
    {
        if (context != null)
            context.unbindService(connection);
    }

    @Override
    public boolean g(Intent intent, ServiceConnection connection, int mode)
    {
        if (context != null)
            return(context.bindService(intent, connection, mode));
        return(false);
    }

    /**
     * Reports a region state change. A nonzero state selects one event name and zero selects the
     * other; the only value sent is region.c() under ownerField.
     */
    @Override
    public void d(int state, t8.i_2 region)
    {
        String eventName;
        CMyFormDlg pageForm;

        if (state != 0)
            eventName = "S_(18)";
        else
            eventName = "S_(19)";

        // With All, the walk starts at the current form and follows owner links until null;
        // otherwise formForEvent picks one form, and the loop runs at most once because pageForm
        // is set to null at its end.
        if (scanMode == CMyFormDlg.EventScope.All)
            pageForm = CDadosCarregados.currentForm;
        else
            pageForm = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, eventName, scanMode);
        while(pageForm != null)
        {
            if (pageForm.getEventFlag(eventName))
            {
                String[] dataNames;
                String[] dataValues;
                boolean[] dataModes;
                dataNames = new String[1];
                dataValues = new String[1];
                dataModes = new boolean[1];

                dataNames[0] = ownerField;
                dataValues[0] = region.c();
                dataModes[0] = true;

                // A fresh ScriptCommands is made for each form, and running is cleared before the
                // async call.
                ScriptCommands actionElement = new ScriptCommands(pageForm.uiHandler,pageForm);
                actionElement.running = false;
                actionElement.runSetTargetsAsync(pageForm.pageId,-2,eventName,dataNames,dataValues,dataModes,null);
            }
            if (scanMode == CMyFormDlg.EventScope.All)
                pageForm = pageForm.owner;
            else
                pageForm = null;
        }
    }

    /**
     * Handles a batch of beacons for one region and raises one event per beacon that is not
     * skipped, on the forms chosen as in d.
     */
    @Override
    public void f(Collection<t8.c_2> beacons, t8.i_2 region)
    {
        t8.c_2 altBeacon;
        t8.c_2 idBeacon;
        Hashtable<String,Object> table;
        boolean known;
        CMyFormDlg pageForm;      

        for(t8.c_2 beacon : beacons)
        {
            altBeacon = null;
            // Eddystone-URL frames are paired with the other frames seen from the same device
            if ((beacon.u() == 0xfeaa) && (beacon.b() == 0x0010))
            {
                // A URL frame with a key is stored in lastBeacons, where known records whether one
                // was already there, and the matching other frame is looked up in seenBeacons.
                if (beacon.c() != null)
                {
                    table = (Hashtable<String,Object>)lastBeacons.get(region.c());
                    if (table == null) 
                    {
                        table = new Hashtable<String,Object>();
                        lastBeacons.put(region.c(),table);
                    }
                    known = (table.get(beacon.c()) != null);
                    table.put(beacon.c(),beacon);

                    table = (Hashtable<String,Object>)seenBeacons.get(region.c());
                    if (table == null) 
                    {
                        table = new Hashtable<String,Object>();
                        seenBeacons.put(region.c(),table);
                    }
                    idBeacon = (t8.c_2)table.get(beacon.c());
                    // The frame is skipped only when no partner frame is stored and this is the
                    // first URL frame for the key. For example, the first URL frame for key K with
                    // nothing in seenBeacons is dropped, and a second one is reported with empty
                    // uuid, major and minor because idBeacon is still null.
                    if ((idBeacon == null) && !known)
                        continue;
                    altBeacon = beacon;
                }
                else
                {
                    // With no key there is nothing to pair with, so the URL frame supplies both
                    // the identifiers and the address.
                    idBeacon = beacon;
                    altBeacon = idBeacon;
                }
            }
            else
            {
                // Any other frame with a key becomes the stored partner for later URL frames, and
                // it takes the last URL frame with the same key, if any, as altBeacon; with no
                // key, altBeacon stays null.
                if (beacon.c() != null)
                {
                    table = (Hashtable<String,Object>)seenBeacons.get(region.c());
                    if (table == null) 
                    {
                        table = new Hashtable<String,Object>();
                        seenBeacons.put(region.c(),table);
                    }
                    table.put(beacon.c(),beacon);

                    table = (Hashtable<String,Object>)lastBeacons.get(region.c());
                    if (table == null) 
                    {
                        table = new Hashtable<String,Object>();
                        lastBeacons.put(region.c(),table);
                    }
                    altBeacon = (t8.c_2)table.get(beacon.c());
                }
                idBeacon = beacon;
            }
            
            // Forms are selected once per beacon, in the same way as in d.
            if (scanMode == CMyFormDlg.EventScope.All)            
                pageForm = CDadosCarregados.currentForm;
            else
                pageForm = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "S_(20)", scanMode);
            while(pageForm != null)
            {
                if (pageForm.getEventFlag("S_(20)"))
                {
                    String[] dataNames;
                    String[] dataValues;
                    boolean[] dataModes;
                    // These are twelve parallel entries. Modes are true for the text entries and
                    // false for the five filled by numeric formatting: tx power, the two signal
                    // values, distance and accuracy.
                    dataNames = new String[12];
                    dataValues = new String[12];
                    dataModes = new boolean[12];
                    
                    dataNames[0] = scanIdField;
                    dataValues[0] = region.c();
                    dataModes[0] = true;
                    dataNames[1] = uuidField;
                    // Identifiers come from idBeacon, which for a paired URL frame is the stored
                    // partner; when it is null, beaconField yields empty strings.
                    dataValues[1] = beaconField(idBeacon,1);
                    dataModes[1] = true;
                    dataNames[2] = majorField;
                    dataValues[2] = beaconField(idBeacon,2);
                    dataModes[2] = true;
                    dataNames[3] = minorField;
                    dataValues[3] = beaconField(idBeacon,3);
                    dataModes[3] = true;
                    dataNames[4] = nameField;
                    if (beacon.c() == null)
                        dataValues[4] = "";
                    else
                        dataValues[4] = beacon.c();
                    dataModes[4] = true;
                    dataNames[5] = txPowerField;
                    dataValues[5] = CUtil.DoubleToString(beacon.t(),12,5);
                    dataModes[5] = false;
                    dataNames[6] = rssiField;
                    dataValues[6] = CUtil.intToString(beacon.s());
                    dataModes[6] = false;
                    dataNames[7] = rssiAltField;
                    dataValues[7] = CUtil.intToString(beacon.v());
                    dataModes[7] = false;
                    dataNames[8] = distanceField;
                    dataValues[8] = CUtil.DoubleToString(beacon.f(),12,3);
                    dataModes[8] = false;
                    dataNames[9] = accuracyField;
                    dataValues[9] = CUtil.DoubleToString(t8.c_2.g().a(beacon.v(), beacon.s()),12,3);
                    dataModes[9] = false;
                    dataNames[10] = addressField;
                    // The address stays empty until altBeacon is set, so a non-URL frame reports
                    // no address before a URL frame with its key has been seen.
                    if (altBeacon == null)
                        dataValues[10] = "";
                    else
                        dataValues[10] = a9.c_2.b(altBeacon.l().k());
                    dataModes[10] = true;
                    dataNames[11] = dataField;
                    // Only frames whose beacon.u() equals the same 0xfeaa used in the URL test get
                    // a data value, and only when beacon.h() is not empty; entries 0 to 4 of it
                    // are read.
                    if (beacon.u() == 0xfeaa)
                    {
                        if (beacon.h().size() > 0)
                        {
                            long deviceType, deviceVersion, serialNumber;
                            long malfunctionBits;
                            double beaconBattery;
                            
                            deviceType = beacon.h().get(0);
                            deviceVersion = beacon.h().get(1);
                            // 8.8 fixed-point value
                            beaconBattery = beacon.h().get(2) >> 8;
                            // The high byte is the integer part and the low byte adds steps of
                            // 1/256. For example, 0x1A80 gives 26 + 128/256 = 26.5. A high byte
                            // above 128 is shifted down by 256 with no fraction added, so 0xF000
                            // gives 240 - 256 = -16.
                            if (beaconBattery > 128)
                                beaconBattery = beaconBattery - 256;
                            else
                                beaconBattery += ((double)(beacon.h().get(2)&255))/256.0;
                            serialNumber = beacon.h().get(3);
                            malfunctionBits = beacon.h().get(4);
                            // Type 0 is formatted here as type, version, battery, serial and bits
                            // joined with ';'. Any other type is formatted by a9.a_2.
                            if (deviceType == 0)
                                dataValues[11] = CUtil.LongToString(deviceType) + ";" + CUtil.LongToString(deviceVersion) + ";" +
                                                 CUtil.DoubleToString(beaconBattery,12,3) + ";" + CUtil.LongToString(serialNumber)+ ";" + CUtil.LongToString(malfunctionBits);
                            else
                                dataValues[11] = new a9.a_2().b(beacon);
                        }
                        else
                            dataValues[11] = "";
                    }
                    else
                        dataValues[11] = "";
                    dataModes[11] = true;
                
                    ScriptCommands actionElement = new ScriptCommands(pageForm.uiHandler,pageForm);
                    actionElement.running = false;                
                    actionElement.runSetTargetsAsync(pageForm.pageId,-2,"S_(20)",dataNames,dataValues,dataModes,null); 
                }
                if (scanMode == CMyFormDlg.EventScope.All) 
                    pageForm = pageForm.owner;
                else
                    pageForm = null;
            }   
        }
    }

    /**
     * Starts scanning from scratch and returns 0 on success, -13 when scanner.k() is false, or -1
     * on an exception. Calling stop first lets start be repeated, and the context is saved first
     * so that the bind and unbind callbacks can use it.
     */
    int start(Context appContext, CMyFormDlg.EventScope scanMode2, int foregroundPeriod, String ownerField2, CMyFormDlg.EventScope scanMode3, int backgroundPeriod, String scanIdField2, String uuidField2, String majorField2, String minorField2, String nameField2, String txPowerField2, String rssiField2, String rssiAltField2, String distanceField2, String accuracyField2, String addressField2, String dataField2)
    {
        this.stop();

        context = appContext;

        try
        {
            scanner = BeaconManager.getInstanceForApplication(appContext);
            try
            {
                if (!scanner.k())
                {
                    lastError = "BLuetooth is not enabled!";
                    return(-13);
                }
            }
            catch (Exception ex)
            {
                lastError = CUtil.exceptionMessage(ex);
                return(-1);
            } 
            
            scanLock = new Object();
            scanner.q().add(new t8.e_2().u("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24")); // iBeacon
            scanner.q().add(new t8.e_2().u("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19")); // Eddystone UID
            scanner.q().add(new t8.e_2().u("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15")); // Eddystone TLM
            scanner.q().add(new t8.e_2().u("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v")); // Eddystone URL

            scanner.i(this);
            // wait until the service connection is signalled
            synchronized(scanLock)
            {
                // The wait is capped at 3000 ms, so start carries on even if e() never runs; an
                // interrupt is swallowed.
                try
                {
                    scanLock.wait(3000);
                }
                catch (Exception ex)
                {
                }
            }
            scanner.Q();
            scanner.R();
            scanner.V(false);
            BeaconManager.W(x8.k_2.class); 
            // A zero or negative period falls back to 20000, for both the background and the
            // foreground setting.
            if (backgroundPeriod > 0)
                x8.k_2.f(backgroundPeriod);
            else
                x8.k_2.f(20000);
            
            if (foregroundPeriod > 0)
                BeaconManager.U(foregroundPeriod);
            else
                BeaconManager.U(20000);
            // Both tables exist before this object is passed to scanner.e and scanner.f, because
            // f() reads them on every beacon.
            seenBeacons = new Hashtable<String,Object>();
            lastBeacons = new Hashtable<String,Object>();
            scanner.e(this);
            scanner.f(this);
        }
        catch (Exception ex)
        {
            // On failure the manager reference is dropped, so the filter methods keep returning
            // -13.
            scanner = null;
            lastError = CUtil.exceptionMessage(ex);
            return(-1);
        }
        // Field names and scope are stored only after every setup step has succeeded.
        this.scanMode = scanMode2;
        this.ownerField = ownerField2;
        this.scanIdField = scanIdField2;
        this.uuidField = uuidField2;
        this.majorField = majorField2;
        this.minorField = minorField2;
        this.nameField = nameField2;
        this.txPowerField = txPowerField2;
        this.rssiField = rssiField2;
        this.rssiAltField = rssiAltField2;
        this.distanceField = distanceField2;
        this.accuracyField = accuracyField2;
        this.addressField = addressField2;
        this.dataField = dataField2;    

        return(0);
    }

    /**
     * Builds a region from filterId and up to three identifiers, where an empty string leaves that
     * identifier null. filterType 1 reads a UUID and decimal major and minor values. Any other
     * type reads hyphenated text as a UUID and anything else as hex, so "1A2B" becomes
     * Identifier.parse("0x1A2B"). Returns 0, -13 before start, or -1 when parsing or the final
     * call throws.
     */
    int addFilter(String filterId, int filterType, String uuidFilter, String majorFilter, String minorFilter)
    {
        Identifier uuid, major, minor;
        t8.i_2 scanRegion;

        if (scanner == null)
        {
            lastError = "Beacon scanner not initialized!";
            return(-13);
        }

        try
        {
            uuid = null;
            major = null;
            minor = null;
            if (filterType == 1)
            {
                if (uuidFilter.length() > 0)
                    uuid = Identifier.fromUuid(UUID.fromString(uuidFilter));
                if (majorFilter.length() > 0)
                    major = Identifier.fromInt(CUtil.StringToInt(majorFilter));
                if (minorFilter.length() > 0)
                    minor = Identifier.fromInt(CUtil.StringToInt(minorFilter));
            }
            else
            {
                if (uuidFilter.length() > 0)
                {
                    if (uuidFilter.contains("-"))
                        uuid = Identifier.fromUuid(UUID.fromString(uuidFilter));
                    else
                        uuid = Identifier.parse("0x" + uuidFilter);
                }
                if (majorFilter.length() > 0)
                {
                    if (majorFilter.contains("-"))
                        major = Identifier.fromUuid(UUID.fromString(majorFilter));
                    else
                        major = Identifier.parse("0x" + majorFilter);
                }
                if (minorFilter.length() > 0)
                {
                    if (minorFilter.contains("-"))
                        minor = Identifier.fromUuid(UUID.fromString(minorFilter));
                    else
                        minor = Identifier.parse("0x" + minorFilter);
                }
            }
            scanRegion = new t8.i_2(filterId,uuid,major,minor);
            // b0, the same call removeFilter uses, runs first and any failure from it is ignored,
            // then Z is called with the new region.
            try
            {
                scanner.b0(scanRegion);
            }
            catch (Exception ex)
            {
            }
            scanner.Z(scanRegion);   
            return(0);
        }
        catch (Exception ex)
        {
            lastError = CUtil.exceptionMessage(ex);
            return(-1);
        }         
    }

    /**
     * Parses exactly as addFilter does, but uses the c0/a0 pair that clearFilters also uses, and
     * it empties both beacon tables for filterId.
     */
    int replaceFilter(String filterId, int filterType, String uuidFilter, String majorFilter, String minorFilter)
    {
        Identifier uuid, major, minor;
        t8.i_2 scanRegion;

        if (scanner == null)
        {
            lastError = "Beacon scanner not initialized!";
            return(-13);
        }

        try
        {
            uuid = null;
            major = null;
            minor = null;
            if (filterType == 1)
            {
                if (uuidFilter.length() > 0)
                    uuid = Identifier.fromUuid(UUID.fromString(uuidFilter));
                if (majorFilter.length() > 0)
                    major = Identifier.fromInt(CUtil.StringToInt(majorFilter));
                if (minorFilter.length() > 0)
                    minor = Identifier.fromInt(CUtil.StringToInt(minorFilter));
            }
            else
            {
                if (uuidFilter.length() > 0)
                {
                    if (uuidFilter.contains("-"))
                        uuid = Identifier.fromUuid(UUID.fromString(uuidFilter));
                    else
                        uuid = Identifier.parse("0x" + uuidFilter);
                }
                if (majorFilter.length() > 0)
                {
                    if (majorFilter.contains("-"))
                        major = Identifier.fromUuid(UUID.fromString(majorFilter));
                    else
                        major = Identifier.parse("0x" + majorFilter);
                }
                if (minorFilter.length() > 0)
                {
                    if (minorFilter.contains("-"))
                        minor = Identifier.fromUuid(UUID.fromString(minorFilter));
                    else
                        minor = Identifier.parse("0x" + minorFilter);
                }
            }
            scanRegion = new t8.i_2(filterId,uuid,major,minor);
            try
            {
                scanner.c0(scanRegion);
            }
            catch (Exception ex)
            {
            }
            
            // Replacing both tables drops any pairing state kept for filterId before a0 is called,
            // so URL frames for this id are again skipped until a partner or repeat arrives.
            seenBeacons.put(filterId,new Hashtable<String,Object>());
            lastBeacons.put(filterId,new Hashtable<String,Object>());
            scanner.a0(scanRegion);   
            return(0);
        }
        catch (Exception ex)
        {
            lastError = CUtil.exceptionMessage(ex);
            return(-1);
        }        
    }

    /**
     * An empty filterId applies b0 to every region from scanner.A(); otherwise a region carrying
     * only the id, with null identifiers, is passed to b0. The beacon tables are left unchanged.
     */
    int removeFilter(String filterId)
    {
        Collection<t8.i_2> scanRegions;
        t8.i_2 scanRegion;
        
        if (scanner == null)
        {
            lastError = "Beacon scanner not initialized!";
            return(-13);
        }
        
        try
        {
            if (filterId.length() == 0)
            {
                scanRegions = scanner.A();
                for(t8.i_2 scanRegion2 : scanRegions)
                    scanner.b0(scanRegion2);
            }
            else
            {
                scanRegion = new t8.i_2(filterId,null,null,null);
                scanner.b0(scanRegion);
            }
            return(0);
        }
        catch (Exception ex)
        {
            lastError = CUtil.exceptionMessage(ex);
            return(-1);
        } 
    }

    /**
     * Same shape as removeFilter, but it uses scanner.D() and c0, and it also deletes the
     * per-region beacon tables, keyed by region.c() in the loop and by filterId otherwise.
     */
    int clearFilters(String filterId)
    {
        Collection<t8.i_2> scanRegions;
        t8.i_2 scanRegion;
        
        if (scanner == null)
        {
            lastError = "Beacon scanner not initialized!";
            return(-13);
        }
        
        try
        {
            if (filterId.length() == 0)
            {
                scanRegions = scanner.D();
                for(t8.i_2 scanRegion2 : scanRegions)
                {
                    scanner.c0(scanRegion2);
                    seenBeacons.remove(scanRegion2.c());
                    lastBeacons.remove(scanRegion2.c());
                }
            }
            else
            {
                scanRegion = new t8.i_2(filterId,null,null,null);
                scanner.c0(scanRegion);
                seenBeacons.remove(filterId);
                lastBeacons.remove(filterId);
            }
            return(0);
        }
        catch (Exception ex)
        {
            lastError = CUtil.exceptionMessage(ex);
            return(-1);
        } 
    }

    /**
     * Returns 0 also when nothing was started. scanner becomes null whether or not Q, R and
     * e0(this) throw, so start can begin again after a failed stop; the context and the beacon
     * tables are kept.
     */
    int stop()
    {
        if (scanner != null)
        {
            try
            {
                scanner.Q();
                scanner.R();
                scanner.e0(this);
            }
            catch (Exception ex)
            {
                lastError = CUtil.exceptionMessage(ex);
                scanner = null;
                return(-1);
            }            
            scanner = null;
        }
        return(0);
    }

    /**
     * Gives identifier 1, 2 or 3 (from l(), m() and n()) as text, or "" for a null beacon, any
     * other index, or when both attempts fail. When beacon.r() is 76 it first tries
     * l().o().toString() and the int values of m() and n(); if that throws, and for every other
     * beacon, it uses each identifier's m() text with "0x" removed, so "0x1a2b" becomes "1a2b".
     */
    String beaconField(t8.c_2 beacon, int fieldIndex)
    {
        if (beacon == null)
            return("");
        if (beacon.r() == 76) //iBeacon
        {
            try
            {
                if (fieldIndex == 1)
                    return(beacon.l().o().toString());
                if (fieldIndex == 2)
                    return(CUtil.intToString(beacon.m().n()));
                if (fieldIndex == 3)
                    return(CUtil.intToString(beacon.n().n()));                
            }
            catch (Exception ex)
            {
                try
                {
                    if (fieldIndex == 1)
                        return(beacon.l().m().replace("0x",""));
                    if (fieldIndex == 2)
                        return(beacon.m().m().replace("0x",""));
                    if (fieldIndex == 3)
                        return(beacon.n().m().replace("0x",""));                
                }
                catch (Exception ex2)
                {
                }                
            }
        }
        else
        {
            try
            {
                if (fieldIndex == 1)
                    return(beacon.l().m().replace("0x",""));
                if (fieldIndex == 2)
                    return(beacon.m().m().replace("0x",""));
                if (fieldIndex == 3)
                    return(beacon.n().m().replace("0x",""));                    
            }
            catch (Exception ex)
            {
            }            
        }
        return(""); 
    }
    
    /**
     * These two region callbacks are left empty, so they trigger no form events.
     */
    @Override
    public void b(t8.i_2 region)
    {
    }    
    
    @Override
    public void c(t8.i_2 region)
    {
    }   
}
