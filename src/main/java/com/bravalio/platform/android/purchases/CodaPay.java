/*
 * Presents Coda Pay purchase items and passes Coda SDK results on to the app's purchase listener.
 * onCreateView first builds mClickListener through init_listener, then inflates the shared layout,
 * picks a hard-coded Gold table by item_type and hands both to CodaItemAdapter. A click on that
 * listener starts a CodaSDK payment. The SDK reports back through handleClose and handleResult,
 * which turn result codes into Xinyd.XYD_PURCHASE_LISTENER.onComplete calls.
 */
package com.bravalio.platform.android.purchases;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.CodaItemAdapter;
import com.bravalio.platform.android.interfaces.PayMethodChange;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;

import java.util.ArrayList;

/**
 * CodaPay class
 *
 * Fragment class which is responsible for showing Coda Pay items, starting the payment and handling its result.
 *
 */
public class CodaPay extends PurchaseBaseFragment implements
        PaymentResultHandler, PayMethodChange {

    public CodaPay() {
    }

    public CodaPay(Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This must run before the adapter is built below, because mClickListener is passed into
        // CodaItemAdapter; otherwise the adapter would get whatever the field held before.
        init_listener();

        // This object is replaced further down before any use. Only the later Payment_method
        // reaches CodaItemAdapter.
        method = new Payment_method(21, 1, "", 0, "CodaPay");

        RelativeLayout view = (RelativeLayout) inflater.inflate(this
                .getResources().getIdentifier("purchase_content", "layout",
                        Xinyd.PACKAGE_NAME), container, false);

        items = (ListView) view.findViewById(this.getResources()
                .getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));

        context = this.getActivity();

        //dummy list create
        ArrayList<Gold>  goldList = new ArrayList<>();
        ArrayList<Gold>  chipList = new ArrayList<>();
        ArrayList<Gold>  mList = new ArrayList<>();
        // Every chip row uses 21, 1, 6 as its first three arguments, and the fourth rises from
        // 50000 to 2000000.
        chipList.add(new Gold(21, 1, 6, 50000,1904350000,1313500000,590850000,190435000));
        chipList.add(new Gold(21, 1, 6, 100000,4201600000l,2626000000l,1575600000l,420160000));
        chipList.add(new Gold(21, 1, 6, 200000,9733500000l,5252000000l,4481500000l,973350000));
        chipList.add(new Gold(21, 1, 6, 300000,15283320000l,7878000000l,7405320000l,1528332000));
        chipList.add(new Gold(21, 1, 6, 500000,28000000000l,13130500000l,14869500000l,2800000000l));
        chipList.add(new Gold(21, 1, 6, 1000000,64338230000l,26260500000l,38077730000l,6433823000l));
        chipList.add(new Gold(21, 1, 6, 2000000,151000000000l,51000000000l,100000000000l,15100000000l));

        goldList.add(new Gold(21, 1, 6, 50000,35,30,5,4));
        goldList.add(new Gold(21, 1, 6, 100000,72,60,12,7));
        goldList.add(new Gold(21, 1, 6, 200000,150,120,30,15));
        goldList.add(new Gold(21, 1, 6, 300000,230,180,50,23));
        goldList.add(new Gold(21, 1, 6, 500000,400,300,100,40));
        goldList.add(new Gold(21, 1, 6, 1000000,850,600,250,85));
        goldList.add(new Gold(21, 1, 6, 2000000,1800,1200,600,180));
        // goldList ends with this eighth row, so the gold table has one more row than the
        // seven-row chip table.
        goldList.add(new Gold(21, 1, 6, 3000000,1800,1800,0,180));

        // item_type 1 selects chips and 2 selects gold. Any other value leaves mList empty.
        if(item_type==1 ){
            mList = chipList;
        } else if(item_type==2){
            mList = goldList;
        }

        // CodaItemAdapter keeps its own reference to this object. A later onMethodChanged call
        // replaces the field but not the object the adapter already holds.
        method = new Payment_method(11, 1, "", 0, "CodaPay");

        items.setAdapter(new CodaItemAdapter(context, method, mList, item_type, mMainHandler, mClickListener));

        return view;
    }

    /**
     * The lifecycle overrides from here through onStop only call the superclass and add no
     * behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void init_listener(){

        mClickListener = new View.OnClickListener(){
            public void onClick(View v){
                // Seconds since the epoch, truncated by integer division: 5999 ms gives 5. Two
                // clicks within the same second therefore pass PayInfo the same string.
                long timestamp = System.currentTimeMillis() / 1000;
                ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
                // Each click sends this one fixed item priced at 1000.00, whichever row was
                // clicked and whatever item_type is.
                ItemInfo itemInfo = new ItemInfo("Coins", "Coins", 1000.00, (short)0);
                infos.add(itemInfo);
                // The SDK instance gets the activity context and this class. pay starts the flow,
                // and its outcome comes back through handleClose or handleResult.
                CodaSDK codaPay = CodaSDK.getInstance(context, CodaPay.class);
                PayInfo payInfo = new PayInfo(Constant.IDN_API_KEY,
                        String.valueOf(timestamp),
                        Constant.IDN_COUNTRY_CODE,
                        Constant.IDN_CURRENCY_CODE,
                        Constant.ENVIRONMENT, infos);
                codaPay.pay(payInfo);
            }
        };

    }

    /**
     * true shows a modal progress dialog and shrinks its window to wrap its content. false
     * dismisses the dialog and clears the field, and any exception thrown while dismissing is
     * swallowed.
     */
    protected void setWaitScreen(boolean set) {
        if (set) {
            waiting = ProgressDialog.show(context, "", "please wait...");
            waiting.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            try {
                if (waiting != null) {
                    waiting.dismiss();
                    waiting = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the stored method. If this runs before onCreateView, onCreateView overwrites it
     * again.
     */
    public void onMethodChanged(Payment_method method) {
        this.method = method;
    }

    @Override
    public void handleClose(PayResult result) {

        // Only codes 0 and 403 are forwarded from here; every other code is only logged.
        // XYD_PURCHASE_LISTENER is dereferenced without a check, so it must be set before a
        // payment starts.
        short resultCode = result.getResultCode();
        result.getResultDesc();    /* payment status desc. */
        result.getOrderId();       /* order ID you passed in */
        result.getTxnId();         /* coda payments transaction ID */
        Log.i("codapay result handleclose fr",result.toString());
        if (resultCode==0){
            Xinyd.XYD_PURCHASE_LISTENER.onComplete(0,"success");
        } else if (resultCode==403){
            Xinyd.XYD_PURCHASE_LISTENER.onComplete(403,"pending");
        }
    }

    @Override
    public void handleResult(PayResult result) {
        Log.i("codapay result handleresult fr",result.toString());

        short resultCode = result.getResultCode();
        result.getMsisdn(); // customer's mobile number
        result.getTotalPrice();

        // Same mapping as handleClose, plus 213, which is reported as a user cancel. Other codes
        // reach only the log.
        if(resultCode==0){
            Xinyd.XYD_PURCHASE_LISTENER.onComplete(0,"success");
        } else if (resultCode==403){
            Xinyd.XYD_PURCHASE_LISTENER.onComplete(403,"pending");
        } else if (resultCode==213){
            Xinyd.XYD_PURCHASE_LISTENER.onComplete(213,"user cancled");
        }
    }
}
