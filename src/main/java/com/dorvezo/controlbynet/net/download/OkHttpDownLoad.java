/*
 * Downloads a URL to a named file and reports the progress and the result to one
 * OkHttpDownListener. download resets the state and builds a GET request on a client from
 * OkHttpDownHelper that has a progress callback attached, then enqueues it. onResponse streams the
 * body to disk through saveResponseToFile. Every listener call goes through the handler as a
 * message: what 1 carries the percent in arg1, 2 means failure and 3 means completion. The
 * listener and lastProgress are fields of the shared singleton, so each download call replaces the
 * ones that a running download reports to.
 */
package com.dorvezo.controlbynet.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownLoad {


    private OkHttpDownListener listener;
    private OkHttpClient client = null;
    private static OkHttpDownLoad instance;
    private int lastProgress = 0;

    private OkHttpDownLoad() {
    }

    private OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            client = builder.build();
        }
        return client;
    }

    /**
     * Creates the single instance under the class lock, so two concurrent first calls cannot build
     * two instances.
     */
    public static OkHttpDownLoad getInstance() {
        synchronized (OkHttpDownLoad.class) {
            if (instance == null) {
                instance = new OkHttpDownLoad();
            }
        }
        return instance;
    }

    /**
     * 将响应写到文件中
     */
    public File saveResponseToFile(Response response, String mDestFileDir, String mDestFileName) {
        // Runs on OkHttp's callback thread from onResponse, so it reports only through handler
        // messages: 3 once the whole body is written and flushed, or 2 on any IOException, in
        // which case it returns null.
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        OutputStream fos = null;
        try {
            File dir = new File(mDestFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            is = response.body().byteStream();
            // Only a bare name such as "1.2.apk" gets past this check; "a/b.apk" or "../x.apk"
            // fails here and is reported as a download failure.
            if (!isSingleFileName(mDestFileName)) {
                throw new IOException("Invalid file name: " + mDestFileName);
            }
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            File file = new File(mDestFileDir, mDestFileName);
            // 如果已存在删除已存在的文件
            if (file.exists()) {
                file.delete();
            }
            // 将文件写到指定的路径下
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            handler.sendEmptyMessage(3);
            return file;
        } catch (IOException e) {
            handler.sendEmptyMessage(2);
            e.printStackTrace();
            return null;
        } finally {
            // Each stream is closed in its own try, so an error while closing the input still lets
            // the output close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for a non-empty single path segment: not "." or "..", no '/' or '\', and equal to
     * its own File.getName().
     */
    private static boolean isSingleFileName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Built on the main looper explicitly, so listener methods run on the UI thread whatever
     * thread posts the message. Unknown what codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    int currentProgress = msg.arg1;//本次进度
                    listener.updateProgress(currentProgress);
                    break;
                case 2:
                    listener.downloadFailed();
                    break;
                case 3:
                    listener.downloadCompleted();
                    break;
            }

        }
    };

    /**
     * Returns at once and reports the outcome later. lastProgress is reset first so that the first
     * nonzero percent of this download is always posted.
     */
    public void download(String url, final String mDestFileDir, final String mDestFileName, OkHttpDownListener listener) {
        try {
            this.listener = listener;
            lastProgress = 0;

            Request.Builder builder = new Request.Builder();
            builder.tag(this);
            builder.get().url(url);
            Request request = builder.build();

            OkHttpClient okHttpClient = OkHttpDownHelper.addProgressResponseListener(getClient(), new ProgressResponseListener() {
                @Override
                public void onProgress(long progress, long contentLength, boolean done) {
                    // For example, 2048 bytes of 4096 gives 50. The product is computed as a long
                    // before dividing, so large files don't overflow. An unknown length (-1) or a
                    // length of 0 keeps the value at 0, so no progress message is posted.
                    int currentProgress = contentLength > 0 ? (int) (progress * 100 / contentLength) : 0;//本次进度，长度未知时为0
                    // Posts only when the whole percent changes, so many reads within one percent
                    // produce a single message.
                    if (lastProgress != currentProgress) {
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = currentProgress;
                        lastProgress = currentProgress;
                        handler.sendMessage(message);
                    }

                }
            });

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    saveResponseToFile(response, mDestFileDir, mDestFileName);
                }
            });
        } catch (Exception e) {
            // Errors thrown while the request is built, such as an IllegalArgumentException for a
            // malformed URL, are reported as a failure too.
            handler.sendEmptyMessage(2);
        }
    }
}
