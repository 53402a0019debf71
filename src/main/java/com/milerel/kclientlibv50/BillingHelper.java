/*
 * Wraps the Play Billing client in blocking calls that return int codes: 0 on success, -1 on
 * failure, -13 when billing is not initialized or not connected, and -17 when a product cannot be
 * found, with the text left in errorMessage. initialize must run first. It builds the client on
 * the UI thread and starts the connection, and this class receives the setup and disconnect
 * callbacks that move connectionState and retry. Each query method checks that state, calls the
 * async API and parks the calling thread on a monitor until the listener flags completion.
 * purchase reads skuDetailsCache, which querySkuDetails fills, and the result that
 * onPurchasesUpdated hands over.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingHelper implements PurchasesUpdatedListener, BillingClientStateListener
{
	/**
	 * Connection lifecycle. The callbacks switch between CONNECTING, CONNECTED and DISCONNECTED;
	 * only NOT_INITIALIZED makes the public methods report that initialize was not called.
	 */
	private enum ConnectionState2 { NOT_INITIALIZED, CONNECTING, CONNECTED, DISCONNECTED};

	public enum ProductType {IN_APP_PRODUCT, SUBSCRIPTION};

	/**
	 * Text for the last failed call, returned by getErrorMessage; successful calls do not clear
	 * it.
	 */
	private String errorMessage = "";
	/**
	 * Reason for the last failed connection attempt; waitForConnection copies it to its caller on
	 * timeout.
	 */
	private String connectionError = "";

	private BillingClient billingClient = null;
	private ConnectionState2 connectionState = ConnectionState2.NOT_INITIALIZED;
	/**
	 * Allows one automatic reconnect after a failure that happens outside waitForConnection; it is
	 * set again only by a successful setup or by initialize.
	 */
	private boolean autoReconnect = true;
	/**
	 * True only while waitForConnection is polling, and while true the callbacks retry the
	 * connection on every failure.
	 */
	private boolean waitingForConnect = false;
	/**
	 * Maps each SKU to the original JSON of its SkuDetails, so purchase can rebuild the details
	 * without asking the server again.
	 */
	Hashtable<String, String> skuDetailsCache = new Hashtable<String, String>();

	/**
	 * Handoff from onPurchasesUpdated to purchase: the callback writes lastResult and
	 * lastPurchases, then sets this flag and notifies lock.
	 */
	final AtomicBoolean purchaseUpdated = new AtomicBoolean(false);
	final Object lock = new Object();
	BillingResult lastResult = null;
	List<Purchase> lastPurchases = null;

	/**
	 * Turns a billing response code into text for errorMessage or connectionError; an unlisted
	 * code such as 99 gives "Unknown error (" plus the code passed through CUtil.intToString.
	 */
	private static String responseMessage(int which)
	{
		switch (which)
		{
		case BillingResponseCode.OK:
			return "Success";

		case BillingResponseCode.USER_CANCELED:
			return "User pressed back or canceled a dialog.";

		case BillingResponseCode.SERVICE_UNAVAILABLE:
			return "Network connection is down.";

		case BillingResponseCode.BILLING_UNAVAILABLE:
			return "Billing API version is not supported for the type requested.";

		case BillingResponseCode.ITEM_UNAVAILABLE:
			return "Requested product is not available for purchase.";

		case BillingResponseCode.DEVELOPER_ERROR:
			return "Invalid arguments provided to the API.";

		case BillingResponseCode.ERROR:
			return "Fatal error during the API action.";

		case BillingResponseCode.ITEM_ALREADY_OWNED:
			return "Failure to purchase since item is already owned.";

		case BillingResponseCode.ITEM_NOT_OWNED:
			return "Failure to consume since item is not owned.";

		case BillingResponseCode.FEATURE_NOT_SUPPORTED:
			return "Requested feature is not supported by Play Store on the current device.";

		case BillingResponseCode.SERVICE_DISCONNECTED:
			return "Play Store service is not connected now - potentially transient state.";

		case BillingResponseCode.SERVICE_TIMEOUT:
			return "The request has reached the maximum timeout before Google Play responds.";

		default:
			return "Unknown error (" + CUtil.intToString(which) + ")!";
		}
	}

	/**
	 * Asks the client for readiness through the UI handler and returns the flag the callback
	 * stored; the flag stays false unless the callback set it.
	 */
	private boolean isReady(Handler uiHandler)
	{
		final AtomicBoolean ready = new AtomicBoolean(false);
		CUtil.runOnUiThread(true, uiHandler, new Callback() { @Override public void execute() { ready.set(billingClient.isReady()); } });
		return ready.get();
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		// The result and purchases are stored before the flag is raised, so purchase, which tests
		// the flag first, finds them already set.
		lastResult = billingResult;
		lastPurchases = purchases;
		purchaseUpdated.set(true);
		// Notifying wakes the waiting purchase at once; without it the wait would still end at its
		// next one-second poll.
		synchronized (lock)
		{
			lock.notify();
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult)
	{
		// Success marks the client usable and arms autoReconnect again for the next failure.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
		{
			connectionState = ConnectionState2.CONNECTED;
			autoReconnect = true;
		}

		else
		{
			connectionError = responseMessage(billingResult.getResponseCode());
			connectionState = ConnectionState2.DISCONNECTED;
			// During waitForConnection every failure is retried at once. Otherwise only the first
			// failure since the last success is retried, and a second one leaves the state
			// DISCONNECTED.
			if (waitingForConnect)
			{
				connectionState = ConnectionState2.CONNECTING;
				billingClient.startConnection(this);
			}

			else
			{
				if (autoReconnect)
				{
					connectionState = ConnectionState2.CONNECTING;
					autoReconnect = false;
					billingClient.startConnection(this);
				}
			}
		}
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		// A lost connection follows the same retry rules as a failed setup, with a fixed message.
		connectionError = "Connection lost!";
		connectionState = ConnectionState2.DISCONNECTED;
		if (waitingForConnect)
		{
			connectionState = ConnectionState2.CONNECTING;
			billingClient.startConnection(this);
		}

		else
		{
			if (autoReconnect)
			{
				connectionState = ConnectionState2.CONNECTING;
				autoReconnect = false;
				billingClient.startConnection(this);
			}
		}
	}

	/**
	 * Returns 0 once the UI-thread block has run, or -1 with errorMessage set if building the
	 * client or starting the connection threw. Calling it again replaces the client and empties
	 * the SKU cache.
	 */
	public int initialize(final Context context, Handler uiHandler, final boolean enablePendingPurchases)
	{
		final IndexHolder result = new IndexHolder(0);
		CUtil.runOnUiThread(true, uiHandler, new Callback()
		{
			@Override
			public void execute()
			{
				try
				{
					// To connect to the service.
					if (enablePendingPurchases)
					{
						billingClient = BillingClient.newBuilder(context).setListener(BillingHelper.this).enablePendingPurchases().build();
					}

					else
					{
						billingClient = BillingClient.newBuilder(context).setListener(BillingHelper.this).build();
					}

					// Cached SKU JSON belongs to the old client, so each new client starts with an
					// empty cache.
					skuDetailsCache = new Hashtable<String, String>();
					connectionState = ConnectionState2.CONNECTING;
					autoReconnect = true;
					// Preset so that a waitForConnection that runs out of time before any callback
					// reports a timeout.
					connectionError = "Timeout waiting for connection";
					billingClient.startConnection(BillingHelper.this);
				}

				catch (Exception e)
				{
					errorMessage = CUtil.exceptionMessage(e);
					result.index = -1;
				}
			}
		});

		return result.index;
	}

	/**
	 * Polls connectionState in steps of at most 500 ms. A timeout of 1200 sleeps 500, 500 and 200
	 * and then stops. A timeout of zero or less never sleeps and returns false with
	 * connectionError at once. The error holder may be null.
	 */
	public boolean waitForConnection(int timeoutMillis, TextValue error, Handler uiHandler)
	{
		if (error != null) error.text = "";
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			if (error != null) error.text = "Billing not initialized.\r\nCall Initialize() first!";
			return false;
		}
		if (connectionState == ConnectionState2.CONNECTED)
		{
			// A state of CONNECTED whose client is no longer ready is downgraded, so the loop
			// below starts a new connection.
			if (isReady(uiHandler)) return true;
			connectionState = ConnectionState2.DISCONNECTED;
		}

		waitingForConnect = true;
		int sleepMillis = Math.min(timeoutMillis, 500);
		while (sleepMillis > 0)
		{
			CUtil.sleepMillis(sleepMillis);
			if (connectionState == ConnectionState2.CONNECTED)
			{
				waitingForConnect = false;
				return true;
			}

			else if (connectionState == ConnectionState2.DISCONNECTED)
			{
				// Retry the connection!
				connectionState = ConnectionState2.CONNECTING;
				// Reconnects from the polling thread when a callback left the state DISCONNECTED.
				billingClient.startConnection(this);
			}

			timeoutMillis -= sleepMillis;
			sleepMillis = Math.min(timeoutMillis, 500);
		}

		waitingForConnect = false;
		if (error != null) error.text = connectionError;
		return false;	
	}

	/**
	 * Buys one product and blocks until Play reports the outcome. response ends as 0, 1 for
	 * already owned, 2 for cancelled or 3 for unavailable. For the matching purchase, paymentState
	 * becomes 1 when purchased, 2 when pending and 0 otherwise.
	 */
	public int purchase(final CMyFormDlg form, final String productSKU, IndexHolder response, TextValue purchaseId, TextValue purchaseToken, IndexHolder paymentState)
	{
		if (response != null) response.index = 0;
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
			return -13;
		} 	

		if (connectionState != ConnectionState2.CONNECTED)
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		if (!isReady(form.uiHandler))
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		try
		{
			// The SKU type is not known up front, so the cache is tried first, then in-app details
			// and then subscription details are fetched; each fetch fills the cache.
			String skuDetailsJSON = skuDetailsCache.get(productSKU);
			if (skuDetailsJSON == null)
			{
				// Null holders leave only the cache side effect; a non-zero code such as -13 is
				// passed straight back.
				int result = querySkuDetails(form.uiHandler, ProductType.IN_APP_PRODUCT, new String[] { productSKU }, null, null, null, null, null, null, null);
				if (result != 0) return result;
				skuDetailsJSON = skuDetailsCache.get(productSKU);
			}

			if (skuDetailsJSON == null)
			{
				int result = querySkuDetails(form.uiHandler, ProductType.SUBSCRIPTION, new String[] { productSKU }, null, null, null, null, null, null, null);
				if (result != 0) return result;
				skuDetailsJSON = skuDetailsCache.get(productSKU);
			}

			if (skuDetailsJSON == null)
			{
				errorMessage = "Unable to retrieve product information from server or product does not exist!";
				return -17;
			}

			// The product details are rebuilt from the cached JSON, because the billing flow needs
			// a SkuDetails object.
			SkuDetails skuDetails = new SkuDetails(skuDetailsJSON);
			final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

			final ObjectHolder holder = new ObjectHolder(null);
			form.awaitingPick = true;
			form.autoSized = true;
			// launchBillingFlow is run on the UI thread with the form as its activity; its
			// immediate result goes back through holder.
			CUtil.runOnUiThread(true, form.uiHandler, new Callback() { @Override public void execute() { BillingResult result = billingClient.launchBillingFlow(form, flowParams); holder.value = result; } });

			BillingResult billingResult = (BillingResult) holder.value;
			purchaseUpdated.set(false);
			// A failed launch ends here, and no onPurchasesUpdated wait is made.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				// If the responseCode is OK, the user waits until onPurchasesUpdated callback is called

				if (response != null)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) response.index = 1;
					else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) response.index = 2;
					else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) response.index = 3;
				}

				form.awaitingPick = false;
				errorMessage = responseMessage(billingResult.getResponseCode());
				if (errorMessage.isEmpty()) errorMessage = "Error in purchase!";

				return -1;
			}

			// There is no overall timeout: the thread waits until onPurchasesUpdated fires,
			// rechecking every second and ignoring interrupts.
			while (purchaseUpdated.get() == false)
			{
				synchronized (lock)
				{
					try
					{
						lock.wait(1000);
					}

					catch (InterruptedException e)
					{
					}
				}
			}

			form.awaitingPick = false;
			billingResult = lastResult;
			List<Purchase> purchases = lastPurchases;
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				if (response != null)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) response.index = 1;
					else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) response.index = 2;
					else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) response.index = 3;
				}

				errorMessage = responseMessage(billingResult.getResponseCode());
				if (errorMessage.isEmpty()) errorMessage = "Error making purchase!";

				return -1;
			}

			if (purchases != null)
			{
				for (Purchase purchase : purchases)
				{
					// The SKU match ignores case, and the first matching purchase in the list is
					// the one used.
					if (purchase.getSku().equalsIgnoreCase(productSKU))
					{
						if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) paymentState.index = 2;
						else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) paymentState.index = 1;
						else paymentState.index = 0;
						purchaseId.text = purchase.a();
						purchaseToken.text = purchase.getPurchaseToken();

						return 0;
					}
				}
			}

			// Reached when Play reports OK but the list is null or holds no purchase for this SKU.
			errorMessage = "Error making purchase! Unable to retrieve purchase state!";
			return -1;
		}

		catch (Exception e)
		{
			errorMessage = CUtil.exceptionMessage(e);
			return -1;
		}
	}

	/**
	 * Finds the purchase with this token among subscriptions and then in-app purchases, and
	 * acknowledges it. Returns 0 without a server call if it is already acknowledged, -1 if it is
	 * not found or on failure, and -13 when not connected.
	 */
	public int acknowledgePurchase(Handler uiHandler, final String purchaseToken)
	{
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
			return -13;
		} 	

		if (connectionState != ConnectionState2.CONNECTED)
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		if (!isReady(uiHandler))
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		for (int i = 0; i < 2; i++)
		{
			// i = 0 searches subscriptions and i = 1 searches in-app purchases; a failed query on
			// either pass returns -1 at once.
			Purchase.PurchasesResult result = billingClient.queryPurchases((i == 0) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				errorMessage = "Unable to retrieve purchase information from server!";
				return -1;
			}

			int elementCount = (result.getPurchasesList() == null) ? 0 : result.getPurchasesList().size();
			if (elementCount > 0)
			{
				for (Purchase purchase : result.getPurchasesList())
				{
					if (purchase.getPurchaseToken().equals(purchaseToken))
					{
						final IndexHolder holder = new IndexHolder(0);
						// Returning holder.index, which is still 0, reports success without a
						// server call.
						if (purchase.isAcknowledged()) return holder.index;

						final AtomicBoolean ready = new AtomicBoolean(false);
						final Object monitor = new Object();
						AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
						AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener()
						{
							@Override
							public void onAcknowledgePurchaseResponse(BillingResult billingResult)
							{
								if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
								{
									errorMessage = "Unable to send purchase acknowledge to the server!";
									holder.index = -1;
								}

								ready.set(true);
								synchronized (monitor)
								{
									monitor.notify();
								}
							}
						};

						billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
						// Blocks until the listener sets ready, checking each second even without
						// a notify.
						while (!ready.get())
						{
							synchronized (monitor)
							{
								try
								{
									monitor.wait(1000);
								}
								catch (InterruptedException e)
								{
								}
							}
						}

						return holder.index;
					}
				}
			}
		}

		errorMessage = "Purchase not found!";
		return -1;
	}

	/**
	 * Same search as acknowledgePurchase, but the matching purchase is consumed. Returns 0 on
	 * success, -1 if the token is not found or the consume fails, and -13 when not connected.
	 */
	public int consumePurchase(Handler uiHandler, final String purchaseToken)
	{
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
			return -13;
		} 	

		if (connectionState != ConnectionState2.CONNECTED)
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		if (!isReady(uiHandler))
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		for (int i = 0; i < 2; i++)
		{
			Purchase.PurchasesResult result = billingClient.queryPurchases((i == 0) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
			if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				errorMessage = "Unable to retrieve purchase information from server!";
				return -1;
			}

			int elementCount = (result.getPurchasesList() == null) ? 0 : result.getPurchasesList().size();
			if (elementCount > 0)
			{
				for (Purchase purchase : result.getPurchasesList())
				{
					if (purchase.getPurchaseToken().equals(purchaseToken))
					{
						final IndexHolder holder = new IndexHolder(0);
						// Records which pass found the token, so the listener can say when the
						// purchase was a subscription.
						final int loopIndex = i;
						final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

						final AtomicBoolean ready = new AtomicBoolean(false);
						final Object monitor = new Object();
						ConsumeResponseListener listener = new ConsumeResponseListener()
						{
							@Override
							public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
							{
								if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
								{
									errorMessage = "Unable to send purchase consume to the server!\r\n" + responseMessage(billingResult.getResponseCode());
									// loopIndex 0 means the token was found among subscriptions,
									// so the hint is added to the error.
									if (loopIndex == 0) errorMessage += "\r\nSubscriptions cannot be consumed!";

									holder.index = -1;
								}

								ready.set(true);
								synchronized (monitor)
								{
									monitor.notify();
								}
							}
						};

						billingClient.consumeAsync(consumeParams, listener);
						while (!ready.get())
						{
							synchronized (monitor)
							{
								try
								{
									monitor.wait(1000);
								}
								catch (InterruptedException e)
								{
								}
							}
						}

						return holder.index;
					}
				}
			}
		}

		errorMessage = "Purchase not found!";
		return -1;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Lists purchases of one type into four parallel arrays with the same index per purchase. A
	 * PURCHASED record passes only with filter 1 when acknowledged or filter 2 when not
	 * acknowledged; any other state passes unless filter is 3. No matches sets all four arrays to
	 * null, and the method still returns 0.
	 */
	public int queryPurchases(Handler uiHandler, final ProductType type, int filter, StringArrayHolder purchaseIds, StringArrayHolder purchaseTokens, StringArrayHolder skus, StringArrayHolder purchaseTimes)
	{
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
			return -13;
		} 	

		if (connectionState != ConnectionState2.CONNECTED)
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		if (!isReady(uiHandler))
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		Purchase.PurchasesResult result = billingClient.queryPurchases((type == ProductType.SUBSCRIPTION) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
		{
			errorMessage = "Unable to retrieve purchase information from server!";
			return -1;
		}

		ArrayList<String> purchaseIdsList = new ArrayList<String>();
		ArrayList<String> tokensList = new ArrayList<String>();
		ArrayList<String> skusList = new ArrayList<String>();
		ArrayList<String> purchaseTimesList = new ArrayList<String>();
		int elementCount = (result.getPurchasesList() == null) ? 0 : result.getPurchasesList().size();
		if (elementCount > 0)
		{
			for (Purchase purchase : result.getPurchasesList())
			{
				boolean addRecord;
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
				{
					if (filter == 1) addRecord = purchase.isAcknowledged();
					else addRecord = (filter == 2) && !purchase.isAcknowledged();
				}

				else
				{
					addRecord = (filter != 3);
				}

				if (addRecord)
				{
					purchaseIdsList.add(purchase.a());
					tokensList.add(purchase.getPurchaseToken());
					skusList.add(purchase.getSku());

					// The purchase time in epoch milliseconds becomes a local calendar value
					// before CUtil formats it.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(purchase.getPurchaseTime());
					purchaseTimesList.add(CUtil.formatDateTimeStamp(calendar, true));
				}
			}
		}

		if (purchaseIdsList.isEmpty())
		{
			purchaseIds.values = null;
			purchaseTokens.values = null;
			skus.values = null;
			purchaseTimes.values = null;
		}

		else
		{
			purchaseIds.values = purchaseIdsList.toArray(new String[purchaseIdsList.size()]);
			purchaseTokens.values = tokensList.toArray(new String[tokensList.size()]);
			skus.values = skusList.toArray(new String[skusList.size()]);
			purchaseTimes.values = purchaseTimesList.toArray(new String[purchaseTimesList.size()]);
		}

		return 0;
	}

	/**
	 * Fetches product details for one type into parallel arrays and caches each product's JSON.
	 * Any holder may be null. A null or empty SKU array sends no SKU list. Returns 0, -1 on a
	 * server error or exception, or -13 when not connected.
	 */
	public int querySkuDetails(Handler uiHandler, final ProductType type, final String[] productSKUs, StringArrayHolder skus, StringArrayHolder titles, StringArrayHolder prices, ValueArrayHolder rawPrices, StringArrayHolder descriptions, StringArrayHolder subscriptionPeriods, StringArrayHolder tokens)
	{
		if (connectionState == ConnectionState2.NOT_INITIALIZED)
		{
			errorMessage = "Billing not initialized.\r\nCall Initialize() first!";
			return -13;
		} 	

		if (connectionState != ConnectionState2.CONNECTED)
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		if (!isReady(uiHandler))
		{
			errorMessage = "Not connected to billing service!";
			return -13;
		}

		final IndexHolder holder = new IndexHolder(0);
		try
		{
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setType((type == ProductType.IN_APP_PRODUCT) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS);
			if ((productSKUs != null) && (productSKUs.length > 0))
			{
				List<String> list = new ArrayList<String>();
				for (String sku: productSKUs)
				{
					list.add(sku);
				}

				params.setSkusList(list);
			}

			final AtomicBoolean ready = new AtomicBoolean(false);
			final Object monitor = new Object();
			SkuDetailsResponseListener listener = new SkuDetailsResponseListener()
			{
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						String[] skus2 = null;
						String[] titles2 = null;
						String[] prices2 = null;
						double[] rawPrices2 = null;
						String[] descriptions2 = null;
						String[] subscriptionPeriods2 = null;
						String[] tokens2 = null;

						// An OK answer with no details sets each supplied holder to null.
						if ((skuDetailsList != null) && (skuDetailsList.size() > 0))
						{
							skus2 = new String[skuDetailsList.size()];
							titles2 = new String[skuDetailsList.size()];
							prices2 = new String[skuDetailsList.size()];
							rawPrices2 = new double[skuDetailsList.size()];
							descriptions2 = new String[skuDetailsList.size()];
							subscriptionPeriods2 = new String[skuDetailsList.size()];
							tokens2 = new String[skuDetailsList.size()];

							int index = 0;
							for (SkuDetails skuDetails : skuDetailsList)
							{
								skus2[index] = skuDetails.getSku();
								titles2[index] = skuDetails.h();
								prices2[index] = skuDetails.a();
								// The value from d() is divided by one million, so 1990000 becomes
								// 1.99.
								rawPrices2[index] = (double) skuDetails.d() / (double) 1000000;
								descriptions2[index] = skuDetails.e();
								subscriptionPeriods2[index] = skuDetails.c();
								tokens2[index] = skuDetails.g();
								// This is the cache that purchase depends on; an entry is
								// overwritten when the same SKU is fetched again.
								skuDetailsCache.put(skuDetails.getSku(), skuDetails.getOriginalJson());
								++index;
							}
						}

						if (skus != null) skus.values = skus2;
						if (titles != null) titles.values = titles2;
						if (prices != null) prices.values = prices2;
						if (rawPrices != null) rawPrices.values = rawPrices2;
						if (descriptions != null) descriptions.values = descriptions2;
						if (subscriptionPeriods != null) subscriptionPeriods.values = subscriptionPeriods2;
						if (tokens != null) tokens.values = tokens2;
					}

					else
					{
						errorMessage = responseMessage(billingResult.getResponseCode());
						holder.index = -1;
					}

					ready.set(true);
					synchronized (monitor)
					{
						monitor.notify();
					}
				}
			};

			billingClient.querySkuDetailsAsync(params.build(), listener);
			// Blocks until the listener runs, waking at least each second to recheck ready.
			while (ready.get() == false)
			{
				synchronized (monitor)
				{
					try
					{
						monitor.wait(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}

		catch (Exception e)
		{
			errorMessage = CUtil.exceptionMessage(e);
			return -1;
		}

		return holder.index;
	}

	/**
	 * Safe to call twice, since the client is released and set to null only when one exists.
	 */
	public void endConnection()
	{
		if (billingClient != null)
		{
			billingClient.endConnection();
			billingClient = null;
		}
	}
}
