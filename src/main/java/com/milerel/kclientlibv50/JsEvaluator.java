package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs a script body in a WebView and blocks the caller until result.m_done leaves 0. -1 means the
 * load could not be started, -2 means a page error or no result, and any other value is success.
 */
public class JsEvaluator
	{
	WebView webView = null;
	JSReturn result = new JSReturn();

	// A single WebView is reused; it is created again on the next run when creating it failed

	public JsEvaluator(Context context)
		{
		try {initWebView(context);}
		catch (Exception ex) {this.webView = null;}
		}

	private void initWebView(Context context)
		{
		// Enable javascript
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// Hook up exception and error events for the WebView
		webView.setWebViewClient(new WebViewClient()
			{
			@Override
			public void onPageFinished(WebView view, String url)
				{
				// If the script has not reported by the time the page finishes, the run ends with
				// -2 and the console output as its message.
				if (result.m_done == 0)
					{
					result.m_errorMsg = "Execution finished without any result!\r\n"+result.m_consoleOutput;
					result.m_done = -2;
					}
				}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
				result.m_errorMsg = description;
				if (result.m_consoleOutput.length() > 0)
					result.m_errorMsg += "\r\n"+result.m_consoleOutput;
				result.m_done = -2;
				}
			});

		// Hook up console output events and grant geolocation access to any origin
		webView.setWebChromeClient(new WebChromeClient()
			{
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage)
				{
				if (result.m_consoleOutput.length() > 0)
					result.m_consoleOutput += "\r\n";
				result.m_consoleOutput += consoleMessage.message();
				return true;
				}
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
				{
				callback.invoke(origin, true, true);
				}
			});

		// Object through which the script returns its result to java
		webView.addJavascriptInterface(result, "KJavaCallbackK");
		}

	public boolean runScript(String script, Handler handler, final TextValue textOut, final TextValue errorOut, final Context context)
		{
		// Make sure we ALWAYS execute on the UI thread
		result.m_done = 0;
		result.m_consoleOutput = "";

		CUtil.runOnUiThread(true, handler, new Callback()
			{
			@Override
			public void execute()
				{
				int state = 0;
				try
					{
					// Create new web view if necessary
					if (webView == null)
						initWebView(context);
					
					// Set HTML with Javascript to execute
					state = 1;
					
					// The script is a function body wrapped in an immediately called function, so
					// it must use return to yield a value.
					String html = "<html><head><script>function load(){KJavaCallbackK.returnResult((function () {"+script+"})());}</script></head>"+
									"<body onload=\"load()\"></body></html>";

					byte[] data = html.getBytes("UTF-8");
					
					// Execute the javascript by loading or changing the active HTML document
					String base64 = Base64.encodeToString(data, Base64.DEFAULT);
					webView.loadData(base64, "text/html; charset=utf-8", "base64");
					}
				catch (Exception ex)
					{
					errorOut.text = ex.getMessage();
					result.m_done = -1;

					// Call for a new webview when the error happened while creating it
					if (state == 0)
						webView = null;
					}
				}});
		
		// Wait for completion (most likely fully asynchronous)
		for (int delay = 1 ; result.m_done == 0 ; delay++)
			{
			if (delay > 1000)	// 1000 x 50ms = 50s of waiting
				{
				errorOut.text = "Timeout waiting for javascript to execute!";
				return false;
				}
			CUtil.sleepMillis(50);
			}
		// Only -2 carries a message in m_errorMsg; for -1 errorOut was already set.
		if (result.m_done == -2)
			errorOut.text = result.m_errorMsg;
		if (result.m_done < 0)
			return false;
		textOut.text = result.m_result;
		return true;
		}
	}
