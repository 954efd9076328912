package com.obroria.util.remote;

public interface LoadListener {
    // called right after a file was loaded from local storage, and again after a
    // fetched remote file passed validation.
    void onLoaded(RemoteConfig config);
}
