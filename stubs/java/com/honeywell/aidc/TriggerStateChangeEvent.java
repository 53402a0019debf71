// Stand-in for Honeywell's AIDC SDK TriggerStateChangeEvent (vendor library, not available): what the driver reads.
package com.honeywell.aidc;

public class TriggerStateChangeEvent {
	private final boolean state;

	public TriggerStateChangeEvent(boolean state) {
		this.state = state;
	}

	public boolean getState() {
		return state;
	}
}
