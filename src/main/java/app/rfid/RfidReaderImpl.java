/*
 * Adapts the RfidReader2 API onto a ProtocolReader module driver. Application enums are translated
 * through paired lookup maps, named reader parameters are registered with callbacks that forward
 * gets and sets to the module, and tag filters, tag operations and read plans are rebuilt as
 * driver objects. The reader field stays null until connect creates it, so connect must succeed
 * before any parameter callback, read or tag operation runs. Driver ReaderExceptions are passed to
 * handleException, which rethrows them as application exceptions. Tag results arrive either by
 * polling through read or through the event listener installed in connect, which republishes them
 * on eventDispatcher.
 */
package app.rfid;

import app.transport.ReaderTransport;
import app.transport.TransportException;
import app.transport.TransportMode;
import com.honeywell.rfidservice.RfidFirmwareUpdateListener;
import app.rfid.e0;
import app.rfid.m;
import app.rfid.o;
import lombok.SneakyThrows;
import rfid.protocol.DataRate;
import rfid.protocol.ProtocolAccessMode;
import rfid.protocol.ProtocolAddressLockAction;
import rfid.protocol.ProtocolBank;
import rfid.protocol.ProtocolBlockPermaLock;
import rfid.protocol.ProtocolBlockWrite;
import rfid.protocol.ProtocolBytes;
import rfid.protocol.ProtocolDynamicQ;
import rfid.protocol.ProtocolEncoding;
import rfid.protocol.ProtocolEpcFilter;
import rfid.protocol.ProtocolEvents;
import rfid.protocol.ProtocolFilter;
import rfid.protocol.ProtocolFlag;
import rfid.protocol.ProtocolKill;
import rfid.protocol.ProtocolLock;
import rfid.protocol.ProtocolLockAction;
import rfid.protocol.ProtocolMaskLockAction;
import rfid.protocol.ProtocolMultiReadPlan;
import rfid.protocol.ProtocolPassword;
import rfid.protocol.ProtocolQ;
import rfid.protocol.ProtocolReadOp;
import rfid.protocol.ProtocolReadPlan;
import rfid.protocol.ProtocolReader;
import rfid.protocol.ProtocolSelect;
import rfid.protocol.ProtocolSession;
import rfid.protocol.ProtocolStaticQ;
import rfid.protocol.ProtocolTagInfo;
import rfid.protocol.ProtocolTagOp;
import rfid.protocol.ProtocolTari;
import rfid.protocol.ProtocolType;
import rfid.protocol.ProtocolWriteOp;
import rfid.protocol.ProtocolWriteTag;
import rfid.protocol.ReaderCodeException;
import rfid.protocol.ReaderException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Instance initializers run in textual order: the forward maps are filled first, the reverse maps
 * are then built from them, and registerParams runs last, after eventDispatcher exists. The
 * parameter callbacks only dereference reader when they are invoked, so registering them while
 * reader is still null does not touch the driver.
 */
public class RfidReaderImpl extends RfidReader2 {

  /**
   * Forward maps from application enums to driver enums. A key missing from a map yields null from
   * get, and the callers below pass that null to the driver unchanged rather than rejecting it.
   */
  Map<BarcodeBase, DataRate> dataRateMap;
  /**
   * Used for every bank-based conversion: select filters, block and word tag ops, and the bank
   * handed to readTagMemWords and writeTagMemWords.
   */
  Map<MemoryBank, ProtocolBank> memoryBankMap;
  Map<Session, ProtocolSession> sessionMap;
  Map<Encoding, ProtocolEncoding> tagEncodingMap;
  Map<InventoriedFlag, ProtocolFlag> inventoryTargetMap;
  Map<AccessMode, ProtocolAccessMode> writeModeMap;
  /**
   * Nine regions are mapped here; any other Region2 value translates to null when set, and any
   * other driver region reads back as null.
   */
  Map<Region2, ProtocolReader.Region> regionMap;
  /**
   * Only Gen2 and ISO18000_6B have entries, so read plans and TAG_PROTOCOL sets with any other
   * TagProtocol send a null protocol.
   */
  Map<TagProtocol, ProtocolType> protocolMap;
  Map<TariValue, ProtocolTari> tariMap;

  {
    dataRateMap = new HashMap<>();
    dataRateMap.put(BarcodeBase.DR64_3, DataRate.DR64_3);
    dataRateMap.put(BarcodeBase.DR8, DataRate.DR8);
    memoryBankMap = new HashMap<>();
    memoryBankMap.put(MemoryBank.EPC, ProtocolBank.EPC);
    memoryBankMap.put(MemoryBank.RESERVED, ProtocolBank.RESERVED);
    memoryBankMap.put(MemoryBank.TID, ProtocolBank.TID);
    memoryBankMap.put(MemoryBank.USER, ProtocolBank.USER);
    sessionMap = new HashMap<>();
    sessionMap.put(Session.Session0, ProtocolSession.S0);
    sessionMap.put(Session.Session1, ProtocolSession.S1);
    sessionMap.put(Session.Session2, ProtocolSession.S2);
    sessionMap.put(Session.Session3, ProtocolSession.S3);
    tagEncodingMap = new HashMap<>();
    tagEncodingMap.put(Encoding.FM0, ProtocolEncoding.FM0);
    tagEncodingMap.put(Encoding.M2, ProtocolEncoding.M2);
    tagEncodingMap.put(Encoding.M4, ProtocolEncoding.M4);
    tagEncodingMap.put(Encoding.M8, ProtocolEncoding.M8);
    inventoryTargetMap = new HashMap<>();
    inventoryTargetMap.put(InventoriedFlag.A, ProtocolFlag.A);
    inventoryTargetMap.put(InventoriedFlag.AB, ProtocolFlag.AB);
    inventoryTargetMap.put(InventoriedFlag.B, ProtocolFlag.B);
    inventoryTargetMap.put(InventoriedFlag.BA, ProtocolFlag.BA);
    writeModeMap = new HashMap<>();
    writeModeMap.put(AccessMode.BLOCK_ONLY, ProtocolAccessMode.BLOCK_ONLY);
    writeModeMap.put(AccessMode.WORD_ONLY, ProtocolAccessMode.WORD_ONLY);
    regionMap = new HashMap<>();
    regionMap.put(Region2.China, ProtocolReader.Region.PRC);
    regionMap.put(Region2.Europe1, ProtocolReader.Region.EU);
    regionMap.put(Region2.Europe2, ProtocolReader.Region.EU2);
    regionMap.put(Region2.Europe3, ProtocolReader.Region.EU3);
    regionMap.put(Region2.Korea, ProtocolReader.Region.KR);
    regionMap.put(Region2.NA, ProtocolReader.Region.NA);
    regionMap.put(Region2.IN, ProtocolReader.Region.IN);
    regionMap.put(Region2.China2, ProtocolReader.Region.PRC2);
    regionMap.put(Region2.OPEN, ProtocolReader.Region.OPEN);
    protocolMap = new HashMap<>();
    protocolMap.put(TagProtocol.Gen2, ProtocolType.GEN2);
    protocolMap.put(TagProtocol.ISO18000_6B, ProtocolType.ISO180006B);
    tariMap = new HashMap<>();
    tariMap.put(TariValue.TARI_12_5US, ProtocolTari.TARI_12_5US);
    tariMap.put(TariValue.TARI_25US, ProtocolTari.TARI_25US);
    tariMap.put(TariValue.TARI_6_25US, ProtocolTari.TARI_6_25US);
  }

