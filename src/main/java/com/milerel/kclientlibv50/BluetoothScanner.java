/*
 * Manages one headset or handsfree Bluetooth device: it checks MAC addresses, pairs and unpairs
 * devices, and routes audio over Bluetooth SCO while the link is up. connectDevice records the
 * target in targetDevice, unpairs other bonded headset-class devices, starts bonding and registers
 * one receiver that starts or stops SCO audio as the connection state changes; disconnectDevice
 * undoes all three. startDiscovery stores labels that reportDevice later uses to pass each device
 * it is given to a form script. Public int methods return 0 on success and a negative code
 * otherwise, with the reason left in errorMessage.
 */
package com.milerel.kclientlibv50;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.ParcelUuid;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adapter-level checks return -702 when no adapter instance exists and -703 for a disabled adapter
 * or bad input; discovery methods use -17 and -13 instead, and -1 covers other failures.
 */
public class BluetoothScanner {
	// --- Bluetooth UUIDs for headset / handsfree devices ---
	static final ParcelUuid headsetUuid    = ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB");	// Headset service
	/**
	 * connectDevice compares a bonded device's service UUIDs against these; a match with any of
	 * them marks the device as headset-class and it gets unpaired.
	 */
	public static final ParcelUuid headsetAgUuid = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");	// Headset audio gateway service
	public static final ParcelUuid handsfreeUuid = ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB");	// Handsfree service
	public static final ParcelUuid headsetAgUuidAlt = ParcelUuid.fromString("00001112-0000-1000-8000-00805F9B34FB");		// Same value as headsetAgUuid
	// --- error details from last operation ---
	public String errorMessage = "";
	// --- Labels for discovered devices dialog ---
	String addressLabel = "";
	/**
	 * Filled by startDiscovery and read by reportDevice, so reports sent before any discovery
	 * carry empty labels.
	 */
	String nameLabel = "";
	String bondedLabel = "";
	// --- State of a running bond procedure ---
	AtomicInteger bondResult = null;		// 0 = in progress, -1 = failed
	/**
	 * Registered at most once by connectDevice and unregistered and nulled by disconnectDevice, so
	 * a later connect registers a fresh one.
	 */
	BroadcastReceiver connectionReceiver = null;
	/**
	 * Null means the receiver reacts to state changes from any device, not just one address.
	 */
	BluetoothDevice targetDevice = null;
// --- Bluetooth connection management ---
	private void startScoAudio() {
		try {
            // Any failure here, such as no current form, is swallowed, so audio routing fails
            // silently.
            AudioManager audioManager = (AudioManager)CDadosCarregados.currentForm.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setBluetoothScoOn(true);
			// The SCO flag is set before starting SCO, then the mode switches to communication;
			// stopScoAudio reverses these steps.
			audioManager.startBluetoothSco();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} catch (Exception e) { }
	}
	private void stopScoAudio() {
		try {
            AudioManager audioManager = (AudioManager)CDadosCarregados.currentForm.getSystemService(Context.AUDIO_SERVICE);
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} catch (Exception e) { }
	}
	public int connectDevice(String mac) {
		try {
			BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
			if (adapter == null) {
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			targetDevice = null;
			// An empty MAC skips device lookup and bonding, leaving only the audio setup and
			// receiver for whatever headset is already connected.
			if (!mac.equals("")) {
				// Normalizes the address to the uppercase colon form the check needs, e.g. "
				// aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF".
				mac = mac.replace('-', ':').toUpperCase().trim();
				if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
					errorMessage = "Invalid Bluetooth MAC address!";
					return -703;
				}
				targetDevice = adapter.getRemoteDevice(mac);
				if (targetDevice == null) {
					errorMessage = "Unable to retrieve bluetooth device for specified address!";
					return -1;
				}
				// first remove any other bonded device of the same type...
				Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
				for (BluetoothDevice dev : bondedDevices) {
					// The target itself is never unpaired here, even though it also offers headset
					// services.
					if (!dev.getAddress().equals(targetDevice.getAddress())) {
						boolean removeDev = false;
						ParcelUuid[] defUuids = dev.getUuids();
						if (defUuids != null) {
							for (ParcelUuid uuid : defUuids) {
								if (uuid.getUuid().equals(headsetUuid.getUuid()) || uuid.getUuid().equals(headsetAgUuid.getUuid()) || uuid.getUuid().equals(handsfreeUuid.getUuid()) || uuid.getUuid().equals(headsetAgUuidAlt.getUuid())) { removeDev = true; break; }
							}
						}
						if (removeDev) {
							// May throw, which ends connectDevice through the outer catch with -1
							// while targetDevice is already set.
							removeBond(dev);
						}
					}
				}
				// now check/create bond to our target device
				if (targetDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
					// Bonding is only started, not awaited, so 0 can be returned before pairing
					// completes.
					if (!targetDevice.createBond()) {
						errorMessage = "Unable to start bluetooth bonding process!";
						targetDevice = null;
						return -1;
					}
				}
			}
			// If the headset profile is connected...
			if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) startScoAudio();
			if (connectionReceiver == null) {
				// ... and watch for later connection state changes
				connectionReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						final String action = intent.getAction();
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						boolean ok = true;
						if (targetDevice != null) {
							// Broadcasts for other addresses are ignored while a target is set.
							if (!device.getAddress().equals(targetDevice.getAddress())) ok = false;
						}
						if (ok) {
							if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
								// The service is properly connected ==> start local audio on the headset
								if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_CONNECTED) {
									// Waits 250 ms after the connected state arrives before
									// starting SCO.
									CUtil.sleepMillis(250);
									startScoAudio();
								}
								// If the service is disconnected ==> stop local audio on the headset
								else if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_DISCONNECTED) stopScoAudio();
							}
						}
					}
				};
				IntentFilter headsetFilter = new IntentFilter();
				headsetFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
				CDadosCarregados.m_projectContext.registerReceiver(connectionReceiver, headsetFilter);
			}
			return 0;
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
        }
		return -1;
	}
	public void reportDevice(BluetoothDevice device) {
		// Nothing is sent unless the current form has this event flag set.
		if (CDadosCarregados.currentForm.getEventFlag("S_(15)")) {
			String[] lbls = new String[3];
			String[] vals = new String[3];
			boolean[] needs = new boolean[3];
			int icnt = 0;
			lbls[icnt] = addressLabel;
			vals[icnt] = device.getAddress();
			needs[icnt] = true;
			icnt++;
			lbls[icnt] = nameLabel;
			vals[icnt] = device.getName();
			needs[icnt] = true;
			icnt++;
			lbls[icnt] = bondedLabel;
			// Bond state is reported as "1" or "0"; the needs flag marks only address and name as
			// true.
			vals[icnt] = ((device.getBondState() == BluetoothDevice.BOND_BONDED) ? "1" : "0");
			needs[icnt] = false;
			icnt++;
			String ctxt = "S_(15)";
			ScriptCommands adlg = new ScriptCommands(CDadosCarregados.currentForm.uiHandler, CDadosCarregados.currentForm);
			adlg.running = false;
			// The values go to the current page through the -2 target, in the order address, name,
			// bonded.
			adlg.runSetTargetsAsync(CDadosCarregados.currentForm.pageId, -2, ctxt, lbls, vals, needs, null);
		}
	}
	public int disconnectDevice() {
		try {
			// Turn off the audio
			stopScoAudio();
			// If needed, release the device
			if (targetDevice != null) {
				// Disconnecting also unpairs the device, so a later connectDevice starts bonding
				// again.
				if (targetDevice.getBondState() == BluetoothDevice.BOND_BONDED) removeBond(targetDevice);
				targetDevice = null;
			}
			// finally, clean up our audio connection receiver
			if (connectionReceiver != null) {
				// Runs after audio and bond cleanup; if an earlier step throws, the receiver stays
				// registered and -1 is returned.
				CDadosCarregados.m_projectContext.unregisterReceiver(connectionReceiver);
				connectionReceiver = null;
			}
			return 0;
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
        }
		return -1;
	}
	public void sendPairingNotice() {
		if (CDadosCarregados.currentForm.getEventFlag("S_(16)")) {
			String ctxt = "S_(16)";
			ScriptCommands adlg = new ScriptCommands(CDadosCarregados.currentForm.uiHandler, CDadosCarregados.currentForm);
			adlg.running = false;
			adlg.executeInThread(CDadosCarregados.currentForm.pageId, -2, ctxt);
		}
	}
	/**
	 * The bond state comes back through bba.value; a return of 0 only means the query ran, not
	 * that the device is bonded.
	 */
	public int isDeviceBonded(String mac, FlagHolder bba) {
		try {
			BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
			if (adapter == null) {
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			// check the MAC address
			mac = mac.replace('-', ':').toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
			}
			// get the remote device info
			BluetoothDevice device = adapter.getRemoteDevice(mac);
			// With no device object the answer is false rather than an error.
			if (device == null) bba.value = false;
			else bba.value = (device.getBondState() == BluetoothDevice.BOND_BONDED);
			return 0;
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
        }
		return -1;
	}
	public int bondDevice(String mac) {
		try {
			// get the adapter state
			BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
			if (adapter == null) {
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			if (!adapter.isEnabled()) {
				errorMessage = "Bluetooth Adapter is disabled!";
				return -703;
			}
			// check the MAC address
			mac = mac.replace('-', ':').toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
			}
			// get the remote device info
			BluetoothDevice device = null;
			device = adapter.getRemoteDevice(mac);
			if (device == null) {
				errorMessage = "Error connecting to Bluetooth device!";
				return -703;
			}
			// begin the bond procedure
			bondResult = new AtomicInteger(0);
			if (!device.createBond()) {
				errorMessage = "Error initializing bond procedure!";
				return -703;
			}
			// and wait for bond procedure to return
			while (bondResult.get() == 0) {
				CUtil.sleepMillis(250);
			}
			if (bondResult.get() == -1) {
				errorMessage = "Bond procedure failed!";
				return -1;
			}
			return 0;
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
        }
		return -1;
	}
	// --- wrappers for BluetoothAdapter methods ---
	public int startDiscovery(String adrLabel, String nameLabel, String bondLabel) {
		// Uses the default adapter rather than the shared CDadosCarregados instance that the other
		// methods use.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			errorMessage = "No Bluetooth Adapter available!";
			return -17;
		}
		else if (!adapter.isEnabled()) {
			errorMessage = "Bluetooth Adapter is disabled!";
			return -13;
		}
		// store labels for discovered device dialog
		this.addressLabel = adrLabel;
		this.nameLabel = nameLabel;
		this.bondedLabel = bondLabel;
		// start the discovery process
		try {
			// Cancelling a discovery that is still running lets this call start a fresh one with
			// the new labels.
			if (adapter.isDiscovering()) adapter.cancelDiscovery();
			if (!adapter.startDiscovery()) {
				// Note: since Android 10 (29) must have location services active for discover to function. In the event this is not the case - inform user
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) throw new Exception("Unable to start device discovery!\r\nCheck if location services are enabled.");	
				else throw new Exception("Unable to start device discovery!");
			}
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
			return -13;
		}
		return 0;
	}
	public int stopDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// stop the discovery process
		try {
			// With no adapter this call throws, which is reported as -13 like any other failure.
			adapter.cancelDiscovery();
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
			return -13;
		}
		return 0;
	}
	public int unbondDevice(String mac) {
		try {
			// get the adapter state
			BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;
			if (adapter == null) {
				errorMessage = "Error retrieving Bluetooth Adapter instance!";
				return -702;
			}
			if (!adapter.isEnabled()) {
				errorMessage = "Bluetooth Adapter is disabled!";
				return -703;
			}
			// check the MAC address
			mac = mac.replace('-', ':').toUpperCase().trim();
			if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
				errorMessage = "Invalid Bluetooth MAC address!";
				return -703;
			}
			// get the remote device info
			BluetoothDevice device = null;
			device = adapter.getRemoteDevice(mac);
			if (device == null) {
				errorMessage = "Error connecting to Bluetooth device!";
				return -703;
			}
			// Failures thrown by the reflective call are caught below and returned as -1.
			this.removeBond(device);
			return 0;
		} catch (Exception e) {
			errorMessage = CUtil.exceptionMessage(e);
        }
		return -1;
	}
	// removeBond is a hidden BluetoothDevice API, so it is called by reflection
	public void removeBond(BluetoothDevice device) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// getMethod finds only public methods, so this throws NoSuchMethodException if the runtime
		// does not expose removeBond.
		Method m = device.getClass().getMethod("removeBond", (Class[]) null);
	    m.invoke(device, (Object[]) null);
	}
}
