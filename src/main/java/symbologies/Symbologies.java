/*
 * Keeps each barcode symbology's decoder options in two places at once: a persistent integer store
 * (SettingsStore) and a native decoder (CodeDecoder) that takes numbered properties. Each option
 * has a reader that fetches an int under a fixed key with a fallback value. It also has a writer
 * that stores the new value and then pushes it straight to the decoder under that option's
 * property id. Most classes add a publish method that rereads the stored values and sends them
 * all, which brings the decoder back in line with the store. Enum options such as checksum modes
 * and polarities become integers on the way in and enum constants again on the way out. The
 * settings classes hold no fields, so any instance behaves like any other, and every call needs a
 * Context for the store.
 */
package symbologies;

import android.content.Context;
import android.util.Log;
import scanner.CodeDecoder;
import settings.SettingsStore;

/**
 * Settings for all the symbologies the decoder can read.<br>
 * Each setting is stored with {@link SettingsStore} and pushed to the decoder
 * under its numeric property id.
 */
public final class Symbologies {
  
  /**
   * Default checksum mode.
   */
  public static ChecksumMode defaultChecksum = ChecksumMode.Checksum_Disabled;
  
  /**
   * Australia Post
   */
  @SuppressWarnings("all")
  public static class AustraliaPostSettings {
    /**
     * Reads the flag with a fallback of 0, so a key that was never written reports disabled. Only
     * an exact 1 counts as on; any other stored number, such as 2 or -1, also yields false.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_AustraliaPost_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends the stored flag, not a value held in memory, to decoder property 157. Calling it after
     * the store changes makes the decoder match the store again.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(157, enabled);
    }
    
    /**
     * Goes through setEnabled, so the store and the decoder both change in this one call.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Encodes true as 1 and false as 0, the same encoding isEnabled tests for. The store is
     * written before the decoder. The decoder gets the value as an int on property 157, the id
     * publishEnabled sends as a boolean.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_AustraliaPost_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(157, enabled ? 1 : 0);
    }
  }
  
  /**
   * Aztec code
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Aztec code.</li>
   * <li>Aztec code symbol Mirror image decoding.</li>
   * <li>Aztec code symbol polarity setting.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class AztecSettings {
    public AztecSettings () {
      AztecPolarity polarity = AztecPolarity.AztecPropertiesPolarity_Either;
    }
    
    /**
     * Converts a polarity to the signed number that is stored and sent to the decoder: LightOnDark
     * -1, Either 0, DarkOnLight 1. The ordinal can't stand in for it, because DarkOnLight is
     * ordinal 0 but must be written as 1. A null argument throws NullPointerException at the
     * switch. The trailing return only satisfies the compiler, since all three constants return
     * inside the switch.
     */
    private int toValue (AztecPolarity value) {
      switch (value) {
        case AztecPropertiesPolarity_LightOnDark:
          return -1;
        case AztecPropertiesPolarity_Either:
          return 0;
        case AztecPropertiesPolarity_DarkOnLight:
          return 1;
      }
      return 0;
    }
    
    /**
     * Undoes toValue. A missing key reads as 0 and gives Either; -1 and 1 give the two fixed
     * polarities. Any other number, for example 5, also falls back to Either instead of failing.
     */
    public AztecPolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Aztec_Polarity", 0);
      switch (cfg) {
        case -1:
          return AztecPolarity.AztecPropertiesPolarity_LightOnDark;
        case 0:
          return AztecPolarity.AztecPropertiesPolarity_Either;
        case 1:
          return AztecPolarity.AztecPropertiesPolarity_DarkOnLight;
        default:
          return AztecPolarity.AztecPropertiesPolarity_Either;
      }
    }
    
    /**
     * Fallback 0 means a fresh store reports Aztec as off, even though resetDefaults writes it as
     * on.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Aztec_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Reads the mirror flag that setMirrorDecoding writes; only a stored 1 means on.
     */
    public boolean isMirrorDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Aztec_MirrorDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the three stored Aztec options: enable on 103, mirror decoding on 219 and polarity
     * on 211. Polarity passes through getPolarity and then toValue, so a stored out-of-range
     * number such as 5 goes out as 0, not 5.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(103, enabled);
      
      boolean mirror = isMirrorDecoding(context);
      CodeDecoder.setNativeBoolean(219, mirror);
      
