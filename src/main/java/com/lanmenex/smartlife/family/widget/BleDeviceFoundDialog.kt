/*
 * Shows an alert dialog that lists the found devices one per line, with an add button and a cancel
 * button. Each button hands the list held at that moment to its own listener. The listeners are
 * read from fields only when a button is pressed, so they can be set before or after show.
 * setNewInstance swaps the list and, if the dialog already exists, rewrites its message, so an
 * open dialog keeps up with new scan results.
 */
package com.lanmenex.smartlife.family.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.lanmenex.smartlife.family.R
import com.talsarex.ble.mode.ProductScanDevice

/**
 * The Bluetooth devices found nearby that are not set up yet: add them all, or cancel.
 */
class BleDeviceFoundDialog : DialogFragment() {

    fun interface OnDevicesListener {
        fun onDevices(devices: List<ProductScanDevice>)
    }

    private var devices: List<ProductScanDevice> = emptyList()
    private var confirmListener: OnDevicesListener? = null
    private var cancelListener: OnDevicesListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Before onCreateDialog runs, dialog is null, so only the field changes and the new list is
     * read when the dialog is built.
     */
    fun setNewInstance(devices: List<ProductScanDevice>) {
        this.devices = devices
        (dialog as AlertDialog?)?.setMessage(names())
    }

    fun setConfirmListener(listener: OnDevicesListener) {
        confirmListener = listener
    }

    fun setCancelListener(listener: OnDevicesListener) {
        cancelListener = listener
    }

    /**
     * Returns this so the call can be chained after with().
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): DialogFragment {
        dismissListener = listener
        return this
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(activity: AppCompatActivity) {
        show(activity.supportFragmentManager, TAG)
    }

    override fun dismiss() {
        // Skips the call when the fragment is not added, so dismissing before show or after
        // removal does nothing.
        if (isAdded) {
            super.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.family_ble_found_title)
            .setMessage(names())
            .setPositiveButton(R.string.family_ble_found_add) { _, _ -> confirmListener?.onDevices(devices) }
            .setNegativeButton(R.string.cancel) { _, _ -> cancelListener?.onDevices(devices) }
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * A device with no name falls back to its address: devices "Lamp" and "Plug" give
     * "Lamp\nPlug". An empty list gives an empty message.
     */
    private fun names(): String = devices.joinToString("\n") { it.deviceName ?: it.macAddress }

    companion object {
        private const val TAG = "BleDeviceFoundDialog"

        fun with(): BleDeviceFoundDialog = BleDeviceFoundDialog()
    }
}
