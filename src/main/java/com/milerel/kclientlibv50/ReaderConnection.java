/*
 * Wraps one reader handle (api) that an RFID source and a barcode source share. connect builds the
 * handle, its listener and its transport only when the other source has not already done so, and
 * disconnect releases them only once neither source is started. Listener callbacks run
 * asynchronously and reach the calling methods through shared fields: readerReady and connectLock
 * gate connect; inventoryRunning, readOffset, outputMode and the column names drive how inventory
 * results go to form scripts; and waitingForScan, scanLock and scanReceived hand a barcode to
 * waitForScan. Public operations return 0 on success or a negative code with errorMessage set.
 */
package com.milerel.kclientlibv50;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderConnection {

	/**
	 * Holds the text for the last failing call; each method overwrites it before returning a
	 * negative code, and a successful call does not clear it.
	 */
	public String errorMessage = "";
	
	//RFID connection
	private i7.n_2 transport = null;
	private i7.q_2 readerListener = null;
	private boolean readerReady = false;
	
	private com.nordicid.nurapi.e_2 api = null;
	
	/**
	 * Column names that startInventory stores and the listener reads for each inventory batch; an
	 * empty column1Name to column3Name leaves that column out of the script targets.
	 */
	private String keyColumnName = "";
	private String column1Name = "";
	private String column2Name = "";
	private String column3Name = "";
	
	/**
	 * 0 sends the hex of tag.d() only, 1 sends the hex of tag.g() only, and 2 sends tag.d()
	 * followed by tag.g(); startInventory sets it and stopInventory resets it.
	 */
	private int outputMode = 0;
	private boolean inventoryRunning = false;
	/**
	 * Index into the listener's tag storage where the next batch starts; each batch advances it by
	 * its count, and it is reset to 0 when an inventory starts.
	 */
	private int readOffset = 0;
	/**
	 * Stays -1 until the listener's e callback reports a value; readTagMemory reads RSSI only for
	 * a non-negative index.
	 */
	private int antennaIndex = -1;
	
	/**
	 * Which sources currently hold the shared reader; connect and disconnect check the other
	 * source's flag to decide whether to create or release api.
	 */
	boolean barcodeStarted = false;
	boolean rfidStarted = false;
	
	/**
	 * connect waits on this lock, and the listener's g callback notifies it after setting
	 * readerReady.
	 */
	private final Object connectLock = new Object();
	
	//Barcode scanner connection
	i7.j_2 scanner = null;
	i7.b_2 scanListener = null;
	public String scanLabel = "";
	public String scanGroup = "";
	private boolean scanEnabled = false;
	private boolean triggerHeld = false;
	private boolean waitingForScan = false;
	/**
	 * Each waitForScan call creates a new lock and flag, and the scan listener signals whichever
	 * pair is current.
	 */
	private Object scanLock = null;
	private AtomicBoolean scanReceived = null;
	private String lastScanData = "";
	private int lastScanType = 0;
	
	
	/**
	 * Builds the scanner listener. An event with a nonzero event.a only clears triggerHeld; only
	 * event.a == 0 is handled as barcode data.
	 */
	private void setupScanListener() {
		scanListener = new i7.b_2() {
			@Override
			public void a(i7.a_2 event) {
				if (event.a == 32) {
					triggerHeld = false;
				} else if (event.a == 13) {
					triggerHeld = false;
				} else if (event.a == 8) {
					triggerHeld = false;
				} else if (event.a != 0) {//other key
					triggerHeld = false;
				} else {//barcode scan
					
					triggerHeld = false;
					
					//Get barcode text content without trailing line break
					String dataString = event.b;
					// "\r\n" is checked first so that a CRLF ending loses both characters rather
					// than only the "\n". For example "ABC\r\n" has length 5, so leftSubstring is
					// given 3.
					if (dataString.endsWith("\r\n")) {
						dataString = CUtil.leftSubstring(dataString, dataString.length()-2);
					} else if (dataString.endsWith("\r")) {
						dataString = CUtil.leftSubstring(dataString, dataString.length()-1);
					} else if (dataString.endsWith("\n")) {
						dataString = CUtil.leftSubstring(dataString, dataString.length()-1);
					}
					
					// The scanner calls after each read are wrapped so that a failure there cannot
					// stop the data from being delivered below.
					try {
						scanner.d(100);
						if (scanner.g().f()) {
							scanner.n(200);
						}
					} catch (Exception e) {}
					
					// While waitForScan is blocked, the text goes to it, and the flag is set
					// before notify so that waitForScan can tell a real delivery from a timed-out
					// wait. Otherwise the text is shown on the current form with scanLabel and
					// scanGroup.
					if (waitingForScan) {
						lastScanData = dataString;
						lastScanType = 0;
						scanReceived.set(true);
						synchronized(scanLock) {
							scanLock.notify();
						}
					} else {
						CDadosCarregados.currentForm.showMessage(scanLabel, dataString, scanGroup, "0", false, "", "");
					}
				}
			}
		};
	}
	
	/**
	 * Builds the reader listener. Only the d, e, f, g, i and m callbacks act; the other callbacks
	 * are empty.
	 */
	private void setupReaderListener() {
		readerListener = new i7.q_2() {
			public void a(i7.h1_2 event) {	
			}
			public void b(String text) {
			}
			public void c(int code, String text) {
			}
			public void d(i7.k1_2 event) {
				// When event.b is set, F0 is called only while an inventory is marked running;
				// otherwise the event is handled exactly as f handles it.
				if (event.b) {
					if (inventoryRunning) {
						try {
							api.F0();
						} catch (Exception e) {}
					}
				} else {
					f(event);
				}
			}
			public void e(i7.i1_2 event) {
				antennaIndex = event.b;
			}
			public void f(i7.k1_2 event) {
				// When event.b is set and an inventory is running, I0 is called again, the same
				// call that startInventory uses to begin an unfiltered inventory.
				if (event.b) {
					if (inventoryRunning) {
						try {
							api.I0();
						} catch (Exception e) {}
					}
				} else {
					// event.a is the number of new entries in this batch; entries readOffset to
					// readOffset+event.a-1 are taken from the storage that X() returns. For
					// example, with readOffset 5 and event.a 3, entries 5, 6 and 7 are sent and
					// readOffset becomes 8.
					if (event.a > 0) {
						
						CMyFormDlg dlg = CDadosCarregados.currentForm;
						com.nordicid.nurapi.u_2 tagStorage = api.X();
						
						for (int i=readOffset; i<readOffset+event.a; i++) {
							com.nordicid.nurapi.t_2 tag = tagStorage.c(i);
							String dataString = "";
							if (outputMode == 1) {
								dataString = CUtil.bytesToHexString(tag.g(), "");
							} else {
								dataString = CUtil.bytesToHexString(tag.d(), "");
								if (outputMode == 2) {
									dataString += CUtil.bytesToHexString(tag.g(), "");
								}
							}
							// The three arrays have one slot for the key plus one for each
							// non-empty column name. With only column1Name and column3Name set,
							// the size is 3: the key goes at 0, column1 at 1 and column3 at 2,
							// because idx is not advanced for the skipped column2.
							String[] escapedNames = new String[1+(column1Name.equals("")?0:1)+(column2Name.equals("")?0:1)+(column3Name.equals("")?0:1)];
							String[] escapedValues = new String[1+(column1Name.equals("")?0:1)+(column2Name.equals("")?0:1)+(column3Name.equals("")?0:1)];
							boolean[] isEscaped = new boolean[1+(column1Name.equals("")?0:1)+(column2Name.equals("")?0:1)+(column3Name.equals("")?0:1)];
							escapedNames[0] = keyColumnName;
							escapedValues[0] = dataString;
							// Only the key value is flagged true in isEscaped; the numeric column
							// values are flagged false.
							isEscaped[0] = true;
							int idx = 1;
							if (!column1Name.equals("")) {
								escapedNames[idx] = column1Name;
								escapedValues[idx] = CUtil.intToString(tag.h());
								isEscaped[idx] = false;
								idx++;
							}
							if (!column2Name.equals("")) {
								escapedNames[idx] = column2Name;
								escapedValues[idx] = CUtil.intToString(tag.i());
								isEscaped[idx] = false;
								idx++;
							}
							if (!column3Name.equals("")) {
								escapedNames[idx] = column3Name;
								escapedValues[idx] = CUtil.intToString(tag.f());
								isEscaped[idx] = false;
							}
							
							//Add keys and data to script variables
							if (dlg.getEventFlag("S_(12)")) {
								ScriptCommands sc = new ScriptCommands(dlg.uiHandler, dlg);
								sc.running = false;
								sc.runSetTargetsAsync(dlg.pageId, -2, "S_(12)", escapedNames, escapedValues, isEscaped, null);
							}
						}
						// Advanced even when no script ran, so the next batch does not resend
						// these entries.
						readOffset += event.a;
					}
				}
			}
			// readerReady is set before notifyAll, so connect sees it whether it is woken here or
			// its wait has already ended.
			public void g() {
				readerReady = true;
				synchronized(connectLock) {
					connectLock.notifyAll();
				}
			}
			public void h(String text) {
			}
			public void i() {
				readerReady = false;
			}
			public void j(i7.g1_2 event) {
			}
			public void k(i7.n1_2 event) {
			}
			public void l(i7.m1_2 event) {
			}
			// Only events with event.b == 100 are handled. Trigger down runs script S_(9), then,
			// when a scanner exists and scanning is enabled, calls e() if triggerHeld is set and
			// i(true) otherwise. Trigger up mirrors this with i(false) and l(5000) before running
			// S_(10).
			public void m(i7.j1_2 event) {
				if (event.b == 100) {
					if (event.c == 1) {//trigger down
						CMyFormDlg dlg = CDadosCarregados.currentForm;
						if (dlg.getEventFlag("S_(9)")) {
							ScriptCommands sc = new ScriptCommands(dlg.uiHandler, dlg);
							sc.running = false;
							sc.executeInThread(dlg.pageId, -2, "S_(9)");
						}
						
						if (scanner != null && scanEnabled) {
							try {
								if (triggerHeld) {
									scanner.e();
								} else {
									scanner.i(true);
								}
							} catch (Exception e) {}
						}
					} else if (event.c == 0) {//trigger up
						if (scanner != null && scanEnabled) {
							// A held trigger is only released here; the scanner calls are skipped
							// for that release.
							if (triggerHeld) {
								triggerHeld = false;
							} else {
								try {
									scanner.i(false);
								} catch (Exception e) {}
								try {
									scanner.l(5000);
								} catch (Exception e) {}
							}
						}
						CMyFormDlg dlg = CDadosCarregados.currentForm;
						if (dlg.getEventFlag("S_(10)")) {
							ScriptCommands sc = new ScriptCommands(dlg.uiHandler, dlg);
							sc.running = false;
							sc.executeInThread(dlg.pageId, -2, "S_(10)");
						}
					}
				}
			}
		};
	}

	/**
	 * Returns 0 on success, or -910 with errorMessage set. It first disconnects the same source,
	 * so calling connect twice for one source replaces that source's state. connType picks the
	 * transport: 1 is USB, 2 is network with connParam1 and connParam2 joined as "host:port", 4 is
	 * Bluetooth with the upper-cased connParam1, 3 is rejected, and any other value uses the
	 * integrated-reader address.
	 */
	public int connect(CMyFormDlg dlg, ScanSource scanSource, int connType, String connParam1, int connParam2) {
		disconnect(scanSource);
		
		//Reader connection already opened for the other source
		boolean isStarted = scanSource == ScanSource.BARCODE ? rfidStarted : barcodeStarted;
		if (!isStarted) {
			try {
				// Cleared before the listener is attached, so a stale true from an earlier
				// connection cannot pass the check after the wait.
				readerReady = false;
				
				api = new com.nordicid.nurapi.e_2();
				setupReaderListener();
				api.y0(readerListener);
				
				if (connType == 3) {
				    throw new Exception("NUR API connection by serial port not supported on Android.");
				} else {
    				// Transport creation runs through CUtil.runOnUiThread, and any exception
    				// inside it is swallowed, so a failed open shows up only as the timeout below.
    				CUtil.runOnUiThread(true, dlg.uiHandler, new Callback() {public void execute() {
    					try {
        					if (connType == 1) {//USB
            					transport = new i7.w_2(dlg, api);
            					transport.a("USB");
        					} else if (connType == 2) {//Network
    	            			transport = new i7.r_2(dlg, api);
    	            			transport.a(connParam1 + ":" + CUtil.intToString(connParam2));
        					} else if (connType == 4) {//Bluetooth
        						com.nordicid.nurapi.c_2.g(dlg);
    	            			transport = new com.nordicid.nurapi.f_2(dlg, api);
	    						com.nordicid.nurapi.f_2 transp2 = new com.nordicid.nurapi.f_2(dlg, api);
	    						transp2.b();
	    						transport.a(connParam1.toUpperCase());
        					} else {
    	            			transport = new i7.r_2(dlg, api);
    	            			transport.a("integrated_reader");
        					}
    					} catch (Exception ex) {}
					}});
				}

				try {
					synchronized(connectLock) {
                        // Waits up to 10 seconds for Bluetooth and 5 seconds for the other types.
                        // The result of the wait is ignored and readerReady alone decides success,
                        // which also covers the case where g fires before the wait begins.
                        connectLock.wait(connType == 4 ? 10000 : 5000);
					}
				} catch (Exception ex) {}

                if (!readerReady) {
                    throw new Exception("Timeout waiting for connection.");
                }
				
				// Read-modify-write of the settings group selected by 4096: bit 1 of field n is
				// set and the same group is written back, so the other fields keep the values that
				// were read.
				i7.z1_2 sett = api.V(4096);
				sett.n |= 1;
				api.A0(sett, 4096);
			} catch (Exception ex) {
				// Any failure above releases what was built for this source, through disconnect,
				// before -910 is returned.
				disconnect(scanSource);
				errorMessage = CUtil.exceptionMessage(ex);
				return -910;
			}
		}
		if (scanSource == ScanSource.BARCODE) {
			// The scanner is built on the shared api, so barcode use needs a connected reader.
			// Both k() and g().e() must report true before the listener is attached.
			scanner = new i7.j_2(api);
			if (!scanner.k()) {
				disconnect(scanSource);
				errorMessage = "NUR Accessories not supported on this device!";
				return -910;
			}
			try {
				if (!scanner.g().e()) {
					disconnect(scanSource);
					errorMessage = "Barcode scanner not available on this device!";
					return -910;
				}
			} catch (Exception ex) {
				disconnect(scanSource);
				errorMessage = CUtil.exceptionMessage(ex);
				return -910;
			}

			setupScanListener();
			scanner.m(scanListener);
			barcodeStarted = true;
		} else {
			rfidStarted = true;
		}
		return 0;
	}
	
	/**
	 * Stops and detaches the scanner for the barcode source, then releases the shared reader only
	 * if the other source is not started. Returns 0, or -911 if transport.d() throws, in which
	 * case transport and api stay set.
	 */
	public int disconnect(ScanSource scanSource) {
		if (scanSource == ScanSource.BARCODE) {
			barcodeStarted = false;
			try {
				if (scanner != null) {
					scanner.e();
				}
			} catch (Exception e) {}
			try {
				if (scanner != null) {
					scanner.i(false);
				}
			} catch (Exception e) {}
			try {
				if (scanner != null) {
					scanner.m(null);
				}
			} catch (Exception e) {}
			scanListener = null;
			scanner = null;
			if (rfidStarted) {//Barcode shutdown requested, RFID still started
				return 0;
			}
		} else {
			rfidStarted = false;
			if (barcodeStarted) {//RFID shutdown requested, barcode still started
				return 0;
			}
		}
		// Reached only when neither source is still started. Clearing readerListener and api makes
		// every reader operation return -909 until the next connect.
		if (transport != null) {
			try {
				transport.d();
			} catch (Exception ex) {
				errorMessage = CUtil.exceptionMessage(ex);
				return -911;
			}
			transport = null;
		}
		readerListener = null;
		api = null;
		return 0;
	}
	
	/**
	 * Fills each non-null holder with the matching value from one settings read; null holders are
	 * skipped, and their bits are left out of the mask. Returns -909 without api, -912 when b0()
	 * reports not connected, and -915 while inventoryRunning is set or on an exception.
	 */
	public int readSettings (IndexHolder rfidPower, IndexHolder linkProfile, IndexHolder minQ, IndexHolder startQ, IndexHolder maxQ, IndexHolder rssiFilter) {
		
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}

			// Each requested holder adds its own bit, and writeSettings uses the same bit-to-field
			// pairs. For example, asking only for rfidPower and maxQ gives flags 0x12.
			int flags = 0;
			if (rfidPower != null) flags |= 0x10;
			if (linkProfile != null) flags |= 0x01;
			if (minQ != null) flags |= 0x04;
			if (startQ != null) flags |= 0x08;
			if (maxQ != null) flags |= 0x02;
			if (rssiFilter != null) flags |= 0x800;

			i7.z1_2 readerSettings=api.V(flags);

			//Read setting values
			if (rfidPower != null) {
				rfidPower.index = readerSettings.f;
			}
			if (linkProfile != null) {
				linkProfile.index = readerSettings.b;
			}
			if (minQ != null) {
				minQ.index = readerSettings.d;
			}
			if (startQ != null) {
				startQ.index = readerSettings.e;
			}
			if (maxQ != null) {
				maxQ.index = readerSettings.c;
			}
			if (rssiFilter != null) {
				rssiFilter.index = readerSettings.m;
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}
	
	/**
	 * Runs one synchronous read and writes the results into the holders: epc gets each tag's hex
	 * joined by itemSeparator, and each non-null column holder gets one integer per tag. It checks
	 * the reader's own state through d0() and c0() rather than the inventoryRunning field. Returns
	 * 0, -909, -912 or -915.
	 */
	public int readTags(TextValue epc, String itemSeparator, IndexHolder tagCount, int rssiFilter, int maxTagCount, int antSettings, boolean filter, int filterMemBank, String filterMask,
	                    int filterOffset, int filterLengthBits, int readMode, int readOffsetBits, int readLengthBits,
	                    TextValue column1, TextValue column2, TextValue column3) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			
			if (api.d0() || api.c0()) {
				errorMessage = "Inventory is running!\r\nStop inventory first.";
				return -915;
			}
			
			// F() is called before each read, as startInventory also does.
			api.F();
			
			// A local value, separate from the outputMode field that the listener uses, with the
			// same 0, 1 and 2 meanings.
			int outputMode = 0;
			
			if (readMode >= 0) {
			    
                int readType = -1;
                // readMode 0..3 and 10..13 map to readType 0..3. Values 0..3 set readCfg.b to 1
                // and outputMode to 1, and 10..13 set b to 0 and outputMode to 2. For example,
                // readMode 12 gives readType 2, b 0 and outputMode 2, while 5 leaves readType -1
                // so v0(false) is called. The offset and length are halved, so 32 becomes 16.
                if (readMode == 0 || readMode == 10) readType = 0;
                else if (readMode == 1 || readMode == 11) readType = 1;
                else if (readMode == 2 || readMode == 12) readType = 2;
                else if (readMode == 3 || readMode == 13) readType = 3;
                
                i7.p1_2 readCfg = new i7.p1_2();
                readCfg.c = readType;
                readCfg.d = readOffsetBits / 2;
                readCfg.e = readLengthBits / 2;
                readCfg.b = (readMode < 10) ? (int) (0x1) : (int) (0x0);
	            
    			if (readType >= 0) {
                    api.u0(readCfg);
                    outputMode = readMode < 10 ? 1 : 2;
                    api.v0(true);
    			} else{
    				api.v0(false);
                } 
            } 
            else {
                api.v0(false);
            }

            i7.w1_2 rr;
            if (filter) {
                String filterBytesString = CUtil.hexToString(filterMask ,false);
                // A filterMemBank of -1 selects the default: bank 1, offset 32, and a length of 8
                // bits per character of the decoded mask, so a mask that decodes to 4 characters
                // gives 32 bits.
                if (filterMemBank == -1) {
                    filterMemBank = 1;
                    filterOffset = 32;
                    filterLengthBits = 8 * filterBytesString.length();
                }
                byte[] filterBytes = CUtil.stringToBytes(filterBytesString);

    			rr = api.a0(antSettings, rssiFilter, maxTagCount, false, filterMemBank, filterOffset, filterLengthBits, filterBytes);
            } else {
    			rr = api.Z(antSettings, rssiFilter, maxTagCount);
            }

			// epc.text is cleared, but the column holders are not, so column values are appended
			// to whatever text they already hold.
			epc.text = "";
			tagCount.index = rr.a;
			// With no tags, v0(false) is still called when read mode was enabled, so the setting
			// does not carry over to later calls.
			if (tagCount.index == 0) {
                if (outputMode != 0) {
                    api.v0(false);
                }
				return 0;
			}
			
			for(int i=0; i<tagCount.index; i++) {
				// The first argument is true when any column holder is given; i selects the entry.
				com.nordicid.nurapi.t_2 tag = api.O(column1 != null || column2 != null || column3 != null, i);
				// Separators go only between entries, so three tags with ";" as itemSeparator give
				// "A;B;C".
				if (i > 0) {
					//ItemSeparator
					epc.text += itemSeparator;
					if (column1 != null) column1.text += itemSeparator;
					if (column2 != null) column2.text += itemSeparator;
					if (column3 != null) column3.text += itemSeparator;
				}
				
				if (outputMode == 1) {
					epc.text += CUtil.bytesToHexString(tag.g(), "");
				} else {
					epc.text += CUtil.bytesToHexString(tag.d(), "");
					if (outputMode == 2) {
						epc.text += CUtil.bytesToHexString(tag.g(), "");
					}
				}
				if (column1 != null) column1.text += CUtil.intToString(tag.h());
				if (column2 != null) column2.text += CUtil.intToString(tag.i());
				if (column3 != null) column3.text += CUtil.intToString(tag.f());
			}
			
			if (outputMode != 0) {
				api.v0(false);
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		
		return 0;
	}

	/**
	 * Always returns 0; connected is false when api is null and otherwise takes the value of b0().
	 */
	public int isConnected(FlagHolder connected) {
		if (api == null) {
			connected.value = false;
		} else {
			connected.value = api.b0();
		}
		return 0;
	}
	
	/**
	 * Writes through e0, using epc converted by CUtil.StringToInt. Without a filter, offset and
	 * length are forced to 0 and fmask stays null, while filterMemBank is passed through
	 * unchanged.
	 */
	public int writeTagData(String epc, boolean filter, int filterMemBank, String filterMask,
			                int filterOffset, int filterLengthBits) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			
			byte[] fmask = null;
			if (filter) {
				String filterBytesString = CUtil.hexToString(filterMask, false);
				if (filterMemBank == -1) {
					filterMemBank = 1;
					filterOffset = 32;
					filterLengthBits = 8 * filterBytesString.length();
				}
				// The decoded mask is cut to 61 characters, and filterLengthBits is capped at 8
				// bits per remaining character. For example, a 70-character mask becomes 61
				// characters with at most 488 bits, and a request for 16 bits on a 1-character
				// mask is cut to 8.
				if (filterBytesString.length() > 61) {
					filterBytesString = CUtil.leftSubstring(filterBytesString, 61);
				}
				if (filterLengthBits > 8 * filterBytesString.length()) {
					filterLengthBits = 8 * filterBytesString.length();
				}
				fmask = CUtil.stringToBytes(filterBytesString);
			} else {
				filterOffset = 0;
				filterLengthBits = 0;
			}

			api.e0(CUtil.StringToInt(epc), filterMemBank, filterOffset, filterLengthBits, fmask);
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}

	public int writeTagMemory(String epc, int memBank, int startAddress, boolean filter, int filterMemBank,
			                  String filterMask, int filterOffset, int filterLengthBits) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			// memBank is translated before the call: -2 becomes 8, -1 becomes 16, 1 becomes 4, 2
			// stays 2 and 3 becomes 1. Any other value, including 0, returns -6 without touching
			// the reader.
			int membank = 0;
			if (memBank == -2) {
				membank = 8;
			} else if (memBank == -1) {
				membank = 16;
			} else if (memBank == 1) {
				membank = 4;
			} else if (memBank == 2) {
				membank = 2;
			} else if (memBank == 3) {
				membank = 1;
			} else {
				errorMessage = "Invalid memory bank!";
				return -6;
			}
			
			byte[] fmask = null;
			if (filter) {
				String filterBytesString = CUtil.hexToString(filterMask, false);
				if (filterMemBank == -1) {
					filterMemBank = 1;
					filterOffset = 32;
					filterLengthBits = 8 * filterBytesString.length();
				}
				if (filterBytesString.length() > 61) {
					filterBytesString = CUtil.leftSubstring(filterBytesString, 61);
				}
				if (filterLengthBits > 8 * filterBytesString.length()) {
					filterLengthBits = 8 * filterBytesString.length();
				}
				fmask = CUtil.stringToBytes(filterBytesString);
			} else {
				filterOffset = 0;
				filterLengthBits = 0;
			}

			api.z0(CUtil.StringToInt(epc), filterMemBank, filterOffset, filterLengthBits, fmask, membank, startAddress);
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}

	/**
	 * Reads lengthBytes from memBank at startAddress into result.text, optionally after a password
	 * step, and optionally fills rssi. An empty epc selects the untargeted calls l0 or i0;
	 * otherwise k0 or j0 receive the converted epc. Returns 0 with empty text when lengthBytes is
	 * zero or negative.
	 */
	public int readTagMemory(int memBank, int startAddress, int lengthBytes, TextValue result, String epc,
			                 boolean filter, int filterMemBank, String filterMask, int filterOffset, int filterLengthBits,
			                 boolean password, String passwordHex, int passwordMemBank, IndexHolder rssi) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}

			result.text = "";
			if (lengthBytes <= 0) {
				return 0;
			}
			
			// The password bytes are zero-padded into passwordConfig.m, with at most 128 bytes
			// copied. s0(true) is set before J and is turned off again both after a successful
			// read and in the catch block.
			if (password) {
				i7.m_2 passwordConfig = new i7.m_2();
				Arrays.fill(passwordConfig.m, (byte) 0);
				
				byte[] passwordBytes = CUtil.stringToBytes(passwordHex);
				System.arraycopy(passwordBytes, 0, passwordConfig.m, 0, Math.min(passwordBytes.length, 128));
				passwordConfig.a = passwordMemBank;
				passwordConfig.d = true;
				passwordConfig.g = true;
				passwordConfig.h = false;
				passwordConfig.b = 0;
				passwordConfig.c = 20;
				passwordConfig.e = false;
				passwordConfig.f = false;
				passwordConfig.i = false;
				passwordConfig.k = false;
				passwordConfig.j = false;
				passwordConfig.l = false;

				api.s0(true);

				api.J(CUtil.StringToInt(epc), !epc.equals(""), 0, 0, 0, null, passwordConfig);
			}

			byte[] resultData = new byte[lengthBytes];
			if (filter) {
				String filterBytesString = CUtil.hexToString(filterMask, false);
				if (filterMemBank == -1) {
					filterMemBank = 1;
					filterOffset = 32;
					filterLengthBits = 8 * filterBytesString.length();
				}
				if (filterBytesString.length() > 61) {
					filterBytesString = CUtil.leftSubstring(filterBytesString, 61);
				}
				if (filterLengthBits > 8 * filterBytesString.length()) {
					filterLengthBits = 8 * filterBytesString.length();
				}
				byte[] fmask = CUtil.stringToBytes(filterBytesString);

				if (epc.equals("")) {
					// startAddress is halved for every read call, so an address of 8 is passed as
					// 4.
					resultData = api.l0(filterMemBank, filterOffset, filterLengthBits, fmask, memBank, startAddress / 2, lengthBytes);
				} else {
					resultData = api.k0(CUtil.StringToInt(epc), filterMemBank, filterOffset, filterLengthBits, fmask, memBank, startAddress / 2, lengthBytes);
				}
			} else {
				if (epc.equals("")) {
					resultData = api.i0(memBank, startAddress / 2, lengthBytes);
				} else {
					resultData = api.j0(CUtil.StringToInt(epc), memBank, startAddress / 2, lengthBytes);
				}
			}
			
			// rssi stays 0 unless antennaIndex, which the listener sets, is non-negative and below
			// rssiArray.a; only then is the entry at that index used.
			if (rssi != null) {
				rssi.index = 0;
				if (antennaIndex >= 0) {
					i7.d1_2 rssiArray = api.Q();
					if (rssiArray != null) {
						if (antennaIndex < rssiArray.a) {
							rssi.index = rssiArray.f[antennaIndex];
						}
					}
				}
			}

			result.text = CUtil.bytesToString(resultData, lengthBytes);

			if (password) {
				api.s0(false);
			}
		} catch (Exception ex) {
			if (password) {
				try {
					api.s0(false);
				} catch (Exception e) {}
			}
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}

	/**
	 * Blocks up to timeout milliseconds for one barcode delivered by the scan listener.
	 * scanEnabled is forced on for the wait so that trigger presses start the scanner, and its
	 * earlier value is restored on both exits. Returns 0 with the text and type, -903 on timeout,
	 * or -912 when there is no scanner or software is true.
	 */
	int waitForScan(int timeout, boolean software, TextValue result, IndexHolder barcodeType) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}

		if (software) {
			errorMessage = "Software trigger not available in NordicID SDK!";
			return -912;
		}
		
		boolean scanEnabledPrevious = scanEnabled;
		scanEnabled = true;

		waitingForScan = true;
		// A fresh lock and flag are made for each call. Because this thread holds scanLock until
		// wait releases it, the listener's notify cannot be lost before the wait starts.
		scanLock = new Object();
		scanReceived = new AtomicBoolean(false);
		synchronized(scanLock) {
			try {
				// A timeout of 0 waits with no limit, per Object.wait; a negative timeout throws,
				// the exception is swallowed, and the call ends as a timeout.
				scanLock.wait(timeout);
			} catch (Exception e) {}
			// The flag, not the wake-up, decides success, so a return from wait without a scan is
			// reported as a timeout.
			if (!scanReceived.get()) {
				scanEnabled = scanEnabledPrevious;
				//timed out
				try {
					scanner.e();
				} catch (Exception e) {}
				try {
					scanner.i(false);
				} catch (Exception e) {}
				triggerHeld = false;
				waitingForScan = false;
				errorMessage = "Timeout waiting for scan!";
				return -903;
			}
		}

		result.text = lastScanData;
		barcodeType.index = lastScanType;
		scanEnabled = scanEnabledPrevious;
		waitingForScan = false;
		return 0;
	}
	
	/**
	 * Returns -912 when there is no scanner and -917 otherwise; no symbologies are read.
	 */
	int getSymbologies(IntArrayHolder symbologies, IndexHolder n) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		errorMessage = "NoridcID Barcode Scanner SDK does not support getting enabled symbologies!";
		return -917;
	}
	
	/**
	 * Enabling only sets the flag that the trigger handler checks; disabling also stops the
	 * scanner with i(false) and e(). Returns -912 when there is no scanner.
	 */
	public int setScanEnabled(boolean enabled) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		
		try {
			scanEnabled = enabled;
		} catch (Exception ex) {
			errorMessage = "Error enabling scanner!\r\n" + CUtil.exceptionMessage(ex);
            return -910;
		}
		if (!enabled) {
			try {
				scanner.i(false);
			} catch (Exception e) {}
			try {
				scanner.e();
			} catch (Exception e) {}
		}
		return 0;
	}

	/**
	 * Returns -912 when there is no scanner and -917 otherwise.
	 */
	int setSymbologies(int[] symbologies, int numSymbols) {
		if (scanner == null) {
			errorMessage = "Not connected to scanner!";
			return -912;
		}
		errorMessage = "NoridcID Barcode Scanner SDK does not support setting enabled symbologies!";
		return -917;
	}

	/**
	 * Writes only the fields whose holders are non-null, with the matching bits in the mask, so A0
	 * receives just those fields. Each value is taken from its holder's index as given. Returns 0,
	 * -909, -912 or -915.
	 */
	public int writeSettings(IndexHolder rfidPower, IndexHolder linkProfile, IndexHolder minQ, IndexHolder startQ, IndexHolder maxQ, IndexHolder rssiFilter) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			
			i7.z1_2 readerSettings = new i7.z1_2();
			int flags = 0;
			
			//Set setting values
			if (rfidPower != null) {
				flags |= 0x10;
				readerSettings.f = rfidPower.index;
			}
			if (linkProfile != null) {
				flags |= 0x01;
				readerSettings.b = linkProfile.index;
			}
			if (minQ != null) {
				flags |= 0x04;
				readerSettings.d = minQ.index;
			}
			if (startQ != null) {
				flags |= 0x08;
				readerSettings.e = startQ.index;
			}
			if (maxQ != null) {
				flags |= 0x02;
				readerSettings.c = maxQ.index;
			}
			if (rssiFilter != null) {
				flags |= 0x800;
				readerSettings.m = rssiFilter.index;
			}
			
			api.A0(readerSettings, flags);
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}

	/**
	 * Sets the access password when userPassword is non-empty and then applies the lock when
	 * lockMask is non-empty; when both are empty nothing is sent and 0 is returned. An empty epc
	 * selects the untargeted calls q0 and x0, and otherwise p0 and w0 are used.
	 */
	public int lockTag(String epc, String userPassword, String lockMask,
			           boolean filter, int filterMemBank, String filterMask, int filterOffset, int filterLengthBits) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			byte[] fmask = null;
			if (filter) {
				String filterBytesString = CUtil.hexToString(filterMask, false);
				if (filterMemBank == -1) {
					filterLengthBits = 8 * filterBytesString.length();
					filterOffset = 32;
					filterMemBank = 1;
				}
				if (filterBytesString.length() > 61) {
					filterBytesString = CUtil.leftSubstring(filterBytesString, 61);
				}
				if (filterLengthBits > 8 * filterBytesString.length()) {
					filterLengthBits = 8 * filterBytesString.length();
				}
				fmask = CUtil.stringToBytes(filterBytesString);
			} else {
				filterOffset = 0;
				filterLengthBits = 0;
			}

			if (!userPassword.equals("")) {
				if (epc.equals("")) {
					api.q0(filterMemBank, filterOffset, filterLengthBits, fmask, CUtil.StringToInt(userPassword));
				} else {
					api.p0(CUtil.StringToInt(epc), filterMemBank, filterOffset, filterLengthBits, fmask, CUtil.StringToInt(userPassword));
				}
			}
			if (!lockMask.equals("")) {
				if (epc.equals("")) {
					api.x0(filterMemBank, filterOffset, filterLengthBits, fmask, CUtil.StringToInt(lockMask));
				} else {
					api.w0(CUtil.StringToInt(epc), filterMemBank, filterOffset, filterLengthBits, fmask, CUtil.StringToInt(lockMask));
				}
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		
		return 0;
	}

	/**
	 * Starts a continuous inventory whose results arrive through the listener's f callback rather
	 * than being returned. Any running inventory is stopped first. column1 to column3 are kept for
	 * the listener, which calls equals on them, so they must not be null.
	 */
	int startInventory(String epc, int startQ, int session, int inventoryMode, boolean filter, int filterMemBank, String filterMask,
	                   int filterOffset, int filterLengthBits, int readMode, int readOffsetBits, int readLengthBits,
	                   String column1, String column2, String column3) {

		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			
			if (api.d0() || api.c0()) {
				//Inventory already started
				stopInventory();
			}
			
			keyColumnName = epc;
			column1Name = column1;
			column2Name = column2;
			column3Name = column3;
			
			// readOffset is reset together with F(), so the listener's batch indexes count from
			// the start of this inventory.
			api.F();
			
			readOffset = 0;
			outputMode = 0;
			
			if (readMode >= 0) {
			    int readType = -1;
			    if (readMode == 0 || readMode == 10) readType = 0;
			    else if (readMode == 1 || readMode == 11) readType = 1;
			    else if (readMode == 2 || readMode == 12) readType = 2;
			    else if (readMode == 3 || readMode == 13) readType = 3;
			    
			    i7.p1_2 readCfg = new i7.p1_2();
			    readCfg.c = readType;
			    readCfg.d = readOffsetBits / 2;
			    readCfg.e = readLengthBits / 2;
			    readCfg.b = (readMode < 10) ? (int) (0x1) : (int) (0x0);
			    
    			if (readType >= 0) {
        			outputMode = readMode < 10 ? 1 : 2;
        			// If u0 or v0 throws, t0 is called instead with the same four readCfg fields;
        			// outputMode is already set in either case.
        			try {
                        api.u0(readCfg);
                        api.v0(true);
        			} catch (Exception ex) {
                        //Fallback:
                        api.t0(readCfg.b,  readCfg.c, readCfg.d, readCfg.e);
        			}
                } else {
    				api.v0(false);
    			} 
            } 
			else {
	        api.v0(false);
			}
			
    		// With a filter, startQ, session and inventoryMode go to G0 in one config object
    		// together with the selection; without a filter they are set one by one through C0, B0
    		// and D0 before I0. inventoryRunning is set only after these calls succeed.
    		if (filter) {
                i7.q1_2 ivengtCfg = new i7.q1_2(startQ, session, inventoryMode);

                String filterBytesString = CUtil.hexToString(filterMask, false);
                i7.r1_2 selCfg = new i7.r1_2();
                if (filterMemBank == -1) {
                    filterMemBank = 1;
                    filterOffset = 32;
                    filterLengthBits = 8 * filterBytesString.length();
                }
                byte[] filterBytes = CUtil.stringToBytes(filterBytesString);
                selCfg.d = filterMemBank;
                selCfg.e = filterOffset;
                selCfg.f = filterLengthBits;
                selCfg.g = filterBytes;
                api.G0(ivengtCfg, selCfg);
                
                inventoryRunning = true;
    		}
    		else {
    			api.C0(inventoryMode);
    			api.B0(startQ);
    			api.D0(session);
    			api.I0();
    			inventoryRunning = true;
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
        return 0;
	}
	
	/**
	 * Clears inventoryRunning, then stops whichever of c0() or d0() reports active, using K0 or
	 * L0. Read mode is switched off when outputMode is nonzero. When b0() reports not connected,
	 * it returns -912 and leaves inventoryRunning unchanged.
	 */
	public int stopInventory() {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		try {
			if (api.b0()) {
				inventoryRunning = false;
				if (api.c0()) {
					api.K0();
				} else if (api.d0()) {
					api.L0();
				}
				if (outputMode != 0) {
					outputMode = 0;
					api.v0(false);
				}
			} else {
				errorMessage = "Not connected to reader!";
				return -912;
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		return 0;
	}

	/**
	 * Writes the bytes of epcHex into membank at startAddress. memBank -1 becomes bank 1 with
	 * startAddress 4, so the call receives word address 2. An empty epcNew selects the untargeted
	 * S0 or R0; otherwise Q0 or P0 receive the converted epcNew, and data.length is passed as the
	 * byte count. Returns 0, -909, -912 or -915.
	 */
	public int writeTagEpc(int memBank, int startAddress, String epcHex, String epcNew, boolean filter, int filterMemBank,
                           String filterMask, int filterOffset, int filterLengthBits) {
		if (api == null) {
			errorMessage = "API not initialized!";
			return -909;
		}
		
		if (inventoryRunning) {
			errorMessage = "Inventory is running!\r\nStop inventory first.";
			return -915;
		}
		
		try {
			if (!api.b0()) {
				errorMessage = "Not connected to reader!";
				return -912;
			}
			
			int membank = memBank;
			if (membank == -1) {
				membank = 1;
				startAddress = 4;
			}
			
			byte[] data = CUtil.stringToBytes(epcHex);
			
			byte[] fmask = null;
			if (filter) {
				String filterBytesString = CUtil.hexToString(filterMask, false);
				if (filterMemBank == -1) {
					filterMemBank = 1;
					filterOffset = 32;
					filterLengthBits = 8 * filterBytesString.length();
				}
				if (filterBytesString.length() > 61) {
					filterBytesString = CUtil.leftSubstring(filterBytesString, 61);
				}
				if (filterLengthBits > 8 * filterBytesString.length()) {
					filterLengthBits = 8 * filterBytesString.length();
				}
				fmask = CUtil.stringToBytes(filterBytesString);
				if (epcNew.equals("")) {
					api.S0(filterMemBank, filterOffset, filterLengthBits, fmask, membank, startAddress / 2, data.length, data);
				} else {
					api.Q0(CUtil.StringToInt(epcNew), filterMemBank, filterOffset, filterLengthBits, fmask, membank, startAddress / 2, data.length, data);
				}
			} else {
				if (epcNew.equals("")) {
					api.R0(membank, startAddress / 2, data.length, data);
				} else {
					api.P0(CUtil.StringToInt(epcNew), membank, startAddress / 2, data.length, data);
				}
			}
		} catch (Exception ex) {
			errorMessage = CUtil.exceptionMessage(ex);
			return -915;
		}
		
		return 0;
	}

	/**
	 * Selects which side connect and disconnect act on; each side has its own started flag over
	 * the shared reader.
	 */
	public enum ScanSource {
		RFID,
		BARCODE
	}
}
