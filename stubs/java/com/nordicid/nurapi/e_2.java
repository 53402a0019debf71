// Stand-in for Nordic ID NurApi (com.nordicid.nurapi, obfuscated names as in ReaderConnection): members ReaderConnection uses.
// NurApi. The reader is reached only through a transport (i7.n_2); none connects here, so b0() stays false and
// every reader command fails with "not connected", as NurApi does without a transport.
package com.nordicid.nurapi;

import i7.d1_2;
import i7.m_2;
import i7.p1_2;
import i7.q1_2;
import i7.q_2;
import i7.r1_2;
import i7.w1_2;
import i7.z1_2;

public class e_2 {
	private q_2 listener;
	private boolean connected;
	private final u_2 storage = new u_2();

	public e_2() {
	}

	private void check() throws Exception {
		if (!connected)
			throw new Exception("NUR reader not connected");
	}

	public void y0(q_2 listener) {
		this.listener = listener;
	}

	public boolean b0() {
		return connected;
	}

	public boolean c0() {
		return false;
	}

	public boolean d0() {
		return false;
	}

	public u_2 X() {
		return storage;
	}

	public void F() throws Exception { check(); }
	public void F0() throws Exception { check(); }
	public void I0() throws Exception { check(); }
	public void K0() throws Exception { check(); }
	public void L0() throws Exception { check(); }
	public z1_2 V(int flags) throws Exception { check(); return new z1_2(); }
	public void A0(z1_2 setup, int flags) throws Exception { check(); }
	public void u0(p1_2 config) throws Exception { check(); }
	public void t0(int active, int type, int wordAddress, int wordCount) throws Exception { check(); }
	public void v0(boolean on) throws Exception { check(); }
	public void s0(boolean on) throws Exception { check(); }
	public w1_2 Z(int antennas, int rssiFilter, int maxTags) throws Exception { check(); return new w1_2(); }
	public w1_2 a0(int antennas, int rssiFilter, int maxTags, boolean invert, int bank, int bitAddress, int bitLength, byte[] mask) throws Exception { check(); return new w1_2(); }
	public t_2 O(boolean includeMeta, int index) throws Exception { check(); return storage.c(index); }
	public void J(int password, boolean secured, int a, int b, int c, byte[] data, m_2 params) throws Exception { check(); }
	public byte[] i0(int bank, int wordAddress, int byteCount) throws Exception { check(); return new byte[0]; }
	public byte[] j0(int password, int bank, int wordAddress, int byteCount) throws Exception { check(); return new byte[0]; }
	public byte[] l0(int sBank, int sBitAddress, int sBitLength, byte[] sMask, int bank, int wordAddress, int byteCount) throws Exception { check(); return new byte[0]; }
	public byte[] k0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask, int bank, int wordAddress, int byteCount) throws Exception { check(); return new byte[0]; }
	public d1_2 Q() throws Exception { check(); return new d1_2(); }
	public void G0(q1_2 params, r1_2 filter) throws Exception { check(); }
	public void C0(int value) throws Exception { check(); }
	public void B0(int value) throws Exception { check(); }
	public void D0(int value) throws Exception { check(); }
	public void R0(int bank, int wordAddress, int byteCount, byte[] data) throws Exception { check(); }
	public void P0(int password, int bank, int wordAddress, int byteCount, byte[] data) throws Exception { check(); }
	public void S0(int sBank, int sBitAddress, int sBitLength, byte[] sMask, int bank, int wordAddress, int byteCount, byte[] data) throws Exception { check(); }
	public void Q0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask, int bank, int wordAddress, int byteCount, byte[] data) throws Exception { check(); }
	public void e0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask) throws Exception { check(); }
	public void z0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask, int bank, int wordAddress) throws Exception { check(); }
	public void q0(int sBank, int sBitAddress, int sBitLength, byte[] sMask, int newPassword) throws Exception { check(); }
	public void p0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask, int newPassword) throws Exception { check(); }
	public void x0(int sBank, int sBitAddress, int sBitLength, byte[] sMask, int lockMask) throws Exception { check(); }
	public void w0(int password, int sBank, int sBitAddress, int sBitLength, byte[] sMask, int lockMask) throws Exception { check(); }
}
