/*
 * Plays one audio stream at a time with a single MediaPlayer inside a started, unbound service,
 * and reports its state to in-process listeners. onStartCommand branches on the "action" extra.
 * Play resets the player and prepares the new URI asynchronously, and pause, replay, seek and stop
 * drive the player directly. Shuffle, loop, previous and next are only forwarded as local
 * broadcasts on BROADCAST_EVENT_FILTER. A thread started in onCreate broadcasts position, duration
 * and track metadata every second on BROADCAST_PLAYING_FILTER. The static flags mIsPlay, mIsPause
 * and ismIsPauseFromUser are shared with the audio-focus listener, player calls run under mLock,
 * and every command rebuilds a notification that opens the player screen.
 */
package com.vellefen.international.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.PlayerActivity;
import com.vellefen.international.activity.v4.FileUtil;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.SongInfo;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.utility.ApiHelper;
import com.vellefen.international.utility.NotificationHelper;
import com.vellefen.international.utility.StringUtil;

import de.greenrobot.event.EventBus;

public class AudioPlayService extends Service {

    /**
     * Extra keys carried by play commands and by the per-second status broadcasts.
     */
    public static final String AUDIO_TITLE_STR = "title";
    public static final String AUDIO_PATH_LRC = "path_lrc";
    public static final String AUDIO_CURRENT_INT = "current";
    public static final String AUDIO_PLAY_NOW_BOOL = "playNow";
    public static final String AUDIO_DURATION_INT = "duration";
    public static final String AUDIO_ARTIST_STR = "artist";
    public static final String AUDIO_SEEK_POS_INT = "seekPos";
    public static final String AUDIO_ALBUM_ID_STR = "albumId";
    public static final String AUDIO_PATH_STR = "path";
    public static final String AUDIO_IS_PLAYING_BOOL = "isPlaying";
    /**
     * The value stored under ACTION_KEY selects the branch taken in onStartCommand.
     */
    public static final String ACTION_KEY = "action";
    public static final String STOP_ACTION = "stop";
    public static final String REPLAY_ACTION = "replay";
    public static final String SEEK_ACTION = "seek";
    public static final String PLAY_ACTION = "play";
    public static final String PAUSE_ACTION = "pause";
    public static final String NEXT_ACTION = "next";
    public static final String ACTIVITY_ACTION = "activity";
    public static final String PREVIOUS_ACTION = "previous";
    public static final String CHANGE_LOOP_ACTION = "loop_way";
    public static final String CHANGE_LIST_SHUFFLE_ACTION = "list_shuffle";
    public static final String LOOP_WAY_INT = "loop_way_int";
    public static final String LIST_SHUFFLE_BOOL = "list_is_order";
    /**
     * Loop-mode values; the notification intents always send LIST_NOT_LOOP.
     */
    public static final int LIST_NOT_LOOP = 0;
    public static final int LIST_LOOP = 1;
    public static final int AUDIO_REPEAT = 2;
    /**
     * Local broadcast action names: service events, visualizer data and the per-second playing
     * status.
     */
    public static final String BROADCAST_EVENT_FILTER = "AUDIO_PLAYER_EVENT";
    public static final String BROADCAST_VISUALIZER_FILTER = "AUDIO_PLAYER_VISUALIZER";
    public static final String BROADCAST_PLAYING_FILTER = "AUDIO_PLAYER_PLAYING";
    /**
     * Every service event broadcast carries one of the *_EVENT names under this key.
     */
    public static final String EVENT_KEY = "event";
    public static final String FINISHED_EVENT = "finished";
    public static final String REPLAY_EVENT = "replay_event";
    public static final String PAUSE_EVENT = "pause_event";
    public static final String PREVIOUS_EVENT = "previous_event";
    public static final String NEXT_EVENT = "next_event";
    public static final String PLAY_EVENT = "play_event";
    public static final String LIST_ORDER_EVENT = "list_order_event";
    public static final String VISUALIZER_INT_LIST = "visualizer_list";
    public static final String VISUALIZER_SAMPLE_RATE_INT = "visualizer_sample";
    public static final String CHANGE_LOOP_EVENT = "change_loop_event";
    /**
     * BACK_ACTION has no case in the switch; it only triggers the startForeground call after the
     * switch, which uses the rebuilt notification.
     */
    public static final String BACK_ACTION = "back_play";