  /**
   * Inverse maps, filled in the next initializer by swapping each forward entry. Every forward map
   * above sends distinct keys to distinct values, so each inverse is exact; if two keys ever
   * shared a value, whichever one HashMap iteration visits last would win.
   */
  Map<DataRate, BarcodeBase> dataRateReverseMap;
  Map<ProtocolBank, MemoryBank> memoryBankReverseMap;
  Map<ProtocolSession, Session> sessionReverseMap;
  Map<ProtocolEncoding, Encoding> tagEncodingReverseMap;
  Map<ProtocolFlag, InventoriedFlag> inventoryTargetReverseMap;
  Map<ProtocolAccessMode, AccessMode> writeModeReverseMap;
  Map<ProtocolReader.Region, Region2> regionReverseMap;
  Map<ProtocolType, TagProtocol> protocolReverseMap;
  Map<ProtocolTari, TariValue> tariReverseMap;

  {
    dataRateReverseMap = new HashMap<>();
    memoryBankReverseMap = new HashMap<>();
    sessionReverseMap = new HashMap<>();
    tagEncodingReverseMap = new HashMap<>();
    inventoryTargetReverseMap = new HashMap<>();
    writeModeReverseMap = new HashMap<>();
    regionReverseMap = new HashMap<>();
    protocolReverseMap = new HashMap<>();
    tariReverseMap = new HashMap<>();
    // This block must stay after the forward-map initializer; instance initializers run top to
    // bottom, and placed earlier it would copy empty maps.
    for (Map.Entry<BarcodeBase, DataRate> entry : dataRateMap.entrySet())
      dataRateReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<MemoryBank, ProtocolBank> entry : memoryBankMap.entrySet())
      memoryBankReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<Session, ProtocolSession> entry : sessionMap.entrySet())
      sessionReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<Encoding, ProtocolEncoding> entry : tagEncodingMap.entrySet())
      tagEncodingReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<InventoriedFlag, ProtocolFlag> entry : inventoryTargetMap.entrySet())
      inventoryTargetReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<AccessMode, ProtocolAccessMode> entry : writeModeMap.entrySet())
      writeModeReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<Region2, ProtocolReader.Region> entry : regionMap.entrySet())
      regionReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<TagProtocol, ProtocolType> entry : protocolMap.entrySet())
      protocolReverseMap.put(entry.getValue(), entry.getKey());
    for (Map.Entry<TariValue, ProtocolTari> entry : tariMap.entrySet())
      tariReverseMap.put(entry.getValue(), entry.getKey());
  }

  /**
   * Driver handle, assigned only in connect. Every parameter callback, tag operation and read
   * dereferences it without a null check.
   */
  ProtocolReader reader = null;

  /**
   * Wall-clock milliseconds taken when startReading succeeds. The inventory event handler adds it
   * to each record timestamp, so with lastReadTime 5000 a record stamped 250 is reported at 5250.
   */
  long lastReadTime;

  /**
   * Bus returned by getEventBus and fed by the driver listener registered in connect; it is
   * created once per instance and never replaced.
   */
  EventBus eventDispatcher = new EventBus();

  {
    // Runs after every field above has been initialized, because this initializer comes last in
    // the class text; the callbacks it registers use the maps built earlier.
    registerParams();
  }

  /**
   * Copies one polled driver record field by field into the application type, carrying the EPC as
   * the string from the tag's getEpcString.
   */
  private TagReadInfo toTagReadInfo(ProtocolTagInfo tagInfo) {
    return new TagReadInfo(tagInfo.getTag().getEpcString(), tagInfo.getAntenna(), tagInfo.getReadCount(),
        tagInfo.getRssi(), tagInfo.getFrequency(), tagInfo.getTime(), tagInfo.getData());
  }

  /**
   * Mirrors a pin id and level into the driver's pin type; a null pin throws NullPointerException
   * here, before any driver call.
   */
  private ProtocolReader.GpioPin toProtocolPin(GpioPin pin) {
    return new ProtocolReader.GpioPin(pin.getId(), pin.isHigh());
  }

  /**
   * Filters of type o become a ProtocolSelect built from the invert flag, the translated bank, bit
   * pointer, bit length and mask; e0 filters become a ProtocolEpcFilter from their epc field. Any
   * other filter type yields null, which callers forward to the driver exactly as they forward an
   * absent filter.
   */
  private ProtocolFilter toProtocolFilter(TagFilter filter) {
    ProtocolFilter protocolFilter;
    if (filter instanceof o) {
      o select = (o) filter;
      // getBank is cast to MemoryBank before the lookup, so a bank without an entry in
      // memoryBankMap produces a select whose bank is null.
      ProtocolBank bank = memoryBankMap.get((MemoryBank) select.getBank());
      protocolFilter = new ProtocolSelect(select.isInvert(), bank, select.getBitPointer(), select.getBitLength(),
          select.getMask());
    } else if (filter instanceof e0) {
      e0 epcFilter = (e0) filter;
      protocolFilter = new ProtocolEpcFilter(epcFilter.epc);
    } else {
      protocolFilter = null;
    }
    return protocolFilter;
  }

  /**
   * Actions of type m become a ProtocolMaskLockAction from their mask and action fields.
   * Everything else is cast to AddressLockAction, so the action must be non-null and one of these
   * two types; otherwise a NullPointerException or ClassCastException is thrown.
   */
  private ProtocolLockAction toProtocolLockAction(LockAction action) {
    ProtocolLockAction protocolAction;
    if (action instanceof m) {
      m maskAction = (m) action;
      protocolAction = new ProtocolMaskLockAction(maskAction.mask, maskAction.action);
    } else {
      AddressLockAction addressAction = (AddressLockAction) action;
      protocolAction = new ProtocolAddressLockAction(addressAction.address);
    }
    return protocolAction;
  }

  /**
   * Tests the op types one at a time and returns on the first match; every bank-based op
   * translates its bank through memoryBankMap. An op of any other type, or a null op, falls
   * through to the final null.
   */
  private ProtocolTagOp toProtocolTagOp(TagOp tagOp) {
    if (tagOp instanceof BlockPermaLockOp) {
      BlockPermaLockOp op = (BlockPermaLockOp) tagOp;
      return new ProtocolBlockPermaLock(memoryBankMap.get(op.bank), op.readLock, op.blockPointer, op.blockRange,
          op.mask);
    }
    if (tagOp instanceof BlockWriteOp) {
      BlockWriteOp op = (BlockWriteOp) tagOp;
      return new ProtocolBlockWrite(memoryBankMap.get(op.bank), op.wordPointer, op.wordCount, op.data);
    }
    if (tagOp instanceof KillOp) {
      KillOp op = (KillOp) tagOp;
      return new ProtocolKill(op.password);
    } else if (tagOp instanceof LockOp) {
      LockOp op = (LockOp) tagOp;
      // The converted action is cast to ProtocolMaskLockAction, so a LockOp must carry an m
      // action; an AddressLockAction would be converted to ProtocolAddressLockAction and then fail
      // this cast with ClassCastException.
      return new ProtocolLock(op.password, (ProtocolMaskLockAction) toProtocolLockAction(op.action));
    } else {
      if (tagOp instanceof ReadDataOp) {
        ReadDataOp op = (ReadDataOp) tagOp;
        // The length is narrowed to a byte, so it must stay within 0 to 127 to arrive unchanged; a
        // length of 200, for example, would be sent as -56.
        return new ProtocolReadOp(memoryBankMap.get(op.bank), op.wordAddress, (byte) op.length);
      }
      if (tagOp instanceof WriteDataOp) {
        WriteDataOp op = (WriteDataOp) tagOp;
        return new ProtocolWriteOp(memoryBankMap.get(op.bank), op.wordAddress, op.data);
      }
      if (tagOp instanceof WriteEpcOp) {
        WriteEpcOp op = (WriteEpcOp) tagOp;
        // The bytes returned by op.epc.getBytes() are wrapped as the new EPC contents to write.
        return new ProtocolWriteTag(new ProtocolBytes(op.epc.getBytes()));
      }
    }
    return null;
  }

  @SneakyThrows
  private void handleException(ReaderException e) {
    // Dispatch is by class-name substring, and the order matters: the specific names are tested
    // before the bare ReaderException test, which matches any class whose name contains that text.
    // A class matching none of the tests makes the method return normally, and the caller then
    // continues with its own fallback value.
    if (e.getClass().getName().contains("ReaderCodeException")) {
      int code = ((ReaderCodeException) e).getCode();
      // The raw driver code is kept in the new exception beside its category from toErrorType;
      // read later checks this code to decide whether to reboot the module.
      throw new RfidCodeException(toErrorType(code), code, e.getMessage());
    }
    if (e.getClass().getName().contains("ReaderCommException")) {
      // Communication failures are reported as a TransportException with PORT_OP_EORROR and the
      // driver's message.
      throw new TransportException(RfidReaderException.ErrorType.PORT_OP_EORROR, e.getMessage());
    }
    if (e.getClass().getName().contains("ReaderParseException")) {
      // The driver's message is dropped here and replaced by the fixed text need_reset.
      throw new TransportException(RfidReaderException.ErrorType.COMMUNICATION_DATA_EORROR, "need_reset");
    }
    if (e.getClass().getName().contains("ReaderFatalException")) {
      throw new RfidFatalException(RfidReaderException.ErrorType.SERIOUS_EORROR, e.getMessage());
    }
    if (e.getClass().getName().contains("ReaderException")) {
      throw new RfidReaderException(RfidReaderException.ErrorType.UNDEFINE_EORROR, e.getMessage());
    }
  }

  /**
   * Groups a numeric driver code into an error category by nested checks. Example traces: 258
   * returns COMMUNICATION_DATA_EORROR from the first case group, 772 returns HARDWAREALERT_EORROR,
   * 1030 breaks out to OPFAILED_EORROR, 32513 returns SERIOUS_EORROR, 1537 returns TAG_EORROR, and
   * 999 matches no group and returns UNDEFINE_EORROR.
   */
  private RfidReaderException.ErrorType toErrorType(int code) {
    // Codes 265, 266, 512 and 513 fail this test, skip everything inside and reach the last
    // return, COMMUNICATION_DATA_EORROR.
    if (code != 265 && code != 266 && code != 512 && code != 513) {
      // Codes 1038, 1039, 1059, 1060, 1071 and 1072 fail this test, skip the switch and land on
      // the OPFAILED_EORROR return that follows it.
      if (code != 1038 && code != 1039 && code != 1059 && code != 1060 && code != 1071 && code != 1072) {
        // Each default branch hands the code to the next switch, so the groups are tried in order
        // and the innermost default, UNDEFINE_EORROR, catches any code no group lists.
        opFailedCodes: switch (code) {
          case 256:
          case 257:
          case 258:
          case 259:
          case 260:
          case 261:
          case 262:
            return RfidReaderException.ErrorType.COMMUNICATION_DATA_EORROR;
          default:
            switch (code) {
              case 768:
              case 769:
                return RfidReaderException.ErrorType.COMMUNICATION_DATA_EORROR;
              case 770:
              case 771:
              case 772:
              case 773:
              case 774:
                return RfidReaderException.ErrorType.HARDWAREALERT_EORROR;
              default:
                switch (code) {
                  case 1024:
                  case 1025:
                  case 1026:
                  case 1027:
                  case 1028:
                  case 1029:
                  case 1030:
                  case 1031:
                  case 1032:
                  case 1033:
                  case 1034:
                  case 1035:
                  case 1036:
                  case 1056:
                  case 1067:
                    // Breaking the labeled outer switch leaves the whole chain and reaches the
                    // OPFAILED_EORROR return, so codes 1024 through 1036, 1056 and 1067 share that
                    // category with the six codes tested above.
                    break opFailedCodes;
                  case 32512:
                  case 32513:
                    return RfidReaderException.ErrorType.SERIOUS_EORROR;
                  default:
                    switch (code) {
                      case 1280:
                      case 1281:
                      case 1282:
                      case 1283:
                      case 1284:
                      case 1285:
                        return RfidReaderException.ErrorType.HARDWAREALERT_EORROR;
                      default:
                        switch (code) {
                          case 1536:
                          case 1537:
                          case 1538:
                          case 1539:
                            return RfidReaderException.ErrorType.TAG_EORROR;
                          default:
                            return RfidReaderException.ErrorType.UNDEFINE_EORROR;
                        }
                    }
                }
            }
        }
      }
      return RfidReaderException.ErrorType.OPFAILED_EORROR;
    }
    return RfidReaderException.ErrorType.COMMUNICATION_DATA_EORROR;
  }

  /**
   * Registers every reader parameter with the base class. Arguments are the key, the value class,
   * a default, a flag that is false exactly for the read-only ParamGetter entries, and the
   * callback. Each onGet receives a value from the base class and returns it only if
   * handleException returns without throwing; otherwise the converted exception propagates from
   * the callback.
   */
  private void registerParams() {
    // Called before any addParam so registration starts from a reset table.
    resetParams();
    // Both directions talk to the module on every call; the getter casts the driver result to
    // Boolean, so any other driver type throws ClassCastException rather than a converted
    // exception.
    addParam(ReaderParams.CHECK_ANTENNA_PORT, Boolean.class, Boolean.FALSE, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Boolean) reader.paramGet(ReaderParams.CHECK_ANTENNA_PORT);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.CHECK_ANTENNA_PORT, (Boolean) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Read-only list fetched from the module on every get; null is returned only when
    // handleException returns without throwing.
    addParam(ReaderParams.ANTENNA_PORT_LIST, int[].class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        int[] ports;
        try {
          ports = (int[]) reader.paramGet(ReaderParams.ANTENNA_PORT_LIST);
        } catch (ReaderException e) {
          handleException(e);
          ports = null;
        }
        return ports;
      }
    });
    // Same read-only pattern as ANTENNA_PORT_LIST, for the list of connected ports.
    addParam(ReaderParams.CONNECTED_PORT_LIST, int[].class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        int[] ports;
        try {
          ports = (int[]) reader.paramGet(ReaderParams.CONNECTED_PORT_LIST);
        } catch (ReaderException e) {
          handleException(e);
          ports = null;
        }
        return ports;
      }
    });
    // Registered with TagAuth as its type, but both callbacks work with AccessPassword: the getter
    // wraps the driver password's value field, and the setter casts the incoming value, so only an
    // AccessPassword instance can be set.
    addParam(ReaderParams.ACCESS_PASSWORD, TagAuth.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        AccessPassword password = null;
        ProtocolPassword protocolPassword;
        try {
          protocolPassword = (ProtocolPassword) reader.paramGet(ReaderParams.ACCESS_PASSWORD);
        } catch (ReaderException e) {
          handleException(e);
          protocolPassword = null;
        }
        // A null driver password, from the driver or from the fallback path, produces null rather
        // than an AccessPassword.
        return protocolPassword != null ? new AccessPassword(protocolPassword.value) : password;
      }

      @Override
      public Object onSet(Object value) {
        try {
          AccessPassword password = (AccessPassword) value;
          // A null value throws NullPointerException when its password field is read; that
          // exception is outside the ReaderException catch and propagates unconverted.
          ProtocolPassword protocolPassword = new ProtocolPassword(password.password);
          reader.paramSet(ReaderParams.ACCESS_PASSWORD, protocolPassword);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.LINK_FREQUENCY, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        int intValue;
        try {
          // The driver result is unboxed, so a null result throws NullPointerException; 0 is
          // returned only on the fallback path when handleException returns.
          intValue = (Integer) reader.paramGet(ReaderParams.LINK_FREQUENCY);
        } catch (ReaderException e) {
          handleException(e);
          intValue = 0;
        }
        return intValue;
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.LINK_FREQUENCY, (Integer) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Converts between the application Q types and the driver Q types in both directions, with the
    // driver's class alone deciding which application type is produced.
    addParam(ReaderParams.Q_ALGORITHM, Gen2Q.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        ProtocolQ q;
        try {
          q = (ProtocolQ) reader.paramGet(ReaderParams.Q_ALGORITHM);
        } catch (ReaderException e) {
          handleException(e);
          q = null;
        }
        // Any ProtocolDynamicQ becomes a fresh DynamicQ; anything else is cast to ProtocolStaticQ
        // and its initialQ copied, so a static Q of 4 reads back as StaticQ(4).
        if (q instanceof ProtocolDynamicQ) {
          return new DynamicQ();
        }
        return new StaticQ(((ProtocolStaticQ) q).initialQ);
      }

      @Override
      public Object onSet(Object value) {
        try {
          // Any Gen2Q that is not a DynamicQ is cast to StaticQ, so a value of some other Gen2Q
          // subtype throws ClassCastException before reaching the driver.
          if ((Gen2Q) value instanceof DynamicQ) {
            reader.paramSet(ReaderParams.Q_ALGORITHM, new ProtocolDynamicQ());
          } else {
            reader.paramSet(ReaderParams.Q_ALGORITHM, new ProtocolStaticQ(((StaticQ) value).initialQ));
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.TARI, TariValue.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        ProtocolTari tari;
        try {
          tari = (ProtocolTari) reader.paramGet(ReaderParams.TARI);
        } catch (ReaderException e) {
          handleException(e);
          tari = null;
        }
        // The driver enum is translated back through tariReverseMap; an unmapped or null driver
        // value yields null, since HashMap.get accepts a null key.
        return tariReverseMap.get(tari);
      }

      @Override
      public Object onSet(Object value) {
        try {
          // A TariValue without an entry in tariMap is sent to the driver as null.
          reader.paramSet(ReaderParams.TARI, tariMap.get((TariValue) value));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // SESSION, TAG_ENCODING and TARGET follow the TARI pattern: the getter translates the driver
    // enum through the reverse map, the setter through the forward map, and unmapped values become
    // null in either direction.
    addParam(ReaderParams.SESSION, Session.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        ProtocolSession session;
        try {
          session = (ProtocolSession) reader.paramGet(ReaderParams.SESSION);
        } catch (ReaderException e) {
          handleException(e);
          session = null;
        }
        return sessionReverseMap.get(session);
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.SESSION, sessionMap.get((Session) value));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.TAG_ENCODING, Encoding.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        ProtocolEncoding encoding;
        try {
          encoding = (ProtocolEncoding) reader.paramGet(ReaderParams.TAG_ENCODING);
        } catch (ReaderException e) {
          handleException(e);
          encoding = null;
        }
        return tagEncodingReverseMap.get(encoding);
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.TAG_ENCODING, tagEncodingMap.get((Encoding) value));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.TARGET, InventoriedFlag.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        ProtocolFlag flag;
        try {
          flag = (ProtocolFlag) reader.paramGet(ReaderParams.TARGET);
        } catch (ReaderException e) {
          handleException(e);
          flag = null;
        }
        return inventoryTargetReverseMap.get(flag);
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.TARGET, inventoryTargetMap.get((InventoriedFlag) value));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Registered with WORD_ONLY as default and no callback, so neither a get nor a set of this key
    // issues a driver call from this class.
    addParam(ReaderParams.WRITE_MODE, AccessMode.class, AccessMode.WORD_ONLY, true, null);
    // Both directions go to the module; a driver result that is not a Boolean throws
    // ClassCastException from the cast.
    addParam(ReaderParams.UNIQUE_BY_ANTENNA, Boolean.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Boolean) reader.paramGet(ReaderParams.UNIQUE_BY_ANTENNA);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.UNIQUE_BY_ANTENNA, (Boolean) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.TX_RX_MAP, int[][].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (int[][]) reader.paramGet(ReaderParams.TX_RX_MAP);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.TX_RX_MAP, (int[][]) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // The settings list is fetched from the module on each get; null is returned only on the
    // fallback path.
    addParam(ReaderParams.SETTLING_TIME_LIST, int[][].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        int[][] list;
        try {
          list = (int[][]) reader.paramGet(ReaderParams.SETTLING_TIME_LIST);
        } catch (ReaderException e) {
          handleException(e);
          list = null;
        }
        return list;
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.SETTLING_TIME_LIST, (int[][]) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Per-antenna power settings. With GPO antenna switching the getter synthesizes a second entry
    // and the setter keeps only the first, so both antennas always report and receive the same
    // power.
    addParam(ReaderParams.ANTENNA_POWER, AntennaPower[].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        AntennaPower[] powers;
        try {
          powers = (AntennaPower[]) reader.paramGet(ReaderParams.ANTENNA_POWER);
        } catch (ReaderException e) {
          handleException(e);
          powers = null;
        }
        ReaderConfig.ModuleInfo info = moduleInfo;
        // With GPO-switched antennas the module reports one port; expose it as the second antenna too
        if (info.gpoAntennaSwitch && info.antennaCount == 2) {
          // Example: the module reports [{id 1, read 2700, write 2500}] and the caller receives
          // that same first object plus a new {id 2, read 2700, write 2500}. The first element is
          // the object the driver returned.
          powers = new AntennaPower[]{powers[0], new AntennaPower()};
          powers[1].antennaId = 2;
          powers[1].readPower = powers[0].readPower;
          powers[1].writePower = powers[0].writePower;
        }
        return powers;
      }

      @Override
      public Object onSet(Object value) {
        try {
          // Only the first entry is sent, so whatever the caller put in a second entry, including
          // values the getter synthesized, is not written to the module.
          if (moduleInfo.gpoAntennaSwitch) {
            AntennaPower[] powers = (AntennaPower[]) value;
            reader.paramSet(ReaderParams.ANTENNA_POWER, new AntennaPower[]{powers[0]});
          } else {
            reader.paramSet(ReaderParams.ANTENNA_POWER, (AntennaPower[]) value);
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Read-only power limit queried from the module on each get, cast to Integer.
    addParam(ReaderParams.MAX_POWER, Integer.class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Integer) reader.paramGet(ReaderParams.MAX_POWER);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    addParam(ReaderParams.MIN_POWER, Integer.class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Integer) reader.paramGet(ReaderParams.MIN_POWER);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    // Returned without a cast, so the result is whatever object the driver produces, despite the
    // Integer registration.
    addParam(ReaderParams.TEMPERATURE, Integer.class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.TEMPERATURE);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    // READ_POWER and WRITE_POWER both cast to Integer on the way in and out, so a non-Integer
    // value throws ClassCastException before any driver call.
    addParam(ReaderParams.READ_POWER, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Integer) reader.paramGet(ReaderParams.READ_POWER);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.READ_POWER, (Integer) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.WRITE_POWER, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Integer) reader.paramGet(ReaderParams.WRITE_POWER);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.WRITE_POWER, (Integer) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Default is a new SimpleReadPlan. The getter hands back the stored value and never queries
    // the module, which is what lets startReading fetch the plan and push it to the module again.
    addParam(ReaderParams.READ_PLAN, ReadPlan.class, new SimpleReadPlan(), true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onSet(Object value) {
        try {
          // One of four driver constructors is chosen by which of filter and tag op are present;
          // plan.weight is forwarded only when at least one of them is set, and the bare
          // two-argument form covers the neither case. Example: filter null and tag op set gives
          // (antennas, protocol, null, converted op, weight).
          if (value instanceof SimpleReadPlan) {
            SimpleReadPlan plan = (SimpleReadPlan) value;
            ProtocolReadPlan protocolPlan = plan.getFilter() == null
                ? plan.getTagOp() == null ? new ProtocolReadPlan(plan.getAntennas(), protocolMap.get(plan.getProtocol()))
                : new ProtocolReadPlan(plan.getAntennas(), protocolMap.get(plan.getProtocol()), null,
                    toProtocolTagOp(plan.getTagOp()), plan.weight)
                : plan.getTagOp() == null
                ? new ProtocolReadPlan(plan.getAntennas(), protocolMap.get(plan.getProtocol()),
                    toProtocolFilter(plan.getFilter()), plan.weight)
                : new ProtocolReadPlan(plan.getAntennas(), protocolMap.get(plan.getProtocol()),
                    toProtocolFilter(plan.getFilter()), toProtocolTagOp(plan.getTagOp()), plan.weight);
            reader.paramSet(ReaderParams.READ_PLAN, protocolPlan);
          } else {
            // Any ReadPlan that is not a SimpleReadPlan is cast to MultiReadPlan; each sub-plan is
            // converted by the same four-way rule, in order, into a driver array of equal size.
            MultiReadPlan multiPlan = (MultiReadPlan) value;
            int size = multiPlan.size();
            ProtocolReadPlan[] protocolPlans = new ProtocolReadPlan[size];
            for (int i = 0; i < size; i++) {
              if (multiPlan.getPlan(i).getFilter() == null) {
                if (multiPlan.getPlan(i).getTagOp() == null) {
                  protocolPlans[i] = new ProtocolReadPlan(multiPlan.getPlan(i).getAntennas(),
                      protocolMap.get(multiPlan.getPlan(i).getProtocol()));
                } else {
                  protocolPlans[i] = new ProtocolReadPlan(multiPlan.getPlan(i).getAntennas(),
                      protocolMap.get(multiPlan.getPlan(i).getProtocol()), null,
                      toProtocolTagOp(multiPlan.getPlan(i).getTagOp()), multiPlan.getPlan(i).weight);
                }
              } else if (multiPlan.getPlan(i).getTagOp() == null) {
                protocolPlans[i] = new ProtocolReadPlan(multiPlan.getPlan(i).getAntennas(),
                    protocolMap.get(multiPlan.getPlan(i).getProtocol()),
                    toProtocolFilter(multiPlan.getPlan(i).getFilter()), multiPlan.getPlan(i).weight);
              } else {
                protocolPlans[i] = new ProtocolReadPlan(multiPlan.getPlan(i).getAntennas(),
                    protocolMap.get(multiPlan.getPlan(i).getProtocol()),
                    toProtocolFilter(multiPlan.getPlan(i).getFilter()),
                    toProtocolTagOp(multiPlan.getPlan(i).getTagOp()), multiPlan.getPlan(i).weight);
              }
            }
            // The converted sub-plans are wrapped as a single ProtocolMultiReadPlan and sent under
            // the same READ_PLAN key as a simple plan.
            ProtocolMultiReadPlan protocolMultiPlan = new ProtocolMultiReadPlan(protocolPlans);
            reader.paramSet(ReaderParams.READ_PLAN, protocolMultiPlan);
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }

      @Override
      public Object onGet(Object value) {
        return value;
      }
    });
    // The hop table is passed through in both directions with an int[] cast on the way out and on
    // the way in.
    addParam(ReaderParams.HOP_TABLE, int[].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (int[]) reader.paramGet(ReaderParams.HOP_TABLE);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.HOP_TABLE, (int[]) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Translated through regionMap and its inverse; a driver region that is not among the nine
    // mapped ones reads back as null.
    addParam(ReaderParams.REGION, Region2.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          ProtocolReader.Region region = (ProtocolReader.Region) reader.paramGet(ReaderParams.REGION);
          return regionReverseMap.get(region);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          Region2 region = (Region2) value;
          reader.paramSet(ReaderParams.REGION, regionMap.get(region));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.TX_ANTENNA, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return (Integer) reader.paramGet(ReaderParams.TX_ANTENNA);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          // With GPO switching the requested antenna is encoded on pins 1 and 2 while the module's
          // own TX antenna is set to 1: antenna 1 gives pin 1 low and pin 2 high, 2 gives high and
          // low, 3 gives both high, 4 gives both low. A value outside 1 to 4 leaves both array
          // slots null, and setGpo then throws NullPointerException.
          if (moduleInfo.gpoAntennaSwitch) {
            // Antennas are selected through the two GPO pins
            GpioPin[] pins = new GpioPin[2];
            if (((Integer) value).intValue() == 1) {
              pins[0] = new GpioPin(1, false);
              pins[1] = new GpioPin(2, true);
            } else if (((Integer) value).intValue() == 2) {
              pins[0] = new GpioPin(1, true);
              pins[1] = new GpioPin(2, false);
            } else if (((Integer) value).intValue() == 3) {
              pins[0] = new GpioPin(1, true);
              pins[1] = new GpioPin(2, true);
            } else if (((Integer) value).intValue() == 4) {
              pins[0] = new GpioPin(1, false);
              pins[1] = new GpioPin(2, false);
            }
            setGpo(pins);
            // Written only after setGpo returns; if setGpo throws, the module's TX antenna setting
            // is left unchanged.
            reader.paramSet(ReaderParams.TX_ANTENNA, 1);
          } else {
            // Without GPO switching the requested antenna number goes to the module directly.
            reader.paramSet(ReaderParams.TX_ANTENNA, (Integer) value);
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Only Gen2 and ISO18000_6B are mapped, so any other protocol becomes null in both directions.
    addParam(ReaderParams.TAG_PROTOCOL, TagProtocol.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          ProtocolType protocol = (ProtocolType) reader.paramGet(ReaderParams.TAG_PROTOCOL);
          return protocolReverseMap.get(protocol);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.TAG_PROTOCOL, protocolMap.get((TagProtocol) value));
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // SOFTWARE_VERSION and HARDWARE_VERSION are read-only strings fetched from the module on every
    // get.
    addParam(ReaderParams.SOFTWARE_VERSION, String.class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return (String) reader.paramGet(ReaderParams.SOFTWARE_VERSION);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    addParam(ReaderParams.HARDWARE_VERSION, String.class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return (String) reader.paramGet(ReaderParams.HARDWARE_VERSION);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    // Returns the driver's own ProtocolType array; protocolReverseMap is not applied, so callers
    // receive driver enums rather than TagProtocol values.
    addParam(ReaderParams.SUPPORTED_PROTOCOLS, ProtocolType[].class, null, false, new RfidReader2.ParamGetter() {
      @Override
      public Object onGet(Object value) {
        try {
          return (ProtocolType[]) reader.paramGet(ReaderParams.SUPPORTED_PROTOCOLS);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }
    });
    // Default 1000; the value is forwarded without a cast, so whatever object the caller sets
    // reaches the driver as is. ASYNC_OFF_TIME below works the same way with a default of 100.
    addParam(ReaderParams.ASYNC_ON_TIME, Integer.class, 1000, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.ASYNC_ON_TIME);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.ASYNC_ON_TIME, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.ASYNC_OFF_TIME, Integer.class, 100, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.ASYNC_OFF_TIME);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.ASYNC_OFF_TIME, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // STRING_PARAM_1 through STRING_PARAM_24 all follow this pattern: the getter returns the
    // driver object without a cast and the setter casts to String, so a non-String value throws
    // ClassCastException before any driver call.
    addParam(ReaderParams.STRING_PARAM_1, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_1);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_1, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_2, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_2);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_2, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_3, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_3);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_3, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_4, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_4);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_4, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_5, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_5);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_5, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_6, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_6);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_6, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_7, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_7);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_7, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_8, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_8);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_8, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_9, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_9);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_9, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_10, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_10);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_10, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_11, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_11);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_11, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_12, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_12);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_12, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_13, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_13);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_13, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_14, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_14);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_14, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_15, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_15);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_15, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_16, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_16);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_16, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_17, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_17);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_17, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_18, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_18);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_18, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_19, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_19);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_19, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_20, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_20);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_20, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_21, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_21);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_21, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_22, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_22);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_22, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_23, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_23);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_23, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.STRING_PARAM_24, String.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.STRING_PARAM_24);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.STRING_PARAM_24, (String) value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // The getter applies the same two-antenna GPO duplication as ANTENNA_POWER, while the setter
    // packs the entries into a flat short array instead of passing the objects.
    addParam(ReaderParams.PORT_POWER_LIST, AntennaPower[].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        AntennaPower[] powers;
        try {
          powers = (AntennaPower[]) reader.paramGet(ReaderParams.PORT_POWER_LIST);
        } catch (ReaderException e) {
          handleException(e);
          powers = null;
        }
        ReaderConfig.ModuleInfo info = moduleInfo;
        // Requires antennaCount to be exactly 2; any other count returns the driver array
        // unchanged even with GPO switching.
        if (info.gpoAntennaSwitch && info.antennaCount == 2) {
          powers = new AntennaPower[]{powers[0], new AntennaPower()};
          powers[1].antennaId = 2;
          powers[1].readPower = powers[0].readPower;
          powers[1].writePower = powers[0].writePower;
        }
        return powers;
      }

      @Override
      public Object onSet(Object value) {
        try {
          // A null list is passed to the driver as null instead of being packed.
          if (value == null) {
            reader.paramSet(ReaderParams.PORT_POWER_LIST, null);
          } else {
            AntennaPower[] powers = (AntennaPower[]) value;
            // Packed as (read power, write power, 0) per antenna
            short[] packed = new short[powers.length * 3];
            int index = 0;
            int offset = 0;
            // The offset advances by three per antenna: for [{read 3000, write 2800}, {read 2500,
            // write 2500}] the loop fills indexes 0 to 2 and then 3 to 5, giving [3000, 2800, 0,
            // 2500, 2500, 0]. The short casts keep only the low 16 bits, so powers must stay
            // within -32768 to 32767.
            while (index < powers.length) {
              int next = offset + 1;
              packed[offset] = (short) powers[index].readPower;
              int last = next + 1;
              packed[next] = (short) powers[index].writePower;
              packed[last] = 0;
              index++;
              offset = last + 1;
            }
            reader.paramSet(ReaderParams.PORT_POWER_LIST, packed);
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // The antenna list is forwarded without a cast in either direction.
    addParam(ReaderParams.ANTENNA_LIST, int[].class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.ANTENNA_LIST);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.ANTENNA_LIST, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.RF_MODE, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.RF_MODE);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.RF_MODE, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Presented as a Boolean but stored on the module as an integer, converted in both directions
    // below.
    addParam(ReaderParams.FAST_MODE, Boolean.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          int intValue = (Integer) reader.paramGet(ReaderParams.FAST_MODE);
          // A raw module value of 90 or 0 reads as false and any other integer as true, so the 1
          // written by the setter reads back as true.
          if (intValue != 90 && intValue != 0) {
            return Boolean.TRUE;
          }
          return Boolean.FALSE;
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        int disabled = 0;
        try {
          // null and false both write 0; only a true value writes 1.
          int flag = value != null && ((Boolean) value).booleanValue() ? 1 : disabled;
          reader.paramSet(ReaderParams.FAST_MODE, flag);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.PROFILE, Integer.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.PROFILE);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.PROFILE, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.Q_VALUE, Gen2Q.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          int intValue = (Integer) reader.paramGet(ReaderParams.Q_VALUE);
          // Raw values 90 and -1 both read back as DynamicQ; any other integer, for example 4,
          // becomes StaticQ(4). The setter writes -1 for DynamicQ, so a dynamic setting reads back
          // as DynamicQ.
          if (intValue != 90 && intValue != -1) {
            return new StaticQ(intValue);
          }
          return new DynamicQ();
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          // null is forwarded as null, DynamicQ as -1, and any other value is cast to StaticQ and
          // its initialQ sent.
          if (value == null) {
            reader.paramSet(ReaderParams.Q_VALUE, null);
          } else if ((Gen2Q) value instanceof DynamicQ) {
            reader.paramSet(ReaderParams.Q_VALUE, -1);
          } else {
            reader.paramSet(ReaderParams.Q_VALUE, ((StaticQ) value).initialQ);
          }
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Unlike SESSION, no map translation is applied: the getter returns the driver object and the
    // setter forwards the value as given. MODULE_TARGET and MODULE_REGION below work the same way.
    addParam(ReaderParams.MODULE_SESSION, Session.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.MODULE_SESSION);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.MODULE_SESSION, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.MODULE_TARGET, InventoriedFlag.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.MODULE_TARGET);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.MODULE_TARGET, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    addParam(ReaderParams.MODULE_REGION, Region2.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onGet(Object value) {
        try {
          return reader.paramGet(ReaderParams.MODULE_REGION);
        } catch (ReaderException e) {
          handleException(e);
          return value;
        }
      }

      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.MODULE_REGION, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }
    });
    // Write-through only: the setter forwards the value to the module, and the getter returns the
    // value it is given without asking the module.
    addParam(ReaderParams.SAVE_SETTINGS, Boolean.class, null, true, new RfidReader2.ParamAccessor() {
      @Override
      public Object onSet(Object value) {
        try {
          reader.paramSet(ReaderParams.SAVE_SETTINGS, value);
        } catch (ReaderException e) {
          handleException(e);
        }
        return value;
      }

      @Override
      public Object onGet(Object value) {
        return value;
      }
    });
  }

  /**
   * Polls the driver with the given timeout and converts each returned record, keeping the
   * driver's order.
   */
  @Override
  protected TagReadInfo[] read(long timeout) {
    TagReadInfo[] tags = null;
    try {
      ProtocolTagInfo[] tagInfos = reader.read(timeout);
      // A poll with no records gives an empty array; null is returned only if handleException
      // returns without throwing.
      tags = new TagReadInfo[tagInfos.length];
      for (int i = 0; i < tagInfos.length; i++) {
        tags[i] = toTagReadInfo(tagInfos[i]);
      }
    } catch (ReaderException e) {
      try {
        // handleException is called here to obtain the converted exception, which the catch below
        // inspects and rethrows.
        handleException(e);
      } catch (Exception error) {
        // These failures leave the module in a state that needs a reboot
        if (error instanceof RfidReaderException) {
          RfidReaderException readerError = (RfidReaderException) error;
          // Codes 1285 and 257 trigger a module reboot before the same exception is rethrown; by
          // toErrorType these are HARDWAREALERT_EORROR and COMMUNICATION_DATA_EORROR. If the
          // reboot itself fails, its converted exception propagates in place of this one.
          if (readerError.getErrorCode() == 1285 || readerError.getErrorCode() == 257) {
            reboot();
          }
        }
        throw error;
      }
    }
    return tags;
  }

  /**
   * Used by read after the codes that call for a reboot; driver errors are converted like
   * everywhere else.
   */
  protected void reboot() {
    try {
      reader.reboot();
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Converts every pin first, so a null element fails before any driver call, then sets all pins
   * in a single gpoSet call.
   */
  protected void setGpo(GpioPin[] pins) {
    int length = pins.length;
    ProtocolReader.GpioPin[] protocolPins = new ProtocolReader.GpioPin[length];
    for (int i = 0; i < length; i++) {
      protocolPins[i] = toProtocolPin(pins[i]);
    }
    try {
      reader.gpoSet(protocolPins);
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Fetches the plan held for READ_PLAN and sets it again, so the module receives the current plan
   * right before reading starts in the given mode.
   */
  @Override
  protected void startReading(int mode) throws RfidReaderException {
    try {
      ReadPlan plan = (ReadPlan) getParam(ReaderParams.READ_PLAN);
      setParam(ReaderParams.READ_PLAN, plan);
      reader.startReading(mode);
      // Recorded only after the driver accepted the start; inventory event timestamps are offset
      // from this value.
      lastReadTime = System.currentTimeMillis();
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  @Override
  protected void stopReading() {
    try {
      reader.stopReading();
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Reads reader into a local before the null check, so destroying an instance that never
   * connected does nothing. The field keeps referencing the destroyed driver afterwards.
   */
  @Override
  public void destroy() {
    ProtocolReader current = reader;
    if (current != null) {
      current.destroy();
    }
  }

  /**
   * Same bus instance the connect listener publishes to, for the lifetime of this object.
   */
  @Override
  public EventBus getEventBus() {
    return eventDispatcher;
  }

  /**
   * I/O failures become a plain RfidReaderException carrying only the message; driver errors go
   * through handleException.
   */
  @Override
  protected void updateFirmware(String path, RfidFirmwareUpdateListener listener) throws RfidReaderException {
    try {
      reader.firmwareLoad(path, listener);
    } catch (IOException e) {
      throw new RfidReaderException(e.getMessage());
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Chooses the connection URI, creates the driver, installs the event listener, connects, and for
   * passive-antenna transports writes the antenna maps the module type needs. Any ReaderException
   * along the way is converted by the outer catch.
   */
  @Override
  protected void connect(ModuleType moduleType, ReaderTransport transport) {
    try {
      String port = transport.getPort();
      if (port.toLowerCase().indexOf("com") >= 0) {
        transport.setParam("URI", "eapi:///" + port);
        (reader = ProtocolReader.create(transport, moduleType)).paramSet("/reader/baudRate",
            moduleType == ModuleType.M5E_NA7_ONEANTS ? 9600 : 115200);
      } else if (moduleType == ModuleType.M45_FOURANTS) {
        // Non-serial ports use a tmr URI with a trailing slash for M45_FOURANTS and the eapi form
        // for every other module type, without a baud rate.
        transport.setParam("URI", "tmr://" + port + "/");
        reader = ProtocolReader.create(transport, moduleType);
      } else {
        transport.setParam("URI", "eapi:///" + port);
        reader = ProtocolReader.create(transport, moduleType);
      }
      // Installed before reader.connect runs. It converts driver result events into TagReadInfo
      // arrays and forwards string and float events unchanged.
      reader.getEventSource().addListener(new ReaderEventListener() {
        @Override
        public void onEvent(ReaderEvent event) {
          // Sources are matched by exact class, so a subclass of any of these types is ignored.
          // Tag results go out through fireReadEvent, String and Float sources through fireEvent,
          // and every other source is dropped.
          Class<?> sourceClass = event.getSource().getClass();
          int index = 0;
          if (sourceClass == ProtocolEvents.SingleResult.class) {
            ProtocolEvents.SingleResult source = (ProtocolEvents.SingleResult) event.getSource();
            // A single result with no records fires nothing.
            if (source.getCount() > 0) {
              TagReadInfo[] tags = new TagReadInfo[source.getCount()];
              for (; index < source.getCount(); index++) {
                ProtocolEvents.TagRecord record = source.getRecord(index);
                try {
                  // Result code 0 takes EPC, RSSI, frequency and data from each record; any other
                  // code builds every entry from the source's own EPC and data with RSSI and
                  // frequency 0. Antenna and read count are fixed at 1 and the time at 0 in both
                  // cases.
                  if (source.getResultCode() == 0) {
                    tags[index] = new TagReadInfo(record.getEpc(), 1, 1, record.getRssi(), record.getFrequency(), 0L,
                        record.getData());
                  } else {
                    tags[index] = new TagReadInfo(source.getEpc(), 1, 1, 0, 0, 0L, source.getData());
                  }
                } catch (Exception e) {
                  // A failure while building any entry fires one error event with its message and
                  // abandons the batch, so no partial tag array is published.
                  if (e instanceof RfidReaderException) {
                    ReaderEvent errorEvent = new ReaderEvent(((RfidReaderException) e).getErrorMessage());
                    eventDispatcher.fireReadEvent(errorEvent);
                    return;
                  }
                  ReaderEvent errorEvent = new ReaderEvent(e.getMessage());
                  eventDispatcher.fireReadEvent(errorEvent);
                  return;
                }
              }
              ReaderEvent tagEvent = new ReaderEvent(tags);
              eventDispatcher.fireReadEvent(tagEvent);
            }
          } else if (event.getSource().getClass() == ProtocolEvents.InventoryResult.class) {
            ProtocolEvents.InventoryResult source = (ProtocolEvents.InventoryResult) event.getSource();
            // Unlike the single-result branch, an inventory with zero records still fires a read
            // event holding an empty array.
            TagReadInfo[] tags = new TagReadInfo[source.getCount()];
            while (index < source.getCount()) {
              ProtocolEvents.TagRecord record = source.getRecord(index);
              try {
                // Timestamps are offset by lastReadTime, so lastReadTime 5000 and record timestamp
                // 250 give 5250. Phase and extra data are carried only in this branch.
                tags[index] = new TagReadInfo(record.getEpc(), record.getAntenna(), record.getReadCount(),
                    record.getRssi(), record.getFrequency(), record.getTimestamp() + lastReadTime, record.getData(),
                    record.getPhase(), record.getExtraData());
                // The index advances only after a successful build; a failure returns out of the
                // loop instead.
                index++;
              } catch (Exception e) {
                if (e instanceof RfidReaderException) {
                  ReaderEvent errorEvent = new ReaderEvent(((RfidReaderException) e).getErrorMessage());
                  eventDispatcher.fireReadEvent(errorEvent);
                  return;
                }
                ReaderEvent errorEvent = new ReaderEvent(e.getMessage());
                eventDispatcher.fireReadEvent(errorEvent);
                return;
              }
            }
            ReaderEvent tagEvent = new ReaderEvent(tags);
            eventDispatcher.fireReadEvent(tagEvent);
          } else if (event.getSource().getClass() == String.class) {
            // String and Float events are forwarded as the same event object through fireEvent
            // rather than fireReadEvent.
            eventDispatcher.fireEvent(event);
          } else if (event.getSource().getClass() == Float.class) {
            eventDispatcher.fireEvent(event);
          }
        }
      });
      // Connection happens only after the URI, baud rate and listener are in place.
      reader.connect();
      // Antenna maps are written only when the transport's ANTENNA_MODE equals the Passivity mode
      // value. The four-antenna M5E types get a four-row map and switch GPO 2, the three-antenna
      // NA7 type three rows and GPO 1, the two-antenna NA7 type two rows and no GPO, and every
      // other type nothing.
      if (((Integer) transport.getParam(ReaderParams.ANTENNA_MODE)).intValue() == TransportMode.Passivity.getValue()) {
        if (moduleType != ModuleType.M5E_A7_FOURANTS && moduleType != ModuleType.M5E_NA7_FOURANTS) {
          if (moduleType == ModuleType.M5E_NA7_THREEANTS) {
            int[][] txRxMap = {{1, 2, 2}, {2, 1, 1}, {3, 1, 1}};
            try {
              reader.paramSet("/reader/antenna/txRxMap", txRxMap);
              reader.paramSet("/reader/antenna/portSwitchGpos", new int[]{1});
            } catch (ReaderException e) {
              // On failure the driver is destroyed before rethrowing, and the outer catch then
              // converts the exception; reader still references the destroyed driver.
              reader.destroy();
              throw e;
            }
          } else if (moduleType == ModuleType.M5E_NA7_TWOANTS) {
            int[][] txRxMap = {{1, 1, 1}, {2, 1, 1}};
            try {
              reader.paramSet("/reader/antenna/txRxMap", txRxMap);
            } catch (ReaderException e) {
              reader.destroy();
              throw e;
            }
          }
        } else {
          // Each row lists a logical port followed by its transmit and receive ports, and the rows
          // alternate between physical ports 1 and 2.
          int[][] txRxMap = {{1, 1, 1}, {2, 2, 2}, {3, 1, 1}, {4, 2, 2}};
          try {
            reader.paramSet("/reader/antenna/txRxMap", txRxMap);
            reader.paramSet("/reader/antenna/portSwitchGpos", new int[]{2});
          } catch (ReaderException e) {
            reader.destroy();
            throw e;
          }
        }
      }
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * A null filter is forwarded as null, and a filter of an unrecognized type also becomes null
   * through toProtocolFilter. The integer password is wrapped in a ProtocolPassword.
   */
  @Override
  protected void killTag(TagFilter filter, int password) {
    ProtocolFilter protocolFilter = filter != null ? toProtocolFilter(filter) : null;
    try {
      reader.killTag(protocolFilter, new ProtocolPassword(password));
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  @Override
  protected void lockTag(TagFilter filter, LockAction action) {
    ProtocolFilter protocolFilter = filter != null ? toProtocolFilter(filter) : null;
    // The action is converted outside the try, so a null or unsupported action throws before any
    // driver call and is not routed through handleException.
    ProtocolLockAction protocolAction = toProtocolLockAction(action);
    try {
      reader.lockTag(protocolFilter, protocolAction);
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Reads count words starting at address from the given bank of the tag the filter selects.
   */
  @Override
  protected short[] readTagMemWords(TagFilter filter, MemoryBank bank, int address, int count) {
    ProtocolFilter protocolFilter = filter != null ? toProtocolFilter(filter) : null;
    ProtocolBank protocolBank = memoryBankMap.get(bank);
    try {
      // The bank is passed by ProtocolBank ordinal, so reordering that enum's constants changes
      // which bank is addressed. A null or unmapped bank throws NullPointerException here, which
      // is not a ReaderException and propagates unconverted.
      return reader.readTagMemWords(protocolFilter, protocolBank.ordinal(), address, count);
    } catch (ReaderException e) {
      handleException(e);
      // The empty array is returned only if handleException returns without throwing.
      return new short[0];
    }
  }

  @Override
  protected void writeTagMemWords(TagFilter filter, MemoryBank bank, int address, short[] data) {
    ProtocolFilter protocolFilter = filter != null ? toProtocolFilter(filter) : null;
    ProtocolBank protocolBank = memoryBankMap.get(bank);
    try {
      // Uses the same ProtocolBank ordinal as readTagMemWords, so the two methods address banks
      // identically.
      reader.writeTagMemWords(protocolFilter, protocolBank.ordinal(), address, data);
    } catch (ReaderException e) {
      handleException(e);
    }
  }

  /**
   * Adds to the static listeners list of RfidReader2, so the listener is shared by every reader
   * instance, not only this one.
   */
  @Override
  public void addListener(RfidListener listener) {
    RfidReader2.listeners.add(listener);
  }

}
