/*
 * Collects app analytics events, queues them as JSON rows in a local database and uploads them,
 * and separately sends feedback log files to S3. init must run first: it sets up the database
 * helper, model, app name, version and per-install UUID, applies the cached remote config, records
 * app start, registers activity callbacks and starts a main-looper timer that re-checks both
 * queues every 30 minutes. ReportRecord_now and ReportRecord_delay store rows that nowReport and
 * delayReport upload on their own single-thread executors, sending only actions listed in the
 * remote config. AddModule and AddMoudle_Direct cache BLE and direct-link connection steps that
 * are folded into one event when the attempt ends. beginUpload copies, encrypts and zips a log
 * file on a worker thread, then upload fetches temporary credentials and transfers the zip.
 */
package com.zentalia.statisticslibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.AppLevelActionBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.DeviceBackData;
import com.zentalia.statisticslibrary.bean.EmailMsg;
import com.zentalia.statisticslibrary.bean.InitDeviceBean;
import com.zentalia.statisticslibrary.bean.LocalEventData;
import com.zentalia.statisticslibrary.bean.MessageStatistic;
import com.zentalia.statisticslibrary.bean.MusicServiceBean;
import com.zentalia.statisticslibrary.bean.UpLoadMessage;
import com.zentalia.statisticslibrary.bean.UploadLogData;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;
import com.zentalia.statisticslibrary.model.OnGetUpLoadMessageListener;
import com.zentalia.statisticslibrary.model.OnUpDeviceListener;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;
import com.zentalia.statisticslibrary.model.StatisticModel;
import com.zentalia.statisticslibrary.utils.BLEObserver;
import com.zentalia.statisticslibrary.utils.DBHelper;
import com.zentalia.statisticslibrary.utils.DirectLinkForeOrBackObserver;
import com.zentalia.statisticslibrary.utils.DirectLinkObserver;
import com.zentalia.statisticslibrary.utils.FileUtil;
import com.zentalia.statisticslibrary.utils.GsonCore;
import com.zentalia.statisticslibrary.utils.LPLogRecordUtil;
import com.zentalia.statisticslibrary.utils.PrintLogsUtil;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.zentalia.statisticslibrary.utils.StatisticObservable;
import com.zentalia.statisticslibrary.utils.StatisticsAESHelper;
import com.zentalia.statisticslibrary.utils.StatisticsDBHelper;
import com.zentalia.statisticslibrary.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticManager {

    /**
     * Preference key for the persisted debug switch; isSwitchDebug() reads it during init and
     * setSwitchDebug writes it.
     */
    private static final String TRACKING_SWITCH_DEBUG = "tracking_switch_debug";

    /**
     * Created eagerly, but the constructor only builds the handler, so the database helper, model
     * and application stay null until init runs; public methods that record or query events
     * require init to have run first.
     */
    private static StatisticManager instance = new StatisticManager();
    /**
     * Each executor is single-threaded and created on first use, so uploads of one queue run one
     * at a time in submission order.
     */
    private ExecutorService mDelayReportThread;
    private ExecutorService mNowReportThread;
    private ExecutorService mFeedbackThread;
    private StatisticsDBHelper statisticsDBHelper;
    private StatisticModel statisticModel;
    private Application application;
    /**
     * The delay queue is uploaded only once at least this many uploadable rows are waiting.
     */
    private final int SAVE_COUNT = 20;
    /**
     * Number of started activities that have not stopped yet; moving from 0 to 1 means the app
     * came to the foreground and back to 0 means it went to the background.
     */
    private int activityCount;
    /**
     * Set while a config request is in flight so that overlapping getAwsMsg calls return early;
     * every exit path and callback clears it.
     */
    private boolean isAwsMsgRequesting;
    private boolean isSwitchDebug;
    private String mVersionCode;
    private boolean mFeedbackUploading;
    /**
     * Per-install identifier persisted in config storage and written into every recorded event.
     */
    private String mUUID;
    private String mAppName;
    private String mAppId;
    private final int REPORT_CHECK_MSG = 0x97;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the periodic check runs every 30 minutes.
     */
    private final long REPORT_CHECK_TIME = 30 * 60 * 1000;
    /**
     * True until the remote config says otherwise; while false, no events are stored and
     * checkReports uploads nothing.
     */
    private boolean isCollect = true;
    private Handler mHandler;
    private String mCodeBaseVersion;

    //SDK版本号
    private String mSdkVersion = "3.5";

    /**
     * Action names allowed to be uploaded, filled from remote config by setAppLevelActions;
     * getUploadReports deletes stored events whose action is not listed, so while it is empty
     * every stored event is dropped without upload.
     */
    private List<String> mAppLevelActions = new ArrayList<>();

    private Lock mNowReportLock = new ReentrantLock();
    private Lock mDelayReportLock = new ReentrantLock();
    private Lock mGetAwsMsgLock = new ReentrantLock();

    private ConnectivityManager mConnectivityManager;

    private StatisticManager() {
        // Runs on the main looper: each check message submits both queue uploads to their
        // executors and then schedules the next check, which forms the repeating 30-minute timer.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == REPORT_CHECK_MSG) {
                    checkReports();
                    startReportCheckTimer(REPORT_CHECK_TIME);
                }
            }
        };
    }

    /**
     * Only submits work to the executors, so it is cheap on the main thread; it does not check
     * connectivity, and a failed upload leaves rows for the next run.
     */
    private void checkReports() {
        if (!isCollect) {
            LPLogRecordUtil.d("checkReports: Collect = " + isCollect);
            return;
        }
        nowReport();
        delayReport();
    }

    /**
     * Wipes both cached connection-step tables so steps from an earlier attempt are not bundled
     * into the next connection event.
     */
    private void clearCacheModel() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.removeUploadModel();
            statisticsDBHelper.removeDirectModel();
        }
    }

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * Chooses the device-info endpoint by the debug switch, which init reads and setSwitchDebug
     * updates, so flipping the switch changes where the next config request goes.
     */
    private String getLocalUrl() {
        return isSwitchDebug
                ? "https://api-dev.statistics.example/datav2/app/device/info"
                : "https://api.statistics.example/datav2/app/device/info";
    }

    /**
     * Builds S3 user metadata for the uploaded log; the three metadata key names come from
     * positions 0, 1 and 2 of the server's s3Metadata list, holding content, subject and
     * recipients. Only JsonSyntaxException is caught here, so any other exception, such as one
     * from a short key list or a null message, reaches the catch in upload.
     */
    private ObjectMetadata convertEmailMsg(UpLoadMessage upMessage, String confirmationID, String emailMsg) {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        try {
            Map<String, String> userData = new HashMap<>();

            final String metadataKeysEmailContent = upMessage.getApi().getData().getS3Metadata().get(0);
            final String metadataKeysEmailSubject = upMessage.getApi().getData().getS3Metadata().get(1);
            final String metadataKeysEmailRecipients = upMessage.getApi().getData().getS3Metadata().get(2);
            // The email message arrives with a "json=" prefix that must be stripped before it
            // parses as JSON.
            EmailMsg email = GsonCore.fromJson(emailMsg.replace("json=", ""), EmailMsg.class);
            for (int i = 0; i < email.getParameter().size(); i++) {
                EmailMsg.ParameterBean parameterBean = email.getParameter().get(i);

                if (parameterBean.getName().equals("content")) {
                    // Example: with confirmation ID "ff" and content "Hi" the body is
                    // "ConfirmationID:ff", two newlines, "Hi", three newlines, then
                    // "DownloadUri:|downloadUrl|" with the placeholder kept literally; it is
                    // Base64-encoded without line wraps so it stays a single metadata value.
                    StringBuilder bodyContent = new StringBuilder();
                    bodyContent.append("ConfirmationID:" + confirmationID + "\n\n");
                    bodyContent.append(parameterBean.getValue() + "\n\n");
                    bodyContent.append("\nDownloadUri:" + "|downloadUrl|");
                    userData.put(metadataKeysEmailContent, Base64.encodeToString(bodyContent.toString().getBytes(), Base64.NO_WRAP));
                }
                if (parameterBean.getName().equals("subject")) {
                    userData.put(metadataKeysEmailSubject, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
                // Recipients are added only when non-empty; subject and content are added even
                // when empty.
                if (parameterBean.getName().equals("recipients") && !parameterBean.getValue().equals("")) {
                    userData.put(metadataKeysEmailRecipients, Base64.encodeToString(parameterBean.getValue().getBytes(), Base64.NO_WRAP));
                }
            }
            objectMetadata.setUserMetadata(userData);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LPLogRecordUtil.d("convertEmailMsg: error =" + e.getMessage());
        }
        return objectMetadata;
    }

    /**
     * Reads every "delay" row, filters it through getUploadReports (which also deletes disallowed
     * rows), and uploads only when at least SAVE_COUNT remain; for example, 15 allowed rows stay
     * queued until more arrive. On success each sent row is deleted by its report_date key; on
     * failure all rows stay for the next check.
     */
    private void delayReport() {
        getDelayReportThread().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalEventData> delayEvents = statisticsDBHelper.queryAllLocalEventData("delay");
                if (delayEvents.isEmpty()) {
                    return;
                }
                List<LocalEventData> uploadReports = getUploadReports(delayEvents);

                if (uploadReports.isEmpty() || uploadReports.size() < SAVE_COUNT) {
                    return;
                }
                // The success flag is read straight from reportEvents, so this call holds the
                // executor thread for the whole upload.
                boolean isSuccess = statisticModel.reportEvents(uploadReports);
                if (isSuccess) {
                    printDebugLog("upload delay report: success\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData eventData : uploadReports) {
                        statisticsDBHelper.removeLocalEventData(eventData.getReport_date());
                    }
                }
            }
        });
    }

    /**
     * Returns the app-specific external files subdirectory with a trailing separator, because
     * callers append names directly; for example ".../files/AppLog" becomes ".../files/AppLog/".
     * getExternalFilesDir returns null when external storage is unavailable, and then the result
     * is "".
     */
    private String getAppLogDirPath(String logDirName) {
        String logPath = "";
        File appDir = application.getExternalFilesDir(logDirName);
        if (appDir != null) {
            logPath = appDir.getAbsolutePath();
        }
        System.out.println(logPath);
        if (TextUtils.isEmpty(logPath)) return "";
        String endString;
        if (logPath.length() == 1) {
            endString = logPath;
        } else {
            endString = logPath.substring(logPath.length() - 1);
        }
        if (!endString.contains(File.separator)) {
            logPath = logPath + File.separator;
        }
        return logPath;
    }

    private ExecutorService getDelayReportThread() {
        if (mDelayReportThread == null) {
            mDelayReportThread = Executors.newSingleThreadExecutor();
        }
        return mDelayReportThread;
    }

    /**
     * 防止APP被杀
     */
    private void getFailUploadModel() {
        // Leftover cached steps at startup mean a connection attempt was still open when the app
        // last ended. Appending an ERROR "appKill" step goes through AddModule's ERROR branch,
        // which records BLEConnectFail and so bundles and clears those steps; the direct-link
        // cache is handled the same way through AddMoudle_Direct and DirectLinkFail.
        List<BLEConnectModel> tempModels = statisticsDBHelper.queryAllModelData();
        if (tempModels != null && tempModels.size() > 0) {
            BLEConnectModel connectModel = new BLEConnectModel();
            connectModel.setLevel("ERROR");
            connectModel.setModule("appKill");
            connectModel.setPayload(ToolUtils.getNowTime());
            AddModule(connectModel);
        }

        List<ActionMoudleBean> directModel = statisticsDBHelper.queryAllDirectModelData();
        if (directModel != null && directModel.size() > 0) {
            ActionMoudleBean connectModel = new ActionMoudleBean();
            connectModel.setLevel("ERROR");
            connectModel.setModule("appKill");
            connectModel.setPayload(ToolUtils.getNowTime());
            AddMoudle_Direct(connectModel);
        }
    }

    private ExecutorService getFeedbackThread() {
        if (mFeedbackThread == null) {
            mFeedbackThread = Executors.newSingleThreadExecutor();
        }

        return mFeedbackThread;
    }

    private ExecutorService getNowReportThread() {
        if (mNowReportThread == null) {
            mNowReportThread = Executors.newSingleThreadExecutor();
        }
        return mNowReportThread;
    }

    /**
     * Parses each row's JSON into a map and reads its "action": listed actions are kept, unlisted
     * ones are deleted from the database for good. Rows with empty content, unparseable JSON or no
     * action are skipped and stay in the database.
     */
    private List<LocalEventData> getUploadReports(List<LocalEventData> localReports) {
        List<LocalEventData> nowEvents = new ArrayList<>();
        for (LocalEventData report : localReports) {
            if (report == null || TextUtils.isEmpty(report.getReport_content())) {
                continue;
            }
            Map<String, Object> map = GsonCore.fromModelJson(report.getReport_content(), new TypeToken<Map<String, Object>>() {
            });
            if (map == null) continue;
            Object action = map.get("action");
            if (action == null) continue;
            if (mAppLevelActions.contains(action.toString())) {
                nowEvents.add(report);
            } else {
                statisticsDBHelper.removeLocalEventData(report.getReport_date());
            }
        }
        // 最多只上传200条，避免上传过多
        if (nowEvents.size() > 200) {
            // For example, 250 allowed rows give the first 200 here; the other 50 remain stored
            // and go out on a later run.
            nowEvents = nowEvents.subList(0, 200);
        }
        return nowEvents;
    }

    /**
     * Returns false before init, when the manager is still null, or when no network is active;
     * callers use it only to decide whether to upload now, since events are stored either way.
     */
    private boolean isNetworkConnected() {
        if (mConnectivityManager != null) {
            NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected();
            }
        }
        return false;
    }

    private boolean isSwitchDebug() {
        // Reads through the application field, so init assigns it before calling this; a missing
        // key gives false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        if (prefs != null && prefs.contains(TRACKING_SWITCH_DEBUG)) {
            return prefs.getBoolean(TRACKING_SWITCH_DEBUG, false);
        }
        return false;
    }

    /**
     * Same flow as delayReport but without a minimum count, so a single allowed row triggers an
     * upload.
     */
    private void nowReport() {
        getNowReportThread().execute(new Runnable() {
            @Override
            public void run() {
                List<LocalEventData> nowEvents = statisticsDBHelper.queryAllLocalEventData("now");
                if (nowEvents.isEmpty()) return;
                List<LocalEventData> uploadReports = getUploadReports(nowEvents);
                if (uploadReports.isEmpty()) return;
                boolean isSuccess = statisticModel.reportEvents(uploadReports);
                if (isSuccess) {
                    printDebugLog("upload now report: success\nparams = " + GsonCore.toJson(uploadReports));
                    for (LocalEventData reportEvent : uploadReports) {
                        if (reportEvent == null) continue;
                        statisticsDBHelper.removeLocalEventData(reportEvent.getReport_date());
                    }
                }

            }
        });

    }

    /**
     * APP进入前台
     */
    private void onAppForeground() {
        // Called from onActivityStarted when the first activity starts after none were started.
        ReportRecord_now("INFO", ReportActionType.FOREGROUND_APP, null);
    }

    private void onAppStart() {
        // Observers registered on StatisticObservable receive the foreground notice before
        // OPEN_APP is recorded.
        MessageStatistic messageStatistic = new MessageStatistic();
        messageStatistic.setType("DIRECTLINK_FORE");
        StatisticObservable.me().notify(messageStatistic);

        ReportRecord_now("INFO", ReportActionType.OPEN_APP, null);
    }

    // APP退到后台
    private void onAppStop() {
        MessageStatistic messageStatistic = new MessageStatistic();
        // Sent when the last started activity stops; observers such as the one registered by
        // startConnectDirect receive it.
        messageStatistic.setType("DIRECTLINK_BACK");
        StatisticObservable.me().notify(messageStatistic);

        ReportRecord_now("INFO", ReportActionType.BACKGROUND_APP, null);
    }

    /**
     * Shared failure exit for the feedback flow: logs, notifies the listener if one was given, and
     * clears mFeedbackUploading; a null exception is accepted.
     */
    private void onFeedbackFailed(Exception e, OnUpLoadLogListener feedbackListener) {
        if (e != null) {
            LPLogRecordUtil.d("onFeedbackFailed:  error = " + e.getMessage());
        }
        if (feedbackListener != null) {
            feedbackListener.onFailed(e);
        }
        mFeedbackUploading = false;
    }

    private void registerActivityLifecycleCallbacks() {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The check comes before the increment so that only the 0-to-1 transition
                    // records a foreground event.
                    if (activityCount == 0) {
                        onAppForeground();
                    }
                    activityCount++;

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The decrement comes first, so a background event is recorded when the last
                    // started activity stops.
                    activityCount--;
                    if (activityCount == 0) {
                        if (instance != null) {
                            instance.onAppStop();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * Records an UPLOAD_LOG event: result is "1" or "0", and type is "1" for the credential
     * request stage or "2" for the file transfer stage. The second argument is filled by callers
     * with the S3 file key, and nothing is recorded when it is null. Size is converted to KB by
     * integer division, e.g. 5000 bytes gives 4.
     */
    private void reportUploadLogs(String result, String downloadUrl, String confirmationID,
                                  long duration, long logSize, int code, String msg, String type) {
        if (downloadUrl == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("confirmID", confirmationID);
        data.put("duration", duration);
        data.put("logSize", logSize / 1024);
        data.put("uuid", mUUID);
        data.put("fileKey", downloadUrl);
        data.put("result", result);
        data.put("code", code);
        data.put("message", msg);
        data.put("type", type);
        ReportRecord_now("INFO", ReportActionType.UPLOAD_LOG, data);
    }

    /**
     * Replaces the allowed-action list with the flattened value lists parsed from the config's
     * JSON; for example two entries with values [a, b] and [c] give [a, b, c], and duplicates are
     * kept. Null data leaves the list unchanged, while unparseable or empty JSON leaves it empty.
     */
    private void setAppLevelActions(DeviceBackData.ApiBean.DataBean data) {
        if (data != null) {
            mAppLevelActions.clear();
            String levelAction = data.getAppLevelAction();
            List<AppLevelActionBean> actionBeanList = GsonCore.fromModelJson(levelAction, new TypeToken<List<AppLevelActionBean>>() {
            });
            if (actionBeanList != null && !actionBeanList.isEmpty()) {
                for (AppLevelActionBean model : actionBeanList) {
                    if (model != null && model.getValue() != null && !model.getValue().isEmpty()) {
                        mAppLevelActions.addAll(model.getValue());
                    }
                }
            }
        }
        LPLogRecordUtil.d("setAppLevelActions: " + GsonCore.toJson(mAppLevelActions));
    }

    private void setCollect(DeviceBackData.ApiBean.DataBean data) {
        if (data != null) {
            // A value of 1 enables collection and any other value disables it; null data keeps the
            // current flag.
            isCollect = data.getXZentaliaCollect() == 1;
        }
    }

    private void startConnectBLE() {
        // Callers remove all observers first, so this BLE observer is the only one registered
        // afterwards.
        StatisticObservable.me().add("BLECONNECT", new BLEObserver());
    }

    private void startConnectDirect() {
        StatisticObservable.me().add("DIRECTLINK_FORE_OR_BACK", new DirectLinkForeOrBackObserver());
    }

    private void startReportCheckTimer(long delay) {
        // Removing any pending check keeps exactly one scheduled; init passes 0 so the first check
        // runs as soon as the main looper handles it.
        if (mHandler.hasMessages(REPORT_CHECK_MSG)) {
            mHandler.removeMessages(REPORT_CHECK_MSG);
        }
        mHandler.sendEmptyMessageDelayed(REPORT_CHECK_MSG, delay);
    }

    //上传日志文件
    private void upload(String logDirPath, UploadLogData uploadLogData, OnUpLoadLogListener feedbackListener) {
        // The upload params are the caller's info map from beginUpload, including the
        // confirmationID and sdkVersion added there; without them no request is made.
        Map<String, String> data = uploadLogData.getUploadParams();
        if (data == null) {
            onFeedbackFailed(new Exception("upload: error upload params is null"), feedbackListener);
            return;
        }
        // Requests an upload ticket from the server; on success it carries the S3 credentials,
        // bucket, region, file key, metadata key names and download URL used below.
        statisticModel.getUpMessage(mAppName, GsonCore.toJson(uploadLogData.getUploadParams()), mUUID, new OnGetUpLoadMessageListener() {
            @Override
            public void onSuccess(UpLoadMessage upMessage) {
                String fileKey = "";
                try {
                    fileKey = upMessage.getApi().getData().getFileKey();
                    // A stage-1 success record is written as soon as the ticket arrives, before
                    // the file is even checked.
                    StatisticManager.this.reportUploadLogs("1",
                            fileKey
                            , data.get("confirmationID")
                            , 0
                            , 0
                            , 200
                            , ""
                            , "1");
                    File file = new File(uploadLogData.getLogFilePath());
                    if (file.exists() && file.isFile()) {
                        final long start_time = System.currentTimeMillis();
                        // Builds temporary session credentials from the ticket's id, cert and
                        // token and a client for the ticket's bucket region.
                        BasicSessionCredentials credentials = new BasicSessionCredentials(
                                upMessage.getApi().getData().getId(),
                                upMessage.getApi().getData().getCert(),
                                upMessage.getApi().getData().getToken());

                        AmazonS3Client s3Client = new AmazonS3Client(credentials,
                                Region.getRegion(upMessage.getApi().getData().getBucketRegion()));

                        TransferUtility transferUtility = TransferUtility.builder()
                                .s3Client(s3Client)
                                .context(application)
                                .build();

                        final String finalFileKey = fileKey;
                        // Uploads the zip to the ticket's bucket under the ticket's file key,
                        // attaching the email metadata built from the EMAIL_MSG entry.
                        transferUtility.upload(
                                upMessage.getApi().getData().getBucketName(),
                                fileKey,
                                file,
                                convertEmailMsg(upMessage, data.get("confirmationID"), data.get("EMAIL_MSG"))
                        ).setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                LPLogRecordUtil.d("onStateChanged : id = " + id + " state = " + state);
                                // On completion, records stage 2 with elapsed milliseconds and
                                // file size, cleans up local logs, and returns the confirmationID
                                // and download URL to the listener.
                                if (TransferState.COMPLETED == state) {
                                    StatisticManager.this.reportUploadLogs("1",
                                            finalFileKey
                                            , data.get("confirmationID")
                                            , System.currentTimeMillis() - start_time
                                            , file.length()
                                            , 200
                                            , ""
                                            , "2");
                                    // Passes two directories to FileUtil.deleteFile: the app log
                                    // directory where beginUpload may have written its error note,
                                    // and logDirPath, which beginUpload sets to the base directory
                                    // holding the S3Logs staging tree.
                                    FileUtil.deleteFile(getAppLogDirPath(mAppName + "Log"));
                                    FileUtil.deleteFile(logDirPath);
                                    //成功 success
                                    Map<String, String> resultMap = new HashMap<>();
                                    String confirmationID = data.get("confirmationID");
                                    resultMap.put("confirmationID", confirmationID + "");
                                    resultMap.put("downloadUrl", upMessage.getApi().getData().getDownloadUrl());
                                    LPLogRecordUtil.d("upload:  onStateChanged: success commit id = " + confirmationID);
                                    if (feedbackListener != null) {
                                        feedbackListener.onSuccess(resultMap);
                                    }
                                    mFeedbackUploading = false;
                                } else if (TransferState.FAILED == state) {
                                    //失败
                                    onFeedbackFailed(new Exception("Upload log failed"), feedbackListener);
                                    // A FAILED transfer reports to the listener and records a
                                    // stage-2 failure with code 0 and the state as the message.
                                    StatisticManager.this.reportUploadLogs("0",
                                            finalFileKey
                                            , data.get("confirmationID")
                                            , 0
                                            , 0
                                            , 0
                                            , "TransferState = " + state
                                            , "2");
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytes, long totalBytes) {

                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                ex.printStackTrace();
                                StatisticManager.this.reportUploadLogs("0",
                                        finalFileKey
                                        , data.get("confirmationID")
                                        , 0
                                        , 0
                                        , 0
                                        , ex.getMessage()
                                        , "2");
                                onFeedbackFailed(new Exception("setTransferListener: onError: " + ex.toString()), feedbackListener);
                            }
                        });
                    } else {
                        // A missing or non-regular zip ends the flow without a stage-2 record.
                        onFeedbackFailed(new Exception("upload: null log"), feedbackListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while setting up the transfer, including ones from
                    // convertEmailMsg, is recorded as a stage-2 failure with whatever file key was
                    // read so far.
                    StatisticManager.this.reportUploadLogs("0",
                            fileKey
                            , data.get("confirmationID")
                            , 0
                            , 0
                            , 0
                            , e.getMessage()
                            , "2");
                    onFeedbackFailed(new Exception("s3 upload error = " + e.toString()), feedbackListener);
                }

            }

            @Override
            public void onFailed(Exception e, int code) {
                e.printStackTrace();
                // A failed ticket request is recorded as stage 1 with the server code and an empty
                // file key.
                StatisticManager.this.reportUploadLogs("0",
                        ""
                        , data.get("confirmationID")
                        , 0
                        , 0
                        , code
                        , e.getMessage()
                        , "1");
                onFeedbackFailed(new Exception("getUpMessage: onFailed: error code = " + code + " msg = " + e.getMessage()), feedbackListener);
            }
        });
    }

    /**
     * 添加上下文
     */
    public void AddModule(BLEConnectModel bleConnectModel) {
        // Every step is stored first, then handled by module name: "startSearch" starts a fresh
        // attempt (clear caches, drop observers, register the BLE observer), "cancelBLEConnect"
        // drops observers, and "version" saves the payload's version. Any other step at ERROR
        // level records BLEConnectFail, which bundles and clears the cached steps.
        statisticsDBHelper.addUploadModel(bleConnectModel);
        if (bleConnectModel.getModule().equals("startSearch")) {
            clearCacheModel();
            removeAllObservable();
            startConnectBLE();
        } else if (bleConnectModel.getModule().equals("cancelBLEConnect")) {
            removeAllObservable();
        } else if (bleConnectModel.getModule().equals("version")) {
            try {
                // The payload is turned into text, so a null payload becomes "null", fails to
                // parse and is ignored like any other bad JSON; a missing or null "version" saves
                // "".
                JSONObject jsonObject = new JSONObject(bleConnectModel.getPayload() + "");
                String version = jsonObject.isNull("version") ? "" : jsonObject.getString("version");

                ToolUtils.setBLEVersion(application, version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bleConnectModel.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "BLEConnectFail", null);
        }
    }

    public void AddMoudle_Direct(ActionMoudleBean actionModel) {
        statisticsDBHelper.addDirectModel(actionModel);
        // Same handling as AddModule for direct-link steps; "connectAP" adds the direct-link
        // observer without clearing anything, and an ERROR step records DirectLinkFail.
        if (actionModel.getModule().equals("startConnectDirect")) {
            removeAllObservable();
            clearCacheModel();
            startConnectDirect();
        } else if (actionModel.getModule().equals("connectAP")) {
            //发通知，插入DIRECT流程
            startDirectLink();
        } else if (actionModel.getModule().equals("cancelConnectDirect")) {
            removeAllObservable();
        } else if (actionModel.getModule().equals("version")) {
            try {
                JSONObject jsonObject = new JSONObject(actionModel.getPayload() + "");
                String version = jsonObject.isNull("version") ? "" : jsonObject.getString("version");
                ToolUtils.setDirectVersion(application, version);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (actionModel.getLevel().equals("ERROR")) {
            ReportRecord_now("ERROR", "DirectLinkFail", null);
        }
    }

    /**
     * Serialized by its own lock so concurrent callers store one row at a time. The JSON holds
     * formatVersion "3", uuid, origin, currentTime, action and optional data, with no level field;
     * the level only appears in the debug log. Exceptions are logged and never reach the caller.
     */
    public void ReportRecord_delay(String level, String typeName, Map<String, String> dataMap) {
        mDelayReportLock.lock();
        try {
            printDebugLog("ReportRecord_delay: level = " + level + " type = " + typeName + "\nparams = " + GsonCore.toJson(dataMap));
            if (isCollect && !TextUtils.isEmpty(typeName)) {
                LocalEventData eventData = new LocalEventData();
                Map<String, Object> map = new HashMap<>();
                map.put("formatVersion", "3");
                map.put("uuid", mUUID);
                map.put("origin", "android");
                map.put("currentTime", ToolUtils.getNowTime());
                map.put("action", typeName);
                if (dataMap != null) {
                    map.put("data", dataMap);
                }
                eventData.setReport_content(GsonCore.toJson(map));
                eventData.setReport_type("delay");
                // The current millisecond time is the row's key; uploads later delete rows by it.
                eventData.setReport_date("" + System.currentTimeMillis());
                statisticsDBHelper.addLocalEventData(eventData);
                // Even with a network, delayReport still waits until SAVE_COUNT uploadable rows
                // exist.
                if (isNetworkConnected()) {
                    delayReport();
                } else {
                    LPLogRecordUtil.d("ReportRecord_delay: network not connected");
                }

            } else {
                LPLogRecordUtil.d("ReportRecord_delay: Collect = " + isCollect);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_delay: error = " + e.getMessage());
        } finally {
            mDelayReportLock.unlock();
        }

    }

    /**
     * Builds one of three event shapes by action name: BLE connection results bundle the cached
     * BLE steps, direct-link results bundle the cached direct-link steps, and all other actions
     * carry dataMap as data. The row is stored as "now" and uploaded right away when a network is
     * active; exceptions are logged, not thrown.
     */
    public void ReportRecord_now(String level,
                                 String typeName,
                                 Map<String, Object> dataMap) {
        mNowReportLock.lock();
        try {
            printDebugLog("ReportRecord_now: level = " + level + " type = " + typeName + "\nparams = " + GsonCore.toJson(dataMap));
            if (isCollect && !TextUtils.isEmpty(typeName)) {
                LocalEventData eventData = new LocalEventData();
                Map<String, Object> map = new HashMap<>();
                map.put("formatVersion", "3");
                map.put("uuid", mUUID);
                map.put("origin", "android");
                map.put("currentTime", ToolUtils.getNowTime());
                map.put("action", typeName);
                map.put("level", level);
                if (!typeName.equals("BLEConnectSuccess") && !typeName.equals("BLEConnectFail")) {
                    if (typeName.equals("DirectLinkSuccess") || typeName.equals("DirectLinkFail")) {
                        // A finished direct link drops all observers before its cached steps are
                        // bundled and then cleared.
                        removeAllObservable();
                        List<ActionMoudleBean> uploadModels = statisticsDBHelper.queryAllDirectModelData();
                        Map<String, Object> subMap = new HashMap<>();
                        subMap.put("payload", uploadModels);
                        subMap.put("destVersion", ToolUtils.getDirectVersion(application));
                        String module = statisticsDBHelper.queryLastModule();
                        map.put("module", module);
                        map.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                        map.put("data", subMap);

                        statisticsDBHelper.removeDirectModel();
                    } else {
                        map.put("module", "");
                        if (dataMap != null) {
                            map.put("data", dataMap);
                            // A caller's "deviceID" entry becomes the event's deviceUid as text,
                            // e.g. 42 gives "42" and a null value gives "null"; startPlayMusic
                            // relies on this.
                            if (dataMap.containsKey("deviceID")) {
                                map.put("deviceUid", dataMap.get("deviceID") + "");
                            } else {
                                map.put("deviceUid", "");
                            }
                        } else {
                            map.put("deviceUid", "");
                        }

                    }
                } else {
                    List<BLEConnectModel> uploadModels = statisticsDBHelper.queryAllModelData();
                    List<String> uploadLevels = statisticsDBHelper.queryAllModelLevel();
                    Map<String, Object> subMap = new HashMap<>();
                    subMap.put("payload", uploadModels);
                    subMap.put("destVersion", ToolUtils.getBLEVersion(application));
                    String module = statisticsDBHelper.queryLastModule();

                    // Any cached WARNING step overrides the level passed in, so a BLEConnectFail
                    // reported at ERROR is stored as WARNING in that case.
                    if (uploadLevels.contains("WARNING")) {
                        map.put("level", "WARNING");
                    }
                    map.put("module", module);
                    map.put("deviceUid", ToolUtils.getNowOptionDevice(application));
                    map.put("data", subMap);

                    // Clearing the BLE cache after bundling keeps the next attempt's payload
                    // limited to its own steps.
                    statisticsDBHelper.removeUploadModel();
                }
                eventData.setReport_content(GsonCore.toJson(map));
                eventData.setReport_type("now");
                eventData.setReport_date("" + System.currentTimeMillis());
                statisticsDBHelper.addLocalEventData(eventData);
                if (isNetworkConnected()) {
                    nowReport();
                } else {
                    LPLogRecordUtil.d("ReportRecord_now: network not connected");
                }
            } else {
                LPLogRecordUtil.d("ReportRecord_now: Collect = " + isCollect);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("ReportRecord_now: error = " + e.getMessage());
        } finally {
            mNowReportLock.unlock();
        }
    }

    /**
     * Stored in config; ReportRecord_now reads it back as deviceUid for connection-result events.
     */
    public void SetNowOptionDevice(String uid) {
        ToolUtils.setNowOptionDevice(application, uid);
    }

    //Feedback log
    public synchronized void beginUpload(Map<String, String> info, OnUpLoadLogListener feedbackListener) {
        // Validates info, then mutates the caller's map by adding confirmationID and sdkVersion
        // and possibly replacing FILE_PATH, so the map must be writable; a read-only map fails
        // inside the try and is reported through onFeedbackFailed. The synchronized lock covers
        // only this setup, since the copy, encrypt, zip and upload run on a new thread after the
        // method returns.
        if (info == null) {
            onFeedbackFailed(new Exception("null params"), feedbackListener);
            return;
        }
        if (TextUtils.isEmpty(info.get("logType"))) {
            onFeedbackFailed(new Exception("null log type"), feedbackListener);
            return;
        }
        try {
            UploadLogData uploadLogData = new UploadLogData();
            // The random value spans 1 to 65535 before hex formatting, so the ID is 1 to 4 hex
            // digits; for example 4095 gives "fff".
            info.put("confirmationID", "" + Integer.toHexString((int) (Math.random() * 65535 + 1)));
            if (TextUtils.isEmpty(info.get("FILE_PATH"))) {
                onFeedbackFailed(new Exception("null file path"), feedbackListener);
                return;
            }
            File file = new File(info.get("FILE_PATH"));
            String errMsg = null;
            // A missing file yields a message that depends on whether the storage permission is
            // granted; the message is logged through PrintLogsUtil into the app log directory and
            // FILE_PATH is redirected there, so an upload still goes out.
            if (!file.exists()) {
                if (ContextCompat.checkSelfPermission(application.getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    errMsg = "The file in the path does not exist";
                } else {
                    errMsg = "No read and write permissions";
                }
            }
            if (!TextUtils.isEmpty(errMsg)) {
                PrintLogsUtil.init(application.getApplicationContext(), getAppLogDirPath(mAppName + "Log") + "App");
                PrintLogsUtil.d("Upload", errMsg);
                info.put("FILE_PATH", getAppLogDirPath(mAppName + "Log"));
            }
            info.put("sdkVersion", mSdkVersion);
            uploadLogData.setUploadParams(info);
            String zipDirPath;
            String encryptDirPath;
            String logFileDirPath;
            // Staging layout: base dir, "S3Logs", the caller's "uuid" entry (not mUUID), logType,
            // then a millisecond timestamp; for example uuid "u1", logType "app_crash" and time
            // 1000 give ".../S3Logs/u1/app_crash/1000/encrypt/" and ".../1000/zip/log.zip".
            zipDirPath = getAppLogDirPath(mAppName) + "S3Logs" + File.separator + info.get("uuid") + File.separator;
            zipDirPath = zipDirPath + info.get("logType") + File.separator + System.currentTimeMillis();

            logFileDirPath = zipDirPath + File.separator + "zip" + File.separator + "log.zip";
            encryptDirPath = zipDirPath + File.separator + "encrypt" + File.separator;
            final String finalEncryptDirPath = encryptDirPath;
            final String finalZipDirPath = logFileDirPath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String logDirPath = finalEncryptDirPath;
                        String crashLogTag = "app_crash";
                        // Crash logs, matched case-insensitively, are copied into a "Crash"
                        // subfolder inside the encrypt directory.
                        if (crashLogTag.equalsIgnoreCase(info.get("logType"))) {
                            logDirPath = logDirPath + "Crash" + File.separator;
                        }

                        long startTime = System.currentTimeMillis();
                        ToolUtils.copy(info.get("FILE_PATH"), logDirPath);
                        long endTime = System.currentTimeMillis() - startTime;
                        LPLogRecordUtil.d("copy log file cost = " + endTime);

                        startTime = System.currentTimeMillis();
                        // The copy directory is passed to StatisticsAESHelper.encrypt, and the
                        // whole encrypt directory, including any Crash subfolder, is zipped next.
                        new StatisticsAESHelper().encrypt(logDirPath);
                        endTime = System.currentTimeMillis() - startTime;
                        LPLogRecordUtil.d("encrypt cost = " + endTime);

                        startTime = System.currentTimeMillis();
                        ToolUtils.makeZIP(finalEncryptDirPath, finalZipDirPath);
                        endTime = System.currentTimeMillis() - startTime;
                        LPLogRecordUtil.d("zip cost = " + endTime);

                        uploadLogData.setLogFilePath(finalZipDirPath);
                        // The base directory passed here is the one upload later hands to
                        // FileUtil.deleteFile after a completed transfer.
                        upload(getAppLogDirPath(mAppName), uploadLogData, feedbackListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFeedbackFailed(new Exception("zip error = " + e.getMessage()), feedbackListener);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            onFeedbackFailed(new Exception("Operation file error = " + e.getMessage()), feedbackListener);
        }
    }

    /**
     * Does nothing before init, since the helper is still null.
     */
    public void closeDB() {
        if (statisticsDBHelper != null) {
            statisticsDBHelper.StatisticCloseDB();
        }
    }

    /**
     * With checkExpire true, applies the cached config's collect flag and action list and skips
     * the request while the cache is unexpired; with false, it always requests. Either way nothing
     * is requested without an appId. The lock only guards the check-and-set of isAwsMsgRequesting
     * and is released before the callback runs; the flag stays set until initDevice calls back.
     */
    public void getAwsMsg(boolean checkExpire) {
        mGetAwsMsgLock.lock();
        try {
            if (isAwsMsgRequesting) return;
            isAwsMsgRequesting = true;
            boolean isExpire = true;
            DeviceBackData.ApiBean.DataBean data = null;
            if (checkExpire) {
                data = ToolUtils.ReadAwsMsg(application);
                isExpire = ToolUtils.isExpire(data);
                setCollect(data);
                setAppLevelActions(data);
            }
            if (!isExpire || TextUtils.isEmpty(mAppId)) {
                LPLogRecordUtil.d("getAwsMsg: isExpire = " + isExpire + " appId = " + mAppId);
                isAwsMsgRequesting = false;
                return;
            }
            // Reports platform, app version code, app name, OS release, device model, UUID, SDK
            // version, appId and code base version when registering the device.
            InitDeviceBean deviceBean = new InitDeviceBean("android", mVersionCode, mAppName, android.os.Build.VERSION.RELEASE,
                    android.os.Build.MODEL, mUUID, 3, mSdkVersion, mAppId, mCodeBaseVersion);
            statisticModel.initDevice(getLocalUrl(), deviceBean, new OnUpDeviceListener() {
                @Override
                public void onSuccess(DeviceBackData bean) {
                    try {
                        // The response is applied only when its message contains "success" and it
                        // carries data; the config is saved so later startups can apply it through
                        // the checkExpire path.
                        if (bean != null && bean.getMessage() != null && bean.getMessage().contains("success")) {
                            DeviceBackData.ApiBean.DataBean config = bean.getApi().getData();
                            if (config != null) {
                                ToolUtils.saveAwsMsg(application, config);
                                setCollect(config);
                                setAppLevelActions(config);
                                // A forced refresh (from setSwitchDebug) may change the collect
                                // flag and allowed actions, so both queues are re-checked at once.
                                if (!checkExpire) {
                                    checkReports();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LPLogRecordUtil.d("getAwsMsg: initDevice: onSuccess error = " + e.getMessage());
                    }
                    isAwsMsgRequesting = false;
                }

                @Override
                public void onError(String result) {
                    LPLogRecordUtil.d("getAwsMsg: initDevice: error = " + result);
                    isAwsMsgRequesting = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LPLogRecordUtil.d("getAwsMsg: error = " + e.getMessage());
            isAwsMsgRequesting = false;
        } finally {
            mGetAwsMsgLock.unlock();
        }
    }

    /**
     * 获取sdk版本
     */
    public String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Order matters: the application is assigned before isSwitchDebug() reads preferences through
     * it, and the database helper, model, app name and UUID exist before getAwsMsg(true) applies
     * cached config and onAppStart records OPEN_APP. getFailUploadModel then flushes steps left
     * from a previous run, and the timer starts at 0 for an immediate first upload check.
     */
    public void init(Application application,
                     String appId,
                     String codeBaseVersion,
                     LPPrintLogListener logListener) {
        LPLogRecordUtil.setListener(logListener);
        LPLogRecordUtil.i("init: appid = " + appId + " codeBaseVersion = " + codeBaseVersion);
        mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.mAppId = appId;
        this.mCodeBaseVersion = codeBaseVersion;
        statisticsDBHelper = new StatisticsDBHelper(DBHelper.me(application));
        this.application = application;
        isSwitchDebug = isSwitchDebug();
        statisticModel = new StatisticModel(this.application);
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            mVersionCode = packageInfo.versionCode + "";
            mAppName = packageInfo.applicationInfo.loadLabel(application.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label falls back to "unknow" when it is empty or the package lookup failed.
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = "unknow";
        }

        mUUID = ToolUtils.ReadConfigStringData(application, "UUID_KEY", "");
        // A new ID from ToolUtils.randomHexString(16) is written back to config so later launches
        // reuse it.
        if (TextUtils.isEmpty(mUUID)) {
            mUUID = ToolUtils.randomHexString(16);

            ToolUtils.WriteConfigData(application, "UUID_KEY", mUUID);
        }
        LPLogRecordUtil.d("init: versionCode = " + mVersionCode + " appName = " + mAppName + " uuid = " + mUUID);
        getAwsMsg(true);
        onAppStart();
        getFailUploadModel();
        registerActivityLifecycleCallbacks();
        startReportCheckTimer(0);
    }

    /**
     * 插入第三方的直联信息
     *
     * @param messageStatistic
     */
    public void notifyDirectLink(MessageStatistic messageStatistic) {
        // Forwards a caller-built message to whatever observers are registered on
        // StatisticObservable.
        StatisticObservable.me().notify(messageStatistic);
    }

    public void printDebugLog(String log) {
        // Logs only while the debug switch is on; ReportRecord_now and ReportRecord_delay route
        // their parameter dumps through this.
        if (isSwitchDebug) {
            LPLogRecordUtil.d(log);
        }
    }

    public void removeAllObservable() {
        StatisticObservable.me().removeAll();
    }

    /**
     * Persists the switch, updates the in-memory flag, and when an appId is set forces a fresh
     * config request from the endpoint matching the new switch; the in-flight flag is cleared
     * first so that request is not skipped.
     */
    public void setSwitchDebug(boolean switchDebug, Context context) {
        LPLogRecordUtil.d("setSwitchDebug: switchDebug = " + switchDebug);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(TRACKING_SWITCH_DEBUG, switchDebug);
        editor.apply();
        isSwitchDebug = switchDebug;
        if (!TextUtils.isEmpty(mAppId)) {
            isAwsMsgRequesting = false;
            getAwsMsg(false);
        }
    }

    public void startDirectLink() {
        // Added alongside existing observers; AddMoudle_Direct calls this for the "connectAP"
        // step.
        StatisticObservable.me().add("DIRECTLINK", new DirectLinkObserver());
    }

    public void startPlayMusic(MusicServiceBean bean) {
        // The "deviceID" key makes ReportRecord_now use the bean's device UID as the event's
        // deviceUid.
        Map<String, Object> map = new HashMap<>();
        map.put("isLogin", bean.getIsLogin());
        map.put("deviceID", bean.getDeviceUid());
        map.put("userID", bean.getUserId());
        map.put("version", bean.getVersion());
        map.put("source", bean.getSource());
        ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, map);
    }
}
