package com.milerel.kclientlibv50;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import com.google.firebase.iid.FirebaseInstanceId;

public class CMyFormDlg extends Activity
{

	static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
	static final String fieldDelimiter = CDadosCarregados.fieldSeparator;
	boolean hideLeftBorder;
	boolean busy;
	boolean dialogMode;
	boolean isScanning;
	boolean addTitleHeight;
	boolean layoutPending;
	public int pageId;
	int[] controlIds;
	int formType;
	int backColor;
	String currentText;
	int eventCode;
	volatile boolean waiting;
	final Handler uiHandler = new Handler();
	FormHelper formHelper = new FormHelper(this);
	CMyFormDlg parentForm = null;
	ControlContainer controls = null;
	String defaultPrefix = "";
	int[] bitmapX;
	int[] bitmapY;
	volatile Object lock;
	boolean dirty;
	boolean setWindowSize;
	boolean formVisible;
	int titleHeight;
	boolean closing;
	boolean paused;
	ImageView imageView;
	Bitmap bitmap;
	Bitmap background;
	int[] columnWidths;
	int[] fieldLengths;
	int[] width;
	int[] height;
	HostContainer hostContainer;
	int currentIndex;
	boolean flagX1;
	boolean flagX18;
	boolean resumed;
	boolean created;
	boolean destroyed;

