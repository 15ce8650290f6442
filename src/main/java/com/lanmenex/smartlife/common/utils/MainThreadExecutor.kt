/*
 * Runs each submitted Runnable later on the main thread by posting it to a main-looper Handler;
 * null commands are dropped.
 */
package com.lanmenex.smartlife.common.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor{

    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    override fun execute(command: Runnable?) {
        command?.let {
            mHandler.post(it)
        }
    }

}
