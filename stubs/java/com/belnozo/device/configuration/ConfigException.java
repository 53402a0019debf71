// Stand-in for Datalogic's SDK ConfigException (vendor library, not available).
package com.belnozo.device.configuration;

public class ConfigException extends RuntimeException {
	public ConfigException(int error) {
		super("Configuration error " + error);
	}
}
