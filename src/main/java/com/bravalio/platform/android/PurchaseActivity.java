/*
 * Shows a full-screen payment picker. Tapping a payment method in the list puts that method's
 * fragment into the "pay_content" container, and two toggle views set an item type that is passed
 * to the current fragment. For Google Play, the fragment's OnBuyListener calls onGoogleBuy. That
 * method sets up an IabHelper and queries inventory, then either consumes an existing purchase of
 * the SKU or starts the purchase flow, whose result returns through onActivityResult to the
 * helper. A finished purchase is posted to the server, with retries while error_code is non-zero,
 * before it is consumed, and posted again after consumption; the platform purchase listener is
 * then told the outcome. The click handlers, lifecycle methods and billing callbacks all share
 * current_fragment, curr_pos, item_type, SKU and orderId.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.bravalio.platform.android.googleplayv3.IabHelper;
import com.bravalio.platform.android.googleplayv3.IabResult;
import com.bravalio.platform.android.googleplayv3.Inventory;
import com.bravalio.platform.android.googleplayv3.Purchase;
import com.bravalio.platform.android.interfaces.OnBuyListener;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.purchases.GooglePlay;
import com.bravalio.platform.android.purchases.PurchaseBaseFragment;
import com.bravalio.platform.android.purchases.UniPinWebView;
import com.bravalio.platform.android.util.XinydToastUtil;
import com.bravalio.platform.android.util.XinydUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends FragmentActivity {

	final static String TAG = "con.xyd.platform.android.purchase";

	private IabHelper mHelper;
	/**
	 * SKU and orderId are stored by onGoogleBuy so that the asynchronous inventory and purchase
	 * callbacks can read them later.
	 */
	private String SKU;
	private String orderId;
	/**
	 * Read from the "is_on" intent extra, defaulting to true; together with Xinyd.tp_on it decides
	 * whether the full method list or only Google Play is offered.
	 */
	private boolean is_on;
	private String page;
	/**
	 * Either 1 or 2, set by the tongqian and yuanbao toggles and passed to each fragment through
	 * updateItemType.
	 */
	private int item_type;
	
	private ListView payments;
	private Payment_method pay_method;
	private ImageButton close;
	private Context context;
	private ArrayList<Payment_method> payments_array;
	private ArrayList<String> pay_logos;
	private Handler mMainHandler;

	/**
	 * init_listener rebuilds all three listeners on every onGoogleBuy call, and they read the
	 * activity's fields when they fire, not when they are built.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

	private ProgressDialog waiting;
	private Dialog secondDialog;
	private Dialog waitingDialog;

	private TextView buy_yuanbao;
	private TextView buy_tongqian;
	private View currentButton;
	private View current_item_view;

	/**
	 * Passed to launchPurchaseFlow, and onActivityResult uses it to route the result back to
	 * mHelper.
	 */
	static final int RC_REQUEST = 10001; // arbitrary code

	/**
	 * Index of the selected row in payments_array; the adapter also compares against it to mark
	 * the matching row as the current button.
	 */
	private int curr_pos;
	/**
	 * The fragment currently in pay_content; the billing callbacks cast it to GooglePlay to call
	 * endAsyncFlag.
	 */
	private Fragment current_fragment;

	private OnBuyListener mBuyListener;

	@Override
	public void onAttachFragment(android.support.v4.app.Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Every resource in this class is looked up by name under Xinyd.PACKAGE_NAME with
		// getIdentifier; the layout is set only when that name is non-empty.
		if (Xinyd.PACKAGE_NAME.equals(null)||Xinyd.PACKAGE_NAME.length() <= 0) {
			Log.d(TAG, "onCreate, packageName = null");
		} else {
			Log.d(TAG, "onCreate, packageName = " + Xinyd.PACKAGE_NAME);
			setContentView(getResources().getIdentifier("purchase_final",
					"layout", Xinyd.PACKAGE_NAME));
		}
		// A permit-all thread policy lifts the main-thread network check, so the billing callbacks
		// below can call XinydUtil.makeRequest on whatever thread they run on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		is_on = getIntent().getBooleanExtra("is_on", true);
		page = getIntent().getStringExtra("page");
		context = this;
		waitingDialog = XinydUtil.createLoadingDialog(context, "Processing");
		secondDialog = XinydUtil.createLoadingDialog(context, "Processing");
		item_type = 1;
		curr_pos = 0;
		current_fragment = null;

		// Does nothing with messages; it is only handed to the GooglePlay fragment.
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		FragmentManager fm = getSupportFragmentManager();

		payments_array = new ArrayList<Payment_method>();
		// Row order here must match pay_logos index by index; when only Google Play is listed,
		// just the first logo is used.
		if (is_on && Xinyd.tp_on) {
			// google play
			payments_array.add(new Payment_method(23, 1, "GooglePlay", 0,
					"GooglePlay"));
			// telkomsel
			payments_array.add(new Payment_method(21, 4, "TelkomselUpoint", 0,
					"CodaTelkomosel"));
			// coda indosat
			payments_array.add(new Payment_method(21, 1, "Indosat-Pulsa", 0,
					"CodaPay"));
			// xl
			payments_array
					.add(new Payment_method(21, 5, "XL-Pulsa", 0, "CodaXL"));
			// unipin
			payments_array.add(new Payment_method(14, 1, "UniPin", 0, "UniPin"));
			// Transfer
			payments_array.add(new Payment_method(21, 2, "ATM-Transfers", 0,
					"ATMTransfers"));
			// GV
			payments_array.add(new Payment_method(19, 1, "GudangVoucher", 0,
					"GV"));
			// mol
			payments_array.add(new Payment_method(22, 1, "MOLPoints-PIN", 0,
					"MolPin"));
			payments_array.add(new Payment_method(22, 2, "MolPoints", 0,
					"MolWallet"));
			// mogplay
			payments_array
					.add(new Payment_method(17, 2, "MOGPlay", 0, "MOGPlay"));
			payments_array.add(new Payment_method(17, 1, "Indomog", 0, "Indomog"));
			payments_array.add(new Payment_method(16, 1, "GameOn", 0, "GameOn"));
		} else {
			payments_array.add(new Payment_method(23, 1, "GooglePlay", 0,
					"GooglePlay"));
		}

		// The adapter picks the logo at the row's own position, e.g. row 4 (UniPin) gets
		// "unipin_logo".
		pay_logos = new ArrayList<String>();
		pay_logos.add("googleplay_logo");
		pay_logos.add("telkomsel_logo");
		pay_logos.add("codapay_logo");
		pay_logos.add("xl_logo");
		pay_logos.add("unipin_logo");
		pay_logos.add("codapay_logo");
		pay_logos.add("gv_logo");
		pay_logos.add("molpin_logo");
		pay_logos.add("molwallet_logo");
		pay_logos.add("mogplay_logo");
		pay_logos.add("indomog_logo");
		pay_logos.add("gameon_logo");

		buy_yuanbao = (TextView) findViewById(getResources().getIdentifier(
				"buy_yuanbao", "id", Xinyd.PACKAGE_NAME));
		buy_tongqian = (TextView) findViewById(getResources().getIdentifier(
				"buy_tongqian", "id", Xinyd.PACKAGE_NAME));
		close = (ImageButton) findViewById(getResources().getIdentifier(
				"purchase_close", "id", Xinyd.PACKAGE_NAME));

		PaymentAdapter adapter = new PaymentAdapter(context, payments_array,
				pay_logos);

		payments = (ListView) findViewById(getResources().getIdentifier(
				"payments", "id", Xinyd.PACKAGE_NAME));
		payments.setAdapter(adapter);
		payments.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Makes buy_yuanbao the first currentButton, so the first row selection re-enables it,
		// because rows and this view share currentButton.
		setButton(buy_yuanbao);
		
		// Forwards a buy request from the Google Play fragment into onGoogleBuy on this activity.
		mBuyListener = new OnBuyListener(){

			@Override
			public void onBuy(String SKU, String URLEncodedOrderID) {
				PurchaseActivity.this.onGoogleBuy(SKU, URLEncodedOrderID);
			}
			
		};

		payments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				curr_pos = position;
				setButton(view);

				android.support.v4.app.FragmentTransaction transaction = fm
						.beginTransaction();
				Fragment fragment = null;

				try {
					// The Google Play row gets a new GooglePlay fragment built with the item type,
					// handler and buy listener. Any other row is built by reflection from the
					// package prefix plus the method name through its no-argument constructor,
					// e.g. "UniPin" loads com.bravalio.platform.android.purchases.UniPin.
					if (payments_array.get(position).getMethod_name() == "GooglePlay") {
						fragment = new GooglePlay(new Payment_method(23, 1,
								"GooglePlay", 0, "GooglePlay"), item_type,
								mMainHandler, mBuyListener);
					} else {
						fragment = (Fragment) Class
								.forName(
										"com.bravalio.platform.android.purchases."
												+ payments_array.get(position)
														.getMethod_name())
								.newInstance();
					}
				} catch (ClassNotFoundException e) {
					// Reflection failures only print the stack trace, and fragment stays null in
					// that case.
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				transaction.replace(
						getResources().getIdentifier("pay_content", "id",
								Xinyd.PACKAGE_NAME), fragment, "Purchase");
				transaction.commit();

				// The cast requires every fragment class reached from the list to extend
				// PurchaseBaseFragment.
				current_fragment = fragment;
				((PurchaseBaseFragment) current_fragment)
						.updateItemType(item_type);
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		// Simulates a tap on row 0 at startup, so a fragment is already in place before the
		// item-type click below and before onStart uses current_fragment.
		payments.performItemClick(payments.getAdapter().getView(0, null, null),
				0, payments.getAdapter().getItemId(0));


		buy_yuanbao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	item_type = 2;
                setItemType(v);
                if (current_fragment != null) {
    				((PurchaseBaseFragment) current_fragment)
    						.updateItemType(item_type);
    			}
            }
        });
        buy_tongqian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	item_type = 1;
                setItemType(v);
                if (current_fragment != null) {
    				((PurchaseBaseFragment) current_fragment)
    						.updateItemType(item_type);
    			}
            } 
        });

		// A page of "1" selects yuanbao (item type 2), anything else selects tongqian (type 1);
		// performClick runs the listener, so the fragment also gets the type. The page extra must
		// be present, since equals is called on it.
		if (page.equals("1")) {
			buy_yuanbao.performClick();
		} else {
			buy_tongqian.performClick();
		}

	}

	/**
	 * Passes the item type to the current fragment again each time the screen starts, and
	 * reattaches the buy listener only when the selected row is Google Play.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		((PurchaseBaseFragment) current_fragment).updateItemType(item_type);
		if(payments_array.get(curr_pos).getMethod_name().equals("GooglePlay")){
			((PurchaseBaseFragment)current_fragment).setOnBuyListener(mBuyListener);
		}
	}
	
	/**
	 * Single selection is shown through the enabled state: the chosen view is disabled, and the
	 * previous one is re-enabled and unpressed.
	 */
	private void setButton(View v) {
		Log.i("setbutton", v.toString());
		if (currentButton != null) {
			currentButton.setPressed(false);
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * Works like setButton but tracks the item-type toggles separately, so a method selection and
	 * an item selection stay visible at the same time.
	 */
	private void setItemType(View v) {
		if (current_item_view != null) {
			current_item_view.setPressed(false);
			current_item_view.setEnabled(true);
		}
		v.setEnabled(false);
		current_item_view = v;
	}

	/**
	 * Shares the activity's lists rather than copying them, and reads curr_pos from the activity
	 * to highlight the selected row.
	 */
	private class PaymentAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Payment_method> payments;
		private ArrayList<String> pay_logoArrayList;

		public PaymentAdapter(Context context,
				ArrayList<Payment_method> payments,
				ArrayList<String> logoArrayList) {
			super();
			this.context = context;
			this.payments = payments;
			this.pay_logoArrayList = logoArrayList;
		}

		@Override
		public int getCount() {
			return payments.size();
		}

		@Override
		public Object getItem(int position) {
			return payments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(
						context.getResources().getIdentifier("pay_item",
								"layout", Xinyd.PACKAGE_NAME), null);
				PaymentAdapter.ViewHolder holder = new ViewHolder();
				holder.logo = (ImageView) view.findViewById(context
						.getResources().getIdentifier("pay_logo", "id",
								Xinyd.PACKAGE_NAME));
				holder.name = (TextView) view.findViewById(context
						.getResources().getIdentifier("pay_name", "id",
								Xinyd.PACKAGE_NAME));
				view.setTag(holder);
			}
			// Each call returns a newly inflated row filled with the logo from pay_logos and the
			// text from getPoint_form at the same position.
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(context.getResources().getIdentifier(
					"pay_item", "layout", Xinyd.PACKAGE_NAME), null);
			PaymentAdapter.ViewHolder holder = new ViewHolder();
			holder.logo = (ImageView) view.findViewById(context.getResources()
					.getIdentifier("pay_logo", "id", Xinyd.PACKAGE_NAME));
			holder.name = (TextView) view.findViewById(context.getResources()
					.getIdentifier("pay_name", "id", Xinyd.PACKAGE_NAME));
			holder.logo.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier(
							pay_logoArrayList.get(position), "drawable",
							Xinyd.PACKAGE_NAME)));
			holder.name.setText(payments.get(position).getPoint_form());
			// Marking the selected row here keeps the highlight on curr_pos whenever the list
			// rebuilds its rows.
			if (curr_pos == position) {
				setButton(view);
			}
			return view;
		}

		protected class ViewHolder {
			ImageView logo;
			TextView name;
		}

	}

	/**
	 * Puts a UniPinWebView for the given URL into pay_content and makes it current_fragment, so
	 * later calls that use current_fragment act on the web view.
	 */
	public void unipinChange(String url) {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction transaction = fm
				.beginTransaction();

		Fragment fragment = new UniPinWebView(url);

		transaction
				.replace(
						getResources().getIdentifier("pay_content", "id",
								Xinyd.PACKAGE_NAME), fragment, "Purchase");
		// the order's reply may come after the screen has saved its state
		transaction.commitAllowingStateLoss();
		current_fragment = fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("result", "activity result");

		// For request code 401, RESULT_OK notifies the platform listener and shows a toast, while
		// RESULT_CANCELED only logs the STATUS and ORDER_ID extras, which requires data to be
		// non-null.
		if (requestCode == 401) {
			if (resultCode == Activity.RESULT_OK) {
				if (Xinyd.XYD_PURCHASE_LISTENER != null)
					Xinyd.XYD_PURCHASE_LISTENER.onComplete(0, "success");
				XinydToastUtil.showMessage(context, "purchase success");
				} else if (resultCode == Activity.RESULT_CANCELED) {
				String status = data.getStringExtra("STATUS");
				String order_sn = data.getStringExtra("ORDER_ID");
				Log.i("gv", status + ":" + order_sn);
			}
		} else if (requestCode == RC_REQUEST) {
			// Results of the Google Play flow go to mHelper, which fires mPurchaseFinishedListener
			// when it recognises them; nothing happens if the helper has already been disposed.
			Log.d(TAG, "fragment result(" + requestCode + "," + resultCode
					+ "," + data);
			if (mHelper != null) {
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				} else {
					Log.d(TAG, "onActivityResult handled by IABUtil.");
				}
			}
		}
	}

	/**
	 * Shows the waiting dialog for the whole flow, stores the SKU and order id, and creates a new
	 * IabHelper for each buy. Setup runs asynchronously: on failure it alerts, dismisses the
	 * dialog and ends the fragment's async flag, and on success it queries inventory into
	 * mGotInventoryListener.
	 */
	public void onGoogleBuy(String SKU, String URLEncodedOrderID) {
		waitingDialog.show();
		this.SKU = SKU;
		this.orderId = URLEncodedOrderID;
		init_listener();
		String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
		mHelper = new IabHelper(context, base64EncodedPublicKey);

		Log.d(TAG, "Creating IAB helper.");
		mHelper.enableDebugLogging(Xinyd.DEBUG_MODE);
		init_listener();
		Log.d(TAG, "Starting setup.");
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					complain("Pengaturan Billing: " + result);
					waitingDialog.dismiss();
					
					((GooglePlay) current_fragment).endAsyncFlag();
					return;
				}

				// mHelper becomes null if onDestroy runs between startSetup and this callback.
				if (mHelper == null)
				{
					waitingDialog.dismiss();
					return;
				}
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);

			}
		});
	}

	/**
	 * Disposing and nulling mHelper is what makes each billing callback stop early through its
	 * null check.
	 */
	public void onDestroy() {
		super.onDestroy();
		Log.i("destory", "ondestory");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private void init_listener() {
		// Listener that's called when we finish querying the items and
		// subscriptions we own
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					waitingDialog.dismiss();
					((GooglePlay) current_fragment).endAsyncFlag();
					return;
				}
				// Is it a failure?
				if (result.isFailure()) {
					complain("Gagal untuk menambah persediaan: " + result);
					waitingDialog.dismiss();
					((GooglePlay) current_fragment).endAsyncFlag();
					return;
				}

				Log.d(TAG, "Query inventory was successful.");
				inventory.getAllPurchases();
				// An owned purchase of this SKU is consumed instead of buying again. Otherwise the
				// flow is launched with orderId as the developer payload, which comes back later
				// from getDeveloperPayload as order_sn.
				Purchase gasPurchase = inventory.getPurchase(SKU);
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					mHelper.consumeAsync(inventory.getPurchase(SKU),
							mConsumeFinishedListener);
					return;
				} else {
					Log.i(TAG, "launchpurchase");
					mHelper.launchPurchaseFlow(PurchaseActivity.this, SKU,
							RC_REQUEST, mPurchaseFinishedListener, orderId);
				}
			}

		};

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result,
					com.bravalio.platform.android.googleplayv3.Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: "
						+ purchase);

				((GooglePlay) current_fragment).endAsyncFlag();
				// if we were disposed of in the meantime, quit.
				if (mHelper == null) {
					complain("mHelper is null,do this from begin");
					waitingDialog.dismiss();
					return;
				}

				if (result.isFailure()) {
					complain("purchase failed,User canceled");
					waitingDialog.dismiss();
					return;
				}
				if (!verifyDeveloperPayload(purchase))
				{
					complain("Error purchasing. verify developerPayload failed.please contact us");
					waitingDialog.dismiss();
					return;
				}
				// Only a purchase of the requested SKU with purchase state 0 is reported to the
				// server and consumed.
				if (purchase.getSku().equals(SKU)) {
					if (purchase.getPurchaseState() == 0) {
						String orderId = purchase.getDeveloperPayload();
						String tradeseq = purchase.getOrderId();
						String purchase_data = purchase.getOriginalJson();
						Map<String, String> paras = new HashMap<String, String>();
						paras.put("purchase", purchase_data);
						paras.put("order_sn", orderId);
						paras.put("tradeseq", tradeseq);
						paras.put("app_id", Xinyd.APP_ID);
						paras.put("device_id", Xinyd.IMEI);

						try {
							String r1 = null;
							int retcode;
							// One request, then up to 20 retries while error_code is non-zero, so
							// at most 21 requests. For example, codes 5, 5 and 0 take three
							// requests and finish with retcode 0.
							String r = XinydUtil.makeRequest(Xinyd.LOGIN_URL, paras,
									65489);
							retcode = new JSONObject(r).getInt("error_code");
							for (int login_count=1;retcode!=0&&login_count<=20;login_count++)
							{
								r1 = XinydUtil.makeRequest(Xinyd.LOGIN_URL, paras,
										65487);
								retcode = new JSONObject(r1).getInt("error_code");
							}
							if (retcode != 0) {
								complain("Gagal dalam pemakaian, silahkan coba lagi");
								waitingDialog.dismiss();
							} else {
								// Only after the server accepts the purchase is the conversion
								// reported and the purchase consumed, and consumption leads to
								// mConsumeFinishedListener.
								AdWordsConversionReporter.reportWithConversionId(Xinyd.appContext,
									      "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00",
									      true);
								// consume now
								mHelper.consumeAsync(purchase,
										mConsumeFinishedListener);

							}
						} catch (IOException e) {
							e.printStackTrace();
							complain("Silahkan menghubungi kami untuk membantu anda");
							waitingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							// A response that is not valid JSON dismisses the dialog without an
							// alert.
							waitingDialog.dismiss();
						}

					}
				}

			}

		};

		// Callback for when a consumption is finished
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(
					final com.bravalio.platform.android.googleplayv3.Purchase purchase,
					IabResult result) {
				Log.d(TAG, "Consumption finished. Purchase: " + purchase
						+ ", result: " + result);

				// if we were disposed of in the meantime, quit.
				if (mHelper == null) {
					waitingDialog.dismiss();
					((GooglePlay) current_fragment).endAsyncFlag();
					return;
				}

				// After a successful consumption, the same fields go to the same URL again, with
				// the same retry loop of up to 21 requests.
				if (result.isSuccess()) {

					// report the consumed purchase to the server
					String orderId = purchase.getDeveloperPayload();
					String trasection_id = purchase.getOrderId();
					String purchase_data = purchase.getOriginalJson();
					Map<String, String> paras = new HashMap<String, String>();
					paras.put("purchase", purchase_data);
					paras.put("order_sn", orderId);
					paras.put("tradeseq", trasection_id);
					paras.put("app_id", Xinyd.APP_ID);
					paras.put("device_id", Xinyd.IMEI);

					try {
						String r1 = null;
						int retcode;
						String r = XinydUtil.makeRequest(Xinyd.LOGIN_URL, paras,
								65487);

						retcode = new JSONObject(r).getInt("error_code");
						for (int login_count=1;retcode!=0&&login_count<=20;login_count++) {
							r1 = XinydUtil.makeRequest(Xinyd.LOGIN_URL, paras,
									65487);
							retcode = new JSONObject(r1).getInt("error_code");
						}

						if (retcode != 0) {
							complain("Gagal Penyediaan Produk,Silahkan hubungi kami");
							waitingDialog.dismiss();
						} else {
							complain("Pembelian Berhasil");
							waitingDialog.dismiss();
						}
					} catch (IOException e) {
						e.printStackTrace();
						complain("Silahkan menghubungi kami untuk membantu anda");
						waitingDialog.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
						waitingDialog.dismiss();
					}
					// The listener receives code 0 "success" once consumption succeeds, whatever
					// the report above returned.
					if (Xinyd.XYD_PURCHASE_LISTENER != null)
						Xinyd.XYD_PURCHASE_LISTENER.onComplete(0, "success");
				} else {
					complain("Gagal dalam pemakaian, silahkan coba lagi");
					// A failed consumption reports code 1 to the listener.
					if (Xinyd.XYD_PURCHASE_LISTENER != null)
						Xinyd.XYD_PURCHASE_LISTENER.onComplete(1,
								"error consuming");
					waitingDialog.dismiss();
				}
				// Every path reaches this line, so the dialog is dismissed even when a branch
				// above already dismissed it.
				waitingDialog.dismiss();

			}
		};

	}

	/**
	 * Logs the message, then shows it in a modal alert whose OK button only closes it.
	 */
	private void complain(String message) {
		XinydUtil.logd(TAG, "complain" + message);
		alert(message, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

		});
	}

	private void alert(final String message,
			final DialogInterface.OnClickListener listener) {

		// Builds the dialog through runOnUiThread, since complain is called from billing
		// callbacks. It is not cancelable, so the user has to press OK.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(context);
				bld.setMessage(message);
				bld.setNeutralButton("OK", listener);
				bld.setCancelable(false);
				bld.create().show();
			}
		});

	}

	/**
	 * Reads the payload and accepts every purchase; callers treat a false result as a verification
	 * failure.
	 */
	boolean verifyDeveloperPayload(
			com.bravalio.platform.android.googleplayv3.Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}
}
