/*
 * Gives one thread at a time ownership, taken by polling and freed by release or, if the owner
 * thread ends first, by a watcher thread. Re-acquiring as owner is not counted, so one release
 * frees it.
 */
package com.milerel.kclientlibv50;

public class ThreadLock
{
	Object lock;
	boolean locked;
	Thread owner;
	Thread watcher;

	public ThreadLock()
	{
		lock = new Object();
		locked = false;
		owner = null;
		watcher = null;
	}

	private void stopWatcher()
	{
		if (watcher != null) watcher.interrupt();
		watcher = null;
	}

	// Frees the lock when the owning thread ends without releasing it
	private void startWatcher(final Thread t)
	{
		watcher = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					owner.join();

					synchronized(lock)
					{
						// Checking t leaves alone a lock that was released and retaken by another
						// thread meanwhile.
						if (locked && owner == t)
						{
							locked = false;
							owner = null;
						}
					}
				}
				catch(Exception e) {}
			}
		});

		watcher.start();
	}

	/**
	 * Tries at once, then every 50 ms; ms of zero or less waits forever, while ms=200 gives up
	 * after about 200 ms and returns false.
	 */
	boolean acquire(Thread t, long ms)
	{
		synchronized(lock)
		{
			if (locked == false || owner == t)
			{
				if (locked == false) startWatcher(t);
				locked = true;
				owner = t;
				return true;
			}
		}

		long t1 = CUtil.uptimeMillis();
		long t2 = CUtil.uptimeMillis();

		while(ms <= 0 || (t2 - t1) < ms)
		{
			synchronized(lock)
			{
				if (locked == false || owner == t)
				{
					if (locked == false) startWatcher(t);
					locked = true;
					owner = t;
					return true;
				}
			}

			CUtil.sleepMillis(50);
			if (ms > 0) t2 = CUtil.uptimeMillis();
		}

		return false;
	}

	boolean isLockedByOther(Thread t)
	{
		synchronized(lock)
		{
			if (locked && owner != t) return true;
		}

		return false;
	}

	void release(Thread t)
	{
		synchronized(lock)
		{
			if (locked && owner == t)
			{
				if (locked) stopWatcher();
				locked = false;
				owner = null;
			}
		}
	}
}
