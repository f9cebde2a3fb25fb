/*
 * Queues report contents on a caller-provided HandlerThread, stores them through ShenheStorage and
 * uploads them in batches on a repeating timer. All work runs in handlerCallback on that thread's
 * looper: WHAT_INIT creates storage, WHAT_SAVE persists a DBEvent, and WHAT_REPORT reads up to
 * reportSize items, posts them as one JSON array through RequestManager and deletes them only
 * after success. The init block sends WHAT_INIT before the first delayed WHAT_REPORT, so storage
 * exists before any save or report is handled. With a null thread no handler is created and report
 * does nothing.
 */
package com.landaren.astrolabe.shenhe

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.monitor.DBEvent
import com.landaren.astrolabe.monitor.Priority
import com.landaren.astrolabe.monitor.monitor.Monitor
import com.landaren.astrolabe.network.ICallback
import com.landaren.astrolabe.network.RequestManager
import com.landaren.astrolabe.utils.Device
import org.json.JSONArray
import org.json.JSONObject

class ShenHe private constructor(
    val context: Context,
    private val thread: HandlerThread?,
    val businessID: String,
    val config: ShenHeConfig
) {
    companion object {
        private const val TAG = "Shenhe"

        private const val WHAT_INIT = 0
        private const val WHAT_SAVE = 1
        private const val WHAT_REPORT = 2

        fun init(
            context: Context,
            thread: HandlerThread?,
            businessID: String,
            config: ShenHeConfig,
        ): ShenHe? {
            // An empty reportUrl makes init return null, so every instance has a URL to post to.
            if (config.reportUrl.isEmpty()) {
                Log.e(TAG, "reportUrl not config, init failed")
                return null
            }

            return ShenHe(context, thread, businessID, config)
        }
    }

    private var handler: Handler? = null

    /**
     * Returning true marks each message as handled, so Handler's own handleMessage is never
     * reached; unknown what values are ignored.
     */
    private val handlerCallback = Handler.Callback {
        when (it.what) {
            WHAT_INIT -> {
                // Created on the worker thread; saves and reports queued earlier wait behind this
                // message on the same looper.
                storage = ShenheStorage(context, businessID, config)
            }

            WHAT_SAVE -> {
                val info = it.obj
                // Any other obj is dropped, and a null storage skips the save.
                if (info is DBEvent) {
                    storage?.saveData(info)
                }
            }

            WHAT_REPORT -> {
                // 线程内调用的report
                try {
                    // 分批查出消息
                    val readyDatas = storage?.queryData(config.reportSize)
                    log.i(TAG, "readyDatas size: ${readyDatas?.size}")
                    // Only one WHAT_REPORT is pending at a time. Each pass schedules exactly one
                    // follow-up after timeInterval, either here when nothing is stored or there is
                    // no network, later from the request callback, or from the catch below.
                    if (readyDatas.isNullOrEmpty() || !Device.isNetworkAvailable()) {
                        handler?.sendMessageDelayed(
                            Message.obtain(handler, WHAT_REPORT, null),
                            config.timeInterval
                        )
                    } else {
                        // 构建reportBody
                        val bodyArray = JSONArray()
                        readyDatas.forEach { item ->
                            try {
                                // 判断每条消息的大小
                                if (item.content.isNotEmpty()) {
                                    // The limit is 1024 * 1024 = 1,048,576 characters, so content
                                    // of exactly that length is dropped and reported; with the
                                    // flag off any size is sent.
                                    if (config.isShenheReportSizeLimit && item.content.length >= 1024 * 1024) {
                                        Monitor.instance.monitor(
                                            "shenhe_report_size_oversize",
                                            msg = "shenhe item content oversize:${item.content.length}"
                                        )
                                    } else {
                                        // JSONObject throws on content that is not a JSON object;
                                        // the per-item catch skips just that item. Skipped and
                                        // empty items stay in readyDatas, so a successful upload
                                        // deletes them along with the sent ones, and a batch where
                                        // all are skipped still posts an empty array.
                                        bodyArray.put(JSONObject(item.content))
                                    }
                                }
                            } catch (e: Throwable) {
                                log.w(TAG, "shenhe jsonobject error: $e")
                            }
                        }

                        // 上报
                        RequestManager.instance.buildInternalCall(
                            config.reportUrl,
                            bodyArray,
                            object : ICallback {
                                override fun onSuccess(message: String) {
                                    log.i(TAG, "shenhe report businessId:$businessID success: $message")
                                    // 上报成功删除消息
                                    try {
                                        // Deletion failures are only monitored; the next pass is
                                        // still scheduled below, so the upload loop keeps running.
                                        storage?.delData(readyDatas)
                                        storage?.fillWithStorage()
                                    } catch (e: Throwable) {
                                        Monitor.instance.monitor(
                                            "delete_event_from_db_fail",
                                            e
                                        )
                                    }

                                    // 继续上报
                                    handler?.sendMessageDelayed(
                                        Message.obtain(handler, WHAT_REPORT, null),
                                        config.timeInterval
                                    )
                                }

                                // Nothing is deleted on failure, so the same items are read again
                                // on the next pass after timeInterval.
                                override fun onFail(message: String, exception: Exception?) {
                                    log.e(TAG, "shenhe report fail: $message, $exception")
                                    handler?.sendMessageDelayed(
                                        Message.obtain(handler, WHAT_REPORT, null),
                                        config.timeInterval
                                    )
                                }
                            })
                    }

                } catch (e: Throwable) {
                    // Without rescheduling here, an exception would end the report loop because no
                    // later WHAT_REPORT would be sent.
                    log.e(TAG, "handlerCallback WHAT_REPORT failed", e)
                    Monitor.instance.monitor(
                        "shenhe_looper_exception",
                        e
                    )
                    handler?.sendMessageDelayed(
                        Message.obtain(handler, WHAT_REPORT, null),
                        config.timeInterval
                    )
                }

            }
        }
        return@Callback true
    }

    /**
     * Written only by WHAT_INIT on the handler thread; it stays null until that message runs.
     */
    var storage: ShenheStorage? = null

    init {
        thread?.run {
            // The delayed WHAT_REPORT starts the loop that each report pass keeps alive by
            // scheduling the next one.
            handler = Handler(thread.looper, handlerCallback).apply {
                sendEmptyMessage(WHAT_INIT)
                sendMessageDelayed(Message.obtain(handler, WHAT_REPORT, null), config.timeInterval)
            }
        }
    }

    /**
     * Only posts a WHAT_SAVE message and returns at once; the write happens later on the worker
     * thread, in posting order.
     */
    fun report(content: String, isHighPriority: Boolean) {
        val priority = if (isHighPriority) Priority.HIGH else Priority.NORMAL
        handler?.let {
            it.sendMessage(Message.obtain(it, WHAT_SAVE, DBEvent(content, priority)))
        }
    }
}
