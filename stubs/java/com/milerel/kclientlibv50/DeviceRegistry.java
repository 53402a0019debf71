// Stand-in for DeviceRegistry, an outside (device) class the first commit only names: CDadosCarregados creates one
// when it loads, and nothing calls a member of it.
package com.milerel.kclientlibv50;

public class DeviceRegistry {
}
