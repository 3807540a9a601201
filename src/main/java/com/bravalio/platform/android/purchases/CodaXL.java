/*
 * Builds the CodaXL purchase fragment. It inflates the shared purchase layout, takes one of two
 * seven-row Gold tables according to item_type, and attaches them to a CodaXLItemAdapter with a
 * toast-only row-click listener. items, context and method are assigned here before being handed
 * to the adapter along with the inherited mMainHandler.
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
import com.bravalio.platform.android.adapter.CodaXLItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class CodaXL extends PurchaseBaseFragment {

    public CodaXL(Payment_method method, int item_type, Handler handler) {
        super(method, item_type, handler);
    }

    /**
     * Android re-creates fragments through this constructor. Nothing is passed up, so method,
     * item_type and the handler stay at PurchaseBaseFragment defaults.
     */
    public CodaXL() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Ids come from getIdentifier by name under Xinyd.PACKAGE_NAME, which returns 0 for an
        // unknown name.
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
        // Each row starts with 21, 5, 6. The fourth argument steps from 5000 to 500000, and
        // arguments past the int range use the l long suffix.
        chipList.add(new Gold(21, 5, 6, 5000,133880000,131250000,2630000,13388000));
        chipList.add(new Gold(21, 5, 6, 10000,270370000,262500000,7870000,27037000));
        chipList.add(new Gold(21, 5, 6, 25000,787800000l,656500000,131300000,78780000));
        chipList.add(new Gold(21, 5, 6, 50000,1904350000l,1313500000,590850000,190435000));
        chipList.add(new Gold(21, 5, 6, 100000,4201600000l,2626000000l,1575600000l,420160000));
        chipList.add(new Gold(21, 5, 6, 250000,12250000000l,6565000000l,5865000000l,1225000000));
        chipList.add(new Gold(21, 5, 6, 500000,28000000000l,13130000000l,14870000000l,2800000000l));

        goldList.add(new Gold(21, 5, 6, 5000,3,3,0,0));
        goldList.add(new Gold(21, 5, 6, 10000,6,6,0,1));
        goldList.add(new Gold(21, 5, 6, 25000,17,15,2,2));
        goldList.add(new Gold(21, 5, 6, 50000,35,30,5,4));
        goldList.add(new Gold(21, 5, 6, 100000,72,60,12,7));
        goldList.add(new Gold(21, 5, 6, 250000,190,150,40,19));
        goldList.add(new Gold(21, 5, 6, 500000,400,300,100,40));

        // Only 1 and 2 select a table. Any other item_type leaves mList as the empty list declared
        // above.
        if(item_type==1 ){
            mList = chipList;
        } else if(item_type==2){
            mList = goldList;
        }

        // The first two values, 21 and 5, match the leading arguments of every Gold row in this
        // file.
        method = new Payment_method(21, 5, "", 0,"Telkmosel");

        items.setAdapter(new CodaXLItemAdapter(context, method, mList, item_type, mMainHandler));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position and id are ignored, so each row shows the same toast.
                XinydToastUtil.showMessage(CodaXL.this.context, "you click list item");
            }
        });
        return view;
    }
}
