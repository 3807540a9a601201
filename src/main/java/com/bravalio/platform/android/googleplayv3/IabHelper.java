/*
 * Binds the Play billing service. Once connected, it reports whether in-app products are
 * supported, then lists owned products, runs a purchase flow, and consumes purchases. The
 * inventory query and consumption run on their own threads, and their listeners are posted to the
 * main looper. A purchase flow stores its request code and listener, and handleActivityResult
 * takes them back when the activity result is forwarded to it. Purchase data is accepted only when
 * its SHA1withRSA signature verifies against the Base64 public key given to the constructor.
 */
package com.bravalio.platform.android.googleplayv3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Client of the Play billing service (in-app billing API version 3): setup, the inventory, the
 * purchase flow and consumption. Listeners are called on the UI thread. A purchase counts only
 * when its signature verifies with the public key handed in.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR = -1000;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	static final String TAG = "IabHelper";
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";

	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebugLog;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so results from the worker threads reach their listeners on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * mRequestCode and mPurchaseListener are set only by a successful launchPurchaseFlow and read
	 * by handleActivityResult. A second launch before the result arrives overwrites the first.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}

	/**
	 * Binds the billing service and checks that it supports in-app products.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// mService stays null until onServiceConnected runs. queryInventoryAsync,
		// launchPurchaseFlow and consumeAsync therefore need setup to have reported its result
		// first.
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// The service's answer is passed through unchanged. The listener sees success
					// only for 0, for example 3 when in-app billing is not supported.
					int response = mService.isBillingSupported(3,
							mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response,
							"Billing v3 support checked."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR,
							"RemoteException while setting up in-app billing."));
				}
			}
		};
		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When nothing resolves the intent, bindService is never tried. In either failure case the
		// listener is called at once, on the caller's thread, with response 3, and the connection
		// is dropped so dispose will not unbind it.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0)
				.isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn,
						Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(
					BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds only a connection that setup kept. Clearing the purchase listener makes a later
	 * handleActivityResult return false.
	 */
	public void dispose() {
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * A missing bundle or key counts as 0 (OK). The value is read as a Number, so Integer and Long
	 * both work.
	 */
	private static int responseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	/**
	 * Reads the owned products off the UI thread; only those whose signature verifies are kept.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(3,
							mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = responseCode(owned);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						// Data and signatures are parallel lists matched by index. An entry whose
						// signature fails is skipped without any error. A non-OK response leaves
						// the inventory empty but still reports that code.
						ArrayList<String> data = owned
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						for (int i = 0; i < data.size(); i++) {
							if (verify(data.get(i), signatures.get(i)))
								inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i)));
						}
					}
					result = new IabResult(response, "Inventory refreshed.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_ERROR, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					// A JSONException from one entry stops the loop. Entries already added stay in
					// the inventory, which is still delivered with the error result.
					result = new IabResult(IABHELPER_ERROR, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the billing service for the buy intent of sku and starts it; the result comes back
	 * through handleActivityResult. extraData is the purchase's developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3,
					mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = responseCode(buyIntentBundle);
			// On a non-OK response the listener is called synchronously with a null purchase, and
			// no request code is stored.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				logDebug("Unable to buy item, response: " + response);
				listener.onIabPurchaseFinished(new IabResult(response,
						"Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The request code and listener are stored before the intent starts, so the result can
			// be matched when it comes back.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(),
					requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Takes the result of the purchase flow's activity; returns false when it is not this
	 * helper's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity's onActivityResult must forward here. Clearing the listener before calling
		// it makes each result fire once; a repeat of the same result returns false.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
					"Null data in IAB result"), null);
			return true;
		}
		int response = responseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// A cancelled activity maps to 1, the user-cancelled code. Any other failure keeps the
		// service's code, for example 6 stays 6.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(
					resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED
							: response, "Purchase not completed."), null);
		} else if (purchaseData == null || signature == null
				|| !verify(purchaseData, signature)) {
			// Missing data or signature is checked before verify, which needs both to be non-null.
			listener.onIabPurchaseFinished(new IabResult(
					IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			try {
				listener.onIabPurchaseFinished(new IabResult(
						BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(
						ITEM_TYPE_INAPP, purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR,
						"Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Consumes the purchase off the UI thread, so it can be bought again.
	 */
	public void consumeAsync(final Purchase purchase,
			final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The service's response is passed through as is. The listener receives the
					// same Purchase object whatever the result.
					int response = mService.consumePurchase(3,
							mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, "Consumed sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_ERROR,
							"Remote exception while consuming sku " + purchase.getSku());
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * True when signature is the RSA (SHA1withRSA) signature of data by the key handed in.
	 */
	private boolean verify(String data, String signature) {
		// The key is decoded on every call. Bad Base64 throws IllegalArgumentException and a
		// malformed key throws GeneralSecurityException; both yield false rather than an
		// exception.
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(data.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}
}
