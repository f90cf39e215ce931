/*
 * Object exposed to page JavaScript whose log method discards every message.
 */
package net.bravomex.pare.app;

import android.webkit.JavascriptInterface;

public class JsLogBridge {
    @JavascriptInterface
    public void log(String message) {
        // Do nothing
    }
}
