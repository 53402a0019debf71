/*
 * Static helpers that set up and configure a barcode decoder on Android. The bitmask helpers
 * setupSymbologies, setupOtherSymbologies and performanceTypesFromFlags walk the set bits of an
 * int and return the matching enum set. The first two of these also push per-symbology settings
 * through Symbologies objects. A configuration string flows through applyConfigString,
 * splitLicenseEntries and applyConfigLine, then into applyIntConfig or applyStringConfig, which
 * store each value with ScriptCommand and pass it to the native decoder through CodeDecoder. The
 * license helpers share one fixed path in the external storage root: renameLicenseFile gives a
 * found .v2c file that name, after which hasLicenseFile and readLicenseFile can find it.
 */
package com.quasavex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import camera.Orientation;
import camera.Resolution;

import scanner.CodeDecoder;
import scanner.CodeDecoder.DpmMode;
import scanner.CodeDecoder.PerformanceType;

import symbologies.SymbologyType;
import symbologies.Symbologies;

import logging.Logger;

import licensing.LicenseStatus;

import common.PreviewSize;
import common.ScriptCommand;

public class Utilities {
	/**
	 * Log tag shared by the methods here that log through Log or Logger with logTag. It carries
	 * the simple name of CodeDecoder rather than of this class, so these messages appear under the
	 * decoder's tag.
	 */
	private static final String logTag = CodeDecoder.class.getSimpleName();
	public static int instanceCount = 0;
	/**
	 * Resolved once when the class loads. renameLicenseFile scans this directory, and licenseFile
	 * is built from it.
	 */
	private static final File externalStorageDir = Environment.getExternalStorageDirectory();
	/**
	 * Fixed license location used by hasLicenseFile and readLicenseFile. Concatenating the File
	 * uses its path string, so this is the storage root followed by /LicenseFile.v2c, the same
	 * name renameLicenseFile renames to.
	 */
	private static final File licenseFile = new File(externalStorageDir + "/LicenseFile.v2c");

	/**
	 * Turns a bitmask of primary symbologies into a set of SymbologyType values, one per set bit
	 * from 0 to 28, and writes each one's settings through a Symbologies settings object. When
	 * defaultsOnly is true, the object's publish call is used. When it is false, a reset, enable,
	 * disable or fixed-value call is used instead, which differs per symbology. Bit positions
	 * agree with the single-bit codes of symbologyFromCode; for example, bit 2 (0x4) is QR in
	 * both.
	 */
	public static HashSet<SymbologyType> setupSymbologies(Context context, int symbologyBitmask, boolean defaultsOnly) {
		HashSet<SymbologyType> symbologies = new HashSet<>();

		// The loop runs over as many bits as the binary form of the mask has digits. Mask 5 is
		// 101, so bits 0 to 2 are tested and the set gets GC and QR. Mask 0 is the single digit 0,
		// giving one pass and an empty set. A negative mask has 32 digits, so every bit is tested
		// and bits 29 to 31 fall to the default case.
		for (int i = 0; i < Integer.toBinaryString(symbologyBitmask).length(); i++) {
			if (isBitSet(symbologyBitmask, i)) {
				switch (i) {
					// Most cases follow one pattern: add the type, create a fresh settings object,
					// then call publishAll when defaultsOnly is set or resetDefaults otherwise.
					case 0:
						symbologies.add(SymbologyType.SymbologyType_GC);
						Symbologies.GoCodeSettings gcSettings = new Symbologies.GoCodeSettings();
						if (defaultsOnly) {
							gcSettings.publishAll(context);
						} else {
							gcSettings.resetDefaults(context);
						}
						break;
					case 1:
						symbologies.add(SymbologyType.SymbologyType_DataMatrix);
						Symbologies.DataMatrixSettings dmSettings = new Symbologies.DataMatrixSettings();
						if (defaultsOnly) {
							dmSettings.publishAll(context);
						} else {
							dmSettings.resetDefaults(context);
						}
						break;
					case 2:
						symbologies.add(SymbologyType.SymbologyType_QR);
						Symbologies.QrSettings qrSettings = new Symbologies.QrSettings();
						if (defaultsOnly) {
							qrSettings.publishAll(context);
						} else {
							qrSettings.resetDefaults(context);
						}
						break;
					case 3:
						symbologies.add(SymbologyType.SymbologyType_Aztec);
						Symbologies.AztecSettings azSettings = new Symbologies.AztecSettings();
						if (defaultsOnly) {
							azSettings.publishAll(context);
						} else {
							azSettings.resetDefaults(context);
						}
						break;
					// MaxiCode, MicroPDF417 and Han Xin use a narrower pair: publishEnabled when
					// defaultsOnly is set and disable otherwise. A set bit with defaultsOnly false
					// therefore still ends in a disable call for that symbology.
					case 4:
						symbologies.add(SymbologyType.SymbologyType_MC);
						Symbologies.MaxiCodeSettings mcSettings = new Symbologies.MaxiCodeSettings();
						if (defaultsOnly) {
							mcSettings.publishEnabled(context);
						} else {
							mcSettings.disable(context);
						}
						break;
					// Unlike MaxiCode, PDF417 calls enable when defaultsOnly is false; Micro QR
					// further down does the same.
					case 5:
						symbologies.add(SymbologyType.SymbologyType_PDF417);
						Symbologies.Pdf417Settings pdfSettings = new Symbologies.Pdf417Settings();
						if (defaultsOnly) {
							pdfSettings.publishEnabled(context);
						} else {
							pdfSettings.enable(context);
						}
						break;
					case 6:
						symbologies.add(SymbologyType.SymbologyType_MPDF);
						Symbologies.MicroPdf417Settings mpdfSettings = new Symbologies.MicroPdf417Settings();
						if (defaultsOnly) {
							mpdfSettings.publishEnabled(context);
						} else {
							mpdfSettings.disable(context);
						}
						break;
					// The three composite cases write a component flag instead of calling a
					// publish method. With defaultsOnly, the current stored value is read back and
					// written again; otherwise the flag is written as true. A new settings object
					// is made for each of A, B and C.
					case 7:
						symbologies.add(SymbologyType.SymbologyType_CCA);
						Symbologies.CompositeCodeSettings a_ccmSettings = new Symbologies.CompositeCodeSettings();
						boolean componentAEnabled = true;
						if (defaultsOnly) {
							componentAEnabled = a_ccmSettings.isComponentA(context);
						}
						a_ccmSettings.setComponentA(context, componentAEnabled);
						break;
					case 8:
						symbologies.add(SymbologyType.SymbologyType_CCB);
						Symbologies.CompositeCodeSettings b_ccmSettings = new Symbologies.CompositeCodeSettings();
						boolean componentBEnabled = true;
						if (defaultsOnly) {
							componentBEnabled = b_ccmSettings.isComponentB(context);
						}
						b_ccmSettings.setComponentB(context, componentBEnabled);
						break;
					case 9:
						symbologies.add(SymbologyType.SymbologyType_CCC);
						Symbologies.CompositeCodeSettings c_ccmSettings = new Symbologies.CompositeCodeSettings();
						boolean componentCEnabled = true;
						if (defaultsOnly) {
							componentCEnabled = c_ccmSettings.isComponentC(context);
						}
						c_ccmSettings.setComponentC(context, componentCEnabled);
						break;
					case 10:
						symbologies.add(SymbologyType.SymbologyType_Code39);
						Symbologies.Code39Settings code39Settings = new Symbologies.Code39Settings();
						if (defaultsOnly) {
							code39Settings.publishAll(context);
						} else {
							code39Settings.resetDefaults(context);
						}
						break;
					case 11:
						symbologies.add(SymbologyType.SymbologyType_Interleaved2of5);
						Symbologies.Interleaved2Of5Settings i2of5_Settings = new Symbologies.Interleaved2Of5Settings();
						if (defaultsOnly) {
							i2of5_Settings.publishAll(context);
						} else {
							i2of5_Settings.resetDefaults(context);
						}
						break;
					case 12:
						symbologies.add(SymbologyType.SymbologyType_Codabar);
						Symbologies.CodabarSettings cdbrSettings = new Symbologies.CodabarSettings();
						if (defaultsOnly) {
							cdbrSettings.publishAll(context);
						} else {
							cdbrSettings.resetDefaults(context);
						}
						break;
					case 13:
						symbologies.add(SymbologyType.SymbologyType_Code128);
						Symbologies.Code128Settings code128Settings = new Symbologies.Code128Settings();
						if (defaultsOnly) {
							code128Settings.publishAll(context);
						} else {
							code128Settings.resetDefaults(context);
						}
						break;
					case 14:
						symbologies.add(SymbologyType.SymbologyType_Code93);
						Symbologies.Code93Settings code93Settings = new Symbologies.Code93Settings();
						if (defaultsOnly) {
							code93Settings.publishAll(context);
						} else {
							code93Settings.resetDefaults(context);
						}
						break;
					case 15:
						symbologies.add(SymbologyType.SymbologyType_UPCA);
						Symbologies.UpcaSettings upcaSettings = new Symbologies.UpcaSettings();
						if (defaultsOnly) {
							upcaSettings.publishAll(context);
						} else {
							upcaSettings.resetDefaults(context);
						}
						break;
					case 16:
						symbologies.add(SymbologyType.SymbologyType_UPCE);
						Symbologies.UpceSettings upceSettings = new Symbologies.UpceSettings();
						if (defaultsOnly) {
							upceSettings.publishAll(context);
						} else {
							upceSettings.resetDefaults(context);
						}
						break;
					case 17:
						symbologies.add(SymbologyType.SymbologyType_EAN13);
						Symbologies.Ean13Settings ean13Settings = new Symbologies.Ean13Settings();
						if (defaultsOnly) {
							ean13Settings.publishAll(context);
						} else {
							ean13Settings.resetDefaults(context);
						}
						break;
					case 18:
						symbologies.add(SymbologyType.SymbologyType_EAN8);
						Symbologies.Ean8Settings ean8Settings = new Symbologies.Ean8Settings();
						if (defaultsOnly) {
							ean8Settings.publishAll(context);
						} else {
							ean8Settings.resetDefaults(context);
						}
						break;
					// Bits 19 to 23 all use GS1DataBar14Settings, each touching one decoding flag.
					// Omni/truncated decoding is written as true when defaultsOnly is false. The
					// stacked, limited, expanded and expanded-stacked flags in the next cases are
					// written as false in that situation.
					case 19:
						symbologies.add(SymbologyType.SymbologyType_DB14);
						Symbologies.GS1DataBar14Settings a_db14Settings = new Symbologies.GS1DataBar14Settings();
						boolean omniTruncatedDecoding = true;
						if (defaultsOnly) {
							omniTruncatedDecoding = a_db14Settings.isOmniTruncatedDecoding(context);
						}
						a_db14Settings.setOmniTruncatedDecoding(context, omniTruncatedDecoding);
						break;
					case 20:
						symbologies.add(SymbologyType.SymbologyType_DataBarStacked);
						Symbologies.GS1DataBar14Settings b_db14Settings = new Symbologies.GS1DataBar14Settings();
						if (defaultsOnly) {
							b_db14Settings.setStackedDecoding(context, b_db14Settings.isStackedDecoding(context));
						} else {
							b_db14Settings.setStackedDecoding(context, false);
						}
						break;
					case 21:
						symbologies.add(SymbologyType.SymbologyType_DataBarLimited);
						Symbologies.GS1DataBar14Settings c_db14Settings = new Symbologies.GS1DataBar14Settings();
						if (defaultsOnly) {
							c_db14Settings.setLimitedDecoding(context, c_db14Settings.isLimitedDecoding(context));
						} else {
							c_db14Settings.setLimitedDecoding(context, false);
						}
						break;
					case 22:
						symbologies.add(SymbologyType.SymbologyType_DataBarExpanded);
						Symbologies.GS1DataBar14Settings d_db14Settings = new Symbologies.GS1DataBar14Settings();
						if (defaultsOnly) {
							d_db14Settings.setExpandedDecoding(context, d_db14Settings.isExpandedDecoding(context));
						} else {
							d_db14Settings.setExpandedDecoding(context, false);
						}
						break;
					case 23:
						symbologies.add(SymbologyType.SymbologyType_DataBarExpandedStacked);
						Symbologies.GS1DataBar14Settings e_db14Settings = new Symbologies.GS1DataBar14Settings();
						if (defaultsOnly) {
							e_db14Settings.setExpandedStackDecoding(context, e_db14Settings.isExpandedStackDecoding(context));
						} else {
							e_db14Settings.setExpandedStackDecoding(context, false);
						}
						break;
					case 24:// SymbologyType_HanXin
						symbologies.add(SymbologyType.SymbologyType_HanXin);
						Symbologies.HanXinSettings hanXinSettings = new Symbologies.HanXinSettings();
						if (defaultsOnly) {
							hanXinSettings.publishEnabled(context);
						} else {
							hanXinSettings.disable(context);
						}
						break;
					case 25:
						symbologies.add(SymbologyType.SymbologyType_QRMicro);
						Symbologies.MicroQrSettings microQrSettings = new Symbologies.MicroQrSettings();
						if (defaultsOnly) {
							microQrSettings.publishEnabled(context);
						} else {
							microQrSettings.enable(context);
						}
						break;
					// Model 1 QR shares QrSettings with bit 2. With defaultsOnly, both cases call
					// publishAll on that class. Without it, this case only sets the Model 1 flag
					// rather than resetting all QR defaults.
					case 26:
						symbologies.add(SymbologyType.SymbologyType_QRModel1);
						Symbologies.QrSettings m1QrSettings = new Symbologies.QrSettings();
						if (defaultsOnly) {
							m1QrSettings.publishAll(context);
						} else {
							m1QrSettings.setModel1(context, true);
						}
						break;
					case 27:
						symbologies.add(SymbologyType.SymbologyType_GridMatrix);
						Symbologies.GridMatrixSettings gridMatrixSettings = new Symbologies.GridMatrixSettings();
						if (defaultsOnly) {
							gridMatrixSettings.publishAll(context);
						} else {
							gridMatrixSettings.resetDefaults(context);
						}
						break;
					case 28:
						symbologies.add(SymbologyType.SymbologyType_DC);
						Symbologies.DotCodeSettings dotcodeSettings = new Symbologies.DotCodeSettings();
						if (defaultsOnly) {
							dotcodeSettings.publishAll(context);
						} else {
							dotcodeSettings.resetDefaults(context);
						}
						break;
					// Bits 29 to 31 have no case here, so they add nothing, even though
					// symbologyFromCode maps bits 29 and 30 to the two custom types.
					default:
						break;
				}
			}
		}
		return symbologies;
	}
	
