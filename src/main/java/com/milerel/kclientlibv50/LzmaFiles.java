/*
 * Compresses a file into an LZMA container and restores it. The container holds the five
 * coder-property bytes, then the uncompressed length as eight little-endian bytes, then the
 * encoded data without an end marker. compressFile turns one level number into encoder settings,
 * and decompressFile reads the same header back, so the two methods must keep this layout in step.
 */
package com.milerel.kclientlibv50;

import lzma.Decoder;
import lzma.Encoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * LZMA file compress/decompress helpers.
 */
public class LzmaFiles {

    static void compressFile(String inPath, String outPath, int level) throws Exception {
        File inFile = new File(inPath);
        File outFile = new File(outPath);
        BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(inFile));
        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));
        Encoder encoder = new Encoder();

        // Levels below 5 select algorithm 0, and levels 5 and above select algorithm 1.
        if (!encoder.SetAlgorithm(level < 5 ? 0 : 1)) {
            throw new Exception("Incorrect compression mode");
        }

        // For levels up to 5 the dictionary is 2^(2*level+14) bytes, so level 0 gives 16 KiB and
        // level 5 gives 16 MiB. Level 6 gives 32 MiB, and any higher level gives 64 MiB.
        if (!encoder.SetDictionarySize(level <= 5 ? (1 << (level * 2 + 14)) : level == 6 ? (1 << 25) : (1 << 26))) {
            throw new Exception("Incorrect dictionary size");
        }
        if (!encoder.SetNumFastBytes(level < 7 ? 32 : 64)) {
            throw new Exception("Incorrect -fb value");
        }
        if (!encoder.SetLcLpPb(3, 0, 2)) {
            throw new Exception("Incorrect -lc or -lp or -pb value");
        }
        encoder.SetEndMarkerMode(false);
        encoder.WriteCoderProperties(outStream);

        long fileSize = inFile.length();
        // Example: a 300-byte input is written as 2C 01 followed by six zero bytes.
        for (int i = 0; i < 8; i++) {
            outStream.write(((int) (fileSize >>> (8 * i))) & 0xFF);
        }

        encoder.Code(inStream, outStream, -1, -1, null);
        outStream.flush();
        outStream.close();
        inStream.close();
    }

    static void decompressFile(String inPath, String outPath) throws Exception {
        File inFile = new File(inPath);
        File outFile = new File(outPath);
        BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(inFile));
        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile));

        byte[] properties = new byte[5];
        if (inStream.read(properties, 0, 5) != 5) {
            throw new Exception("input .lzma file is too short");
        }
        Decoder decoder = new Decoder();
        if (!decoder.SetDecoderProperties(properties)) {
            throw new Exception("Incorrect stream properties");
        }

        long outSize = 0;
        // Rebuilds the length low byte first; a -1 from read means the file ended inside the eight
        // size bytes.
        for (int i = 0; i < 8; i++) {
            int v = inStream.read();
            if (v < 0) {
                throw new Exception("Can't read stream size");
            }
            outSize |= ((long) v) << (8 * i);
        }
        // The decoder stops after exactly outSize bytes, because the stream has no end marker.
        if (!decoder.Code(inStream, outStream, outSize)) {
            throw new Exception("Error in data stream");
        }
        outStream.flush();
        outStream.close();
        inStream.close();
    }
}
