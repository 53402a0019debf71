/*
 * Plain holder of variables: 100 fixed value slots with parallel flags marking which are strings,
 * plus error, record count and popup holders that start as null.
 */
package com.milerel.kclientlibv50;

public class TempVars
{
	String[] m_variaveis;
	boolean[] m_variaveisString;
	ConfigValue errorState;
	IndexHolder recordCount;
	IndexHolder popup;
	int currentIndex = 0;
	String subProjectPrefix = "";

	String[] variaveisProject = null;
	boolean[] variaveisStringProject = null;

	public TempVars()
	{
		m_variaveis = new String[100];
		m_variaveisString = new boolean[100];
		errorState = null;
		recordCount = null;
		popup = null;
	}
}
