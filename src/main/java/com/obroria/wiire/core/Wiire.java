/*
 * Static holder for app-wide services. initialize checks that an Activity already has a content
 * view, then sets up DisplayUtils and, for an Activity, a keyboard monitor before calling
 * setUpServices. setUpServices creates the handler, the two chat stores and the sound player once,
 * and refreshes remote versions, registers the upload notifier, initialises presence and reloads
 * sounds on every call. post and the stores stay null until initialize or refresh has run.
 */
package com.obroria.wiire.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.obroria.sound.SoundPlayer;
import com.obroria.util.remote.RemoteConfig;
import com.obroria.util.remote.RemoteVersionManager;
import com.obroria.wiire.core.callback.AttachmentRequester;
import com.obroria.wiire.core.callback.UploadNotifier;
import com.obroria.wiire.core.chatstore.ChatMessageStore;
import com.obroria.wiire.core.chatstore.ChatSummaryStore;
import com.obroria.wiire.core.message.MessageDispatcher;
import com.obroria.wiire.core.presence.PresenceManager;
import com.obroria.wiire.core.util.DisplayUtils;
import com.obroria.wiire.core.util.KeyboardVisibilityMonitor;

public class Wiire {
    public static SoundPlayer soundPlayer;
    public static AttachmentRequester activityHelper;
    public static Handler mainHandler;
    public static ChatMessageStore chatDatabase;
    /**
     * Stays null when initialize got a non-Activity context.
     */
    private static KeyboardVisibilityMonitor activityHook;
    /**
     * Gates all three log methods, so nothing is logged by default.
     */
    public static boolean debug = false;
    public static final RemoteConfig configLoader = new RemoteConfig();
    public static final MessageDispatcher messageSender = new MessageDispatcher();
    public static final UploadNotifier preferenceLoader = new UploadNotifier();
    public static final PresenceManager emojiManager = new PresenceManager();
    public static ChatSummaryStore chatService;
    public static String lastText = "";
    /**
     * Monitor used only by post().
     */
    private static final Integer lock = 1;

    /**
     * Throws RuntimeException if an Activity's android.R.id.content has no first child, so
     * setContentView must come first.
     */
    public static void initialize(Context context, Bundle savedInstanceState) {
        logDebug("Setting up Wiire v0.1b1 with context " + context);

        if (context instanceof Activity) {
            ViewGroup layout = ((ViewGroup)((Activity) context).findViewById(android.R.id.content));

            if (layout.getChildAt(0) == null) {
                throw new RuntimeException("Set the Activity's content view before running Wiire.onCreate(...)");
            }
        }


        DisplayUtils.init(context, savedInstanceState);
        if (context instanceof Activity) {
            activityHook = new KeyboardVisibilityMonitor((Activity) context);
        }

        setUpServices(context);
    }

    /**
     * Empty; all setup happens in initialize.
     */
    public static void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The stores, handler and sound player are kept, but remote refresh, notifier registration,
     * presence init and sound loading run again.
     */
    public static void refresh(Context context) {
        setUpServices(context);
    }

    private static void setUpServices(Context context) {
        // The no-arg Handler binds to the calling thread's Looper, so the first setup call must
        // come from a Looper thread, normally the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }

        if (Wiire.chatService == null) {
            chatService = new ChatSummaryStore(context);
            // Each store is opened once, right after it is created.
            chatService.open();
        }

        if (Wiire.chatDatabase == null) {
            chatDatabase = new ChatMessageStore(context);
            chatDatabase.open();
        }


        RemoteVersionManager.getInstance().refresh(context, context.getString(StringIds.w_remote_json_versions_url));
        


        // The config is written to the private "w_config" preferences.
        if (!Wiire.configLoader.isFresh()) {
            Wiire.configLoader.load(context, context.getString(StringIds.w_config_url), context.getSharedPreferences("w_config", Context.MODE_PRIVATE));
        }

        Wiire.preferenceLoader.register(context);

        Wiire.emojiManager.init(context);

        if (Wiire.soundPlayer == null) {
            Wiire.soundPlayer = new SoundPlayer(context);
        }

        // Runs on every setup call, so the six sounds are loaded again on each refresh.
        registerSounds();
    }

    private static void registerSounds() {
        Wiire.soundPlayer.load(SoundIds.w_message_received);
        Wiire.soundPlayer.load(SoundIds.w_message_sent);
        Wiire.soundPlayer.load(SoundIds.w_mic_cancel);
        Wiire.soundPlayer.load(SoundIds.w_mic_done);
        Wiire.soundPlayer.load(SoundIds.w_mic_record);

        Wiire.soundPlayer.load(SoundIds.w_notification);

    }

    /**
     * Logs under tag "Wiire" only when debug is true.
     */
    public static void logVerbose(String message) {
        if (Wiire.debug) {
            Log.v("Wiire", message);
        }
    }

    public static void logDebug(String message) {
        if (Wiire.debug) {
            Log.d("Wiire", message);
        }
    }

    public static void logError(String message) {
        if (Wiire.debug) {
            Log.e("Wiire", message);
        }
    }

    /**
     * Throws NullPointerException if called before initialize or refresh has created mainHandler.
     */
    public static void post(Runnable action) {
        synchronized(lock) {
            Wiire.mainHandler.post(action);

        }
    }


    /**
     * Returns null before initialize, or when initialize got a non-Activity context.
     */
    public static KeyboardVisibilityMonitor getActivityHook() {
        return Wiire.activityHook;
    }
}
