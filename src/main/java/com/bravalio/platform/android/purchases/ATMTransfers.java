/*
 * Builds the ATM transfer purchase screen as a fragment. onCreateView inflates a shared layout
 * looked up by name, fills a ListView with one of two hard-coded Gold tables chosen by item_type,
 * and attaches an ATMTransfersItemAdapter and a row-click toast. The inherited fields items,
 * context and method are all assigned inside onCreateView before the adapter receives them,
 * together with the inherited mMainHandler.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.adapter.ATMTransfersItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class ATMTransfers extends PurchaseBaseFragment {

    public ATMTransfers(Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }

    /**
     * Android needs a public no-argument constructor to re-create a fragment. This one passes
     * nothing to the superclass, so method, item_type and the handler keep PurchaseBaseFragment's
     * defaults.
     */
    public ATMTransfers() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Layout and view ids are resolved by name under Xinyd.PACKAGE_NAME instead of generated R
        // constants. getIdentifier returns 0 when no resource of that name and type exists.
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
        // The rows share the first three arguments and rise in the fourth, from 50000 to 2000000.
        // Arguments beyond the int range carry an l suffix so they compile as long literals.
        chipList.add(new Gold(21, 2, 6, 50000,1904350000,1313500000,590850000,190435000));
        chipList.add(new Gold(21, 2, 6, 100000,4201600000l,2626000000l,1575600000l,420160000));
        chipList.add(new Gold(21, 2, 6, 200000,9733500000l,5252000000l,4481500000l,973350000));
        chipList.add(new Gold(21, 2, 6, 300000,15283320000l,7875000000l,7408320000l,1528332000));
        chipList.add(new Gold(21, 2, 6, 500000,28000000000l,13130500000l,14869500000l,2800000000l));
        chipList.add(new Gold(21, 2, 6, 1000000,64338230000l,26260500000l,38077730000l,6433823000l));
        chipList.add(new Gold(21, 2, 6, 2000000,151000000000l,51000000000l,100000000000l,15100000000l));

        goldList.add(new Gold(21, 2, 6, 50000,45,30,5,4));
        goldList.add(new Gold(21, 2, 6, 100000,72,60,12,7));
        goldList.add(new Gold(21, 2, 6, 200000,150,120,30,15));
        goldList.add(new Gold(21, 2, 6, 300000,230,180,50,23));
        goldList.add(new Gold(21, 2, 6, 500000,400,300,100,40));
        goldList.add(new Gold(21, 2, 6, 1000000,850,600,250,85));
        goldList.add(new Gold(21, 2, 6, 2000000,1800,1200,600,180));

        // item_type 1 shows chipList and 2 shows goldList. Any other value leaves mList as the
        // empty list made above, so the adapter receives no rows.
        if(item_type==1 ){
            mList = chipList;
        } else if(item_type==2){
            mList = goldList;
        }

        // The first two values, 21 and 2, match the first two arguments of every Gold row built
        // above.
        method = new Payment_method(21, 2, "", 0, "ATMTransfers");

        items.setAdapter(new ATMTransfersItemAdapter(context, method, mList, item_type, mMainHandler));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // This listener ignores position and id, so every row shows the same toast.
                XinydToastUtil.showMessage(ATMTransfers.this.context, "you click list item");
            }
        });
        return view;
    }
}