	/**
	 * Decodes the bytes with the ASCII charset. If the platform reports that charset as
	 * unsupported, the platform default charset is used instead, so an encoding error never
	 * reaches the caller.
	 */
	public static String toAsciiString(byte[] data) {
		String result;
		try {
			result = new String(data, "ASCII");
		} catch (UnsupportedEncodingException e) {
			result = new String(data);
		}
		return result;
	}
	
	/**
	 * Same fallback as toAsciiString but for a caller-chosen charset name: an unknown name, such
	 * as a misspelled one, decodes with the platform default instead of failing.
	 */
	public static String toStringWithCharset(byte[] data, String charset){
		String result;
		try {
			result = new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			result = new String(data);
		}
		return result;
	}
	
	/**
	 * Maps each listed Resolution constant to its width and height. Any constant not listed falls
	 * through to an error log and a 0 x 0 size, which callers must treat as unknown. A null
	 * argument throws NullPointerException at the switch, as any enum switch does.
	 */
	public static PreviewSize resolutionToSize(Resolution resolution) {
		switch (resolution) {
		case Resolution_3840x2160:
			return new PreviewSize(3840, 2160);
		case Resolution_1920x1080:
			return new PreviewSize(1920, 1080);
		case Resolution_1280x720:
			return new PreviewSize(1280, 720);
		case Resolution_640x480:
			return new PreviewSize(640, 480);
		}
		Log.e(logTag, "Unknown value for resolution: " + resolution);
		return new PreviewSize(0, 0);
	}

	/**
	 * Saves into the shared pictures subfolder as fileName.png; saveBitmap handles folder
	 * creation, compression and the media scan.
	 */
	public static void saveBitmapAsPng(Context context, String fileName, Bitmap bitmap) {
		saveBitmap(context, fileName, bitmap, Bitmap.CompressFormat.PNG);
	}
	
	/**
	 * Gives a display name for every SymbologyType constant the switch lists. Constants it does
	 * not list are logged and yield the text ERROR rather than throwing. One example is
	 * SymbologyType_TLC39, which setupOtherSymbologies can return, so callers showing names should
	 * expect that value.
	 */
	public static String symbologyTypeName(SymbologyType type) {
		switch (type) {
		case SymbologyType_Undefined:
			return "Undefined";
		case SymbologyType_GC:
			return "Go Code";
		case SymbologyType_DataMatrix:
			return "Data Matrix";
		case SymbologyType_QR:
			return "QR Code";
		case SymbologyType_Aztec:
			return "Aztec";
		case SymbologyType_MC:
			return "MaxiCode";
		case SymbologyType_PDF417:
			return "PDF417";
		case SymbologyType_MPDF:
			return "MicroPDF417";
		case SymbologyType_Code39:
			return "Code 39";
		case SymbologyType_Interleaved2of5:
			return "Interleaved 2 of 5";
		case SymbologyType_Codabar:
			return "Codabar";
		case SymbologyType_Code128:
			return "Code 128";
		case SymbologyType_Code93:
			return "Code 93";
		case SymbologyType_UPCA:
			return "UPC-A";
		case SymbologyType_UPCE:
			return "UPC-E";
		case SymbologyType_EAN13:
			return "EAN-13";
		case SymbologyType_EAN8:
			return "EAN-8";
		case SymbologyType_DB14:
			return "GS1 DataBar Omni/Truncated";
		case SymbologyType_CCA:
			return "CCA";
		case SymbologyType_CCB:
			return "CCB";
		case SymbologyType_CCC:
			return "CCC";
		case SymbologyType_DataBarStacked:
			return "GS1 DataBar Stacked/Stacked Omni";
		case SymbologyType_DataBarLimited:
			return "GS1 DataBar Limited";
		case SymbologyType_DataBarExpanded:
			return "GS1 DataBar Expanded";
		case SymbologyType_DataBarExpandedStacked:
			return "GS1 DataBar Expanded Stacked";
		case SymbologyType_HanXin:
			return "Han Xin";
		case SymbologyType_QRMicro:
			return "Micro QR Code";
		case SymbologyType_QRModel1:
			return "Model 1 QR Code";
		case SymbologyType_CustomNC:
			return "Custom NC";
		case SymbologyType_Custom02:
			return "Custom 02";
		case SymbologyType_Extended:
			return "Extended";
		case SymbologyType_Code11:
			return "Code 11";
		case SymbologyType_Code32:
			return "Code 32";
		case SymbologyType_Plessy:
			return "Plessey";
		case SymbologyType_MSIPlessy:
			return "MSI Plessey";
		case SymbologyType_Telepen:
			return "Telepen";
		case SymbologyType_Trioptic:
			return "Trioptic";
		case SymbologyType_Pharmacode:
			return "Pharmacode";
		case SymbologyType_Matrix2of5:
			return "Matrix 2 of 5";
		case SymbologyType_Straight2of5:
			return "Straight 2 of 5";
		case SymbologyType_Code49:
			return "Code 49";
		case SymbologyType_Codr16k:
			return "Codr 16k";
		case SymbologyType_CodablockF:
			return "Codablock F";
		case SymbologyType_USPSPostnet:
			return "USPS Postnet";
		case SymbologyType_USPSPlanet:
			return "USPS Planet";
		case SymbologyType_USPSIntelligentMail:
			return "USPS Intelligent Mail";
		case SymbologyType_AustraliaPost:
			return "Australia Post";
		case SymbologyType_DutchPost:
			return "Dutch Post";
		case SymbologyType_JapanMail:
			return "Japan Mail";
		case SymbologyType_RoyalMail:
			return "Royal Mail";
		case SymbologyType_UPU:
			return "UPU";
		case SymbologyType_KoreaPost:
			return "Korea Post";
		case SymbologyType_HongKong2of5:
			return "Hong Kong 2 of 5";
		case SymbologyType_NEC2of5:
			return "NEC 2 of 5";
		case SymbologyType_IATA2of5:
			return "IATA 2 of 5";
		case SymbologyType_CanadaPost:
			return "Canada Post";
		case SymbologyType_Pro1:
			return "Pro1";
		case SymbologyType_BC412:
			return "BC412";
		case SymbologyType_GridMatrix:
			return "Grid Matrix";
		case SymbologyType_DataBarStacked_CCA:
			return "DataBar Stacked CCA";
		case SymbologyType_DataBarStacked_CCB:
			return "DataBar Stacked CCB";
		case SymbologyType_DataBarStacked_CCC:
			return "DataBar Stacked CCC";
		case SymbologyType_DataBarLimited_CCA:
			return "DataBar Limited CCA";
		case SymbologyType_DataBarLimited_CCB:
			return "DataBar Limited CCB";
		case SymbologyType_DataBarLimited_CCC:
			return "DataBar Limited CCC";
		case SymbologyType_DataBarExpanded_CCA:
			return "DataBar Expanded CCA";
		case SymbologyType_DataBarExpanded_CCB:
			return "DataBar Expanded CCB";
		case SymbologyType_DataBarExpanded_CCC:
			return "DataBar Expanded CCC";
		case SymbologyType_DataBarExpandedStacked_CCA:
			return "DataBar Expanded Stacked CCA";
		case SymbologyType_DataBarExpandedStacked_CCB:
			return "DataBar Expanded Stacked CCB";
		case SymbologyType_DataBarExpandedStacked_CCC:
			return "DataBar Expanded Stacked CCC";
		case SymbologyType_Code128_CCA:
			return "Code 128 CCA";
		case SymbologyType_Code128_CCB:
			return "Code 128 CCB";
		case SymbologyType_Code128_CCC:
			return "Code 128 CCC";
		case SymbologyType_DB14_CCA:
			return "GS1 DataBar 14 CCA";
		case SymbologyType_DB14_CCB:
			return "GS1 DataBar 14 CCB";
		case SymbologyType_DB14_CCC:
			return "GS1 DataBar 14 CCC";
		case SymbologyType_UPCA_CCA:
			return "UPC-A CCA";
		case SymbologyType_UPCA_CCB:
			return "UPC-A CCB";
		case SymbologyType_UPCA_CCC:
			return "UPC-A CCC";
		case SymbologyType_UPCE_CCA:
			return "UPC-E CCA";
		case SymbologyType_UPCE_CCB:
			return "UPC-E CCB";
		case SymbologyType_UPCE_CCC:
			return "UPC-E CCC";
		case SymbologyType_EAN13_CCA:
			return "EAN-13 CCA";
		case SymbologyType_EAN13_CCB:
			return "EAN-13 CCB";
		case SymbologyType_EAN13_CCC:
			return "EAN-13 CCC";
		case SymbologyType_EAN8_CCA:
			return "EAN-8 CCA";
		case SymbologyType_EAN8_CCB:
			return "EAN-8 CCB";
		case SymbologyType_EAN8_CCC:
			return "EAN-8 CCC";
		case SymbologyType_DC:
			return "DotCode";
		}

		Log.e(logTag, "Unknown symbology type " + type);
		return "ERROR";
	}
	
