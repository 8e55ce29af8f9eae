/*
 * Sends each stored log file to the upload URL in its own POST and passes the server's reply to
 * LogSender.handleResponse, which decides whether the file is deleted. The HTTP client lives on
 * the sender and is shared across runs. Request failures and non-200 replies leave the file on
 * disk for a later run. A gzip body is unwrapped and then decoded as GB2312 or UTF-8 before the
 * check.
 */
package com.cyroza.engine.log;

import com.cyroza.engine.core.net.http.SafeHttpClient;
import com.cyroza.engine.security.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

class LogUploadTask implements Runnable {
    final LogSender sender;

    LogUploadTask(LogSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        ArrayList logFiles = sender.store.listLogFiles();
        // There is nothing to send when the store lists no files or returns null.
        if (logFiles == null || logFiles.size() == 0) {
            return;
        } else {
            int i = 0;
            String reply = null;
            InputStream responseDataStream = null;
            Header contentTypeHeader = null;
            Header encodingHeader = null;

            for (i = 0; i < logFiles.size(); i++) {
                // 每个文件只按自己的响应判断
                reply = null;
                String logPath = logFiles.get(i).toString();
                // A new request is made for each file, so one file's entity and headers never
                // carry into the next.
                HttpPost httpPost = new HttpPost(sender.uploadUrl);
                // Made on first use and kept on the sender, so later files and later runs share
                // one client.
                if (sender.httpClient == null) {
                    sender.httpClient = new SafeHttpClient();
                }

                httpPost.setHeader("Connection", "Keep-Alive");
                httpPost.setHeader("Charset", "UTF-8");
                httpPost.setHeader("Content-Type", "multipart/form-data;boundary=******");
                //把接收的数据数组封装entity
                ByteArrayEntity entity = sender.store.buildUploadEntity(logPath);
                // A file that can't be read is kept, and the next one is sent.
                if (entity == null) {
                    continue;
                }
                httpPost.setEntity(entity);
                HttpResponse response = null;
                try {
                    // A protocol or I/O error is only printed; response and reply both stay null,
                    // and the file is kept.
                    response = sender.httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response != null) {
                    HttpEntity httpEntity = response.getEntity();
                    // Only a 200 status with a body is read. Any other status leaves reply null.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && httpEntity != null) {
                        try {
                            responseDataStream = httpEntity.getContent();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        encodingHeader = response.getFirstHeader("Content-Encoding");
                        // Only an exact gzip value wraps the stream; any other encoding is read as
                        // it is.
                        if (encodingHeader != null && "gzip".equals(encodingHeader.getValue())) {
                            try {
                                responseDataStream = new GZIPInputStream(responseDataStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        contentTypeHeader = response.getFirstHeader("Content-Type");
                        // The comparison is exact and case-sensitive, so text/html;charset=GB2312
                        // without the space, or a lower-case variant, falls through to UTF-8.
                        if (contentTypeHeader != null && "text/html; charset=GB2312".equals(contentTypeHeader.getValue())) {
                            try {
                                reply = IoUtils.readStreamToString(responseDataStream, "gb2312");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                reply = IoUtils.readStreamToString(responseDataStream, "UTF-8");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Called for each file that got as far as a request, with null when no reply text
                // was read.
                sender.handleResponse(logPath, reply);
            }
        }
    }
}
