/*
 * Connects Android NFC to the script engine. An activity turns on foreground dispatch through
 * enableNfc, and handleIntent then takes each tag intent. It stores the tag in a shared field,
 * fires N_(1) for the tag and N_(3) for each received NDEF message, and may write a pending NDEF
 * message onto that tag. The stored tag then serves the block read, block write, UID, type
 * detection and raw transceive calls, and each of these connects, works and closes within the
 * call. The publish state set by startBeam or publishMessage decides whether a message is pushed
 * by Beam or written to later tags, and N_(4) fires after a successful push or write. pauseNfc and
 * resumeNfc must follow the activity's pause and resume, and public methods return an empty string
 * on success and an error message otherwise.
 */
package com.milerel.kclientlibv50;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;

import java.lang.reflect.InvocationTargetException;

public class NfcHandler {
    /**
     * Null until enableNfc succeeds, and null again after disableNfc or a failed enable. Every tag
     * and publish call checks it first and reports that no NFC device is connected.
     */
    NfcAdapter adapter = null;
    /**
     * Name of the script target that receives each incoming NDEF message as a string. When it is
     * null or empty, handleIntent skips N_(3).
     */
    private String targetName;
    /**
     * Message armed by startBeam or publishMessage. It survives pauseNfc so that resumeNfc can
     * register it again, and only clearPublish nulls it.
     */
    private NdefMessage pushMessage = null;
    private int publishState = 0; //0=nothing published, 1=beam push, 2=write to tag, 3=write to tag and make it read-only, 4=only make the tag read-only
    /**
     * Activity used for foreground dispatch and Beam registration. It is set by enableNfc and
     * replaced on every resumeNfc.
     */
    private CMyFormDlg dialog = null;
    /**
     * Most recent tag from handleIntent, shared by all read, write, UID and detection calls. While
     * it is null, those calls fail with a no-tag message.
     */
    private Tag tag = null;
    /**
     * Dispatch intent, rebuilt on each resume. pauseNfc only disables dispatch when this is set,
     * and then nulls it.
     */
    PendingIntent pendingIntent = null;

    /**
     * Picks the ISO 15693 block size from the last three bytes of the stored tag's UID, read from
     * the field tag and not the parameter, and defaults to 4. A UID ending 1, 8, -32
     * (third-to-last to last) gives 8, and one ending 5 or -5, 8, -32 gives 32. A UID ending -96,
     * 31, -32 gives 2, and a null UID or any other ending keeps 4.
     */
    private int getBlockSize(NfcV nfcTag)
    {
        byte[] tagId = tag.getId();
        int blockSize = 4;
        if (tagId != null && tagId[tagId.length - 1] == (byte)-32)
        {
            if (tagId[tagId.length - 2] == 8)
            {
                if (tagId[tagId.length - 3] == (byte)1)
                    blockSize = 8;
                else if (tagId[tagId.length - 3] == (byte)5 || (tagId[tagId.length - 3] == (byte)-5))
                    blockSize = 32;
            }
            else if (tagId[tagId.length - 2] == 31 && tagId[tagId.length - 3] == (byte)-96)
                blockSize = 2;
        }

        return blockSize;
    }

    /**
     * Sends an addressed ISO 15693 read single block request and returns the block data without
     * the leading response flag byte. It returns null when the tag answers with the flag byte
     * alone. The tag must already be connected, and tagId must hold at least the 8 UID bytes that
     * are copied into the frame.
     */
    private byte[] readIso15693Block(NfcV nfcTag, int blockNo, byte[] tagId) throws Exception
    {
        byte[] resp, cmdArray;
        cmdArray = new byte[11];
        // Flag byte 0x20 selects addressed mode, so the 8 UID bytes follow the command code. The
        // second 0x20 is the read single block command.
        cmdArray[0] = 0x20;
        cmdArray[1] = 0x20;
        System.arraycopy(tagId, 0, cmdArray, 2, 8);
        // Only the low 8 bits of the block number fit the frame, so block 256 would be sent as
        // block 0.
        cmdArray[10] = (byte)(blockNo & 0xff);
        resp = nfcTag.transceive(cmdArray);
        if (resp.length < 1)
            throw new Exception("Invalid response length received from tag to read command!");
        // A nonzero first byte is an error response. Up to two bytes, the flags and the error
        // code, are shown in hex in the message.
        if (resp[0] != 0x00)
            throw new Exception("Error received from read command(" + CUtil.toHexString(CUtil.bytesToString(resp, Math.min(resp.length, 2))) + ")!");
        if (resp.length == 1)
            return null;
        byte[] responseArray = new byte[resp.length - 1];
        System.arraycopy(resp, 1, responseArray, 0, resp.length - 1);
        return responseArray;
    }