	void applyLayout()
	{
		if(hostContainer == null) {

			if (!hideLeftBorder && !busy) {
				if (!dialogMode) {
					if (Build.VERSION.SDK_INT >= 29) {
						controls.layout.setForceDarkAllowed(false);
					}
					setContentView(controls.layout, new AbsoluteLayout.LayoutParams(width[currentIndex], height[currentIndex], 0, 0));
					try {
						if (setWindowSize) {
							Window window = getWindow();
							window.setLayout(width[currentIndex], height[currentIndex] + (addTitleHeight ? titleHeight : 0));
						}
					} catch (Exception ex) {
						// the window keeps its current size
					}
				}
			} else if (!dirty) {
				if ((hideLeftBorder) && (busy)) {
					dirty = true;
					ScrollView mainScroll = new ScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						mainScroll.setForceDarkAllowed(false);
					}
					setContentView(mainScroll);
					HorizontalScrollView hsv = new HorizontalScrollView(this);
					mainScroll.addView(hsv);
					hsv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(width[currentIndex], height[currentIndex], 0, 0));
				} else if (hideLeftBorder) {
					dirty = true;
					ScrollView sv = new ScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						sv.setForceDarkAllowed(false);
					}
					setContentView(sv);
					sv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(width[currentIndex], height[currentIndex], 0, 0));
				} else if (busy) {
					dirty = true;
					HorizontalScrollView hsv = new HorizontalScrollView(this);
					if (Build.VERSION.SDK_INT >= 29) {
						hsv.setForceDarkAllowed(false);
					}
					setContentView(hsv);
					hsv.addView(controls.layout, 0, new AbsoluteLayout.LayoutParams(width[currentIndex], height[currentIndex], 0, 0));
				}
			} else {
				ViewGroup.LayoutParams lp = controls.layout.getLayoutParams();
				lp.width = width[currentIndex];
				lp.height = height[currentIndex];
				controls.layout.setLayoutParams(lp);
			}
		}


		int iWidth=width[currentIndex];
		int iHeight=height[currentIndex];

		if(iWidth!=0 && iHeight!=0) {

			if (!currentText.equals("")) {
				try {
					if (bitmap == null) {
						bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
					} else {
						if ((iWidth != bitmap.getWidth()) || (iHeight != bitmap.getHeight())) {
							bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
						}
					}

					bitmap.eraseColor(backColor);



					Canvas c = new Canvas(bitmap);

					String sTmp = PathResolver.resolveFilePath(currentText, defaultPrefix);

					switch (eventCode) {
						case 2:
							// stretched over the whole form
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								Rect src = new Rect(0, 0, iWidth, iHeight);
								c.drawBitmap(background, null, src, CDadosCarregados.bitmapPaint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						case 3:
							// scaled to fit and centered
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								double ratioH = ((double) iWidth) / ((double) (background.getWidth()));
								double ratioV = ((double) iHeight) / ((double) (background.getHeight()));
								double ratio = Math.min(ratioH, ratioV);
								int ix = (int) (((double) (background.getWidth())) * ratio);

								int iy = (int) (((double) (background.getHeight())) * ratio);
								int moveX = iWidth - ix;
								int moveY = iHeight - iy;
								Rect src = new Rect(moveX / 2, moveY / 2, moveX / 2 + ix, moveY / 2 + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.bitmapPaint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						case 4:
							// original size, centered
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								int ix = background.getWidth();
								int iy = background.getHeight();
								int moveX = iWidth - ix;
								int moveY = iHeight - iy;

								Rect src = new Rect(moveX / 2, moveY / 2, moveX / 2 + ix, moveY / 2 + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.bitmapPaint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
						default:
							// original size at the configured position
							if (background == null) {
								background = BitmapFactory.decodeFile(sTmp);
							}
							if (background != null) {
								int ix = background.getWidth();
								int iy = background.getHeight();
								Rect src = new Rect(scaleByDeviceAxis(bitmapX[currentIndex], 1), scaleByDeviceAxis(bitmapY[currentIndex], 2), scaleByDeviceAxis(bitmapX[currentIndex], 1) + ix, scaleByDeviceAxis(bitmapY[currentIndex], 2) + iy);
								c.drawBitmap(background, null, src, CDadosCarregados.bitmapPaint);
							} else {
								throw new Exception("Error loading background image file!");
							}
							break;
					}
				} catch (Exception ex) {
					CUtil.showError("Error applying background!\r\n" + ex.getMessage(), this);
					bitmap = null;
				} catch (Error err) {
					CUtil.showError("Error applying background!\r\n" + err.toString(), this);
					bitmap = null;
				}

				if (bitmap == null) {
					if (imageView == null) {
						imageView = new ImageView(this);
						imageView.setBackgroundColor(backColor);
						controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
						controls.viewCount++;
					} else {
						imageView.setImageBitmap(null);
						imageView.setBackgroundColor(backColor);
						imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					}
				} else {
					if (imageView == null) {
						imageView = new ImageView(this);
						imageView.setImageBitmap(bitmap);
						controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
						controls.viewCount++;
					} else {
						imageView.setImageBitmap(bitmap);
						imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					}
				}

				bitmap = null;
				background = null;

			} else {
				if (imageView == null) {
					imageView = new ImageView(this);
					imageView.setBackgroundColor(backColor);
					controls.layout.addView(imageView, 0, new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
					controls.viewCount++;
				} else {
					imageView.setImageBitmap(null);
					imageView.setBackgroundColor(backColor);
					imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iWidth, iHeight, 0, 0));
				}
			}




			if ((flagX1)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ScriptCommands sc = new ScriptCommands(new Handler(), CMyFormDlg.this);
						sc.executeInThread(pageId, -2, "X1");
					}
				});
			}
			if ((flagX18)) {
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ScriptCommands sc = new ScriptCommands(new Handler(), CMyFormDlg.this);
						sc.executeInThread(pageId, -2, "X18");
						return true;
					}
				});
			}

			if (!dialogMode) {
				if(!isScanning) {
					View root = getWindow().getDecorView();
					WindowManager.LayoutParams params2 = (WindowManager.LayoutParams) root.getLayoutParams();
					params2.gravity = Gravity.LEFT | Gravity.TOP;
					params2.horizontalMargin = 0;
					params2.verticalMargin = 0;
					params2.x = columnWidths[currentIndex];
					params2.y = fieldLengths[currentIndex];
					getWindowManager().updateViewLayout(root, params2);
				}
			}
			
		}
		
	}

	void resetScanner(ItemInfo cmdInfo, TempVars tempVars) {
		ScannerLink scanner = CDadosCarregados.scannerLink;
		if(scanner == null)
		{
			CDadosCarregados.reportError(resultOf(tempVars), -912, "Not connected to scanner!", "1.1292", cmdInfo.index);
			return;
		}
		scanner.reset();
		CDadosCarregados.reportSuccess(resultOf(tempVars));
	}

	void loadImageControl(final ItemInfo cmdInfo, final TempVars tempVars)
	{	
		CMyToken CMyToken = new CMyToken(From(cmdInfo), tokenDelimiter);
		String name=CUtil.extractBetween("CTRL(",CMyToken.GetNextToken(),")");
		final int xPos=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),1);
		final int yPos=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),2);
		final int width=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),1);
		final int height=scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(), tempVars)),2);
		final String widthExpr=CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars);
		final int scaleMode = CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars));
		final String fileName = CUtil.normalizeFileName(CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars));
		final int alignMode = CUtil.StringToInt(CalculaExpressaoNum(CMyToken.GetNextToken(),tempVars));		
		final String textExpr = CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars);
		final TextValue k = new TextValue("");
		final ImageControl ctrl=(ImageControl)controls.findControl(CUtil.StringToInt(name), 7);
		if(ctrl != null)
		CUtil.runOnHandler(true, uiHandler, new Callback()
		{
			@Override
			public void run()
			{
				k.value =  ctrl.load(xPos, yPos, width, height, CUtil.StringToInt(widthExpr),fileName,scaleMode,alignMode,CUtil.resolvePath(textExpr,defaultPrefix));
            }
        });

	
		if(!k.value.equals(""))
		{
			CDadosCarregados.reportError(resultOf(tempVars), -14, k.value, "1.601", cmdInfo.index);
		} else
		{
			CDadosCarregados.reportSuccess(resultOf(tempVars));
		}	
				
	}	

	void enableSymbologyList(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken tok = new CMyToken(From(cmdInfo), tokenDelimiter);
		tok.GetNextToken();
		String exprVal = CalculaExpressaoStr(tok.GetNextToken(), tempVars);
		int i =  CUtil.countChar(exprVal, '\r');
		int ai[] = new int[i+1];
		int j = 0;
		CMyToken lines = new CMyToken(exprVal, "\r");
		while(lines.HasTokens() && j < i+1)
		{
			String s2 = lines.GetNextToken();
			if(!s2.equals(""))
			{
				ai[j] = CUtil.StringToInt(s2);
				j++;
			}
		}
		int k = CDadosCarregados.barcodeScanner.enableSymbologies(ai, j);
		if(k != 0)
		{
			CDadosCarregados.reportError(resultOf(tempVars), k, CDadosCarregados.barcodeScanner.getLastError(), "1.1482", cmdInfo.index);
		} else
		{
			CDadosCarregados.reportSuccess(resultOf(tempVars));
		}
	}

	public void connectNfc(final ItemInfo cmdInfo, final TempVars tempVars)
	{
		CUtil.runOnHandler(true, uiHandler, new Callback(){
			@Override
			public void run()
			{
				CMyToken CMyToken = new CMyToken(From(cmdInfo), tokenDelimiter);
				String s1 = CMyToken.GetNextToken();
				CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars);
				if(CDadosCarregados.nfcHandler != null)
				{
					CDadosCarregados.nfcHandler.disableNfc();
				}
				CDadosCarregados.nfcHandler = new NfcHandler();
				String alert = CDadosCarregados.nfcHandler.enableNfc(CMyFormDlg.this, s1);		
				if(!alert.equals(""))
				{
					CDadosCarregados.reportError(resultOf(tempVars), -1, "Error connecting to NFC device!\r\n" + alert, "1.2080", cmdInfo.index);
					return;
				} else
				{
					CDadosCarregados.reportSuccess(resultOf(tempVars));
					return;
				}
            }
        });
	}
	
	void requestPushToken(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken CMyToken = new CMyToken(From(cmdInfo), tokenDelimiter);
		String s = CMyToken.GetNextToken();

		DbQuery2 settings = new DbQuery2(CDadosCarregados.configDatabase);
		if(CUtil.StringToInt(CUtil.readSetting(settings, "PUSH_NOTIFICATION_ENABLED", null)) != 1)
		{
			CDadosCarregados.reportError(resultOf(tempVars), -1, "Push Notifications are not active!", "1.2050", cmdInfo.index);
			return;
		}
		CDadosCarregados.mainApp.initPushNotifications();
		String s1 = CUtil.readSetting(settings, "PUSH_NOTIFICATION_ANDROID_SENDER_ID", null);
		// the stock client uses its own sender id
		if(getPackageName().equalsIgnoreCase("com.milerel.kclientv50"))
		{
			s1 = "YOUR_FCM_SENDER_ID";
		}
		int i = 0;
		try
		{
			String s2 = FirebaseInstanceId.getInstance().getToken(s1, "FCM");
			for(; s2 == null; s2 = FirebaseInstanceId.getInstance().getToken(s1, "FCM"))
			{
				i++;
				if(i >= 10)
					throw new Exception("Timeout waiting for token.\r\nToken not yet generated!");
				CUtil.sleep(1000);
			}

			SetTarget(s, s2, true, true, tempVars);
		}
		catch(Exception exception)
		{
			CDadosCarregados.reportError(resultOf(tempVars), -1, "Error retrieving token ID!\r\n" + CUtil.exceptionText(exception), "1.2051", cmdInfo.index);
			return;
		}
		CDadosCarregados.reportSuccess(resultOf(tempVars));
	}
	
	void notSupportedSerial(ItemInfo cmdInfo, TempVars tempVars) {
		CDadosCarregados.reportError(resultOf(tempVars), -917, "This function is not supported in Serial Barcode!", "1.2164", cmdInfo.index);
	}
	
	void collectSymbologies(ItemInfo cmdInfo, TempVars tempVars) {
		CMyToken CMyToken = new CMyToken(From(cmdInfo), tokenDelimiter);
		String s1 = CMyToken.GetNextToken();
		String s2 = CMyToken.GetNextToken();
		String s3 = CUtil.decodeEscapes(CalculaExpressaoStr(CMyToken.GetNextToken(), tempVars));
		String s = "";
		if(s3.equals(""))
			s3 = "\r";
		if(CDadosCarregados.scannerDevice == null) { 
			CDadosCarregados.reportError(resultOf(tempVars), -912, "Scanner not connected!", "1.2233", cmdInfo.index);
			return;
		}	
		IntArrayHolder symbologies = new IntArrayHolder(null);
		int i = 0;
		IndexHolder count = new IndexHolder(0);
		int result = CDadosCarregados.scannerDevice.getSymbologies(symbologies, count);
		if(result != 0)
		{
			CDadosCarregados.reportError(resultOf(tempVars), result, CDadosCarregados.scannerDevice.getLastError(), "1.1411", cmdInfo.index);
			return;
		}
		int k = 0;
		for(; i < count.value; i++)
			if(symbologies.values[i] != 0)
			{
				if(k > 0)
					s = s + s3;
				s = s + CUtil.IntToStr(symbologies.values[i]);
				k++;
			}

		SetTarget(s1, s, true, true, tempVars);
		SetTarget(s2, CUtil.IntToStr(k), true, false, tempVars);
		CDadosCarregados.reportSuccess(resultOf(tempVars));
	}



}
