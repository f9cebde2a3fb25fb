/*
 * Runs an Android foreground service that hands file downloads to the system DownloadManager,
 * running at most MAX_DOWNLOAD_QUEUE_SIZE (three) at once and holding the rest in a waiting map.
 * enqueueDownload rewrites the target path into a temporary folder, then either starts the request
 * or queues it, and records each started ID in download_status.txt in the app's files directory. A
 * completion receiver reads the status, copies a finished file back to its real folder, adds its
 * megabytes to a static total and starts waiting downloads. A one-second timer on the main thread
 * sums finished and in-flight megabytes and updates the progress notification. onStartCommand must
 * run before enqueueDownload, because it builds the maps, the manager and the handler.
 */
package com.unity3d.backgrounddownload;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static instance is set in onCreate and cleared in onDestroy, so getInstance returns null
 * whenever no service object is alive.
 */
public class BackgroundDownloadService extends Service {
    private static final int NOTIFICATION_ID = 1001;
    private String CHANNEL_ID = "download_channel";
    static BackgroundDownloadService instance;
    private Handler handler;
    private DownloadManager downloadManager;
    private HashMap<Uri,Uri> pendingDownloadIds; // 等待下载的 URL 与对应保存路径
    private ConcurrentHashMap<Long,String> activeDownloadIds; // 正在下载的 download ID 与对应 URL
    private int MAX_DOWNLOAD_QUEUE_SIZE = 3; // 设置下载队列的最大大小
    private Timer timer;
    private BroadcastReceiver receiver;
    /**
     * Expected total in megabytes, set by SetTotalSize; both running totals are clamped to it, and
     * the notification shows progress only while it is above zero.
     */
    public static double totaSize;
    private static double totalDownloadSize; // 用于存储已经下载完成的总大小
    private static double totalDownloadSizeCache; // 缓存的当前已下载大小（含下载中的部分）
    /**
     * Set to the reason text of the last failed download by getDownloadStatus; SetTotalSize resets
     * it to null and onDestroy resets it to an empty string.
     */
    private static String error;


