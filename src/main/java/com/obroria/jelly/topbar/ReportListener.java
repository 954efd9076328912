/*
 * Receives from the top bar the id of a reported user.
 */
package com.obroria.jelly.topbar;

public interface ReportListener {
    void onReport(String reportedUser);
}
