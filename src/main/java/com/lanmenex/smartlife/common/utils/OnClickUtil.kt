/*
 * Throttles repeated clicks. The isTooFast forms share one timestamp across all callers and
 * refresh it only when a call is let through. onAction instead keeps a separate time per key,
 * taken from obj.toString(), in a map capped at 200 entries.
 */
package com.lanmenex.smartlife.common.utils

import com.blankj.utilcode.util.LogUtils
import kotlin.LazyThreadSafetyMode

object OnClickUtil {
    private const val INTERVAL = 1000L
    /**
     * Shared by all three isTooFast forms, so a call passing through one of them restarts the
     * window for the others.
     */
    private var lastTime = 0L
    /**
     * 是否快速点击
     *
     * @return true：快速点击；false：不是快速点击
     */
    val isTooFast: Boolean
        get() {
            val curTime = System.currentTimeMillis()
            val elapsed = curTime - lastTime
            // With the 1000 ms default, a call 300 ms after the last pass returns true and leaves
            // lastTime unchanged. A call 1200 ms after that pass returns false and resets the
            // clock. A gap under 1 ms counts as not too fast.
            val isTooFast = elapsed >= 1 && elapsed < INTERVAL
            if (!isTooFast) {
                lastTime = System.currentTimeMillis()
            }
            return isTooFast
        }

    /**
     * 是否快速点击
     *
     * @param interval 时间间隔
     * @return true：快速点击；false：不是快速点击
     */
    fun isTooFast(interval: Long): Boolean {
        val curTime = System.currentTimeMillis()
        val elapsed = curTime - lastTime
        val isTooFast = elapsed >= 1 && elapsed < interval
        if (!isTooFast) {
            lastTime = System.currentTimeMillis()
        }
        return isTooFast
    }

    /**
     * 是否快速点击
     *
     * @param ownInterval 时间间隔
     * @return true：快速点击；false：不是快速点击
     */
    fun isTooFast(ownInterval: Int): Boolean {
        val curTime = System.currentTimeMillis()
        val elapsed = curTime - lastTime
        val isTooFast = elapsed >= 1 && elapsed < ownInterval
        if (!isTooFast) {
            lastTime = System.currentTimeMillis()
        }
        return isTooFast
    }


    /**
     * 防止快速点击，间隔内重复点击时不执行success
     *
     * @param obj 事件处理后加入表中，用于判断内容是否是快速点击
     */
    fun onAction(obj: Any,success: () -> Unit) {
        onAction(obj, INTERVAL, success)
    }


    /**
     * 防止快速点击，间隔内重复点击时不执行success
     *
     * @param obj         事件处理后加入表中，用于判断内容是否是快速点击
     * @param delayTime   时间间隔
     */
    fun onAction(obj: Any, delayTime: Long,success: () -> Unit) {
        val key = obj.toString()
        // An unknown key runs at once. A known key runs only when strictly more than delayTime has
        // passed, so a gap of exactly 1000 ms is still blocked.
        val remTime = sClickMap[key]
        if (remTime == null) {
            sClickMap[key] = System.currentTimeMillis()
            success()
        } else {
            val durTime = System.currentTimeMillis() - remTime
            if (durTime > delayTime) {
                sClickMap[key] = System.currentTimeMillis()
                success()
            } else {
                LogUtils.i("${delayTime}毫秒内多次点击了")
            }
        }
    }

    /**
     * The map keeps insertion order, so removeEldestEntry drops the key added first once a 201st
     * key arrives.
     */
    private val sClickMap: LinkedHashMap<String, Long> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { object : LinkedHashMap<String, Long>() {
        // 最多保留200条记录，超出时移除最早的
        override fun removeEldestEntry(eldest: Map.Entry<String, Long>): Boolean {
            return size > 200
        }
    } }
}
