// Stand-in for DeviceManager, an outside (device) class the first commit only names: CDadosCarregados declares a field of
// this type and creates one when it loads, and nothing calls a member of it.
package com.milerel.kclientlibv50;

public class DeviceManager {
}
