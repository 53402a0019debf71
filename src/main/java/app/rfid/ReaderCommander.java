/*
 * Drives an RFID reader over a serial transport using framed requests and replies. sendCommand and
 * sendCommandWithData build a frame starting with 0xAA, then a length byte, a command code, any
 * data and two CRC bytes. sendAndReceive and receiveFrame then exchange it, CRC-check the reply
 * and turn a non-zero status byte into an exception. openPort must pick the transport before
 * connect configures and opens it, and every exchange reuses that one port and the shared
 * receiveBuffer. The inner classes encode request bodies (filters, antenna lists, tag read, write,
 * lock and kill operations) or decode reply payloads (metadata flags, tag lists, frequency
 * regions).
 */
package app.rfid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class ReaderCommander {
    /**
     * Shared 1000-byte scratch area that receiveFrame reads each reply into; the reply is copied
     * out before it is returned, so the next exchange may overwrite it.
     */
    byte[] receiveBuffer;
    /**
     * Set by openPort and used by every send, read, clear and timeout call; it is null until
     * openPort runs, so connect and all exchanges must come after it.
     */
    private z1.ReaderTransport port;
    /**
     * True when openPort opened the port name through y1.SerialPortImpl, false when it kept the
     * supplied transport.
     */
    boolean usbPort;
    /**
     * Returned by getTimeout and restored by the need_reset recovery; setReadTimeout changes only
     * the port, not this field, so the value restored is the 4000 ms set here even after connect
     * applied 4500 ms.
     */
    int timeoutMs;

    public ReaderCommander() {
        this.receiveBuffer = new byte[1000];
        this.timeoutMs = 4000;
    }

    /**
     * Unboxes a raw List of Byte into a primitive array in iteration order; an element that is not
     * a Byte throws ClassCastException and a null one throws NullPointerException. The frame
     * builders collect bytes in an ArrayList and finish with this call.
     */
    public static byte[] toByteArray(List list) {
        Iterator iterator = list.iterator();
        byte[] bytes = new byte[list.size()];
        int i = 0;
        while (iterator.hasNext()) {
            bytes[i] = (Byte) iterator.next();
            i++;
        }
        return bytes;
    }

    /**
     * Same unboxing for a List of Integer; any other element type throws ClassCastException.
     */
    public static int[] toIntArray(List list) {
        Iterator iterator = list.iterator();
        int[] values = new int[list.size()];
        int i = 0;
        while (iterator.hasNext()) {
            values[i] = (Integer) iterator.next();
            i++;
        }
        return values;
    }

    /**
     * Boxes a primitive array so Arrays.asList can append it to the builders' ArrayLists; a null
     * array throws NullPointerException at bytes.length.
     */
    private Byte[] toByteObjects(byte[] bytes) {
        int length = bytes.length;
        Byte[] byteArray = new Byte[length];
        for (int i = 0; i < length; i++) {
            byteArray[i] = Byte.valueOf(bytes[i]);
        }
        return byteArray;
    }

    /**
     * Reads four bytes as a little-endian int: bytes[0] is the lowest byte and bytes[3] the
     * highest, so {0x10, 0x00, 0x00, 0x01} gives 0x01000010. Any other length throws
     * PARAMS_EORROR; TagInfo uses it for the four-byte metadata word.
     */
    private int reverseToInt(byte[] bytes) throws ReaderException {
        if (bytes.length != 4) {
            throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "ReverseToInt");
        }
        return (bytes[0] & 0xFF) | ((bytes[3] & 0xFF) << 24) | ((bytes[2] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8);
    }

    /**
     * Reads two bytes big-endian, bytes[0] high, so {0x01, 0x02} gives 258; values above 0x7FFF
     * come back negative because of the short cast. Any length other than 2 throws PARAMS_EORROR.
     */
    private short reverseToShort(byte[] bytes) throws ReaderException {
        if (bytes.length != 2) {
            throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "ReverseToShort");
        }
        return (short) ((bytes[1] & 0xFF) | ((bytes[0] & 0xFF) << 8));
    }

    /**
     * Writes one complete frame and returns the checked reply from receiveFrame, passing the
     * request's command byte from index 2. A ReaderException2 whose description matches the
     * literal "pos!=0xaa" by reference gets one retry after a 1500 ms pause and a port.clear, so
     * stale bytes are dropped before the frame is resent. Any other ReaderException2 is rethrown
     * unchanged.
     */
    private byte[] sendAndReceive(byte[] request) throws ActionDialog, ReaderException, z1.ReaderException {
        try {
            port.write(request, 0, request.length);
            return receiveFrame(request[2]);
        } catch (ReaderException2 e) {
            if (e.getDescription() != "pos!=0xaa") {
                throw e;
            }
            // An interrupt during the pause only prints its stack trace, and the retry still goes
            // ahead.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // A failure while clearing or rewriting is printed, not thrown, so control still
            // reaches the second receiveFrame, whose own exceptions then propagate.
            try {
                port.clear();
                port.write(request, 0, request.length);
            } catch (ReaderException2 port_err) {
                port_err.printStackTrace();
            }
            return receiveFrame(request[2]);
        }
    }

    /**
     * Computes the two CRC bytes for an outgoing frame laid out as header, length, command, data
     * and two trailing CRC slots. The header at index 0 is skipped, and the CRC starts at 0xFFFF
     * and runs over the length byte, the command byte and the bArr.length - 5 data bytes. For the
     * 25-byte frame in writeReaderInfo that covers indexes 1 to 22; for a 5-byte frame the data
     * loop does not run. The high byte comes first in the result.
     */
    private byte[] calcCrc16(byte[] bArr) {
        byte b = bArr[1];
        short crc16Update = crc16Update(crc16Update((short) -1, b), bArr[2]);
        byte[] bArr2 = new byte[2];
        // With a zero length byte only the length and command bytes are covered.
        if (b != 0) {
            for (int i = 0; i < bArr.length - 5; i++) {
                crc16Update = crc16Update(crc16Update, bArr[i + 3]);
            }
        }
        bArr2[0] = (byte) ((65280 & crc16Update) >> 8);
        bArr2[1] = (byte) (crc16Update & 255);
        return bArr2;
    }

    /**
     * Feeds one byte into the running 16-bit CRC, most significant bit first. In each of the eight
     * rounds the register shifts left, the data bit selected by the mask b1 enters at bit 0, and
     * 4129 (0x1021) is XORed in when the bit shifted out of the top was set. This is the
     * non-reflected shift-register form, so results depend on the byte order the callers feed in.
     */
    private short crc16Update(short s, byte b) {
        byte[] bArr = new byte[16];
        boolean[] zArr = new boolean[16];
        short s2 = s;
        // Byte.MIN_VALUE is 0x80, the mask for the data byte's top bit; it moves one bit right
        // each round, giving 0x80, 0x40, and so on down to 0x01.
        byte b1 = Byte.MIN_VALUE;
        for (int i = 0; i < 8; i++) {
            // The two register bytes are spread into booleans LSB-first and each half is then
            // reversed, so after the swaps zArr[0] holds bit 7 of the high byte (bit 15 of the
            // register). That entry is the only one read below.
            bArr[0] = (byte) ((65280 & s2) >> 8);
            bArr[1] = (byte) (s2 & 255);
            for (int i2 = 0; i2 < 8; i2++) {
                if (((bArr[0] >> i2) & 1) == 1) {
                    zArr[i2] = true;
                } else {
                    zArr[i2] = false;
                }
            }
            for (int i3 = 8; i3 < 16; i3++) {
                if (((bArr[1] >> (i3 - 8)) & 1) == 1) {
                    zArr[i3] = true;
                } else {
                    zArr[i3] = false;
                }
            }
            for (int i4 = 0; i4 < 4; i4++) {
                boolean z = zArr[i4];
                zArr[i4] = zArr[7 - i4];
                zArr[7 - i4] = z;
            }
            for (int i5 = 8; i5 < 12; i5++) {
                boolean z2 = zArr[i5];
                zArr[i5] = zArr[23 - i5];
                zArr[23 - i5] = z2;
            }
            // b2 records the top bit before the shift discards it, and it decides whether the
            // polynomial is applied in this round.
            byte b2 = (byte) (zArr[0] ? 1 : 0);
            s2 = (short) (s2 << 1);
            // (b & b1) tests one data bit; with b = 0x41, for example, a 1 enters the register
            // only in the second and eighth rounds.
            if (((byte) (b & b1)) != 0) {
                s2 = (short) (s2 + 1);
            }
            if (b2 != 0) {
                s2 = (short) (s2 ^ 4129);
            }
            // (b1 >> 1) on a byte sign-extends, so the & 0x7F is needed: without it 0x80 would
            // become 0xC0 and two data bits would be tested at once.
            b1 = (byte) ((b1 >> 1) & Byte.MAX_VALUE);
        }
        return s2;
    }

    /**
     * Same CRC as calcCrc16, but for a received frame whose CRC bytes are already cut off, so it
     * covers index 1 to the end with no length-byte condition. receiveFrame passes the reply minus
     * its last two bytes, so a reply with length byte 3 (9 bytes in all) is checked over indexes 1
     * to 6.
     */
    private byte[] calcCrcTail(byte[] bArr) {
        byte b = bArr[1];
        short crc16Update = crc16Update(crc16Update((short) -1, b), bArr[2]);
        byte[] bArr2 = new byte[2];
        for (int i = 0; i < bArr.length - 3; i++) {
            crc16Update = crc16Update(crc16Update, bArr[i + 3]);
        }
        bArr2[0] = (byte) ((65280 & crc16Update) >> 8);
        bArr2[1] = (byte) (crc16Update & 255);
        return bArr2;
    }

    /**
     * Status values found at index 3 of a reply; checkErrorCode maps each of them to an exception
     * kind.
     */
    public enum ResultCode {
        OK(0),
        NO_TAG_FOUND(1),
        OPTION_ERROR(2),
        HIGH_RETURN(255),
        TAG_UNSPPORTED_OR_POWER_LOW(32),
        OVER_MEMORY_OR_PC_ERROR(33),
        TAG_LOCKED(34),
        OPFAILED(48),
        ONLY_WRITED_PC(49),
        PASSWORD_ERROR_OR_TAG_NO_RESPONE(80);
        /**
         * Filled lazily on the first fromCode call; every code is distinct, so each key maps to
         * one constant.
         */
        static Map<Integer, ResultCode> codeLookup = new HashMap();
        int code;

        ResultCode(int i) {
            this.code = i;
        }

        /**
         * Returns null for any code not declared, such as 3. Callers pass either the signed status
         * byte or its unsigned value, and only the unsigned form can match HIGH_RETURN (255).
         */
        public static ResultCode fromCode(int i) {
            if (codeLookup.size() == 0) {
                buildLookup();
            }
            return codeLookup.get(Integer.valueOf(i));
        }

        private static void buildLookup() {
            for (ResultCode reslt: values()) {
                codeLookup.put(Integer.valueOf(reslt.code), reslt);
            }
        }
    }

    /**
     * Status values that checkErrorCode interprets only for ReadFlash replies.
     */
    public enum ReadErrorCode {
        ADDRESS_ERROR(2),
        READLENGTH_ERROR(3);
        static Map<Integer, ReadErrorCode> codeLookup = new HashMap();
        int code;

        ReadErrorCode(int i) {
            this.code = i;
        }

        /**
         * Returns null for codes other than 2 and 3, building the map on first use.
         */
        public static ReadErrorCode fromCode(int i) {
            if (codeLookup.size() == 0) {
                buildLookup();
            }
            return codeLookup.get(Integer.valueOf(i));
        }

        private static void buildLookup() {
            for (ReadErrorCode readError: values()) {
                codeLookup.put(Integer.valueOf(readError.code), readError);
            }
        }
    }

    /**
     * Status values that checkErrorCode interprets only for WriteFlash replies.
     */
    public enum WriteErrorCode {
        COMMAND_ERROR(1),
        ADDRESS_ERROR(2),
        WFLASH_ERROR(3);
        static Map<Integer, WriteErrorCode> codeLookup = new HashMap();
        int code;

        WriteErrorCode(int i) {
            this.code = i;
        }

        /**
         * Returns null for codes other than 1, 2 and 3, building the map on first use.
         */
        public static WriteErrorCode fromCode(int i) {
            if (codeLookup.size() == 0) {
                buildLookup();
            }
            return codeLookup.get(Integer.valueOf(i));
        }

        private static void buildLookup() {
            for (WriteErrorCode writeError: values()) {
                codeLookup.put(Integer.valueOf(writeError.code), writeError);
            }
        }
    }

    /**
     * Returns silently when the status byte at index 3 is 0 and throws otherwise; the command at
     * index 2 chooses which table reads the status. ReadFlash and WriteFlash statuses use their
     * own enums, and every other command goes through ResultCode on the unsigned value. Every
     * non-OK path throws: mostly ReaderException, but ActionDialog for a WriteFlash WFLASH_ERROR
     * and for HIGH_RETURN.
     */
    private void checkErrorCode(byte[] bArr) throws ActionDialog, ReaderException {
        byte b = bArr[3];
        byte b2 = bArr[1];
        byte b3 = bArr[2];
        // The signed byte is looked up here; 0 is the only value that reaches OK, and 0xFF reads
        // as -1, which matches nothing and falls through to the checks below.
        if (ResultCode.fromCode(b) == ResultCode.OK) {
            return;
        }
        if (CommandCode.fromCode(b3) == CommandCode.ReadFlash) {
            // Unknown ReadFlash statuses and both known ones all raise PARAMS_EORROR carrying the
            // raw status byte.
            if (ReadErrorCode.fromCode(b) == null) {
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, b);
            }
            switch ((ReadErrorCode.fromCode(b))) {
            case ADDRESS_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, b);
            case READLENGTH_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, b);
            default:
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR,  b);
            }
        } else if (CommandCode.fromCode(b3) == CommandCode.WriteFlash) {
            // An unknown WriteFlash status gives UNDEFINE_EORROR; WFLASH_ERROR (3) is the one case
            // thrown as ActionDialog, with OPFAILED_EORROR.
            if (WriteErrorCode.fromCode(b) == null) {
                throw new ReaderException(ReaderException2.ErrorCode.UNDEFINE_EORROR, b);
            }
            switch ((WriteErrorCode.fromCode(b))) {
            case ADDRESS_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, b);
            case COMMAND_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.COMMUNICATION_DATA_EORROR, b);
            case WFLASH_ERROR:
                throw new ActionDialog(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            default:
                throw new ReaderException(ReaderException2.ErrorCode.UNDEFINE_EORROR, b);
            }
        } else {
            // b & 0xFF turns the signed byte into 0..255, so a status of 0xFF reaches HIGH_RETURN
            // and becomes an ActionDialog with HARDWAREALERT_EORROR. A status of 0x22 (34) is
            // TAG_LOCKED and gives TAG_EORROR.
            if (ResultCode.fromCode(b & 0xFF) == null) {
                throw new ReaderException(ReaderException2.ErrorCode.UNDEFINE_EORROR, b);
            }
            switch (ResultCode.fromCode(b & 0xFF)) {
            case HIGH_RETURN:
                throw new ActionDialog(ReaderException2.ErrorCode.HARDWAREALERT_EORROR, b);
            case NO_TAG_FOUND:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            case OPFAILED:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            case ONLY_WRITED_PC:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            case OPTION_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, b);
            case OVER_MEMORY_OR_PC_ERROR:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            case PASSWORD_ERROR_OR_TAG_NO_RESPONE:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            case TAG_LOCKED:
                throw new ReaderException(ReaderException2.ErrorCode.TAG_EORROR, b);
            case TAG_UNSPPORTED_OR_POWER_LOW:
                throw new ReaderException(ReaderException2.ErrorCode.OPFAILED_EORROR, b);
            default:
                throw new ReaderException(ReaderException2.ErrorCode.UNDEFINE_EORROR, b);
            }
        }
    }

    /**
     * Reads a reply into receiveBuffer and returns a copy cut to its declared size. Index 1 is the
     * data length, and the frame adds six bytes for header, length, command, status and two CRC
     * bytes, so length byte 4 means a 10-byte frame. The CRC over indexes 1 to size-3 must equal
     * the last two bytes, after which checkErrorCode throws for a non-zero status.
     */
    private byte[] receiveFrame(byte b) throws ActionDialog, ReaderException, z1.ReaderException {
        port.read(receiveBuffer, 0, 0);
        byte[] bArr = this.receiveBuffer;
        // The length byte is read unsigned, so at most 255 + 6 = 261 bytes are copied, which fits
        // the 1000-byte buffer; anything the read left beyond that is ignored.
        int i = (bArr[1] & 255) + 6;
        byte[] bArr2 = new byte[i];
        System.arraycopy(bArr, 0, bArr2, 0, i);

        int i2 = i - 2;
        byte[] bArr3 = new byte[i2];
        System.arraycopy(bArr2, 0, bArr3, 0, i2);
        byte[] calcCrcTail = calcCrcTail(bArr3);
        // ByteUtil.toInt is applied at the CRC position of the received frame and at position 0 of
        // the computed pair, so both sides are read the same way.
        if (ByteUtil.toInt(bArr2, i2) == ByteUtil.toInt(calcCrcTail, 0)) {
            checkErrorCode(bArr2);
            return bArr2;
        }
        // On a CRC mismatch the pause and the clear discard the rest of the corrupted reply before
        // COMMUNICATION_DATA_EORROR "msg_crc" is thrown, so leftover bytes are not read as the
        // start of the next reply.
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e ) {
            e.printStackTrace();
        }
        port.clear();
        throw new ReaderException(ReaderException2.ErrorCode.COMMUNICATION_DATA_EORROR, "msg_crc");
    }

    @SneakyThrows
    public byte[] sendCommand(CommandCode commandCode) {
        byte[] bArr = new byte[5];
        bArr[0] = -86;
        bArr[1] = 0;
        bArr[2] = (byte) commandCode.code;
        byte[] calcCrc16 = calcCrc16(bArr);
        bArr[3] = calcCrc16[0];
        bArr[4] = calcCrc16[1];
        try {
            return sendAndReceive(bArr);
        } catch (z1.ReaderException e) {
            // On a z1.ReaderException whose description is the reference "need_reset", the read
            // timeout drops to 1500 ms and a fixed five-byte frame is exchanged up to two times,
            // each with a seven-byte read. A reply whose index 4 is 0 rethrows the original
            // exception; any other reply raises COMMUNICATION_DATA_EORROR "LAST_CMD_COMUNICATION".
            if (e.getDescription() == "need_reset") {
                int timeout = getTimeout();
                setReadTimeout(1500);
                int i2 = 0;
                while (i2 < 2) {
                    i2++;
                    try {
                        byte[] bytesClearBuffer = new byte[] {-86, 0, 69, 29, 74};
                        port.write(bytesClearBuffer, 0, 5);
                        byte[] bytesClearBufferRead = new byte[7];
                        port.read(bytesClearBufferRead, 0, 7);
                        setReadTimeout(timeout);
                        // The rethrown e is itself a z1.ReaderException, so it lands in the catch
                        // just below. Its description is still need_reset, so it counts as one
                        // attempt, and the original leaves through the final throw once both
                        // attempts are used.
                        if (bytesClearBufferRead[4] == 0) {
                            throw e;
                        }
                        setReadTimeout(timeout);
                        throw new ReaderException(ReaderException2.ErrorCode.COMMUNICATION_DATA_EORROR, "LAST_CMD_COMUNICATION");
                    } catch (z1.ReaderException e2) {
                        // Each failed attempt clears the port so the next probe does not read
                        // leftovers; an error other than need_reset restores the timeout and ends
                        // the recovery at once.
                        clearBuffer();
                        if (e2.getDescription() != "need_reset") {
                            setReadTimeout(timeout);
                            throw e2;
                        }
                    }
                }
            }
            // Reached for errors other than need_reset and after both recovery attempts.
            throw e;
        }
    }

    /**
     * Same exchange as sendCommand, with bArr as the data: the frame is bArr.length + 5 bytes,
     * index 1 holds the data length, data starts at index 3 and the CRC fills the last two bytes.
     * Three data bytes, for example, give an 8-byte frame with the CRC at indexes 6 and 7. The
     * length byte is a narrowing cast, so only the low eight bits of a longer array's length are
     * sent.
     */
    @SneakyThrows
    public byte[] sendCommandWithData(CommandCode commandCode, byte[] bArr) {
        byte[] bytesClearBufferLast;
        int length = bArr.length + 5;
        byte[] bytesClearBuffer = new byte[length];
        bytesClearBuffer[0] = -86;
        bytesClearBuffer[1] = (byte) bArr.length;
        bytesClearBuffer[2] = (byte) commandCode.code;
        for (int i = 0; i < bArr.length; i++) {
            bytesClearBuffer[i + 3] = bArr[i];
        }
        byte[] calcCrc16 = calcCrc16(bytesClearBuffer);
        bytesClearBuffer[length - 2] = calcCrc16[0];
        bytesClearBuffer[length - 1] = calcCrc16[1];
        try {
            bytesClearBufferLast = sendAndReceive(bytesClearBuffer);
        } catch (z1.ReaderException e2) {
            // Same need_reset recovery as sendCommand, except that a non-zero probe reply raises
            // COMMUNICATION_DATA_EORROR with the description "pos!=0xaa".
            if (e2.getDescription() == "need_reset") {
                int timeout = getTimeout();
                setReadTimeout(1500);
                int i2 = 0;
                while (i2 < 2) {
                    i2++;
                    try {
                        byte[] bytesClearBuffer2 = new byte[] {-86, 0, 69, 29, 74};
                        port.write(bytesClearBuffer2, 0, 5);
                        byte[] bytesClearBufferRead = new byte[7];
                        port.read(bytesClearBufferRead, 0, 7);
                        setReadTimeout(timeout);
                        if (bytesClearBufferRead[4] == 0) {
                            throw e2;
                        }
                        setReadTimeout(timeout);
                        throw new ReaderException(ReaderException2.ErrorCode.COMMUNICATION_DATA_EORROR, "pos!=0xaa");
                    } catch (z1.ReaderException e3) {
                        clearBuffer();
                        if (e3.getDescription() != "need_reset") {
                            setReadTimeout(timeout);
                            throw e3;
                        }
                    }
                }
            }
            throw e2;
        }
        return bytesClearBufferLast;
    }

    /**
     * Delegates to the transport's clear; the recovery paths use it to drop unread bytes.
     */
    public void clearBuffer() {
        port.clear();
    }

    public void flushPort() {
        port.flush();
    }

    public int getTimeout() {
        return this.timeoutMs;
    }

    /**
     * Reads the reader's identity fields with its own fixed five-byte request and a fixed 25-byte
     * read, bypassing sendAndReceive, so no CRC check or status table applies; only index 3 must
     * be 0. Indexes 4–7, 8–11 and 12–15 become dotted four-part strings, 16–21 a six-part one, and
     * 22–23 a big-endian 16-bit value passed last to DeviceInfo.
     */
    public DeviceInfo readReaderInfo() throws ReaderException, z1.ReaderException {
        byte[] bytesClearBuffer = {-86, 0, 24, 29, 23};
        port.write(bytesClearBuffer, 0, 5);
        byte[] bytesClearBufferRead = new byte[25];
        port.read(bytesClearBufferRead, 0, 25);
        if (bytesClearBufferRead[3] != 0) {
            throw new ReaderException(ReaderException2.ErrorCode.COMMUNICATION_DATA_EORROR, "index 3 not 0");
        }

        String sb = "";
        String sb2 = "";
        // Each byte is appended as a signed int followed by a dot, and the trailing dot is cut off
        // afterwards, so {1, 2, 3, -56} gives "1.2.3.-56"; bytes above 127 therefore appear
        // negative.
        for (int i = 0; i < 4; i++) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(sb2);
            sb4.append((int) bytesClearBufferRead[i + 4]);
            sb2 = sb4.toString();
            StringBuilder sb5 = new StringBuilder();
            sb5.append(sb2);
            sb5.append(".");
            sb2 = sb5.toString();
        }
        String sb6 = sb2.substring(0, sb2.length() - 1);
        String sb7 = "";
        for (int i2 = 0; i2 < 4; i2++) {
            StringBuilder sb8 = new StringBuilder();
            sb8.append(sb7);
            sb8.append((int) bytesClearBufferRead[i2 + 8]);
            sb7 = sb8.toString();
            StringBuilder sb9 = new StringBuilder();
            sb9.append(sb7);
            sb9.append(".");
            sb7 = sb9.toString();
        }
        String sb10 = sb7.substring(0, sb7.length() - 1);
        String sb11 = "";
        for (int i3 = 0; i3 < 4; i3++) {
            StringBuilder sb12 = new StringBuilder();
            sb12.append(sb11);
            sb12.append((int) bytesClearBufferRead[i3 + 12]);
            sb11 = sb12.toString();
            StringBuilder sb13 = new StringBuilder();
            sb13.append(sb11);
            sb13.append(".");
            sb11 = sb13.toString();
        }
        String sb14 = sb11.substring(0, sb11.length() - 1);
        // The six-byte group at 16–21 is built into sb and becomes the second DeviceInfo argument,
        // while the groups at 8–11 and 12–15 are third and fourth. writeReaderInfo writes
        // getModel, getFirmware, getHardware and getSerialNumber at 3–6, 7–10, 11–14 and 15–20,
        // one byte earlier than these reply offsets.
        for (int i4 = 0; i4 < 6; i4++) {
            StringBuilder sb15 = new StringBuilder();
            sb15.append(sb);
            sb15.append((int) bytesClearBufferRead[i4 + 16]);
            sb = sb15.toString();
            StringBuilder sb16 = new StringBuilder();
            sb16.append(sb);
            sb16.append(".");
            sb = sb16.toString();
        }
        // Masking both bytes with 0xFF keeps the value unsigned; bytes 0x01 and 0x02 give 258.
        return new DeviceInfo(sb6, sb.substring(0, sb.length() - 1), sb10, sb14, ((bytesClearBufferRead[22] & 0xFF) << 8) | (bytesClearBufferRead[23] & 0xFF));
    }

    /**
     * Chooses the transport. A port name that does not contain "com" in any letter case is opened
     * by name through y1.SerialPortImpl and sets usbPort; otherwise the supplied transport is used
     * as is. Any exception from that constructor is rethrown as z1.ReaderException with
     * PARAMS_EORROR and its message. This must run before connect, which configures whichever port
     * was chosen here.
     */
    @SneakyThrows
    void openPort(ReaderConfig readerConfig, z1.ReaderTransport iReaderTransport) {
        if (!iReaderTransport.getPortName().toLowerCase().contains("com")) {
            try {
                port = new y1.SerialPortImpl(iReaderTransport.getPortName());
            } catch (Exception e10) {
                throw new z1.ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, e10.getMessage());
            }
            usbPort = true;
        } else {
            port = iReaderTransport;
            usbPort = false;
        }
    }

    public boolean isUsbPort() {
        return this.usbPort;
    }

    /**
     * Applies 4500 ms write and read timeouts and 115200 baud to the port chosen by openPort, then
     * opens it; a ReaderException2 from open is rethrown with PORT_OP_EORROR, keeping its
     * description.
     */
    @SneakyThrows
    public void connect() {
        port.setWriteTimeout(4500);
        port.setReadTimeout(4500);
        port.setBaudRate(115200);
        try {
            port.open();
        } catch (ReaderException2 e) {
            throw new ReaderException2(ReaderException2.ErrorCode.PORT_OP_EORROR, e.getDescription());
        }
    }

    /**
     * Changes only the port's read timeout; timeoutMs, and so getTimeout, keep their value.
     */
    public void setReadTimeout(int i) {
        port.setReadTimeout(i);
    }

    /**
     * Writes the identity fields in one 25-byte frame: length byte 20, command byte 23, the dotted
     * strings split into 4, 4, 4 and 6 bytes at indexes 3, 7, 11 and 15, the flags at 21–22 and
     * the CRC at 23–24. No reply is read; the call blocks for 4000 ms after writing.
     */
    public void writeReaderInfo(DeviceInfo deviceInfo) throws z1.ReaderException {
        byte[] bytesClearBuffer = new byte[25];
        bytesClearBuffer[0] = -86;
        bytesClearBuffer[1] = 20;
        bytesClearBuffer[2] = 23;
        // Each part must parse with Byte.parseByte, so values run -128..127, the form
        // readReaderInfo produces (such as "1.2.3.-56"). A part like "200" throws
        // NumberFormatException and too few parts throw ArrayIndexOutOfBoundsException, both
        // before anything is written.
        String[] split = deviceInfo.getModel().split("\\.");

        byte[] bytesIp = new byte[4];
        bytesIp[0] = Byte.parseByte(split[0]);
        bytesIp[1] = Byte.parseByte(split[1]);
        bytesIp[2] = Byte.parseByte(split[2]);
        bytesIp[3] = Byte.parseByte(split[3]);
        System.arraycopy(bytesIp, 0, bytesClearBuffer, 3, 4);
        String[] split2 = deviceInfo.getFirmware().split("\\.");
        byte[] bArr4 = new byte[4];
        bArr4[0] = Byte.parseByte(split2[0]);
        bArr4[1] = Byte.parseByte(split2[1]);
        bArr4[2] = Byte.parseByte(split2[2]);
        bArr4[3] = Byte.parseByte(split2[3]);
        System.arraycopy(bArr4, 0, bytesClearBuffer, 7, 4);
        String[] split3 = deviceInfo.getHardware().split("\\.");
        byte[] bArr5 = new byte[4];
        bArr5[0] = Byte.parseByte(split3[0]);
        bArr5[1] = Byte.parseByte(split3[1]);
        bArr5[2] = Byte.parseByte(split3[2]);
        bArr5[3] = Byte.parseByte(split3[3]);
        System.arraycopy(bArr5, 0, bytesClearBuffer, 11, 4);
        String[] split4 = deviceInfo.getSerialNumber().split("\\.");
        byte[] bArr6 = new byte[6];
        bArr6[0] = Byte.parseByte(split4[0]);
        bArr6[1] = Byte.parseByte(split4[1]);
        bArr6[2] = Byte.parseByte(split4[2]);
        bArr6[3] = Byte.parseByte(split4[3]);
        bArr6[4] = Byte.parseByte(split4[4]);
        bArr6[5] = Byte.parseByte(split4[5]);
        System.arraycopy(bArr6, 0, bytesClearBuffer, 15, 6);
        // Only the first two bytes that ByteUtil.toBytes returns for getFlags are copied into
        // indexes 21–22.
        byte[] bytes = ByteUtil.toBytes(deviceInfo.getFlags());
        System.arraycopy(bytes, 0, bytesClearBuffer, 21, 2);
        // The CRC is computed last because calcCrc16 reads every field already placed in the
        // frame.
        byte[] calcCrc16 = calcCrc16(bytesClearBuffer);
        System.arraycopy(calcCrc16, 0, bytesClearBuffer, 23, 2);
        port.write(bytesClearBuffer, 0, 25);
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Command byte values placed at index 2 of request frames and read back from index 2 of
     * replies by checkErrorCode. Declaration order differs from code order (ModuleReset is 14), so
     * lookup goes through the map rather than the ordinal.
     */
    public enum CommandCode {
        WriteFlash(1),
        ReadFlash(2),
        CheckFlash(3),
        ReadyWriteFlash(4),
        ClosePwdElarger(6),
        OpenPwdElarger(7),
        RFPwdSet(15),
        FrequencySelect(16),
        CustomFrequencySelect(17),
        SetSession(19),
        SetAnt(20),
        GetAntSetVal(21),
        GetConnetedAnt(22),
        SingleTagInventry(33),
        MuliteTagInventry(34),
        WriteEPC(35),
        WriteTagMem(36),
        LockTag(37),
        KillTag(38),
        ReadTagMem(40),
        FetchTag(41),
        ModuleReset(14),
        GetModulePwdElarger(64),
        GetRFPower(65),
        GetCurrentFrequency(66),
        GetCurrentSession(67),
        GetVersion(68),
        CarrytoProgram(69),
        SetIO(80),
        GetIOStatus(81);
        static Map<Integer, CommandCode> codeLookup = new HashMap();
        int code;

        CommandCode(int i) {
            this.code = i;
        }

        public static CommandCode fromCode(int i) {
            if (codeLookup.size() == 0) {
                buildLookup();
            }
            return codeLookup.get(Integer.valueOf(i));
        }

        /**
         * Fills the map from values(); with all codes distinct, each one maps to exactly one
         * constant.
         */
        private static void buildLookup() {
            for (CommandCode readErrorCode : values()) {
                codeLookup.put(Integer.valueOf(readErrorCode.code), readErrorCode);
            }
        }
    }

    /**
     * Selects the layout TagOperation.toBytes appends after its common prefix; each TagOperation
     * constructor sets one of these values.
     */
    public enum OperationType {
        WriteEPC,
        WrtieBank,
        ReadBank,
        LockBank,
        KillTag
    }

    /**
     * Holds power in units of 100 of the caller's scale. The int constructor divides with
     * truncation, so 2750 becomes 27 and getPower then reports 2700. The byte constructor stores a
     * raw reply byte as is, signed, and toBytes sends the stored unit value as one byte.
     */
    public class PowerLevel {
        int powerValue;

        public int getPower() {
            return this.powerValue * 100;
        }

        public byte[] toBytes() {
            return new byte[]{(byte) this.powerValue};
        }

        public PowerLevel(int i) {
            this.powerValue = i / 100;
        }

        public PowerLevel(byte b) {
            this.powerValue = b;
        }
    }

    /**
     * Serialises the response flags as two big-endian bytes followed by a zero byte; flags 0x000A
     * give 00 0A 00.
     */
    public class ProfileCommand {
        ResponseFlags flags;

        public ProfileCommand(int responseFlags) {
            this.flags = new ResponseFlags(responseFlags);
        }

        public byte[] toBytes() {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            arrayList.addAll(Arrays.asList(this.flags.toByteObjects()));
            arrayList.add(Byte.valueOf((byte) 0));
            return toByteArray(arrayList);
        }
    }

    /**
     * Encodes a count byte followed by each antenna number as four big-endian bytes, so {1, 2}
     * becomes 02 00 00 00 01 00 00 00 02 (nine bytes); a count above 255 keeps only its low eight
     * bits.
     */
    public class AntennaListCommand {
        int[] antennas;

        public AntennaListCommand(int[] iArr) {
            this.antennas = iArr;
        }

        public byte[] toBytes() {
            int[] iArr = this.antennas;
            byte[] bArr = new byte[(iArr.length * 4) + 1];
            bArr[0] = (byte) iArr.length;
            int i = 0;
            while (true) {
                int[] iArr2 = this.antennas;
                if (i >= iArr2.length) {
                    return bArr;
                }
                int i2 = i * 4;
                // (x & 0xFF000000) >> 24 sign-extends, but the byte cast keeps only the low eight
                // bits, so the result is still the top byte.
                bArr[i2 + 1] = (byte) ((iArr2[i] & -16777216) >> 24);
                bArr[i2 + 2] = (byte) ((iArr2[i] & 16711680) >> 16);
                bArr[i2 + 3] = (byte) ((iArr2[i] & 65280) >> 8);
                bArr[i2 + 4] = (byte) (iArr2[i] & 255);
                i++;
            }
        }
    }

    /**
     * Builds a two-byte bitmask: antenna n from 1 to 8 sets bit n-1 of the first byte, and 9 to 16
     * sets bit n-9 of the second, so {1, 3, 10} gives 05 02. The first number above 16 ends the
     * scan, and the bits collected so far are returned.
     */
    public class AntennaMask {
        int[] antennas;

        public AntennaMask(int[] iArr) {
            this.antennas = iArr;
        }

        public byte[] toBytes() {
            byte[] bytes = new byte[2];
            int i = 0;
            while (true) {
                int[] iArr = this.antennas;
                if (i >= iArr.length) {
                    return bytes;
                }
                if (iArr[i] <= 8) {
                    bytes[0] = (byte) (bytes[0] | (1 << (iArr[i] - 1)));
                } else if (iArr[i] > 16) {
                    break;
                } else {
                    bytes[1] = (byte) (bytes[1] | (1 << (iArr[i] - 9)));
                }
                i++;
            }
            return bytes;
        }
    }

    /**
     * Holds an int as four big-endian bytes; getBytes returns the array itself, so a caller's
     * changes show up in later calls.
     */
    public class IntBytes {
        byte[] bytes;

        public IntBytes(int value) {
            byte[] bArr = new byte[4];
            this.bytes = bArr;
            bArr[0] = (byte) ((value & -16777216) >> 24);
            bArr[1] = (byte) ((value & 16711680) >> 16);
            bArr[2] = (byte) ((value & 65280) >> 8);
            bArr[3] = (byte) (value & 255);
        }

        public byte[] getBytes() {
            return this.bytes;
        }
    }

    /**
     * Code ORed into the filter bank byte by the write form of TagOperation; 128 sets the top bit,
     * which stays clear of the bank codes 0–4.
     */
    public enum WriteMode {
        WordWrite(0),
        BlockWrite(128);
        int code;

        WriteMode(int i) {
            this.code = i;
        }
    }

    /**
     * Bank codes sent in the filter bank byte; 0 means no filter and goes with an empty filter
     * block.
     */
    public enum FilterBank {
        NoFilterBank(0),
        TagIDFilterBank(1),
        TIDFilterBank(2),
        USERFilterBank(3),
        EPCFilterBank(4);
        int code;

        FilterBank(int i) {
            this.code = i;
        }
    }

    /**
     * Converts a TagRecord selection into the reader's filter block: a FilterBank code plus a bit
     * pointer, a bit length and mask bytes. A null record means no filtering; it leaves the other
     * fields at their defaults and gives an empty block.
     */
    public class TagFilter {
        FilterBank bank;
        int bitLength;
        int bitPointer;
        byte[] mask;

        @SneakyThrows
        public TagFilter(TagRecord filter) {
            if (filter == null) {
                bank = FilterBank.NoFilterBank;
                return;
            }
            // A record with done set is rejected with "invert unsupported", and the RESERVED bank
            // with "RESERVED unsupported"; both escape the constructor through @SneakyThrows.
            if (filter.done) {
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "invert unsupported");
            }
            // The cast requires getBank to return a MemoryBank; anything else throws
            // ClassCastException.
            MemoryBank fbank = (MemoryBank)filter.getBank();
            switch (fbank) {
                case EPC:
                    bank = FilterBank.EPCFilterBank;
                    break;
                case RESERVED:
                    throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "RESERVED unsupported");
                case TID:
                    bank = FilterBank.TIDFilterBank;
                    break;
                case USER:
                    bank = FilterBank.USERFilterBank;
                    break;
            }
            // Offset, length and mask are stored as given; toBytes checks the mask length against
            // the bit length.
            bitPointer = filter.getOffset();
            bitLength = filter.getLength();
            mask = filter.getData();
        }

        public FilterBank getBank() {
            return bank;
        }

        /**
         * Lays out the filter as a four-byte big-endian bit pointer, one bit-length byte and
         * enough mask bytes to hold that many bits, with at least one. Pointer 32 and 12 bits, for
         * example, give 00 00 00 20 0C followed by two mask bytes, seven bytes in all. A mask that
         * is too short throws PARAMS_EORROR, extra mask bytes are not sent, and a bit length above
         * 255 keeps only its low byte.
         */
        @SneakyThrows
        public byte[] toBytes() {
            if (bank == FilterBank.NoFilterBank) {
                return new byte[0];
            }
            // mask bytes sent per bit length: 0 -> one byte, 1-8 -> one byte, 9-16 -> two bytes

            int bytes = bitLength % 8 == 0 ? bitLength /8 : (bitLength /8) +1;
            // The frame is xlen + 5 bytes: four pointer bytes and one length byte ahead of the
            // mask.
            int xlen = bytes == 0 ? bytes +1 : bytes;
            
            byte[] vals = new byte[xlen +5];
            if (mask.length < xlen) {
                throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "filter data lengh error");
            }
            vals[0] = (byte) (bitPointer >> 24);
            vals[1] = (byte) ((bitPointer & 0xFF0000) >> 16);
            vals[2] = (byte) ((bitPointer & 0xFF00) >> 8);
            vals[3] = (byte) (bitPointer & 0xFF);
            vals[4] = (byte) bitLength;
            for (int i = 0; i < xlen; i++) {
                vals[i +5] = mask[i];
            }
            return vals;
        }

        /**
         * Turns the filter back into a TagRecord with the same pointer, mask and bit length.
         * NoFilterBank returns null, matching the null input that produced it, and TagIDFilterBank
         * falls through to the EPC default.
         */
        public TagRecord toReaderFilter() {
            MemoryBank readerbank = MemoryBank.EPC;
            switch (bank) {
                case TIDFilterBank:
                    readerbank = MemoryBank.TID;
                    break;
                case USERFilterBank:
                    readerbank = MemoryBank.USER;
                    break;
                case NoFilterBank:
                    return null;
                case EPCFilterBank:
                    readerbank = MemoryBank.EPC;
                    break;
                default:
                    break;
            }
            return new TagRecord(readerbank, bitPointer, mask, bitLength);    
        }
    }

    /**
     * Region byte values exchanged with the reader; Custom (0) goes with a channel list decoded
     * from a reply instead of a fixed table.
     */
    public enum RegionCode {
        Custom(0),
        NA(1),
        Europe3(2),
        Korea(3),
        China(4);
        static Map<Integer, RegionCode> codeLookup = new HashMap();
        int code;

        RegionCode(int i) {
            this.code = i;
        }

        public static RegionCode fromCode(int i) {
            if (codeLookup.size() == 0) {
                buildLookup();
            }
            return codeLookup.get(Integer.valueOf(i));
        }

        private static void buildLookup() {
            for (RegionCode RegionCode: values()) {
                codeLookup.put(Integer.valueOf(RegionCode.code), RegionCode);
            }
        }
    }

    /**
     * Pairs a region code with its channel list: fixed tables for China, Europe3, Korea and NA, or
     * customChannels for any other code. The byte and byte[] constructors decode reply data, and
     * the Region2 constructor converts the caller's region type for sending through toBytes.
     */
    public class FrequencyRegion {
        private int[] koreaChannels = new int[]{910700, 910850, 911000, 911150, 911300, 911450, 911600, 911750, 911900, 912050, 912200, 912350, 912500, 912650, 912800, 912950, 913100, 913250};
        private int[] europeChannels = new int[]{865700, 866300, 866900, 867500};
        private int[] naChannels = new int[]{902750, 903250, 903750, 904250, 904750, 905250, 905750, 906250, 906750, 907250, 907750, 908250, 908750, 909250, 909750, 910250, 910750, 911250, 911750, 912250, 912750, 913250, 913750, 914250, 914750, 915250, 915750, 916250, 916750, 917250, 917750, 918250, 918750, 919250, 919750, 920250, 920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250};
        private int[] chinaChannels = new int[]{920625, 920875, 921125, 921375, 921625, 921875, 922125, 922375, 922625, 922875, 923125, 923375, 923625, 923875, 924125, 924375};
        RegionCode regionCode;
        int[] customChannels;

        /**
         * Custom returns customChannels, which stays null unless the byte[] constructor read at
         * least one channel. A null regionCode, which the byte constructors leave for an unknown
         * code, makes this switch throw NullPointerException.
         */
        public int[] getChannels() {
            switch (this.regionCode) {
                case China:
                    return this.chinaChannels;
                case Europe3:
                    return this.europeChannels;
                case Korea:
                    return this.koreaChannels;
                case NA:
                    return this.naChannels;
                default:
                    return this.customChannels;
            }
        }

        public RegionCode getRegionCode() {
            return this.regionCode;
        }

        /**
         * Sends the region code as one byte; regionCode must be set, since a null one throws here.
         */
        public byte[] toBytes() {
            return new byte[]{(byte) this.regionCode.code};
        }

        /**
         * Custom maps to Region2.Unknown, so passing that result back through the Region2
         * constructor throws.
         */
        public Region2 getRegionType() {
            Region2 region2 = Region2.Unknown;
            switch (this.regionCode) {
                case China:
                    return Region2.China;
                case Europe3:
                    return Region2.Europe3;
                case Korea:
                    return Region2.Korea;
                case NA:
                    return Region2.NA;
                default:
                    return Region2.Unknown;
            }
        }

        /**
         * Looks the signed byte up in RegionCode; any code outside 0..4 leaves regionCode null.
         */
        public FrequencyRegion(byte b) {
            this.regionCode = RegionCode.fromCode(b);
        }

        /**
         * Accepts only China, Europe3, Korea and NA and throws PARAMS_EORROR for every other
         * Region2, so an instance built here never has the Custom code.
         */
        public FrequencyRegion(Region2 region2) throws ReaderException {
            switch (region2) {
                case China:
                    this.regionCode = RegionCode.China;
                    return;
                case Europe3:
                    this.regionCode = RegionCode.Europe3;
                    return;
                case Korea:
                    this.regionCode = RegionCode.Korea;
                    return;
                case NA:
                    this.regionCode = RegionCode.NA;
                    return;
                default:
                    throw new ReaderException(ReaderException2.ErrorCode.PARAMS_EORROR, "R902Region Unsupported");
            }
        }

        /**
         * Decodes a region byte, a channel count and, from index 2, that many big-endian 16-bit
         * values, each multiplied by 50. Count 1 with bytes 48 2A gives 18474 * 50 = 923700. A
         * count byte above 127 reads negative, and then no channels are decoded.
         */
        public FrequencyRegion(byte[] bArr) throws ReaderException {
            this.regionCode = RegionCode.fromCode(bArr[0]);
            if (bArr[1] > 0) {
                this.customChannels = new int[bArr[1]];
                for (int i = 0; i < this.customChannels.length; i++) {
                    byte[] bArr2 = new byte[2];
                    System.arraycopy(bArr, (i * 2) + 2, bArr2, 0, 2);
                    this.customChannels[i] = reverseToShort(bArr2) * 50;
                }
            }
        }
    }

    /**
     * Keeps the signed byte at index 3 of the given array as its value; the array must hold at
     * least four bytes.
     */
    public class StatusResponse {
        int value;

        public StatusResponse(byte[] bArr) {
            byte b = bArr[0];
            byte[] bArr2 = new byte[2];
            System.arraycopy(bArr, 1, bArr2, 0, 2);
            byte b2 = bArr2[0];
            byte b3 = bArr2[1];
            this.value = bArr[3];
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Builds the data part of a read request: the word count as two big-endian bytes, the filter
     * bank code, two zero bytes, then the filter block when a filter is given. Six words with no
     * filter give 00 06 00 00 00.
     */
    public class ReadTagCommand {
        int bankCode;
        TagFilter filter;
        ResponseFlags params;
        int word;

        public ReadTagCommand(int wordCount, TagFilter tagFilter) {
            this.word = wordCount;
            this.filter = tagFilter;
            if (tagFilter == null) {
                this.bankCode = FilterBank.NoFilterBank.code;
            } else {
                this.bankCode = tagFilter.getBank().code;
            }
            this.params = null;
        }

        public byte[] toBytes() {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            Byte[] bArr = new Byte[2];
            bArr[0] = (byte) ((this.word & 65280) >> 8);
            Byte b = (byte) 0;
            bArr[1] = (byte) (this.word & 255);
            arrayList.addAll(Arrays.asList(bArr));
            arrayList.add(Byte.valueOf((byte) this.bankCode));
            arrayList.add(b);
            arrayList.add(b);
            if (this.params != null) {
                arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
            }
            if (this.filter != null) {
                arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
            }
            return toByteArray(arrayList);
        }
    }

    /**
     * Builds one request body for a tag operation; the constructor used fixes the operation, and
     * toBytes lays out the fields for it. Every layout starts with the same five bytes: the
     * pointer argument as two big-endian bytes, the filter bank code and two zero bytes.
     */
    public class TagOperation {
        OperationType operation;
        int pointer;
        int filterBankCode;
        TagFilter filter;
        byte[] payload;
        short lockMaskA;
        short lockMaskB;
        MemoryBank memoryBank;
        int address;
        int length;
        ResponseFlags optionFlags;
        byte[] writeData;

        /**
         * Kill form: toBytes appends the payload as is, then a zero byte and the filter block.
         */
        public TagOperation(int wordPointer, TagFilter tagFilter, byte[] bArr) {
            this.operation = OperationType.KillTag;
            this.pointer = wordPointer;
            if (tagFilter == null) {
                this.filterBankCode = FilterBank.NoFilterBank.code;
            } else {
                this.filterBankCode = tagFilter.getBank().code;
            }
            this.filter = tagFilter;
            this.payload = bArr;
        }

        /**
         * Lock form: after the payload come the two 16-bit masks, s then s2, each big-endian.
         */
        public TagOperation(int wordPointer, TagFilter tagFilter, byte[] bArr, short s, short s2) {
            this.operation = OperationType.LockBank;
            this.pointer = wordPointer;
            if (tagFilter == null) {
                this.filterBankCode = FilterBank.NoFilterBank.code;
            } else {
                this.filterBankCode = tagFilter.getBank().code;
            }
            this.filter = tagFilter;
            this.payload = bArr;
            this.lockMaskA = s;
            this.lockMaskB = s2;
        }

        /**
         * Write form: the write mode's code is ORed into the filter bank code, so BlockWrite (128)
         * with an EPC filter (4) sends 0x84, while WordWrite leaves the code unchanged. bArr is
         * the data to write and bArr2 the payload, and toBytes needs both to be non-null.
         */
        public TagOperation(int wordPointer, MemoryBank memoryBank, int wordAddress, byte[] bArr, TagFilter tagFilter, ResponseFlags responseFlags, byte[] bArr2, WriteMode writeMode) {
            this.operation = OperationType.WrtieBank;
            this.pointer = wordPointer;
            this.address = wordAddress;
            this.memoryBank = memoryBank;
            if (tagFilter == null) {
                this.filterBankCode = FilterBank.NoFilterBank.code;
            } else {
                this.filterBankCode = tagFilter.getBank().code;
            }
            this.filterBankCode = (byte) (this.filterBankCode | ((byte) writeMode.code));
            this.filter = tagFilter;
            this.optionFlags = responseFlags;
            this.payload = bArr2;
            this.writeData = bArr;
            int length = bArr.length;
        }

        /**
         * Read form: wordCount goes out as a single byte, so counts above 255 keep only their low
         * eight bits; the payload must be non-null.
         */
        public TagOperation(int wordPointer, MemoryBank memoryBank, int wordAddress, int wordCount, TagFilter tagFilter, ResponseFlags responseFlags, byte[] bArr) {
            this.operation = OperationType.ReadBank;
            this.memoryBank = memoryBank;
            this.pointer = wordPointer;
            this.address = wordAddress;
            this.length = wordCount;
            if (tagFilter == null) {
                this.filterBankCode = FilterBank.NoFilterBank.code;
            } else {
                this.filterBankCode = tagFilter.getBank().code;
            }
            this.filter = tagFilter;
            this.optionFlags = responseFlags;
            this.payload = bArr;
        }

        /**
         * Appends the fields for the chosen operation after the common prefix, and the filter
         * block last whenever a filter is set. Bank bytes come from memoryBank.ordinal(), so they
         * follow MemoryBank's declaration order, and addresses are four big-endian bytes.
         */
        public byte[] toBytes() {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            Byte[] bArr = new Byte[2];
            bArr[0] = (byte) ((this.pointer & 65280) >> 8);
            Byte b = (byte) 0;
            bArr[1] = (byte) (this.pointer & 255);
            arrayList.addAll(Arrays.asList(bArr));
            arrayList.add(Byte.valueOf((byte) this.filterBankCode));
            arrayList.add(b);
            arrayList.add(b);
            switch (this.operation) {
                case WriteEPC:
                    if (this.optionFlags != null) {
                        arrayList.addAll(Arrays.asList(this.optionFlags.toByteObjects()));
                    }
                    // The count byte is writeData.length / 2 words, rounded down, while every byte
                    // of writeData is still appended.
                    arrayList.add(Byte.valueOf((byte) (this.writeData.length / 2)));
                    arrayList.addAll(Arrays.asList(toByteObjects(this.writeData)));
                    arrayList.addAll(Arrays.asList(toByteObjects(this.payload)));
                    if (this.filter != null) {
                        arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
                        break;
                    }
                    break;
                // With no flags, four data bytes and address 2, this branch appends 02, the four
                // bytes, the bank ordinal, 00 00 00 02 and then the payload.
                case WrtieBank:
                    if (this.optionFlags != null) {
                        arrayList.addAll(Arrays.asList(this.optionFlags.toByteObjects()));
                    }
                    arrayList.add(Byte.valueOf((byte) (this.writeData.length / 2)));
                    arrayList.addAll(Arrays.asList(toByteObjects(this.writeData)));
                    arrayList.add(Byte.valueOf((byte) this.memoryBank.ordinal()));
                    Byte[] bArr2 = new Byte[4];
                    bArr2[0] = (byte) ((this.address & -16777216) >> 24);
                    bArr2[1] = (byte) ((this.address & 16711680) >> 16);
                    bArr2[2] = (byte) ((this.address & 65280) >> 8);
                    bArr2[3] = (byte) (this.address & 255);
                    arrayList.addAll(Arrays.asList(bArr2));
                    arrayList.addAll(Arrays.asList(toByteObjects(this.payload)));
                    if (this.filter != null) {
                        arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
                        break;
                    }
                    break;
                case ReadBank:
                    if (this.optionFlags != null) {
                        // The flags go through toBytes and toByteObjects here, which gives the
                        // same two big-endian bytes as optionFlags.toByteObjects in the write
                        // branches.
                        arrayList.addAll(Arrays.asList(toByteObjects(this.optionFlags.toBytes())));
                    }
                    arrayList.add(Byte.valueOf((byte) this.memoryBank.ordinal()));
                    Byte[] bArr3 = new Byte[4];
                    bArr3[0] = (byte) ((this.address & -16777216) >> 24);
                    bArr3[1] = (byte) ((this.address & 16711680) >> 16);
                    bArr3[2] = (byte) ((this.address & 65280) >> 8);
                    bArr3[3] = (byte) (this.address & 255);
                    arrayList.addAll(Arrays.asList(bArr3));
                    // The read length sits after the address and before the payload, unlike the
                    // write forms, where the word count precedes the data.
                    arrayList.add(Byte.valueOf((byte) this.length));
                    arrayList.addAll(Arrays.asList(toByteObjects(this.payload)));
                    if (this.filter != null) {
                        arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
                        break;
                    }
                    break;
                case KillTag:
                    arrayList.addAll(Arrays.asList(toByteObjects(this.payload)));
                    arrayList.add(b);
                    if (this.filter != null) {
                        arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
                        break;
                    }
                    break;
                case LockBank:
                    arrayList.addAll(Arrays.asList(toByteObjects(this.payload)));
                    Byte[] bArr4 = new Byte[2];
                    bArr4[0] = (byte) ((this.lockMaskA & 65280) >> 8);
                    bArr4[1] = (byte) (this.lockMaskA & 255);
                    arrayList.addAll(Arrays.asList(bArr4));
                    Byte[] bArr5 = new Byte[2];
                    bArr5[0] = (byte) ((this.lockMaskB & 65280) >> 8);
                    bArr5[1] = (byte) (this.lockMaskB & 255);
                    arrayList.addAll(Arrays.asList(bArr5));
                    if (this.filter != null) {
                        arrayList.addAll(Arrays.asList(toByteObjects(this.filter.toBytes())));
                        break;
                    }
                    break;
            }
            return toByteArray(arrayList);
        }
    }

    /**
     * Bit values that can be combined into the flag word ResponseFlags parses.
     */
    public enum MetadataFlag {
        MetadataFlag_TagReadCount(1),
        MetadataFlag_RSSI(2),
        MetadataFlag_AntenaID(4),
        MetadataFlag_Frequency(8);
        int value;

        MetadataFlag(int i) {
            this.value = i;
        }
    }

    /**
     * Decodes a 16-bit flag word into which optional metadata fields a reply carries and how many
     * bytes they take. Value 8 adds a four-byte word, values 4 and 2 one byte each, and value 1 a
     * two-byte field, so 0x000F gives 8 bytes and 0x0003 gives 3.
     */
    public class ResponseFlags {
        boolean hasByteField1;
        boolean hasByteField2;
        boolean hasShortField;
        boolean hasWordField;
        int flagValue;
        int totalLength;

        /**
         * Reads the two bytes big-endian through reverseToShort, so 00 0A gives 0x000A; a wrong
         * length throws.
         */
        public ResponseFlags(byte[] flagBytes) throws ReaderException {
            this.flagValue = reverseToShort(flagBytes);
            parseFlags();
        }

        /**
         * Only the low four bits affect the parsed fields, and toBytes sends back only the low 16
         * bits.
         */
        public ResponseFlags(int i) {
            this.flagValue = i;
            parseFlags();
        }

        /**
         * Each round tests 8 >> i, that is 8, 4, 2 and 1 in turn, mapped to the word field, byte
         * field 2, byte field 1 and the short field. Every field is rewritten on each call and
         * totalLength restarts from 0.
         */
        private void parseFlags() {
            this.totalLength = 0;
            for (int i = 0; i < 4; i++) {
                int i2 = (8 >> i) & this.flagValue;
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                if (i2 > 0) {
                                    this.hasShortField = true;
                                    this.totalLength += 2;
                                } else {
                                    this.hasShortField = false;
                                }
                            }
                        } else if (i2 > 0) {
                            this.hasByteField1 = true;
                            this.totalLength++;
                        } else {
                            this.hasByteField1 = false;
                        }
                    } else if (i2 > 0) {
                        this.hasByteField2 = true;
                        this.totalLength++;
                    } else {
                        this.hasByteField2 = false;
                    }
                } else if (i2 > 0) {
                    this.hasWordField = true;
                    this.totalLength += 4;
                } else {
                    this.hasWordField = false;
                }
            }
        }

        public boolean hasShortFieldFlag() {
            return this.hasShortField;
        }

        public boolean hasByteField1Flag() {
            return this.hasByteField1;
        }

        public boolean hasByteField2Flag() {
            return this.hasByteField2;
        }

        public boolean hasWordFieldFlag() {
            return this.hasWordField;
        }

        /**
         * High byte first, the same order the byte[] constructor reads, so the two round-trip.
         */
        public byte[] toBytes() {
            int i = this.flagValue;
            return new byte[]{(byte) ((65280 & i) >> 8), (byte) (i & 255)};
        }

        public Byte[] toByteObjects() {
            byte[] bytes = toBytes();
            Byte[] bArr = new Byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                bArr[i] = Byte.valueOf(bytes[i]);
            }
            return bArr;
        }

        /**
         * Size in bytes of the metadata block that goes with each tag or frame under these flags;
         * TagListResponse and ResponseFrame use it to know how far to skip.
         */
        public int getLength() {
            return this.totalLength;
        }
    }

    /**
     * Splits a reply frame into length, status, data and trailing CRC, without checking any of
     * them.
     */
    public class ResponseData {
        private byte[] crc;
        private byte[] data;
        private int dataLength;
        private int errorCode = -1;
        private byte singleByte;

        public ResponseData() {
        }

        /**
         * Reads index 1 unsigned as the data length and index 3 as the status, and copies data
         * from index 4. Length 1 also fills singleByte, and length 0 leaves data null. The CRC
         * comes from the last two bytes of the array, wherever the data ended.
         */
        public void parse(byte[] bArr) {
            this.crc = new byte[2];
            byte b = bArr[0];
            int i = bArr[1] & 255;
            this.dataLength = i;
            byte b2 = bArr[2];
            this.errorCode = bArr[3];
            if (i == 1) {
                this.singleByte = bArr[4];
                this.data = new byte[1];
                this.data[0] = this.singleByte;
            } else {
                int i2 = this.dataLength;
                if (i2 > 1) {
                    this.data = new byte[i2];
                    System.arraycopy(bArr, 4, this.data, 0, i2);
                } else {
                    this.singleByte = (byte) 0;
                    this.data = null;
                }
            }
            byte[] bArr2 = this.crc;
            bArr2[0] = bArr[bArr.length - 2];
            bArr2[1] = bArr[bArr.length - 1];
        }

        public byte[] getData() {
            return this.data;
        }

        public byte getSingleByte() {
            return this.singleByte;
        }

        public int getDataLength() {
            return this.dataLength;
        }

        /**
         * errorCode is stored signed, so status 0xFF arrives as -1 and this returns null rather
         * than HIGH_RETURN; -1 is also the value before parse runs.
         */
        public ResultCode getErrorCode() {
            return ResultCode.fromCode(this.errorCode);
        }
    }

    /**
     * Parses a tag-operation reply: two header bytes, a command byte, two length bytes, and, when
     * command bit 0x10 is set, a two-byte flag word with its metadata block. The rest is the
     * payload, kept in data. Both the raw frame and the payload are printed as hex to standard
     * output.
     */
    public class ResponseFrame {
        TagMetadata dataInfo;
        byte[] header;
        int cmdByte;
        ResponseFlags flagParser;
        byte[] extraData;
        byte[] data;

        public ResponseFrame(byte[] data) throws ReaderException2 {
            try {
                System.out.println("Revd:");
                String str = "";
                for (int i = 0; i < data.length; i++) {
                    str = str + ByteUtil.toHex(data[i]) + " ";
                }
                System.out.println(str);
                this.header = new byte[2];
                System.arraycopy(data, 0, this.header, 0, 2);
                byte b2 = this.header[0];
                this.cmdByte = data[2];
                byte[] byteResult = new byte[2];
                System.arraycopy(data, 3, byteResult, 0, 2);
                // The length at indexes 3–4 is decoded big-endian, but the payload size is taken
                // from the array length instead.
                short dataLength = reverseToShort(byteResult);
                int offset = 5;
                // With flags 0x0003 the three metadata bytes sit at 7–9 and the payload begins at
                // 10; without bit 0x10 it begins at 5.
                if ((this.cmdByte & 16) != 0) {
                    this.dataInfo = new TagMetadata();
                    byte[] flags = new byte[2];
                    System.arraycopy(data, 5, flags, 0, 2);
                    this.flagParser = new ResponseFlags(flags);
                    this.extraData = new byte[this.flagParser.getLength()];
                    System.arraycopy(data, 7, this.extraData, 0, this.extraData.length);
                    int pos;
                    // Fields are laid out as short field, byte field 1, byte field 2, then word,
                    // and pos tracks the next unread byte.
                    if (this.flagParser.hasShortFieldFlag()) {
                        this.dataInfo.shortField = new byte[2];
                        System.arraycopy(this.extraData, 0, this.dataInfo.shortField, 0, 2);
                        reverseToShort(this.dataInfo.shortField);
                        pos = 2;
                    } else {
                        pos = 0;
                    }
                    if (this.flagParser.hasByteField1Flag()) {
                        this.dataInfo.byteField1 = this.extraData[pos];
                        pos++;
                    }
                    if (this.flagParser.hasByteField2Flag()) {
                        this.dataInfo.byteField2 = this.extraData[pos];
                        pos++;
                    }
                    // Both branches add the two flag bytes to the offset; the metadata bytes
                    // themselves are counted through extraData.length below.
                    if (!this.flagParser.hasWordFieldFlag()) {
                        offset += 2;
                    } else {
                        this.dataInfo.epcBytes = new byte[4];
                        System.arraycopy(this.extraData, pos, this.dataInfo.epcBytes, 0, 4);
                        reverseToInt(this.dataInfo.epcBytes);
                        offset += 2;
                    }
                }
                if (this.extraData != null) {
                    offset += this.extraData.length;
                }
                this.data = new byte[data.length - offset];
                System.arraycopy(data, offset, this.data, 0, this.data.length);
                System.out.println("Revd:");
                str = "";
                for (int i2 = 0; i2 < this.data.length; i2++) {
                    str = str + ByteUtil.toHex(this.data[i2]) + " ";
                }
                System.out.println(str);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                throw new ReaderException2(ReaderException2.ErrorCode.UNDEFINE_EORROR, e.getMessage());
            }
        }

        /**
         * Packs data into big-endian 16-bit words; an odd final byte becomes the high half of a
         * last word, so 12 34 56 gives 0x1234 and 0x5600.
         */
        public short[] toWords() {
            short[] words;
            if (this.data.length % 2 == 0) {
                words = new short[(this.data.length / 2)];
            } else {
                words = new short[((this.data.length / 2) + 1)];
            }
            for (int i = 0; i < this.data.length; i += 2) {
                words[i / 2] = (short) (this.data[i] & 255);
                words[i / 2] = (short) (words[i / 2] << 8);
                if (i < this.data.length - 1) {
                    words[i / 2] = (short) (words[i / 2] | ((short) (this.data[i + 1] & 255)));
                }
            }
            return words;
        }
    }

    /**
     * Decodes one tag block and its metadata. The first two bytes go to epc, the next i - 4 to pc
     * and the two after those to crc, so a 16-byte block holds 12 bytes in the middle, and getEpc
     * returns that middle part. Metadata follows the ResponseFlags order, with the short field
     * read big-endian into rssi and the word read little-endian into frequency.
     */
    public class TagInfo {
        byte[] crc;
        byte[] epc;
        TagMetadata metadata = new TagMetadata();
        byte[] pc;
        int rssi;
        int frequency;
        int epcLength;

        /**
         * i must be at least 4, or the pc array gets a negative size; bArr2 must hold at least
         * getLength() bytes for the given flags.
         */
        public TagInfo(byte[] bArr, int i, byte[] bArr2, ResponseFlags responseFlags) throws ReaderException {
            this.epcLength = i - 4;
            int i2 = 2;
            this.epc = new byte[2];
            System.arraycopy(bArr, 0, this.epc, 0, 2);
            int i3 = this.epcLength;
            this.pc = new byte[i3];
            System.arraycopy(bArr, 2, this.pc, 0, i3);
            this.crc = new byte[2];
            System.arraycopy(bArr, this.epcLength + 2, this.crc, 0, 2);
            // i2 tracks the next unread metadata byte and starts past the short field only when
            // that field is present.
            if (responseFlags.hasShortFieldFlag()) {
                this.metadata.shortField = new byte[2];
                System.arraycopy(bArr2, 0, this.metadata.shortField, 0, 2);
                this.rssi = reverseToShort(this.metadata.shortField);
            } else {
                i2 = 0;
            }
            if (responseFlags.hasByteField1Flag()) {
                this.metadata.byteField1 = bArr2[i2];
                i2++;
            }
            if (responseFlags.hasByteField2Flag()) {
                this.metadata.byteField2 = bArr2[i2];
                i2++;
            }
            if (!responseFlags.hasWordFieldFlag()) {
                return;
            }
            this.metadata.epcBytes = new byte[4];
            System.arraycopy(bArr2, i2, this.metadata.epcBytes, 0, 4);
            this.frequency = reverseToInt(this.metadata.epcBytes);
        }

        public byte[] getEpc() {
            return this.pc;
        }

        public int getRssi() {
            return this.rssi;
        }

        public int getFrequency() {
            return this.frequency;
        }

        /**
         * The metadata bytes are signed, so 0xFF comes back as -1.
         */
        public int getByteField1() {
            return this.metadata.byteField1;
        }

        public int getByteField2() {
            return this.metadata.byteField2;
        }
    }

    /**
     * Raw optional metadata fields, left null or 0 when the flags do not announce them.
     */
    public class TagMetadata {
        public byte[] epcBytes;
        public byte[] shortField;
        public byte byteField1;
        public byte byteField2;

        public TagMetadata() {
        }
    }

    /**
     * Parses an inventory reply: flags at 0–1, a tag count at 3, then for each tag a metadata
     * block sized by the flags, a two-byte big-endian block length and the block itself.
     */
    public class TagListResponse {
        ResponseFlags headerFlags;
        TagInfo[] tags;

        @SneakyThrows
        public TagListResponse(byte[] bArr) {
            // With flags 0x0002 (one metadata byte) and one 16-byte tag, the metadata byte is at
            // 4, the length 00 10 at 5–6 and the tag block at 7–22.
            try {
                byte[] bArr3 = new byte[2];
                System.arraycopy(bArr, 0, bArr3, 0, 2);
                this.headerFlags = new ResponseFlags(bArr3);
                byte b2 = bArr[2];
                // The count is a signed byte; above 127 it is negative, which throws here and is
                // rewrapped below.
                this.tags = new TagInfo[bArr[3]];
                if (this.tags.length > 0) {
                    int i = 4;
                    int i2 = 0;
                    while (true) {
                        TagInfo[] tagInfoArr = this.tags;
                        if (i2 >= tagInfoArr.length) {
                            break;
                        }
                        int length = this.headerFlags.getLength();
                        byte[] bArr4 = new byte[length];
                        System.arraycopy(bArr, i, bArr4, 0, length);
                        int i3 = i + length;
                        byte[] bArr5 = new byte[2];
                        System.arraycopy(bArr, i3, bArr5, 0, 2);
                        int i4 = i3 + 2;
                        short reverseToShort = reverseToShort(bArr5);
                        byte[] bArr6 = new byte[reverseToShort];
                        System.arraycopy(bArr, i4, bArr6, 0, reverseToShort);
                        tagInfoArr[i2] = new TagInfo(bArr6, reverseToShort, bArr4, this.headerFlags);
                        i = i4 + reverseToShort;
                        i2++;
                    }
                }
            } catch (Exception e) {
                // Any failure, including a truncated array, becomes ReaderException2 with
                // UNDEFINE_EORROR and leaves through @SneakyThrows.
                throw new ReaderException2(ReaderException2.ErrorCode.UNDEFINE_EORROR, e.getMessage());
            }
        }

        public int getCount() {
            return this.tags.length;
        }

        /**
         * Wraps each TagInfo in a TextInputField stamped with the current time; returns null
         * rather than an empty array when the reply held no tags.
         */
        public TextInputField[] toTagInfos() {
            TagInfo[] tagInfoArr2 = this.tags;
            if (tagInfoArr2.length > 0) {
                TextInputField[] tagInfoArr = new TextInputField[tagInfoArr2.length];
                for (int i = 0; i < this.tags.length; i++) {
                    tagInfoArr[i] = new TextInputField(this.tags[i].getEpc(), this.tags[i].crc, this.tags[i].epc, this.tags[i].getByteField2(), this.tags[i].getRssi(), this.tags[i].getByteField1(), this.tags[i].getFrequency(), new Date(), 0);
                }
                return tagInfoArr;
            }
            return null;
        }
    }
}
