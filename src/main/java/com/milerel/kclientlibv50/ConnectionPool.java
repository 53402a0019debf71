package com.milerel.kclientlibv50;

import java.util.concurrent.locks.ReentrantLock;

public class ConnectionPool
	{
	final static int MaxConnect = 8;
	
	ServerConnection[] slots = new ServerConnection[MaxConnect];
	boolean[] inUse = new boolean[MaxConnect];
	String clientVersion = "9263";

	String versionInfo;
	ReentrantLock lock;
	
	public ConnectionPool()
		{
		// Initialize connections to available (no connections set anywhere)
		for (int i=0 ; i<MaxConnect ; i++)
			{
			inUse[i] = false;
			slots[i] = null;
			}

		// Retry a while until the device id is available
		final String packageInfo = "3.0.0";
		for (int i=1 ; i<100 ; i++)
			{
			versionInfo = CUtil.deviceId(packageInfo);
			if (!versionInfo.equals(""))
				break;
			CUtil.sleepMillis(100);
			}

		// Create a lock for protecting access to the slot array from multiple writing threads
		lock = new ReentrantLock();
		}
	
	int acquireSlot(FormDefinition syncConfig, CDadosCarregados.ConnectionType sqlInjectionCheck, String server, String user, String password, String dataBase, int port, String provider, int urlType, String certificates)
		{
		lock.lock();
		int uninitialized = -1;
		int availableSlot = -1;
		int liveSlot = -1;

		for (int i=0 ; i<MaxConnect ; i++)
			{
			// Skip this slot when already in use
			if (inUse[i])
				continue;

			// Empty slot, maybe: Store as possible candidate
			if (slots[i] == null)
				{
				if (uninitialized < 0)
					uninitialized = i;
				continue;
				}

			// Active, determine match or not
			if (slots[i].isSameConnection(syncConfig, sqlInjectionCheck, server, user, password, dataBase, port, provider, urlType, certificates))
				{
				// Slot found matching, see if the connection is still alive
				if (slots[i].isConnected())
					{
					// Use the connection and return, connect is alive
					inUse[i] = true;
					lock.unlock();
					return i;
					}

				// Connection is matching but no longer connected, set the slot number for possible reusal if necessary
				if (availableSlot < 0)
					availableSlot = i;
				continue;
				}

			// No match, check if server connection still live and set slot number for possible reusal if necessary
			if (slots[i].isConnected())
				{
				if (liveSlot < 0)
					liveSlot = i;
				continue;
				}

			// No match and no longer connected: candidate like an empty slot
			if (uninitialized < 0)
				uninitialized = i;
			}

		// A matching but disconnected slot, use this for the new connection 
		if (availableSlot >= 0)
			{
			inUse[availableSlot] = true;
			slots[availableSlot] = null;
			lock.unlock();
			return availableSlot;
			}
		
		// An empty or disconnected slot, use this for the new connection 
		if (uninitialized >= 0)
			{
			inUse[uninitialized] = true;
			slots[uninitialized] = null;
			lock.unlock();
			return uninitialized;
			}

		// Otherwise end the session of a live connection that does not match and reuse its slot
		if (liveSlot >= 0)
			{
			slots[liveSlot].endSession();
			inUse[liveSlot] = true;
			slots[liveSlot] = null;
			lock.unlock();
			return liveSlot;
			}
		lock.unlock();
		return -1;
		}

	// Opens new session on the server for later reuse
	int openSession(IndexHolder resultSlot, FormDefinition syncConfig, CDadosCarregados.ConnectionType sqlInjectionCheck, String server, String user, String password, String dataBase, int port, String provider, int urlType, String certificates, boolean useSSL, boolean checkSSL, TextValue errorText, boolean syncManual)
		{
		syncConfig.ipType = 3;
		int slot = acquireSlot(syncConfig, sqlInjectionCheck, server, user, password, dataBase, port, provider, urlType, certificates);
		if (slot < 0)
			return -300;
		
		// When already connected, reuse connection
		if (slots[slot] != null)
			{
			resultSlot.index = slot;
			return 0;
			}

		// Open a new connection
		slots[slot] = new ServerConnection();
		slots[slot].sqlInjectionCheck = syncManual;
		server = server.trim();
		user = user.trim();
		password = password.trim();
		dataBase = dataBase.trim();
		provider = provider.trim();
		certificates = certificates.trim();
		syncConfig.scannerCode = clientVersion;
		int errorCode = slots[slot].connect2(syncConfig, sqlInjectionCheck, server, user, password, dataBase, port, provider, urlType, certificates, useSSL, checkSSL, errorText);
		if (errorCode == 0)
			resultSlot.index = slot;
		else
			{
			resultSlot.index = -1;
			slots[slot] = null;
			markFree(slot);
			}
		return errorCode;
		}

	int closeSlot(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return -100;
		if (slots[slot] != null)
			{
			int isROK = slots[slot].endSession();
			slots[slot] = null;
			markFree(slot);
			return isROK;
			}
		
		return 0;
		}
		
	public void closeAll()
		{
		for (int i=0 ; i<MaxConnect ; i++)
			if (slots[i] != null)
				closeSlot(i);
		}
	
	int sendRequest(int slot, String request)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return -100;

		if (slots[slot] == null)
			return -200;

		if (!slots[slot].isConnected())
			{
			TextValue errTxt = new TextValue("");
			int errcode = slots[slot].reconnect(errTxt);
			if (errcode != 0)
				return errcode;
			}
		return slots[slot].executeQuery(request);
		}

	void markFree(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return;
		lock.lock();
		inUse[slot] = false;
		lock.unlock();
		}
	
	String describeError(FormDefinition syncConfig, TextValue errorText)
		{
		ServerConnection c = new ServerConnection();
		int errorCode = c.getServerTime(syncConfig, errorText);
		if (errorCode == 0)
			return "";
		if (errorCode == 1)
			return "Invalid parameter!";
		if (errorCode == 2)
			return "Unable to connect!";
		if (errorCode == 3)
			return "Unable to establish GSM connection!";
		if (errorCode == 4)
			return "Error sending request!";
		if (errorCode == 5)
			return "Error receiving answer!";
		if (errorCode == 6)
			return "Invalid answer!";
		return "Unknown error!";
		}
	
	void getResponse(int slot, TextValue textValue)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
		return;
		if (slots[slot] == null)
			return;
		textValue.text = slots[slot].getLastError();
		}
	
	void getResponseChunk(int slot, int index, TextValue textValue)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return;
		if (slots[slot] == null)
			return;
		textValue.text = slots[slot].getColumn(index);
		}

	int getStatus(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return -100;
		if (slots[slot] == null)
			return -200;
		return slots[slot].getColumnCount();
		}
		
	int getErrorCode(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return -100;
		if (slots[slot] == null)
			return -200;
		return slots[slot].getRowCount();
		}
	
	String[] getLines(int slot)
		{
		return slots[slot].getRows();
		}
	
	boolean isReady(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return false;
		if (slots[slot] == null)
			return false;
		return slots[slot].isEndOfRows();
		}
	
	boolean isComplete(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return false;
		if (slots[slot] == null)
			return false;
		return slots[slot].moveToFirstRow();
		}

	boolean isFailed(int slot)
		{
		if ((slot < 0) || (slot > MaxConnect - 1))
			return false;
		if (slots[slot] == null)
			return false;
		return slots[slot].moveToNextRow();
		}

	}
