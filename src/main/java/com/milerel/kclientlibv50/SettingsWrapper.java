/*
 * Keeps a reference to a SettingsHolder.
 */
package com.milerel.kclientlibv50;

public class SettingsWrapper
{
	SettingsHolder config;
	
	public SettingsWrapper(SettingsHolder config)
	{
		this.config = config;
	}
}
