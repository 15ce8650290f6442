/*
 * Builds its page in code: a list of devices found by a BLE scan, with a button under it that asks
 * the activity's DeviceListViewModel to switch to page 0. The listener registration and the scan
 * are started in onResume and stopped in onPause, so scanning runs only while the fragment is
 * resumed. Each found device is appended to the list on the UI thread as its product key and MAC
 * address.
 */
package com.lanmenex.smartlife.device.list.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lanmenex.smartlife.common.mvvm.viewmodel.ViewModelFactory;
import com.lanmenex.smartlife.device.R;
import com.lanmenex.smartlife.device.list.DeviceListViewModel;
import com.talsarex.ble.mode.ProductScanDevice;
import com.talsarex.ble.scan.ScanListener;
import com.talsarex.ble.scan.ScanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "Found nearby": the devices the BLE scan finds while the page shows; the button moves to the
 * manual page.
 */
public class AutoFoundDeviceFragment extends Fragment implements ScanListener {

    /**
     * Duration passed to startComboProvision on every resume, so each return to this page starts a
     * fresh scan.
     */
    private static final long SCAN_TIME = 30_000;
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list fill all the space left above the button.
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button manual = new Button(requireContext());
        manual.setText(R.string.device_auto_found_manual_add);
        // Scoping the provider to the activity yields the same view model instance the host screen
        // observes, so the page request reaches it.
        manual.setOnClickListener(v -> new ViewModelProvider(requireActivity(),
                ViewModelFactory.getInstance(requireActivity().getApplication())).get(DeviceListViewModel.class).switchPage(0));
        page.addView(manual);
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScanManager.getInstance().addScanListener(this, this);
        ScanManager.getInstance().startComboProvision(SCAN_TIME);
    }

    @Override
    public void onPause() {
        ScanManager.getInstance().removeScanListener(this);
        ScanManager.getInstance().stopScan();
        super.onPause();
    }

    @Override
    public void onDeviceFound(ProductScanDevice device) {
        // The add is posted to the view so the adapter changes on the UI thread. Rows are not
        // deduplicated, so a device reported twice appears twice.
        requireView().post(() -> adapter.add(device.getProductKey() + "  " + device.getMacAddress()));
    }

    /**
     * The end-of-scan list is ignored, because every device has already been added by
     * onDeviceFound.
     */
    @Override
    public void onFinish(List<ProductScanDevice> devices) {
    }
}
