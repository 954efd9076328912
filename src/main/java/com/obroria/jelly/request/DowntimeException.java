/*
 * Exception that carries the outage data. Its message is the data's details text, or null when no
 * data is given.
 */
package com.obroria.jelly.request;

public class DowntimeException extends Exception {

    private final DowntimeData data;

    public DowntimeException(DowntimeData data) {
        super(data != null ? data.details : null);
        this.data = data;
    }

    public DowntimeData getData() {
        return data;
    }
}
