/*
 * Receives the bytes read so far, the total length and an end-of-stream flag.
 */
package com.dorvezo.controlbynet.net.download;

public interface ProgressResponseListener {
    //Progress
    void onProgress(long bytesRead, long contentLength, boolean done);
}
