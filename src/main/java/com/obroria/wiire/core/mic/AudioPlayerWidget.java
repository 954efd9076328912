/*
 * Drives a chat audio attachment's play button, seek bar and timer from one MediaPlayer. A local
 * source gets a ready player at once; a remote one is requested through the activity helper and
 * prepared asynchronously, and a play tapped before preparation is held in playPending until the
 * prepared listener runs it. While playing, a runnable reposted on the main handler moves the seek
 * bar as a 0–100 percentage and updates the timer. Dragging pauses playback, seeks on release and
 * resumes if it was playing. stop() releases and nulls the player, after which clicks only log an
 * error.
 */
package com.obroria.wiire.core.mic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.AttachmentCallback;
import com.obroria.wiire.core.util.DurationFormatter;

import java.io.IOException;

public class AudioPlayerWidget implements MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    MediaPlayer player;

    private ImageView playButton;
    SeekBar seekBar;
    TextView timerText;

    private boolean isRemote;


    private boolean wasPlayingBeforeSeek;

    boolean prepared;
    /**
     * Set when play is asked for before a remote player is prepared; pause clears it, so pausing
     * before preparation cancels the deferred start.
     */
    boolean playPending;

    public AudioPlayerWidget(View view, String source, boolean isRemote) {
        this.isRemote = isRemote;

        if (isRemote) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;

                    if (playPending)
                        play();
                }
            });

            Wiire.activityHelper.requestAttachment(source, new AttachmentCallback() {
                @Override
                public void onAttachmentUploaded(String path) {
                    if (player == null) // stopped before its sound was fetched
                        return;
                    try {
                        if (path != null)
                            player.setDataSource(path);

                        // prepareAsync returns at once; the prepared listener above sets prepared
                        // and runs any pending play.
                        player.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else
            player = MediaPlayer.create(view.getContext(), Uri.parse(source));

        playButton = (ImageView) view.findViewById(ResourceIds2.w_chat_widget_audio_play_button);
        playButton.setOnClickListener(this);
        updatePlayButton(false);

        seekBar = (SeekBar) view.findViewById(ResourceIds2.w_chat_widget_audio_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);

        timerText = (TextView) view.findViewById(ResourceIds2.w_chat_widget_audio_timer_textview);
        timerText.setText(DurationFormatter.formatDuration(0));
    }

    public void stop() {
        pause();
        if (player != null) {
            player.release(); // the widget is discarded: its row is bound to a new one
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (player != null) {
            // Treating a pending play as playing lets a second tap before preparation cancel it
            // instead of queueing it again.
            if (player.isPlaying() || playPending) {
                pause();
            } else {
                play();
            }
        } else {
            showPlaybackError();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinding lets the next tap replay from the start; the progress runnable stops itself
        // once isPlaying turns false.
        player.seekTo(0);
        updatePlayButton(false);
    }

    final void play() {
        // An unprepared remote player only records the request, yet the button below still
        // switches to pause so the tap shows as taken.
        if (isRemote && !prepared)
            playPending = true;
        else {
            player.start();

            player.setOnCompletionListener(this);

            // Removing before posting keeps a single updater chain even when play is called
            // repeatedly.
            Wiire.mainHandler.removeCallbacks(progressUpdater);
            Wiire.mainHandler.post(progressUpdater);
        }

        updatePlayButton(true);
    }

    private void pause() {
        playPending = false;
        // isPlaying is queried only once the player exists and, for a remote source, is prepared.
        if (player != null && (!isRemote || prepared) && player.isPlaying())
            player.pause();

        updatePlayButton(false);
    }

    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                int duration = player.getDuration();

                // At 30000 ms into a 120000 ms clip, 30000 * 100 / 120000 gives progress 25; a
                // non-positive duration pins the bar at 100.
                if (duration > 0)
                    seekBar.setProgress(player.getCurrentPosition() * 100 / duration);
                else
                    seekBar.setProgress(100);
                timerText.setText(DurationFormatter.formatDuration(player.getCurrentPosition()));
                // Reposts about every 16 ms and ends on its own when playback stops.
                Wiire.mainHandler.postDelayed(progressUpdater, 16);
            }
        }
    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing during the drag stops the updater from moving the thumb under the finger.
        wasPlayingBeforeSeek = player != null && player.isPlaying();

        if (wasPlayingBeforeSeek)
            pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            // Inverse of the updater's mapping: progress 25 on a 120000 ms clip seeks to 30000 ms.
            player.seekTo(player.getDuration() * seekBar.getProgress() / 100);

            if (wasPlayingBeforeSeek)
                play();
        }
    }

    private void showPlaybackError() {
        Wiire.logError("Playback error");
    }

    private void updatePlayButton(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? DrawableIds.w_addon_pause_button : DrawableIds.w_addon_play_button);
    }

}
