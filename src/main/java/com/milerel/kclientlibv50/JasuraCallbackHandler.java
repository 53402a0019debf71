package com.milerel.kclientlibv50;

public class JasuraCallbackHandler implements com.StarMicronics.jasura.a_2 
	{
	final Object monitor = new Object();
	volatile boolean pending = false;
	volatile boolean waiting = false;

	@Override
	public void a()
		{
		if (waiting)
			{
			pending = false;
			synchronized (monitor) {monitor.notify();}
			}
		}
  
	@Override
	public void b()
		{
		if (waiting)
			{
			pending = true;
			synchronized (monitor) {monitor.notify();}
			}
		else
			{
			String value = null;
			try {value = CDadosCarregados.reader.e();}
			catch (Exception ex) {}
			if (value != null)
				CDadosCarregados.activeDialog.I5(CDadosCarregados.titleText, value, CDadosCarregados.captionText, "", false, "", "");
			}
		}
	}
