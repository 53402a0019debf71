/*
 * Declares the option enums and the operations a reader plug-in provides. Every operation names
 * its reader by deviceId, takes a Context and reports failure as the unchecked
 * KExternalRfidAPIException. The tag-targeting calls share one filter group (filterMemoryBank,
 * filterData, filterDataOffset, filterDataLength) that chooses which tags are acted on. Read and
 * write calls add a bank, a start offset, and a length or data. Single-tag operations answer with
 * a KExternalRfidTagInformation, while GetTagList returns a list.
 */
package com.milerel.external.kclientv50;

import android.app.Activity;
import android.content.Context;

import java.util.List;

// RFID reader plug-in contract: implemented by the built-in HoneywellRfidReader and by the reader
// classes of plug-in APKs (loaded by DexLoaderUtil; their Connect is called by reflection).
public interface KExternalRfidAPI
{
    /**
     * This one enum types both the filter bank and the read or write bank of the methods below;
     * besides the single banks it has NONE and the combined EPCID_AND_* values.
     */
    enum MemoryBank { NONE, EPCID, Reserved, EPC, TID, USER, EPCID_AND_RESERVED, EPCID_AND_EPC, EPCID_AND_TID, EPCID_AND_USER }

    enum ConnectionType { INTERNAL, BLUETOOTH, SOCKET, SERIAL, USB }

    enum LockZone { AccessPassword, KillPassword, ReservedMemoryBank, EPCMemoryBank, TIDMemoryBank, USERMemoryBank }

    /**
     * LockState and LockType each offer DontChange, and SetTagLockState takes both of them
     * together with a LockZone.
     */
    enum LockState { DontChange, Open, Secured }

    enum LockType { DontChange, Open, Permanent }

    /**
     * The events interface handed in here is the plug-in's way back to the host, for example
     * RfidTagFound for tags and the scanner trigger calls.
     */
    void Connect(Context context, Activity activity, ConnectionType connectionType, String deviceId, String readerName, KExternalEventsInterfaceI eventsInterface) throws KExternalRfidAPIException;

    void Disconnect(Context context, String deviceId) throws KExternalRfidAPIException;

    String GetReaderParameter(Context context, String parameterName, String deviceId) throws KExternalRfidAPIException;

    void SetReaderParameter(Context context, String parameterName, String parameterValue, String deviceId) throws KExternalRfidAPIException;

    List<KExternalRfidTagInformation> GetTagList(Context context, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, MemoryBank readMemoryBank, int readStartOffset, int readLength, String deviceId) throws KExternalRfidAPIException;

    int IsConnected(Context context, String deviceId) throws KExternalRfidAPIException;

    KExternalRfidTagInformation KillTag(Context context, String accessPassword, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;

    KExternalRfidTagInformation ReadTag(Context context, MemoryBank readMemoryBank, int readStartOffset, int readLength, String accessPassword, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;

    String SendCommand(Context context, String command, String deviceId) throws KExternalRfidAPIException;

    KExternalRfidTagInformation SetTagLockState(Context context, LockZone lockZone, String accessPassword, LockState lockState, LockType lockType, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;

    KExternalRfidTagInformation SetTagPassword(Context context, String accessPassword, String newAccessPassword, String newKillPassword, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;

    /**
     * StartInventory and StartTagLocating return nothing, so their results can only reach the host
     * through the events interface given to Connect; each is ended by its Stop counterpart.
     */
    void StartInventory(Context context, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, boolean reportUniqueOnly, MemoryBank readMemoryBank, int readStartOffset, int readLength, String deviceId) throws KExternalRfidAPIException;

    void StopInventory(Context context, String deviceId) throws KExternalRfidAPIException;

    void StartTagLocating(Context context, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;

    void StopTagLocating(Context context, String deviceId) throws KExternalRfidAPIException;

    KExternalRfidTagInformation WriteTag(Context context, MemoryBank writeMemoryBank, int writeStartOffset, String writeData, String accessPassword, MemoryBank filterMemoryBank, String filterData, int filterDataOffset, int filterDataLength, String deviceId) throws KExternalRfidAPIException;
}