	/**
	 * Decodes a primary symbology code. Each base type is one bit, matching the bit positions used
	 * by setupSymbologies, and a composite variant is the base bit plus 0x80, 0x100 or 0x200 for
	 * component A, B or C. For example, 0x8080 is 0x8000 (UPC-A) plus 0x80 and gives UPCA_CCA.
	 */
	public static SymbologyType symbologyFromCode(int symbologyCode) {
		switch (symbologyCode) {
		case 0x1:
			return SymbologyType.SymbologyType_GC;
		case 0x2:
			return SymbologyType.SymbologyType_DataMatrix;
		case 0x4:
			return SymbologyType.SymbologyType_QR;
		case 0x8:
			return SymbologyType.SymbologyType_Aztec;
		case 0x10:
			return SymbologyType.SymbologyType_MC;
		case 0x20:
			return SymbologyType.SymbologyType_PDF417;
		case 0x40:
			return SymbologyType.SymbologyType_MPDF;
		case 0x80:
			return SymbologyType.SymbologyType_CCA;
		case 0x100:
			return SymbologyType.SymbologyType_CCB;
		case 0x200:
			return SymbologyType.SymbologyType_CCC;
		case 0x400:
			return SymbologyType.SymbologyType_Code39;
		case 0x800:
			return SymbologyType.SymbologyType_Interleaved2of5;
		case 0x1000:
			return SymbologyType.SymbologyType_Codabar;
		case 0x2000:
			return SymbologyType.SymbologyType_Code128;
		// Composite combinations exist only for bases from Code 128 upward. A composite bit on a
		// base below 0x2000, such as 0x4 plus 0x80 giving 0x84, matches no case and returns
		// Undefined.
		case 0x2080:
			return SymbologyType.SymbologyType_Code128_CCA;
		case 0x2100:
			return SymbologyType.SymbologyType_Code128_CCB;
		case 0x2200:
			return SymbologyType.SymbologyType_Code128_CCC;
		case 0x4000:
			return SymbologyType.SymbologyType_Code93;
		case 0x8000:
			return SymbologyType.SymbologyType_UPCA;
		case 0x8080:
			return SymbologyType.SymbologyType_UPCA_CCA;
		case 0x8100:
			return SymbologyType.SymbologyType_UPCA_CCB;
		case 0x8200:
			return SymbologyType.SymbologyType_UPCA_CCC;
		case 0x10000:
			return SymbologyType.SymbologyType_UPCE;
		case 0x10080:
			return SymbologyType.SymbologyType_UPCE_CCA;
		case 0x10100:
			return SymbologyType.SymbologyType_UPCE_CCB;
		case 0x10200:
			return SymbologyType.SymbologyType_UPCE_CCC;
		case 0x20000:
			return SymbologyType.SymbologyType_EAN13;
		case 0x20080:
			return SymbologyType.SymbologyType_EAN13_CCA;
		case 0x20100:
			return SymbologyType.SymbologyType_EAN13_CCB;
		case 0x20200:
			return SymbologyType.SymbologyType_EAN13_CCC;
		case 0x40000:
			return SymbologyType.SymbologyType_EAN8;
		case 0x40080:
			return SymbologyType.SymbologyType_EAN8_CCA;
		case 0x40100:
			return SymbologyType.SymbologyType_EAN8_CCB;
		case 0x40200:
			return SymbologyType.SymbologyType_EAN8_CCC;
		case 0x80000:
			return SymbologyType.SymbologyType_DB14;
		case 0x80080:
			return SymbologyType.SymbologyType_DB14_CCA;
		case 0x80100:
			return SymbologyType.SymbologyType_DB14_CCB;
		case 0x80200:
			return SymbologyType.SymbologyType_DB14_CCC;
		case 0x100000:
			return SymbologyType.SymbologyType_DataBarStacked;
		case 0x100080:
			return SymbologyType.SymbologyType_DataBarStacked_CCA;
		case 0x100100:
			return SymbologyType.SymbologyType_DataBarStacked_CCB;
		case 0x100200:
			return SymbologyType.SymbologyType_DataBarStacked_CCC;
		case 0x200000:
			return SymbologyType.SymbologyType_DataBarLimited;
		case 0x200080:
			return SymbologyType.SymbologyType_DataBarLimited_CCA;
		case 0x200100:
			return SymbologyType.SymbologyType_DataBarLimited_CCB;
		case 0x200200:
			return SymbologyType.SymbologyType_DataBarLimited_CCC;
		case 0x400000:
			return SymbologyType.SymbologyType_DataBarExpanded;
		case 0x400080:
			return SymbologyType.SymbologyType_DataBarExpanded_CCA;
		case 0x400100:
			return SymbologyType.SymbologyType_DataBarExpanded_CCB;
		case 0x400200:
			return SymbologyType.SymbologyType_DataBarExpanded_CCC;
		case 0x800000:
			return SymbologyType.SymbologyType_DataBarExpandedStacked;
		case 0x800080:
			return SymbologyType.SymbologyType_DataBarExpandedStacked_CCA;
		case 0x800100:
			return SymbologyType.SymbologyType_DataBarExpandedStacked_CCB;
		case 0x800200:
			return SymbologyType.SymbologyType_DataBarExpandedStacked_CCC;
		case 0x1000000:
			return SymbologyType.SymbologyType_HanXin;
		case 0x2000000:
			return SymbologyType.SymbologyType_QRMicro;
		case 0x4000000:
			return SymbologyType.SymbologyType_QRModel1;
		case 0x8000000:
			return SymbologyType.SymbologyType_GridMatrix;
		case 0x10000000:
			return SymbologyType.SymbologyType_DC;
		// Bits 29 and 30 map to the two custom types, which setupSymbologies never adds to its
		// set.
		case 0x20000000:
			return SymbologyType.SymbologyType_Custom02;
		case 0x40000000:
			return SymbologyType.SymbologyType_CustomNC;
		// Anything else returns Undefined instead of failing. This includes zero, two base bits
		// together such as 0x3, and any value with bit 31 set.
		default:
			return SymbologyType.SymbologyType_Undefined;
		}
	}

	/**
	 * Decodes the secondary symbology code space, whose single-bit values match the bit positions
	 * of setupOtherSymbologies. For example, 0x1 (bit 0) is Code 11 and 0x2000000 (bit 25) is
	 * BC412. Unlike symbologyFromCode, zero has its own result, Extended, rather than Undefined.
	 */
	public static SymbologyType symbologyFromExtraCode(int symbologyCode) {
		switch (symbologyCode) {
		case (0x0):
			return SymbologyType.SymbologyType_Extended;
		case (0x1):
			return SymbologyType.SymbologyType_Code11;
		case (0x2):
			return SymbologyType.SymbologyType_Code32;
		case (0x4):
			return SymbologyType.SymbologyType_Plessy;
		case (0x8):
			return SymbologyType.SymbologyType_MSIPlessy;
		case (0x10):
			return SymbologyType.SymbologyType_Telepen;
		case (0x20):
			return SymbologyType.SymbologyType_Trioptic;
		case (0x40):
			return SymbologyType.SymbologyType_Pharmacode;
		case (0x80):
			return SymbologyType.SymbologyType_Matrix2of5;
		case (0x100):
			return SymbologyType.SymbologyType_Straight2of5;
		case (0x200):
			return SymbologyType.SymbologyType_Code49;
		// 0x400 is bit 10, the bit for which setupOtherSymbologies adds this type without any
		// settings call.
		case (0x400):
			return SymbologyType.SymbologyType_Codr16k;
		case (0x800):
			return SymbologyType.SymbologyType_CodablockF;
		case (0x1000):
			return SymbologyType.SymbologyType_USPSPostnet;
		case (0x2000):
			return SymbologyType.SymbologyType_USPSPlanet;
		case (0x4000):
			return SymbologyType.SymbologyType_USPSIntelligentMail;
		case (0x8000):
			return SymbologyType.SymbologyType_AustraliaPost;
		case (0x10000):
			return SymbologyType.SymbologyType_DutchPost;
		case (0x20000):
			return SymbologyType.SymbologyType_JapanMail;
		case (0x40000):
			return SymbologyType.SymbologyType_RoyalMail;
		case (0x80000):
			return SymbologyType.SymbologyType_UPU;
		case (0x100000):
			return SymbologyType.SymbologyType_KoreaPost;
		case (0x200000):
			return SymbologyType.SymbologyType_HongKong2of5;
		case (0x400000):
			return SymbologyType.SymbologyType_NEC2of5;
		case (0x800000):
			return SymbologyType.SymbologyType_IATA2of5;
		case (0x1000000):
			return SymbologyType.SymbologyType_CanadaPost;
		case (0x2000000):
			return SymbologyType.SymbologyType_BC412;
		// The literal 0x80000000 is a valid int equal to Integer.MIN_VALUE, so this matches a code
		// whose only set bit is the sign bit. Bit 26, which setupOtherSymbologies maps to TLC39,
		// has no case and comes back as Undefined.
		case (0x80000000):
			return SymbologyType.SymbologyType_Pro1;
		default:
			return SymbologyType.SymbologyType_Undefined;
		}
	}
	
