/*
 * Runs one update pass for the engine and the signature library. It fetches two config texts over
 * SafeHttpClient, parses download URL, version, size and digest from each through owner helpers,
 * then downloads each package into updateDir, checks it with md5Matches, installs it and deletes
 * the temporary file. The engine is always handled before the signature library, and an engine
 * failure ends the pass before the signature download starts. Between steps the task polls
 * owner.cancelRequested under owner.stopLock and resets it to false when it acts on it. Progress
 * moves 1, 4, 8, 12, 13, then 15–30 for the engine, 32–99 for the signatures and 100 at the end;
 * every exit calls notifyEnd, which clears owner.secondaryRunning.
 */
package com.cyroza.engine.download;

import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.UiHandler;
import com.cyroza.engine.security.log.LogRecord;
import com.cyroza.engine.security.log.NativeLogger;
import com.cyroza.engine.security.util.FileUtils;
import com.cyroza.engine.security.util.NativeLibInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.cyroza.engine.core.net.http.SafeHttpClient;

class DownloadTask implements Runnable {
    /**
     * The owner supplies the URL builders and parsers, the installers, and the shared stopLock,
     * cancelRequested, secondaryLock and secondaryRunning fields used to coordinate with other
     * threads.
     */
    final UpdateManager owner;
    private UiHandler listener = null;

    DownloadTask(UpdateManager owner, UiHandler listener) {
        this.owner = owner;
        this.listener = listener;
    }

    private void notifyStart() {
        MessgeHelper.UpdateStart(this.listener);
    }

    private void notifyProgress(int progress) {
        MessgeHelper.UpdateProgress(this.listener, progress);
    }

    /**
     * On success the listener gets updatedCount, the summed package sizes; otherwise it gets the
     * result code itself. Either way secondaryRunning is cleared under secondaryLock so the owner
     * sees this pass as finished.
     */
    private void notifyEnd(int result, int updatedCount) {
        if (result == 1) {
            MessgeHelper.UpdateEnd(this.listener, updatedCount);
        } else {
            MessgeHelper.UpdateEnd(this.listener, result);
        }
        synchronized (this.owner.secondaryLock) {
            this.owner.secondaryRunning = false;
        }
    }

    /**
     * Reads the whole stream into memory and only then writes it to path, so a cancelled or failed
     * read creates no file here. Returns false for a null stream, a cancel or an I/O error, and
     * closes the input stream in every case where it is not null.
     */
    private boolean downloadToFile(InputStream inputStream, String path, int beginPer, int endPer, int fileSize) {
        boolean success = false;
        FileOutputStream fos = null;
        byte[] buffer = new byte[512];
        // progress advances by one every progressInterval blocks of 512 bytes
        int progressInterval = fileSize / 512 / (endPer - beginPer) + 1;
        if (inputStream != null) {
            int readCount = 0;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    // A read may return fewer than 512 bytes, so readCount counts read calls
                    // rather than exact 512-byte blocks.
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // The cancel flag is checked after each read. It is reset here, so run's next
                    // cancel check no longer sees it; run ends the pass through the failed
                    // download branch instead.
                    synchronized (this.owner.stopLock) {
                        if (this.owner.cancelRequested) {
                            this.owner.cancelRequested = false;
                            return false;
                        }
                    }
                    bos.write(buffer, 0, read);
                    readCount++;
                    int cur;
                    // For a 1,000,000-byte file from 15 to 30, the interval is 1000000/512/15+1 =
                    // 131, so the 131st read sends 16. About 1954 reads send up to 29, because
                    // values must stay below endPer.
                    if (readCount % progressInterval == 0 && (cur = (readCount / progressInterval) + beginPer) < endPer) {
                        notifyProgress(cur);
                    }
                }
                bos.close();
                byte[] bufferedBytes = bos.toByteArray();
                // The output file is created only after the input is fully read.
                fos = new FileOutputStream(new File(path));
                fos.write(bufferedBytes);
                // When few blocks were read, every value after the last one sent up to endPer is
                // sent; 3 blocks from 15 to 30, one step a block, gives 19 through 30.
                if (beginPer + readCount / progressInterval < endPer - 1) {
                    reportProgressRange(beginPer + readCount / progressInterval, endPer);
                }
                // endPer is always sent last after a successful write, so the next band starts
                // from a known value.
                notifyProgress(endPer);
                success = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return success;
    }

