/*
 * Upgrades the app either by opening its store page or by downloading an APK and handing it to the
 * installer. upgradeApp picks the route from the "channel" meta-data. The download runs on one
 * background thread through OkDownload, and every call to the caller's DownloadListener is posted
 * to the main thread through MainThreadExecutor. A finished file is installed only when its
 * package name and signing certificates match the running app; otherwise it is deleted and
 * reported as an error.
 */
package com.lanmenex.smartlife.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode

class AppUpgradeUtils private constructor() {

    /**
     * downloadFromUrl runs on this single thread, so upgrade requests made close together are
     * handled one after another, in order.
     */
    private val mExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }
    private val mMainExecutor by lazy { MainThreadExecutor() }
    companion object {
        @JvmStatic
        val instance: AppUpgradeUtils by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            AppUpgradeUtils()
        }

    }


    fun upgradeApp(context: Context, downloadUrl: String, listener: DownloadListener? = null){
        // Only the "google" channel tries the store. If the store cannot be opened, or the channel
        // is anything else, the APK is downloaded instead. The listener is never called on the
        // store route.
        if(MetaDataUtils.getMetaDataInApp("channel") == "google" && openGooglePlay(context)){
        }else{
            mExecutor.execute {
                downloadFromUrl(context, downloadUrl, listener)
            }
        }
    }

    private fun openGooglePlay(context: Context):Boolean {
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val it = Intent(Intent.ACTION_VIEW, uri)
            it.setPackage("com.android.vending")
            // NEW_TASK is required because the given context may not be an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
            return true
        }catch (e:Exception){
            // Any failure, such as no store app being installed, returns false so that upgradeApp
            // falls back to downloading.
            LogUtils.e(e)
            return false
        }
    }


    private fun downloadFromUrl(context: Context,downloadUrl: String, progressListener: DownloadListener? = null){
        // A URL without ".apk" anywhere in it is dropped without notice, and the listener gets no
        // call at all.
        if(!downloadUrl.contains(".apk")){
            return
        }
        // An initial 0/0/0 progress lets the UI show that the download has started before any
        // connection is made.
        mMainExecutor.execute {
            progressListener?.progress(0L,0L,0)
        }
        // The file is saved in the cache directory as "<packageName>.apk". Because
        // pass-if-completed is off, an earlier file there is downloaded again rather than reused.
        DownloadTask.Builder(downloadUrl, context.cacheDir)
            .setFilename(context.packageName+".apk")
            .setMinIntervalMillisCallbackProcess(500) // 回调触发间隔，单位毫秒
            .setPassIfAlreadyCompleted(false) // 已完成的任务不直接跳过
            .setConnectionCount(1) // 分段下载，线程个数
            .build().execute(object : DownloadListener1() {
                override fun taskStart(
                    task: DownloadTask,
                    model: Listener1Assist.Listener1Model
                ) {
                }
                override fun connected(
                    task: DownloadTask,
                    blockCount: Int,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                }
                override fun progress(
                    task: DownloadTask,
                    currentOffset: Long,
                    totalLength: Long
                ) {
                    // The offsets are captured here but delivered later on the main thread, about
                    // every 500 ms at most.
                    progressListener?.apply {
                        mMainExecutor.execute {
                            // Percent is a whole number, e.g. 1_500_000 of 3_000_000 bytes gives
                            // 50; it stays 0 while the length is unknown.
                            progressListener.progress(currentOffset, totalLength, if (totalLength > 0) (currentOffset*100/totalLength).toInt() else 0)
                        }
                    }

                }



                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                }

                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: java.lang.Exception?,
                    model: Listener1Assist.Listener1Model
                ) {
                    when (cause) {
                        // On success the file is installed only after the package check. A
                        // mismatch deletes the file, so a foreign APK is not kept in the cache.
                        EndCause.COMPLETED -> {
                            /* 下载成功 */
                            task.file?.also {
                                if (isSameAppPackage(context, it)) {
                                    AppUtils.installApp(it)
                                } else {
                                    it.delete()
                                    progressListener?.onError("download file verify error")
                                }
                            } ?: run {
                                progressListener?.onError("download file save error")
                            }
                        }
                        // Only these two causes report an error. Other end causes, such as
                        // cancellation, finish without any listener call.
                        EndCause.ERROR,EndCause.PRE_ALLOCATE_FAILED -> {
                            progressListener?.onError(realCause?.message?:"download error")
                        }
                        else -> {}
                    }
                }

            })
    }



    @Suppress("DEPRECATION")
    private fun isSameAppPackage(context: Context, file: File): Boolean {
        return try {
            val pm = context.packageManager
            val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != context.packageName) return false
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSignatures = archive.signatures ?: return false
            val installedSignatures = installed.signatures ?: return false
            archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
        } catch (e: Exception) {
            LogUtils.e(e)
            false
        }
    }

    /**
     * Both methods are called on the main thread. progress passes the bytes received so far, the
     * total bytes, and a whole percent from 0 to 100.
     */
    interface DownloadListener{
        fun progress(currentOffset: Long, totalLength: Long, percent:Int)
        fun onError(message:String)
    }

}