    /**
     * Both are built in createNotification and reused by updateNotificationProgress;
     * onStartCommand uses a null notificationManager to tell whether startForeground has already
     * run.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

	 /**
	  * From Android O on, a service started with startForegroundService must call startForeground
	  * soon afterwards; onStartCommand does this on its first run.
	  */
	 public static void Create(Context context){
        Intent i = new Intent(context, BackgroundDownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
        Log.e("====", "调用 ================Create" );
    }
    public static void Stop(Context context){
        Log.e("====", "调用 ================Stop" );
        context.stopService(new Intent(context,BackgroundDownloadService.class));
    }
    public static BackgroundDownloadService getInstance(){
        return instance;
    }
    /**
     * Becomes true once onStartCommand has set up the maps, manager and receiver that
     * enqueueDownload relies on.
     */
    private boolean m_isStart = false;
    public boolean isStart(){
        return m_isStart;
    }
    /**
     * Clearing error marks the new batch as having no failure yet; the value must be in megabytes
     * because the counters are compared to it directly.
     */
    public static void SetTotalSize(double _totaSize){
        totaSize = _totaSize;
        error = null;
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the value the timer last computed, so it can lag by up to a second; it stays 0 until
     * SetTotalSize gives a positive total, because of the clamp in the timer.
     */
    public static double GetCurrentDownSize(){
        return totalDownloadSizeCache;
    }
    @Override
    public void onCreate() {
        Log.e("====", "================onCreate:"+totalDownloadSizeCache );
        // Only the instance is recorded here; the manager, maps, receiver and timer are created in
        // onStartCommand.
        instance = this;
        super.onCreate();
    }


// 定时统计下载大小，并在主线程更新通知
private void startDownloadSizeTimer() {
    // A later start command replaces the timer, so the earlier one is cancelled first.
    stopDownloadSizeTimer();
    timer = new Timer();
    // No initial delay and a 1000 ms period. TimerTask runs on the Timer's own thread, so the work
    // is posted to the main-thread handler, where the completion receiver also runs.
    timer.scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    totalDownloadSizeCache=getCurrentDownloadSize();
                    // Example: 40 MB finished plus 12.5 MB in flight gives 52.5; with totaSize 50
                    // the clamp yields 50, so progress never passes 100.
                    totalDownloadSizeCache = Math.min(totalDownloadSizeCache, totaSize);
                    updateNotificationProgress();
                }
            });
        }
    }, 0, 1000); // 每秒更新一次
}
    // 获取当前下载的总大小
    private double getCurrentDownloadSize() {
        double currentSize = 0.0;
        // The receiver adds a finished file to totalDownloadSize and removes its ID in the same
        // main-thread callback, so a file is never counted both as finished and as in flight.
        for (Long downloadId : activeDownloadIds.keySet()) {
            currentSize += getDownloadingSize(downloadId);
        }
        return totalDownloadSize + currentSize;
    }
    // 更新通知进度
    private void updateNotificationProgress() {
        if (totaSize > 0) {
            // Example: 12.5 of 50 MB gives 1250 / 50 = 25; the int cast truncates, so 12.9 of 50
            // (25.8) also shows 25.
            int progress=(int)((totalDownloadSizeCache*100)/totaSize);
            notificationBuilder.setProgress(100,progress, false);
            String text=String.format("%.2fMB/%.2fMB",totalDownloadSizeCache,totaSize);
            notificationBuilder.setContentText(text);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }
// 创建通知
   private Notification createNotification() {
        // 创建通知
        notificationManager = getSystemService(NotificationManager.class);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // Channels exist only from Android O on; IMPORTANCE_MIN keeps the progress
            // notification silent and low in the shade.
            NotificationChannel chan = new NotificationChannel(
                    CHANNEL_ID,
                    "崩坏学园2",
                    NotificationManager.IMPORTANCE_MIN);
           notificationManager.createNotificationChannel(chan);
        }
       // The app's own icon is used, because a notification must have a small icon before it can
       // be posted.
       int iconId =  getApplicationInfo().icon;
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
               .setContentTitle("资源下载中")
               .setSmallIcon(iconId);
       return notificationBuilder.build();
   }

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
    // notificationManager is null only before the first start command, so startForeground runs
    // once per service object.
    if(notificationManager == null){
        startForeground(NOTIFICATION_ID, createNotification());
    }

    Log.e("====", "downloadUri================onStartCommand");
    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    // Each start command builds fresh maps. Together with RemoveAllDownloadIds below, this drops
    // every download from an earlier command, including the waiting ones.
    pendingDownloadIds = new HashMap<>(); // 初始化等待下载列表
    activeDownloadIds = new ConcurrentHashMap<>(); // 初始化正在下载列表
    // The receiver of an earlier start command is replaced, so onDestroy unregisters the only one.
    if (receiver != null) {
        unregisterReceiver(receiver);
    }
    registerDownloadCompleteReceiver();
    // The handler must exist before startDownloadSizeTimer, because the timer's tasks post to it.
    handler = new Handler(Looper.getMainLooper());
    // Removes from DownloadManager every ID listed in download_status.txt, including IDs left by
    // an earlier process, then deletes the file before new IDs are written.
    RemoveAllDownloadIds();
    m_isStart = true;
    startDownloadSizeTimer();
    return START_NOT_STICKY; // 服务被系统杀死后不自动重启
}
    // 开始下载
    public long enqueueDownload(String downloadUrl, String destinationPath) {
         // 根据目标路径确定保存路径
       String  savePath = "";
        if (destinationPath.contains("AssetBundles")) {
            savePath = destinationPath.replace("AssetBundles", "AssetBundlesTemps");
        }else if(destinationPath.contains("StreamingAssets"))
        {
            savePath = destinationPath.replace("StreamingAssets", "StreamingAsset");
        }
        // 如果下载 URL 或保存路径为空，则返回 -1
        if (downloadUrl == null || downloadUrl.isEmpty() || savePath == null || savePath.isEmpty()) {
            return -1;
        }

        Uri uri = Uri.parse(downloadUrl);

        // 如果下载 URL 已经存在于下载队列中，则不再处理
        if (activeDownloadIds.containsValue(downloadUrl) || pendingDownloadIds.containsKey(uri)) {
            return -1;
        }
        // Results are -1 for a rejected request, 1 when the request waits in the queue, and
        // otherwise the DownloadManager ID.
        if (activeDownloadIds.size() >= MAX_DOWNLOAD_QUEUE_SIZE) {
            // 如果下载队列已满，则将下载 URL 加入待下载列表
            pendingDownloadIds.put(uri, Uri.parse(savePath));
            return 1;
        } else {
            // 如果文件已存在，则先删除文件
            File file = new File(URI.create(savePath));
            if (file.exists()) {
                // A failed delete is only logged, and the download is still enqueued.
                boolean deleted = false;
                try {
                    deleted = file.delete();
                     if (deleted) {
                               Log.d("文件操作", "文件删除成功: " + savePath);
                            } else {
                               Log.e("文件操作", "文件删除失败: " + savePath);
                             }
                } catch (SecurityException e) {
                    Log.e("文件操作", "文件删除失败: " + savePath + "，原因: " + e.getMessage());
                }
     
            }
            // 否则，创建一个下载任务并开始下载，并将 ID 添加到列表中
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Only Wi-Fi and mobile networks are allowed, roaming is not, and setDestinationUri
            // expects a file URI.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN) // 不显示下载进度等消息
                    .setDestinationUri(Uri.parse(savePath)); // 保存路径

            long downloadId = downloadManager.enqueue(request);
            // The ID is written to the record file before it is tracked, so RemoveAllDownloadIds
            // can remove it from DownloadManager on a later start.
            writeDownloadId(downloadId, downloadUrl, savePath);
            activeDownloadIds.put(downloadId, downloadUrl);
            return downloadId;
        }
    }

   private void checkDownloadQueue (){
            // Called after a download leaves activeDownloadIds. It fills free slots in HashMap
            // iteration order, which need not be the order in which enqueueDownload added the
            // entries.
            while (activeDownloadIds.size() < MAX_DOWNLOAD_QUEUE_SIZE && !pendingDownloadIds.isEmpty()) {
            // 获取等待队列中的第一个下载 URL
            Map.Entry<Uri, Uri> firstEntry = pendingDownloadIds.entrySet().iterator().next();
            Uri downloadUri = firstEntry.getKey();
            Uri  storageUri = firstEntry.getValue();

                // 如果文件已存在，则先删除文件
                File file = new File(storageUri.getPath());
                if (file.exists()) {
                    boolean deleted = false;
                    try {
                            deleted = file.delete();
                        if (deleted) {
                            Log.e("文件操作", "文件删除成功: " + storageUri.getPath());
                        } else {
                            Log.e("文件操作", "文件删除失败: " + storageUri.getPath());
                        }
                    } catch (SecurityException e) {
                            Log.e("文件操作", "文件删除失败: " + storageUri.getPath() + "，原因: " + e.getMessage());
                    }
                } else {
                    Log.e("文件操作", "文件不存在: " + storageUri.getPath());  
                }
           

            // 将等待队列中的第一个下载 URL 从等待队列中移除
            pendingDownloadIds.remove(downloadUri);
            // 创建并启动一个下载任务
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN) // 不显示下载进度等消息
                    .setDestinationUri(storageUri); // 保存路径

            long downloadId = downloadManager.enqueue(request);
            // The URL is stored as a string, so the duplicate check in enqueueDownload matches it
            // by its toString form.
            writeDownloadId(downloadId, downloadUri.toString(), storageUri.toString());
            activeDownloadIds.put(downloadId, downloadUri.toString());
        }
    }

    // 注册下载完成广播接收器
