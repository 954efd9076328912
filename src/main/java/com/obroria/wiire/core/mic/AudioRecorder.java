package com.obroria.wiire.core.mic;

import android.content.Context;
import android.media.MediaRecorder;

import com.obroria.wiire.core.Wiire;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    RecorderListener listener;

    MediaRecorder recorder;
    boolean recording;

    MicAmplitudeView amplitudeView;

    private Context context;
    private String outputPath;
    /**
     * Written by releaseRecorder when MediaRecorder.stop throws, and read by stop right after
     * release to choose between success and error.
     */
    private boolean stopFailed;

    public AudioRecorder(Context context, RecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAmplitudeView(MicAmplitudeView amplitudeView) {
        this.amplitudeView = amplitudeView;
    }

    public void scheduleStart() {
        Wiire.mainHandler.postDelayed(startRunnable, 16);
    }

    public void prepare() {
        // Releasing any earlier recorder first means only one MediaRecorder is held at a time.
        if (recorder != null)
            recorder.release();

        // Each recording gets a new name built from the current time in milliseconds, in the form
        // w_<millis>.3gp.
        outputPath = context.getExternalFilesDir(null) + "/w_" + System.currentTimeMillis() + ".3gp";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();

            // Actual recording starts only after a 500 ms delay through recordRunnable, which
            // abortRecording can still remove.
            Wiire.mainHandler.postDelayed(recordRunnable, 500);
        } catch (IOException e) {
            e.printStackTrace();
            // The listener hears of this failure only if recording was already true, which is not
            // the case during a first prepare.
            abortRecording(new Error(""));
        }
    }

    public void start() {
        // The recording flag is not set here; startedRunnable sets it 16 ms later and notifies the
        // listener.
        recorder.start();
        Wiire.mainHandler.postDelayed(startedRunnable, 16);
    }

    public void cancel() {
        abortRecording(null);
    }

    public void stop() {
        recording = false;
        stopFailed = false;
        releaseRecorder();
        // If MediaRecorder.stop threw, the file is deleted and the listener gets onError instead
        // of a path.
        if (stopFailed) {
            if (outputPath != null)
                new File(outputPath).delete();

            outputPath = null;
            listener.onError(new Error(""));
            return;
        }
        listener.onRecordingFinished(outputPath);

        outputPath = null;
    }

    private void abortRecording(Error error) {
        // The old flag is captured before it is cleared, so onError only fires for a recording
        // that had started. cancel passes a null error.
        boolean wasRecording = recording;
        recording = false;
        releaseRecorder();

        // Removing every pending step keeps a half-finished start chain from creating a new
        // recorder after the abort.
        Wiire.mainHandler.removeCallbacks(startRunnable);
        Wiire.mainHandler.removeCallbacks(recordRunnable);
        Wiire.mainHandler.removeCallbacks(startedRunnable);

        if (outputPath != null)
            new File(outputPath).delete();

        outputPath = null;

        if (wasRecording)
            listener.onError(error);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop can throw, for instance when it is called too soon after
                // start. The failure is kept in stopFailed and the recorder is still reset and
                // released.
                recorder.stop();
            } catch (Exception e) {
                stopFailed = true;
            }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception ignored) {
            }
        }

        recorder = null;
    }

    public boolean isRecording() {
        return recording;
    }

    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            prepare();
        }
    };

    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    private Runnable startedRunnable = new Runnable() {
        @Override
        public void run() {
            recording = true;
            listener.onStarted();

            Wiire.mainHandler.post(amplitudeUpdater);
        }
    };

    Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                if (amplitudeView != null)
                    amplitudeView.setAmplitude((float) recorder.getMaxAmplitude() / Short.MAX_VALUE * 5);

                Wiire.mainHandler.postDelayed(amplitudeUpdater, 30);
            } else if (amplitudeView != null)
                amplitudeView.setAmplitude(0);
        }
    };
}
