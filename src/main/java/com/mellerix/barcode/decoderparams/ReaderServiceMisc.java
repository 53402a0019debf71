/*
 * Groups service-side values kept outside the library's own parameter set: whether received-data
 * events are raised, the reader type, a forced-stop flag, a debug level and a version string.
 * Unlike the other classes here, it is neither Parcelable nor offers SetIneffective.
 */
package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.BcReaderType;

/**
 * Barcode library のサポート外のパラメータ。
 *
 */
public class ReaderServiceMisc {
    /**
     * BarcodeDataReceivedEventの発行有無
     * 初期値：true
     */
    public boolean bServiceActive;

    /**
     * バーコードリーダータイプ
     * <br>
     * 初期値：None（未接続）
     */
    public BcReaderType bcReaderType;

    /**
     * 外部から強制的にサービスを停止させる事が出来る。
     * 初期値：false
     */
    public boolean bForceStopService;

    /**
     * DebugLevel。<br>
     * 初期値：3
     */
    public int  iDebugLevel;

    /**
     * サービス内部パラメータのバージョン。
     * 初期値：“”（空）
     */
    public String sVersion;

    public ReaderServiceMisc() {
        this.bServiceActive = true;
        this.bcReaderType = BcReaderType.None;
        this.bForceStopService = false;
        this.iDebugLevel = 3;
        this.sVersion = "";
    }
}
