/*
 * Holds a result that page JavaScript passes back through returnResult, with m_done flagging its
 * arrival.
 */
package com.milerel.kclientlibv50;

import android.webkit.JavascriptInterface;

class JSReturn {
    String m_result = "", m_errorMsg = "", m_consoleOutput = "";
    volatile int m_done = 0;

    @JavascriptInterface
    public void returnResult(String result) {
        m_result = result;
        m_done = 1;
    }
}
