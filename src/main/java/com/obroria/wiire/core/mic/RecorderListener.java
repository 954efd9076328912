/*
 * Callbacks a recorder uses to report start, failure and the finished output path.
 */
package com.obroria.wiire.core.mic;

public interface RecorderListener {

    void onError(Error error);

    void onRecordingFinished(String outputPath);

    void onStarted();

}
