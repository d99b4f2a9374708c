/*
 * Progress posted to DownloadDialog: below 0 means failure, 100 or more means done.
 */
package com.obnonex.vlog.custom.download;

public class DownloadEvent {

    public int progress;

    public DownloadEvent(int progress) {
        this.progress = progress;
    }

}
