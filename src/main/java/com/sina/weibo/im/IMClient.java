/*
 * Runs an instant-messaging session as a process-wide singleton: init must come first, then login,
 * which builds the auth provider, starts the engines for the user, fetches an entrance on a single
 * background thread and opens the push long connection. After a successful bind, a disconnect
 * posts MSG_RECONNECT_CHANNEL to HANDLER on the main looper. A failed reconnect or rebind
 * schedules another attempt 10 s later, and this repeats until one succeeds or stop clears the
 * handler. The app listener and IMCallBack are always invoked through mainHandler. logout tears
 * down the engines, receivers, database and flags and resets mUid to -1.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.im.listener.IMCallBack;
import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.listener.IMSocketConnectListener;
import com.sina.weibo.im.manager.IMChatManager;
import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.ModelFactory;
import com.sina.weibo.im.util.MyLog;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IMClient {

    /**
     * Holder idiom: the instance is created when the nested class is first loaded, which is the
     * first getInstance call.
     */
    public static class InstanceHolder {
        public static IMClient instance = new IMClient();
    }

    public static IMClient getInstance() {
        return InstanceHolder.instance;
    }
    
    private IMClient() {
    }
    
    public IMConnectorManager mConnectorManager;
    public IMChatManager mChatManager;
    public PushAlarmManager mAlarmManager;
    
    public ConnectivityManager cm;
    /**
     * Needs mContext, so it is called only from init after the context is stored.
     */
    private void buildManagers() {
        mChatManager = new IMChatManager(mContext);
        mAlarmManager = new PushAlarmManager(this, mContext);
        mConnectorManager = new IMConnectorManager();
    }
    
    public IMChatManager chatManager() {
        return mChatManager;
    }
    
    public PushAlarmManager getAlarmManager() {
        return mAlarmManager;
    }
    
    public IMConnectorManager connectorManager() {
        return mConnectorManager;
    }

    
    public static final String TAG = "IMClient";
    
    public ThreadPoolExecutor mThreadPool;
    public Context mContext;
    
    public IMConnectionListener mIMConnectionListener;
    public ReconnectListener mInnerReconnectListener;
    public void addConnectionListener(IMConnectionListener listener) {
        this.mIMConnectionListener = listener;
    }
    
    /**
     * Passed to the thread pool as seconds, not milliseconds.
     */
    public static int KEEP_ALIVE_TIME = 10000;

    public PostEngine mPostEngine;
    public PushEngine mPushEngine;
    public IMPrefsStore mUserPrefs;
    public IMPrefsStore mCommonPrefs;
    
    public AuthProvider mCurrentProvider = null;
    
    public ImConfig authProvider() {
        return mCurrentProvider;
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public IMCallBack mIMCallback;
    
    public ExecutorService executorService;
    
    /**
     * Must run before login, because login returns early while executorService is null and later
     * uses mIMOptions and mAlarmManager. The static host and device-id overrides apply only when
     * the option is non-empty.
     */
    public void init(Context context, IMOptions options) {
        mContext = context;
        
        mIMOptions = options;
        if (!TextUtils.isEmpty(options.getMockEntranceHost())) {
            EntranceDispatcher.baseHost = options.getMockEntranceHost();
        }   
        if (!TextUtils.isEmpty(options.getDeviceId())) {
            ImUtils.defaultText = options.getDeviceId();
        }
        
        buildManagers();
        NetworkMonitor.getInstance().init(mContext);
        ConnectionPool.getInstance().init(mContext);
        mIsInitialized = true;
        // Relays connect and disconnect events to the app listener on the main thread.
        mFirstIMConnectionListener = new IMConnectionListener() {
            
            @Override
            public void onDisconnected(final int code, final String msg) {
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (null != mIMConnectionListener) {
                            mIMConnectionListener.onDisconnected(code, msg);
                        }
                    }
                });
                // A disconnect triggers an immediate reconnect only after a successful bind, so
                // disconnects during login or after logout do not loop.
                if (hasLoginedSuccess) {
                    MyLog.d(TAG_FOR_LONG_CONN_JM, "成功登陆建连bind之后，长连接断开,立即重连一次");
                    HANDLER.obtainMessage(MSG_RECONNECT_CHANNEL).sendToTarget();
                }
            }
            
            @Override
            public void onConnected() {
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (null != mIMConnectionListener) {
                            mIMConnectionListener.onConnected();
                        }
                    }
                });
            }
        };
        
        mInnerReconnectListener = new ReconnectListener() {
            
            @Override
            public void onRebindSucceeded() {
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (null != mIMConnectionListener) {
                            mIMConnectionListener.onConnected();
                        }
                    }
                });
            }
            
            @Override
            public void onRebindFailed() {
                // Clearing queued messages first keeps a single pending retry, which fires after
                // 10 × 1000 = 10000 ms.
                HANDLER.removeCallbacksAndMessages(null);
                HANDLER.sendEmptyMessageDelayed(MSG_RECONNECT_CHANNEL, RETRY_DELAY * 1000);
                MyLog.d(TAG_FOR_LONG_CONN_JM, "重新bind失败了，延迟10s重连");
            }
        };
        
       
        executorService = Executors.newSingleThreadExecutor();
    }
    
    private static final String TAG_FOR_LONG_CONN_JM = "longconn";
    public static final int MSG_RECONNECT_CHANNEL = 1;
    public static final int RETRY_DELAY = 10;// 重连间隔
    public IMConnectionListener mFirstIMConnectionListener;
    public IMConnectionListener mRetryIMConnectionListener;
    private void establishConnection() {
        MyLog.d(TAG_FOR_LONG_CONN_JM, "执行建立长连接...");
        final IMClient client = IMClient.getInstance();
        // On socket success, auth is sent with false, while the reconnect path sends true. A
        // failure is reported as error 2, and entrance failure uses 1.
        client.getPushEngine().connect(mFirstIMConnectionListener, new IMSocketConnectListener() {

            @Override
            public void onConnectFail(final String errorMsg) {
                MyLog.d(TAG_FOR_LONG_CONN_JM, "长连接建立失败，connnect_fail");
                mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (IMClient.getInstance().getIMCallBack() !=null) {
                            IMClient.getInstance().getIMCallBack().onError(2,errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onConnectSuccess() {
                MyLog.d(TAG_FOR_LONG_CONN_JM, "长连接建立成功，connnect_success");
                client.getPushEngine().sendAuth(false);
            }

        });
    }
    
    /**
     * Handles only MSG_RECONNECT_CHANNEL. A success clears queued retries and re-authenticates
     * with true. A failure requeues itself after RETRY_DELAY seconds, so retries continue until
     * success or until stop removes the messages.
     */
    public Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECONNECT_CHANNEL) {
                PushEngine engine = IMClient.getInstance().getPushEngine();
                if (engine != null) {
                    engine.connect(mFirstIMConnectionListener, new IMSocketConnectListener() {
                        public void onConnectSuccess() {
                            MyLog.d(TAG_FOR_LONG_CONN_JM, "长链断开之后，重连长链并且成功了");
                            removeCallbacksAndMessages(null);
                            IMClient.this.getPushEngine().sendAuth(true);
                        }

                        public void onConnectFail(String errorMsg) {
                            MyLog.d(TAG_FOR_LONG_CONN_JM, "长链断开之后，重连失败, " + RETRY_DELAY + "s后继续");
                            HANDLER.removeCallbacksAndMessages(null);
                            HANDLER.sendEmptyMessageDelayed(MSG_RECONNECT_CHANNEL, RETRY_DELAY * 1000);
                        }
                    });
                }
            }

        }
    };
   
    private void initDatabase() {
        WBIMDataSource.getInstance();
    }
    
    /**
     * Creates the common prefs keyed by the current mUid, so it runs after start sets mUid.
     * registerListeners fills cm, which getConnType needs.
     */
    private void initEngines() {
        if (mCommonPrefs == null || mPostEngine == null) {
            mCommonPrefs = new IMPrefsStore(this, mUid);
            registerListeners();
            mPostEngine = new PostEngine(this);
        }
    }
    
    private void initLanguage() {
        Resources res = mContext.getResources();
        Locale locale = res.getConfiguration().locale;
        // Locale.toString gives forms like "zh_CN". Nothing happens when there is no provider yet.
        String lang = locale.toString();
        if (mCurrentProvider != null) {
            mCurrentProvider.setLanguage(lang);
        }
    }
    
    private void registerListeners() {
        cm = (ConnectivityManager)mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    public IMOptions mIMOptions;
    public volatile long mUid = -1;
    public volatile boolean mIsInitialized = false;
    public volatile boolean hasInitPushChannel = false;
    public volatile boolean hasLoginedSuccess = false;//true表示建连bind成功了
    
    public SharedPreferences getCommonPrefs() {
        return mCommonPrefs.getPreferences();
    }
    
    public SharedPreferences getUserPrefs() {
        return mUserPrefs.getPreferences();
    }
    
    /**
     * Prefs, the thread pool and the engines are rebuilt only for a positive uid that differs from
     * the current one. Calling login again with uid 42 while 42 is active skips straight to
     * startEngines. Running engines are stopped and given 500 ms before the restart.
     */
    private void start(long uid) {
        MyLog.d(TAG, "service start, uid=" + uid);
        boolean uidChanged = (uid > 0 && uid != mUid);
        
        if (uidChanged) {
            mUid = uid;
            mUserPrefs = new IMPrefsStore(this, uid);
            stopThreadPool();
            startThreadPool();
            if (mCommonPrefs == null || mPostEngine == null) {
                initEngines();
            }
            if (mPushEngine == null) {
                mPushEngine = new PushEngine(this);
            }
            
            boolean stopped = stopEngines();
            if (stopped) {
                try {
                    Thread.sleep(500);
                } catch (final InterruptedException e) {
                    MyLog.e(TAG, "onReceiveIntent, interrupt exception", e);
                }
            }
        }
        startEngines();
        
    }
    
    private void startEngines() {
        // Both engines must already exist, which the first uid change in start guarantees. Each
        // engine is started only when it is idle.
        if (!mPushEngine.hasPendingData()) {
            mPushEngine.start();
        }

        if (!mPostEngine.isBusy()) {
            mPostEngine.start();
        }
    }

    private void startThreadPool() {
        // 14 threads plus a queue of 14 allow 28 outstanding tasks. Beyond that, the default
        // AbortPolicy throws RejectedExecutionException.
        mThreadPool = new ThreadPoolExecutor(MAX_THREAD_NUM, MAX_THREAD_NUM,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(MAX_THREAD_NUM));
    }
    
    /**
     * Returns true if either engine had to be stopped, which makes start wait before restarting.
     */
    private boolean stopEngines() {
        boolean resumed = false;
        if (mPushEngine.hasPendingData()) {
            mPushEngine.stop();
            resumed = true;
        }
        if (mPostEngine.isBusy()) {
            mPostEngine.stop();
            resumed = true;
        }
        
        getAlarmManager().cancelAlarm(3);
        
        return resumed;
    }
    
    private void stopThreadPool() {
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }
    }
    
    /**
     * Null checks let this run before any engine exists. Removing HANDLER messages cancels pending
     * reconnect retries.
     */
    private void stop() {
        if (mPostEngine != null) {
            mPostEngine.stop();
        }
        if (mPushEngine != null) {
            mPushEngine.stop();
        }
        
        if (mAlarmManager != null) {
            mAlarmManager.unregisterReceiver();
            mAlarmManager.cancelAllAlarms();;
        }
        
        stopThreadPool();
        getAlarmManager().cancelAlarm(3);

        if (HANDLER != null) {
            HANDLER.removeCallbacksAndMessages(null);
        }
    }
    
    private static final int MAX_THREAD_NUM = 14;

    public Context getContext() {
        return mContext.getApplicationContext();
    }  
    
    public long getUid() {
        return mUid;
    }
    
    public void setHasLoginedSuccess(boolean b) {
        hasLoginedSuccess = b;
    }
    public boolean isHasLoginedSuccess() {
        return hasLoginedSuccess;
    }
    
    public IMCallBack getIMCallBack() {
        return mIMCallback;
    }
    
    public ReconnectListener getInnerIMConnectionListener() {
        return mInnerReconnectListener;
    }
    
    public Handler mainHandler() {
        return mainHandler;
    }
    
    public void login(final long uid, final String authorization, final IMCallBack callBack) {
       
        // Cleared first so that a disconnect during re-login does not trigger an automatic
        // reconnect.
        hasLoginedSuccess = false;
        // Invalid arguments or a missing init make the call return silently, without invoking the
        // callback.
        if (uid <= 0 || TextUtils.isEmpty(authorization)) {
            return;
        }
        if (executorService == null) {
            return;
        }
        mIMCallback = callBack;
        if (!mIsInitialized) {
            NetworkMonitor.getInstance().init(mContext);
            ConnectionPool.getInstance().init(mContext);
            mIsInitialized = true;
        }
        mCurrentProvider = new AuthProvider(mContext, uid);
        initLanguage();
        // clientId has to be set here because the heartbeat action name below is built from it.
        IMConfig.clientId = mIMOptions.getAppKey();
        IMConfig.debugEnabled = false;
        mCurrentProvider.setPushToken(authorization);
        mCurrentProvider.setSessionKey("");
        mCurrentProvider.setPartnerId("");
        if (!TextUtils.isEmpty(authorization)) {
            MyLog.i("imauth", "authorization not null");
            mCurrentProvider.setChannelId("gsid");
            mCurrentProvider.setAppId(authorization);
        }
        
        mAlarmManager.registerReceiver("com.sina.im.action.heartbeat" + IMConfig.clientId);
        
        start(uid);
        initLanguage();
        initDatabase();
        // The entrance request runs off the caller's thread. Success leads into
        // establishConnection, and failure reports error 1 on the main thread.
        executorService.submit(new Runnable() {
            
            @Override
            public void run() {
                EntranceDispatcher.getInstance().requestEntrance(IMClient.getInstance().getContext(), new EntranceDispatcher.EntranceCallback() {
                    
                    @Override
                    public void onSuccess() {
                        MyLog.d(TAG_FOR_LONG_CONN_JM, "获取disptach成功...");
                        establishConnection();
                    }
                    
                    @Override
                    public void onFailure(final Exception exception) {
                        MyLog.d(TAG_FOR_LONG_CONN_JM, "获取disptach失败...");
                        
                        mainHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if (IMClient.getInstance().getIMCallBack() !=null) {
                                    IMClient.getInstance().getIMCallBack().onError(1,exception.toString());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public int onMessageCome(byte[] buffer) {
        if (mUid <= 0) {
            // Returns 9 while no user is active, which is before start or after logout. Otherwise
            // it returns the push engine's result.
            return 9;
        }
        return mPushEngine.receivePushData(buffer);
    }   
    
    public PostEngine getPostEngine() {
        return mPostEngine;
    }
    
    public PushEngine getPushEngine() {
        return mPushEngine;
    }
    
    
    public ThreadPoolExecutor getThreadPool() {
        return mThreadPool;
    }
    
    public void setDebugMode(boolean isOpenDebugLog) {
        MyLog.isOpenDebugLog = isOpenDebugLog;
    }
    
    public void logout() {
        // Assumes init has run, since the alarm manager is dereferenced. The engines are stopped
        // before the database is closed and the flags and mUid are reset.
        this.stop();
        if (mIsInitialized) {
            ConnectionPool.getInstance().unregister(mContext);
            NetworkMonitor.getInstance().unregister();
        }
        getAlarmManager().cancelAlarm(3);
        ModelFactory.Session.clear();
        closeDataBase();
        chatManager().clearMessageListeners();
        mIsInitialized = false;
        hasLoginedSuccess = false;
        mUid = -1;
    }
    
    public void closeDataBase() {
        WBIMDataSource.getInstance().close();
    }
    
    /**
     * 获得当前的网络类型
     */
    public int getConnType() {
        // cm is set only by initEngines, so a login must have started a user first. The method
        // polls up to 5 times with 100 ms sleeps, blocking for up to about 500 ms. It returns 1
        // for mobile, 3 for Wi-Fi and 0 otherwise.
        NetworkInfo info = null;
        int retrys = 5;
        while(info == null && retrys > 0) {
            --retrys;
            info = cm.getActiveNetworkInfo();
            if (info == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
            }
        }
        
        if (info == null) {
            return 0;
        }
        
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 3;
            default:
                return 0;
        }
    }
    
    /**
     * Implemented by mInnerReconnectListener: a successful rebind reports onConnected to the app,
     * and a failed rebind schedules a reconnect in RETRY_DELAY seconds.
     */
    public interface ReconnectListener {
        void onRebindSucceeded();
        
        void onRebindFailed();
    }
    
    public void tosseBackException(final Exception exception) {
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // Checked on the main thread. Exceptions are dropped when no callback is set or
                // when their text mentions the "no such table: t_message_u_" table prefix.
                if (mIMCallback !=null && exception != null && !TextUtils.isEmpty(exception.toString())) {
                    if(!exception.toString().contains("no such table: t_message_u_")) {
                        mIMCallback.onException(exception);
                    }
                }
            }
        });
    }
}
