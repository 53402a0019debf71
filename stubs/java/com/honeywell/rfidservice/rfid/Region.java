// Stand-in for the Honeywell RFID SDK, com.honeywell.rfidservice.rfid: members HoneywellRfidReader uses.
package com.honeywell.rfidservice.rfid;

public enum Region {
	China, Europe, Algeria, ANZ, Bangladesh, Brazil, BruneiDarussalam, Chile, HongKong, India, Indonesia, Israel, Korea,
	Malaysia, Peru, Russian, Singapore, SouthAfrica, Taiwan, Thailand, VenezuelaRB, Vietnam;

	public String getName() {
		return name();
	}
}
