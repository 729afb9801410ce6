/*
 * Receives a download's percent progress and its failure or completion.
 */
package com.dorvezo.controlbynet.net.download;

public interface OkHttpDownListener {

    /**
     * 下载进度回调
     *
     * @param progress 下载进度
     */
    void updateProgress(int progress);

    void downloadFailed();

    void downloadCompleted();
}
