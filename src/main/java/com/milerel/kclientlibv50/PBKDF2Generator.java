package com.milerel.kclientlibv50;

public class PBKDF2Generator extends q9.e_2
{
	private q9.d_2 digest = null;

	public PBKDF2Generator(q9.d_2 digest)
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
		int digestSize = digest.d();
		byte[] block = new byte[digestSize];
		byte[] current = block;
		t9.a_2 macKey = new t9.a_2(P);

		digest.c(macKey);

		if (S != null)
		{
			digest.b(S, 0, S.length);
		}

		digest.b(counter, 0, counter.length);
		digest.a(current, 0);

		System.arraycopy(block, 0, dest, offset, digestSize);

		if (c == 0)
			throw new IllegalArgumentException("iteration count must be at least 1.");

		for (int i = 1; i < c; i++)
		{
			digest.c(macKey);
			digest.b(current, 0, digestSize);
			digest.a(current, 0);

			for (int j = 0; j != digestSize; j++)
				dest[offset + j] = (byte) (dest[offset + j] ^ current[j]);
		}
	}

	private byte[] generateBytes(int dkLen)
	{
		int digestSize = digest.d();

		int l = (dkLen + digestSize - 1) / digestSize;

		byte[] mac = new byte[4];
		byte[] dest = new byte[l * digestSize];
		int pos = 0;

		for (int i = 1; i <= l; i++)
		{
			writeCounter(mac, i);

			computeBlock(a, b, c, mac, dest, pos);

			pos += digestSize;
		}

		return dest;
	}

	private void writeCounter(byte[] C, int counter)
	{
		C[0] = (byte) (counter >>> 24);
		C[1] = (byte) (counter >>> 16);
		C[2] = (byte) (counter >>> 8);
		C[3] = (byte) (counter >>> 0);
	}

	public q9.a_2 generateKey(int keySizeInBits)
	{
		return generateKeyBits(keySizeInBits);
	}

	public q9.a_2 generateKeyBits(int keySizeInBits)
	{
		int keySizeInBytes = keySizeInBits / 8;
		byte[] dest = generateBytes(keySizeInBytes);
		return new t9.a_2(dest, 0, keySizeInBytes);
	}

}
