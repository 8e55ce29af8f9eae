/*
 * Uploads this reporter's stored log files. On construction it reads the upload URL and queues a
 * SnapshotTask, which writes the config's extra parameters into the log store. sendPendingLogs
 * queues a LogUploadTask on the same executor. Each upload result comes back through
 * handleResponse, which deletes the file only on a success reply.
 */
package com.cyroza.engine.log;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.core.concurrent.TaskExecutor;
import com.cyroza.engine.security.util.SdkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.http.client.HttpClient;

/**
 * 单个 LogReporter 对应的发送端。
 *
 * 主要流程：
 * 1) 构造 payload（通过 LogConfig.getExtraInfo 拼接参数），写入日志；
 * 2) 从日志存储中取出全部待上报条目；
 * 3) 通过 HTTP 逐条上传，并根据响应决定是否删除。
 */
public class LogSender {

    final String uploadUrl;
    private Context context;

    /** 异步发送线程池，保证顺序并避免阻塞调用方。 */
    private final Executor executor = new TaskExecutor(1, 600000L, "log-sender-thread");
    /** 与当前上报器绑定的业务配置，用于构造 payload。 */
    private final LogConfig logConfig;
    /** 保存拼装好的 payload 字符串。 */
    String payload;
    /** 预留参数容器，当前未被使用。 */
    Map pendingParams;
    /**
     * Created by LogUploadTask on the first upload and reused after that.
     */
    HttpClient httpClient;

    /** 共享的日志存储，负责读写日志文件。 */
    LogStore store;

    public LogSender(Context context, LogStore store, LogConfig logConfig) {
        super();
        this.context = context;
        this.store = store;
        this.logConfig = logConfig;
        uploadUrl = SdkPaths.getPrimaryUrl(context);
        takeSnapshot();
    }

    /**
     * 处理服务端返回。
     * <p>
     * 根据响应是否以 "static=0" 开头判断成功与否，
     * 成功则删除本地文件，否则保留。
     *
     * @param path       已上传文件路径
     * @param reply      服务端返回文本
     */
    final void handleResponse(String path, String reply) {
        int result = 400;

        try {
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);
            int count = in.available();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null reply counts as failure, whether it comes from a failed request or a non-200
        // status, and so does any other text; for example, static=1 keeps the file for the next
        // sendPendingLogs call.
        if (reply != null && reply.startsWith("static=0")) {
            result = 0;
        } else {
            result = 404;
        }

        if (result != 0) {
            //上传不成功
            return;
        }
        store.deleteFile(path);
    }

    private void takeSnapshot() {
        executor.execute(new SnapshotTask(this));
    }

    final String buildPayload() {
        Map extraParams = logConfig.getExtraInfo(context);
        List encoded = new ArrayList();
        Set<Map.Entry<String, String>> paramEntries = extraParams.entrySet();
        for (Map.Entry<String, String> entry : paramEntries) {
            encoded.add(entry.getKey() + "=" + entry.getValue());
        }
        // Example: the map {os=9, ch=x} gives os=9,ch=x followed by a newline, in the map's
        // iteration order; an empty map gives just the newline.
        return TextUtils.join(",", encoded) + "\n";
    }

    /** 手动触发上报。 */
    public void sendPendingLogs() {
        executor.execute(new LogUploadTask(this));
    }
}