	/**
	 * Returns the enum constant's own name for the three active DPM modes. CD_DPM_Disabled and any
	 * other constant share the default, so the stored DPM value is always one of four fixed
	 * strings.
	 */
	private static String dpmModeName(CodeDecoder.DpmMode dpmMode) {
		switch (dpmMode) {
			case CD_DPM_DarkOnLight:
				return "CD_DPM_DarkOnLight";
			case CD_DPM_LightOnDark:
				return "CD_DPM_LightOnDark";
			case CD_DPM_LaserChemEtch:
				return "CD_DPM_LaserChemEtch";
			default:
				return "CD_DPM_Disabled";
		}
	}
	
	/**
	 * Finds every position of ch that lies outside double-quoted text. Each quote character flips
	 * an in-quote flag, and a match counts only while the flag is off. For the text 805 "a b" 1
	 * and a space, spaces sit at 3, 6 and 9; the one at 6 is inside quotes, so the result is [3,
	 * 9]. An unmatched quote hides every later match.
	 */
	private static List<Integer> indexesOfChar(String input, char ch) {
		char[] chararray = input.toCharArray();
		int openQuote = 0;
		List<Integer> indexes = new ArrayList<Integer>();

		for (int i = 0; i < chararray.length; i++)
		{
			// The flag is flipped before the match test. So when ch is itself a quote, the opening
			// quote is not recorded and the closing one is.
			if (chararray[i]=='"') {
				if (openQuote == 1) {
					openQuote = 0;
				}
				else {
					openQuote = 1;
				}
			}

			if (chararray[i] == ch && openQuote == 0) {
				indexes.add(i);
			}
		}

		return indexes;
	}
	
	/**
	 * Broadcasts a media scanner request for the file's URI so the media store indexes the newly
	 * written image. saveBitmap calls it only after the file has been written and closed.
	 */
	private static void scanMediaFile(Context context, File imageFile) {
		Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri fileContentUri = Uri.fromFile(imageFile);
		mediaScannerIntent.setData(fileContentUri);
		context.sendBroadcast(mediaScannerIntent);
	}
	
	/**
	 * Parses one configuration entry made of three space-separated fields: identifier, value and
	 * publish flag. For example, 204 10 1 becomes applyIntConfig with identifier 204, value 10 and
	 * publishing on, and 805 "a b" 1 becomes applyStringConfig with the value a b. Entries that do
	 * not split into exactly three fields are skipped silently.
	 */
	private static void applyConfigLine(Context context, String line) {
		String[] split;
		// A quoted value may itself contain spaces, so such lines go through splitBySpace. It
		// ignores spaces inside quotes and returns an empty array unless there are exactly two
		// unquoted spaces.
		if (line.contains("\"")) {
			split = Utilities.splitBySpace(line);
		} else {
			// Plain lines use String.split, which keeps empty fields between repeated spaces but
			// drops trailing ones. So 204  10 1 with a double space yields four fields and is
			// skipped, while 204 10 1 with a trailing space still yields three.
			split = line.split(" ");
		}

		if (split.length == 3) {
			int results;
			// Only the exact text 1 turns publishing on; 0, 01 or any other value leaves it off.
			boolean shouldPublish = (split[2].equals("1") ? true : false);
			// A value counts as text only if it is longer than one character and holds a quote,
			// like "abc". Every quote is then removed, so a stored string can never contain one.
			if (split[1].length() > 1 && split[1].contains("\"")) {           //String Config
				String results2 = split[1].replaceAll("\"", "");
				applyStringConfig(context, split[0], results2, shouldPublish);
			} else {                               //Int Config
				// Non-numeric text here throws NumberFormatException. Nothing in this class
				// catches it, so applyConfigString stops at that entry and later entries are not
				// applied.
				results = Integer.parseInt(split[1]);
				applyIntConfig(context, split[0], results, shouldPublish);
			}
		}
	}
	