private void registerDownloadCompleteReceiver() {
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // The broadcast also arrives for failed downloads. A successful ID that is not in
    // activeDownloadIds still has its file moved and counted, but frees no slot.
    receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1; the status query then finds no row and returns 0, which
            // falls to the unknown-status branch.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            int status= getDownloadStatus(downloadId);
            // getDownloadSize moves the file, so it is called only for successful downloads.
            long size = status == DownloadManager.STATUS_SUCCESSFUL ? getDownloadSize(downloadId, context) : 0;
            if (size < 0) {
                // The file could not be moved into place, so the download counts as failed.
                status = DownloadManager.STATUS_FAILED;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // 如果下载成功，则累计已完成大小并继续处理等待队列
                    totalDownloadSize += size / (1024.0 * 1024.0);
                    totalDownloadSize = Math.min(totalDownloadSize, totaSize);
                    if (activeDownloadIds.containsKey(downloadId)) {
                        activeDownloadIds.remove(downloadId);
                        // Only successful IDs are taken out of download_status.txt; a failed ID
                        // stays listed until RemoveAllDownloadIds runs on the next start.
                        deleteDownloadIdIfExists(downloadId);
                        checkDownloadQueue();
                    }
           
            }else if (status == DownloadManager.STATUS_FAILED){
                 Log.e("====", "失败" + "registerDownloadCompleteReceiver_downloadId================" + downloadId);
                   // 如果下载失败，则删除已经下载的部分文件
                
                if (activeDownloadIds.containsKey(downloadId)) {
                    activeDownloadIds.remove(downloadId);
                    // Nothing is added to totalDownloadSize for a failed file. Removing the ID
                    // from DownloadManager also deletes whatever it had written.
                    downloadManager.remove(downloadId);
                    checkDownloadQueue();
                }
            
            }else{
                 Log.e("====", "下载结束未知状态：" + status);
            }
        }
    };
    // The receiver is registered without a handler, so onReceive runs on the main thread, the same
    // thread as the timer's posted updates.
    registerReceiver(receiver, filter);
}

    @Override
    public void onDestroy() {
        Log.e("====", "================onDestroy");
        super.onDestroy();
        // The timer and receiver are stopped before cancelAllDownloads, so completion broadcasts
        // are not handled while the downloads are being removed.
        instance = null;
        // 取消定时器，停止更新总下载大小
        stopDownloadSizeTimer();
        // 注销广播接收器
        unregisterReceiver(receiver);
        // 取消全部下载任务
        cancelAllDownloads();
        // cancelAllDownloads has already removed the active IDs; this step also removes the IDs
        // still in the record file and deletes that file.
        RemoveAllDownloadIds();
        // The static totals outlive the service object, so they are reset here, and the next batch
        // must call SetTotalSize again.
        totaSize =0;
        totalDownloadSize = 0.0;
        totalDownloadSizeCache =0.0;
        error="";
    }

    // 停止定时器
    private void stopDownloadSizeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 取消全部下载任务
    private void cancelAllDownloads() {
        // With true, stopForeground also removes the progress notification.
        stopForeground(true); // 停止前台服务
        pendingDownloadIds.clear();
        for (long downloadId : activeDownloadIds.keySet()) {
            downloadManager.remove(downloadId);
        }
        activeDownloadIds.clear();

    }


   /**
    * Does the same as Stop without the log line; either call leads to onDestroy, which cancels
    * every download.
    */
   public static void stopService(Context context) {
        context.stopService(new Intent(context, BackgroundDownloadService.class));
    }


    /**
     * Also true once every download has ended, whether it succeeded or failed, because both
     * outcomes remove the ID from activeDownloadIds.
     */
    public boolean isDownloadComplete() {
        return activeDownloadIds.size() == 0 && pendingDownloadIds.size() ==0;
    }
    private double getDownloadingSize(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        double downloadedSize = 0.0;
        if (cursor.moveToFirst()) {
            // Example: 2,621,440 bytes so far returns 2.5 MB. A value of -1 or a missing row
            // counts as 0.
            long dValue = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            if(dValue!= -1){
                  downloadedSize = dValue;
            } 
        }
        cursor.close(); // 关闭 Cursor
        return downloadedSize / (1024.0 * 1024.0);
    }
    /**
     * Returns the size in bytes, or -1 when the copy fails. As a side effect it copies the finished
     * file from the temporary folder back to the path enqueueDownload was given, then deletes the
     * temporary copy. The local URI must contain one of the two markers, or the destination URI is
     * empty.
     */
    public long getDownloadSize(long downloadId, Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        long downloadedSize = 0;
        if (cursor.moveToFirst()) {
            String uriStrting=cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            File  downloadedFile =new File(URI.create(uriStrting));
            if (downloadedFile.exists()) {
                downloadedSize = downloadedFile.length();
                
                String destinationPath = "";
                if (uriStrting.contains("AssetBundlesTemps")) {
                    destinationPath = uriStrting.replace("AssetBundlesTemps", "AssetBundles");
                }else if(uriStrting.contains("StreamingAsset"))
                {
                   destinationPath = uriStrting.replace("StreamingAsset", "StreamingAssets");
                }
                File destinationFile = new File(URI.create(destinationPath));
                try {
                    // 创建父文件夹，如果不存在的话
                    File parentFolder = destinationFile.getParentFile();
                    // Folder and file creation failures are only logged; the copy below decides
                    // the result.
                    if (!parentFolder.exists()) {
                        if (parentFolder.mkdirs()) {
                            Log.e("====", "创建文件夹成功" + parentFolder.getPath());
                        } else {
                            Log.e("====", "创建文件夹失败" + parentFolder.getPath());
                        }
                    }

                    // 创建目标文件
                    destinationFile.createNewFile();
                } catch (IOException e) {
                    Log.e("====", "创建文件失败原因"+ e.getMessage());
                } catch (SecurityException e) {
                    Log.e("====", "创建文件失败权限原因"+ e.getMessage());
                }  catch (Exception e) {
                    // 捕获其他异常
                    Log.e("====", "发生其他异常"+ e.getMessage());
                }
                try {
                    // Copy then delete, so the temporary file is deleted only after the copy
                    // succeeds.
                    Files.copy(downloadedFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.deleteIfExists(downloadedFile.toPath());
                } catch (Exception e) {
                    Log.e("====", "Exception during file copy", e);
                    Log.e("====", "Exception during file copy mess:"+ e.getMessage());
                    // The receiver treats this -1 as a failed download.
                    downloadedSize = -1;
                }
            }
        }
        cursor.close(); // 关闭 Cursor
        return downloadedSize;
    }
    private int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // 0 is returned when no row is found, and it matches none of the DownloadManager status
        // constants.
        int status = 0;
        if (cursor != null && cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            if (status == DownloadManager.STATUS_FAILED) {
                // The reason column is read for every row, but only a failure turns it into error
                // text.
                error = reasonToError(reason);
                Log.e("====", "================失败原因：" + error );
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return status;
    }


    /**
     * Reasons not listed here, such as HTTP status codes that DownloadManager puts in the reason
     * column for failures, fall to the default branch with their raw number.
     */
    private static String reasonToError(int reason) {
        String errorMessage = "";
        switch(reason){
            case DownloadManager.ERROR_CANNOT_RESUME:
                errorMessage = "Cannot resume";
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                errorMessage = "Device not found";
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                errorMessage = "File already exists";
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                errorMessage = "File error";
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                errorMessage = "HTTP data error";
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                errorMessage = "Insufficient space";
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                errorMessage = "Too many redirects";
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                errorMessage = "Unhandled HTTP code";
                break;
            default:
                errorMessage = "Unkown error:"+ reason;
                break;
        }
        return errorMessage;
    }
    private void writeDownloadId(long downloadId, String url, String savePath) {
        try {
            // Each line has the form id,url,savePath and is appended. The file is in internal
            // storage, so it survives a restart of the process and RemoveAllDownloadIds can read
            // it later.
            File file = new File(getFilesDir(), "download_status.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter writer = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(String.valueOf(downloadId));
            bw.write("," + url);
            bw.write("," + savePath);
            bw.newLine();
            bw.close();
        } catch (IOException e) {
            Log.e("====", "================writeDownloadId" + e );
        }
    }

private void deleteDownloadIdIfExists(long downloadId) {
    try {
        File file = new File(getFilesDir(), "download_status.txt");
        if (file.exists()) {
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String line;
            // The whole file is read, and every line whose first field equals downloadId is left
            // out, including duplicates.
            while ((line = br.readLine()) != null) {
                long id = Long.parseLong(line.split(",")[0]);
                if (id != downloadId) {
                    sb.append(line);
                    sb.append(System.lineSeparator());
                }
            }
            br.close();
            

            // Opening without append truncates the file, so it ends up holding only the lines that
            // were kept.
            FileWriter writer = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write(sb.toString()); // 使用write方法写入整个字符串
            bw.close();
           
        }
    } catch (IOException e) {
            Log.e("====", "================deleteDownloadIdIfExists：" + e );
      
    }
}

private void RemoveAllDownloadIds() {
    try {
        File file = new File(getFilesDir(), "download_status.txt");
        if (file.exists()) {
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            String line;
            while ((line = br.readLine()) != null) {
                String[] parts = line.split(",");
                long id = Long.parseLong(parts[0]);
                 Log.e("====", "================清理DownloaderManager："+ id +"/"+ parts[1] + "/" + parts[2]);
                // DownloadManager.remove also deletes any file that download had written.
                downloadManager.remove(id);
            }
            br.close();
            // Deleting the record means writeDownloadId starts a new file for the current session.
            file.delete(); // 删除记录文件
        }
    } catch (IOException e) {
                Log.e("====", "================RemoveAllDownloadIds：" + e );
    }
}

}
