/*
 * Shows the product catalogue as a plain list of product names, and a tap opens the /device/guide
 * route with the tapped product's key. onCreateView builds the list and its adapter. onViewCreated
 * then requests the catalogue and, on success, replaces both the products field and the adapter
 * rows on the UI thread. The two are kept in the same order, which the click handler relies on to
 * map a row back to its product.
 */
package com.lanmenex.smartlife.device.list.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.WCloudProductManager;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "Add manually": the products of the catalogue; a tap opens the product's pairing guide.
 */
public class ProductListFragment extends Fragment {

    /**
     * Runs parallel to the adapter rows: row n of the list is products.get(n).
     */
    private final List<WCloudProductInfo> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> ARouter.getInstance().build("/device/guide")
                .withString("productKey", products.get(position).getProductKey()).navigation());
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both string arguments are passed empty. The request runs each time the view is created,
        // and a failure changes nothing, so the list stays empty on a first load.
        WCloudProductManager.initialize().fetchProductList(requireContext(), "", "", new WCloudHttpCallback<List<WCloudProductInfo>>() {
            @Override
            public void httpSuccessCallback(List<WCloudProductInfo> list) {
                // Posting the field and adapter updates as one UI-thread task means they change
                // together, and a tap never handles a half-updated pair.
                view.post(() -> {
                    products.clear();
                    products.addAll(list);
                    adapter.clear();
                    for (WCloudProductInfo product : list) {
                        adapter.add(product.getProductName());
                    }
                });
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
            }
        });
    }
}