    /**
     * Sends an addressed ISO 15693 write single block request carrying exactly blockSize data
     * bytes. Callers must merge partial blocks beforehand, because any other length throws before
     * anything is sent.
     */
    private void writeIso15693Block(NfcV nfcTag, int blockNo, byte[] bytesToWrite, byte[] tagId, int blockSize) throws Exception
    {
        byte[] resp, cmdArray;
        if (bytesToWrite.length != blockSize)
            throw new Exception("Can only write " + CUtil.intToString(blockSize) + " bytes to ISO15693!");
        // Frame layout is flags, command 0x21, 8 UID bytes, block number, then the data, so a
        // 4-byte block makes a 15-byte frame.
        cmdArray = new byte[11 + blockSize];
        cmdArray[0] = 0x20;
        cmdArray[1] = 0x21;
        System.arraycopy(tagId, 0, cmdArray, 2, 8);
        cmdArray[10] = (byte)(blockNo & 0xff);
        System.arraycopy(bytesToWrite, 0, cmdArray, 11, blockSize);
        // Only the first response byte is checked, and zero means the tag accepted the write.
        resp = nfcTag.transceive(cmdArray);
        if (resp.length < 1)
            throw new Exception("Invalid response length received from tag to write command!");
        if (resp[0] != 0x00)
            throw new Exception("Error received from write command(" + CUtil.toHexString(CUtil.bytesToString(resp, Math.min(resp.length, 2))) + ")!");
    }

    /**
     * Writes msg as NDEF content and, when readOnly is set, locks the tag afterwards; a null msg
     * with readOnly only locks. Any failure, including a tag that cannot be locked, ends without
     * the N_(4) event. That event is therefore the only sign to scripts that the write worked.
     */
    private void writeNdef(Tag tag, NdefMessage msg, boolean readOnly)
    {
        Ndef ndef = Ndef.get(tag);
        if (ndef != null)
        {
            try
            {
                ndef.connect();
                // The lock ability is checked before writing, so a tag that cannot be locked is
                // not written either.
                if (readOnly && !ndef.canMakeReadOnly())
                    return;
                if (msg != null)
                    ndef.writeNdefMessage(msg);
                if (readOnly && !ndef.makeReadOnly())
                {
                    ndef.close();
                    return;
                }
                ndef.close();
                //If successful write, publish the event to Kalipso
                final CMyFormDlg tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(4)", CMyFormDlg.EventScope.Top);
                if (tmp != null)
                {
                    Callback del = new Callback() {
                        @Override
                        public void execute() {
                            new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(4)");
                        }
                    };

                    CUtil.runOnUiThread(true, tmp.uiHandler, del);
                }
            }
            catch (Exception ex)
            {
            } //if we failed to write, no event is published to Kalipso
        }
    }

    /**
     * Handles an NFC intent delivered through foreground dispatch. The tag is stored before any
     * event runs, so scripts started by N_(1) or N_(3) already read the new tag. For tag, NDEF or
     * tech discovery, the matching events fire and any pending write or lock for publish states 2
     * to 4 is applied to the tag. Other actions store the tag but fire no event and write nothing.
     */
    public void handleIntent(Intent intent)
    {
        CMyFormDlg tmp;
        Tag newTag = null;
        int msgCount = 0;
        // Absent extras give a null array, which counts as zero messages.
        Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (msgs != null)
            msgCount = msgs.length;
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG); // the events below read the new tag

        //Always, regardless of other intent, try to fire in the new tag to Kalipso
        if ((intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED) && msgCount > 0) || intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
            tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(1)", CMyFormDlg.EventScope.Top);
            if (tmp != null)
                new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(1)");

