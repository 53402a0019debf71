/*
 * Trigger modes, each bound to a fixed integer code that valueOf(int) maps back to the mode.
 */
package com.mellerix.barcode.decoder;

public enum TriggerType {

	LevelMode (0),
	ContinuousMode (4),
	PresentationMode (7),
	AutoAimMode (9),

	NotSupport (99);

	private final int value;

	TriggerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Any code besides 0, 4, 7 and 9 returns NotSupport, for example valueOf(5).
	 */
	public static TriggerType valueOf(int value) {

		switch (value) {

		case 0:
			return LevelMode;

		case 4:
			return ContinuousMode;

		case 7:
			return PresentationMode;

		case 9:
			return AutoAimMode;

		default:
			return NotSupport;
		}
	}
}