      AztecPolarity p = getPolarity(context);
      CodeDecoder.setNativeInt(211, toValue(p));
    }
    
    /**
     * Restores enabled, mirror decoding on and either polarity. Each setter writes both the store
     * and the decoder, so no publishAll call is needed afterwards.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMirrorDecoding(context, true);
      setPolarity(context, AztecPolarity.AztecPropertiesPolarity_Either);
    }
    
    /**
     * Stores 1 or 0 and sends the same number to property 103, which keeps the store and the
     * decoder in step for this option.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Aztec_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(103, enabled ? 1 : 0);
    }
    
    /**
     * Mirror decoding uses property 219, the same id publishAll sends from the store.
     */
    public void setMirrorDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Aztec_MirrorDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(219, enabled ? 1 : 0);
    }
    
    /**
     * Calls toValue once for the store and once for property 211, so both receive the same signed
     * number. LightOnDark, for example, stores -1 and publishes -1.
     */
    public void setPolarity (Context context, AztecPolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_Aztec_Polarity", toValue(polarity));
      CodeDecoder.setNativeInt(211, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for Aztec.
   */
  public enum AztecPolarity {
    /**
     * BlackOnWhite
     */
    AztecPropertiesPolarity_DarkOnLight,
    /**
     * WhiteOnBlack
     */
    AztecPropertiesPolarity_LightOnDark,
    /**
     * Either
     */
    AztecPropertiesPolarity_Either,
  }
  
  /**
   * BC412
   * <p>
   * Note: enabling is always stored and published as disabled.
   * </p>
   */
  @SuppressWarnings("all")
  public static class Bc412Settings {
    /**
     * A missing key reads as 0, so BC412 reports disabled until a 1 is stored.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_BC412_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Reverse decoding is a separate flag with its own key; only a stored 1 counts as on.
     */
    public boolean isReverseDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_BC412_ReverseDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Pushes both stored BC412 flags as booleans: the enable flag to property 165 and reverse
     * decoding to 271.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(165, enabled);
      
      boolean reverse = isReverseDecoding(context);
      CodeDecoder.setNativeBoolean(271, reverse);
    }
    
    /**
     * Turns both options off. Each setter writes the store and then the decoder, so after this
     * call both sides hold off for BC412.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setReverseDecoding(context, false);
    }
    
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_BC412_Enable", 0);
      CodeDecoder.setNativeInt(165, 0);
    }
    
    /**
     * Stores 1 or 0 for reverse decoding and sends the same number to property 271.
     */
    public void setReverseDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_BC412_ReverseDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(271, enabled ? 1 : 0);
    }
  }
  
  /**
   * Canada Post
   */
  @SuppressWarnings("all")
  public static class CanadaPostSettings {
    /**
     * Canada Post has only an enable flag. Its fallback is 0, and only a stored 1 means on.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_CanadaPost_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends the stored flag to property 164. Use it to reapply the store's value after the decoder
     * has been reset.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(164, enabled);
    }
    
    /**
     * Shortcut for setEnabled(false), so it updates the store and decoder property 164 together.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 under the Canada Post key and pushes the same number to 164.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_CanadaPost_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(164, enabled ? 1 : 0);
    }
  }
  
  /**
   * Checksum options for symbologies.
   */
  @SuppressWarnings("all")
  public enum ChecksumMode {
    /**
     * Checksum disabled
     */
    Checksum_Disabled,
    /**
     * Checksum enabled
     */
    Checksum_Enabled,
    /**
     * Checksum enabled and strip check character
     */
    Checksum_EnabledStripCheckCharacter,
  }
  
  /**
   * Checksum options for Code 11.
   * 
   */
  @SuppressWarnings("all")
  public enum Code11Checksum {
    /**
     * Disabled
     */
    Code11PropertiesChecksum_Disabled,
    /**
     * 1 Digit
     */
    Code11PropertiesChecksum_Enabled1Digit,
    /**
     * 2 Digit
     */
    Code11PropertiesChecksum_Enabled2Digit,
  }
  
  /**
   * Checksum options for Interleaved 2 of 5.
   * 
   */
  @SuppressWarnings("all")
  public enum Interleaved2Of5Checksum {
    /**
     * Disabled
     */
    Interleaved2of5PropertiesChecksum_Disabled,
    /**
     * Enabled
     */
    Interleaved2of5PropertiesChecksum_Enabled,
    /**
     * Enabled and strip checksum
     */
    Interleaved2of5PropertiesChecksum_EnabledStripCheckCharacter,
  }
  
  /**
   * Checksum options for Codabar.
   * 
   */
  @SuppressWarnings("all")
  public enum CodabarChecksum {
    /**
     * Disabled
     */
    CodabarPropertiesChecksum_Disabled,
    /**
     * Enabled
     */
    CodabarPropertiesChecksum_Enabled,
    /**
     * Enabled and strip checksum
     */
    CodabarPropertiesChecksum_EnabledStripCheckCharacter,
  }
  
  /**
   * Checksum options for Code 39.
   * 
   */
  @SuppressWarnings("all")
  public enum Code39Checksum {
    /**
     * Disabled
     */
    Code39PropertiesChecksum_Disabled,
    /**
     * Enabled
     */
    Code39PropertiesChecksum_Enabled,
    /**
     * Enabled and strip checksum
     */
    Code39PropertiesChecksum_EnabledStripCheckCharacter,
  }
  
  /**
   * Checksum options for MSI Plessey.
   * 
   */
  @SuppressWarnings("all")
  public enum MsiPlesseyChecksum {
    /**
     * Disabled
     */
    MSIPlesseyPropertiesChecksum_Disabled,
    /**
     * Enabled with mod 10
     */
    MSIPlesseyPropertiesChecksum_EnabledMod10,
    /**
     * Enabled with mod 10 and 10
     */
    MSIPlesseyPropertiesChecksum_EnabledMod10_10,
    /**
     * Enabled with mod 11 and 10
     */
    MSIPlesseyPropertiesChecksum_EnabledMod11_10,
  }
  
  /**
   * Code 11
   * 
   */
  @SuppressWarnings("all")
  public static class Code11Settings {
    public Code11Settings () {
      Code11Checksum checksum = Code11Checksum.Code11PropertiesChecksum_Disabled;
    }
    
    /**
     * Maps the stored number back to a checksum option: 0 Disabled, 1 one digit, 2 two digits.
     * These are the ordinals setChecksum stores, so a round trip gives back the same constant. A
     * missing key or any other number, such as 3, yields Disabled.
     */
    public Code11Checksum getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code11_Checksum", 0);
      switch (cfg) {
        case 0:
          return Code11Checksum.Code11PropertiesChecksum_Disabled;
        case 1:
          return Code11Checksum.Code11PropertiesChecksum_Enabled1Digit;
        case 2:
          return Code11Checksum.Code11PropertiesChecksum_Enabled2Digit;
        default:
          return Code11Checksum.Code11PropertiesChecksum_Disabled;
      }
    }
    
    /**
     * Fallback 0, so Code 11 reads as off until enabled; resetDefaults also leaves it off.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code11_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip-checksum flag; only a stored 1 turns it on.
     */
    public boolean isStripChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code11_StripChecksum", 0);
      return (cfg == 1);
    }
    
    /**
     * Publishes enable on 140 and strip checksum on 249. The checksum is sent as the ordinal of
     * the constant getChecksum returns, so a stored 7 goes through the Disabled fallback and is
     * published as 0.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(140, enabled);
      
      boolean stripChecksum = isStripChecksum(context);
      CodeDecoder.setNativeBoolean(249, stripChecksum);
      
      Code11Checksum c11c = getChecksum(context);
      int mode = c11c.ordinal();
      CodeDecoder.setNativeInt(239, mode);
    }
    
    /**
     * Stores and publishes the ordinal, which makes the declaration order of Code11Checksum part
     * of the stored format: reordering its constants would change what numbers already stored
     * mean. A null argument throws NullPointerException before anything is written.
     */
    public void setChecksum (Context context, Code11Checksum checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code11_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(239, mode);
    }
    
    /**
     * Resets to disabled, no stripping and checksum Disabled. Each call writes the store and its
     * own decoder property: 140, 249, then 239.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setStripChecksum(context, false);
      setChecksum(context, Code11Checksum.Code11PropertiesChecksum_Disabled);
    }
    
    /**
     * Stores 1 or 0 and sends it on 140, the id publishAll sends as a boolean.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code11_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(140, enabled ? 1 : 0);
    }
    
    /**
     * Strip checksum goes to property 249 as 1 or 0.
     */
    public void setStripChecksum (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code11_StripChecksum", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(249, enabled ? 1 : 0);
    }
  }
  
  /**
   * Code 128 barcode
   * 
   */
  @SuppressWarnings("all")
  public static class Code128Settings {
    /**
     * Returns the stored length unchanged, with fallback 1. The value reaches decoder property 502
     * exactly as stored.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code128_MinimumLength", 1);
      return cfg;
    }
    
    /**
     * A missing key reads as disabled, although resetDefaults stores Code 128 as enabled.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code128_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Pushes the stored enable flag to 110 and the stored minimum length to 502.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(110, enabled);
      
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(502, minimumLength);
    }
    
    /**
     * Restores enabled with minimum length 1, the same length that getMinimumLength falls back to.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMinimumLength(context, 1);
    }
    
    /**
     * Writes 1 or 0 and pushes it on 110.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code128_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(110, enabled ? 1 : 0);
    }
    
    /**
     * Stores the given length and sends the same number to 502 without any range check, so it is
     * passed on as given.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code128_MinimumLength", length);
      CodeDecoder.setNativeInt(502, length);
    }
  }
  
  /**
   * Code 49
   */

  @SuppressWarnings("all")
  public static class Code49Settings {
    /**
     * Code 49 enable flag, fallback 0; only a stored 1 means on.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code49_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored Code 49 flag to property 149.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(149, enabled);
    }
    
    /**
     * Turns Code 49 off in both places through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 under the Code 49 key, then pushes it to 149.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code49_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(149, enabled ? 1 : 0);
    }
  }
  
  /**
   * Code 32
   */

  @SuppressWarnings("all")
  public static class Code32Settings {
    /**
     * Code 32 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code32_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored Code 32 flag to property 141.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(141, enabled);
    }
    
    /**
     * Turns Code 32 off through setEnabled, so the store and property 141 both change.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes the same number to 141.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code32_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(141, enabled ? 1 : 0);
    }
  }
  
  /**
   * Code 39 barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Code 39.</li>
   * <li>Minimum label length of Code 39 barcode.</li>
   * <li>Full ASCII mode</li>
   * <li>Checksum mode.</li>
   * <li>Strip the start/stop characters.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class Code39Settings {
    public Code39Settings () {
      Code39Checksum checksum = Code39Checksum.Code39PropertiesChecksum_Disabled;
    }
    
    /**
     * Turns the stored number back into a checksum mode: 0 Disabled, 1 Enabled, 2 Enabled with the
     * check character stripped. These match the ordinals setChecksum writes. Any other number, or
     * a missing key, gives Disabled.
     */
    public Code39Checksum getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code39_Checksum", 0);
      switch (cfg) {
        case 0:
          return Code39Checksum.Code39PropertiesChecksum_Disabled;
        case 1:
          return Code39Checksum.Code39PropertiesChecksum_Enabled;
        case 2:
          return Code39Checksum.Code39PropertiesChecksum_EnabledStripCheckCharacter;
        default:
          return Code39Checksum.Code39PropertiesChecksum_Disabled;
      }
    }
    
    /**
     * Stored minimum length, fallback 1. It is sent to property 500 unchanged.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code39_MinimumLength", 1);
      return cfg;
    }
    
    /**
     * Full ASCII flag, fallback 0. Only a stored 1 turns it on.
     */
    public boolean isFullASCII (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code39_FullASCII", 0);
      return (cfg == 1);
    }
    
    /**
     * Fallback 0 means off on a fresh store, while resetDefaults stores enabled.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code39_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Unlike most flags here, the fallback is 1, so a store that never held this key reports
     * stripping as on. That matches what resetDefaults writes.
     */
    public boolean isStripStartStop (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code39_StripStartStopChar", 1);
      return (cfg == 1);
    }
    
    /**
     * Resends all five Code 39 options: enable 111, full ASCII 203, start/stop stripping 261,
     * minimum length 500 and checksum mode 200.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(111, enabled);
      
      boolean fullascii = isFullASCII(context);
      CodeDecoder.setNativeBoolean(203, fullascii);
      
      // Stored 1, meaning strip, goes out as 0 on property 261, and stored 0 goes out as 1.
      // setStripStartStop applies the same flip, so both paths give the decoder the same number.
      boolean stripStarStop = isStripStartStop(context);
      // NOTE: There is an inversion here
      CodeDecoder.setNativeInt(261, stripStarStop ? 0 : 1);
      
      // Minimum length is forwarded as stored.
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(500, minimumLength);
      
      // The checksum goes out as the ordinal of the normalised constant, so an unknown stored
      // number is published as 0.
      Code39Checksum c39c = getChecksum(context);
      int mode = c39c.ordinal();
      CodeDecoder.setNativeInt(200, mode);
    }
    
    /**
     * Stores 1 or 0 for full ASCII and sends the same number to 203.
     */
    public void setFullASCII (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code39_FullASCII", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(203, enabled ? 1 : 0);
    }
    
    /**
     * Ordinal is both the stored and the published number: Disabled 0, Enabled 1,
     * EnabledStripCheckCharacter 2. getChecksum depends on exactly that numbering to read the
     * value back.
     */
    public void setChecksum (Context context, Code39Checksum checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code39_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(200, mode);
    }
    
    /**
     * Resets in this order: enabled, minimum length 1, full ASCII off, start/stop stripping on,
     * checksum Disabled. Each setter pushes its own property, so the decoder already holds the
     * defaults when this returns.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMinimumLength(context, 1);
      setFullASCII(context, false);
      setStripStartStop(context, true);
      setChecksum(context, Code39Checksum.Code39PropertiesChecksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and sends it on 111.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code39_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(111, enabled ? 1 : 0);
    }
    
    /**
     * Stores the length and sends the same int to 500.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code39_MinimumLength", length);
      CodeDecoder.setNativeInt(500, length);
    }
    
    /**
     * Store and decoder disagree on purpose here. Passing true stores 1 but sends 0 to property
     * 261, the same flip publishAll applies.
     */
    public void setStripStartStop (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code39_StripStartStopChar", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(261, enabled ? 0 : 1);
    }
  }
  
  /**
   * Code 93 barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Code 93.</li>
   * <li>Minimum label length of Code 93 barcode.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class Code93Settings {
    /**
     * Stored minimum length for Code 93, fallback 1, returned unchanged.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code93_MinimumLength", 1);
      return cfg;
    }
    
    /**
     * Fallback 0, so Code 93 reads as off until a 1 is stored.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Code93_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Pushes the enable flag to 112 and the minimum length to 503.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(112, enabled);
      
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(503, minimumLength);
    }
    
    /**
     * Restores enabled with minimum length 1; both setters update the store and the decoder.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMinimumLength(context, 1);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 112.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code93_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(112, enabled ? 1 : 0);
    }
    
    /**
     * Stores the length and sends the same number to 503.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_Code93_MinimumLength", length);
      CodeDecoder.setNativeInt(503, length);
    }
  }
  
  /**
   * Codabar barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Codabar.</li>
   * <li>Minimum label length of Codabar.</li>
   * <li>Checksum mode.</li>
   * <li>Strip the start/stop characters.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class CodabarSettings {
    public CodabarSettings () {
      CodabarChecksum checksum = CodabarChecksum.CodabarPropertiesChecksum_Disabled;
    }
    
    /**
     * Maps 0, 1 and 2 to Disabled, Enabled and EnabledStripCheckCharacter, the ordinals
     * setChecksum writes. Other numbers and a missing key give Disabled.
     */
    public CodabarChecksum getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Codabar_Checksum", 0);
      switch (cfg) {
        case 0:
          return CodabarChecksum.CodabarPropertiesChecksum_Disabled;
        case 1:
          return CodabarChecksum.CodabarPropertiesChecksum_Enabled;
        case 2:
          return CodabarChecksum.CodabarPropertiesChecksum_EnabledStripCheckCharacter;
        default:
          return CodabarChecksum.CodabarPropertiesChecksum_Disabled;
      }
    }
    
    /**
     * Fallback 4, the same value resetDefaults writes. The key string is shared with
     * setMinimumLength and must stay identical to it, character for character, or reads will
     * always fall back to 4.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Codabar_MinimunLength", 4);
      return cfg;
    }
    
    /**
     * Codabar enable flag; a missing key reads as off.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Codabar_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Fallback 0, so stripping is off by default, the opposite of Code 39's stripping fallback.
     */
    public boolean isStripStartStop (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Codabar_StripStartStopChar", 0);
      return (cfg == 1);
    }
    
    /**
     * Unlike Code 39, start/stop stripping is not inverted here: stored 1 goes to property 260 as
     * true. Minimum length goes to 501 and the checksum ordinal to 202.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(114, enabled);
      
      boolean stripStarStop = isStripStartStop(context);
      CodeDecoder.setNativeBoolean(260, stripStarStop);
      
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(501, minimumLength);
      
      CodabarChecksum cac = getChecksum(context);
      int mode = cac.ordinal();
      CodeDecoder.setNativeInt(202, mode);
    }
    
    /**
     * Stores the ordinal and publishes it on 202; getChecksum turns that number back into the same
     * constant.
     */
    public void setChecksum (Context context, CodabarChecksum checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Codabar_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(202, mode);
    }
    
    /**
     * Restores enabled, minimum length 4, no stripping and checksum Disabled, each written to the
     * store and the decoder.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMinimumLength(context, 4);
      setStripStartStop(context, false);
      setChecksum(context, CodabarChecksum.CodabarPropertiesChecksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and sends it on 114.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Codabar_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(114, enabled ? 1 : 0);
    }
    
    /**
     * Uses the same key as getMinimumLength and sends the length to 501 unchanged.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_Codabar_MinimunLength", length);
      CodeDecoder.setNativeInt(501, length);
    }
    
    /**
     * Sends the flag to 260 without inversion: true stores 1 and publishes 1.
     */
    public void setStripStartStop (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Codabar_StripStartStopChar", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(260, enabled ? 1 : 0);
    }
  }
  
  /**
   * CodaBlock
   */
  @SuppressWarnings("all")
  public static class CodaBlockSettings {
    /**
     * CodaBlock enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_CodaBlock_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored CodaBlock flag to property 151.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(151, enabled);
    }
    
    /**
     * Turns CodaBlock off in the store and the decoder through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes the same number to 151.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_CodaBlock_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(151, enabled ? 1 : 0);
    }
  }
  
  /**
   * Composite codes
   * 
   * <p>
   * Components A, B and C can be enabled separately.
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class CompositeCodeSettings {
    /**
     * Component A flag, fallback 0. The three readers consult only the store; the decoder receives
     * component flags only when a setter runs.
     */
    public boolean isComponentA (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_CompositeCode_ComponentAEnable", 0);
      return (cfg == 1);
    }
    
    /**
     * Component B flag, stored under its own key, independent of A and C.
     */
    public boolean isComponentB (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_CompositeCode_ComponentBEnable", 0);
      return (cfg == 1);
    }
    
    /**
     * Component C flag; only a stored 1 means on.
     */
    public boolean isComponentC (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_CompositeCode_ComponentCEnable", 0);
      return (cfg == 1);
    }
    
    /**
     * Stores 1 or 0 for component A and pushes it to property 107.
     */
    public void setComponentA (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_CompositeCode_ComponentAEnable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(107, enabled ? 1 : 0);
    }
    
    /**
     * Component B goes to property 108.
     */
    public void setComponentB (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_CompositeCode_ComponentBEnable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(108, enabled ? 1 : 0);
    }
    
    /**
     * Component C goes to property 109. The three ids are consecutive, one for each component.
     */
    public void setComponentC (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_CompositeCode_ComponentCEnable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(109, enabled ? 1 : 0);
    }
  }
  
  /**
   * Data Matrix
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Data Matrix.</li>
   * <li>Rectangular decoding.</li>
   * <li>Mirror decoding.</li>
   * <li>Polarity setting.</li>
   * </ul>
   * </p>
   */
  @SuppressWarnings("all")
  public static class DataMatrixSettings {
    public DataMatrixSettings () {
      DataMatrixPolarity polarity = DataMatrixPolarity.DataMatrixPropertiesPolarity_Either;
    }
    
    /**
     * Converts polarity to the signed number used by the store and decoder: DarkOnLight 1,
     * LightOnDark -1. Either has no case of its own and reaches the final return, which also gives
     * 0, so the result matches the other polarity converters.
     */
    private int toValue (DataMatrixPolarity value) {
      switch (value) {
        case DataMatrixPropertiesPolarity_DarkOnLight:
          return 1;
        case DataMatrixPropertiesPolarity_LightOnDark:
          return -1;
      }
      return 0;
    }
    
    /**
     * Maps -1, 0 and 1 back to LightOnDark, Either and DarkOnLight. A missing key reads as 0, and
     * any other number, so both give Either.
     */
    public DataMatrixPolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DataMatrix_Polarity", 0);
      switch (cfg) {
        case -1:
          return DataMatrixPolarity.DataMatrixPropertiesPolarity_LightOnDark;
        case 0:
          return DataMatrixPolarity.DataMatrixPropertiesPolarity_Either;
        case 1:
          return DataMatrixPolarity.DataMatrixPropertiesPolarity_DarkOnLight;
        default:
          return DataMatrixPolarity.DataMatrixPropertiesPolarity_Either;
      }
    }
    
    /**
     * Fallback 0, so Data Matrix reads as off until a 1 is stored, although resetDefaults turns it
     * on.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DataMatrix_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Rectangular decoding flag, fallback 0.
     */
    public boolean isRectDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DataMatrix_RectDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Mirror flag under its own key; only a stored 1 means on.
     */
    public boolean isMirror (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DataMatrix_Mirror", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends enable on 101, mirror on 217 and rectangular decoding on 225. It then sends polarity
     * on 209 after reading and converting it.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(101, enabled);
      
      boolean mirror = isMirror(context);
      CodeDecoder.setNativeBoolean(217, mirror);
      
      boolean rect = isRectDecoding(context);
      CodeDecoder.setNativeBoolean(225, rect);
      
      // Reads the stored polarity, normalises unknown numbers to Either and converts back, so a
      // stored 3 is published as 0.
      CodeDecoder.setNativeInt(209, toValue(getPolarity(context)));
    }
    
    /**
     * Restores enabled, mirror on, rectangular decoding on and either polarity. Each setter
     * publishes its own property.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setMirror(context, true);
      setRectDecoding(context, true);
      setPolarity(context, DataMatrixPolarity.DataMatrixPropertiesPolarity_Either);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 101.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DataMatrix_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(101, enabled ? 1 : 0);
    }
    
    /**
     * Rectangular decoding goes to 225 as 1 or 0.
     */
    public void setRectDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DataMatrix_RectDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(225, enabled ? 1 : 0);
    }
    
    /**
     * Mirror goes to 217 as 1 or 0.
     */
    public void setMirror (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DataMatrix_Mirror", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(217, enabled ? 1 : 0);
    }
    
    /**
     * The store and property 209 both receive toValue of the argument, so Either is written as 0
     * in both places.
     */
    public void setPolarity (Context context, DataMatrixPolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_DataMatrix_Polarity", toValue(polarity));
      CodeDecoder.setNativeInt(209, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for Data Matrix.
   */
  public enum DataMatrixPolarity {
    /**
     * Declaration order gives ordinals 0, 1 and 2, but this enum is converted with toValue, not
     * ordinal. Reordering its constants would not change the stored numbers.
     */
    DataMatrixPropertiesPolarity_DarkOnLight,
    DataMatrixPropertiesPolarity_LightOnDark,
    DataMatrixPropertiesPolarity_Either,
  }
  
  /**
   * DotCode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of DotCode.</li>
   * <li>Mirror decoding.</li>
   * <li>Polarity setting.</li>
   * </ul>
   * </p>
   */
  @SuppressWarnings("all")
  public static class DotCodeSettings {
    /**
     * LightOnDark -1, Either 0, DarkOnLight 1. The final return is only there for the compiler,
     * because all three constants already return inside the switch.
     */
    private int toValue (DotCodePolarity value) {
      switch (value) {
        case DotCodePropertiesPolarity_LightOnDark:
          return -1;
        case DotCodePropertiesPolarity_Either:
          return 0;
        case DotCodePropertiesPolarity_DarkOnLight:
          return 1;
      }
      return 0;
    }
    
    /**
     * Reverses toValue. Any stored number other than -1 or 1, including a missing key, gives
     * Either.
     */
    public DotCodePolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DotCode_Polarity", 0);
      switch (cfg) {
        case -1:
          return DotCodePolarity.DotCodePropertiesPolarity_LightOnDark;
        case 0:
          return DotCodePolarity.DotCodePropertiesPolarity_Either;
        case 1:
          return DotCodePolarity.DotCodePropertiesPolarity_DarkOnLight;
        default:
          return DotCodePolarity.DotCodePropertiesPolarity_Either;
      }
    }
    
    /**
     * DotCode enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DotCode_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Mirror decoding flag; only a stored 1 counts.
     */
    public boolean isMirrorDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DotCode_MirrorDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 133 and mirror to 223, then the normalised polarity to 215.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(133, enabled);
      
      boolean mirror = isMirrorDecoding(context);
      CodeDecoder.setNativeBoolean(223, mirror);
      
      CodeDecoder.setNativeInt(215, toValue(getPolarity(context)));
    }
    
    /**
     * Leaves DotCode disabled but sets mirror decoding on and polarity to Either. Mirror therefore
     * reads true even while the symbology is off.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setMirrorDecoding(context, true);
      setPolarity(context, DotCodePolarity.DotCodePropertiesPolarity_Either);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 133.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DotCode_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(133, enabled ? 1 : 0);
    }
    
    /**
     * Mirror decoding goes to 223.
     */
    public void setMirrorDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DotCode_MirrorDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(223, enabled ? 1 : 0);
    }
    
    /**
     * Converts once for the store and once for decoder property 215; both receive the same signed
     * number.
     */
    public void setPolarity (Context context, DotCodePolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_DotCode_Polarity", toValue(polarity));
      CodeDecoder.setNativeInt(215, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for DotCode.
   */
  public enum DotCodePolarity {
    /**
     * Ordinals aren't used for this enum. toValue fixes the stored numbers no matter what order
     * the constants are declared in.
     */
    DotCodePropertiesPolarity_DarkOnLight,
    DotCodePropertiesPolarity_LightOnDark,
    DotCodePropertiesPolarity_Either,
  }
  
  /**
   * EAN-8 barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol on EAN-8.</li>
   * <li>Strip check digit on EAN-8.</li>
   * <li>Convert the EAN-8 barcode to EAN-13.</li>
   * <li>Supplement options.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class Ean8Settings {
    /**
     * Supplement add-space flag for EAN-8, fallback 0.
     */
    public boolean isAddSpace (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_SupplementAddSpace", 0);
      return (cfg == 1);
    }
    
    /**
     * Conversion-to-EAN-13 flag, fallback 0; only a stored 1 means on.
     */
    public boolean isConvertToEan13 (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_ConvertToEAN13", 0);
      return (cfg == 1);
    }
    
    /**
     * EAN-8 enable flag, fallback 0; resetDefaults also leaves it off.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Supplement-required flag, stored separately from the two- and five-digit supplement flags.
     */
    public boolean isSupplementRequired (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_SupplementRequired", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip check digit flag, fallback 0.
     */
    public boolean isStripCheckDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_StripCheckDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Two-digit supplement flag; the five-digit one has its own key, so either, both or neither
     * can be on.
     */
    public boolean isSupplementTwo (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_Supplement2Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Five-digit supplement flag, fallback 0.
     */
    public boolean isSupplementFive (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN8_Supplement5Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends all seven EAN-8 flags as booleans: enable 118, strip check digit 259, convert to
     * EAN-13 251, two-digit supplement 281, five-digit supplement 285, add space 289 and
     * supplement required 293. Each value comes from the store.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(118, enabled);
      
      boolean stripCheckDigit = isStripCheckDigit(context);
      CodeDecoder.setNativeBoolean(259, stripCheckDigit);
      
      boolean toEan13 = isConvertToEan13(context);
      CodeDecoder.setNativeBoolean(251, toEan13);
      
      boolean supp2 = isSupplementTwo(context);
      CodeDecoder.setNativeBoolean(281, supp2);
      
      boolean supp5 = isSupplementFive(context);
      CodeDecoder.setNativeBoolean(285, supp5);
      
      boolean addSpace = isAddSpace(context);
      CodeDecoder.setNativeBoolean(289, addSpace);
      
      boolean supplementRequired = isSupplementRequired(context);
      CodeDecoder.setNativeBoolean(293, supplementRequired);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 289.
     */
    public void setAddSpace (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_SupplementAddSpace", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(289, enabled ? 1 : 0);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 251.
     */
    public void setConvertToEan13 (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_ConvertToEAN13", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(251, enabled ? 1 : 0);
    }
    
    /**
     * Turns all seven EAN-8 options off, each setter writing its key and its decoder property.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setStripCheckDigit(context, false);
      setConvertToEan13(context, false);
      setSupplementTwo(context, false);
      setSupplementFive(context, false);
      setAddSpace(context, false);
      setSupplementRequired(context, false);
    }
    
    /**
     * Writes 1 or 0 and sends it to 118.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(118, enabled ? 1 : 0);
    }
    
    /**
     * Supplement required goes to 293.
     */
    public void setSupplementRequired (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_SupplementRequired", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(293, enabled ? 1 : 0);
    }
    
    /**
     * Strip check digit goes to 259.
     */
    public void setStripCheckDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_StripCheckDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(259, enabled ? 1 : 0);
    }
    
    /**
     * Two-digit supplement goes to 281.
     */
    public void setSupplementTwo (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_Supplement2Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(281, enabled ? 1 : 0);
    }
    
    /**
     * Five-digit supplement goes to 285.
     */
    public void setSupplementFive (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN8_Supplement5Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(285, enabled ? 1 : 0);
    }
  }
  
  /**
   * EAN-13 barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol on EAN-13.</li>
   * <li>Strip check digit on EAN-13.</li>
   * <li>Supplement options.</li>
   * </ul>
   * </p>
   * 
   */
  @SuppressWarnings("all")
  public static class Ean13Settings {
    /**
     * EAN-13 add-space flag, fallback 0.
     */
    public boolean isAddSpace (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_SupplementAddSpace", 0);
      return (cfg == 1);
    }
    
    /**
     * EAN-13 enable flag; a missing key reads as off.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Supplement-required flag for EAN-13, fallback 0.
     */
    public boolean isSupplementRequired (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_SupplementRequired", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip check digit flag, fallback 0.
     */
    public boolean isStripCheckDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_StripCheckDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Two-digit supplement flag; independent of the five-digit one.
     */
    public boolean isSupplementTwo (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_Supplement2Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Five-digit supplement flag, fallback 0.
     */
    public boolean isSupplementFive (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_EAN13_Supplement5Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the six EAN-13 flags: enable 117, strip check digit 258, supplements 280 and 284,
     * add space 288 and supplement required 292. These ids sit one below the matching EAN-8 ids,
     * except the enable flag.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(117, enabled);
      
      boolean stripCheckDigit = isStripCheckDigit(context);
      CodeDecoder.setNativeBoolean(258, stripCheckDigit);
      
      boolean supp2 = isSupplementTwo(context);
      CodeDecoder.setNativeBoolean(280, supp2);
      
      boolean supp5 = isSupplementFive(context);
      CodeDecoder.setNativeBoolean(284, supp5);
      
      boolean addSpace = isAddSpace(context);
      CodeDecoder.setNativeBoolean(288, addSpace);
      
      boolean supplementRequired = isSupplementRequired(context);
      CodeDecoder.setNativeBoolean(292, supplementRequired);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 288.
     */
    public void setAddSpace (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_SupplementAddSpace", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(288, enabled ? 1 : 0);
    }
    
    /**
     * Turns all six EAN-13 options off in the store and the decoder.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setStripCheckDigit(context, false);
      setSupplementTwo(context, false);
      setSupplementFive(context, false);
      setAddSpace(context, false);
      setSupplementRequired(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 117.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(117, enabled ? 1 : 0);
    }
    
    /**
     * Supplement required goes to 292.
     */
    public void setSupplementRequired (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_SupplementRequired", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(292, enabled ? 1 : 0);
    }
    
    /**
     * Strip check digit goes to 258.
     */
    public void setStripCheckDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_StripCheckDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(258, enabled ? 1 : 0);
    }
    
    /**
     * Two-digit supplement goes to 280.
     */
    public void setSupplementTwo (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_Supplement2Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(280, enabled ? 1 : 0);
    }
    
    /**
     * Five-digit supplement goes to 284.
     */
    public void setSupplementFive (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_EAN13_Supplement5Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(284, enabled ? 1 : 0);
    }
  }
  
  /**
   * GS1DataBar-14 bar code
   * 
   * <p>
   * All modes can be turned on at the same time.
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class GS1DataBar14Settings {
    /**
     * Short-circuit OR, so it stops at the first mode stored as 1 and reads between one and five
     * keys. It returns false only when none of the five keys holds 1.
     */
    public boolean isAnyEnabled (Context context) {
      return (isOmniTruncatedDecoding(context) || isLimitedDecoding(context) || isStackedDecoding(context)
          || isExpandedDecoding(context) || isExpandedStackDecoding(context));
    }
    
    /**
     * Expanded decoding flag, fallback 0.
     */
    public boolean isExpandedDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Expanded stacked decoding flag, fallback 0.
     */
    public boolean isExpandedStackDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedStackDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Limited decoding flag, fallback 0.
     */
    public boolean isLimitedDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GS1DataBar14_LimitedDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Omnidirectional/truncated decoding flag, fallback 0.
     */
    public boolean isOmniTruncatedDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GS1DataBar14_OmniTruncatedDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Stacked decoding flag, fallback 0.
     */
    public boolean isStackedDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GS1DataBar14_StackedDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Applies one value to all five modes in a fixed order, pushing decoder properties 119, 121,
     * 120, 122 and 123 in that call order. Afterwards isAnyEnabled returns the value passed in.
     */
    public void setAll (Context context, boolean enable) {
      setOmniTruncatedDecoding(context, enable);
      setLimitedDecoding(context, enable);
      setStackedDecoding(context, enable);
      setExpandedDecoding(context, enable);
      setExpandedStackDecoding(context, enable);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 122.
     */
    public void setExpandedDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(122, enabled ? 1 : 0);
    }
    
    /**
     * Expanded stacked goes to 123.
     */
    public void setExpandedStackDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedStackDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(123, enabled ? 1 : 0);
    }
    
    /**
     * Limited goes to 121.
     */
    public void setLimitedDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GS1DataBar14_LimitedDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(121, enabled ? 1 : 0);
    }
    
    /**
     * Omnidirectional/truncated goes to 119.
     */
    public void setOmniTruncatedDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GS1DataBar14_OmniTruncatedDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(119, enabled ? 1 : 0);
    }
    
    /**
     * Stacked goes to 120.
     */
    public void setStackedDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GS1DataBar14_StackedDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(120, enabled ? 1 : 0);
    }
  }
  
  /**
   * GoCode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of GoCode.</li>
   * <li>Polarity setting.</li>
   * </ul>
   * </p>
   */
  @SuppressWarnings("all")
  public static class GoCodeSettings {
    public GoCodeSettings () {
      GoCodePolarity polarity = GoCodePolarity.GoCodePropertiesPolarity_Either;
    }
    
    /**
     * LightOnDark -1, Either 0, DarkOnLight 1; the same scheme as the other polarity converters,
     * so stored numbers mean the same thing for every symbology.
     */
    private int toValue (GoCodePolarity value) {
      switch (value) {
        case GoCodePropertiesPolarity_LightOnDark:
          return -1;
        case GoCodePropertiesPolarity_Either:
          return 0;
        case GoCodePropertiesPolarity_DarkOnLight:
          return 1;
      }
      return 0;
    }
    
    /**
     * A missing key reads as 0 and gives Either; unknown numbers also give Either.
     */
    public GoCodePolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GoCode_Polarity", 0);
      switch (cfg) {
        case -1:
          return GoCodePolarity.GoCodePropertiesPolarity_LightOnDark;
        case 0:
          return GoCodePolarity.GoCodePropertiesPolarity_Either;
        case 1:
          return GoCodePolarity.GoCodePropertiesPolarity_DarkOnLight;
        default:
          return GoCodePolarity.GoCodePropertiesPolarity_Either;
      }
    }
    
    /**
     * GoCode enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GoCode_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * GoCode publishes only two properties, the enable flag to 100 and the normalised polarity to
     * 212.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(100, enabled);
      
      CodeDecoder.setNativeInt(212, toValue(getPolarity(context)));
    }
    
    /**
     * Leaves GoCode disabled with either polarity, both written to the store and the decoder.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setPolarity(context, GoCodePolarity.GoCodePropertiesPolarity_Either);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 100.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GoCode_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(100, enabled ? 1 : 0);
    }
    
    /**
     * Stores and publishes the same signed number on 212.
     */
    public void setPolarity (Context context, GoCodePolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_GoCode_Polarity", toValue(polarity));
      CodeDecoder.setNativeInt(212, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for GoCode.
   */
  public enum GoCodePolarity {
    /**
     * Stored numbers come from toValue, not from this declaration order.
     */
    GoCodePropertiesPolarity_DarkOnLight,
    GoCodePropertiesPolarity_LightOnDark,
    GoCodePropertiesPolarity_Either,
  }
  
  /**
   * Grid Matrix
   * 
   * <p>
   * A 2D square barcode.
   * </p>
   */
  @SuppressWarnings("all")
  public static class GridMatrixSettings {
    public GridMatrixSettings () {
      GridMatrixPolarity polarity = GridMatrixPolarity.GridMatrixPropertiesPolarity_Either;
    }
    
    /**
     * Signed polarity encoding: LightOnDark -1, Either 0, DarkOnLight 1.
     */
    private int toValue (GridMatrixPolarity value) {
      switch (value) {
        case GridMatrixPropertiesPolarity_LightOnDark:
          return -1;
        case GridMatrixPropertiesPolarity_Either:
          return 0;
        case GridMatrixPropertiesPolarity_DarkOnLight:
          return 1;
      }
      return 0;
    }
    
    /**
     * Unknown stored numbers, and a missing key, both map to Either.
     */
    public GridMatrixPolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GridMatrix_Polarity", 0);
      switch (cfg) {
        case -1:
          return GridMatrixPolarity.GridMatrixPropertiesPolarity_LightOnDark;
        case 0:
          return GridMatrixPolarity.GridMatrixPropertiesPolarity_Either;
        case 1:
          return GridMatrixPolarity.GridMatrixPropertiesPolarity_DarkOnLight;
        default:
          return GridMatrixPolarity.GridMatrixPropertiesPolarity_Either;
      }
    }
    
    /**
     * Grid Matrix enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GridMatrix_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Mirror decoding flag, fallback 0.
     */
    public boolean isMirrorDecoding (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_GridMatrix_MirrorDecoding", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 130, mirror to 222 and the normalised polarity to 214.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(130, enabled);
      
      boolean mirror = isMirrorDecoding(context);
      CodeDecoder.setNativeBoolean(222, mirror);
      
      CodeDecoder.setNativeInt(214, toValue(getPolarity(context)));
    }
    
    /**
     * Leaves Grid Matrix disabled but stores mirror decoding on and polarity Either, the same
     * shape as the DotCode reset.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setMirrorDecoding(context, true);
      setPolarity(context, GridMatrixPolarity.GridMatrixPropertiesPolarity_Either);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 130.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GridMatrix_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(130, enabled ? 1 : 0);
    }
    
    /**
     * Mirror decoding goes to 222.
     */
    public void setMirrorDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_GridMatrix_MirrorDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(222, enabled ? 1 : 0);
    }
    
    /**
     * Polarity goes to the store and to 214 as the same signed number.
     */
    public void setPolarity (Context context, GridMatrixPolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_GridMatrix_Polarity", toValue(polarity));
      CodeDecoder.setNativeInt(214, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for Grid Matrix.
   */
  public enum GridMatrixPolarity {
    /**
     * Declaration order doesn't affect stored numbers, because toValue maps each constant
     * explicitly.
     */
    GridMatrixPropertiesPolarity_DarkOnLight,
    GridMatrixPropertiesPolarity_LightOnDark,
    GridMatrixPropertiesPolarity_Either,
  }
  
  /**
   * Han Xin
   */
  @SuppressWarnings("all")
  public static class HanXinSettings {
    /**
     * Han Xin enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_HanXin_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored Han Xin flag to property 127.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(127, enabled);
    }
    
    /**
     * Turns Han Xin off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 127.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_HanXin_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(127, enabled ? 1 : 0);
    }
  }
  
  /**
   * Hong Kong 2 of 5.
   */
  
  @SuppressWarnings("all")
  public static class HongKong2Of5Settings {
    public HongKong2Of5Settings () {
      ChecksumMode checksum = defaultChecksum;
    }
    
    /**
     * Maps 0, 1 and 2 to the shared ChecksumMode constants in ordinal order; anything else gives
     * Disabled.
     */
    public ChecksumMode getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_HongKong2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return ChecksumMode.Checksum_Disabled;
        case 1:
          return ChecksumMode.Checksum_Enabled;
        case 2:
          return ChecksumMode.Checksum_EnabledStripCheckCharacter;
        default:
          return ChecksumMode.Checksum_Disabled;
      }
    }
    
    /**
     * Hong Kong 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_HongKong2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 152 and the checksum ordinal to 518. Going through getChecksum limits the
     * published mode to 0, 1 or 2.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(152, enabled);
      
      ChecksumMode mode = getChecksum(context);
      CodeDecoder.setNativeInt(518, mode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal, so ChecksumMode's declaration order is the stored format
     * for every class that uses it.
     */
    public void setChecksum (Context context, ChecksumMode checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_HongKong2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(518, mode);
    }
    
    /**
     * Restores disabled with checksum Disabled, writing both keys and both decoder properties.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setChecksum(context, ChecksumMode.Checksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 152.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_HongKong2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(152, enable ? 1 : 0);
    }
  }
  
  /**
   * Iata 2 of 5
   * 
   */
  
  @SuppressWarnings("all")
  public static class Iata2Of5Settings {
    public Iata2Of5Settings () {
      ChecksumMode checksum = defaultChecksum;
    }
    
    /**
     * A missing key reads as 0 and gives Disabled. A stored number other than 0, 1 or 2 maps to
     * Enabled in this class.
     */
    public ChecksumMode getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Iata2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return ChecksumMode.Checksum_Disabled;
        case 1:
          return ChecksumMode.Checksum_Enabled;
        case 2:
          return ChecksumMode.Checksum_EnabledStripCheckCharacter;
        default:
          return ChecksumMode.Checksum_Enabled;
      }
    }
    
    /**
     * Minimum length, fallback 1, returned unchanged; the key is shared with setMinimumLength.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Iata2Of5_MinimunLength", 1);
      return cfg;
    }
    
    /**
     * IATA 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Iata2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 163, minimum length to 510 and the checksum ordinal to 515.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(163, enabled);
      
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(510, minimumLength);
      
      ChecksumMode mode = getChecksum(context);
      CodeDecoder.setNativeInt(515, mode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal on 515; getChecksum maps it back to the same constant.
     */
    public void setChecksum (Context context, ChecksumMode checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Iata2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(515, mode);
    }
    
    /**
     * Restores disabled, minimum length 1 and checksum Disabled.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setMinimumLength(context, 1);
      setChecksum(context, ChecksumMode.Checksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 163.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_Iata2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(163, enable ? 1 : 0);
    }
    
    /**
     * Stores the length and sends the same number to 510.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_Iata2Of5_MinimunLength", length);
      CodeDecoder.setNativeInt(510, length);
    }
  }
  
  /**
   * Japan Post
   * 
   */
  @SuppressWarnings("all")
  public static class JapanPostSettings {
    /**
     * Japan Post enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_JapanPost_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 159.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(159, enabled);
    }
    
    /**
     * Turns Japan Post off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 159.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_JapanPost_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(159, enabled ? 1 : 0);
    }
  }
  
  /**
   * Korea Post
   */
  @SuppressWarnings("all")
  public static class KoreaPostSettings {
    /**
     * Korea Post enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_KoreaPost_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 161.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(161, enabled);
    }
    
    /**
     * Turns Korea Post off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 161.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_KoreaPost_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(161, enabled ? 1 : 0);
    }
  }
  
  /**
   * MaxiCode
   */
  @SuppressWarnings("all")
  public static class MaxiCodeSettings {
    /**
     * MaxiCode enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MaxiCode_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 104.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(104, enabled);
    }
    
    /**
     * Turns MaxiCode off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 104.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_MaxiCode_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(104, enabled ? 1 : 0);
    }
  }
  
  /**
   * MicroPDF417
   */
  
  @SuppressWarnings("all")
  public static class MicroPdf417Settings {
    /**
     * MicroPDF417 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MicroPDF417_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 106.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(106, enabled);
    }
    
    /**
     * Turns MicroPDF417 off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 106.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_MicroPDF417_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(106, enabled ? 1 : 0);
    }
  }
  
  /**
   * Micro QR
   */
  @SuppressWarnings("all")
  public static class MicroQrSettings {
    /**
     * Micro QR enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MicroQR_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 128.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(128, enabled);
    }
    
    /**
     * Unlike most enable-only classes here, the shortcut turns the symbology on rather than off.
     */
    public void enable (Context context) {
      setEnabled(context, true);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 128.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_MicroQR_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(128, enabled ? 1 : 0);
    }
  }
  
  /**
   * MSI Plessey barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of MSI Plessey.</li>
   * <li>Minimum label length of MSI Plessey barcode.</li>
   * <li>Checksum mode.</li>
   * <li>Strip the check characters.</li>
   * </ul>
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class MsiPlesseySettings {
    public MsiPlesseySettings () {
      MsiPlesseyChecksum checksum = MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_Disabled;
    }
    
    /**
     * MSI Plessey has four checksum modes: 0 Disabled, 1 mod 10, 2 mod 10/10, 3 mod 11/10. These
     * match the ordinals setChecksum stores. Any other number gives Disabled.
     */
    public MsiPlesseyChecksum getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MSIPlessey_Checksum", 0);
      switch (cfg) {
        case 0:
          return MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_Disabled;
        case 1:
          return MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_EnabledMod10;
        case 2:
          return MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_EnabledMod10_10;
        case 3:
          return MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_EnabledMod11_10;
        default:
          return MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_Disabled;
      }
    }
    
    /**
     * Minimum length, fallback 1, returned unchanged.
     */
    public int getMinimumLength (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MSIPlessey_MinimumLength", 1);
      return cfg;
    }
    
    /**
     * MSI Plessey enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MSIPlessey_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip checksum flag, fallback 0.
     */
    public boolean isStripChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_MSIPlessey_StripChecksum", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 143, strip checksum to 242, minimum length to 511 and the checksum ordinal
     * to 241. A stored 9 would be normalised to Disabled and published as 0.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(143, enabled);
      
      boolean stripChecksum = isStripChecksum(context);
      CodeDecoder.setNativeBoolean(242, stripChecksum);
      
      int minimumLength = getMinimumLength(context);
      CodeDecoder.setNativeInt(511, minimumLength);
      
      MsiPlesseyChecksum mpmode = getChecksum(context);
      CodeDecoder.setNativeInt(241, mpmode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal. EnabledMod11_10, for example, is written as 3 in both
     * places.
     */
    public void setChecksum (Context context, MsiPlesseyChecksum checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_MSIPlessey_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(241, mode);
    }
    
    /**
     * Restores disabled, minimum length 1, no stripping and checksum Disabled.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setMinimumLength(context, 1);
      setStripChecksum(context, false);
      setChecksum(context, MsiPlesseyChecksum.MSIPlesseyPropertiesChecksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 143.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_MSIPlessey_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(143, enabled ? 1 : 0);
    }
    
    /**
     * Stores the length and sends the same number to 511.
     */
    public void setMinimumLength (Context context, int length) {
      SettingsStore.putInt(context, "CDSDK_SYM_MSIPlessey_MinimumLength", length);
      CodeDecoder.setNativeInt(511, length);
    }
    
    /**
     * Strip checksum goes to 242 as 1 or 0.
     */
    public void setStripChecksum (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_MSIPlessey_StripChecksum", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(242, enabled ? 1 : 0);
    }
  }
  
  /**
   * NEC 2 of 5 barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of NEC 2 of 5.</li>
   * <li>Checksum mode.</li>
   * </ul>
   * </p>
   * 
   */
  
  @SuppressWarnings("all")
  public static class Nec2Of5Settings {
    public Nec2Of5Settings () {
      ChecksumMode checksum = defaultChecksum;
    }
    
    /**
     * Maps 0, 1 and 2 to the shared ChecksumMode constants; any other number gives Disabled.
     */
    public ChecksumMode getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_NEC2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return ChecksumMode.Checksum_Disabled;
        case 1:
          return ChecksumMode.Checksum_Enabled;
        case 2:
          return ChecksumMode.Checksum_EnabledStripCheckCharacter;
        default:
          return ChecksumMode.Checksum_Disabled;
      }
    }
    
    /**
     * NEC 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_NEC2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 162 and the normalised checksum ordinal to 517.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(162, enabled);
      
      ChecksumMode mode = getChecksum(context);
      CodeDecoder.setNativeInt(517, mode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal on 517.
     */
    public void setChecksum (Context context, ChecksumMode checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_NEC2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(517, mode);
    }
    
    /**
     * Restores disabled with checksum Disabled.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setChecksum(context, ChecksumMode.Checksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 162.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_NEC2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(162, enable ? 1 : 0);
    }
  }
  
  /**
   * Dutch Post
   */
  @SuppressWarnings("all")
  public static class DutchPostSettings {
    /**
     * Dutch Post enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_DutchPost_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 158.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(158, enabled);
    }
    
    /**
     * Turns Dutch Post off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 158.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_DutchPost_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(158, enabled ? 1 : 0);
    }
  }
  
  /**
   * Plessey barcode
   */
  
  @SuppressWarnings("all")
  public static class PlesseySettings {
    /**
     * Whether the symbol of Plessey is enabled.
     */
    public boolean isEnabled (Context context) {
      // Fallback 0, so Plessey reads as off until a 1 is stored.
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Plessey_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 142.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(142, enabled);
    }
    
    /**
     * Turns Plessey off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 142.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Plessey_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(142, enabled ? 1 : 0);
    }
  }
  
  /**
   * PharmaCode
   * 
   * <p>
   * Enable and reverse decoding are always published as off.
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class PharmaCodeSettings {
    /**
     * Fallback 16 is the upper limit the setters clamp bar counts to.
     */
    public int getMaximumBars (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_PharmaCode_MaximumBars", 16);
      return cfg;
    }
    
    /**
     * Fallback 131070 is the upper limit the value setters clamp to.
     */
    public int getMaximumValue (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_PharmaCode_MaximumValue", 131070);
      return cfg;
    }
    
    /**
     * Fallback 4 is the lower limit for bar counts.
     */
    public int getMinimumBars (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_PharmaCode_MinimumBars", 4);
      return cfg;
    }
    
    /**
     * Fallback 15 is the lower limit for values.
     */
    public int getMinimumValue (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_PharmaCode_MinimumValue", 15);
      return cfg;
    }
    
    /**
     * Publishes the four stored limits as they are: minimum bars 243, minimum value 245, maximum
     * bars 244, maximum value 246. Clamping happens only in the setters, not here.
     */
    public void publishAll (Context context) {
      CodeDecoder.setNativeBoolean(146, false);
      CodeDecoder.setNativeInt(243, getMinimumBars(context));
      CodeDecoder.setNativeInt(245, getMinimumValue(context));
      CodeDecoder.setNativeInt(244, getMaximumBars(context));
      CodeDecoder.setNativeInt(246, getMaximumValue(context));
      CodeDecoder.setNativeBoolean(247, false);
    }
    
    /**
     * Every reset value lies inside the setter ranges (4 to 16 bars, 15 to 131070 for values), so
     * no clamping or log output occurs during a reset.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setMinimumBars(context, 4);
      setMaximumBars(context, 16);
      setMinimumValue(context, 15);
      setMaximumValue(context, 131070);
      setReverseDecoding(context, false);
    }
    
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_Enable", 0);
      CodeDecoder.setNativeInt(146, 0);
    }
    
    /**
     * Clamps to the range 4 to 16, logging an error when it adjusts the value. setMaximumBars(20),
     * for example, logs, stores 16 and sends 16 to 244; setMaximumBars(2) becomes 4.
     */
    public void setMaximumBars (Context context, int count) {
      if (count < 4) {
        Log.e("Symbologies",
            "Maximum bars for Pharmacode is not valid. This value must be greater then or equal to 4. The setting has been changed to 4.");
        count = 4;
      }
      // Runs after the lower check; a value can fail at most one of the two checks, so only one
      // message is logged per call.
      if (count > 16) {
        Log.e("Symbologies",
            "Maximum bars for Pharmacode is not valid. This value must be less then or equal to 16. The setting has been changed to 16.");
        count = 16;
      }
      
      // Only the clamped value reaches the store and the decoder.
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_MaximumBars", count);
      CodeDecoder.setNativeInt(244, count);
    }
    
    /**
     * Clamps to 15 to 131070. For example, 200000 is logged and replaced by 131070, and 10 is
     * logged and replaced by 15, before both are stored and sent to 246.
     */
    public void setMaximumValue (Context context, int value) {
      if (value < 15) {
        Log.e("Symbologies",
            "Maximum value for Pharmacode is not valid. This value must be greater then or equal to 15. The setting has been changed to 15.");
        value = 15;
      }
      if (value > 131070) {
        Log.e("Symbologies",
            "Maximum value for Pharmacode is not valid. This value must be less then or equal to 131070. The setting has been changed to 131070.");
        value = 131070;
      }
      
      // The clamped value is written to the store and to 246.
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_MaximumValue", value);
      CodeDecoder.setNativeInt(246, value);
    }
    
    /**
     * Same 4 to 16 bar range as the maximum. setMinimumBars(3) logs and stores 4 on property 243.
     */
    public void setMinimumBars (Context context, int count) {
      if (count < 4) {
        Log.e("Symbologies",
            "Minimum bars for Pharmacode is not valid. This value must be greater then or equal to 4. The setting has been changed to 4.");
        count = 4;
      }
      if (count > 16) {
        Log.e("Symbologies",
            "Minimum bars for Pharmacode is not valid. This value must be less then or equal to 16. The setting has been changed to 16.");
        count = 16;
      }
      
      // Stores and publishes only the clamped count.
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_MinimumBars", count);
      CodeDecoder.setNativeInt(243, count);
    }
    
    /**
     * Same 15 to 131070 range as the maximum value. setMinimumValue(0) logs and stores 15 on
     * property 245.
     */
    public void setMinimumValue (Context context, int value) {
      if (value < 15) {
        Log.e("Symbologies",
            "Minimum value for Pharmacode is not valid. This value must be greater then or equal to 15. The setting has been changed to 15.");
        value = 15;
      }
      if (value > 131070) {
        Log.e("Symbologies",
            "Minimum value for Pharmacode is not valid. This value must be less then or equal to 131070. The setting has been changed to 131070.");
        value = 131070;
      }
      
      // Stores and publishes only the clamped value.
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_MinimumValue", value);
      CodeDecoder.setNativeInt(245, value);
    }
    
    public void setReverseDecoding (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_PharmaCode_ReverseDecoding", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(247, 0);
    }
  }
  
  /**
   * Interleaved 2 of 5
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Interleaved 2 of 5.</li>
   * <li>Checksum mode.</li>
   * <li>Scans for a quiet zone.</li>
   * <li>Scan length plus quiet zone.</li>
   * <li>Reject partial decode.</li>
   * </ul>
   * </p>
   * 
   */
  
  @SuppressWarnings("all")
  public static class Interleaved2Of5Settings {
    public Interleaved2Of5Settings () {
      Interleaved2Of5Checksum checksum = Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_Disabled;
    }
    
    /**
     * Maps 0, 1 and 2 to Disabled, Enabled and EnabledStripCheckCharacter; any other number, or a
     * missing key, gives Disabled.
     */
    public Interleaved2Of5Checksum getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Interleaved2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_Disabled;
        case 1:
          return Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_Enabled;
        case 2:
          return Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_EnabledStripCheckCharacter;
        default:
          return Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_Disabled;
      }
    }
    
    /**
     * Fallback 0x8 is 8, the same length resetDefaults and the odd-length branch of
     * setLengthPlusQuietZone use.
     */
    public int getLengthPlusQuietZone (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone", 0x8);
      return cfg;
    }
    
    /**
     * The quiet-zone flag changes no decoder property by itself; setLengthPlusQuietZone reads it
     * to decide whether to add one to the published length.
     */
    public boolean isQuietZone (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Interleaved2Of5_QuietZone", 0);
      return (cfg == 1);
    }
    
    /**
     * Interleaved 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Interleaved2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Reject-partial-decode flag, fallback 0.
     */
    public boolean isRejectPartialDecode (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Interleaved2Of5_RejectPartialDecode", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 113, then republishes the length through setLengthPlusQuietZone rather than
     * sending it directly. That call also writes the length back to the store and applies the
     * quiet-zone step. After that it sends reject partial to 296 and the checksum ordinal to 201.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(113, enabled);
      
      // Stored 10 with the quiet zone on is published as 11 on property 204. Stored 10 with it off
      // is published as 10.
      int length = getLengthPlusQuietZone(context);
      setLengthPlusQuietZone(context, length);
      
      boolean rejectPartial = isRejectPartialDecode(context);
      CodeDecoder.setNativeBoolean(296, rejectPartial);
      
      Interleaved2Of5Checksum i2o5c = getChecksum(context);
      int cmode = i2o5c.ordinal();
      CodeDecoder.setNativeInt(201, cmode);
    }
    
    /**
     * Stores the flag only. The decoder sees its effect on property 204 the next time
     * setLengthPlusQuietZone or publishAll runs.
     */
    public void setQuietZone (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_QuietZone", enabled ? 1 : 0);
    }
    
    /**
     * Stores and publishes the ordinal on 201.
     */
    public void setChecksum (Context context, Interleaved2Of5Checksum checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(201, mode);
    }
    
    /**
     * The order matters: the quiet zone is switched off before the length is set.
     * setLengthPlusQuietZone then publishes 8; with the quiet zone still on, it would publish 9.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setRejectPartialDecode(context, false);
      setQuietZone(context, false);
      setLengthPlusQuietZone(context, 8);
      setChecksum(context, Interleaved2Of5Checksum.Interleaved2of5PropertiesChecksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 113.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(113, enable ? 1 : 0);
    }
    
    /**
     * Only the published length ever becomes odd; the stored length stays even. A length of 12
     * with the quiet zone on stores 12 and publishes 13, and republishing reads 12 again and sends
     * 13, never 14.
     */
    public void setLengthPlusQuietZone (Context context, int length) {
      // Only even lengths are accepted; the published value gains one when the quiet zone is on
      if (length % 2 == 0) {
        SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone", length);
        if (isQuietZone(context)) {
          length += 1;
        }
      } else {
        // Any odd length, including a negative one (in Java -3 % 2 is -1, which is not 0), is
        // replaced by 8 in the store. The published value is 8 with no quiet-zone step, even when
        // the quiet zone is on.
        SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone", 8);
        length = 8;
      }
      CodeDecoder.setNativeInt(204, length);
    }
    
    /**
     * Reject partial decode goes to 296 as 1 or 0.
     */
    public void setRejectPartialDecode (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Interleaved2Of5_RejectPartialDecode", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(296, enabled ? 1 : 0);
    }
  }
  
  /**
   * Matrix 2 of 5
   * 
   */
  
  @SuppressWarnings("all")
  public static class Matrix2Of5Settings {
    public Matrix2Of5Settings () {
      ChecksumMode checksum = defaultChecksum;
    }
    
    /**
     * Maps 0, 1 and 2 to the shared ChecksumMode constants; anything else gives Disabled.
     */
    public ChecksumMode getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Matrix2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return ChecksumMode.Checksum_Disabled;
        case 1:
          return ChecksumMode.Checksum_Enabled;
        case 2:
          return ChecksumMode.Checksum_EnabledStripCheckCharacter;
        default:
          return ChecksumMode.Checksum_Disabled;
      }
    }
    
    /**
     * Matrix 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Matrix2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 147 and the normalised checksum ordinal to 516.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(147, enabled);
      
      ChecksumMode mode = getChecksum(context);
      CodeDecoder.setNativeInt(516, mode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal on 516.
     */
    public void setChecksum (Context context, ChecksumMode checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Matrix2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(516, mode);
    }
    
    /**
     * Restores disabled with checksum Disabled.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setChecksum(context, ChecksumMode.Checksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 147.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_Matrix2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(147, enable ? 1 : 0);
    }
  }
  
  /**
   * Straight 2 of 5.
   */
  
  @SuppressWarnings("all")
  public static class Straight2Of5Settings {
    public Straight2Of5Settings () {
      ChecksumMode checksum = defaultChecksum;
    }
    
    /**
     * Maps 0, 1 and 2 to the shared ChecksumMode constants; anything else gives Disabled.
     */
    public ChecksumMode getChecksum (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Straight2Of5_Checksum", 0);
      switch (cfg) {
        case 0:
          return ChecksumMode.Checksum_Disabled;
        case 1:
          return ChecksumMode.Checksum_Enabled;
        case 2:
          return ChecksumMode.Checksum_EnabledStripCheckCharacter;
        default:
          return ChecksumMode.Checksum_Disabled;
      }
    }
    
    /**
     * Straight 2 of 5 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Straight2Of5_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 148 and the normalised checksum ordinal to 514.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(148, enabled);
      
      ChecksumMode mode = getChecksum(context);
      CodeDecoder.setNativeInt(514, mode.ordinal());
    }
    
    /**
     * Stores and publishes the ordinal on 514.
     */
    public void setChecksum (Context context, ChecksumMode checksum) {
      SettingsStore.putInt(context, "CDSDK_SYM_Straight2Of5_Checksum", checksum.ordinal());
      int mode = checksum.ordinal();
      CodeDecoder.setNativeInt(514, mode);
    }
    
    /**
     * Restores disabled with checksum Disabled.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setChecksum(context, ChecksumMode.Checksum_Disabled);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 148.
     */
    public void setEnabled (Context context, boolean enable) {
      SettingsStore.putInt(context, "CDSDK_SYM_Straight2Of5_Enable", enable ? 1 : 0);
      CodeDecoder.setNativeInt(148, enable ? 1 : 0);
    }
  }
  
  /**
   * Telepen barcode
   */
  
  @SuppressWarnings("all")
  public static class TelepenSettings {
    /**
     * Whether the symbol of Telepen is enabled.
     */
    public boolean isEnabled (Context context) {
      // Fallback 0, so Telepen reads as off until a 1 is stored.
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Telepen_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 144.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(144, enabled);
    }
    
    /**
     * Turns Telepen off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 144.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Telepen_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(144, enabled ? 1 : 0);
    }
  }
  
  /**
   * Trioptic barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of Trioptic.</li>
   * <li>Strip start/stop from Trioptic.</li>
   * </ul>
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class TriopticSettings {
    /**
     * Trioptic enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Trioptic_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Fallback 1, so stripping reads as on for a store that never held this key, matching
     * resetDefaults.
     */
    public boolean isStripStartStop (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_Trioptic_StripStartStopChar", 1);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 145, then the stripping flag to 262 flipped: stored 1 goes out as 0.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(145, enabled);
      
      boolean stripStartStop = isStripStartStop(context);
      CodeDecoder.setNativeInt(262, stripStartStop ? 0 : 1);// inverted
    }
    
    /**
     * Restores disabled with stripping on; because of the flip, property 262 receives 0.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setStripStartStop(context, true);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 145.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Trioptic_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(145, enabled ? 1 : 0);
    }
    
    /**
     * Stores the flag as given but sends its opposite to 262, the same flip publishAll uses.
     */
    public void setStripStartStop (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_Trioptic_StripStartStopChar", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(262, enabled ? 0 : 1);// inverted
    }
  }
  
  /**
   * UPC-A barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of UPC-A.</li>
   * <li>Strip check digit from UPC-A barcode.</li>
   * <li>Strip system number digit.</li>
   * <li>Convert the UPC-A barcode to EAN-13.</li>
   * <li>Supplement options.</li>
   * </ul>
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class UpcaSettings {
    /**
     * UPC-A supplement add-space flag, fallback 0.
     */
    public boolean isAddSpace (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_SupplementAddSpace", 0);
      return (cfg == 1);
    }
    
    /**
     * Convert-to-EAN-13 flag, fallback 0.
     */
    public boolean isConvertToEan13 (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_ConvertToEAN13", 0);
      return (cfg == 1);
    }
    
    /**
     * Fallback 0 means off on a fresh store, though resetDefaults enables UPC-A.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Supplement-required flag, fallback 0.
     */
    public boolean isSupplementRequired (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_SupplementRequired", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip check digit flag, fallback 0.
     */
    public boolean isStripCheckDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_StripCheckDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip system number digit flag; its key is separate from the check-digit key.
     */
    public boolean isStripSysNumberDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_StripUPCASysNumberDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Two-digit supplement flag, fallback 0.
     */
    public boolean isSupplementTwo (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_Supplement2Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Five-digit supplement flag, fallback 0.
     */
    public boolean isSupplementFive (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCA_Supplement5Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends all eight UPC-A flags: enable 115, convert to EAN-13 250, strip system digit 254,
     * strip check digit 256, supplements 278 and 282, add space 286 and supplement required 290.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(115, enabled);
      
      boolean to13 = isConvertToEan13(context);
      CodeDecoder.setNativeBoolean(250, to13);
      
      boolean stripNumberDigit = isStripSysNumberDigit(context);
      CodeDecoder.setNativeBoolean(254, stripNumberDigit);
      
      boolean stripCheckDigit = isStripCheckDigit(context);
      CodeDecoder.setNativeBoolean(256, stripCheckDigit);
      
      boolean supp2 = isSupplementTwo(context);
      CodeDecoder.setNativeBoolean(278, supp2);
      
      boolean supp5 = isSupplementFive(context);
      CodeDecoder.setNativeBoolean(282, supp5);
      
      boolean addSpace = isAddSpace(context);
      CodeDecoder.setNativeBoolean(286, addSpace);
      
      boolean supplementRequired = isSupplementRequired(context);
      CodeDecoder.setNativeBoolean(290, supplementRequired);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 286.
     */
    public void setAddSpace (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_SupplementAddSpace", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(286, enabled ? 1 : 0);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 250.
     */
    public void setConvertToEan13 (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_ConvertToEAN13", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(250, enabled ? 1 : 0);
    }
    
    /**
     * Restores UPC-A as enabled with every other option off; each setter pushes its own property.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setConvertToEan13(context, false);
      setStripSysNumberDigit(context, false);
      setStripCheckDigit(context, false);
      setSupplementTwo(context, false);
      setSupplementFive(context, false);
      setAddSpace(context, false);
      setSupplementRequired(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 115.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(115, enabled ? 1 : 0);
    }
    
    /**
     * Supplement required goes to 290.
     */
    public void setSupplementRequired (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_SupplementRequired", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(290, enabled ? 1 : 0);
    }
    
    /**
     * Strip check digit goes to 256.
     */
    public void setStripCheckDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_StripCheckDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(256, enabled ? 1 : 0);
    }
    
    /**
     * Strip system number digit goes to 254.
     */
    public void setStripSysNumberDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_StripUPCASysNumberDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(254, enabled ? 1 : 0);
    }
    
    /**
     * Two-digit supplement goes to 278.
     */
    public void setSupplementTwo (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_Supplement2Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(278, enabled ? 1 : 0);
    }
    
    /**
     * Five-digit supplement goes to 282.
     */
    public void setSupplementFive (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCA_Supplement5Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(282, enabled ? 1 : 0);
    }
  }
  
  /**
   * UPC-E barcode
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of UPC-E.</li>
   * <li>Strip check digit from UPC-E barcode.</li>
   * <li>Strip system number digit.</li>
   * <li>Expansion UPC-E support.</li>
   * <li>Supplement options.</li>
   * </ul>
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class UpceSettings {
    /**
     * UPC-E supplement add-space flag, fallback 0.
     */
    public boolean isAddSpace (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_SupplementAddSpace", 0);
      return (cfg == 1);
    }
    
    /**
     * UPC-E enable flag, fallback 0; resetDefaults also leaves it off.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Expansion flag, fallback 0.
     */
    public boolean isExpansion (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_Expansion", 0);
      return (cfg == 1);
    }
    
    /**
     * Supplement-required flag, fallback 0.
     */
    public boolean isSupplementRequired (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_SupplementRequired", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip check digit flag, fallback 0.
     */
    public boolean isStripCheckDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_StripCheckDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Strip system number digit flag, fallback 0.
     */
    public boolean isStripSysNumberDigit (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_StripUPCESysNumberDigit", 0);
      return (cfg == 1);
    }
    
    /**
     * Two-digit supplement flag, fallback 0.
     */
    public boolean isSupplementTwo (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_Supplement2Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Five-digit supplement flag, fallback 0.
     */
    public boolean isSupplementFive (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPCE_Supplement5Digit", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends all eight UPC-E flags: enable 116, expansion 207, strip system digit 255, strip
     * check digit 257, supplements 279 and 283, add space 287 and supplement required 291. Most
     * ids are one above the matching UPC-A ids.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(116, enabled);
      
      boolean expanded = isExpansion(context);
      CodeDecoder.setNativeBoolean(207, expanded);
      
      boolean stripSysDigit = isStripSysNumberDigit(context);
      CodeDecoder.setNativeBoolean(255, stripSysDigit);
      
      boolean stripCheckDigit = isStripCheckDigit(context);
      CodeDecoder.setNativeBoolean(257, stripCheckDigit);
      
      boolean supp2 = isSupplementTwo(context);
      CodeDecoder.setNativeBoolean(279, supp2);
      
      boolean supp5 = isSupplementFive(context);
      CodeDecoder.setNativeBoolean(283, supp5);
      
      boolean addSpace = isAddSpace(context);
      CodeDecoder.setNativeBoolean(287, addSpace);
      
      boolean supplementRequired = isSupplementRequired(context);
      CodeDecoder.setNativeBoolean(291, supplementRequired);
    }
    
    /**
     * Stores 1 or 0 and pushes it to 287.
     */
    public void setAddSpace (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_SupplementAddSpace", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(287, enabled ? 1 : 0);
    }
    
    /**
     * Turns every UPC-E option off, enable included, in the store and the decoder.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, false);
      setExpansion(context, false);
      setStripSysNumberDigit(context, false);
      setStripCheckDigit(context, false);
      setSupplementTwo(context, false);
      setSupplementFive(context, false);
      setAddSpace(context, false);
      setSupplementRequired(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 116.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(116, enabled ? 1 : 0);
    }
    
    /**
     * Expansion goes to 207.
     */
    public void setExpansion (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_Expansion", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(207, enabled ? 1 : 0);
    }
    
    /**
     * Supplement required goes to 291.
     */
    public void setSupplementRequired (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_SupplementRequired", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(291, enabled ? 1 : 0);
    }
    
    /**
     * Strip check digit goes to 257.
     */
    public void setStripCheckDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_StripCheckDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(257, enabled ? 1 : 0);
    }
    
    /**
     * Strip system number digit goes to 255.
     */
    public void setStripSysNumberDigit (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_StripUPCESysNumberDigit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(255, enabled ? 1 : 0);
    }
    
    /**
     * Two-digit supplement goes to 279.
     */
    public void setSupplementTwo (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_Supplement2Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(279, enabled ? 1 : 0);
    }
    
    /**
     * Five-digit supplement goes to 283.
     */
    public void setSupplementFive (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPCE_Supplement5Digit", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(283, enabled ? 1 : 0);
    }
  }
  
  /**
   * PDF 417
   */
  
  @SuppressWarnings("all")
  public static class Pdf417Settings {
    /**
     * PDF417 enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_PDF417_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 105.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(105, enabled);
    }
    
    /**
     * Like the Micro QR class, the shortcut enables the symbology rather than disabling it.
     */
    public void enable (Context context) {
      setEnabled(context, true);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 105.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_PDF417_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(105, enabled ? 1 : 0);
    }
  }
  
  /**
   * QR
   * <p>
   * Parameters;
   * <ul>
   * <li>Enable the symbol of QR.</li>
   * <li>QR decode model 1.</li>
   * <li>Invert the QR symbol on decoding.</li>
   * <li>QR symbol polarity setting.</li>
   * </ul>
   * </p>
   */
  
  @SuppressWarnings("all")
  public static class QrSettings {
    public QrSettings () {
      QrPolarity polarity = QrPolarity.QRPropertiesPolarity_Either;
    }
    
    /**
     * Signed polarity encoding: LightOnDark -1, Either 0, DarkOnLight 1.
     */
    private int toValue (QrPolarity value) {
      switch (value) {
        case QRPropertiesPolarity_LightOnDark:
          return -1;
        case QRPropertiesPolarity_Either:
          return 0;
        case QRPropertiesPolarity_DarkOnLight:
          return 1;
      }
      return 0;
    }
    
    /**
     * Reads the key that setPolarity writes, so the two stay paired. -1, 0 and 1 map to the three
     * constants, and anything else gives Either.
     */
    public QrPolarity getPolarity (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_QR_Mirror", 0);
      switch (cfg) {
        case -1:
          return QrPolarity.QRPropertiesPolarity_LightOnDark;
        case 0:
          return QrPolarity.QRPropertiesPolarity_Either;
        case 1:
          return QrPolarity.QRPropertiesPolarity_DarkOnLight;
        default:
          return QrPolarity.QRPropertiesPolarity_Either;
      }
    }
    
    /**
     * QR enable flag, fallback 0, though resetDefaults turns it on.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_QR_ENABLE", 0);
      return (cfg == 1);
    }
    
    /**
     * Reads the key that setInverted writes; only a stored 1 means inverted.
     */
    public boolean isInverted (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_QR_Polarity", 0);
      return (cfg == 1);
    }
    
    /**
     * Model 1 flag, fallback 0.
     */
    public boolean isModel1 (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_QR_Model1", 0);
      return (cfg == 1);
    }
    
    /**
     * Sends enable to 102, model 1 to 129, inversion to 218 and the normalised polarity to 210.
     */
    public void publishAll (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(102, enabled);
      
      boolean model1 = isModel1(context);
      CodeDecoder.setNativeBoolean(129, model1);
      
      boolean inverted = isInverted(context);
      CodeDecoder.setNativeBoolean(218, inverted);
      
      QrPolarity polarity = getPolarity(context);
      CodeDecoder.setNativeInt(210, toValue(polarity));
    }
    
    /**
     * Restores enabled, model 1 on, inversion on and either polarity; each setter pushes its own
     * property.
     */
    public void resetDefaults (Context context) {
      setEnabled(context, true);
      setModel1(context, true);
      setInverted(context, true);
      setPolarity(context, QrPolarity.QRPropertiesPolarity_Either);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 102.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_QR_ENABLE", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(102, enabled ? 1 : 0);
    }
    
    /**
     * Stores 1 or 0 under the key isInverted reads and sends it to 218.
     */
    public void setInverted (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_QR_Polarity", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(218, enabled ? 1 : 0);
    }
    
    /**
     * Model 1 goes to 129.
     */
    public void setModel1 (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_QR_Model1", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(129, enabled ? 1 : 0);
    }
    
    /**
     * Stores toValue of the argument under the key getPolarity reads and sends the same number to
     * 210.
     */
    public void setPolarity (Context context, QrPolarity polarity) {
      SettingsStore.putInt(context, "CDSDK_SYM_QR_Mirror", toValue(polarity));
      CodeDecoder.setNativeInt(210, toValue(polarity));
    }
  }
  
  /**
   * Polarity options for QR.
   */
  public enum QrPolarity {
    /**
     * BlackOnWhite
     */
    QRPropertiesPolarity_DarkOnLight,
    /**
     * WhiteOnBlack
     */
    QRPropertiesPolarity_LightOnDark,
    /**
     * Either
     */
    QRPropertiesPolarity_Either,
  }
  
  /**
   * Royal Mail
   */
  
  @SuppressWarnings("all")
  public static class RoyalMailSettings {
    /**
     * Royal Mail enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_RoyalMail_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 160.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(160, enabled);
    }
    
    /**
     * Turns Royal Mail off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 160.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_RoyalMail_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(160, enabled ? 1 : 0);
    }
  }
  
  /**
   * UPU
   */
  
  @SuppressWarnings("all")
  public static class UpuSettings {
    /**
     * UPU enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_UPU_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 156.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(156, enabled);
    }
    
    /**
     * Turns UPU off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 156.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_UPU_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(156, enabled ? 1 : 0);
    }
  }

  /**
   * USPS Intelligent Mail
   * 
   */
  @SuppressWarnings("all")
  public static class UspsIntelligentMailSettings {
    /**
     * USPS Intelligent Mail enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_USPSIntelligentMail_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 155.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(155, enabled);
    }
    
    /**
     * Turns Intelligent Mail off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 155.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_USPSIntelligentMail_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(155, enabled ? 1 : 0);
    }
  }
  
  /**
   * USPS Planet
   * 
   */
  @SuppressWarnings("all")
  public static class UspsPlanetSettings {
    /**
     * USPS Planet enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_USPSPlanet_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 154.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(154, enabled);
    }
    
    /**
     * Turns Planet off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 154.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_USPSPlanet_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(154, enabled ? 1 : 0);
    }
  }
  
  /**
   * USPS Postnet
   * 
   */
  @SuppressWarnings("all")
  public static class UspsPostnetSettings {
    /**
     * USPS Postnet enable flag, fallback 0.
     */
    public boolean isEnabled (Context context) {
      int cfg = SettingsStore.getInt(context, "CDSDK_SYM_USPSPostnet_Enable", 0);
      return (cfg == 1);
    }
    
    /**
     * Resends the stored flag to property 153; the three USPS classes use the consecutive ids 153,
     * 154 and 155.
     */
    public void publishEnabled (Context context) {
      boolean enabled = isEnabled(context);
      CodeDecoder.setNativeBoolean(153, enabled);
    }
    
    /**
     * Turns Postnet off through setEnabled.
     */
    public void disable (Context context) {
      setEnabled(context, false);
    }
    
    /**
     * Writes 1 or 0 and pushes it to 153.
     */
    public void setEnabled (Context context, boolean enabled) {
      SettingsStore.putInt(context, "CDSDK_SYM_USPSPostnet_Enable", enabled ? 1 : 0);
      CodeDecoder.setNativeInt(153, enabled ? 1 : 0);
    }
  }
}
