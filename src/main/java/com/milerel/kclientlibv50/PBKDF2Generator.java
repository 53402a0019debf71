/*
 * Derives key and IV bytes from the inherited password, salt and iteration count using PBKDF2 over
 * the supplied MAC. generateBytes produces whole MAC-sized blocks, each from computeBlock with a
 * big-endian counter, and the public methods slice the key and IV from that buffer.
 */
package com.milerel.kclientlibv50;

public class PBKDF2Generator extends org.bouncycastle.crypto.PBEParametersGenerator
{
	private org.bouncycastle.crypto.Mac digest = null;

	public PBKDF2Generator(org.bouncycastle.crypto.Mac digest)
	{
		this.digest = digest;
	}

	private void computeBlock(
			byte[] P,
			byte[] S,
			int c,
			byte[] counter,
			byte[] dest,
			int offset)
	{
		int digestSize = digest.getMacSize();
		byte[] block = new byte[digestSize];
		// current aliases block: the first MAC output is copied to dest, then current is
		// overwritten each round and XORed into dest.
		byte[] current = block;
		org.bouncycastle.crypto.params.KeyParameter macKey = new org.bouncycastle.crypto.params.KeyParameter(P);

		digest.init(macKey);

		if (S != null)
		{
			digest.update(S, 0, S.length);
		}

		digest.update(counter, 0, counter.length);
		digest.doFinal(current, 0);

		System.arraycopy(block, 0, dest, offset, digestSize);

		// This is checked only after the first block is written; a negative count skips the loop
		// and leaves that single round.
		if (c == 0)
			throw new IllegalArgumentException("iteration count must be at least 1.");

		for (int i = 1; i < c; i++)
		{
			digest.init(macKey);
			digest.update(current, 0, digestSize);
			digest.doFinal(current, 0);

			for (int j = 0; j != digestSize; j++)
				dest[offset + j] = (byte) (dest[offset + j] ^ current[j]);
		}
	}

	private byte[] generateBytes(int dkLen)
	{
		int digestSize = digest.getMacSize();

		// Rounds up to whole blocks: 48 bytes with a 32-byte MAC gives l = 2 and a 64-byte buffer.
		int l = (dkLen + digestSize - 1) / digestSize;

		byte[] mac = new byte[4];
		byte[] dest = new byte[l * digestSize];
		int pos = 0;

		for (int i = 1; i <= l; i++)
		{
			writeCounter(mac, i);

			computeBlock(password, salt, iterationCount, mac, dest, pos);

			pos += digestSize;
		}

		return dest;
	}

	private void writeCounter(byte[] C, int counter)
	{
		// Counter 1 is written as bytes 0, 0, 0, 1.
		C[0] = (byte) (counter >>> 24);
		C[1] = (byte) (counter >>> 16);
		C[2] = (byte) (counter >>> 8);
		C[3] = (byte) (counter >>> 0);
	}

	public org.bouncycastle.crypto.CipherParameters generateDerivedParameters(int keySizeInBits)
	{
		return generateDerivedMacParameters(keySizeInBits);
	}

	public org.bouncycastle.crypto.CipherParameters generateDerivedMacParameters(int keySizeInBits)
	{
		// Bit counts not divisible by 8 are truncated.
		int keySizeInBytes = keySizeInBits / 8;
		byte[] dest = generateBytes(keySizeInBytes);
		return new org.bouncycastle.crypto.params.KeyParameter(dest, 0, keySizeInBytes);
	}

	public org.bouncycastle.crypto.CipherParameters generateDerivedParameters(int keySizeInBits, int ivSizeInBits)
	{
		// For a 256-bit key and a 128-bit IV, 48 bytes are derived; bytes 0–31 form the key and
		// bytes 32–47 the IV.
		byte[] dest = generateBytes((keySizeInBits + ivSizeInBits) / 8);
		return new org.bouncycastle.crypto.params.ParametersWithIV(new org.bouncycastle.crypto.params.KeyParameter(dest, 0, keySizeInBits / 8), dest, keySizeInBits / 8, ivSizeInBits / 8);
	}

}
