package com.milerel.kclientlibv50;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * WebView control part of a form.
 */
public class WebViewControl extends BaseControl {
    private static AtomicInteger htmlReceived = new AtomicInteger(0);
    private static AtomicInteger stringReceived = new AtomicInteger(0);
    
    String currentUrl;
    int loadType;
    String requestHeaders;
    HttpEntity postBody;
    
    boolean notifyOnStart;
    boolean notifyOnError;
    boolean notifyOnFinish;
    
    public BorderedWebView webView;
    private String htmlSource;
    private String stringResult;
    
    boolean acceptAllSsl;
    
    String tempFilePath;
    

    /*
     * Constructor
     */
    public WebViewControl() {
        currentUrl = "";
        loadType = -1;
        requestHeaders = "";
        postBody = null;
        notifyOnStart = true;
        notifyOnError = true;
        notifyOnFinish = true;
        
        webView = null;
        htmlSource = "";
        stringResult = "";
        
        acceptAllSsl = false;
        
        tempFilePath = "";
        
        mode = 14;
        pageIndex = 0;
        parts = new MutableRect[2];
        for (int ii=0; ii<2; ii++) {
            parts[ii] = new MutableRect();
        }
        tag = "";
    }

    
    
    /*
     * Sets the part's height.
     * 
     * @param value     The part's height.
     */
    @Override
    public void setHeight(int value) {
        if (dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
            value = dialog.scaleHeight(value);
        }
        parts[dialog.currentIndex].setHeight(value);
        if (webView != null) {
            AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams)webView.getLayoutParams();
            layoutParams.height = dialog.scaleByDeviceAxis(value, 2);
            webView.setLayoutParams(layoutParams);
        }
    }

    
    
    /**
     * Sets the part's alignment.
     * 
     * @param alignment     The part's alignment.
     */
    @Override
    public void setAlignment(BaseControl.Alignment alignment) {
        this.alignment = alignment;
    }

    
    
    /**
     * Stores the given value as the backColor value.
     * 
     * @param value     The value to store.
     */
    @Override
    public void setName(String value){
        backColor = value;
    }

    
    
    /**
     * Sets the URL and loads it into the web view.
     * 
     * @param value     The URL.
     */
    @Override
    public void setTemplate(final String value) {
        format = value;

        currentUrl = value;
    	loadType = -1;       // NULL or GET
    	postBody = null;     // Only used for loadType==2

        if (webView != null) {    
    		if (value.toLowerCase().startsWith("file://")) {
    			webView.getSettings().setAllowFileAccess(true);
    		}
    		
            // Always on the UI thread...
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {  
                @Override
                public void execute() {
                    if (value.length() != 0) {
                        webView.loadUrl(value);
                    }
                }
            });
        }
    }


    
    /**
     * Sets the part's width.
     * 
     * @param value     The part's width.
     */
    @Override
    public void setWidth(int value){
        if (dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
            value = dialog.scaleWidth(value);
        }
        parts[dialog.currentIndex].setWidth(value);
        if (webView != null) {
            AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams)webView.getLayoutParams();
            layoutParams.width = dialog.scaleByDeviceAxis(value, 1);
            webView.setLayoutParams(layoutParams);
        }
    }

    
    
    /**
     * Sets the part's left position.
     * 
     * @param value     The part's left position.
     */
    @Override
    public void setLeft(int value){
        if (dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
            value = dialog.scaleWidth(value);
        }
        parts[dialog.currentIndex].setLeft(value);
        if (webView != null) {
            AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams)webView.getLayoutParams();
            layoutParams.x = dialog.scaleByDeviceAxis(value, 1);
            webView.setLayoutParams(layoutParams);
        }
    }

    
    
    /**
     * Sets the part's top position.
     * 
     * @param value     The part's top position.
     */
    @Override
    public void setTop(int value){
        if (dialog.currentIndex==1 && CDadosCarregados.displayMode==2) {
            value = dialog.scaleHeight(value);
        }
        parts[dialog.currentIndex].setTop(value);
        if (webView != null) {
            AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams)webView.getLayoutParams();
            layoutParams.y = dialog.scaleByDeviceAxis(value, 2);
            webView.setLayoutParams(layoutParams);
        }
    }

    

    /**
     * Shows or hides the web view.
     * <p>
     * Map value = true|false to visibility = visible|invisible.
     * 
     * @param value     true to show.
     */
    @Override
    public void setActive(boolean value){
        if (webView != null) {
            webView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    
    
    /**
     * Deletes any temporary HTML file that may be assigned after calls to setDescription().
     */
    void deleteTempFile() {
        new File(getTempFilePath()).delete();
    }

    
    
    /**
     * Gets the full path of the temporary HTML file used by calls to setDescription().
     */
    String getTempFilePath() {
        if (tempFilePath.equals("")) {
            if (parent.grid==null) {
                tempFilePath = CUtil.withTrailingSeparator(CDadosCarregados.projectDir, false) +
                    "K_WEB_K_" + CUtil.intToString(dialog.pageId) + "_" + CUtil.intToString(index) +
                    "_TMP.html";
            }
            else {
                tempFilePath = CUtil.withTrailingSeparator(CDadosCarregados.projectDir, false) +
                    "K_WEB_K_" + CUtil.intToString(dialog.pageId) + "_" + CUtil.intToString(index) +
                    "_" + CUtil.LongToString(CUtil.uptimeMillis()) + "_TMP.html";
                CUtil.sleepMillis(1);
            }
        }
        return tempFilePath;
    }
    
    
    
    /**
     * Evaluates the script supplied in the web view -- Optionally waits for a string result.
     * 
     * Returns an error message text as result.
     */
    String evaluateScript(final String script, final TextValue holder) {

        if (webView == null) {
            return "";
        }
        final TextValue error = new TextValue("");
        final Object lock = new Object();
        final AtomicBoolean done = new AtomicBoolean(false);

        if (holder != null) {
            holder.text = "";
            done.set(false);
        }

        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            @Override
            public void execute() {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= 19) {
                        if (holder==null) {
                            webView.evaluateJavascript(script, null);
                        }
                        else {
                            webView.evaluateJavascript(script, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (value != null) {
                                    	if (value.startsWith("\"") && value.endsWith("\"")) {
                                    		value = CUtil.substring(value, 1, value.length()-2);
                                    	}
                                        holder.text = value;
                                    }
                                    done.set(true);
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                }
                            });
                        }
                    }
                    else {
                        if (holder==null) {
                            webView.loadUrl("javascript:" + script);
                        }
                        else {
                            // Reset holding variable and presume not done yet
                            stringReceived.set(0);

                            // Call JavaScript interface object
                            String quote = "\"";
                            if (script.indexOf('\"') >= 0) {
                          	  quote = "'";
                            }
                            webView.loadUrl("javascript:" + 
                            	"window.K__HtmlViewer__K.returnString(" +
                                "eval(" + quote + script + quote + "));");
                            
                            // Wait for completion
                            for (int ii=0; ii<10; ii++) {
                            	if (stringReceived.get()!=0) {
                            		break;
                            	}
                            	else {
                                    CUtil.sleepMillis(250);
                            	}
                            }
                            
                            // Transfer result on completion
                            if (stringReceived.get()!=0) {
                                holder.text = stringResult;
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    error.text = CUtil.exceptionMessage(ex);
                    // If an error occurred, don't wait...
                    if (holder != null) {
                        done.set(true);
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                }
            }
        });
        
        // Block caller until done if expecting a string
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (holder != null) {
                while (!done.get()) {
                    synchronized (lock) {
                        try {
                            // Re-check at least every half second
                            lock.wait(500);
                        }
                        catch (Exception ex) {
                            // Ignored
                        }
                    }
                }
            }
        }

        
        return error.text;
    }
    
    


    /**
     * Gets the HTML source of the current web page using a Javascript interface object to return the full HTML source.
     * 
     * Returns the HTML source, or an empty string if there is no web view or the page does not return it.
     */
    String loadHtmlSource() {

        if (webView == null) {
            return "";
        }

        // Reset and wait for completion
        htmlReceived.set(0);

        // Always on the UI thread -- And the call to get the HTML is always the same
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            @Override
            public void execute() {
                webView.loadUrl("javascript:" + 
                        "window.K__HtmlViewer__K.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });
        
        for (int ii=0; ii<10 && htmlReceived.get()==0; ii++) {
            CUtil.sleepMillis(250);
        }

        return htmlReceived.get()!=0 ? htmlSource : "";
    }
    
    


    /**
     * Loads the supplied URL with optional headers, posting the given data when type is 2.
     * 
     * Returns an error message, or an empty string for no errors.
     */
    String loadWithPost(final int type, String address, final String headers, final HttpEntity body) {

    	// Revise to insert protocol if absent
        if (!address.contains("://")) {
        	address = "http://" + address;
        }

        // Remember the request so it can be repeated when the view is attached
        final String url = address;
        loadType = type;
        currentUrl = url;
    	requestHeaders = headers;
    	postBody = body;
    	
        if (webView == null) {
            return "";
        }
        
        if (url.length() == 0 ) {
            return "No address specifyed!";
        }
        
        final TextValue error = new TextValue("");
        final TextValue responseBody = new TextValue("");
        if (type == 2) {
            try {
                // Request page with post data, on this thread (no network on the UI thread)
                final HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(new URI(url));
                httpPost.setEntity(body);
                
                // Headers
            	CMyToken hdrs = new CMyToken(headers, "\r\n");
                while (hdrs.HasTokens()) {
                	String line = hdrs.GetNextToken();
                	int pos = line.indexOf(':');
                	if (pos>0) {
                		String name = CUtil.leftSubstring(line, pos).trim();
                		String value = CUtil.rightSubstring(line, pos+1).trim();
                		httpPost.addHeader(name, value);
                	}
                }

                // Post and read the answer page (shown on the UI thread below)
                HttpResponse httpResponse = httpClient.execute(httpPost);
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                responseBody.text = responseHandler.handleResponse(httpResponse);
            }
            catch (Exception ex) {
                error.text = CUtil.exceptionMessage(ex);
            }
        }

        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            @Override
            public void execute() {
        		if (url.toLowerCase().startsWith("file://")) {
        			webView.getSettings().setAllowFileAccess(true);
        		}
        		
        		if (type == 2) {
		            if (error.text.length() == 0) {
		                webView.loadDataWithBaseURL(url, responseBody.text, "text/html", "utf-8", null);
		            }
        		}
        		else {
        			// Simple loading, optionally with extra headers
        			if (headers.length() == 0) {
        				webView.loadUrl(url);
        			}
        			else {
        				HashMap<String, String> headerMap = new HashMap<String, String>();
                    	CMyToken hdrs = new CMyToken(headers, "\r\n");
                        while (hdrs.HasTokens()) {
                        	String line = hdrs.GetNextToken();
                        	int pos = line.indexOf(':');
                        	if (pos>0) {
                        		String name = CUtil.leftSubstring(line, pos).trim();
                        		String value = CUtil.rightSubstring(line, pos+1).trim();
                        		headerMap.put(name, value);
                        	}
                        }
                		
	    		        try {
	    		            webView.loadUrl(url, headerMap);
	    		        }
	                    catch (Exception ex) {
	                        error.text = CUtil.exceptionMessage(ex);
	                    }
        			}
        		}
            }
        });
                
        return error.text;
    }
    
    
    
    /**
     * Calls "Back" on the web view.
     * 
     * @return An error message, or an empty string for no errors.
     */
    String goBack() {
        if (webView == null) {
            return "";
        }
        final TextValue error = new TextValue("");
        
        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            public void execute() {
                try {
                    webView.goBack();
                }
                catch (Exception ex) {
                    error.text = CUtil.exceptionMessage(ex);
                }
            }
        });
        return error.text;
    }
    
    


    /**
     * Calls "Forward" on the web view.
     * 
     * @return An error message, or an empty string for no errors.
     */
    String goForward() {
        if (webView == null) {
            return "";
        }
        final TextValue error = new TextValue("");
        
        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            public void execute() {
                try {
                    webView.goForward();
                }
                catch (Exception ex) {
                    error.text = CUtil.exceptionMessage(ex);
                }
            }
        });
        return error.text;
    }
    
    


    /**
     * Calls "Reload" on the web view.
     * 
     * @return An error message, or an empty string for no errors.
     */
    String reload() {
        if (webView == null) {
            return "";
        }
        final TextValue error = new TextValue("");
        
        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            public void execute() {
                try {
                    webView.reload();
                }
                catch (Exception ex) {
                    error.text = CUtil.exceptionMessage(ex);
                }
            }
        });
        return error.text;
    }
    
    


    /**
     * Calls "Stop" on the web view.
     * 
     * @return An error message, or an empty string for no errors.
     */
    String stopLoading() {
        if (webView == null) {
            return "";
        }
        final TextValue error = new TextValue("");
        
        // Always on the UI thread...
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            public void execute() {
                try {
                    webView.stopLoading();
                }
                catch (Exception ex) {
                    error.text = CUtil.exceptionMessage(ex);
                }
            }
        });
        return error.text;
    }
    
    


    /**
     * JavaScript interface that returns results to this control.
     */
    private class ScriptBridge {
        @JavascriptInterface
        public void returnString(String value) {
            stringResult = value;
            stringReceived.set(1);
        }
    
        @JavascriptInterface
        public void showHTML(String html) {
            htmlSource = html;
            htmlReceived.set(1);
        }

        private ScriptBridge(Context context) {}
    }

    
    
    /*
     * Annotate what this control wishes to react to.
     * 
     * @param s        A list of the choices, separated by CDadosCarregados.STX.
     */
    @Override
    public void setHint(String s) {
        // Only the listed events are notified
        notifyOnStart = false;
        notifyOnError = false;
        notifyOnFinish = false;
        
        if (s.equals("")) return;
        CMyToken w = new CMyToken(s,CDadosCarregados.STX);
        while (w.HasTokens()) {
        	String w1 = w.GetNextToken();        
        	if (w1.equalsIgnoreCase("X21")) {
        		notifyOnStart = true;
        	}
        	else if (w1.equalsIgnoreCase("X22")) {
        		notifyOnError = true;
        	}
        	else if (w1.equalsIgnoreCase("X23")) {
        		notifyOnFinish = true;
        	}
        }
    }

    
    /*
     * Sets the id of this control and of its web view.
     *
     * @param value    Id
     */
    public void setViewId(int value) {
        selectedIndex = value;
        webView.setId(value);
    }

    
    
    /**
     * Attaches the externally stored view to this instance or, creates it and attaches it.
     * 
     * @param layout    The layout of the parent view.
     * @param id        The resource ID assigned to this control in the layout.
     * @param context   The parent Form's dialog context.
     * @param view      The View, if already existing, that corresponds to this bean.
     */
    @Override
    public boolean attachToLayout(AbsoluteLayout layout, int id, Context context, View view) {
    	
    	// Create if not already
    	if (view == null) {

            // Create the View for this control
	        webView = new BorderedWebView(context);

	        // Provide access to Javascript data engine
            webView.addJavascriptInterface(new ScriptBridge(context), "K__HtmlViewer__K");
            
            // Enact GeoLocation features
            webView.setWebChromeClient(new WebChromeClient() {
               public void onGeolocationPermissionsShowPrompt(
            		   final String origin,
            		   final GeolocationPermissions.Callback callback) {
                  AlertDialog.Builder builder=new AlertDialog.Builder(context, CDadosCarregados.dialogTheme);
               	  builder.setTitle(CDadosCarregados.appTitle);
                  builder.setMessage("Allow access to use your Current Location?")
                  	.setCancelable(false)
                  	.setPositiveButton(android.R.string.yes, 
                  			new DialogInterface.OnClickListener() {
	                  		public void onClick(DialogInterface dialog, int id) {
	                  			callback.invoke(origin, true, true);
	                  		}
               	  	})
                  	.setNegativeButton(android.R.string.no, 
                  			new DialogInterface.OnClickListener() {
	                  		public void onClick(DialogInterface dialog, int id) {
	                  			callback.invoke(origin, false, false);
	                  		}
               	  	});
                  builder.create().show();
	           }
	           
	           // For support of "<input type='file'>" in HTML pages
	           public boolean onShowFileChooser(WebView webView, 
	                       ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	           	  if (android.os.Build.VERSION.SDK_INT >= 21) {
	           	      try {
	           	          Intent intent;
	           	          if (fileChooserParams.getMode() == FileChooserParams.MODE_SAVE) {
	           	              intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
	           	          }
	           	          else {
	           	              intent = new Intent(Intent.ACTION_GET_CONTENT);
	           	          }
	           	          intent.addCategory(Intent.CATEGORY_OPENABLE);
	           	          intent.setType("*/*");
	           	          dialog.filePathCallback = filePathCallback;

	           	          // Form must do the work and display dialog
	           	          dialog.startActivityForResult(intent, 17);
	           	          return true;
	           	      } 
	           	      catch (Exception ex) {
	           	          // Ignored
	           	      }
	           	  }
	           	  dialog.filePathCallback = null;
	           	  return false;
	           }
	       });
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        }
    	else {
	        webView = (BorderedWebView)view;
    	}

        // Wire up page events
        webView.setWebViewClient(new WebViewClient() {
           @Override
           public void onPageFinished(WebView view, final String url) {
 			   // Reset on change
 			   if (!currentUrl.equalsIgnoreCase(url)) {
 				  loadType = -1;
 				  postBody = null;
 			   }

 			   currentUrl = url;
 			   if (notifyOnFinish) {
				   ScriptCommands commands = new ScriptCommands(new Handler(), dialog);
				   commands.executeInThread(dialog.pageId, index, "X23");
 			   }
           }
           
           @Override
           public void onPageStarted(WebView view, final String url, Bitmap favicon) {
 			   // Reset on change
 			   if (!currentUrl.equalsIgnoreCase(url)) {
 				  loadType = -1;
 				  postBody = null;
 			   }
 			   
 			   currentUrl = url;
 			   if (notifyOnStart) {
				   ScriptCommands commands = new ScriptCommands(new Handler(), dialog);
				   commands.executeInThread(dialog.pageId, index, "X21");
 			   }
           }
           
           @Override
           public void onReceivedError(WebView view,
        		   final int errorCode, final String description, final String failingUrl) {

      		   // Reset on change
      		   if (!currentUrl.equalsIgnoreCase(failingUrl)) {
      			   loadType = -1;
      			   postBody = null;
      		   }
      		   
      		   currentUrl = failingUrl;
      		   if (notifyOnError) {
            	   ScriptCommands commands = new ScriptCommands(new Handler(), dialog);
            	   commands.executeInThread(dialog.pageId, index, "X22");
      		   }
           }
           
           @Override
           public void onReceivedSslError(WebView view,
        		   SslErrorHandler handler, SslError error) {
  	           if (acceptAllSsl) {
  	        	   // Ignore.... Accept
  	        	   handler.proceed(); 
  	           } 
  	           else {
  	        	   // Normal processing... Abort
  	        	   super.onReceivedSslError(view, handler, error);
  	           }
           }
           
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
     		   // Reset on change
     		   if (!currentUrl.equalsIgnoreCase(url)) {
     			  loadType = -1;
     			  postBody = null;
     		   }

     		   currentUrl = url;
      		   if (notifyOnStart) {
				   ScriptCommands commands = new ScriptCommands(new Handler(), dialog);
				   commands.executeInThread(dialog.pageId, index, "X21");
      		   }
      		   
      		   // Let the web view load the URL itself
      		   return false;
           }
       });

       webView.setFocusable(true);
       webView.setFocusableInTouchMode(true);
       
       // May already be done, ok to do again...
       webView.getSettings().setJavaScriptEnabled(true);
       webView.getSettings().setDomStorageEnabled(true);
       
       // Add controls to simplify zooming-in
       webView.getSettings().setBuiltInZoomControls(true);
       
       // Restore appearance
       setVisible(visible);
       setSelectable(enabled);

       // Restore attributes
       setName(backColor);
       setForeColor(foreColor);
       setOpacity(opacity);        			
       refreshDisplay();
       setSkinType(skinType);

		// Load or simulate a refresh
       if (currentUrl.length() != 0) {
	   	   if (loadType < 0) {
	   		   if (currentUrl.toLowerCase().startsWith("file://")) {
	   			   webView.getSettings().setAllowFileAccess(true);
	   		   }
	   		   webView.loadUrl(currentUrl);
		   }
		   else {
			   // Load with parameters (a post is requested off the UI thread)
			   new Thread(new Runnable() { public void run() {
			   loadWithPost(loadType,
					   currentUrl,
					   requestHeaders,
					   postBody);
			   } }).start();
		   }
       }

       // Add to parent layout or just reposition
       if (view == null) {
	       setViewId(id);
	       layout.addView(getView(), id,
	           new AbsoluteLayout.LayoutParams(
	               dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
	               dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
	               dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
	               dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
       }
       else {
           // Just reposition, assume everything else is identical...
           AbsoluteLayout.LayoutParams layoutParams =
               (AbsoluteLayout.LayoutParams)webView.getLayoutParams();
           layoutParams.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
           layoutParams.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
           layoutParams.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
           layoutParams.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
           webView.setLayoutParams(layoutParams);
       }

       return true;
    }    
    

    
    
    /*
     * Stops loading and releases the web view.
     * 
     * @return        true
     */
    @Override
    public boolean isReady() {
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView = null;
    	return true;
    }

    

    /*
     * Requests the input focus for the web view.
     */
    @Override
    public void update() {
    	if (webView != null) {
    		webView.requestFocus();
    	}
    }

    

    /*
     * This method is overridden and does nothing.
     */
    @Override
    public void refreshDisplay() {
    }

    

    /*
     * Reapplies the current layout to the web view.
     */
    @Override
    public void reset() {
        // Only if view already created
        if (webView != null) {
	    	refreshDisplay();
	        int index = dialog.currentIndex;
	        webView.setLayoutParams(
	                new AbsoluteLayout.LayoutParams(
	                        dialog.scaleByDeviceAxis(parts[index].getWidth(), 1), 
	                        dialog.scaleByDeviceAxis(parts[index].getHeight(), 2), 
	                        dialog.scaleByDeviceAxis(parts[index].getLeft(), 1), 
	                        dialog.scaleByDeviceAxis(parts[index].getTop(), 2)));
        }
    }

    

    /**
     * Sets this part's background color.
     * 
     * @param value     The color specification.
     */
    @Override
    public void setForeColor(String value){
        foreColor = value;
        if (webView != null) {
        	webView.setBackgroundColor(CUtil.parseColor(value, dialog.defaultPrefix));
        }
    }

    

    /**
     * Sets this part's skin.
     * 
     * The WebView uses a custom BorderView that draws its border only for STANDARD.
     * 
     * @param skinType     The given value (constant from BaseControl).
     */
    @Override
    public void setSkinType(BaseControl.SkinType skinType) {
    	this.skinType = skinType;
    	if (webView != null) {
    		webView.drawBorder = (skinType == BaseControl.SkinType.STANDARD);
    		webView.invalidate();
    	}
    }


    
    /**
     * Sets the part's HTML, shown through a temporary file.
     * 
     * @param value     The HTML to show.
     */
    @Override
    public void setDescription(String value){
        fontName = value;

        // Delete earlier file, if any
        deleteTempFile();

        // Set into web view    
        if (!fontName.equals("")) {
            String path = getTempFilePath();
            
            // So stream can be closed
            RandomAccessFile out = null;
            try {
                out = new RandomAccessFile(path, "rws");
                out.write(CUtil.toUtf8Bytes(value));
                out.close();
    
                setTemplate("file://" + path);
            }
            catch (Exception ex) {
                // Ignore
            }
            if (out != null) {
                try {out.close(); } catch (Exception ex) {} 
            }
        }
    }

    

    /*
     * Sets whether the web view is enabled and reacts to clicks and touches.
     *
     * @param value    true to enable.
     */
    @Override
    public void setSelectable(boolean value){
        enabled = value;
        if (webView != null) {
	        webView.setEnabled(value);
	        webView.setClickable(value);
	        webView.setLongClickable(value);
	        webView.touchEnabled = enabled;
        }
    }
    
    
    
	/*
	 * Gets the HTML set by setDescription().
	 * 
	 * @return    The HTML text.
	 */
	@Override
	public String getCaption() {
		return fontName;
	}

    @Override
    public int getCurrentValue() {
        return 0;
    }

    
    
	/*
	 * Get this controls's height.
	 * 
	 * @return    The height of the control.
	 */
	@Override
	public int getMaximum() {
		return parts[dialog.currentIndex].getHeight();
	}

    
    
	/**
	 * Returns the web view.
	 * 
	 * @return The web view.
	 */
	@Override
	public View getView() {
		return webView;
	}

    
    
	/*
	 * Get this part's current URL.
	 * 
	 * @return   The current URL.
	 */
	@Override
	public String getValue() {
		return currentUrl;
	}

    
    
	/*
	 * Get this control's width.
	 * 
	 * @return    The width of the control.
	 */
	@Override
	public int getMinimum() {
		return parts[dialog.currentIndex].getWidth();
	}

    
    
	/*
	 * Get the left edge of the WebView.
	 * 
	 * @return   The position in pixels.
	 */
	@Override
	public int getCount() {
		return parts[dialog.currentIndex].getLeft();
	}

    
    
	/*
	 * Get the top edge of the WebView.
	 *
	 * @return    The top edge of the control.
	 */
	@Override
	public int getIndex() {
		return parts[dialog.currentIndex].getTop();
	}

}
