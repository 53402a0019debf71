/*
 * Talks to a reader module over a ReaderTransport by building command frames, writing them,
 * reading back one reply frame, checking its CRC and status, and decoding the payload. An outgoing
 * frame is an address byte, a length byte, an opcode, the data and two check bytes from frameCrc.
 * Most settings travel inside an inner block from wrapPayload, made of the moduleTag bytes, a
 * 16-bit code, the data, a sum byte and 0xBB; in those payloads the setters put 0x01 after the
 * command code and the getters put 0x00. readParam and writeParam share the params map, clearing
 * and refilling it before buildReadChunks or buildWriteChunks cut it into pieces of at most 60
 * bytes. startQuickRead writes its frame without waiting for a reply, TagInventory parses the
 * stream that follows, and firmware update sends bootloader, WRITEFLASH and CHECKFIRMWARE frames
 * in that order.
 */
package rfid.protocol;

import com.honeywell.rfidservice.RfidFirmwareUpdateListener;
import com.honeywell.rfidservice.utils.Log;

import app.rfid.ByteUtil;
import app.rfid.Event;
import app.rfid.EventBus;
import app.rfid.FirmwareUpdate;
import app.rfid.ReaderException;
import app.rfid.ReaderException2;
import app.rfid.Region2;

import logging.DebugLog;

import lombok.SneakyThrows;

