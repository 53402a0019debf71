// Stand-in for the Intermec AIDC library as the code calls it (obfuscated package h6; vendor library, present
// only on Intermec/Honeywell CN devices; its de-obfuscated symbology object is barcode/symbology/SymbologyConfig).
// c_2 is the barcode listener.
package h6;

public interface c_2 {
	void c(b_2 decodeResult);
}
