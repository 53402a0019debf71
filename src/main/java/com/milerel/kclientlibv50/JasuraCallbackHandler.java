/*
 * While waiting is true, b sets received to true and a sets it to false, then each wakes one
 * thread blocked on lock; otherwise b shows the value from CDadosCarregados.starPrinter.e() on
 * currentForm and a does nothing.
 */
package com.milerel.kclientlibv50;

public class JasuraCallbackHandler implements com.StarMicronics.jasura.a_2 
	{
	final Object lock = new Object();
	volatile boolean received = false;
	volatile boolean waiting = false;

	@Override
	public void a()
		{
		if (waiting)
			{
			received = false;
			synchronized (lock) {lock.notify();}
			}
		}
  
	@Override
	public void b()
		{
		if (waiting)
			{
			received = true;
			synchronized (lock) {lock.notify();}
			}
		else
			{
			String value = null;
			try {value = CDadosCarregados.starPrinter.e();}
			catch (Exception ex) {}
			if (value != null)
				CDadosCarregados.currentForm.showMessage(CDadosCarregados.scanTarget1, value, CDadosCarregados.scanTarget2, "", false, "", "");
			}
		}
	}
