/*
 * Base for the order tabs. It owns the orders list, hands it to an OrderListAdapter when the view
 * is made, and redraws through refresh after setAdapter, sync or removeItemFromList change it. The
 * adapter starts the details screen from this fragment, so the answer arrives in onActivityResult,
 * which passes the order id, the outcome and the parent HomeFrag to the subclass's onOrderClosed.
 */
package com.brileza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.OrderListAdapter;
import com.lanretro.R;
import com.modal.OrderBean;

import java.util.ArrayList;

/**
 * A tab of HomeFrag listing orders. The list is kept here, so orders handed in before the view
 * exists show once it is made. When the details screen closes an order, the subclass tells HomeFrag.
 */
public abstract class OrderListFragment extends Fragment {
    /**
     * One list for the fragment's whole life, cleared and refilled but never replaced, because the
     * adapter and the subclasses' aliases hold this same object.
     */
    final ArrayList<OrderBean> orders = new ArrayList<>();
    private final String setKey;
    private final int mode;
    private OrderListAdapter adapter;

    OrderListFragment(String setKey, int mode) {
        this.setKey = setKey;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter on each view creation uses the same list, so orders gathered while the
        // view was gone appear at once.
        adapter = new OrderListAdapter(orders, this, setKey, mode);
        recyclerView.setAdapter(adapter);
        return view;
    }

    //  FIRST LOAD
    public void setAdapter(ArrayList<OrderBean> list) {
        // Replaces the contents in place rather than the reference, so the adapter and the aliases
        // keep pointing at the live list.
        orders.clear();
        orders.addAll(list);
        refresh();
    }

    //  A POLL'S NEW ORDERS
    public void sync(int from, ArrayList<OrderBean> list, int a, int b) {
        // Appends to the end with no check for ids already present.
        orders.addAll(list);
        refresh();
    }

    public void removeItemFromList(int orderId) {
        // Walks backwards so removals do not shift the indices still to visit. Every entry with
        // that id goes, not only the first.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getId() == orderId) {
                orders.remove(i);
            }
        }
        refresh();
    }

    private void refresh() {
        // Null until onCreateView runs. Changes made before then stay in orders and show once the
        // adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The details screen answers RESULT_OK with the order id and whether it was accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for RESULT_OK with data, from a fragment nested in HomeFrag. A missing
        // orderId extra reads as 0.
        if (resultCode == Activity.RESULT_OK && data != null && getParentFragment() instanceof HomeFrag) {
            onOrderClosed((HomeFrag) getParentFragment(), data.getIntExtra("orderId", 0),
                    data.getBooleanExtra("accepted", false));
        }
    }

    abstract void onOrderClosed(HomeFrag home, int orderId, boolean accepted);
}