    private boolean anyNonNull(String first, String second) {
        if (first != null || second != null) {
            return true;
        }
        return false;
    }

    /**
     * Sends start+1 through end inclusive; (13, 30) sends 14 through 30.
     */
    private void reportProgressRange(int start, int end) {
        for (int i = start; i < end; i++) {
            notifyProgress(i + 1);
        }
    }

    private boolean isSuccess(int updateValue, int sigValue) {
        if (updateValue == 1 && sigValue == 1) {
            return true;
        }
        return false;
    }

    @Override 
    public void run() {
        // set once the engine download is opened; the error logs use it to tell which part failed
        URL engineUrl = null;
        // The current versions are kept for the log records written on success or failure.
        String engineVer = this.owner.getEngineVersion();
        String dbVer = this.owner.getSigLibVersion();
        String engineConfigUrl = this.owner.buildConfigPath(engineVer);
        String sigConfigUrl = this.owner.buildTotalConfigPath(dbVer);
        String engineDownloadUrl = null;
        String engineDownloadFileName = null;
        String engineNewVer = null;
        String sigUrl = null;
        String sigFileName = null;
        String sigNewVer = null;
        String sigMD5Val = null;
        String engineSize = "0";
        String sigSize = "0";
        HttpClient httpClient = null;
        notifyStart();
        notifyProgress(1);
        // This first cancel check comes before any network request, so a pass cancelled this early
        // makes no request.
        synchronized (this.owner.stopLock) {
            if (this.owner.cancelRequested) {
                this.owner.cancelRequested = false;
                notifyEnd(-1, 0);
                return;
            }
        }
        try {
            // httpClient is still null at this point, so each run builds its own SafeHttpClient.
            if (httpClient == null) {
                httpClient = new SafeHttpClient();
            }
            HttpResponse engineConfigResp = httpClient.execute(new HttpGet(engineConfigUrl));
            String engineConfig = this.owner.readResponseBody(engineConfigResp);
            synchronized (this.owner.stopLock) {
                if (this.owner.cancelRequested) {
                    this.owner.cancelRequested = false;
                    notifyEnd(-1, 0);
                    return;
                }
            }
            // The signature config is fetched even when the engine config says the engine is
            // current.
            HttpResponse sigConfigResp = httpClient.execute(new HttpGet(sigConfigUrl));
            String sigConfig = this.owner.readResponseBody(sigConfigResp);
            synchronized (this.owner.stopLock) {
                if (this.owner.cancelRequested) {
                    this.owner.cancelRequested = false;
                    notifyEnd(-1, 0);
                    return;
                }
            }
            notifyProgress(4);
            int result;
            // When both config bodies are null the pass skips parsing and ends with -1.
            if (anyNonNull(engineConfig, sigConfig)) {
                String engineDigest = "";
                // A missing config or the exact text "is_new=1" means no engine download. The size
                // stays "0" so the later sum still parses.
                if (engineConfig == null || engineConfig.equals("is_new=1")) {
                    engineSize = "0";
                } else {
                    engineDownloadUrl = this.owner.getDownloadUrl(engineConfig);
                    // The current time in milliseconds plus the hashed URL gives each pass its own
                    // file name in updateDir.
                    engineDownloadFileName = this.owner.updateDir + "/" + System.currentTimeMillis() + "_" + FileUtils.hashName(engineDownloadUrl);
                    engineNewVer = this.owner.getNewVersion(engineConfig);
                    engineSize = this.owner.getPackageSize(engineConfig);
                    engineDigest = this.owner.getDigest(engineConfig);
                    notifyProgress(8);
                }
                String sigDigest = "";
                if (sigConfig == null || sigConfig.equals("is_new=1")) {
                    sigSize = "0";
                } else {
                    sigUrl = this.owner.getDownloadUrl(sigConfig);
                    sigFileName = this.owner.updateDir + "/" + System.currentTimeMillis() + "_" + FileUtils.hashName(sigUrl);
                    sigNewVer = this.owner.getNewVersion(sigConfig);
                    sigMD5Val = this.owner.getMd5Value(sigConfig);
                    sigSize = this.owner.getPackageSize(sigConfig);
                    sigDigest = this.owner.getDigest(sigConfig);
                    notifyProgress(12);
                }
                notifyProgress(13);
                // If neither config yielded a download URL, result becomes 0. The listener then
                // receives 0 and progress still jumps to 100.
                if (anyNonNull(engineDownloadUrl, sigUrl)) {
                    boolean engineDlOk = false;
                    boolean engineIntegrityOk = false;
                    boolean sigDlOk = false;
                    boolean sigIntegrityOk = false;
                    int engineUpdateResult;
                    int sigUpdateResult;
                    synchronized (this.owner.stopLock) {
                        if (this.owner.cancelRequested) {
                            this.owner.cancelRequested = false;
                            // Because the result is -1, notifyEnd sends -1 to the listener; the
                            // size sum does not reach it.
                            notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                            return;
                        }
                    }
                    if (engineDownloadUrl == null) {
                        // Without an engine download, progress still steps through 14–30, so both
                        // cases give the same sequence before the signature band.
                        reportProgressRange(13, 30);
                        engineUpdateResult = 1;
                    } else {
                        // Once engineUrl is set, a MalformedURLException or IOException from later
                        // steps, including the signature download, is logged under "2" rather than
                        // "1".
                        engineUrl = new URL(engineDownloadUrl);
                        HttpURLConnection engineConn = (HttpURLConnection) engineUrl.openConnection();
                        engineConn.setConnectTimeout(3000);
                        engineConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        // Connection or HTTP failures surface here as IOException and are handled
                        // by the catch below, which logs the failure and ends the pass with -1.
                        InputStream engineStream = engineConn.getInputStream();
                        notifyProgress(15);
                        synchronized (this.owner.stopLock) {
                            if (this.owner.cancelRequested) {
                                this.owner.cancelRequested = false;
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            }
                        }
                        engineDlOk = downloadToFile(engineStream, engineDownloadFileName, 15, 30, Integer.parseInt(engineSize));
                        synchronized (this.owner.stopLock) {
                            if (this.owner.cancelRequested) {
                                this.owner.cancelRequested = false;
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            }
                        }
                        // md5Matches runs even when the download failed; the install needs both
                        // the download flag and the digest check to be true.
                        engineIntegrityOk = this.owner.md5Matches(engineDigest, engineDownloadFileName);
                        if (engineDlOk && engineIntegrityOk) {
                            engineUpdateResult = this.owner.installEngine(engineDownloadFileName, engineNewVer);
                            synchronized (this.owner.stopLock) {
                                if (this.owner.cancelRequested) {
                                    this.owner.cancelRequested = false;
                                    notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                    return;
                                }
                            }
                            // The temporary file is removed whatever installEngine returned.
                            NativeLibInstaller.deleteFile(engineDownloadFileName);
                            if (engineUpdateResult != 1) {
                                // An install result other than 1 is logged with the old and new
                                // versions, the signature MD5 and owner.secondaryUrl before the
                                // pass ends. The signature download is not attempted.
                                NativeLogger.logUpdate(LogRecord.createRecord(LogRecord.createRecord("1", "1700"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl));
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            } else {
                                notifyProgress(31);
                            }
                        } else {
                            // A failed download or digest mismatch deletes the partial or
                            // mismatched file and ends the pass without installing.
                            NativeLibInstaller.deleteFile(engineDownloadFileName);
                            notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                            return;
                        }
                    }
                    if (sigUrl != null) {
                        HttpURLConnection sigConn = (HttpURLConnection) new URL(sigUrl).openConnection();
                        sigConn.setConnectTimeout(3000);
                        sigConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        InputStream sigStream = sigConn.getInputStream();
                        notifyProgress(32);
                        synchronized (this.owner.stopLock) {
                            if (this.owner.cancelRequested) {
                                this.owner.cancelRequested = false;
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            }
                        }
                        // The signature download fills 32–99, leaving 100 for the final report.
                        sigDlOk = downloadToFile(sigStream, sigFileName, 32, 99, Integer.parseInt(sigSize));
                        synchronized (this.owner.stopLock) {
                            if (this.owner.cancelRequested) {
                                this.owner.cancelRequested = false;
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            }
                        }
                        sigIntegrityOk = this.owner.md5Matches(sigDigest, sigFileName);
                        if (sigDlOk && sigIntegrityOk) {
                            // installSigLib also receives the MD5 value read from the signature
                            // config.
                            sigUpdateResult = this.owner.installSigLib(sigFileName, sigNewVer, sigMD5Val);
                            NativeLibInstaller.deleteFile(sigFileName);
                            if (sigUpdateResult != 1) {
                                NativeLogger.logUpdate(LogRecord.createRecord(LogRecord.createRecord("2", "1700"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl));
                                notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                                return;
                            } 
                        } else {
                            NativeLibInstaller.deleteFile(sigFileName);
                            notifyEnd(-1, Integer.parseInt(engineSize) + Integer.parseInt(sigSize));
                            return;
                        }
                    } else {
                        // Without a signature download, progress still steps through 33–99 before
                        // the final value.
                        reportProgressRange(32, 99);
                        sigUpdateResult = 1;
                    }
                    result = engineUpdateResult;
                    if (!isSuccess(engineUpdateResult, sigUpdateResult)) {
                        result = -1;
                    }
                } else {
                    result = 0;
                }
                // Progress 100 is sent only for results 0 and 1; a -1 result leaves the last value
                // sent before the failure.
                if (result == 0) {
                    notifyProgress(100);
                } else if (result == 1) {
                    notifyProgress(100);
                }
                // Sizes come from the configs as decimal strings; "2048" and "0" give 2048, which
                // the listener receives as the count when the result is 1.
                int updatedCount = Integer.parseInt(engineSize) + Integer.parseInt(sigSize);
                if (result == 1) {
                    // The "0" success record is written only when both parts succeeded, or when
                    // one part succeeded and the other had nothing to download.
                    NativeLogger.logUpdate(LogRecord.createRecord("0", engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl));
                }
                notifyEnd(result, updatedCount);
                return;
            }
            notifyEnd(-1, 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The record's prefix is "1" when engineUrl was never set and "2" otherwise. The
            // remaining fields are the versions and values known when the error occurred.
            NativeLogger.logUpdate(engineUrl == null ? LogRecord.createRecord(LogRecord.createRecord("1", "1603"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl) : LogRecord.createRecord(LogRecord.createRecord("2", "1603"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl));
            notifyEnd(-1, 0);
        } catch (IOException e) {
            e.printStackTrace();
            NativeLogger.logUpdate(engineUrl == null ? LogRecord.createRecord(LogRecord.createRecord("1", "1602"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl) : LogRecord.createRecord(LogRecord.createRecord("2", "1602"), engineVer, dbVer, engineNewVer, sigNewVer, sigMD5Val, this.owner.secondaryUrl));
            notifyEnd(-1, 0);
        } catch (Throwable th) {
            // The listener and owner are still told the pass ended before the error propagates. A
            // failed pass reports -1 whatever the sizes, so a size that failed to parse is not
            // parsed again here.
            notifyEnd(-1, 0);
            throw th;
        }
    }
}
