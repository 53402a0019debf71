/*
 * Holds UPC decoding settings: an enable flag, two add-on modes, check-digit transmission and the
 * system-number preamble. The constructor fills in defaults, and SetIneffective replaces every
 * field with its NotSupport value.
 */
package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.Preamble;
import com.mellerix.barcode.decoder.SymbologyType;

class Upc implements SymbologyInterface
{
  public Enable_State enable;
  public AddonsType addon5;
  public AddonsType addon2;
  public Enable_State transmitCheckDigit;
  public Preamble transmitSystemNumber;
  
  public Upc(){
    enable = Enable_State.TRUE;
    // A chained assignment gives both add-on fields the same default, IgnoresAddons.
    addon5 = addon2 = AddonsType.IgnoresAddons;
    transmitCheckDigit = Enable_State.TRUE;
    transmitSystemNumber = Preamble.SysNumOnly;
  }
  
  public SymbologyType GetSymbologyType(){
    return null;
  }
  
  public void SetIneffective(){
    enable = Enable_State.NotSupport;
    addon5 = addon2 = AddonsType.NotSupport;
    transmitCheckDigit = Enable_State.NotSupport;
    transmitSystemNumber = Preamble.NotSupport;
  }
}
