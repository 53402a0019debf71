// Stand-in for BleScanner, an outside (device) class the first commit only names: CDadosCarregados declares a field of
// this type, and nothing calls a member of it.
package com.milerel.kclientlibv50;

public class BleScanner {
}
