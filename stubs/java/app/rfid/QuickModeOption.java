// Stand-in for the Honeywell RFID SDK's internal quick-read option (app.rfid): the members TagReadOption uses.
package app.rfid;

public class QuickModeOption {
	public ReadFlags options = new ReadFlags();
	public int stopPercent;

	public int build() {
		return options.mask() | (stopPercent & 0xFF) << 8;
	}
}