	// Stores the setting and hands it to the decoder; only done when the entry is to be published.
	private static void applyIntConfig(Context context, String identifier, int data, boolean shouldPublish) {
		// The entry is logged even when it is not published.
		Log.i("Config Barcode:", identifier + " : " + data);
		if (shouldPublish) {
			// Identifiers not listed here are ignored without a log. Enable and other on/off
			// settings are reduced with data == 1, so any value other than 1, such as 2, is stored
			// and sent as 0. Numeric settings such as polarity, checksum and minimum length pass
			// through unchanged. Each case writes the stored key first and then the native value
			// under the same number.
			switch (identifier) {
				case "100":
					ScriptCommand.setInt(context, "CDSDK_SYM_GoCode_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(100, data == 1 ? 1 : 0);
					break;
				// Polarity values are stored and sent exactly as given, with no range check in
				// this method.
				case "212":
					ScriptCommand.setInt(context, "CDSDK_SYM_GoCode_Polarity", data);
					CodeDecoder.setNativeInt(212, data);
					break;
				case "101":
					ScriptCommand.setInt(context, "CDSDK_SYM_DataMatrix_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(101, data == 1 ? 1 : 0);
					break;
				case "217":
					ScriptCommand.setInt(context, "CDSDK_SYM_DataMatrix_Mirror", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(217, data == 1 ? 1 : 0);
					break;
				case "225":
					ScriptCommand.setInt(context, "CDSDK_SYM_DataMatrix_RectDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(225, data == 1 ? 1 : 0);
					break;
				case "209":
					ScriptCommand.setInt(context, "CDSDK_SYM_DataMatrix_Polarity", data);
					CodeDecoder.setNativeInt(209, data);
					break;
				case "103":
					ScriptCommand.setInt(context, "CDSDK_SYM_Aztec_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(103, data == 1 ? 1 : 0);
					break;
				case "219":
					ScriptCommand.setInt(context, "CDSDK_SYM_Aztec_MirrorDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(219, data == 1 ? 1 : 0);
					break;
				case "211":
					ScriptCommand.setInt(context, "CDSDK_SYM_Aztec_Polarity", data);
					CodeDecoder.setNativeInt(211, data);
					break;
				case "110":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code128_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(110, data == 1 ? 1 : 0);
					break;
				case "502":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code128_MinimumLength", data);
					CodeDecoder.setNativeInt(502, data);
					break;
				case "111":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code39_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(111, data == 1 ? 1 : 0);
					break;
				case "203":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code39_FullASCII", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(203, data == 1 ? 1 : 0);
					break;
				case "261":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code39_StripStartStopChar", data == 1 ? 1 : 0);
					// The decoder takes the inverse of the stored value
					CodeDecoder.setNativeInt(261, data == 1 ? 0 : 1);
					break;
				case "500":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code39_MinimumLength", data);
					CodeDecoder.setNativeInt(500, data);
					break;
				case "200":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code39_Checksum", data);
					CodeDecoder.setNativeInt(200, data);
					break;
				case "112":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code93_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(112, data == 1 ? 1 : 0);
					break;
				case "503":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code93_MinimumLength", data);
					CodeDecoder.setNativeInt(503, data);
					break;
				case "113":
					ScriptCommand.setInt(context, "CDSDK_SYM_Interleaved2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(113, data == 1 ? 1 : 0);
					break;
				case "296":
					ScriptCommand.setInt(context, "CDSDK_SYM_Interleaved2Of5_RejectPartialDecode", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(296, data == 1 ? 1 : 0);
					break;
				case "201":
					ScriptCommand.setInt(context, "CDSDK_SYM_Interleaved2Of5_Checksum", data);
					CodeDecoder.setNativeInt(201, data);
					break;
				// The stored value keeps data only when it is even and otherwise becomes 8, while
				// the native call gets data unchanged. For example, data 10 stores 10, data 7
				// stores 8, and both send the original number to the decoder.
				case "204":
					ScriptCommand.setInt(context, "CDSDK_SYM_Interleaved2Of5_LengthPlusQuietZone",
							(data % 2 == 0 ? data : 8));
					CodeDecoder.setNativeInt(204, data);
					break;
				case "114":
					ScriptCommand.setInt(context, "CDSDK_SYM_Codabar_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(114, data == 1 ? 1 : 0);
					break;
				case "501":
					ScriptCommand.setInt(context, "CDSDK_SYM_Codabar_MinimunLength", data);
					CodeDecoder.setNativeInt(501, data);
					break;
				case "202":
					ScriptCommand.setInt(context, "CDSDK_SYM_Codabar_Checksum", data);
					CodeDecoder.setNativeInt(202, data);
					break;
				case "260":
					ScriptCommand.setInt(context, "CDSDK_SYM_Codabar_StripStartStopChar", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(260, data == 1 ? 1 : 0);
					break;
				case "115":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(115, data == 1 ? 1 : 0);
					break;
				case "250":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_ConvertToEAN13", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(250, data == 1 ? 1 : 0);
					break;
				case "254":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_StripUPCASysNumberDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(254, data == 1 ? 1 : 0);
					break;
				case "256":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_StripCheckDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(256, data == 1 ? 1 : 0);
					break;
				case "278":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_Supplement2Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(278, data == 1 ? 1 : 0);
					break;
				case "282":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_Supplement5Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(282, data == 1 ? 1 : 0);
					break;
				case "286":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_SupplementAddSpace", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(286, data == 1 ? 1 : 0);
					break;
				case "290":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCA_SupplementRequired", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(290, data == 1 ? 1 : 0);
					break;
				case "116":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(116, data == 1 ? 1 : 0);
					break;
				case "207":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_Expansion", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(207, data == 1 ? 1 : 0);
					break;
				case "255":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_StripUPCESysNumberDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(255, data == 1 ? 1 : 0);
					break;
				case "257":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_StripCheckDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(257, data == 1 ? 1 : 0);
					break;
				case "279":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_Supplement2Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(279, data == 1 ? 1 : 0);
					break;
				case "283":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_Supplement5Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(283, data == 1 ? 1 : 0);
					break;
				case "287":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_SupplementAddSpace", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(287, data == 1 ? 1 : 0);
					break;
				case "291":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPCE_SupplementRequired", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(291, data == 1 ? 1 : 0);
					break;
				case "117":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(117, data == 1 ? 1 : 0);
					break;
				case "258":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_StripCheckDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(258, data == 1 ? 1 : 0);
					break;
				case "280":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_Supplement2Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(280, data == 1 ? 1 : 0);
					break;
				case "284":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_Supplement5Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(284, data == 1 ? 1 : 0);
					break;
				case "288":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_SupplementAddSpace", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(288, data == 1 ? 1 : 0);
					break;
				case "292":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN13_SupplementRequired", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(292, data == 1 ? 1 : 0);
					break;
				case "118":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(118, data == 1 ? 1 : 0);
					break;
				case "259":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_StripCheckDigit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(259, data == 1 ? 1 : 0);
					break;
				case "251":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_ConvertToEAN13", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(251, data == 1 ? 1 : 0);
					break;
				case "289":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_SupplementAddSpace", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(289, data == 1 ? 1 : 0);
					break;
				case "293":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_SupplementRequired", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(293, data == 1 ? 1 : 0);
					break;
				case "281":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_Supplement2Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(281, data == 1 ? 1 : 0);
					break;
				case "285":
					ScriptCommand.setInt(context, "CDSDK_SYM_EAN8_Supplement5Digit", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(285, data == 1 ? 1 : 0);
					break;
				case "119":
					ScriptCommand.setInt(context, "CDSDK_SYM_GS1DataBar14_OmniTruncatedDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(119, data == 1 ? 1 : 0);
					break;
				case "121":
					ScriptCommand.setInt(context, "CDSDK_SYM_GS1DataBar14_LimitedDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(121, data == 1 ? 1 : 0);
					break;
				case "120":
					ScriptCommand.setInt(context, "CDSDK_SYM_GS1DataBar14_StackedDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(120, data == 1 ? 1 : 0);
					break;
				case "122":
					ScriptCommand.setInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(122, data == 1 ? 1 : 0);
					break;
				case "123":
					ScriptCommand.setInt(context, "CDSDK_SYM_GS1DataBar14_ExpandedStackDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(123, data == 1 ? 1 : 0);
					break;
				case "102":
					ScriptCommand.setInt(context, "CDSDK_SYM_QR_ENABLE", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(102, data == 1 ? 1 : 0);
					break;
				case "129":
					ScriptCommand.setInt(context, "CDSDK_SYM_QR_Model1", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(129, data == 1 ? 1 : 0);
					break;
				case "210":
					ScriptCommand.setInt(context, "CDSDK_SYM_QR_Mirror", data);
					CodeDecoder.setNativeInt(210, data);
					break;
				case "218":
					ScriptCommand.setInt(context, "CDSDK_SYM_QR_Polarity", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(218, data == 1 ? 1 : 0);
					break;
				case "810":
					ScriptCommand.setInt(context, "CDSDK_PERF_DataFormatting_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(810, data == 1 ? 1 : 0);
					break;
				case "811":
					ScriptCommand.setInt(context, "cdsdk_format_output_option_validation", data);
					CodeDecoder.setNativeInt(811, data);
					break;
				case "130":
					ScriptCommand.setInt(context, "CDSDK_SYM_GridMatrix_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(130, data == 1 ? 1 : 0);
					break;
				case "222":
					ScriptCommand.setInt(context, "CDSDK_SYM_GridMatrix_MirrorDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(222, data == 1 ? 1 : 0);
					break;
				case "214":
					ScriptCommand.setInt(context, "CDSDK_SYM_GridMatrix_Polarity", data);
					CodeDecoder.setNativeInt(214, data);
					break;
				case "133":
					ScriptCommand.setInt(context, "CDSDK_SYM_DotCode_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(133, data == 1 ? 1 : 0);
					break;
				case "215":
					ScriptCommand.setInt(context, "CDSDK_SYM_DotCode_Polarity", data);
					CodeDecoder.setNativeInt(215, data);
					break;
				case "223":
					ScriptCommand.setInt(context, "CDSDK_SYM_DotCode_MirrorDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(223, data == 1 ? 1 : 0);
					break;
				case "140":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code11_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(140, data == 1 ? 1 : 0);
					break;
				case "239":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code11_Checksum", data);
					CodeDecoder.setNativeInt(239, data);
					break;
				case "249":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code11_StripChecksum", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(249, data == 1 ? 1 : 0);
					break;
				case "143":
					ScriptCommand.setInt(context, "CDSDK_SYM_MSIPlessey_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(143, data == 1 ? 1 : 0);
					break;
				case "511":
					ScriptCommand.setInt(context, "CDSDK_SYM_MSIPlessey_MinimumLength", data);
					CodeDecoder.setNativeInt(511, data);
					break;
				case "241":
					ScriptCommand.setInt(context, "CDSDK_SYM_MSIPlessey_Checksum", data);
					CodeDecoder.setNativeInt(241, data);
					break;
				case "242":
					ScriptCommand.setInt(context, "CDSDK_SYM_MSIPlessey_StripChecksum", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(242, data == 1 ? 1 : 0);
					break;
				case "145":
					ScriptCommand.setInt(context, "CDSDK_SYM_Trioptic_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(145, data == 1 ? 1 : 0);
					break;
				case "262":
					ScriptCommand.setInt(context, "CDSDK_SYM_Trioptic_StripStartStopChar", data == 1 ? 1 : 0);
					// The decoder takes the inverse of the stored value
					CodeDecoder.setNativeInt(262, data == 1 ? 0 : 1);
					break;
				case "146":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_Enable", 0);
					CodeDecoder.setNativeInt(146, 0);
					break;
				case "244":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_MaximumBars", data);
					CodeDecoder.setNativeInt(244, data);
					break;
				case "243":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_MinimumBars", data);
					CodeDecoder.setNativeInt(243, data);
					break;
				case "245":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_MinimumValue", data);
					CodeDecoder.setNativeInt(245, data);
					break;
				case "246":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_MaximumValue", data);
					CodeDecoder.setNativeInt(246, data);
					break;
				case "247":
					ScriptCommand.setInt(context, "CDSDK_SYM_PharmaCode_ReverseDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(247, 0);
					break;
				case "152":
					ScriptCommand.setInt(context, "CDSDK_SYM_HongKong2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(152, data == 1 ? 1 : 0);
					break;
				case "518":
					ScriptCommand.setInt(context, "CDSDK_SYM_HongKong2Of5_Checksum", data);
					CodeDecoder.setNativeInt(518, data);
					break;
				case "147":
					ScriptCommand.setInt(context, "CDSDK_SYM_Matrix2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(147, data == 1 ? 1 : 0);
					break;
				case "516":
					ScriptCommand.setInt(context, "CDSDK_SYM_Matrix2Of5_Checksum", data);
					CodeDecoder.setNativeInt(516, data);
					break;
				case "162":
					ScriptCommand.setInt(context, "CDSDK_SYM_NEC2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(162, data == 1 ? 1 : 0);
					break;
				case "517":
					ScriptCommand.setInt(context, "CDSDK_SYM_NEC2Of5_Checksum", data);
					CodeDecoder.setNativeInt(517, data);
					break;
				case "163":
					ScriptCommand.setInt(context, "CDSDK_SYM_Iata2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(163, data == 1 ? 1 : 0);
					break;
				case "510":
					ScriptCommand.setInt(context, "CDSDK_SYM_Iata2Of5_MinimunLength", data);
					CodeDecoder.setNativeInt(510, data);
					break;
				case "515":
					ScriptCommand.setInt(context, "CDSDK_SYM_Iata2Of5_Checksum", data);
					CodeDecoder.setNativeInt(515, data);
					break;
				case "148":
					ScriptCommand.setInt(context, "CDSDK_SYM_Straight2Of5_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(148, data == 1 ? 1 : 0);
					break;
				case "514":
					ScriptCommand.setInt(context, "CDSDK_SYM_Straight2Of5_Checksum", data);
					CodeDecoder.setNativeInt(514, data);
					break;
				case "165":
					ScriptCommand.setInt(context, "CDSDK_SYM_BC412_Enable", 0);
					CodeDecoder.setNativeInt(165, 0);
					break;
				case "271":
					ScriptCommand.setInt(context, "CDSDK_SYM_BC412_ReverseDecoding", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(271, data == 1 ? 1 : 0);
					break;
				case "104":
					ScriptCommand.setInt(context, "CDSDK_SYM_MaxiCode_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(104, data == 1 ? 1 : 0);
					break;
				case "105":
					ScriptCommand.setInt(context, "CDSDK_SYM_PDF417_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(105, data == 1 ? 1 : 0);
					break;
				case "106":
					ScriptCommand.setInt(context, "CDSDK_SYM_MicroPDF417_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(106, data == 1 ? 1 : 0);
					break;
				case "107":
					ScriptCommand.setInt(context, "CDSDK_SYM_CompositeCode_ComponentAEnable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(107, data == 1 ? 1 : 0);
					break;
				case "108":
					ScriptCommand.setInt(context, "CDSDK_SYM_CompositeCode_ComponentBEnable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(108, data == 1 ? 1 : 0);
					break;
				case "109":
					ScriptCommand.setInt(context, "CDSDK_SYM_CompositeCode_ComponentCEnable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(109, data == 1 ? 1 : 0);
					break;
				case "127":
					ScriptCommand.setInt(context, "CDSDK_SYM_HanXin_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(127, data == 1 ? 1 : 0);
					break;
				case "128":
					ScriptCommand.setInt(context, "CDSDK_SYM_MicroQR_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(128, data == 1 ? 1 : 0);
					break;
				case "141":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code32_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(141, data == 1 ? 1 : 0);
					break;
				case "142":
					ScriptCommand.setInt(context, "CDSDK_SYM_Plessey_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(142, data == 1 ? 1 : 0);
					break;
				case "144":
					ScriptCommand.setInt(context, "CDSDK_SYM_Telepen_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(144, data == 1 ? 1 : 0);
					break;
				case "149":
					ScriptCommand.setInt(context, "CDSDK_SYM_Code49_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(149, data == 1 ? 1 : 0);
					break;
				case "151":
					ScriptCommand.setInt(context, "CDSDK_SYM_CodaBlock_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(151, data == 1 ? 1 : 0);
					break;
				case "153":
					ScriptCommand.setInt(context, "CDSDK_SYM_USPSPostnet_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(153, data == 1 ? 1 : 0);
					break;
				case "154":
					ScriptCommand.setInt(context, "CDSDK_SYM_USPSPlanet_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(154, data == 1 ? 1 : 0);
					break;
				case "155":
					ScriptCommand.setInt(context, "CDSDK_SYM_USPSIntelligentMail_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(155, data == 1 ? 1 : 0);
					break;
				case "156":
					ScriptCommand.setInt(context, "CDSDK_SYM_UPU_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(156, data == 1 ? 1 : 0);
					break;
				case "157":
					ScriptCommand.setInt(context, "CDSDK_SYM_AustraliaPost_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(157, data == 1 ? 1 : 0);
					break;
				case "158":
					ScriptCommand.setInt(context, "CDSDK_SYM_DutchPost_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(158, data == 1 ? 1 : 0);
					break;
				case "159":
					ScriptCommand.setInt(context, "CDSDK_SYM_JapanPost_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(159, data == 1 ? 1 : 0);
					break;
				case "160":
					ScriptCommand.setInt(context, "CDSDK_SYM_RoyalMail_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(160, data == 1 ? 1 : 0);
					break;
				case "161":
					ScriptCommand.setInt(context, "CDSDK_SYM_KoreaPost_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(161, data == 1 ? 1 : 0);
					break;
				case "164":
					ScriptCommand.setInt(context, "CDSDK_SYM_CanadaPost_Enable", data == 1 ? 1 : 0);
					CodeDecoder.setNativeInt(164, data == 1 ? 1 : 0);
					break;
				// The three DPM entries 359, 360 and 361 all write the same stored key as a mode
				// name, so when several appear the last one processed decides the stored mode.
				// Data other than 1 stores CD_DPM_Disabled. Each entry still sends its own native
				// value, 1 or 0.
				case "359":
					ScriptCommand.setString(context, "CDSDK_PERF_DPM",
							dpmModeName(data == 1 ? DpmMode.CD_DPM_DarkOnLight : DpmMode.CD_DPM_Disabled));
					CodeDecoder.setNativeInt(359, data == 1 ? 1 : 0);
					break;
				case "360":
					ScriptCommand.setString(context, "CDSDK_PERF_DPM",
							dpmModeName(data == 1 ? DpmMode.CD_DPM_LightOnDark : DpmMode.CD_DPM_Disabled));
					CodeDecoder.setNativeInt(360, data == 1 ? 1 : 0);
					break;
				case "361":
					ScriptCommand.setString(context, "CDSDK_PERF_DPM",
							dpmModeName(data == 1 ? DpmMode.CD_DPM_LaserChemEtch : DpmMode.CD_DPM_Disabled));
					CodeDecoder.setNativeInt(361, data == 1 ? 1 : 0);
					break;
			}
		}
	}
	
	/**
	 * Writes the bitmap into a fixed subfolder of the public Pictures directory on external
	 * storage. The file is named fileName plus an extension chosen from the format: jpg for JPEG
	 * and png for every other format. The image is compressed at quality 80, which PNG ignores,
	 * and the media scan runs only after the stream closes without error. An IOException is logged
	 * and not rethrown, so callers get no signal that saving failed.
	 */
	private static void saveBitmap(Context context, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
		Logger.info(logTag, "saveBitmap(" + fileName + ")");
		String extension = (format == Bitmap.CompressFormat.JPEG ? "jpg" : "png");
		// Storage directory
		File picturesDirectory = new File(Environment.getExternalStorageDirectory(),
				Environment.DIRECTORY_PICTURES);
		File outputDirectory = new File(picturesDirectory, "CortexDecoder");
		// If the folder cannot be created, the later createNewFile call or stream open throws
		// IOException, which the catch below logs.
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}
		// String.format joins name and extension unchanged, so a fileName already ending in .png
		// yields a file ending in .png.png.
		File imageFile = new File(outputDirectory, String.format("%s.%s", fileName, extension));
		Log.i(logTag, "Saving image \"" + imageFile + "\"");
		try {
			// createNewFile returns false for an existing file, and the stream then truncates and
			// overwrites it, so saving twice under one name replaces the earlier image.
			imageFile.createNewFile();
			FileOutputStream out = new FileOutputStream(imageFile);
			bitmap.compress(format, 80, out);
			out.close();
			scanMediaFile(context, imageFile);
			Logger.info(logTag, "saveBitmap(" + fileName + ") done");
		} catch (IOException e) {
			Log.e(logTag, "Could not write jpeg: ", e);
		}
	}
	
	/**
	 * Sends a text setting to the native decoder as a byte buffer. Only when publishing does it
	 * also store the value under a named key, and only for identifiers 803 to 809. Unlike
	 * applyIntConfig, the native call happens before the publish check, so the decoder receives
	 * the value even when the third field is not 1. The identifier must be numeric, or
	 * Integer.parseInt throws before anything is sent.
	 */
	private static void applyStringConfig(Context context, String identifier, String data, boolean shouldPublish) {
		Log.i("Config Barcode:", identifier + " : " + data);
		int id = Integer.parseInt(identifier);
		// charsToDirectBuffer adds no terminating zero byte, so the buffer holds exactly one byte
		// per character of data.
		CodeDecoder.setNativeBuffer(id, charsToDirectBuffer(data.toCharArray()));
		if (shouldPublish) {
			switch (identifier) {
				// Only these seven identifiers are stored; any other numeric identifier reaches
				// the decoder but is not kept.
				case "803":
					ScriptCommand.setString(context, "CDSDK_PERF_DataParsing_DLParsing_String", data);
					break;
				case "804":
					ScriptCommand.setString(context, "CDSDK_PERF_DataFormatting_String", data);
					break;
				case "805":
					ScriptCommand.setString(context, "CDSDK_PERF_StrMatchReplace_String", data);
					break;
				case "806":
					ScriptCommand.setString(context, "CDSDK_PERF_GS1Parsing_String", data);
					break;
				case "807":
					ScriptCommand.setString(context, "CDSDK_PERF_UDIParsing_String", data);
					break;
				case "808":
					ScriptCommand.setString(context, "CDSDK_PERF_ISOParsing_String", data);
					break;
				case "809":
					ScriptCommand.setString(context, "CDSDK_PERF_ISO1Parsing_String", data);
					break;
			}
		}
	}
	
	//Returns true if the bit at bitIndex on bitMask's binary value is 1.
	private static boolean isBitSet(int bitMask, int bitIndex) {
		// Java uses only the low five bits of the shift count, so index 31 tests the sign bit and
		// index 32 would wrap around to bit 0. The mask loops here never pass 31, because a binary
		// string has at most 32 digits.
		return (bitMask & (1 << bitIndex)) != 0;
	}
	
	/**
	 * Cuts four leading and two trailing characters from the config string, then returns the text
	 * between each pair of consecutive unquoted # signs. For ABCD#A#B#XY, the trimmed text is
	 * #A#B#, the # positions are 0, 2 and 4, and the entries are A and B. Text before the first #
	 * or after the last is dropped, and fewer than two # signs give an empty array. The string
	 * must be at least six characters long, which applyConfigString checks.
	 */
	private static String[] splitLicenseEntries(String configString) {
		String splitString = configString.substring(4, (configString.length() - 2));
		// indexesOfChar skips quoted text, so a # inside a quoted string value does not split the
		// entry.
		List<Integer> indices = indexesOfChar(splitString, '#');
		List<String> split = new ArrayList<String>();
		// The loop stops one short of the last index because each entry needs a closing #; with
		// indices 0, 2 and 4 it runs twice.
		for (int i = 0; i < indices.size() - 1; i++) {
			split.add( splitString.substring((indices.get(i) + 1), (indices.get(i + 1))) );
		}
		return split.toArray(new String[split.size()]);
	}
	
	/**
	 * Strips the same four leading and two trailing characters as splitLicenseEntries, then
	 * deletes every CDSDKLIC and every double quote. For ABCD followed by CDSDKLIC"k1" and XY,
	 * trimming leaves CDSDKLIC"k1", removing the word leaves "k1", and removing the quotes gives
	 * k1.
	 */
	private static String extractLicenseKey(String licenseString) {
		String licenseKey = licenseString.substring(4, licenseString.length() - 2);   //Drop the first 4 and the last 2 characters.
		licenseKey = licenseKey.replace("CDSDKLIC", "");            //Remove the words "CDSDKLIC" from the string.
		licenseKey = licenseKey.replaceAll("\"", "");          //Remove "\"" from within the string.
		return licenseKey;
	}
	
	/**
	 * Assembles a big-endian int from four bytes, with b1 the most significant. Each byte is
	 * sign-extended when shifted, so the masks keep only its eight bits; without them, 0xFF in b4
	 * would set all 32 bits. Because & binds tighter than |, each term is masked before the terms
	 * are combined. Bytes 0x01, 0x02, 0x03 and 0x04 give 0x01020304, and 0x80 in b1 gives a
	 * negative result.
	 */
	public static int bytesToInt(byte b1, byte b2, byte b3, byte b4) {
		return ( (b1<<24) & 0xFF000000 | (b2<<16) & 0xFF0000 | (b3<<8) & 0xFF00 | (b4) & 0xFF );
	}
	
	/**
	 * Splits a line into three fields at its two unquoted spaces, keeping any quotes in the fields
	 * for applyConfigLine to strip. The text 805 "a b" 1 has unquoted spaces at 3 and 9 and yields
	 * 805, "a b" and 1. Any other count of unquoted spaces gives an empty array, which
	 * applyConfigLine skips.
	 */
	private static String[] splitBySpace(String str) {
		List<Integer> spaces = indexesOfChar(str, ' ');
		List<String> split = new ArrayList<>();

		if (spaces.size() == 2) {
			split.add( str.substring(0, spaces.get(0)) );
			split.add( str.substring(spaces.get(0) + 1, spaces.get(1)) );
			split.add( str.substring(spaces.get(1) + 1) );//Last element, everything to end of string.
		}

		return split.toArray(new String[split.size()]);
	}

	/**
	 * Looks in the external storage root for files whose names end in .v2c, matched
	 * case-sensitively. It renames the first one that renames successfully to LicenseFile.v2c, the
	 * path that hasLicenseFile and readLicenseFile check. listFiles gives no set order, so which
	 * of several candidates is chosen is not fixed. Returns false when the root is null, no file
	 * matches, or every rename fails; the no-files log line is also written in that last case.
	 */
	public static boolean renameLicenseFile() {
		Logger.info(logTag, "Renaming the license file");

		// If the directory resolved at class load is null, the method only logs and returns false.
		if (externalStorageDir != null) {
			FilenameFilter licenseFileFilter = new FilenameFilter() {
				public boolean accept(File dir, String fname) {
					return fname.endsWith(".v2c");
				}
			};
			// listFiles returns null when the directory cannot be read, and the check below treats
			// that the same as finding no files.
			File[] licenseFiles = externalStorageDir.listFiles(licenseFileFilter);

			if (licenseFiles != null) {
				for(File file : licenseFiles) {
					if(file.renameTo(new File(Environment.getExternalStorageDirectory() + "/LicenseFile.v2c"))) {
						Logger.info(logTag, "License File renamed to LicenseFile.v2c");
						return true;
					}
				}
			}
			Logger.info(logTag, "There are no .v2c files in the root directory.");
		} else Logger.info(logTag, "Error in getting the .v2c file from External Storage Directory.");

		return false;
	}

	/**
	 * Checks only the fixed path built at class load, so a license under another .v2c name is not
	 * seen until renameLicenseFile has run.
	 */
	public static boolean hasLicenseFile() {
		Logger.info(logTag, "Check if the license file is already present in the device.");
		return (licenseFile.exists());
	}

	/**
	 * Applies the entries of a configuration string one after another in order. Blank strings and
	 * strings shorter than six characters are ignored. Six is the shortest length for which
	 * splitLicenseEntries can cut four leading and two trailing characters; a five-character
	 * string would make its substring call throw. A null string throws NullPointerException at
	 * trim.
	 */
	public static void applyConfigString(Context context, String configString) {
		if (!configString.trim().equals("") && (configString.length() >= 6)) {
			String[] lines = splitLicenseEntries(configString);
			for (String line: lines) {
				// Entries that are empty or only whitespace, such as the text between two adjacent
				// # signs, are skipped before parsing.
				if (!line.trim().equals("") && (line.length() != 0)) {
					applyConfigLine(context, line);
				}
			}
		}
	}

	/**
	 * Returns the extracted key for a non-blank string of at least 30 characters, and the literal
	 * InvalidString otherwise. Callers must therefore compare against that text rather than check
	 * for null or empty.
	 */
	public static String getLicenseKey(Context context, String licenseString) {
		if (!licenseString.trim().equals("") && licenseString.length() >= 30) {
			return extractLicenseKey(licenseString);
		} else {
			return "InvalidString";
		}
	}

	/**
	 * Copies characters into a direct ByteBuffer for the native decoder, one byte each and with no
	 * terminating zero. The cast keeps only the low eight bits, so characters above 255 change:
	 * U+00E9 becomes 0xE9, but U+4E2D becomes 0x2D. rewind resets the position to 0 after put;
	 * without it nothing would remain for the reader.
	 */
	public static ByteBuffer charsToDirectBuffer(char[] chars){
		int numBytes = chars.length;
		byte[] bytes = new byte[numBytes];

		for (int i = 0; i < numBytes; i++) {
			bytes[i] = (byte)chars[i];
		}

		ByteBuffer buffer = ByteBuffer.allocateDirect(numBytes);
		buffer.put(bytes);
		buffer.rewind();

		return buffer;
	}

	/**
	 * Maps a native license response to a status: 0 and 65 both count as valid, 2 as expired, and
	 * every other code, including negative ones, as invalid. The code is logged at debug level
	 * first.
	 */
	public static LicenseStatus licenseStatusFromCode(int responseCode) {
		Log.d(logTag, "responseCode=" + responseCode);
		switch(responseCode) {
			case 0:
				return LicenseStatus.LicenseStatus_LicenseValid;
			case 2:
				return LicenseStatus.LicenseStatus_LicenseExpired;
			case 65:
				return LicenseStatus.LicenseStatus_LicenseValid;
			default:
				return LicenseStatus.LicenseStatus_LicenseInvalid;
		}
	}

	/**
	 * Like charsToDirectBuffer but with a zero byte appended for readers that stop at a zero: abc
	 * becomes the four bytes 0x61 0x62 0x63 0x00. Each character is truncated to its low eight
	 * bits in the same way.
	 */
	public static ByteBuffer stringToDirectBuffer(String str){
		int numBytes = str.length() + 1;
		byte[] bytes = new byte[numBytes];
		bytes[bytes.length - 1] = 0x0;
		char charArray[] = str.toCharArray();

		for (int i = 0; i < str.length(); i++) {
			bytes[i] = (byte)charArray[i];
		}

		ByteBuffer buffer = ByteBuffer.allocateDirect(numBytes);
		buffer.put(bytes);
		buffer.rewind();

		return buffer;
	}

	/**
	 * Returns a new rectangle, never the argument itself, so callers may change the result. For 90
	 * or 270 degrees the x and y axes are swapped: Rect(10, 20, 110, 70), given as left, top,
	 * right, bottom, becomes Rect(20, 10, 70, 110). Any other angle, including 180, returns an
	 * unchanged copy. A null rect gives null, but a null orientation throws NullPointerException.
	 */
	public static Rect rotateRect(final Rect rect, final Orientation orientation) {
		if (rect == null) {
			return null;
		}

		int degrees = orientation.getDegrees();
		if ((degrees == 90) || (degrees == 270)) {
			return new Rect(rect.top, rect.left, rect.bottom, rect.right);
		}

		return new Rect(rect);
	}

	/**
	 * Works like rotateRect for sizes. At 90 or 270 degrees the sides swap, so 1920 x 1080 becomes
	 * 1080 x 1920; other angles return an equal new size.
	 */
	public static PreviewSize rotateSize(
			final PreviewSize size,
			final Orientation orientation) {
		if (size == null) {
			return null;
		}

		int degrees = orientation.getDegrees();
		if ((degrees == 90) || (degrees == 270)) {
			return new PreviewSize(size.height, size.width);
		}

		return new PreviewSize(size.width, size.height);
	}

	//Returns only the closest supported preview size, not the result buffer size or any other scalar.
	public static PreviewSize getClosestPreviewSize2(Camera camera, final int requestedWidth, final int requestedHeight) {
		Logger.debug(logTag, "getClosestPreviewSize(" + requestedWidth + ", " + requestedHeight + ")");

		// Returns null both for a missing camera and for a camera that reports no preview sizes,
		// so callers must handle null.
		if (camera == null) {
			return null;
		}

		Camera.Parameters cameraParameters = camera.getParameters();
		List<Camera.Size> cameraSizes = cameraParameters.getSupportedPreviewSizes();

		if (cameraSizes == null || cameraSizes.size() == 0) {
			return null;
		}

		// Scores each supported size by the sum of its absolute width and height differences from
		// the request and keeps the lowest. A request of 1280 x 720 against 1920 x 1080 (640 + 360
		// = 1000), 1280 x 960 (0 + 240 = 240) and 640 x 480 (640 + 240 = 880) picks 1280 x 960.
		// The strict less-than keeps the earliest listed size on a tie, and aspect ratio plays no
		// part.
		double minDifference = Double.MAX_VALUE;
		Camera.Size bestSize = null;

		for (Camera.Size size : cameraSizes ) {
			Logger.debug(logTag,
					"Found preview size " + size.width + " x " + size.height);
			double dw = Math.abs(size.height - requestedHeight);
			double dh = Math.abs(size.width - requestedWidth);
			double difference = dw + dh;

			if (difference < minDifference) {
				minDifference = difference;
				bestSize = size;
			}

		}

		// bestSize cannot be null here. The list is non-empty and any finite difference is below
		// Double.MAX_VALUE, so the first size is always taken.
		return new PreviewSize(bestSize.width, bestSize.height);
	}

	/**
	 * Returns the default display's rotation as one of the Surface.ROTATION_0 to ROTATION_270
	 * constants, values 0 to 3, not degrees. Convert it before comparing with
	 * Orientation.getDegrees.
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager windowManager =
				(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getRotation();
	}

	/**
	 * Reads the whole license file at the fixed path as UTF-8 and rebuilds it line by line, so
	 * CRLF endings become LF and a file without a final newline gains one. Any failure, such as a
	 * missing file, is logged and gives an empty string, which applyConfigString and getLicenseKey
	 * both reject as blank.
	 */
	public static String readLicenseFile() {
		Logger.info(logTag, "Reading the license file to activate");
		String licenseString;
		try {
			FileInputStream fis = new FileInputStream(licenseFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			StringBuilder sb = new StringBuilder();

			String line;
			// readLine strips each line's terminator, whether LF, CR or CRLF, before a single
			// newline is appended.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}

			licenseString = sb.toString();
			Logger.info(logTag, "License file read, " + licenseString.length() + " characters");
		} catch (Exception e) {
			Log.e(logTag, "Error reading the license file " + e.getMessage());
			licenseString = "";
		}
		return licenseString;
	}

	/**
	 * Does for the secondary symbology bitmask what setupSymbologies does for the primary one,
	 * using bits 0 to 26 in the positions symbologyFromExtraCode decodes. As in the primary
	 * method, some cases pair publishEnabled with disable and others pair publishAll with
	 * resetDefaults. Bit 27 and higher add nothing.
	 */
	public static HashSet<SymbologyType> setupOtherSymbologies(Context context, int symbologyBitmask, boolean defaultsOnly) {
		HashSet<SymbologyType> symbologies = new HashSet<>();

		for (int i = 0; i < Integer.toBinaryString(symbologyBitmask).length(); i++) {
			if (isBitSet(symbologyBitmask, i)) {
				switch (i) {
					case 0:
						symbologies.add(SymbologyType.SymbologyType_Code11);
						Symbologies.Code11Settings code11Settings = new Symbologies.Code11Settings();
						if (defaultsOnly) {
							code11Settings.publishAll(context);
						} else {
							code11Settings.resetDefaults(context);
						}
						break;
					case 1:
						symbologies.add(SymbologyType.SymbologyType_Code32);
						Symbologies.Code32Settings code32Settings = new Symbologies.Code32Settings();
						if (defaultsOnly) {
							code32Settings.publishEnabled(context);
						} else {
							code32Settings.disable(context);
						}
						break;
					case 2:
						symbologies.add(SymbologyType.SymbologyType_Plessy);
						Symbologies.PlesseySettings plesseySettings = new Symbologies.PlesseySettings();
						if (defaultsOnly) {
							plesseySettings.publishEnabled(context);
						} else {
							plesseySettings.disable(context);
						}
						break;
					case 3:
						symbologies.add(SymbologyType.SymbologyType_MSIPlessy);
						Symbologies.MsiPlesseySettings msiPlesseySettings = new Symbologies.MsiPlesseySettings();
						if (defaultsOnly) {
							msiPlesseySettings.publishAll(context);
						} else {
							msiPlesseySettings.resetDefaults(context);
						}
						break;
					case 4:
						symbologies.add(SymbologyType.SymbologyType_Telepen);
						Symbologies.TelepenSettings telepenSettings = new Symbologies.TelepenSettings();
						if (defaultsOnly) {
							telepenSettings.publishEnabled(context);
						} else {
							telepenSettings.disable(context);
						}
						break;
					case 5:
						symbologies.add(SymbologyType.SymbologyType_Trioptic);
						Symbologies.TriopticSettings triopticSettings = new Symbologies.TriopticSettings();
						if (defaultsOnly) {
							triopticSettings.publishAll(context);
						} else {
							triopticSettings.resetDefaults(context);
						}
						break;
					case 6:
						symbologies.add(SymbologyType.SymbologyType_Pharmacode);
						Symbologies.PharmaCodeSettings pharmaCodeSettings = new Symbologies.PharmaCodeSettings();
						if (defaultsOnly) {
							pharmaCodeSettings.publishAll(context);
						} else {
							pharmaCodeSettings.resetDefaults(context);
						}
						break;
					case 7:
						symbologies.add(SymbologyType.SymbologyType_Matrix2of5);
						Symbologies.Matrix2Of5Settings matrix2of5Settings = new Symbologies.Matrix2Of5Settings();
						if (defaultsOnly) {
							matrix2of5Settings.publishAll(context);
						} else {
							matrix2of5Settings.resetDefaults(context);
						}
						break;
					case 8:
						symbologies.add(SymbologyType.SymbologyType_Straight2of5);
						Symbologies.Straight2Of5Settings straight2of5Settings = new Symbologies.Straight2Of5Settings();
						if (defaultsOnly) {
							straight2of5Settings.publishAll(context);
						} else {
							straight2of5Settings.resetDefaults(context);
						}
						break;
					case 9:
						symbologies.add(SymbologyType.SymbologyType_Code49);
						Symbologies.Code49Settings code49Settings = new Symbologies.Code49Settings();
						if (defaultsOnly) {
							code49Settings.publishEnabled(context);
						} else {
							code49Settings.disable(context);
						}
						break;
					// Bit 10 only adds the type; no settings object is touched, whatever
					// defaultsOnly is. Bit 26 below works the same way.
					case 10:
						symbologies.add(SymbologyType.SymbologyType_Codr16k);
						break;
					case 11:
						symbologies.add(SymbologyType.SymbologyType_CodablockF);
						Symbologies.CodaBlockSettings codaBlockSettings = new Symbologies.CodaBlockSettings();
						if (defaultsOnly) {
							codaBlockSettings.publishEnabled(context);
						} else {
							codaBlockSettings.disable(context);
						}
						break;
					case 12:
						symbologies.add(SymbologyType.SymbologyType_USPSPostnet);
						Symbologies.UspsPostnetSettings postnetSettings = new Symbologies.UspsPostnetSettings();
						if (defaultsOnly) {
							postnetSettings.publishEnabled(context);
						} else {
							postnetSettings.disable(context);
						}
						break;
					case 13:
						symbologies.add(SymbologyType.SymbologyType_USPSPlanet);
						Symbologies.UspsPlanetSettings uspsPlanetSettings = new Symbologies.UspsPlanetSettings();
						if (defaultsOnly) {
							uspsPlanetSettings.publishEnabled(context);
						} else {
							uspsPlanetSettings.disable(context);
						}
						break;
					case 14:
						symbologies.add(SymbologyType.SymbologyType_USPSIntelligentMail);
						Symbologies.UspsIntelligentMailSettings uspsIntelligentMailSettings = new Symbologies.UspsIntelligentMailSettings();
						if (defaultsOnly) {
							uspsIntelligentMailSettings.publishEnabled(context);
						} else {
							uspsIntelligentMailSettings.disable(context);
						}
						break;
					case 15:
						symbologies.add(SymbologyType.SymbologyType_AustraliaPost);
						Symbologies.AustraliaPostSettings australiaPostSettings = new Symbologies.AustraliaPostSettings();
						if (defaultsOnly) {
							australiaPostSettings.publishEnabled(context);
						} else {
							australiaPostSettings.disable(context);
						}
						break;
					case 16:
						symbologies.add(SymbologyType.SymbologyType_DutchPost);
						Symbologies.DutchPostSettings dutchPostSettings = new Symbologies.DutchPostSettings();
						if (defaultsOnly) {
							dutchPostSettings.publishEnabled(context);
						} else {
							dutchPostSettings.disable(context);
						}
						break;
					case 17:
						symbologies.add(SymbologyType.SymbologyType_JapanMail);
						Symbologies.JapanPostSettings japanPostSettings = new Symbologies.JapanPostSettings();
						if (defaultsOnly) {
							japanPostSettings.publishEnabled(context);
						} else {
							japanPostSettings.disable(context);
						}
						break;
					case 18:
						symbologies.add(SymbologyType.SymbologyType_RoyalMail);
						Symbologies.RoyalMailSettings royalMailSettings = new Symbologies.RoyalMailSettings();
						if (defaultsOnly) {
							royalMailSettings.publishEnabled(context);
						} else {
							royalMailSettings.disable(context);
						}
						break;
					case 19:
						symbologies.add(SymbologyType.SymbologyType_UPU);
						Symbologies.UpuSettings upuSettings = new Symbologies.UpuSettings();
						if (defaultsOnly) {
							upuSettings.publishEnabled(context);
						} else {
							upuSettings.disable(context);
						}
						break;
					case 20:
						symbologies.add(SymbologyType.SymbologyType_KoreaPost);
						Symbologies.KoreaPostSettings koreaPostSettings = new Symbologies.KoreaPostSettings();
						if (defaultsOnly) {
							koreaPostSettings.publishEnabled(context);
						} else {
							koreaPostSettings.disable(context);
						}
						break;
					case 21:
						symbologies.add(SymbologyType.SymbologyType_HongKong2of5);
						Symbologies.HongKong2Of5Settings hongKong2Of5Settings = new Symbologies.HongKong2Of5Settings();
						if (defaultsOnly) {
							hongKong2Of5Settings.publishAll(context);
						} else {
							hongKong2Of5Settings.resetDefaults(context);
						}
						break;
					case 22:
						symbologies.add(SymbologyType.SymbologyType_NEC2of5);
						Symbologies.Nec2Of5Settings nec2Of5Settings = new Symbologies.Nec2Of5Settings();
						if (defaultsOnly) {
							nec2Of5Settings.publishAll(context);
						} else {
							nec2Of5Settings.resetDefaults(context);
						}
						break;
					case 23:
						symbologies.add(SymbologyType.SymbologyType_IATA2of5);
						Symbologies.Iata2Of5Settings iata2Of5Settings = new Symbologies.Iata2Of5Settings();
						if (defaultsOnly) {
							iata2Of5Settings.publishAll(context);
						} else {
							iata2Of5Settings.resetDefaults(context);
						}
						break;
					case 24:
						symbologies.add(SymbologyType.SymbologyType_CanadaPost);
						Symbologies.CanadaPostSettings canadaPostSettings = new Symbologies.CanadaPostSettings();
						if (defaultsOnly) {
							canadaPostSettings.publishEnabled(context);
						} else {
							canadaPostSettings.disable(context);
						}
						break;
					case 25:
						symbologies.add(SymbologyType.SymbologyType_BC412);
						Symbologies.Bc412Settings bc412Settings = new Symbologies.Bc412Settings();
						if (defaultsOnly) {
							bc412Settings.publishAll(context);
						} else {
							bc412Settings.resetDefaults(context);
						}
						break;
					// symbologyTypeName returns ERROR for TLC39, and no code in
					// symbologyFromExtraCode decodes to it.
					case 26:
						symbologies.add(SymbologyType.SymbologyType_TLC39);
						break;
					default:
						break;
				}
			}
		}

		return symbologies;
	}

	/**
	 * Turns performance flags into a set of PerformanceType values for bits 0 to 6. Flags 5
	 * (binary 101) give LOW_CONTRAST and DPM. Bits 7 and above are tested by the loop but add
	 * nothing, and 0 gives an empty set.
	 */
	public static HashSet<PerformanceType> performanceTypesFromFlags(int performanceFlags) {
		HashSet<PerformanceType> performanceTypes = new HashSet<>();

		for (int i = 0; i < Integer.toBinaryString(performanceFlags).length(); i++) {
			if (isBitSet(performanceFlags, i)) {
				switch (i) {
					case 0:
						performanceTypes.add(PerformanceType.CD_PerformanceType_LOW_CONTRAST);
						break;
					case 1:
						performanceTypes.add(PerformanceType.CD_PerformanceType_MULTICODE);
						break;
					case 2:
						performanceTypes.add(PerformanceType.CD_PerformanceType_DPM);
						break;
					case 3:
						performanceTypes.add(PerformanceType.CD_PerformanceType_PARSE_DL);
						break;
					case 4:
						performanceTypes.add(PerformanceType.CD_PerformanceType_PARSE_GS1);
						break;
					case 5:
						performanceTypes.add(PerformanceType.CD_PerformanceType_PARSE_UDI);
						break;
					case 6:
						performanceTypes.add(PerformanceType.CD_PerformanceType_VERIFIER);
						break;
					default:
						break;
				}
			}
		}

		return performanceTypes;
	}
}