import transport.ReaderTransport;
import transport.TransportException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderClient {
    /**
     * Sixteen-entry lookup table indexed by the top four bits of the running check value. tableCrc
     * uses it to fold in one nibble at a time when it verifies received frames, while outgoing
     * frames get their check bytes from the bit-by-bit crcStep instead.
     */
    private static int[] crcTable = { 0, 4129, 8258, 12387, 16516, 20645, 24774, 28903,
            33032, 37161, 41290, 45419, 49548, 53677, 57806, 61935 };
    /**
     * Set by startQuickRead only after its frame has been written, and cleared in the finally
     * block of stopQuickRead. While it is set, startQuickRead refuses to start another inventory.
     * No other method here reads it.
     */
    boolean busy;
    /**
     * First byte of every frame that buildCommand and buildFrame produce. Nothing in this class
     * assigns it again, so outgoing frames always start with 0xFF, the same start byte that
     * readResponse and TagInventory look for in replies.
     */
    private byte address = (byte)255;
    /**
     * Scratch map shared by readParam and writeParam. Each of them clears it and stores a single
     * key before building chunks. For reads the value string is the number of consecutive
     * registers to request; for writes it is the value to encode.
     */
    private Map<ParamKey, String> params = new HashMap();

    /**
     * Number of image bytes sent per WRITEFLASH frame by both update methods. Only the final block
     * may be shorter, and that short block must be a whole number of 4-byte words or the update
     * stops with an exception.
     */
    int blockSize = 128;
    /**
     * Channel for all frames. The class only calls write, read with an exact byte count, and clear
     * on it, and turns TransportException into its own exception types in several places.
     */
    public ReaderTransport transport;

    public ReaderClient(ReaderTransport t) {
        this.transport = t;
    }

    /**
     * Computes the two check bytes for an outgoing frame. It starts from 0xFFFF ((short)-1), feeds
     * the length byte at index 1 and the opcode at index 2 through crcStep, then the data bytes
     * from index 3 up to the two empty trailing slots. The address byte at index 0 is not covered.
     * The result is high byte first, ready for the caller to store in the last two slots. Example:
     * a 5-byte command frame has length 0, so only bytes 1 and 2 enter the sum.
     */
    private byte[] frameCrc(byte[] bytes) {
        short crc = crcStep((short)-1, bytes[1]);
        crc = crcStep(crc, bytes[2]);
        byte[] res = new byte[2];
        if (bytes[1] != 0) {
            for (int i = 0; i < bytes.length - 5; ++i) {
                crc = crcStep(crc, bytes[i + 3]);
            }
        }
        // The 0xff00 mask keeps only bits 8-15 after crc is widened to int, so the sign extension
        // of a negative short does not reach res[0].
        res[0] = (byte)((0xff00 & crc) >> 8);
        res[1] = (byte)(crc & 0xff);
        return res;
    }

    /**
     * Folds one byte into a 16-bit CRC one bit at a time, most significant bit of oneChar first.
     * Each round notes the CRC's bit 15, shifts the CRC left, brings the next data bit into bit 0,
     * and XORs with 0x1021 when the bit shifted out was 1. frameCrc chains calls to this method,
     * passing each result back in as crcin.
     */
    private short crcStep(short crcin, byte oneChar)
    {
        int i;

        // Only val[0] and val[1] are used, holding the CRC's high and low bytes. valbool holds the
        // CRC's 16 bits so that the reversals below can bring CRC bit 15 to valbool[0].
        byte[] val = new byte[16];
        boolean[] valbool = new boolean[16];
        short crc16 = crcin;
        byte mask = (byte)0x80;
        // mask walks 0x80, 0x40 down to 0x01. The & 0x7f after each shift clears the sign bits
        // that an arithmetic shift copies in from the negative byte 0x80, so 0x80 becomes 0x40 and
        // not 0xC0.
        for (i = 0; i < 8; mask = (byte)((mask >> 1) & 0x7f), i++)
        {
            val[0] = (byte)((crc16 & 0xff00) >> 8);
            val[1] = (byte)(crc16 & 0xff);

            byte XOR = 0;
            // Bits of the high byte go into valbool[0..7], bit 0 first. The next loop fills
            // valbool[8..15] from the low byte in the same way.
            for (int t = 0; t < 8; ++t) {
                if (((val[0] >> t) & 0x01) == 1) {
                    valbool[0 + t] = true;
                }
                else {
                    valbool[0 + t] = false;
                }
            }
            for (int t = 8; t < 16; ++t) {
                if (((val[1] >> (t - 8)) & 0x01) == 1) {
                    valbool[0 + t] = true;
                }
                else {
                    valbool[0 + t] = false;
                }
            }

            {
                boolean temp = false;
                // Reversing indices 0-7 moves bit 7 of the high byte, which is CRC bit 15, into
                // valbool[0]. That is the bit the shift below pushes out of the 16-bit value.
                for (int q = 0; q < 4; ++q) {
                    temp = valbool[0 + q];
                    valbool[0 + q] = valbool[0 + (7 - q)];
                    valbool[0 + (7 - q)] = temp;
                }
                for (int q = 8; q < 12; ++q) {
                    temp = valbool[0 + q];
                    valbool[0 + q] = valbool[0 + (23 - q)];
                    valbool[0 + (23 - q)] = temp;
                }

                // XOR records whether CRC bit 15 was set before the shift, which decides whether
                // the polynomial is applied in this round.
                XOR = (byte)(valbool[0] ? 1 : 0);
            }

            // Shift left, put the current data bit into the now-empty bit 0, and apply 0x1021 if
            // the old top bit was 1. The short cast discards everything above bit 15.
            crc16 = (short)(crc16 << 1);
            if((byte)(oneChar & mask) != 0) crc16 += 1;
            if(XOR == 0x01) crc16 = (short)(crc16 ^ 0x1021);

        }
        return(crc16);
    }

    /**
     * Computes the check value over buffer[offset..offset+length) for received frames. It starts
     * from 0xFFFF and takes each byte as its high nibble, then its low nibble. For each nibble,
     * the top four bits of the running value index crcTable and the nibble is shifted in at the
     * bottom. readResponse passes offset 1 and length+4, so the length byte, opcode, two status
     * bytes and the data are covered but the leading 0xFF is not.
     */
    private static short tableCrc(byte[] buffer, int offset, int length) {
        int crc = 0xFFFF;

        for(int i = offset; i < offset+length; i++) {
            // The & 0x0f after each shift isolates one nibble even for negative bytes, whose sign
            // bits would otherwise leak in. The final & 0xffff keeps the running value at 16 bits
            // between steps.
            crc = (((crc << 4) | (buffer[i] >> 4 & 0x0f)) ^ crcTable[(crc >> 12) & 0x0f]) & 0xffff;
            crc = (((crc << 4) | (buffer[i] >> 0 & 0x0f)) ^ crcTable[(crc >> 12) & 0x0f]) & 0xffff;
        }
        return (short) crc;
    }

    /**
     * Returns a fresh array of ten fixed bytes that wrapPayload places at the front of every inner
     * block. TagInventory recognises a wrapped reply by comparing its first four bytes with the
     * first four values here.
     */
    private Byte[] moduleTag() {
        Byte[] moduleTag = new Byte[10];
        moduleTag[0] = 0x4D;
        moduleTag[1] = 0x6F;
        moduleTag[2] = 0x64;
        moduleTag[3] = 0x75;
        moduleTag[4] = 0x6C;
        moduleTag[5] = 0x65;
        moduleTag[6] = 0x74;
        moduleTag[7] = 0x65;
        moduleTag[8] = 0x63;
        moduleTag[9] = 0x68;
        return moduleTag;
    }

    /**
     * Reads one reply frame into buffer, first polling for a 0xFF start byte until timeoutMs runs
     * out. It then reads the rest of the frame, compares the table CRC, checks the opcode and
     * turns a nonzero status into an exception. The first read takes 7 bytes. If the 0xFF sits at
     * index i between 1 and 5, the bytes from i on are moved to the front and i more are read so
     * that 7 bytes are again in place. The method is synchronized on this client object.
     */
    private synchronized void readResponse(int timeoutMs, ReadBuffer buffer, int opcode) throws ResultCodeException, OperationException, ReaderAssertException {
        long start = System.currentTimeMillis();
        boolean ok = false;

        // Each pass sleeps 20 ms before reading, so even an immediate reply waits that long. An
        // interrupt during the sleep is printed and polling goes on.
        while( System.currentTimeMillis() - start < timeoutMs ) {
            try {Thread.sleep(20);} catch (InterruptedException e) { e.printStackTrace();}

            try {
                // Seven bytes are the 0xFF, length, opcode, two status bytes and two CRC bytes of
                // a frame with no data, the smallest possible reply.
                this.transport.read(buffer.bytes, 0, 7);
            } catch (TransportException e) {
                throw new OperationException(e.getCode());
            }

            Log.d("honRfid", "FirmwareLoad_5300 bytes_Hexstr dataA:"+String.format("%02x", (byte)(buffer.bytes[0] & 0xff)) );

            // The mask and cast leave the byte unchanged. This simply tests whether the frame
            // starts at index 0.
            if( (byte)(buffer.bytes[0] & 0xff)== (byte)0xFF) {
                ok = true;
                break;
            } else {
                // Only indices 1 to 5 are scanned. If the 0xFF is at index 6 or missing, these 7
                // bytes are dropped and the loop reads 7 new ones. Example: 0xFF at i = 2 keeps 5
                // bytes, moves them to indices 0-4 and reads 2 more into 5-6.
                for (int i = 1;  i < 6;  i++) {
                    Log.e("honRfid", "FirmwareLoad_5300 bytes_Hexstr data:"+String.format("%02x", buffer.bytes[i]) );
                    if (buffer.bytes[i] == (byte)0xFF) {
                        int bytes_ok = (7-i);
                        System.arraycopy(buffer.bytes, i, buffer.bytes, 0, bytes_ok);
                        try {
                            this.transport.read(buffer.bytes, bytes_ok, i);
                        } catch (TransportException e) {
                            throw new OperationException(e.getCode());
                        }
                        ok = true;
                        break;
                    }
                }
                if (ok) {
                    break;
                }
            }
        }

        // When no start byte appears before the timeout, clear() is called on the transport before
        // the failure is thrown.
        if (! ok) {
            this.transport.clear();
            throw new OperationException(String.format("No FF Found"));
        }

        // The length byte counts data bytes only. The 7 bytes already read hold everything except
        // the data, so length more are read at index 7. The data then sits at 5..length+4 and the
        // CRC at length+5 and length+6. Example: length 3 gives a 10-byte frame with its CRC at
        // indices 8-9.
        int length = buffer.bytes[1] & 0xff;
        if (length != 0) {
            try {
                this.transport.read(buffer.bytes, 7, length);
            } catch (TransportException e) {
                throw new OperationException(e.getCode());
            }
        }

        // The received CRC is compared with the table CRC high byte first. Any difference is
        // thrown as OperationException, with both pairs of bytes in the message.
        short actCrc = tableCrc(buffer.bytes, 1, length+4);

        if ((byte)(buffer.bytes[length+5] & 0x00ff)!=(byte)((actCrc >> 8) & 0x00ff) || (byte)(buffer.bytes[length+6] & 0x00ff)!=(byte)(actCrc & 0x00ff)) {
            throw new OperationException(String.format("Reader failed crc check.  Message crc %x %x data crc %x %x",
                    buffer.bytes[length+5], buffer.bytes[length+6], (actCrc >> 8) & 0x00ff, actCrc & 0x00ff));
        }

        // A reply whose opcode equals the sent opcode or 0x2F is accepted. Any other opcode is
        // reported as an external reset of the device.
        if (! ((buffer.bytes[2] == (byte)opcode) || (buffer.bytes[2] == (byte)0x2F))){
            throw new OperationException(
                    String.format("Device was reset externally.  Response opcode (%02x) did not match command (%02x)", opcode, buffer.bytes[2]));
        }
        else{
            // Status is the big-endian 16-bit value at bytes 3-4. A value with bits 8-14 all set
            // (mask 0x7F00) is raised as a ReaderAssertException, which also reads a number from
            // bytes 5-8. Any other nonzero value becomes a ResultCodeException, so only a zero
            // status gets past this point.
            int code = buffer.readShort(3);
            if ((code & 0x7F00 )== 0x7F00){
                int lineno = buffer.readInt(5);
                throw new ReaderAssertException(String.format("Reader assert 0x%x at %s:%d", code, new String(buffer.bytes, 9, (buffer.offset - 9)), lineno));
            } else if (code != 0){
                throw new ResultCodeException(code);
            }
        }

        // set the buffer offset to the first payload byte
        buffer.offset = 5 + (buffer.bytes[1] & 0xff);
    }

    /**
     * Builds a 5-byte frame with no data: the address, a zero length byte, the opcode and the two
     * frameCrc bytes. The firmware update methods use it for the bootloader entry opcode and for
     * the final opcode sent after the checksum.
     */
    private byte[] buildCommand(int command) {
        int offset = 0;

        byte[] packet;

        packet = new byte[5];
        packet[offset++] = address;
        packet[offset++] = 0x00; // len
        packet[offset++] = (byte)command;

        // With a zero length byte, frameCrc reads only indices 1 and 2, so the two slots not yet
        // filled do not affect the result.
        byte[] crc = frameCrc(packet);
        packet[offset++] = crc[0];
        packet[offset++] = crc[1];

        return packet;
    }

    /**
     * Builds address, length, opcode, data and two check bytes, for data.length + 5 bytes in all.
     * The length byte is data.length cast to a byte, so data must be at most 255 bytes long for
     * the field to be right. Example: 10 data bytes give a 15-byte frame with its check bytes at
     * indices 13-14.
     */
    private byte[] buildFrame(int command, Byte[] data) {
        int len;
        int offset;

        len = 5 + data.length;
        offset = 0;

        byte[] packet = new byte[len];
        packet[offset++] = address;
        packet[offset++] = (byte)data.length;
        packet[offset++] = (byte)command;

        for(int i = 0; i < data.length; i++) {
            packet[offset++] = data[i];
        }

        byte[] crc = frameCrc(packet);
        packet[offset++] = crc[0];
        packet[offset++] = crc[1];

        return packet;
    }

    /**
     * Builds the inner block carried inside the outer frames. It holds the ten moduleTag bytes,
     * the 16-bit code high byte first, the data, a sum byte and a closing 0xBB. Example: code
     * 0xAA40 with data {0x95, 0x00} sums the signed bytes -86 + 64 - 107 + 0 = -129, whose low
     * byte is 0x7F. The block is then 10 tag bytes, AA 40 95 00 7F BB, 16 bytes in all.
     */
    private Byte[] wrapPayload(int code, Byte[] data) {
        List<Byte> payload = new ArrayList<>();
        List<Byte> packet = new ArrayList<>();

        payload.add((byte)((0xff00 & code) >> 8));
        payload.add( (byte)(code & 0xff));
        payload.addAll(Arrays.asList(data));

        // The sum is taken from a copy made before the sum byte and 0xBB are appended, so it
        // covers only the two code bytes and the data, not the tag bytes.
        Byte[] pay = new Byte[payload.size()];
        payload.toArray(pay);
        payload.add(sumChecksum(pay));
        payload.add((byte)0xBB);

        packet.addAll(Arrays.asList(moduleTag()));
        packet.addAll(payload);

        Byte[] pkt = new Byte[packet.size()];
        packet.toArray(pkt);

        return pkt;
    }

    /**
     * Joins four bytes at offset, high byte first, putting the first three into bits 31..8 and
     * ORing in the fourth. Fewer than four bytes after offset raises a plain Exception, which
     * SneakyThrows lets escape without a throws clause.
     */
    @SneakyThrows
    private int bytesToInt(byte[] b, int offset) {
        if (b.length < offset + 4) {
            throw new Exception("BytesToInt");
        }
        int r = (((int) b[offset + 0] & 0x000000ff) << 24)
                | (((int) b[offset + 1] & 0x000000ff) << 16)
                | (((int) b[offset + 2] & 0x000000ff) << 8);
        return b[offset + 3] | r;
    }

    /**
     * Turns the params map into a list of 2-byte register codes to read, high byte first, then
     * splits it into pieces of at most 60 bytes (30 codes). For SELECT_FILTER_DATA, FREQUENCY and
     * BLUE_NAME the stored number is a count, and codes base, base+1 and onward are listed. Every
     * other key named in the switch adds just its own code, and a key not named there adds
     * nothing. Example: FREQUENCY with count 50 gives 100 bytes, sent as pieces of 60 and 40.
     */
    private List<Byte[]> buildReadChunks() {
        List<Byte[]> chunks = new ArrayList<>();

        List<Byte> parameters = new ArrayList<>();

        if(params.size() > 0) {
            for(Map.Entry<ParamKey, String> item : params.entrySet()) {
                ParamKey key = item.getKey();
                // Every value is parsed as a decimal integer before the switch, even for keys that
                // ignore it. A non-numeric string throws NumberFormatException; readParam only
                // ever stores numeric strings.
                int count = Integer.parseInt(params.get(key));

                switch (key) {
                    case SELECT_FILTER_DATA:
                        for(int t = 0; t < count; t++) {
                            parameters.add((byte) ((ParamKey.SELECT_FILTER_DATA.getCode() + t & 0xff00) >> 8));
                            parameters.add((byte) ((ParamKey.SELECT_FILTER_DATA.getCode() + t) & 0xff));
                        }
                        break;
                    case APP_SIGN:
                    case WORK_MODE:
                    case TIMEOUT:
                    case SELECT_OPTION:
                    case SELECT_ADDRESS:
                    case SELECT_LENGTH:
                    case POWER:
                    case REGION:
                    case HIGH_RSSI:
                    case SESSION:
                    case SENDTIME:
                    case READ_BANK:
                    case READ_ADDRESS:
                    case READ_LENGTH:
                    case READ_PASSWORD:
                    case READ_MODE:
                    case RFU:
                    case XBUPDA:
                    case Q_VALUE:
                    case TARGET:
                        parameters.add((byte)((key.getCode() & 0xff00) >> 8));
                        parameters.add((byte)(key.getCode() & 0xff));
                        break;
                    case FREQUENCY:
                        for(int t = 0; t < count; t++) {
                            parameters.add((byte)((ParamKey.FREQUENCY.getCode() + t & 0xff00) >> 8));
                            parameters.add((byte)((ParamKey.FREQUENCY.getCode() + t) & 0xff));
                        }
                        break;
                    case BLUE_NAME:
                        for(int t = 0; t < count; t++) {
                            parameters.add((byte)((ParamKey.BLUE_NAME.getCode() + t & 0xff00) >> 8));
                            parameters.add((byte)((ParamKey.BLUE_NAME.getCode() + t) & 0xff));
                        }
                        break;
                }
            }
        }

        Byte[] a = new Byte[parameters.size()];
        parameters.toArray(a);

        // Full 60-byte pieces come first, then one shorter piece holding the remainder. An empty
        // code list yields an empty list, so the caller sends no frames at all.
        int count = a.length / 60;
        for(int t = 0; t < count; t++) {
            Byte[] array = new Byte[60];
            System.arraycopy(a, t*60, array, 0, 60);
            chunks.add(array);
        }

        int remaining = a.length % 60;
        if(remaining != 0) {
            Byte[] array = new Byte[remaining];
            System.arraycopy(a, a.length - remaining, array, 0, remaining);
            chunks.add(array);
        }

        return chunks;
    }

    /**
     * Encodes the single key and value in params as a write list and slices it into 60-byte chunks
     * like buildReadChunks. Each register appears as its 16-bit code followed by a 4-byte value,
     * and a key spanning several registers expands into several such 6-byte pairs. A 60-byte chunk
     * therefore holds ten whole pairs when every entry is a pair. A numeric key with a non-numeric
     * value throws NumberFormatException, and a bad filter string throws from hexToBytes.
     */
    private List<Byte[]> buildWriteChunks() throws Exception {
        List<Byte[]> chunks = new ArrayList<>();
        List<Byte> parameters = new ArrayList<>();

        if(params.size() > 0) {
            for(Map.Entry<ParamKey, String> item : params.entrySet()) {
                ParamKey key = item.getKey();
                String value = params.get(key);

                parameters.add((byte)((key.getCode() & 0xff00) >> 8));
                parameters.add((byte)(key.getCode() & 0xff));

                byte[] val;

                switch(key) {
                    case SELECT_FILTER_DATA:
                        // The hex string is padded with '0' to a multiple of 8 digits, that is,
                        // whole 4-byte words. Example: "ABC" (3 digits) gets 5 zeros and becomes
                        // "ABC00000", one word.
                        if(value.length() % 8 != 0) {
                            int number = 8 - value.length() % 8;
                            for(int t = 0; t < number; t++) {
                                value += "0";
                            }
                        }

                        val = hexToBytes(value);

                        // The first word reuses the code already added above the switch. Each
                        // later word gets code+t in front of its 4 bytes. Example: 16 digits give
                        // words under 0x0406 and 0x0407.
                        for(int t = 0; t < (val.length / 4); t++) {
                            if(t != 0) {
                                // 写过滤数据 每次循环 add 2Byte
                                parameters.add((byte)(((key.getCode() + t) & 0xff00) >> 8));
                                parameters.add((byte)(((key.getCode() + t) & 0xff)));
                            }
                            parameters.add(val[t*4+0]);
                            parameters.add(val[t*4+1]);
                            parameters.add(val[t*4+2]);
                            parameters.add(val[t*4+3]);
                        }

                        break;
                    case APP_SIGN:
                    case WORK_MODE:
                    case TIMEOUT:
                    case SELECT_OPTION:
                    case SELECT_ADDRESS:
                    case SELECT_LENGTH:
                    case POWER:
                    case REGION:
                    case HIGH_RSSI:
                    case SESSION:
                    case SENDTIME:
                    case READ_BANK:
                    case READ_ADDRESS:
                    case READ_LENGTH:
                    case READ_PASSWORD:
                    case READ_MODE:
                    case RFU:
                    case XBUPDA:
                        // These keys take a decimal string and send it as a 4-byte big-endian int.
                        // Example: POWER "2700" is sent as 00 00 0A 8C after the code 04 10.
                        val = intToBytes(Integer.parseInt(value));
                        for(int t = 0; t < val.length; t++) {
                            parameters.add(val[t]);
                        }
                        break;
                    case BLUE_NAME:

                        /** set 4 bytes length
                         * A5
                         * A5
                         * 00
                         * 00
                         */
                        val = intToBytes(0xA5A50000 | value.length());
                        for(int t = 0; t < val.length; t++) {
                            parameters.add(val[t]);
                        }

                        // The name is cut to 16 characters, which fill four registers of 4 bytes
                        // each. A length not divisible by 4 is padded by repeating the name's own
                        // first characters. Example: "ABCDEF" (6) gets "AB" appended and becomes
                        // "ABCDEFAB", sent in two registers under code+1 and code+2.
                        if (value.length() > 16) {
                            value = value.substring(0, 16);
                        }
                        if (value.length() % 4 != 0) {
                            int number = 4 - value.length() % 4;
                            value += value.substring(0, number);
                        }

                        int chunk = value.length() / 4;
                        for(int t = 0; t < chunk; t++) {
                            parameters.add((byte)(((key.getCode() + 1 + t) & 0xff00) >> 8));
                            parameters.add((byte)(((key.getCode() + 1 + t) & 0xff)));

                            for(int i = 0; i < 4; i++) {
                                // Each character's low 8 bits are sent as one byte. Going through
                                // toHexString and parseInt gives the same value as masking the
                                // char with 0xFF and casting to byte.
                                byte b = (byte) Integer.parseInt(Integer.toHexString(value.charAt(t * 4 + i) & 0x000000FF), 16);
                                parameters.add(b);
                            }
                        }
                        break;
                    // The value is a list of decimal frequencies separated by commas, or by spaces
                    // if there is no comma. The first goes into the base register and 49 more
                    // registers follow, 50 in all, and entries past the end of the list are sent
                    // as zero. The first entry and every nonzero later entry have their top byte
                    // replaced by 0xA5, so only their low 24 bits are kept. Example: 915250 is
                    // 0x0DF732 and is sent as A5 0D F7 32.
                    case FREQUENCY:
                        String split = ",";
                        if(!value.contains(split)) {
                            split = " ";
                        }

                        String[] split_value = value.split(split);

                        val = intToBytes(Integer.parseInt(split_value[0]));
                        val[0] = (byte) 0xA5;
                        for(int i = 0; i < val.length; i++) {
                            parameters.add(val[i]);
                        }

                        for(int t = 1; t < 50; t++) {
                            parameters.add((byte)((key.getCode() + t & 0xff00) >> 8));
                            parameters.add((byte)(((key.getCode() + t) & 0xff)));

                            int c = 0;
                            if(t < split_value.length) {
                                c = Integer.parseInt(split_value[t]);
                            }

                            val = intToBytes(c);

                            if(c != 0) {
                                val[0] = (byte) 0xA5;
                            }

                            for(int i = 0; i < val.length; i++) {
                                parameters.add(val[i]);
                            }
                        }

                        break;
                    // -1 is sent as 0. Any other value is sent with bit 16 set above it, so "4"
                    // becomes 00 01 00 04. Response.getValue turns 0 back into -1 and otherwise
                    // keeps the low byte.
                    case Q_VALUE:
                        int flag = Integer.parseInt(value);
                        if (flag == -1)
                            flag = 0;
                        else
                            flag |= 0x10000;

                        val = intToBytes(flag);

                        for(int t = 0; t < val.length; t++) {
                            parameters.add(val[t]);
                        }
                        break;
                    // 0 and 1 are sent with bit 16 set (0x10000 and 0x10001). 2 and 3 are sent as
                    // 0 and 1 without that bit, and other values pass through unchanged.
                    // Response.getValue maps these four encodings back to 0-3.
                    case TARGET:
                        int f = Integer.parseInt(value);
                        int res = 0x10000;
                        if (f == 0)
                            res |= 0;
                        else if (f == 1)
                            res |= 1;
                        else if (f == 2)
                            res = 0;
                        else if (f == 3)
                            res = 1;
                        else res = f;

                        val = intToBytes(res);

                        for(int t = 0; t < val.length; t++) {
                            parameters.add(val[t]);
                        }
                        break;
                }
            }
        }

        Byte[] a = new Byte[parameters.size()];
        parameters.toArray(a);

        int count = a.length / 60;
        for(int t = 0; t < count; t++) {
            Byte[] array = new Byte[60];
            System.arraycopy(a, t*60, array, 0, 60);
            chunks.add(array);
        }

        int remaining = a.length % 60;
        if(remaining != 0) {
            Byte[] array = new Byte[remaining];
            System.arraycopy(a, a.length - remaining, array, 0, remaining);
            chunks.add(array);
        }

        return chunks;
    }

    /**
     * Adds the signed byte values and keeps the low 8 bits of the total, which equals the sum of
     * the unsigned bytes modulo 256. An empty array gives 0.
     */
    private Byte sumChecksum(Byte[] data) {
        int c = 0;
        for(int i = 0; i < data.length; i++) {
            c += data[i];
        }
        return (byte)(c & 0xff);
    }

    /**
     * Writes one frame and waits up to 3000 ms in readResponse for the reply. A transport write
     * failure comes out as TransportException. Timeouts, CRC or opcode mismatches come out of
     * readResponse as OperationException, and a nonzero status is thrown there before
     * Response.parse runs. The returned Response holds a copy of the reply's data.
     */
    private Response sendFrame(byte[] frame) throws ResultCodeException, OperationException, ReaderAssertException, TransportException {
        Response response = new Response();

        transport.write(frame, 0, frame.length);

        int opcode;
        ReadBuffer buffer;

        buffer = new ReadBuffer();
        // The expected reply opcode is the frame's command byte, for example 0xAA for frames built
        // with SLRMO_OP or buildFrame(0xAA, ...).
        opcode = (frame[2] & 0xFF);

        readResponse(3000, buffer, opcode);

        response.parse(buffer.bytes);

        return response;
    }

    /**
     * Joins 1 to 4 bytes, high byte first, into an int without sign extension; any other length
     * throws through SneakyThrows. Example: {0x01, 0x02, 0x03} gives 0x010203. TagEntry uses it
     * for the 3-byte RSSI and the 4-byte timestamp.
     */
    @SneakyThrows
    private int reverseToInt(byte[] data) {
        if (data.length > 4 || data.length < 1) {
            throw new Exception("ReverseToInt");
        }
        int t = 0;
        for (int i = 0; i < data.length; ++i) {
            t |= ((data[i] & 0xff) << 8 * (data.length - 1 - i));
        }

        return t;
    }

    /**
     * Joins exactly two bytes, high byte first; any other length throws through SneakyThrows. The
     * short cast makes results of 0x8000 and above negative, for example {0xFF, 0xF0} gives -16.
     */
    @SneakyThrows
    private short reverseToShort(byte[] data) {
        if (data.length != 2) {
            throw new Exception("ReverseToShort");
        }
        return (short)(((data[0] & 0xff) << 8) | (data[1] & 0xff));
    }

    /**
     * Sends a FRENQENCY set request inside a 0xAA40 block. With hopping enabled only the 0x5A
     * marker follows the 0x01 set byte. Otherwise the bytes 0x05, 0x95, 0x01 follow, then whatever
     * ByteUtil.toBytes returns for the frequency. parseResponse treats 0x5A at byte 14 as hopping
     * and 0x01 as a single frequency in bytes 15-18.
     */
    public void setFrequency(int frequency, boolean isHopEnabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.FRENQENCY.getCode());
        payload.add((byte)0x01);

        if (isHopEnabled){
            payload.add((byte)0x5A);
        }
        else {
            payload.add((byte)0x05);
            payload.add((byte)0x95);
            payload.add((byte)0x01);

            byte[] f = ByteUtil.toBytes(frequency);

            for(int i = 0; i < f.length; i++) {
                payload.add(f[i]);
            }
        }

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1g");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * With enabled true only 0x5A follows the set byte, and p and value are ignored. Otherwise
     * 0x05, p's code and a value encoding follow. Gen2_Q sends 0x00 for -1, or 0x01 and the value.
     * Session and M send the value byte. Target sends 0x01 and the value for 0 or 1, and otherwise
     * 0x00 followed by 0x00 for 2 or 0x01 for anything else. parseResponse's PROTOCOL case reads
     * the same layout back.
     */
    public void setGen2Param(Gen2Param p, int value, boolean enabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.PROTOCOL.getCode());
        payload.add((byte)0x01);

        if (enabled){
            payload.add((byte)0x5A);
        }
        else {
            payload.add((byte)0x05);
            payload.add((byte)p.getCode());
            switch (p){
                case Gen2_Q:
                {
                    if(value == -1){
                        payload.add((byte)0x00);
                    }
                    else{
                        payload.add((byte)0x01);
                        payload.add((byte)value);
                    }
                }
                    break;
                case Gen2_Session:case Gen2_M:
                {
                    payload.add((byte)value);
                }
                    break;
                case Gen2_Target:
                {
                    if (value == 0 || value == 1){
                        payload.add((byte)0x01);
                        payload.add((byte)value);
                    }
                    else{
                        payload.add((byte)0x00);
                        if (value == 2)
                        {
                            payload.add((byte)0x00);
                        }
                        else
                        {
                            payload.add((byte)0x01);
                        }
                    }
                }
            }
        }

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1c");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * Sends READERCONFIG with either the 0x5A marker or 0x01, the item code and the value. Only
     * the low 8 bits of value are sent. getReaderConfig reads the stored value back from byte 16
     * of the reply data.
     */
    public void setReaderConfig(ConfigItem item, int value, boolean isEnabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.READERCONFIG.getCode());
        payload.add((byte)0x01);

        if (isEnabled){
            payload.add((byte)0x5A);
        }
        else {
            payload.add((byte)0x01);
            payload.add((byte)item.getCode());
            payload.add((byte)value);
        }

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1e");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * Maps the Region2 value to a one-byte code taken from SerialReader.REGION_CODES. Regions
     * without their own branch fall back to the NA code. With enabled true only 0x5A is sent,
     * which parseResponse's REGION case reads back as NA.
     */
    public void setRegion(Region2 region, boolean enabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.REGION.getCode());
        payload.add((byte)0x01);

        if(enabled){
            payload.add((byte)0x5A);
        }
        else {
            if (region == Region2.NA)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.NA).intValue());
            else if (region == Region2.China)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.PRC).intValue());
            else if (region == Region2.Europe3)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.EU3).intValue());
            else if (region == Region2.China2)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.PRC2).intValue());
            else if (region == Region2.Korea)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.KR).intValue());
            else if (region == Region2.IN)
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.IN).intValue());
            else
                payload.add((byte)SerialReader.REGION_CODES.get(RegionSpec.RegionId.NA).intValue());
        }

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);
        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1j");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * Sends the RESET code followed by the 0x01 set byte and nothing more. A nonzero status in the
     * returned Response is thrown as a ReaderException.
     */
    public void reset() throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.RESET.getCode());
        payload.add((byte)0x01);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1a");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * 字节转换成十六进制字符串
     */
    public final String toHex(byte[] b) {
        // Each byte becomes two uppercase hex digits, with a leading 0 for values below 0x10, so
        // {0x0A, 0xFF} gives "0AFF". The builder's starting capacity only sizes its storage and
        // does not limit the output.
        StringBuffer sb = new StringBuffer(b.length);

        for (int i = 0; i < b.length; i++) {
            String ss = Integer.toHexString(b[i] & 0xff);
            if (ss.length() < 2) {
                sb.append(0);
            }
            sb.append(ss.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 字节指定范围转换成十六进制字符串 (字节长度不能大于字节数组长度)
     *
     * @param count 长度
     */
    public final String toHexRange(byte[] b, int postion, int count) {
        // The caller must keep postion + count within b. A count larger than the whole array
        // returns an empty string instead. Example: toHexRange({1, 2, 3}, 1, 2) gives "0203".
        if (count > b.length)
            return "";

        StringBuffer sb = new StringBuffer(count);

        for (int i = postion; i < postion + count; i++) {
            String ss = Integer.toHexString(b[i] & 0xff);
            if (ss.length() < 2) {
                sb.append(0);
            }
            sb.append(ss.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * Convert HEX string to byte array
     */
    public final byte[] hexToBytes(String d) throws Exception {
        // Parses pairs of hex digits into bytes. A trailing odd digit is dropped because len is
        // half the length rounded down, so "ABC" gives {0xAB}. Any pair that is not hex becomes a
        // generic Exception with a format message.
        int len = d.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                result[i] = (byte) Integer.parseInt(
                        d.substring(2 * i, 2 * i + 2), 16);
            } catch (Exception e) {
                throw new Exception("Data Format error");
            }
        }

        return result;
    }

    /**
     * Starts a continuous inventory. It packs the flags, antenna byte and search time (high byte
     * first), appends the three mask lists as given, wraps them under the QuicklyRead code and
     * writes the frame without reading any reply. The acknowledgement and tag frames stay in the
     * stream for TagInventory, which sets quickReadAck when it sees the QuicklyRead code. busy is
     * set only after the write succeeds, so a transport failure leaves it clear.
     */
    public void startQuickRead(short searchFlags, byte antennaSelect, short searchMillis,
                                          List<Byte> mask, List<Byte> maskadr, List<Byte> maskmem) throws CommandException {
        // A second start is refused until stopQuickRead clears the flag.
        if (busy){
            throw new CommandException("MT_OP_EXECING");
        }

        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)((searchFlags & 0XFF00) >> 8));
        payload.add((byte)(searchFlags & 0XFF));

        payload.add(antennaSelect);

        payload.add((byte)((searchMillis & 0XFF00) >> 8));
        payload.add((byte)(searchMillis & 0XFF));

        payload.addAll(mask);
        payload.addAll(maskadr);
        payload.addAll(maskmem);

        Byte[] sw = new Byte[payload.size()];
        payload.toArray(sw);

        sw = wrapPayload(OemCommand.QuicklyRead.getCode(), sw);

        byte[] frame = buildFrame(FlashCommand.SLRMO_OP.getCode(), sw);

        try {
            transport.write(frame, 0, frame.length);
        } catch (TransportException e) {
            throw new CommandException(e.getCode());
        }

        busy = true;
    }

    /**
     * Sends QuicklyStop with empty data. With force the frame is only written and no reply is
     * read. Without force it goes through sendFrame and waits for the matching reply, which means
     * reading through the stream for a frame with the same opcode. busy is cleared in finally, so
     * even a stop that fails allows a new startQuickRead.
     */
    public void stopQuickRead(boolean force) throws CommandException {
        Byte[] arr;
        arr = new Byte[0];

        arr = wrapPayload(OemCommand.QuicklyStop.getCode(), arr);
        byte[] frame = buildFrame(FlashCommand.SLRMO_OP.getCode(), arr);

        Response response = null;
        try {
            if (force) {
                transport.write(frame, 0, frame.length);
            }
            if (! force) {
                response = new Response();
                response = sendFrame(frame);
            }
        } catch (TransportException e) {
            throw new CommandException(e.getCode());
        }
        finally {
            busy = false;
        }

        // Only a stop that waited for its reply can report a status. A forced stop returns without
        // checking anything.
        if ((! force) && response != null && response.getStatus() != 0) {
            throw new CommandException(String.format("ErrorCode:%x(16) %d(10)",response.getStatus(),response.getStatus()));
        }
    }

    /**
     * Flashes the image in filename at 0x08003000. It writes 0 to APP_SIGN, enters the bootloader,
     * sends WRITEFLASH blocks of blockSize bytes with a progress event after each, then sends a
     * checksum of the whole file and finally BOOLOADORAPP. fileSize is taken from the stream's
     * available() before any read. Checked exceptions, including those from Thread.sleep, escape
     * through SneakyThrows, and the method finishes by posting a success event.
     */
    @SneakyThrows
    public void updateFirmware(String filename, EventBus eventBus) {
        File f = new File(filename);
        InputStream inputStream = new FileInputStream(f);
        int targetFlashAddress;
        Response response;
        int fileSize;
        byte[] data;

        try {
            fileSize = inputStream.available();
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }

        /**  1. jump to bootloader */
        response = new Response();

        writeParam(ParamKey.APP_SIGN, "0");

        try {
            response = sendFrame(buildCommand(FlashCommand.BOOTLOADER.getCode()));
            if (response.getStatus() != 0) {
                inputStream.close();
                throw new Exception("无法执行到bootloader");
            }
        } catch (Exception e) {
            inputStream.close();
            throw e;
        }

        // Pauses 500 ms after the bootloader reply before the first flash write.
        Thread.sleep(500);

        /** 2. write flash */
        // application start address in flash
        targetFlashAddress = 0x08003000;
        int currentFile = fileSize;

        // Each block carries addressFlag 0xFF only when it is the last one. Example: a 300-byte
        // file with blockSize 128 sends 128, 128 and 44 bytes to 0x08003000, 0x08003080 and
        // 0x08003100, and only the third is flagged.
        while (currentFile > 0) {
            byte addressFlag = 0;
            int count;
            try {
                if (currentFile >= blockSize) {
                    data = new byte[blockSize];

                    inputStream.read(data, 0, blockSize);
                    count = blockSize;

                    if (currentFile == count) {
                        addressFlag = (byte) 0xff;
                    }
                } else {
                    data = new byte[currentFile];
                    inputStream.read(data, 0, currentFile);

                    // A short final block must be whole 4-byte words, because FirmwareBlock sends
                    // data.length / 4 as its word count. A 130-byte file stops here after its
                    // first block, since the remaining 2 bytes are not a word.
                    if (currentFile % 4 != 0) {
                        throw new Exception("升级文件长度错误");
                    }
                    count = currentFile;
                    addressFlag = (byte) 0xff;
                }

                response = sendFrame(buildFrame(FlashCommand.WRITEFLASH.getCode(), new FirmwareBlock(addressFlag, targetFlashAddress, data).toBytes()));

                if (response.getStatus() != 0) {
                    throw new Exception("写升级文件失败 error:" + response.getStatus());
                }
            } catch (Exception e) {
                inputStream.close();
                throw e;
            }

            currentFile -= count;
            targetFlashAddress += count;
            // 发送UI更新事件
            float rate = (float) (((targetFlashAddress - 0x08003000) * 1.0) / (fileSize * 1.0));

            try {
                eventBus.post(new Event(rate));
            } catch (Exception e) {
                inputStream.close();
                throw e;
            }
        }

        /** 3. check firmware */
        inputStream.close();

        // The file is opened again and read in one piece for FirmwareChecksum, because the first
        // stream was read to its end by the block loop.
        inputStream = new FileInputStream(f);
        try {
            data = new byte[fileSize];
            inputStream.read(data, 0, fileSize);

            FirmwareChecksum firmwareChecksum = new FirmwareChecksum(0x08003000, data);

            response = sendFrame(buildFrame(FlashCommand.CHECKFIRMWARE.getCode(), firmwareChecksum.toBytes()));

            if (response.getStatus() != 0) {
                inputStream.close();
                throw new Exception("校验升级文件失败");
            }
        } finally {
            inputStream.close();
        }

        // Waits 5 seconds after the checksum succeeds, then sends BOOLOADORAPP. The status of that
        // last reply is not examined.
        Thread.sleep(5000);

        sendFrame(buildCommand(FlashCommand.BOOLOADORAPP.getCode()));

        eventBus.post(new Event("Update finish:successful"));
    }

    /**
     * Runs the same bootloader, write and check sequence as updateFirmware, but it does not write
     * APP_SIGN and picks the start address by module model. It reports to an optional listener as
     * well as the event bus. A failure inside the block loop, or a bad checksum status, calls
     * onUpdateFailed and returns without throwing. Failures before the loop, while reading the
     * checksum data, or in the final command still throw. The last command is CarrytoProgram, not
     * BOOLOADORAPP.
     */
    public void updateFirmwareWithListener(String filename, EventBus eventBus, FirmwareUpdate.ModuleModel modelId, RfidFirmwareUpdateListener listener) throws Exception {
        File f = new File(filename);
        InputStream inputStream = new FileInputStream(f);

        Response response = new Response();

        try {
            response = sendFrame(buildCommand(FlashCommand.BOOTLOADER.getCode()));

            if (response.getStatus() != 0) {
                inputStream.close();
                throw new Exception("无法执行到bootloader");
            }
        } catch (Exception e) {
            inputStream.close();
            throw e;
        }

        int fileSize = 0;
        int recordSize = blockSize;
        try {
            fileSize = inputStream.available();
        } catch (IOException e) {
            throw e;
        }

        int startAddress;
        // The one model compared here flashes at 0x08003000 and every other model at 0x104000.
        // Progress figures and the checksum request both use this base address.
        if(modelId == FirmwareUpdate.ModuleModel.MODOULE_SLR5300){
            startAddress = 0x08003000;
        } else {
            startAddress = 0x104000;
        }
        int targetFlashAddress = startAddress;
        int currentFile = fileSize;

        int currentd = 0;
        while (currentFile > 0) {
            try {
                byte addressFlag;
                byte[] data;
                int count;

                if (currentFile >= recordSize) {
                    data = new byte[recordSize];
                    inputStream.read(data, 0, recordSize);
                    count = recordSize;
                    // 0xFF marks the block that ends the file, whether that block is full or
                    // short. Every earlier block is sent with 0x00.
                    addressFlag = (byte) (currentFile == recordSize ? 0xff : 0x00);
                } else {
                    data = new byte[currentFile];
                    inputStream.read(data, 0, currentFile);
                    count = currentFile;
                    if (count % 4 != 0) {
                        Log.e("honRfid", "!!!!!!!! Firmware file length exception");
                        throw new Exception("File length exception!");
                    }
                    addressFlag = (byte) 0xff;
                }

                FirmwareBlock block = new FirmwareBlock(addressFlag, targetFlashAddress, data);
                byte[] packet = buildFrame(FlashCommand.WRITEFLASH.getCode(), block.toBytes());
                Log.d("honRfid", "FirmwareLoad_5300 bytes_Hexstr: " + toHex(packet));

                response = sendFrame(packet);

                if (response.getStatus() == 0) {
                    targetFlashAddress += count;
                    currentFile -= count;

                    float newstep = (float) (((targetFlashAddress - startAddress) * 1.0) / (fileSize * 1.0));
                    eventBus.post( new Event(newstep));

                    if (listener != null) {
                        // process is a whole percentage, so 256 of 300 bytes gives 85. The
                        // listener hears each new percentage once, even when several blocks round
                        // to the same number.
                        int process = (int)((targetFlashAddress - startAddress)*100.0f/fileSize);
                        if (process != currentd){
                            listener.onProgressChanged(process);
                            currentd = process;
                        }
                    }
                } else {
                    Log.e("honRfid", "!!!!!!!! Failed to read firmware file.");
                    throw new Exception("Failed to update firmware: " + response.getStatus());
                }
            } catch (Exception e) {
                Log.e("honRfid", "!!!!!!!! Firmware update failed!");
                e.printStackTrace();

                if (listener != null){
                    listener.onUpdateFailed();
                }
                return;
            }
        }

        inputStream.close();
        inputStream = new FileInputStream(f);

        try {
            byte[] data = new byte[fileSize];
            inputStream.read(data, 0, fileSize);
            FirmwareChecksum firmwareChecksum = new FirmwareChecksum(startAddress, data);
            response = sendFrame(buildFrame(FlashCommand.CHECKFIRMWARE.getCode(), firmwareChecksum.toBytes()));

            if (response.getStatus() != 0) {
                Log.e("honRfid", "!!!!!!!! Firmware update checksum failed!");
                if (listener != null){
                    listener.onUpdateFailed();
                }
                return;
            }

            Thread.sleep(5000);

            sendFrame(buildCommand(FlashCommand.CarrytoProgram.getCode()));
            Log.e("honRfid", "\n======== Update finish successful ========\n");
            eventBus.post( new Event("Update finish:successful"));

            if (listener != null){
                listener.onUpdateFinished();
            }

        } finally {
            inputStream.close();
        }
    }

    /**
     * Decodes the data of a reply to a 0xAA40 settings request. Byte 12 holds the command code
     * that picks the case, and byte 14 is the first field examined; bytes 0-11 are not read here.
     * The return type depends on the case: Integer, int[], Boolean, Region2 or short[]. Known
     * codes without a case, and PROTOCOL or READERCONFIG replies that match no branch, return
     * null. CommandCode.fromCode returns null for an unknown byte, and a switch on null throws
     * NullPointerException.
     */
    protected Object parseResponse(byte[] response) {
        switch (CommandCode.fromCode(response[12] & 0xFF)) {
            case FRENQENCY:{
                // 0x5A is the hopping marker. 0x01 carries one big-endian frequency in bytes
                // 15-18. Anything else is read as a list of 4-byte frequencies from byte 14 to the
                // end, so the data after byte 13 must be a multiple of 4 bytes long.
                if (response[14] == (byte)0x5A){
                    return 0x5A;
                }
                else if (response[14] == (byte)0x01){
                    int value = ((response[15] & 0xff) << 24) | ((response[16] & 0xff) << 16) | ((response[17] & 0xff) << 8) | (response[18] & 0xff);
                    return value;
                }
                else{
                    List<Integer> arr = new ArrayList<>();
                    for(int i = 14; i < response.length; i+=4) {
                        int frequency = ((response[i+0] & 0xff) << 24)
                                | ((response[i+1] & 0xff) << 16)
                                | ((response[i+2] & 0xff) << 8)
                                | (response[i+3] & 0xff);

                        arr.add(frequency);
                    }

                    int[] frequencies = new int[arr.size()];
                    for(int i = 0; i < arr.size(); i++) {
                        frequencies[i] = arr.get(i);
                    }

                    return frequencies;
                }
            }
            // True only when bytes 14-17 equal 0xA5A55A5A.
            case RUNTOAPP:{
                int value = ((response[14] & 0xff) << 24) | ((response[15] & 0xff) << 16) | ((response[16] & 0xff) << 8) | (response[17] & 0xff);

                if(value == 0xA5A55A5A)
                    return true;
                else
                {
                    return false;
                }
            }
            // Codes without a branch leave Region2.OPEN. The 0x5A marker that setRegion sends when
            // enabled reads back as NA, the same as code 0x01.
            case REGION:{
                Region2 region = Region2.OPEN;
                if (response[14] == (byte)0x01){
                    region = Region2.NA;
                }
                else if (response[14] == (byte)0x06){
                    region = Region2.China;
                }
                else if (response[14] == (byte)0x08){
                    region = Region2.Europe3;
                }
                else if (response[14] == (byte)0x0A){
                    region = Region2.China2;
                }
                else if (response[14] == (byte)0x5A){
                    region = Region2.NA;
                }
                else if (response[14] == (byte)0x03){
                    region = Region2.Korea;
                }
                else if (response[14] == (byte)0x05){
                    region = Region2.Unknown;
                }
                else if (response[14] == (byte)0x04){
                    region = Region2.IN;
                }
                return region;
            }
            // Returns 0x5A for the marker. Otherwise it decodes the parameter named by byte 15,
            // using the layouts setGen2Param writes. Session comes back as a signed byte, while M
            // and the Q value are read unsigned. Target is mapped back to 0-3 from the two bytes
            // at 16 and 17.
            case PROTOCOL:{
                if (response[14] == 0x5A){
                    return 0x5A;
                }
                else if (response[14] == (byte) 0x05){
                    Gen2Param code = Gen2Param.fromCode(response[15]);
                    switch (code){
                        case Gen2_Q:{
                            if (response[16] == 0x00){
                                return -1;
                            }
                            return response[17] & 0xFF;
                        }
                        case Gen2_Session:{
                            return (int)response[16];
                        }
                        case Gen2_M:{
                            return response[16] & 0xFF;
                        }
                        case Gen2_Target:{
                            if (response[16] == 0x00){
                                if (response[17] == 0x00){
                                    return 2;
                                }
                                return 3;
                            }
                            else{
                                if (response[17] == 0x00){
                                    return 0;
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
            // Reaching this break means no PROTOCOL branch returned, and the method ends with
            // null.
            break;
            case READERCONFIG:
            {
                if ((response[14] & 0xff) == 0x5A){
                    return 0x5A;
                }
                else if (response[14] == 0x01){
                    return (int)response[16];
                }
            }
            break;
            // The shape of the result depends on how many bytes follow byte 13. With 0x5A at byte
            // 14 the result is {90, 0, 0, 0}. 24 to 59 bytes are read as one leading byte, then
            // 7-byte entries of an id byte and three signed 16-bit powers, into a 17-slot array.
            // 60 to 99 bytes, or 116 and more, start with four leading bytes and fill 36 or 68
            // slots. Any other size, including 100 to 115, takes one byte at 17 and three 16-bit
            // values from bytes 18-23.
            case ANTNPOWER:{
                short[] power;
                if (response[14] == 0x5A){
                    power = new short[4];
                    power[0] = 90;
                    power[1] = 0;
                    power[2] = 0;
                    power[3] = 0;
                }
                else if (response.length - 14 >= 24 && response.length -14 < 60){
                    power = new short[17];
                    int pos = 14;
                    int count = 0;
                    power[count++] = response[pos++];
                    do {
                        power[count++] = response[pos++];
                        int inPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int outPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int pNF = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        power[count++] = (short)inPower;
                        power[count++] = (short)outPower;
                        power[count++] = (short)pNF;
                        // Once the third entry is stored (count reaches 13), the power triples of
                        // the second and third entries, in slots 6-8 and 10-12, trade places. This
                        // matches setAntennaPower, which sends the second and third entries of a
                        // 4-element array with ids 3 and 2.
                        if (count ==13){
                            short temp = power[6];
                            power[6] = power[10];
                            power[10] = temp;
                            temp = power[7];
                            power[7] = power[11];
                            power[11] = temp;
                            temp = power[8];
                            power[8] = power[12];
                            power[12] = temp;
                        }
                    }
                    while(pos < response.length);
                }
                else if (response.length - 14 >= 60 && response.length -14 < 100){
                    power = new short[36];
                    int pos = 14;
                    int count = 0;
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    do {
                        power[count++] = response[pos++];
                        int inPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int outPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int pNF = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        power[count++] = (short)inPower;
                        power[count++] = (short)outPower;
                        power[count++] = (short)pNF;
                    }
                    while(pos < response.length);
                }
                else if (response.length - 14 >= 116){
                    power = new short[68];
                    int pos = 14;
                    int count = 0;
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    power[count++] = response[pos++];
                    do {
                        power[count++] = response[pos++];
                        int inPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int outPower = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        int pNF = (short)(((response[pos++] & 0xff) <<8) | (response[pos++] & 0xff));
                        power[count++] = (short)inPower;
                        power[count++] = (short)outPower;
                        power[count++] = (short)pNF;
                    }
                    while(pos < response.length);
                }
                else {
                    // In this fallback the first value is a single signed byte, while the other
                    // three are 16-bit big-endian values.
                    short p1 = response[17];
                    short p2 = (short) (((response[18] & 0xff) << 8) | response[19] & 0xff);
                    short p3 = (short) (((response[20] & 0xff) << 8) | response[21] & 0xff);
                    short p4 = (short) (((response[22] & 0xff) << 8) | response[23] & 0xff);
                    power = new short[4];
                    power[0] = p1;
                    power[1] = p2;
                    power[2] = p3;
                    power[3] = p4;
                }
                return power;
            }

            // Reads bytes 14-17 as a big-endian int.
            case BAUDRATE:{
                int value = ((response[14] & 0xff) << 24) | ((response[15] & 0xff) << 16) | ((response[16] & 0xff) << 8) | (response[17] & 0xff);
                return value;
            }
                
        }
        return null;
    }

    /**
     * Sends ANTNPOWER with the 0x00 get byte and casts parseResponse's result to short[]. The
     * ANTNPOWER case there describes the array layouts by reply size.
     */
    public short[] getAntennaPower() throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.ANTNPOWER.getCode());
        payload.add((byte)0x00);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);
        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 16");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        return (short[])parseResponse(response.getData());
    }

    /**
     * Asks for the single-frequency form by adding 0x01 after the get byte. A 0x5A hopping reply
     * is returned as -1, and otherwise the frequency from bytes 15-18 is returned. The int cast
     * needs an Integer, so a reply decoded as a list raises ClassCastException.
     */
    public int getFrequencyChannel() throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.FRENQENCY.getCode());
        payload.add((byte)0x00);
        payload.add((byte)0x01);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);
        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1f");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        int value = (int)parseResponse(response.getData());
        if (value == 0x5A){
            return -1;
        }
        return value;
    }

    /**
     * Without the extra byte the reply is expected as a list of frequencies. An Integer result,
     * either the 0x5A marker or a single value, becomes an empty array.
     */
    public int[] getFrequencies() throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.FRENQENCY.getCode());
        payload.add((byte)0x00);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);
        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1h");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        Object value = parseResponse(response.getData());

        if (value instanceof Integer)
        {
            return new int[0];
        }
        return (int[])value;
    }

    /**
     * Returns the byte parseResponse reads from offset 16, or 0x5A for the marker. A reply
     * matching neither form makes parseResponse return null, and the unboxing cast then throws
     * NullPointerException.
     */
    public int getReaderConfig(ReaderClient.ConfigItem item) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.READERCONFIG.getCode());
        payload.add((byte)0x00);

        payload.add((byte)0x01);
        payload.add((byte)item.getCode());

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1d");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        int value = (int)parseResponse(response.getData());
        if (value == 0x5A){
            return 0x5A;
        }
        return value;
    }

    /**
     * Returns an Integer in the codes setGen2Param writes: -1 or the Q value for Gen2_Q, 0-3 for
     * Gen2_Target, and the raw byte for Session and M, or 0x5A for the marker.
     */
    public Object getGen2Param(Gen2Param p) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.PROTOCOL.getCode());
        payload.add((byte)0x00);

        payload.add((byte)0x05);
        payload.add((byte)p.getCode());

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1b");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        int value = (int)parseResponse(response.getData());

        if (value == 0x5A){
            return 0x5A;
        }
        return value;
    }

    /**
     * Returns the Region2 that parseResponse decodes, typed as Object.
     */
    public Object getRegion() throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<Byte>();

        payload.add((byte)CommandCode.REGION.getCode());
        payload.add((byte)0x00);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, payload.toArray(new Byte[payload.size()])));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1k");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }

        Object value = parseResponse(response.getData());

        return value;
    }

    /**
     * Reads one parameter by filling params with the key and a register count: 50 for FREQUENCY, 8
     * for SELECT_FILTER_DATA, 5 for BLUE_NAME and 1 for anything else. Each chunk goes out as an
     * OEM_READ frame. The first reply becomes the result, later replies have their data appended,
     * and a reply with nonzero status is returned on its own at once. A key that adds no codes,
     * such as RFU2, sends nothing and returns a Response whose status is still -1.
     */
    public Response readParam(ParamKey mode) throws ResultCodeException, OperationException, ReaderAssertException, TransportException {
        params.clear();
        if (mode == ParamKey.FREQUENCY) {
            params.put(mode, "50");
        } else if (mode == ParamKey.SELECT_FILTER_DATA) {
            params.put(mode, "8");
        } else if (mode == ParamKey.BLUE_NAME) {
            params.put(mode, "5");
        } else {
            params.put(mode, "1");
        }

        Response r = new Response();
        r = new Response();

        List<Byte[]> chunks = buildReadChunks();
        for(int i = 0; i < chunks.size(); i++) {
            Byte[] packet = wrapPayload(OemCommand.OEM_READ.getCode(), chunks.get(i));
            Response tmp = sendFrame(buildFrame(FlashCommand.SLRMO_OP.getCode(), packet));

            if(i == 0) {
                r = tmp;
            } else {
                r.appendData(tmp.getData());
            }

            if(tmp.getStatus() != 0) {
                return tmp;
            }
        }

        return r;
    }

    /**
     * Writes one parameter. buildWriteChunks encodes the value, and each chunk is sent in its own
     * OEM_WRITE frame. false is returned at the first reply with nonzero status, by which point
     * the earlier chunks have already been sent. Exceptions from parsing the value or from the
     * transport propagate to the caller.
     */
    public boolean writeParam(ParamKey key, String value) throws Exception {
        params.clear();
        params.put(key, value);

        List<Byte[]> chunks = buildWriteChunks();
        Response response;

        for(int i = 0; i < chunks.size(); i++) {
            Byte[] packet = wrapPayload(OemCommand.OEM_WRITE.getCode(), chunks.get(i));
            byte[] frame = buildFrame(FlashCommand.SLRMO_OP.getCode(), packet);

            response = new Response();
            response = sendFrame(frame);

            if(response.getStatus() != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds an ANTNPOWER set payload with the 0x00 and 0x91 prefix, then 0x04, then one entry per
     * antenna. Each entry is an id followed by the inventory, read and write powers encoded by
     * ByteUtil.toShortBytes. Ids are index+1, except that a 4-element array sends ids 1, 3, 2, 4.
     * readPower and writePower must be at least as long as inventoryPower. With the 2-byte power
     * encoding parseResponse reads, four antennas give a 33-byte payload and 29 at index 2.
     */
    public void setAntennaPower(short[] inventoryPower, short[] readPower, short[] writePower, boolean isEnabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<>();

        payload.add((byte)CommandCode.ANTNPOWER.getCode());
        payload.add((byte)0x01);

        if (isEnabled){
            payload.add((byte)0x5A);
        }
        else {
            payload.add((byte)0x00);
            payload.add((byte)0x91);
            payload.add((byte)0x04);
            for(int i = 0; i < inventoryPower.length; i++) {
                if (i == 1 && inventoryPower.length == 4)
                {
                    payload.add((byte)(i+2));
                }
                else if (i == 2 && inventoryPower.length == 4)
                {
                    payload.add((byte)i);
                }
                else{
                    payload.add((byte)(i+1));
                }
                byte[] a;
                a = ByteUtil.toShortBytes(inventoryPower[i]);
                for(int t = 0; t < a.length; t++) {
                    payload.add(a[t]);
                }
                a = ByteUtil.toShortBytes(readPower[i]);
                for(int t = 0; t < a.length; t++) {
                    payload.add(a[t]);
                }
                a = ByteUtil.toShortBytes(writePower[i]);
                for(int t = 0; t < a.length; t++) {
                    payload.add(a[t]);
                }
            }
            // length byte: everything after the first four bytes
            payload.set(2, (byte)(payload.size() - 4));
        }

        Byte[] pay = new Byte[payload.size()];
        payload.toArray(pay);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, pay));

        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 5");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * Without hopping, sends frequencies.length * 4 as one byte, then 0x95, then each frequency as
     * ByteUtil.toBytes encodes it. The count byte holds the product modulo 256, so up to 63
     * frequencies fit in it.
     */
    public void setFrequencies(int[] frequencies, boolean isHopEnabled) throws ReaderException, ResultCodeException, OperationException, ReaderAssertException, TransportException {
        List<Byte> payload = new ArrayList<>();

        payload.add((byte)CommandCode.FRENQENCY.getCode());
        payload.add((byte)0x01);

        if (isHopEnabled){
            payload.add((byte)0x5A);
        }
        else {
            byte[] a;

            payload.add((byte)(frequencies.length * 4));
            payload.add((byte)0x95);

            for (int i = 0; i < frequencies.length; i++) {
                a = ByteUtil.toBytes(frequencies[i]);
                for(int t = 0; t < a.length; t++) {
                    payload.add(a[t]);
                }
            }
        }

        Byte[] ptr = new Byte[payload.size()];
        payload.toArray(ptr);

        byte[] frame = buildFrame(0xAA, wrapPayload(0xAA40, ptr));
        Response response = sendFrame(frame);

        Log.e("honRfid", "receiveMessage rdcr=OptoBth(dad) 1i");

        if (response.getStatus() != 0x00) {
            throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, response.getStatus());
        }
    }

    /**
     * Big-endian 4-byte encoding. Example: 0x08003080 gives 08 00 30 80.
     */
    private byte[] intToBytes(int source) {
        byte[] buffer = new byte[4];

        buffer[0] = (byte)((source >> 24) & 0xff);
        buffer[1] = (byte)((source >> 16) & 0xff);
        buffer[2] = (byte)((source >> 8) & 0xff);
        buffer[3] = (byte)(source & 0xff);

        return buffer;
    }

    /**
     * Parameter ids sent after 0x05 in PROTOCOL requests and read back from byte 15 of the reply.
     * fromCode returns null for any other value.
     */
    public enum Gen2Param{
        Gen2_Session(0x00),
        Gen2_Target(0x01),
        Gen2_M(0x02),
        Gen2_Q(0x12);

        int code;

        Gen2Param(int code){
            this.code = code;
        }

        public static Gen2Param fromCode(int code){
            switch (code){
                case 0x00:
                    return Gen2_Session;
                case 0x01:
                    return Gen2_Target;
                case 0x02:
                    return Gen2_M;
                case 0x12:
                    return Gen2_Q;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Item ids sent after the 0x01 byte in READERCONFIG requests.
     */
    public enum ConfigItem{
        Antenna_Identifier(0x00),
        Transmit_Mode(0x01),
        Maximum_EPC_Length(0x02),
        GPIO_Antenna_Switch(0x03),
        Check_Antenna_Connection(0x04),
        Record_highest_RSSI(0x06),
        TagData_Identifier(0x08);

        int code;

        ConfigItem(int code){
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Command bytes placed first in the 0xAA40 settings payload and read back at data byte 12 by
     * parseResponse. fromCode returns null for any byte not listed.
     */
    public enum CommandCode{
        RUNTOAPP(0x04),
        BAUDRATE(0x06),
        ANTNPOWER(0x91),
        FRENQENCY(0x95),
        REGION(0x97),
        READERCONFIG(0x9A),
        PROTOCOL(0x9B),
        RESET(0xAA),
        READYUPDATE(0xAB);

        int code;

        CommandCode(int code){
            this.code = code;
        }

        public static CommandCode fromCode(int code){
            switch (code){
                case 0x04:
                    return RUNTOAPP;
                case 0x06:
                    return BAUDRATE;
                case 0x91:
                    return ANTNPOWER;
                case 0x95:
                    return FRENQENCY;
                case 0x97:
                    return REGION;
                case 0x9A:
                    return READERCONFIG;
                case 0x9B:
                    return PROTOCOL;
                case 0xAA:
                    return RESET;
                case 0xAB:
                    return READYUPDATE;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Outer frame opcodes. SLRMO_OP (0xAA) carries the wrapped payloads, and BOOTLOADER,
     * WRITEFLASH, CHECKFIRMWARE, CarrytoProgram and BOOLOADORAPP are sent by the firmware update
     * methods.
     */
    public enum FlashCommand {
        SLRMO_OP(0xAA),
        BOOTLOADER(0x09),
        WRITEFLASH(0x01),
        READFLASH(0x02),
        CarrytoProgram(0x04),
        CHECKFIRMWARE(0x08),
        BOOLOADORAPP(0x0C);

        int code;

        FlashCommand(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Holds one reply frame for readResponse, 256 bytes unless another size is given. offset
     * starts at 2, and readResponse sets it to 5 plus the length byte once the frame is accepted.
     */
    static class ReadBuffer {
        byte[] bytes;
        int offset;

        ReadBuffer() {
            this(256);
        }

        /**
         * Big-endian unsigned read of two bytes at offset, so 0x01, 0x02 gives 258.
         */
        int readShort(int offset) {
            byte current = bytes[offset];
            int v = (current & 0xFF) << 8;
            current = bytes[offset + 1];
            v |= (current & 0xFF) << 0;
            return v;
        }

        /**
         * Big-endian read of four bytes at offset. The result is negative when the first byte has
         * its top bit set.
         */
        int readInt(int offset) {
            byte current = bytes[offset];
            int v = (current & 0xFF) << 24;
            current = bytes[offset + 1];
            v |= (current & 0xFF) << 16;
            current = bytes[offset + 2];
            v |= (current & 0xFF) << 8;
            current = bytes[offset + 3];
            v |= (current & 0xFF) << 0;
            return v;
        }

        ReadBuffer(int size){
            this.bytes = new byte[size];
            this.offset = 2;
        }
    }

    /**
     * Parses inventory output into tag entries, together with flags for the quick-read and
     * quick-stop acknowledgements and for the end marker. Both constructors catch errors and
     * record them in failed and cause instead of throwing, so callers must check failed before
     * using tags.
     */
    public class TagInventory {
        short moduleId;
        boolean quickReadAck;
        boolean quickStopAck;
        ControlFlags flags;
        TagEntry[] tags;

        boolean failed;
        boolean finished ;
        boolean hasTags ;

        Exception cause;

        /**
         * Parses one message that has no frame header. A message whose first four bytes match
         * moduleTag() stores moduleId, and one starting with the four bytes tested next sets
         * finished. Anything else is read as exactly one tag: 2 flag bytes, the optional fields
         * ControlFlags counts, a length byte, and that many bytes passed to TagEntry.
         */
        public TagInventory(byte[] buffer) {
            try {
                failed = false ;
                finished = false ;
                hasTags = false ;
                // For a wrapped reply the 16-bit value at bytes 10-11 is kept in moduleId; that is
                // where wrapPayload places its code.
                if (buffer[0] == 0x4d && buffer[1] == 0x6f && buffer[2] == 0x64 && buffer[3] == 0x75 ){
                    //Protocol tag
                    moduleId = (short)(((buffer[10] & 0xff) << 8) | buffer[11]);
                    return;
                }
                if (buffer[0] == 0x58 && buffer[1] == 0x54 && buffer[2] == 0x53 && buffer[3] == 0x4a){
                    finished = true;
                    return;
                }
                hasTags = true;
                byte[] flag = new byte[2];
                System.arraycopy(buffer, 0, flag, 0, 2);
                int pos = 2;
                flags = new ControlFlags(flag);
                // This form of message always holds exactly one tag, so the loop below runs once.
                tags = new TagEntry[1];

                if (tags.length > 0) {
                    for(int i = 0; i < tags.length; i++) {
                        short crcPosition = 0;
                        // With user data present, the last two bytes of the optional fields give a
                        // bit count, and infoCount adds that many bits as whole bytes. Example:
                        // RSSI and user-data flags give extraLength 5; a count of 0x0040 (64 bits)
                        // at bytes 3-4 of the fields makes infoCount 5 + 8 = 13.
                        if (flags.hasUserData){
                            byte[] pstion = new byte[2];
                            System.arraycopy(buffer, pos + flags.extraLength - 2, pstion, 0, 2);
                            crcPosition = reverseToShort(pstion);
                        }
                        int infoCount = flags.getExtraLength() + crcPosition / 8;

                        byte[] info = new byte[infoCount];
                        System.arraycopy(buffer, pos, info, 0, infoCount);
                        pos += infoCount;

                        byte length = buffer[pos++];
                        byte[] epc = new byte[length];
                        System.arraycopy(buffer, pos, epc, 0, length);

                        tags[i] = new TagEntry(epc, length, info, flags);

                        pos += length;
                    }
                }

            } catch (Exception e) {
                failed = true;
                cause = e;
            }
        }

        /**
         * Checks one frame inside a SerialReader buffer. start is the index of the length byte and
         * len the data length, so the CRC must sit at start+len+4 and start+len+5, the same layout
         * readResponse uses. A mismatch is logged with the whole frame, including its leading
         * 0xFF, and thrown as OperationException.
         */
        private void checkCrc(SerialReader.SerialBuffer buffer, int start, int len) throws OperationException {
            short actCrc = tableCrc(buffer.bytes, start, len+4);
            if ((byte) ((buffer.bytes[start + len + 4] & 0x00ff)) != (byte) ((actCrc >> 8) & 0x00ff)
                    || (byte) ((buffer.bytes[start + len + 5] & 0x00ff)) != (byte) (actCrc & 0x00ff)){
                DebugLog.log("crc failed pos :" + start + " len:" + (len+7)
                        + " check data:" + toHexRange(buffer.bytes, start - 1, len + 7));
                throw new OperationException(String.format("failed crc check.  Message crc 0x%X%X data crc 0x%X%X",
                        buffer.bytes[start + len + 4], buffer.bytes[start + len + 5], (actCrc >> 8) & 0x00ff, actCrc & 0x00ff));
            }
        }
        /**
         * Returns 0 when no tags were stored as well as when the array is empty.
         */
        public int getTagCount() {
            if (this.tags == null || this.tags.length == 0) {
                return 0;
            }
            return tags.length;
        }
        public TagEntry getTag(int i) {
            if (tags == null)
                return null;
            if (i > tags.length)
                return null;
            return tags[i];
        }

        /**
         * Consumes the complete frames between readIndex and writeIndex, collecting tags and
         * noting acknowledgements and the end marker. A partial frame at the end is moved to the
         * start of the buffer to wait for more bytes, unless rcvBuffer's timeout has passed. When
         * rcvBuffer.flag is set, each frame's CRC is checked first and a bad frame is skipped
         * until tooManyErrors() reports too many. Otherwise the CRC is checked after the frame is
         * decoded and a mismatch is thrown. Errors end in failed and cause.
         */
        public TagInventory(SerialReader.SerialBuffer rcvBuffer) {
            String msg = " ";
            List<TagEntry> tagList = new ArrayList<TagEntry>();
            int pos = rcvBuffer.readIndex;

            DebugLog.log("readindex:" + rcvBuffer.readIndex + "  writeIndex:" + rcvBuffer.writeIndex);
            int len = 0;
            //pos will be new loop start pos here

            failed = false ;
            finished = false ;
            hasTags = false ;

            try {
                while (pos < rcvBuffer.writeIndex) {
                    String posMsg = "st pos:" + pos;
                    // If pos is not on 0xFF, the loop scans ahead to the next 0xFF and moves
                    // readIndex there.
                    if ((byte) ((rcvBuffer.bytes[pos] & 0xff)) != (byte) (0xff)) { // not first
                        boolean sofFound = false;
                        for(int i= pos+1;i< rcvBuffer.writeIndex;i++){
                            if (rcvBuffer.bytes[i] == (byte)0xff){
                                pos = i;
                                rcvBuffer.readIndex = pos;
                                DebugLog.log("FF is not first,pos is "+pos+" but at:"+pos);
                                sofFound = true;
                                break;
                            }
                        }
                        // No 0xFF is left. With rcvBuffer.flag set, and unless too many errors
                        // have built up, the buffer is emptied and parsing ends quietly. Otherwise
                        // an exception is thrown, with a separate message when every received byte
                        // is zero.
                        if (!sofFound){
                            if (rcvBuffer.flag) {
                                if (!rcvBuffer.tooManyErrors()) {
                                    rcvBuffer.writeIndex = 0;
                                    rcvBuffer.readIndex = 0;
                                    DebugLog.log("errdata pass no sof found");
                                    return;
                                }
                                DebugLog.log("errdata too many 1++++++++++++");
                            }


                            int dataCount = 0;
                            for(int i = 0;i< rcvBuffer.writeIndex;i++){
                                dataCount+=(rcvBuffer.bytes[i] &0xff);
                            }
                            posMsg += ("=" + ByteUtil.toHex(rcvBuffer.bytes[pos]));
                            DebugLog.log(posMsg + " sofFound not");
                            if (dataCount == 0){
                                throw new OperationException(String.format("blue set happend error，reboot"));
                            }
                            throw new OperationException(String.format("No FF Found"));
                        }
                    }

                    // needMoreLength is set when the 0xFF is the last byte received, because the
                    // length byte has not arrived yet.
                    boolean needMoreLength;
                    int oldPos = 0;
                    if (pos < rcvBuffer.writeIndex){
                        pos++;
                        needMoreLength = false;
                    }else{
                        needMoreLength = true;
                    }
                    if (pos >= rcvBuffer.writeIndex){
                        needMoreLength = true;
                    } else {
                        // position of the length byte, the crc covers the frame from here
                        oldPos = pos;
                        len = rcvBuffer.bytes[pos++] & 0xFF;
                    }

                    // A frame spans len + 7 bytes from its 0xFF. pos is now two bytes past the
                    // 0xFF, so writeIndex - pos + 2 bytes are available. Example: len 10 needs 17
                    // bytes, so with only 12 received, parsing stops here to wait for more.
                    if (len + 7 > (rcvBuffer.writeIndex - pos)+2 || needMoreLength) {
                        if (System.currentTimeMillis() - rcvBuffer.startTime > rcvBuffer.timeoutMs){
                            //超时了
                            DebugLog.log("length not enough and time out");
                            throw new CommandException("length not enough and time out");
                        }
                        if (hasTags) {
                            tags = new TagEntry[tagList.size()];
                            tagList.toArray(tags);
                            DebugLog.log("get tag:" + tags.length);
                        }
                        // pos - 2 is the frame's 0xFF, so the copy keeps the partial frame whole.
                        // When pos is 2 or less, the frame already starts at index 0.
                        if (pos > 2) {
                            // keep the incomplete frame at the start of the buffer
                            System.arraycopy(rcvBuffer.bytes, pos - 2, rcvBuffer.bytes, 0, rcvBuffer.writeIndex - pos + 2);
                            rcvBuffer.readIndex = 0;
                            rcvBuffer.writeIndex = rcvBuffer.writeIndex - pos + 2;
                            DebugLog.log("move rest bytes first rdx:" + rcvBuffer.readIndex + "  wdx:" + rcvBuffer.writeIndex
                                    + " " + toHexRange(rcvBuffer.bytes, 0, rcvBuffer.writeIndex));
                        }
                        return;
                    }

                    int opcode = rcvBuffer.bytes[pos++] & 0xFF;

                    // With rcvBuffer.flag set, this records where a 0xFF followed two bytes later
                    // by 0xAA occurs inside this frame's span. If the CRC then fails, parsing
                    // resumes at that point.
                    if (rcvBuffer.flag) {
                        int end = len + 7 + oldPos;
                        int next = oldPos + 1;
                        boolean nextFrameFound = false;
                        for (; next < end; next++) {
                            if ((rcvBuffer.bytes[next] & 0xff) == 0xff && next + 2 < end
                                    && (rcvBuffer.bytes[next + 2] & 0xff) == 0xAA) {
                                nextFrameFound = true;
                                break;
                            }
                        }
                        if (!nextFrameFound) {
                            next = 0;
                        }
                        try {
                            checkCrc(rcvBuffer, oldPos, len);
                        } catch (Exception e) {
                            if (rcvBuffer.tooManyErrors()) {
                                DebugLog.log("errdata too many 2++++++++++++++");
                                throw e;
                            }
                            if (nextFrameFound) {
                                DebugLog.log("pass the errdata1:"
                                        + toHexRange(rcvBuffer.bytes, oldPos - 1, next - oldPos + 1) + " and go on");
                            } else {
                                // Without such a pattern the whole claimed frame is skipped. pos
                                // is at the status bytes, two past the length byte, so adding len
                                // + 5 lands one byte past the CRC.
                                len += 5;
                                next = pos + len;
                                DebugLog.log("pass the errdata2:"
                                        + toHexRange(rcvBuffer.bytes, oldPos - 1, next - oldPos + 1) + " and go on");
                            }
                            pos = next;
                            continue;
                        }
                    }

                    int code;
                    code = rcvBuffer.readShort(pos);
                    pos += 2;

                    // Frames with the SLRMO_OP opcode, or any opcode with zero status, are decoded
                    // further. Any other opcode with a nonzero status is thrown as a result code,
                    // and inside this branch a 0x7Fxx status is thrown as an assert.
                    if (opcode == FlashCommand.SLRMO_OP.getCode() || code == 0x00) {// returned, and get a tag
                        if ((code & 0x7f00) == 0x7f00) {
                            DebugLog.log("7FXX 7FXX pos:" + (pos - 2) + "="+String.format("%x", code));
                            throw new ReaderAssertException(String.format("Reader assert 0x%x", code));
                        } else if (code != 0x00) {
                            DebugLog.log("!TM_SUCCESS pos:" + (pos - 2) + "="+String.format("%x", code));
                            throw new ResultCodeException(code);
                        }

                        // A wrapped reply is recognised by its first four bytes. The code 10 bytes
                        // in is compared with the QuicklyRead and QuicklyStop codes to set the
                        // matching acknowledgement flag, and pos moves 14 bytes past the start of
                        // the data.
                        if (rcvBuffer.bytes[pos] == 'M') {
                            if (rcvBuffer.bytes[pos + 1] == 'o' && rcvBuffer.bytes[pos + 2] == 'd'
                                    && rcvBuffer.bytes[pos + 3] == 'u') {
                                pos += 10;
                                moduleId = (short)(((rcvBuffer.bytes[pos] & 0xff) << 8) | rcvBuffer.bytes[pos+1]);
                                pos += 4;

                                if (!rcvBuffer.flag) checkCrc(rcvBuffer, oldPos, len);

                                if ((moduleId&0xFFFF) == OemCommand.QuicklyRead.code){
                                    quickReadAck = true;
                                } else if ((moduleId & 0xFFFF) == OemCommand.QuicklyStop.code){
                                    quickStopAck = true;
                                }

                                continue;
                            }
                        } else if (rcvBuffer.bytes[pos] == 'X'){
                                // The end marker occupies 4 bytes, then a 2-byte field whose first
                                // byte is the state, then 2 more bytes, so pos advances 8 in all.
                                // Bits 4-6 of the state (mask 112) are tested into isoverm.
                                if (rcvBuffer.bytes[pos + 1] == 'T' && rcvBuffer.bytes[pos + 2] == 'S'
                                        && rcvBuffer.bytes[pos + 3] == 'J'){
                                    finished = true;

                                    pos += 4;
                                    pos += 2;
                                    //读卡状态
                                    byte state = rcvBuffer.bytes[pos - 2] ;
                                    boolean isoverm = ((state & 112) != 0);
                                    if (isoverm){
                                        pos += 0; // skip overm
                                    }
                                    pos += 2;

                                    if (!rcvBuffer.flag) {
                                        checkCrc(rcvBuffer, oldPos, len);
                                    }
                                    continue;
                                }
                        }

                        // Any other frame is one tag record: 2 flag bytes, the optional fields, a
                        // length byte, then that many bytes for TagEntry.
                        hasTags = true;

                        byte[] flag = new byte[2];

                        System.arraycopy(rcvBuffer.bytes, pos, flag, 0, 2);
                        pos += 2;
                        flags = new ControlFlags(flag);

                        short crcPosition = 0;
                        if (flags.hasUserData){
                            byte[] pstion = new byte[2];
                            System.arraycopy(rcvBuffer.bytes, pos + flags.extraLength - 2, pstion, 0, 2);
                            crcPosition = reverseToShort(pstion);
                        }
                        int infoCount = flags.getExtraLength() + crcPosition/ 8;

                        byte[] info = new byte[infoCount];

                        System.arraycopy(rcvBuffer.bytes, pos, info, 0, infoCount);
                        pos += infoCount;

                        byte length = rcvBuffer.bytes[pos++];
                        byte[] epc = new byte[length];

                        System.arraycopy(rcvBuffer.bytes, pos, epc, 0, length);
                        TagEntry tag = new TagEntry(epc, length, info, flags);

                        pos += length;
                        pos += 2; // read the crc16

                        if (!rcvBuffer.flag)
                            checkCrc(rcvBuffer, oldPos, len);
                        tagList.add(tag);
                    } else {
                        throw new ResultCodeException(code);
                    }
                }

                // If every byte was consumed the indexes reset to 0. Otherwise readIndex moves to
                // pos and writeIndex is reduced by pos.
                if (pos == rcvBuffer.writeIndex){
                    rcvBuffer.writeIndex = 0;
                    rcvBuffer.readIndex = 0;
                }else{
                    rcvBuffer.readIndex = pos;
                    rcvBuffer.writeIndex = rcvBuffer.writeIndex - pos;
                }
                tags = new TagEntry[tagList.size()];
                tagList.toArray(tags);
                DebugLog.log("ok tag:" + tags.length);
            } catch (CommandException ex) {
                // The exception text decides the recovery. After a CRC message readIndex moves to
                // pos, and after the length timeout the buffer is emptied. Tags collected before
                // the error are kept in tags when any were seen.
                DebugLog.log("A1-- " + ex.getMessage());

                 if ( ex.getMessage().contains("failed crc check")) {
                     rcvBuffer.readIndex = pos;
                }
                if (ex.getMessage().contains("length not enough")) {

                    rcvBuffer.writeIndex = 0;
                    rcvBuffer.readIndex = 0;
                }
                if (hasTags){
                    tags = new TagEntry[tagList.size()];
                    tagList.toArray(tags);
                }

                DebugLog.error("revd data:"
                        + toHexRange(rcvBuffer.bytes, 0, rcvBuffer.writeIndex));
                failed = true;
                cause = ex;
            }catch (Exception e){
                StackTraceElement[] stackArray = e.getStackTrace();
                for (int i = 0; i < stackArray.length; i++) {
                    StackTraceElement element = stackArray[i];
                    msg += element.toString() + "\r\n";
                }
                DebugLog.log("A2-- " + e.getMessage() + msg);
                DebugLog.error("revd data:"
                        + toHexRange(rcvBuffer.bytes, 0, rcvBuffer.writeIndex));
                failed = true;
                cause = e;
            }
        }
    }

    /**
     * Parses a tag report held in a byte array, in one of two layouts chosen by byte 2. Unlike
     * TagInventory, it rethrows any error from its constructor to the caller.
     */
    public class ResponseFrame {
        int length;
        ControlFlags flags;
        TagEntry[] tags;
        int typeCode;
        byte[] header, body, data;

        /**
         * With byte 2 equal to 0, byte 3 gives the tag count, and each tag has the optional
         * fields, a 2-byte bit count and an EPC sized from that count. Otherwise bytes 3-6 are
         * read and skipped, then come a type byte, a tag count, a channel block, a length-prefixed
         * header and body, and 2 * typeCode data bytes.
         */
        public ResponseFrame(byte[] buffer) {
            try {
                byte[] flag = new byte[2];
                System.arraycopy(buffer, 0, flag, 0, 2);
                int pos = 2;
                flags = new ControlFlags(flag);

                length = buffer[2];

                if (length == 0){
                    tags = new TagEntry[buffer[3]];
                    if (tags.length > 0) {
                        pos = 4;
                        for(int i = 0; i < tags.length; i++) {
                            short crcPosition = 0;
                            if (flags.hasUserData){
                                byte[] pstion = new byte[2];
                                System.arraycopy(buffer, pos + flags.extraLength - 2, pstion, 0, 2);
                                crcPosition = reverseToShort(pstion);
                            }
                            int infoCount = flags.getExtraLength() + crcPosition / 8;

                            byte[] info = new byte[infoCount];
                            System.arraycopy(buffer, pos, info, 0, infoCount);
                            pos += infoCount;

                            byte[] crc = new byte[2];
                            System.arraycopy(buffer, pos, crc, 0, 2);
                            pos +=2;

                            // The byte count is the bit count minus 32, divided by 8, plus 4.
                            // Example: 128 bits give 96 / 8 + 4 = 16 bytes, which TagEntry splits
                            // into a 2-byte PC, 12 EPC bytes and a 2-byte CRC.
                            int epcLen = (int)((reverseToShort(crc)-32)/8)+4;
                            byte[] epc = new byte[epcLen];

                            System.arraycopy(buffer, pos, epc, 0, epcLen);
                            pos += epcLen;

                            tags[i] = new TagEntry(epc, epcLen, info, flags);
                        }
                    }
                }else{
                    pos =3;
                    bytesToInt(buffer,pos);
                    pos += 4;
                    typeCode = buffer[pos++];
                    tags = new TagEntry[buffer[pos++]];
                    if (tags.length > 0) {
                        byte[] channel = new byte[flags.getExtraLength()];
                        System.arraycopy(buffer, pos, channel, 0, channel.length);
                        pos +=  channel.length;

                        // datalen counts the 2 header bytes and the body, so it must be at least 2
                        // for the body array to be created.
                        int datalen = buffer[pos++];

                        header = new byte[2];
                        body = new byte[datalen - 2];
                        System.arraycopy(buffer, pos, header, 0, 2);
                        pos += 2;
                        System.arraycopy(buffer, pos, body, 0, body.length);
                        pos += body.length;

                        data = new byte[2 * typeCode];
                        System.arraycopy(buffer, pos, data, 0, 2 * typeCode);
                        pos += data.length;
                    }
                }

            } catch (Exception e) {
                throw e;
            }
        }

        public int getTagCount() {
            return tags.length;
        }

        public byte[] getData() {
            return data;
        }
        public byte[] getBody() {
            return body;
        }

        public int getLength(){
            return length;
        }

        public TagEntry getTag(int i) {
            if (i > tags.length)
                return null;
            return tags[i];
        }
    }

    /**
     * Decodes the low 8 bits of a big-endian flag word into which optional per-tag fields are
     * present, and totals their size in extraLength. Channel, status, antenna bits and DSFID take
     * 1 byte each, RSSI 3, timestamp 4, the PC word 2 and the user-data length 2. Example: flag
     * word 0x0089 sets channel, RSSI and user data, for 1 + 3 + 2 = 6 bytes.
     */
    private class ControlFlags {
        int bits;
        boolean hasChannel;
        boolean hasStatus;
        boolean hasAntennaBits;
        boolean hasRssi;
        boolean hasTimestamp;
        boolean hasPcWord;
        boolean hasDsfid;
        boolean hasUserData;
        int extraLength;

        public ControlFlags(byte[] bytes) {
            bits = reverseToShort(bytes);
            parseFlags();
        }

        private void parseFlags() {
            extraLength = 0;
            // Bits 8-15 are not examined. The bit order here is also the order in which TagEntry
            // reads the fields out of info.
            for(int i = 0; i < 8; i++) {
                int bit = (1 << i) & bits;
                switch(i) {
                    case 0:
                        if(bit > 0) {
                            hasChannel = true;
                            extraLength += 1;
                        } else {
                            hasChannel = false;
                        }
                        break;
                    case 1:
                        if(bit > 0) {
                            hasStatus = true;
                            extraLength += 1;
                        } else {
                            hasStatus = false;
                        }
                        break;
                    case 2:
                        if(bit > 0) {
                            hasAntennaBits = true;
                            extraLength += 1;
                        } else {
                            hasAntennaBits = false;
                        }
                        break;
                    case 3:
                        if(bit > 0) {
                            hasRssi = true;
                            extraLength += 3;
                        } else {
                            hasRssi = false;
                        }
                        break;
                    case 4:
                        if(bit > 0) {
                            hasTimestamp = true;
                            extraLength += 4;
                        } else {
                            hasTimestamp = false;
                        }
                        break;
                    case 5:
                        if(bit > 0) {
                            hasPcWord = true;
                            extraLength += 2;
                        } else {
                            hasPcWord = false;
                        }
                        break;
                    case 6:
                        if(bit > 0) {
                            hasDsfid = true;
                            extraLength += 1;
                        } else {
                            hasDsfid = false;
                        }
                        break;
                    case 7:
                        if(bit > 0) {
                            hasUserData = true;
                            extraLength += 2;
                        } else {
                            hasUserData = false;
                        }
                        break;
                }
            }
        }

        public boolean hasAntennaBits() {
            return hasAntennaBits;
        }

        public boolean hasUserDataFlag() {
            return hasUserData;
        }

        public boolean hasRssiFlag() {
            return hasRssi;
        }

        public int getExtraLength() {
            return extraLength;
        }

        public boolean hasDsfidFlag() {
            return hasDsfid;
        }

        public boolean hasPcWordFlag() {
            return hasPcWord;
        }

        public boolean hasStatusFlag() {
            return hasStatus;
        }

        public boolean hasChannelFlag() {
            return hasChannel;
        }

        public boolean hasTimestampFlag() {
            return hasTimestamp;
        }
    }

    /**
     * Splits the tag bytes into a 2-byte PC, the EPC and a 2-byte CRC, where length counts all
     * three, so length 16 gives a 12-byte EPC. It then unpacks the optional fields from info in
     * flag-bit order.
     */
    public class TagEntry {
        int length;
        byte[] pc, epc, crc;
        TagFields info = new TagFields();

        public TagEntry(byte[] data, int length, byte[] info, ControlFlags flags) {
            pc = new byte[2];
            int offset = 0;
            this.length = length - 4;
            System.arraycopy(data, offset, pc, 0, 2);
            offset += 2;
            epc = new byte[this.length];
            System.arraycopy(data, offset, epc, 0, epc.length);
            offset = offset + this.length;
            crc = new byte[2];
            System.arraycopy(data, offset, crc, 0, 2);

            int pos = 0;

            if (flags.hasChannelFlag()) {
                this.info.antenna = new byte[1];
                System.arraycopy(info, pos, this.info.antenna, 0, 1);
                pos += 1;
            }
            if (flags.hasStatusFlag()){
                this.info.status = info[pos];
                pos++;
            }
            if(flags.hasAntennaBits()) {
                this.info.antennaBits = (byte)(info[pos] & 0x0F);
                pos += 1;
            }
            if(flags.hasRssiFlag()) {
                this.info.rssi = new byte[3];
                System.arraycopy(info, pos, this.info.rssi, 0, 3);
                pos += 3;
            }
            if (flags.hasTimestampFlag()) {
                this.info.timestamp = new byte[4];
                System.arraycopy(info, pos, this.info.timestamp, 0, 4);
                pos += 4;
            }
            if (flags.hasPcWordFlag()) {
                this.info.pcWord = new byte[2];
                System.arraycopy(info, pos, this.info.pcWord, 0, 2);
                pos += 2;
            }
            if (flags.hasDsfidFlag()) {
                this.info.dsfid = new byte[1];
                this.info.dsfid[0] = info[pos];
                pos += 1;
            }
            if(flags.hasUserDataFlag()) {
                byte[] userDataLength = new byte[2];
                System.arraycopy(info, pos, userDataLength, 0, userDataLength.length);
                pos += 2;
                // The user-data length is a bit count, so 0x0040 gives 8 bytes. A count below 8
                // bits leaves userData null.
                int userLen = reverseToShort(userDataLength)/8;

                if(userLen > 0) {
                    this.info.userData = new byte[userLen];
                    System.arraycopy(info, pos, this.info.userData, 0, userLen);
                }
            }
        }

        /**
         * Returns the low four bits stored from the antenna-bits field, or 0 when that field was
         * absent.
         */
        public int getAntenna(){
            return info.antennaBits;
        }

        public byte[] getCrc() {
            return crc;
        }
        public byte[] getUserData() {
            if(info.userData != null)
                return info.userData;

            return new byte[0];
        }
        public byte[] getEpc() {
            return epc;
        }
        /**
         * RSSI is three bytes read as an unsigned big-endian number. It is 0 when the flag was
         * absent.
         */
        public int getRssi() {
            if(info.rssi != null)
                return reverseToInt(info.rssi);

            return 0;
        }
        public byte[] getPc() {
            return pc;
        }
        public int getStatus(){return info.status;}
        public int getChannel(){
            if(info.antenna != null)
                return (int)info.antenna[0];

                return 0;
        }
        public int getTimestamp(){
            if(info.timestamp != null)
                return reverseToInt(info.timestamp);
            return 0;
        }
    }

    /**
     * Holder for the optional per-tag fields. Arrays stay null and the single bytes stay 0 when
     * their flag is absent.
     */
    private class TagFields {
        public byte[] antenna;
        public byte status;
        public byte antennaBits;
        public byte[] rssi;
        public byte[] timestamp;
        public byte[] pcWord;
        public byte[] dsfid;
        public byte[] userData;
    }

    /**
     * One reply's data and status as copied by parse. status stays -1 until parse runs, which is
     * what readParam returns when it sent no frame.
     */
    public class Response {
        private byte[] data;
        private int length;
        private byte[] crc;
        private int status = -1;

        /**
         * Concatenates the new bytes after the existing data; a null on either side counts as
         * empty.
         */
        void appendData(byte[] data) {
            List<Byte> bytes = new ArrayList<Byte>();

            if(this.data != null) {
                for(int i = 0; i < this.data.length; i++) {
                    bytes.add(this.data[i]);
                }
            }

            if(data != null) {
                for(int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            }

            this.data = new byte[bytes.size()];
            for(int i = 0; i < bytes.size(); i++) {
                this.data[i] = bytes.get(i);
            }
        }

        public byte[] getData() {
            return data;
        }

        /**
         * Takes the whole frame from a ReadBuffer. The length comes from byte 1, the status joins
         * bytes 3 and 4, and the data is copied from byte 5. After sendFrame the status is 0,
         * since readResponse throws on any other value.
         */
        public void parse(byte[] bytes)
        {
            crc = new byte[2];
            length = (bytes[1] & 0xFF);
            status = (bytes[3] << 8) | (bytes[4]);

            data = new byte[length];

            System.arraycopy(bytes, 5, data, 0, length);

            crc[0] = bytes[bytes.length - 2];
            crc[1] = bytes[bytes.length - 1];
        }

        /**
         * Decodes data from a readParam reply. Bytes 12-13 name the first register, and values
         * follow in 6-byte steps of a 2-byte code and a 4-byte value, the first value starting at
         * byte 14. Returns null when status is nonzero.
         */
        public Object getValue() {
            Object value = null;

            if(status != 0) {
                return null;
            }

            ParamKey mode = ParamKey.fromCode(((data[12] << 8) | (data[13])));

            switch(mode) {
                case SELECT_FILTER_DATA:
                    // The four value bytes of each register are joined into one uppercase hex
                    // string, so two registers give 16 digits.
                    int count = (data.length - 12) / 6;

                    List<Byte> a = new ArrayList<Byte>();
                    Byte[] ret;
                    byte[] res;
                    for(int i = 1; i <= count; i++) {
                        a.add(data[((i - 1) * 6) + 14]);
                        a.add(data[((i - 1) * 6) + 15]);
                        a.add(data[((i - 1) * 6) + 16]);
                        a.add(data[((i - 1) * 6) + 17]);
                    }
                    ret = new Byte[a.size()];
                    res = new byte[a.size()];
                    a.toArray(ret);
                    for(int i = 0; i < res.length; i++) {
                        res[i] = ret[i];
                    }

                    value = toHex(res);
                    break;
                case FREQUENCY:
                    List<Integer> arr = new ArrayList<>();
                    // Only entries tagged 0xA5, the tag buildWriteChunks gives nonzero
                    // frequencies, are kept, with their low 24 bits. All 50 slots are read, so
                    // data must be at least 312 bytes long (the last value byte is 49 * 6 + 17 =
                    // 311).
                    for(int i = 1; i <= 50; i++) {
                        if ((data[((i - 1) * 6) + 14] & 0xff) == 0xA5){
                            int flag = ((data[((i - 1) * 6) + 15] & 0xff) << 16 | (data[((i - 1) * 6) + 16] & 0xff) << 8 | (data[((i - 1) * 6) + 17] & 0xff));

                            arr.add(flag);
                        }
                    }

                    Integer[] wrapper = new Integer[arr.size()];
                    arr.toArray(wrapper);

                    value = wrapper;
                    break;
                case Q_VALUE:
                    // 0 maps back to -1, matching what writeParam sends for -1. Any other value
                    // keeps only its low byte.
                    int qvalue = (data[14] << 24) | (data[15] << 16) | (data[16] << 8) | data[17];
                    if (qvalue == 0x00)
                        qvalue = -1;
                    else qvalue = qvalue & 0xFF;
                    value = qvalue;
                    break;
                case TARGET:
                    // Bit 16 set gives 0 or 1 from bit 0, and bit 16 clear gives 2 or 3, which
                    // reverses the TARGET encoding in buildWriteChunks.
                    int tvalue = (data[14] << 24) | (data[15] << 16) | (data[16] << 8) | data[17];
                    if ((tvalue & 0x10000) != 0)
                        tvalue = (tvalue & 0x01) != 0 ? 1 : 0;
                    else
                        tvalue = (tvalue & 0x01) != 0 ? 3 : 2;
                    value = tvalue;
                    break;
                case BLUE_NAME:
                    // Bytes 16-17 hold the name length from the length word. Each 4-character
                    // group sits in its own 6-byte pair, so character i is read from 20 + i plus 2
                    // for every full group before it. Example: character 5 comes from byte 27.
                    int blueNameCount = ((data[16] & 0xff) << 8) | ((data[17]) & 0xff);

                    List<Byte> blueNameArr = new ArrayList<Byte>();

                    for(int i = 0; i < blueNameCount; i++) {

                        if (i >= 0 && i < 4){
                            blueNameArr.add(data[i + 20]);
                        }else if (i >= 4 && i < 8){
                            blueNameArr.add(data[i + 22]);

                        }else if (i >= 8 && i < 12){
                            blueNameArr.add(data[i + 24]);

                        }else if (i >= 12 && i < 16){
                            blueNameArr.add(data[i + 26]);
                        }
                    }

                    Byte[] blueNameRet;
                    byte[] blueNameRes;

                    blueNameRet = new Byte[blueNameArr.size()];
                    blueNameRes = new byte[blueNameArr.size()];
                    blueNameArr.toArray(blueNameRet);
                    for(int i = 0; i < blueNameRes.length; i++) {
                        blueNameRes[i] = blueNameRet[i];
                    }

                    value = blueNameRes;
                    break;
                default:
                    // Every other key is read as the int formed from bytes 14-17, the first value
                    // after the register code.
                    int f = (data[14] << 24) | (data[15] << 16) | (data[16] << 8) | (data[17] & 0xff);
                    value = f;
                    break;
            }

            return value;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * 16-bit codes passed to wrapPayload. TagInventory compares the codes in replies with
     * QuicklyRead and QuicklyStop to set its acknowledgement flags.
     */
    public enum OemCommand {
        OEM_FORMAT(0xAA2A),
        OEM_WRITE(0xAA02),
        OEM_READ(0xAA03),
        QuicklyRead(0xAA48),
        QuicklyStop(0xAA49),
        KUNRUI_ChangeAreaPwd(0xAAE8),
        KUNRUI_ChangeAreaLock(0xAAE9),
        KUNRUI_ChangeAreaLockwithoutPwd(0xAAEA);

        int code;

        OemCommand(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Register codes used by readParam and writeParam, with fromCode returning null for any other
     * value. Keys that span several registers take consecutive codes after the base. FREQUENCY's
     * 50 registers run from 0x0413 to 0x0444, just below HIGH_RSSI at 0x0445, and
     * SELECT_FILTER_DATA's 8 reach 0x040D, just below RFU.
     */
    public enum ParamKey {
        APP_SIGN(0x0400),
        WORK_MODE(0x0401),
        TIMEOUT(0x0402),
        SELECT_OPTION(0x0403),
        SELECT_ADDRESS(0x0404),
        SELECT_LENGTH(0x0405),
        SELECT_FILTER_DATA(0x0406),
        RFU(0x040E),
        XBUPDA(0x040F),
        POWER(0x0410),
        REGION(0x0411),
        RFU2(0x0412),
        FREQUENCY(0x0413),
        HIGH_RSSI(0x0445),
        SESSION(0x0446),
        TARGET(0x0447),
        SENDTIME(0x0448),
        Q_VALUE(0x0449),
        READ_BANK(0x044a),
        READ_ADDRESS(0x044b),
        READ_LENGTH(0x044c),
        READ_PASSWORD(0x044d),
        READ_MODE(0x0450),
        BLUE_NAME(0x0500);

        int code;

        ParamKey(int code) {
            this.code = code;
        }

        public static ParamKey fromCode(int code) {
            switch(code) {
                case 0x0400:
                    return APP_SIGN;
                case 0x0401:
                    return WORK_MODE;
                case 0x0402:
                    return TIMEOUT;
                case 0x0403:
                    return SELECT_OPTION;
                case 0x0404:
                    return SELECT_ADDRESS;
                case 0x0405:
                    return SELECT_LENGTH;
                case 0x0406:
                    return SELECT_FILTER_DATA;
                case 0x040E:
                    return RFU;
                case 0x040F:
                    return XBUPDA;
                case 0x0410:
                    return POWER;
                case 0x0411:
                    return REGION;
                case 0x0412:
                    return RFU2;
                case 0x0413:
                    return FREQUENCY;
                case 0x0445:
                    return HIGH_RSSI;
                case 0x0446:
                    return SESSION;
                case 0x0447:
                    return TARGET;
                case 0x0448:
                    return SENDTIME;
                case 0x0449:
                    return Q_VALUE;
                case 0x044a:
                    return READ_BANK;
                case 0x044b:
                    return READ_ADDRESS;
                case 0x044c:
                    return READ_LENGTH;
                case 0x044d:
                    return READ_PASSWORD;
                case 0x0450:
                    return READ_MODE;
                case 0x0500:
                    return BLUE_NAME;

            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Payload of one WRITEFLASH frame: the flag byte, the 4-byte big-endian target address, a
     * one-byte count of 4-byte words, then the data. A full 128-byte block has a word count of 32.
     * The count byte keeps a block below 1024 bytes.
     */
    private class FirmwareBlock {
        int address;
        byte flag;
        int wordCount;
        byte[] data;

        public FirmwareBlock(int flag, int address, byte[] data) {
            this.address = address;
            this.flag = (byte)flag;
            this.wordCount = data.length / 4;
            this.data = data;
        }

        public Byte[] toBytes() {
            List<Byte> bytes = new ArrayList<>();

            bytes.add(flag);

            byte[] b = intToBytes(address);

            for(int i = 0; i < 4; i++) {
                bytes.add(b[i]);
            }

            bytes.add((byte)wordCount);

            for(int i = 0; i < data.length; i++) {
                bytes.add(data[i]);
            }

            Byte[] pack = new Byte[bytes.size()];
            bytes.toArray(pack);

            return pack;
        }
    }

    /**
     * Sums the image bytes in four columns by position modulo 4, as signed values, and keeps the
     * low byte of each sum. toBytes sends the start address, the word count data.length / 4 and
     * those four bytes, 12 bytes in all. Example: data {1, 2, 3, 4, 5, 6, 7, 8} gives checksum
     * bytes 6, 8, 10, 12.
     */
    private class FirmwareChecksum {
        int startAddress;
        int blockCount;
        int sum0, sum1, sum2, sum3;
        byte[] checksumBytes;

        public FirmwareChecksum(int address, byte[] data) throws Exception {
            sum0 = sum1 = sum2 = sum3 = 0;

            int count = data.length / 4;
            if(count < 0 && count > 32)
                throw new Exception("长度不对");

            this.blockCount = data.length / 4;
            this.startAddress = address;

            for(int i = 0; i < data.length; i++) {
                int r = i % 4;
                if(r == 0) {
                    sum0 += data[i];
                } else if(r == 1) {
                    sum1 += data[i];
                } else if(r == 2) {
                    sum2 += data[i];
                } else if(r == 3) {
                    sum3 += data[i];
                }
            }

            checksumBytes = new byte[4];
            checksumBytes[0] = (byte)(sum0 & 0xff);
            checksumBytes[1] = (byte)(sum1 & 0xff);
            checksumBytes[2] = (byte)(sum2 & 0xff);
            checksumBytes[3] = (byte)(sum3 & 0xff);
        }

        public Byte[] toBytes() {
            List<Byte> bytes = new ArrayList<>();
            byte[] b;

            b = intToBytes(startAddress);

            for(int i = 0; i < 4; i++) {
                bytes.add(b[i]);
            }

            b = intToBytes(blockCount);

            for(int i = 0; i < 4; i++) {
                bytes.add(b[i]);
            }

            for(int i = 0; i < 4; i++) {
                bytes.add(checksumBytes[i]);
            }

            Byte[] pack = new Byte[bytes.size()];
            bytes.toArray(pack);

            return pack;
        }
    }
}