    /**
     * Used only by the BACK_ACTION foreground call; onCreate uses id 101 for its own foreground
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * mIsPlay is set after a play command and cleared on stop, completion and destroy. mIsPause is
     * true while paused or while a track prepared with playNow false waits. ismIsPauseFromUser
     * separates a user pause from a focus-loss pause, so that regaining focus resumes only the
     * latter.
     */
    public static boolean mIsPlay = false, mIsPause = false, ismIsPauseFromUser = false;
    /**
     * Seconds counted by the ticker thread while mIsPause is false; reset to 0 on play, stop and
     * destroy.
     */
    public static int playTime = 0;
    /**
     * This class only reads it, for the album picture in the notification intents; null gives an
     * empty string.
     */
    public static SongInfo currentSong;
    /**
     * Serialises player calls made from the ticker thread and from the command and callback
     * handlers.
     */
    private Object mLock = new Object();
    private String mAudioTitle = "", mAudioArtist = "";
    private MyOnAudioFocusChangeListener mListener;
    private AudioManager mAm;

    /**
     * extras are copied first and EVENT_KEY is added after them, so the event name wins over any
     * extra with the same key. The app-wide LocalBroadcastManager delivers it only inside this
     * process.
     */
    private static void sendAudioEvent(String event, Bundle extras) {
        Intent intent = new Intent(BROADCAST_EVENT_FILTER);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EVENT_KEY, event);
        LocalBroadcastManager.getInstance(WApplication.cContext).sendBroadcast(intent);
    }

    /**
     * Builds the extras for a play command from a song; the caller still adds ACTION_KEY and the
     * target class, and a null song gives an empty intent.
     */
    public static Intent getAudioIntent(SongInfo audio) {
        Intent intent = new Intent();
        if (audio != null) {
            // The lyrics path is the lyrics folder plus the song name plus ".lrc".
            intent.putExtra(AUDIO_PATH_LRC, FileUtil.MUSIC_LRC_PATH + audio.getSong_name() + ".lrc");
            intent.putExtra(AUDIO_PATH_STR, audio.getStream_url());
            intent.putExtra(AUDIO_TITLE_STR, audio.getSong_name());
            intent.putExtra(AUDIO_ARTIST_STR, audio.getArtists());
            intent.putExtra(AUDIO_ALBUM_ID_STR, audio.getAlbum_pic());
            // The play length string is parsed as a float and truncated, so "215.7" becomes 215;
            // an empty string gives 0.
            int duration = StringUtil.isEmpty(audio.getPlay_length()) ? 0 : (int) Float.parseFloat(audio.getPlay_length());
            intent.putExtra(AUDIO_DURATION_INT, duration);
            intent.putExtra(AUDIO_CURRENT_INT, 0);
            intent.putExtra("share_link", audio.getShareLink());
        }
        return intent;
    }

    /**
     * Snapshots the player under the lock. With no player it reports position 0, duration 1 and
     * not playing.
     */
    private Intent getAudioIntent() {
        Intent intent = new Intent(BROADCAST_PLAYING_FILTER);
        boolean isPlaying = false;
        int current = 0;
        int duration = 1;
        if (mMediaPlayer != null) {
            synchronized (mLock) {
                current = mMediaPlayer.getCurrentPosition();
                duration = mMediaPlayer.getDuration();
                isPlaying = mMediaPlayer.isPlaying();
            }
        }
        intent.putExtra(AUDIO_PATH_STR, mPath);
        intent.putExtra(AUDIO_CURRENT_INT, current);
        intent.putExtra(AUDIO_DURATION_INT, duration);
        intent.putExtra(AUDIO_IS_PLAYING_BOOL, isPlaying);
        intent.putExtra(AUDIO_TITLE_STR, mAudioTitle);
        intent.putExtra(AUDIO_ARTIST_STR, mAudioArtist);
        intent.putExtra(AUDIO_ALBUM_ID_STR, mAudioAlbumId);
        return intent;
    }

    private NotificationManager mNotificationManager;
    private String mAudioAlbumId;
    private Thread mThread;
    /**
     * volatile so that onDestroy's write, made on another thread, is seen by the loop.
     */
    private volatile boolean mThreadContinue;
    private Runnable playingRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked once at thread start; onCreate assigns the player before it starts this
            // thread.
            if (mMediaPlayer == null) {
                Log.e("player-service-thread", "null");
                return;
            }
            try {
                LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
                // Each pass sends one status broadcast and then sleeps one second, so playTime
                // grows by about one per unpaused second; the loop ends after the sleep that
                // follows mThreadContinue turning false, or when the thread is interrupted.
                while (mThreadContinue) {
                    Intent intent = getAudioIntent();
                    intent.setAction(BROADCAST_PLAYING_FILTER);
                    bm.sendBroadcast(intent);
                    Thread.sleep(1000);
                    if (!mIsPause) {
                        playTime++;
                    }
                }
            } catch (InterruptedException ignore) {
                Log.d("player-service-thread", "interrupted");
            }
            Log.d("player-service-thread", "end");
        }
    };
    public MediaPlayer mMediaPlayer;

    public AudioPlayService() {
    }

    /**
     * Sends the current status snapshot to a new instance of whatever activity is on top. NEW_TASK
     * is needed because the start comes from a service context. Nothing happens when there is no
     * top activity.
     */
    private void openPlayerActivity() {
        Intent intent = getAudioIntent();
        FragmentActivity top = UIManager.getInstance().theTopActivity();
        if (top == null) return;
        intent.setClass(this, top.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        Log.d("player-service", "create");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A positive position is taken as the real end of a track. Setting
                // ismIsPauseFromUser to true stops a later focus gain from restarting it, and
                // unlike STOP_ACTION no FINISHED_EVENT is sent here.
                if (mMediaPlayer.getCurrentPosition() > 0) {
                    stopForeground(true);
                    mIsPlay = false;
                    mIsPause = false;
                    ismIsPauseFromUser = true;
                    synchronized (mLock) {
                        mMediaPlayer.stop();
                    }
                    stopSelf();
                    EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
                }
            }
        });
        // The ticker starts before anything plays and runs for the life of the service.
        mThreadContinue = true;
        mIsPlay = false;
        mIsPause = false;
        ismIsPauseFromUser = false;
        mThread = new Thread(playingRunnable);
        mThread.start();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On newer systems a low-importance channel is created with the same id that
        // onStartCommand later uses for its notification, and the service enters foreground at
        // once; the channel is silenced when the sound setting is off.
        if (ApiHelper.apiVersion_O) {
            String channelID = NotificationHelper.getNotificationID() + "music";
            NotificationChannel channel = new NotificationChannel(channelID, ".MusicService", NotificationManager.IMPORTANCE_LOW);
            if (!Setting.getInstance().loadBoolean("BOOL_ENABLE_SOUND", true)) {
                channel.setSound(null, null);
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.drawable.ticker_icon)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setContentText("播放音乐中")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            startForeground(101, notification);
        }


        // 音频焦点监听
        mAm = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Only built here; focus is requested on every start command.
        mListener = new MyOnAudioFocusChangeListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Focus is requested for every command, including pause and stop; the result is only
        // printed.
        int focusChange = mAm.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        System.out.println("focusChange= 111" + focusChange);


        String action = intent.getStringExtra(ACTION_KEY);
        // An intent without an action returns before any notification is built.
        if (action == null) return START_NOT_STICKY;
        switch (action) {
            case CHANGE_LIST_SHUFFLE_ACTION: {
                sendAudioEvent(LIST_ORDER_EVENT, intent.getExtras());
                break;
            }
            case CHANGE_LOOP_ACTION: {
                sendAudioEvent(CHANGE_LOOP_EVENT, intent.getExtras());
                break;
            }
            case PLAY_ACTION: {
                // The play branch replaces the current track: it updates the stored path and
                // metadata, then resets and prepares the player.
                playTime = 0;
                mPath = intent.getStringExtra(AUDIO_PATH_STR);
                Uri path = Uri.parse(mPath);
                mAudioTitle = intent.getStringExtra(AUDIO_TITLE_STR);
                mAudioArtist = intent.getStringExtra(AUDIO_ARTIST_STR);
                mAudioAlbumId = intent.getStringExtra(AUDIO_ALBUM_ID_STR);
                final boolean playNow = intent.getBooleanExtra(AUDIO_PLAY_NOW_BOOL, true);
                try {
                    synchronized (mLock) {
                        mMediaPlayer.reset();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setDataSource(getApplicationContext(), path);
                        // Preparation finishes on the callback, which starts playback unless
                        // playNow was false (then the track waits, paused).
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (!mIsPause) mMediaPlayer.start();
                            }
                        });
                        // Read by onPrepared. With playNow false, mIsPause stays true, so the
                        // prepared track is not started until a REPLAY_ACTION or a focus gain
                        // starts it.
                        mIsPause = !playNow;
                    }
                    mIsPlay = true;
                    Log.d("player-service", "start");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle extra = new Bundle();
                extra.putBoolean(AUDIO_PLAY_NOW_BOOL, playNow);
                sendAudioEvent(PLAY_EVENT, extra);

                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
                break;
            }
            case SEEK_ACTION: {
                // Position in milliseconds, default 0; this call is not made under mLock.
                int pos = intent.getIntExtra(AUDIO_SEEK_POS_INT, 0);
                mMediaPlayer.seekTo(pos);
                break;
            }
            case PAUSE_ACTION: {
                // A user pause is marked so that regaining focus does not resume it; PAUSE_EVENT
                // is sent even when the track was already paused.
                if (mIsPlay) {
                    if (!mIsPause) {
                        synchronized (mLock) {
                            mMediaPlayer.pause();
                        }
                        mIsPause = true;
                        ismIsPauseFromUser = true;
                    }
                    sendAudioEvent(PAUSE_EVENT, null);
                }
                Log.d("player-service", "pause");
                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
                break;
            }
            case PREVIOUS_ACTION: {
                sendAudioEvent(PREVIOUS_EVENT, null);
                break;
            }
            case NEXT_ACTION: {
                sendAudioEvent(NEXT_EVENT, null);
                break;
            }
            case REPLAY_ACTION: {
                // Resumes only a paused track; ismIsPauseFromUser is left unchanged.
                if (mIsPlay) {
                    if (mIsPause) {
                        synchronized (mLock) {
                            mMediaPlayer.start();
                        }
                        mIsPause = false;
                    }
                    sendAudioEvent(REPLAY_EVENT, null);
                }
                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
                break;
            }
            case STOP_ACTION: {
                // The player is stopped but not released here; the release happens in onDestroy,
                // which stopSelf leads to.
                playTime = 0;
                stopForeground(true);
                mIsPlay = false;
                mIsPause = false;
                synchronized (mLock) {
                    mMediaPlayer.stop();
                }
                sendAudioEvent(FINISHED_EVENT, null);
                stopSelf();
                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
                break;
            }
            case ACTIVITY_ACTION: {
                openPlayerActivity();
                break;
            }
        }

        // The content intent is rebuilt on every command. FLAG_UPDATE_CURRENT with request code 0
        // makes the one pending intent take the newest extras, and FLAG_IMMUTABLE is added when
        // ApiHelper.apiVersion23 holds.
        FragmentActivity top = UIManager.getInstance().theTopActivity();
        int pendingFlags = ApiHelper.apiVersion23
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent appIntent;
        // Without a top activity the pending intent opens a two-activity stack, so going back from
        // the player lands on the main screen.
        if (top == null) {
            // 应用未在前台时先重建主界面，再打开播放页
            appIntent = PendingIntent.getActivities(getApplicationContext(), 0, makeIntentStack(this), pendingFlags);
        } else {
            Intent playerIntent = new Intent(this, PlayerActivity.class);
            playerIntent.setPackage(getPackageName());
            playerIntent.putExtra("isPlaying", !mIsPause);
            playerIntent.putExtra("list_is_order", false);
            playerIntent.putExtra(LOOP_WAY_INT, LIST_NOT_LOOP);
            playerIntent.putExtra("albumId", currentSong == null ? "" : currentSong.getAlbum_pic());
            appIntent = PendingIntent.getActivity(getApplicationContext(), 0, playerIntent, pendingFlags);
        }
        // Built for every command but shown only when the action is BACK_ACTION; otherwise it is
        // discarded.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), NotificationHelper.getNotificationID() + "music")
                .setSmallIcon(R.drawable.ticker_icon)
                .setContentTitle(mAudioTitle)
                .setContentText(mAudioArtist)
                .setOngoing(false)
                .setPriority(4)
                .setContentIntent(appIntent)
                .build();
        // action is known to be non-null here because of the earlier return.
        if (action.equals(BACK_ACTION)) {
            startForeground(NOTIFICATION_ID, notification);
        }
        return START_NOT_STICKY;
    }

    /**
     * The first intent clears the task and starts the main activity as its root. The second opens
     * the player with the same extras as the single-activity branch: isPlaying is the inverse of
     * mIsPause, order false, LIST_NOT_LOOP and the album picture or "".
     */
    Intent[] makeIntentStack(Context context) {
        Intent[] intents = new Intent[2];
        intents[0] = Intent.makeRestartActivityTask(
                new ComponentName(context, MainFragmentActivity.class));
        intents[1] = new Intent(this, PlayerActivity.class);
        intents[1].setPackage(context.getPackageName());
        intents[1].putExtra("isPlaying", !mIsPause);
        intents[1].putExtra("list_is_order", false);
        intents[1].putExtra(LOOP_WAY_INT, LIST_NOT_LOOP);
        intents[1].putExtra("albumId", currentSong == null ? "" : currentSong.getAlbum_pic());
        return intents;
    }

    private String mPath;

    @Override
    public void onDestroy() {
        // Clears the playing state and ends the ticker loop through its flag, then stops and
        // releases the player under the lock and gives up audio focus.
        playTime = 0;
        mIsPlay = false;
        mThreadContinue = false;
        if (mMediaPlayer != null) {
            synchronized (mLock) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        }
        mAm.abandonAudioFocus(mListener);
        Log.d("player-service", "destroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Turns focus changes into the same pause and resume steps as the commands. For example, when
     * another app takes focus, the track is paused with ismIsPauseFromUser false, so the next
     * AUDIOFOCUS_GAIN starts it again.
     */
    class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            System.out.println("focusChange=" + focusChange);
            /*
             * AUDIOFOCUS_GAIN：你已经长久的持有了音频焦点。
             * AUDIOFOCUS_LOSS:你已经长久的失去了音频焦点。   AudioManager.AUDIOFOCUS_LOSS_TRANSIENT短暂性丢失焦点
             */
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {// 重新获得焦点
                // While the top activity is VideoBlackLightActivity, a focus gain changes nothing
                // and posts no update event.
                if (UIManager.getInstance().theTopActivity() != null
                        && UIManager.getInstance().theTopActivity() instanceof VideoBlackLightActivity
                ) {
                    return;
                }
                // Resumes only when a track is loaded and the last pause did not come from the
                // user.
                if (mIsPlay && !ismIsPauseFromUser) {
                    if (mIsPause) {
                        synchronized (mLock) {
                            mMediaPlayer.start();
                        }
                        mIsPause = false;
                    }
                    sendAudioEvent(REPLAY_EVENT, null);
                }
                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
            } else {
                // 失去焦点，如被其他播放器抢占
                if (mIsPlay) {
                    if (!mIsPause) {
                        synchronized (mLock) {
                            mMediaPlayer.pause();
                        }
                        mIsPause = true;
                        ismIsPauseFromUser = false;
                    }
                    sendAudioEvent(PAUSE_EVENT, null);
                }
                Log.d("player-service", "pause");
                EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent());
            }

        }
    }
}
