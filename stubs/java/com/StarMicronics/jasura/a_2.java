// Stand-in for the Star Micronics "jasura" barcode SDK (obfuscated, not available): its scan callback.
package com.StarMicronics.jasura;

public interface a_2 {
    /** The scanner's read ended without data. */
    void a();
    /** Barcode data is ready (read it with b_2.e()). */
    void b();
}
