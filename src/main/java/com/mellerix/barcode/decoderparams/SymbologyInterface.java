package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.SymbologyType;

/**
 * SymbologyInterface はバーコードシンボルに関するクラスが実装すべきインターフェイスを提供する。
 *
 */
public interface SymbologyInterface {
    /**
     * SymbologyType の取得。
     */
    SymbologyType GetSymbologyType();

    /**
     * 全ての値を無効にセットする。
     */
    void SetIneffective();
}
