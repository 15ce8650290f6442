/*
 * A bottom sheet that lists items of any type under a title, set up through a fluent chain. with()
 * takes the title and adapter; setData, setLayoutManager and setOnItemClickListener configure it;
 * show() builds the views and displays the sheet. A row tap goes from the adapter's internal
 * callback to the dialog's listener, which also receives the dialog so it can dismiss it.
 * Configure before show(), since show() reads the layout manager when it runs.
 */
package com.lanmenex.smartlife.common.widget.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanmenex.smartlife.common.R

/**
 * A sheet at the bottom of the screen: a title over a list of items; a tap hands the item on.
 */
class BottomListDialogV2<T> private constructor(private val title: String, private val adapter: ItemAdapter<T>) {

    /** Shows each item in one text row. */
    abstract class ItemAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced as a whole by setData. Set it before show() so the list has rows when first
         * laid out.
         */
        var data: List<T> = emptyList()
        /**
         * Set by show() to pass row taps to the dialog's listener. Being internal, only this
         * module can set it.
         */
        internal var onItemClick: ((T, Int) -> Unit)? = null

        abstract fun convert(view: TextView, item: T)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.gravity = Gravity.CENTER
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            view.setPadding(padding, padding, padding, padding)
            view.setTextColor(parent.resources.getColor(R.color.color_333333))
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // An anonymous holder is enough, because each row is just the TextView itself.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            convert(holder.itemView as TextView, data[position])
            // The click handler keeps the bound position and looks up the item in data when the
            // tap happens.
            holder.itemView.setOnClickListener { onItemClick?.invoke(data[position], position) }
        }

        override fun getItemCount(): Int = data.size
    }

    private var layoutManager: RecyclerView.LayoutManager? = null
    private var listener: ((BottomListDialogV2<T>, ItemAdapter<T>, T, Int) -> Unit)? = null
    private var dialog: BottomSheetDialog? = null

    fun setData(data: List<T>): BottomListDialogV2<T> {
        adapter.data = data
        return this
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager): BottomListDialogV2<T> {
        this.layoutManager = layoutManager
        return this
    }

    fun setOnItemClickListener(listener: (BottomListDialogV2<T>, ItemAdapter<T>, T, Int) -> Unit): BottomListDialogV2<T> {
        this.listener = listener
        return this
    }

    fun show(activity: AppCompatActivity): BottomListDialogV2<T> {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        val titleView = TextView(activity)
        titleView.text = title
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 16f
        // This padding is in raw pixels (32 top, 16 bottom), not dp.
        titleView.setPadding(0, 32, 0, 16)
        content.addView(titleView)
        val list = RecyclerView(activity)
        // Falls back to a vertical LinearLayoutManager when none was set.
        list.layoutManager = layoutManager ?: LinearLayoutManager(activity)
        // The lambda reads listener only when a tap happens, so a setOnItemClickListener call made
        // after show() still takes effect.
        adapter.onItemClick = { item, position -> listener?.invoke(this, adapter, item, position) }
        list.adapter = adapter
        content.addView(list)
        dialog = BottomSheetDialog(activity).apply {
            setContentView(content)
            show()
        }
        return this
    }

    fun dismiss() {
        // Does nothing if show() was never called.
        dialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun <T> with(title: String, adapter: ItemAdapter<T>): BottomListDialogV2<T> = BottomListDialogV2(title, adapter)
    }
}
