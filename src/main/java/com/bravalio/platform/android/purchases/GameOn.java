/*
 * Builds the GameOn purchase fragment. The Payment_method is set first, then the shared layout is
 * inflated and one of two six-row Gold tables is chosen by item_type and bound to a
 * GameOnItemAdapter. A row-click listener shows a toast.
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
import com.bravalio.platform.android.adapter.GameOnItemAdapter;
import com.bravalio.platform.android.model.Gold;
import com.bravalio.platform.android.model.Payment_method;
import com.bravalio.platform.android.util.XinydToastUtil;

import java.util.ArrayList;

public class GameOn extends PurchaseBaseFragment {

    /**
     * Used when Android re-creates the fragment. Nothing is passed to the superclass, so its
     * defaults stay in place.
     */
    public GameOn() {
    }

    public GameOn(Payment_method method, int item_type, Handler handler) {

        super(method, item_type, handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set once, before inflation, and passed unchanged to the adapter. Its first two values,
        // 16 and 1, match the leading arguments of every Gold row below.
        method = new Payment_method(16, 1, "", 0, "GameOn");

        RelativeLayout view = (RelativeLayout) inflater.inflate(this
                .getResources().getIdentifier("purchase_content", "layout",
                        Xinyd.PACKAGE_NAME), container, false);

        // getIdentifier resolves the id by name under Xinyd.PACKAGE_NAME and returns 0 if none
        // exists.
        items = (ListView) view.findViewById(this.getResources()
                .getIdentifier("purchase_items", "id", Xinyd.PACKAGE_NAME));

        context = this.getActivity();

        //dummy list create
        ArrayList<Gold>  mList = new ArrayList<>();
        ArrayList<Gold>  goldList = new ArrayList<>();
        ArrayList<Gold>  chipList = new ArrayList<>();
        // The fourth argument of the chip rows runs 10000, 20000, 35000, 65000, 175000 and 500000,
        // and the gold table uses the same six values.
        chipList.add(new Gold(16, 1, 6, 10000,270370000,262500000,7870000,27037000));
        chipList.add(new Gold(16, 1, 6, 20000,603750000,525000000,78750000,60375000));
        chipList.add(new Gold(16, 1, 6, 35000,1194700000,919000000,275700000,119470000));
        chipList.add(new Gold(16, 1, 6, 65000,2505870000l,1707000000l,798870000l,250587000));
        chipList.add(new Gold(16, 1, 6, 175000,8455720000l,4595500000l,3860220000l,845572000));
        chipList.add(new Gold(16, 1, 6, 500000,28000000000l,13130500000l,14869500000l,2800000000l));

        goldList.add(new Gold(16, 1, 6, 10000,6,6,0,1));
        goldList.add(new Gold(16, 1, 6, 20000,72,60,12,7));
        goldList.add(new Gold(16, 1, 6, 35000,13,12,1,1));
        goldList.add(new Gold(16, 1, 6, 65000,46,39,7,5));
        goldList.add(new Gold(16, 1, 6, 175000,130,105,25,13));
        goldList.add(new Gold(16, 1, 6, 500000,400,300,100,40));

        // item_type 1 shows chips and 2 shows gold. Anything else gives the adapter an empty list.
        if(item_type==1 ){
            mList = chipList;
        } else if(item_type==2){
            mList = goldList;
        }

        items.setAdapter(new GameOnItemAdapter(context, method, mList, item_type, mMainHandler));

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // This fires the same toast for every row, since position and id are not read.
                XinydToastUtil.showMessage(GameOn.this.context, "you click list item");
            }
        });

        return view;
    }
}