            //Also always try to publish the received message(s) to Kalipso
            if (targetName != null && !targetName.equals("")) {
                tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(3)", CMyFormDlg.EventScope.Top);
                if (tmp != null) {
                    if (msgs != null)
                        for (int i = 0; i < msgs.length; ++i) {
                            NdefMessage msg = (NdefMessage) msgs[i];
                            if (msg != null) {
                                // Each message is stored in the target as the string of its raw
                                // bytes, and N_(3) runs once per message. Two messages therefore
                                // fire the event twice, each time after its own value is set.
                                tmp.SetTarget(targetName, CUtil.bytesToString(msg.toByteArray()), true, true, null);
                                new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(3)");
                            }
                        }
                }
            }

            newTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            tag = newTag;
        } else if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(1)", CMyFormDlg.EventScope.Top);
            if (tmp != null)
                new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(1)");
            newTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            tag = newTag;
        } else if (intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(1)", CMyFormDlg.EventScope.Top);
            if (tmp != null)
                new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(1)");
            newTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            tag = newTag;
        }

        // newTag is set only by the three discovery branches, so other actions never trigger a
        // write. States 0 and 1 write nothing here, because Beam pushes through the adapter
        // instead.
        if (newTag != null)
        {
            if (publishState == 2)
                writeNdef(newTag, pushMessage, false);
            else if (publishState == 3)
                writeNdef(newTag, pushMessage, true);
            else if (publishState == 4)
                writeNdef(newTag, null, true);
        }
    }

    /**
     * Gets the default adapter and starts foreground dispatch for mainClass, keeping target as the
     * message target and mainClass as the dispatch activity. It returns an error string and leaves
     * adapter null when there is no adapter, NFC is off or dispatch setup throws.
     */
    public String enableNfc(CMyFormDlg mainClass, String target)
    {
        adapter = NfcAdapter.getDefaultAdapter(mainClass);
        if (adapter == null)
            return "Failed to initialize nfc device, or no nfc device available!";
        if (!adapter.isEnabled()) {
            adapter = null;
            return "NFC is disabled!";
        }

        targetName = target;

        dialog = mainClass;

        try
        {
            // SINGLE_TOP sends the tag intent to the running activity instead of a new instance.
            // The intent must be mutable so the system can add the tag extras. Null filters and
            // tech lists route every tag type to this activity.
            pendingIntent = PendingIntent.getActivity(mainClass, 0, new Intent(mainClass,
                    mainClass.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            adapter.enableForegroundDispatch(mainClass, pendingIntent, null, null);
            //Passing null for the NdefMessage will disable publication of outbound NDEF messages:
            adapter.setNdefPushMessage(null, mainClass);
        }
        catch (Exception ex)
        {
            adapter = null;
            return CUtil.exceptionMessage(ex);
        }

        return "";
    }

    /**
     * Stops dispatch and clears any armed publication, then always returns an empty string.
     * clearPublish must run before adapter is nulled, because it does nothing without an adapter.
     */
    public String disableNfc()
    {
        if (adapter != null)
        {
            try {
                // Dispatch is stopped for whichever form is current at the time of the call.
                adapter.disableForegroundDispatch(CDadosCarregados.currentForm);
            }
            catch (Exception ex)
            {
                //We can safely ignore this exception
            }

            clearPublish();

            adapter = null;
        }

        return "";
    }

    /**
     * Must be called when the activity pauses, since Android allows foreground dispatch only while
     * the activity is in front. Dispatch stops and the Beam message is unregistered. publishState
     * and pushMessage are left as they are, so resumeNfc can restore a Beam publication.
     */
    public void pauseNfc(CMyFormDlg mainForm)
    {
        //We stop listening and publishing any tags
        if (adapter != null)
        {
            if (pendingIntent != null) {
                try {
                    adapter.disableForegroundDispatch(dialog);
                }
                catch (Exception ex) {
                }
                pendingIntent = null;
            }

            try
            {
                //We remove the push message to stop any further publishing on tag scan
                adapter.setOnNdefPushCompleteCallback(null, dialog);
                adapter.setNdefPushMessage(null, mainForm);
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Counterpart of pauseNfc for the activity's resume. mainForm becomes the dispatch activity
     * and dispatch restarts. When publishState is 1, the kept Beam message and its completion
     * callback are registered again. Failures are swallowed, so a failed resume leaves NFC
     * inactive without any error.
     */
    public void resumeNfc(CMyFormDlg mainForm)
    {
        //We resume listening for tags and, when beaming, publishing
        if (adapter != null) {
            dialog = mainForm;
            try {
                pendingIntent = PendingIntent.getActivity(mainForm, 0, new Intent(dialog,
                        dialog.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
                adapter.enableForegroundDispatch(dialog, pendingIntent, null, null);
            }
            catch (Exception ex) {
            }
            try {
                if (publishState == 1) {
                    adapter.setNdefPushMessage(pushMessage, dialog);
                    adapter.setOnNdefPushCompleteCallback(
                            new NfcAdapter.OnNdefPushCompleteCallback() {
                                @Override
                                public void onNdefPushComplete(NfcEvent event) {
                                    // After a completed push, N_(4) runs on the handling form's UI
                                    // handler, the same way as the callback set in startBeam.
                                    final CMyFormDlg tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(4)", CMyFormDlg.EventScope.Top);
                                    if (tmp != null) {
                                        Callback del = new Callback() {
                                            @Override
                                            public void execute() {
                                                new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(4)");
                                            }
                                        };

                                        CUtil.runOnUiThread(true, tmp.uiHandler, del);
                                    }
                                }
                            }, dialog);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Writes the stored tag's UID as hex into result after checking that the tag supports the
     * requested technology: 1 Classic, 2 Ultralight, 3 ISO 15693. The UID comes from the tag
     * itself, so all three cases give the same text for the same tag.
     */
    public String readTagUid(int tagTypeToReadFrom, TextValue result)
    {
        if (adapter == null)
            return "Not connected to NFC device!";
        if (tag == null)
            return "No tag present!";

        switch(tagTypeToReadFrom)
        {
            case 1: //Mifare Classic
                MifareClassic classicTag = MifareClassic.get(tag);
                if (classicTag == null)
                    return "Tag is not Mifare Classic!";
                result.text = CUtil.toHexString(CUtil.bytesToString(tag.getId()));
                break;
            case 2: //Mifare Ultralight
                MifareUltralight ultralightTag = MifareUltralight.get(tag);
                if (ultralightTag == null)
                    return "Tag is not Mifare Ultralight!";
                result.text = CUtil.toHexString(CUtil.bytesToString(tag.getId()));
                break;
            case 3: //ISO15693
                NfcV nfcTag = NfcV.get(tag);
                if (nfcTag == null)
                    return "Tag is not ISO15693!";
                result.text = CUtil.toHexString(CUtil.bytesToString(tag.getId()));
                break;
            default:
                return "Unknown tag type or tag type is currently not supported by Kalipso!";
        }

        return "";
    }

    /**
     * Sets tagType.index to 1, 2 or 3 for the first supported technology in the tag's tech list,
     * so list order decides. A tag listing NfcA then MifareClassic gives 1, because NfcA matches
     * none of the checks. The index is left unchanged when nothing matches.
     */
    public String detectTagType(IndexHolder tagType)
    {
        if (adapter == null)
            return "Not connected to NFC device!";
        if (tag == null)
            return "No tag present!";

        boolean found = false;
        for (String tech: tag.getTechList())
        {
            if (tech.equals(MifareClassic.class.getName())) //We will process the Mifare Classic Tag!
            {
                tagType.index = 1;
                found = true;
                break;
            }
            else if (tech.equals(MifareUltralight.class.getName())) //We will process the Mifare Ultralight Tag!
            {
                tagType.index = 2;
                found = true;
                break;
            }
            else if (tech.equals(NfcV.class.getName())) //We will process the ISO15693 Tag!
            {
                tagType.index = 3;
                found = true;
                break;
            }
        }

        if (found)
            return "";

        return "Unknown tag type or tag type is currently not supported by Kalipso!";
    }

    /**
     * Arms Android Beam to push text, parsed as raw NDEF bytes, whenever another device is
     * touched. Any earlier publication is cleared first. If Beam is unavailable or the bytes are
     * malformed, nothing stays armed and the error text is returned.
     */
    public String startBeam(Context context, String text)
    {
        if (adapter == null)
            return "Not connected to NFC device!";

        clearPublish();

        try {
            if (!isBeamEnabled(context))
                throw new Exception("Android NFC Beam is not enabled or is not supported on this device!");

            // NdefMessage parses the bytes and throws on malformed NDEF data, and the catch below
            // reports that.
            pushMessage = new NdefMessage(CUtil.stringToBytes(text));
            adapter.setNdefPushMessage(pushMessage, dialog);
            adapter.setOnNdefPushCompleteCallback(
                    new NfcAdapter.OnNdefPushCompleteCallback() {
                        @Override
                        public void onNdefPushComplete(NfcEvent event) {
                            final CMyFormDlg tmp = CMyFormDlg.formForEvent(CDadosCarregados.currentForm, "N_(4)", CMyFormDlg.EventScope.Top);
                            if (tmp != null) {
                                Callback del = new Callback() {
                                    @Override
                                    public void execute() {
                                        new ScriptCommands(new Handler(), tmp).executeInThread(tmp.pageId, -2, "N_(4)");
                                    }
                                };

                                CUtil.runOnUiThread(true, tmp.uiHandler, del);
                            }
                        }
                    }, dialog);

            // Set last, so a failed registration leaves state 0 and resumeNfc will not register
            // the message again.
            publishState = 1;

            return "";

        } catch (Exception ex) {
            return CUtil.exceptionMessage(ex);
        }
    }

    /**
     * Arms writes to tags. A null message with readOnly gives state 4, lock without writing; a
     * message gives state 2, write, or state 3, write and lock. A null message without readOnly is
     * refused, but only after the previous publication has been cleared. The stored tag, if any,
     * is written at once, and every later tag passed to handleIntent is written too until
     * clearPublish or another publish call.
     */
    public String publishMessage(String message, boolean readOnly)
    {
        if (adapter == null)
            return "Not connected to NFC device!";

        clearPublish();

        try
        {
            if (message != null)
                pushMessage = new NdefMessage(CUtil.stringToBytes(message));
            else
                pushMessage = null;
        }
        catch (Exception ex)
        {
            // On a parse error pushMessage stays null and publishState stays 0 from clearPublish.
            return "Invalid NDef Message!\r\n" + CUtil.exceptionMessage(ex);
        }

        if (pushMessage == null)
        {
            if (!readOnly)
                return "Invalid Publish State requested!";
            publishState = 4;//Nothing to publish - just read-only the tag!
        }
        else if (readOnly)
            publishState = 3;
        else
            publishState = 2;

        // writeNdef swallows its errors, so this call returns an empty string even when the
        // immediate write fails. Only N_(4) shows success.
        if (tag != null)
            writeNdef(tag, pushMessage, readOnly);

        return "";
    }

    /**
     * Reads byteCount bytes from the stored tag starting at blockNo and appends them to
     * result.text, which is emptied first. Classic and ISO 15693 advance one block per read, and
     * Ultralight reads four pages at once. On failure the tag is closed and the error returned,
     * and result.text keeps whatever was read before the failure.
     */
    public String readTagData(int tagTypeToReadFrom, int blockNo, int byteCount, TextValue result)
    {
        if (adapter == null)
            return "Not connected to NFC device!";
        if (tag == null)
            return "No tag present!";

        switch(tagTypeToReadFrom)
        {
            case 1: //Mifare Classic
                MifareClassic classicTag = MifareClassic.get(tag);
                if (classicTag == null)
                    return "Tag is not Mifare Classic!";
                result.text = "";
                try {
                    classicTag.connect();
                    //We will always use KEY_A to authenticate the sector
                    try{
                        // Classic sectors must be authenticated before reading. Only the default
                        // key A is tried, and a failure is ignored so that the read itself reports
                        // the error.
                        int sector = classicTag.blockToSector(blockNo);
                        classicTag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT);
                    }
                    catch (Exception ex){} //We will try to read any way!
                    while (byteCount > 0)
                    {
                        // True only for the first block of a sector, so crossing into a new sector
                        // authenticates again. Start block 3 with byteCount 40 reads 16 bytes from
                        // block 3, authenticates sector 1 at block 4 and reads 16, then reads 8
                        // from block 5.
                        if (classicTag.sectorToBlock(classicTag.blockToSector(blockNo)) == blockNo)
                        {
                            try
                            {
                                classicTag.authenticateSectorWithKeyA(classicTag.blockToSector(blockNo), MifareClassic.KEY_DEFAULT);
                            }
                            catch (Exception ex){} //We will try to read any way!
                        }
                        byte[] response = classicTag.readBlock(blockNo);
                        // Each Classic block holds 16 bytes, and the last read keeps only the
                        // bytes still needed.
                        result.text += CUtil.bytesToString(response, Math.min(16, byteCount));
                        byteCount -= Math.min(16, byteCount);
                        blockNo += 1;
                    }
                    classicTag.close();
                }
                catch(Exception ex)
                {
                    try
                    {
                        classicTag.close();
                    }
                    catch(Exception ex1)
                    {

                    }
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 2: //Mifare Ultralight
                MifareUltralight ultralightTag = MifareUltralight.get(tag);
                if (ultralightTag == null)
                    return "Tag is not Mifare Ultralight!";
                result.text = "";
                try {
                    ultralightTag.connect();
                    while (byteCount > 0)
                    {
                        // readPages returns four 4-byte pages (16 bytes), so the page number
                        // advances by 4. For 20 bytes from page 4, this reads pages 4 to 7, then
                        // takes 4 bytes from page 8.
                        byte[] response = ultralightTag.readPages(blockNo);
                        result.text += CUtil.bytesToString(response, Math.min(16, byteCount));
                        byteCount -= Math.min(16, byteCount);
                        blockNo += 4; //Increment block(page) number
                    }
                    ultralightTag.close();
                }
                catch(Exception ex)
                {
                    try
                    {
                        ultralightTag.close();
                    }
                    catch(Exception ex1)
                    {

                    }
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 3: //ISO-15693
                NfcV nfcTag = NfcV.get(tag);
                if (nfcTag == null)
                    return "Tag is not ISO15693!";
                // Block size comes from the UID, and one block is read per command.
                int blockSize = getBlockSize(nfcTag);
                result.text = "";
                try {
                    byte[] tagId = tag.getId();
                    nfcTag.connect();
                    //We have to perform block read individually for each block
                    while (byteCount > 0)
                    {
                        byte[] response = readIso15693Block(nfcTag, blockNo, tagId);
                        // readIso15693Block has already stripped the flag byte, so the response
                        // starts with block data.
                        result.text += CUtil.bytesToString(response, Math.min(blockSize, byteCount));
                        byteCount -= Math.min(blockSize, byteCount);
                        blockNo += 1; //Increment block number
                    }
                    nfcTag.close();
                }
                catch(Exception ex)
                {
                    try
                    {
                        nfcTag.close();
                    }
                    catch(Exception ex1)
                    {

                    }
                    return CUtil.exceptionMessage(ex);
                }
                break;
            default:
                return "Unknown tag type or tag type is currently not supported by Kalipso!";
        }

        return "";
    }

    /**
     * Cancels any armed publication. For Beam, the push message and callback are unregistered
     * without firing N_(4). For tag writes, resetting the state is enough because handleIntent
     * checks publishState. Without an adapter it changes nothing and reports an error.
     */
    public String clearPublish()
    {
        if (adapter == null)
            return "Not connected to NFC device!";

        if (publishState == 1)
        {
            //We cancel the beam. We do not raise any flows on success:
            adapter.setOnNdefPushCompleteCallback(null, dialog);
            adapter.setNdefPushMessage(null, dialog);
        }
        publishState = 0;
        pushMessage = null;

        return "";
    }

    /**
     * Connects to the stored tag with the requested technology, sends the bytes of cmdToSend as
     * given, and puts the raw response, turned into a string, in result.text. No framing or status
     * check is added, so the caller builds the full command and reads any error code itself.
     */
    public String transceiveRaw(int tagTypeToWriteFrom, String cmdToSend, TextValue result)
    {
        if (adapter == null)
            return "Not connected to NFC device!";
        if (tag == null)
            return "No tag present!";

        switch(tagTypeToWriteFrom)
        {
            case 1: //Mifare Classic
                MifareClassic classicTag = MifareClassic.get(tag);
                if (classicTag == null)
                    return "Tag is not Mifare Classic!";
                try{
                    classicTag.connect();
                    byte[] response = classicTag.transceive(CUtil.stringToBytes(cmdToSend));
                    result.text = CUtil.bytesToString(response);
                    classicTag.close();
                }
                catch(Exception ex)
                {
                    try{classicTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 2: //Mifare Ultralight
                MifareUltralight ultralightTag = MifareUltralight.get(tag);
                if (ultralightTag == null)
                    return "Tag is not Mifare Ultralight!";
                try{
                    ultralightTag.connect();
                    byte[] response = ultralightTag.transceive(CUtil.stringToBytes(cmdToSend));
                    result.text = CUtil.bytesToString(response);
                    ultralightTag.close();
                }
                catch(Exception ex)
                {
                    try{ultralightTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 3: //ISO-15693
                NfcV nfcTag = NfcV.get(tag);
                if (nfcTag == null)
                    return "Tag is not ISO15693!";
                try {
                    nfcTag.connect();
                    byte[] response = nfcTag.transceive(CUtil.stringToBytes(cmdToSend));
                    result.text = CUtil.bytesToString(response);
                    nfcTag.close();
                }
                catch(Exception ex)
                {
                    try{nfcTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            default:
                return "Unknown tag type or tag type is currently not supported by Kalipso!";
        }

        return "";
    }

    /**
     * Writes dataToWrite from startBlock onward, using the string length as the byte count. Whole
     * blocks are written directly. A shorter final chunk is merged into the block's current
     * contents read from the tag, so bytes past the data are kept. An empty string writes nothing.
     */
    public String writeTagData(int tagTypeToWriteFrom, int startBlock, String dataToWrite)
    {
        if (adapter == null)
            return "Not connected to NFC device!";
        if (tag == null)
            return "No tag present!";

        int remainingBytes;
        switch(tagTypeToWriteFrom)
        {
            case 1: //Mifare Classic
                MifareClassic classicTag = MifareClassic.get(tag);
                if (classicTag == null)
                    return "Tag is not Mifare Classic!";
                int blockNo = startBlock;
                remainingBytes = dataToWrite.length();
                int startOffset = 0;
                try
                {
                    classicTag.connect();
                    //We will always use KEY_A to authenticate the sector
                    try
                    {
                        int sector = classicTag.blockToSector(startBlock);
                        classicTag.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT);
                    }
                    catch (Exception ex){} //We will try to write any way!
                    while (remainingBytes > 0)
                    {
                        // The starting sector was authenticated above, so only later sector starts
                        // are authenticated again. With 20 bytes from block 4, block 4 takes 16
                        // bytes and block 5, not a sector start, takes a merged 4.
                        if (blockNo != startBlock && classicTag.sectorToBlock(classicTag.blockToSector(blockNo)) == blockNo)
                        {
                            try
                            {
                                classicTag.authenticateSectorWithKeyA(classicTag.blockToSector(blockNo), MifareClassic.KEY_DEFAULT);
                            }
                            catch (Exception ex){} //We will try to write any way!
                        }
                        byte[] bytesToWrite;
                        // Read, modify, write: the first remainingBytes of the current 16-byte
                        // block are replaced. With 4 bytes left, bytes 0 to 3 are overwritten and
                        // bytes 4 to 15 kept.
                        if (remainingBytes < 16) //We must read first
                        {
                            bytesToWrite = classicTag.readBlock(blockNo);
                            System.arraycopy(CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, remainingBytes)), 0, bytesToWrite, 0, remainingBytes);
                            startOffset += remainingBytes;
                            remainingBytes -= remainingBytes;
                        }
                        else
                        {
                            bytesToWrite = CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, 16));
                            startOffset += 16;
                            remainingBytes -= 16;
                        }
                        classicTag.writeBlock(blockNo, bytesToWrite);
                        blockNo += 1;
                    }
                    classicTag.close();
                }
                catch(Exception ex)
                {
                    try{classicTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 2: //Mifare Ultralight
                MifareUltralight ultralightTag = MifareUltralight.get(tag);
                if (ultralightTag == null)
                    return "Tag is not Mifare Ultralight!";
                blockNo = startBlock;
                remainingBytes = dataToWrite.length();
                startOffset = 0;
                try
                {
                    ultralightTag.connect();
                    while (remainingBytes > 0)
                    {
                        byte[] bytesToWrite;
                        // An Ultralight write covers one 4-byte page, but readPages returns 16
                        // bytes, so only the first page is kept before the remaining data overlays
                        // it. With 2 bytes left, the page's last 2 bytes are kept.
                        if (remainingBytes < 4) //We must read first
                        {
                            byte[] bytesRead = ultralightTag.readPages(blockNo);
                            bytesToWrite = new byte[4];
                            System.arraycopy(bytesRead, 0, bytesToWrite, 0, 4);
                            System.arraycopy(CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, remainingBytes)), 0, bytesToWrite, 0, remainingBytes);
                            startOffset += remainingBytes;
                            remainingBytes -= remainingBytes;
                        }
                        else
                        {
                            bytesToWrite = CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, 4));
                            startOffset += 4;
                            remainingBytes -= 4;
                        }
                        ultralightTag.writePage(blockNo, bytesToWrite);
                        // Writes go page by page, unlike reads in readTagData, which advance 4
                        // pages at a time.
                        blockNo += 1; //Increment by page no
                    }
                    ultralightTag.close();
                }
                catch(Exception ex)
                {
                    try{ultralightTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            case 3: //ISO-15693

                NfcV nfcTag = NfcV.get(tag);
                if (nfcTag == null)
                    return "Tag is not ISO15693!";
                // The byte cast keeps the low 8 bits, and the block commands mask with 0xff. A
                // start block of 200 becomes -56 here and is still sent as 200.
                blockNo = (byte)startBlock;
                remainingBytes = dataToWrite.length();
                startOffset = 0;

                // Every write frame must be exactly this size, including merged partial blocks,
                // whose length comes from the tag's read response.
                int blockSize = this.getBlockSize(nfcTag);
                try
                {
                    byte[] tagId = tag.getId();
                    nfcTag.connect();
                    while (remainingBytes > 0)
                    {
                        byte[] bytesToWrite;
                        if (remainingBytes < blockSize) //We must read first
                        {
                            bytesToWrite = readIso15693Block(nfcTag, blockNo, tagId);
                            System.arraycopy(CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, remainingBytes)), 0, bytesToWrite, 0, remainingBytes);
                            startOffset += remainingBytes;
                            remainingBytes -= remainingBytes;
                        }
                        else
                        {
                            bytesToWrite = CUtil.stringToBytes(CUtil.substring(dataToWrite, startOffset, blockSize));
                            startOffset += blockSize;
                            remainingBytes -= blockSize;
                        }
                        writeIso15693Block(nfcTag, blockNo, bytesToWrite, tagId, blockSize);
                        blockNo += 1; //Increment block number
                    }
                    nfcTag.close();
                }
                catch(Exception ex)
                {
                    try{nfcTag.close();}catch(Exception ex1){}
                    return CUtil.exceptionMessage(ex);
                }
                break;
            default:
                return "Unknown tag type or tag type is currently not supported by Kalipso!";
        }

        return "";
    }

    /**
     * Calls the adapter's isNdefPushEnabled through reflection on its runtime class. Beam counts
     * as usable only when that returns true and isNfcReady agrees. A missing adapter or any
     * reflection failure gives false.
     */
    public boolean isBeamEnabled(Context context)
    {
        try {
            if (adapter != null) {
                boolean pushEnabled = (Boolean) Class.forName(adapter.getClass().getName())
                        .getDeclaredMethod("isNdefPushEnabled").invoke(adapter);
                return isNfcReady(context) && pushEnabled; //Return beam only if NFC is enabled
            }
        } catch (ClassNotFoundException ex) {

        } catch (NoSuchMethodException ex) {

        } catch (IllegalAccessException ex) {

        } catch (IllegalArgumentException ex) {

        } catch (InvocationTargetException ex) {

        }

        return false;
    }

    /**
     * Needs API level 10 or higher and an adapter that is present and switched on.
     */
    public boolean isNfcReady(Context context)
    {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
            return false;

        if (adapter != null && adapter.isEnabled())
            return true;

        return false;
    }

}
