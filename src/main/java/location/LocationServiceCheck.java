package location;

import android.location.LocationManager;

// Whether the device's location service is on (asked before BLE scans: IH25 RFID sled, beacons).
public class LocationServiceCheck
{
    public static boolean isEnabled(LocationManager manager)
    {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
