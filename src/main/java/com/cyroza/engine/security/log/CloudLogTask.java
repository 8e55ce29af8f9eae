/*
 * Builds one text block from queued log entries and uploads it after passing it through
 * AVLA.getCloudLog. Each entry is a String array of id, flag and content; only entries with at
 * least three elements whose flag is "1" are written, as "#CLOUD;id;content;timestamp" lines
 * joined by CRLF. A null or empty list uploads nothing.
 */
package com.cyroza.engine.security.log;

import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.security.AVLA;

import java.util.Iterator;
import java.util.List;

class CloudLogTask implements Runnable {
	List logs;
	final LogManager owner;

	public CloudLogTask(LogManager logManager, List logs) {
		this.owner = logManager;
		this.logs = logs;
	}

	@Override
	public void run() {
		if (logs != null && logs.size() > 0) {
			StringBuffer sb = new StringBuffer();
			boolean append = false;
			Iterator it = logs.iterator();
			// One timestamp, in hex seconds, is shared by all lines of a run; 255 seconds would
			// read "ff".
			String timestamp = Long.toHexString(System.currentTimeMillis() / 1000);
			while (it.hasNext()) {
				String[] log = (String[]) it.next();
				if (log != null && log.length >= 3) {
					String shouldLog = log[1];
					if (shouldLog.equals("1")) {
						if (append) {//数组中的元素需要用回车分割 
							sb.append("\r\n");
						}
						sb.append("#")
								.append("CLOUD")//固定值
								.append(";")//分号
								.append(log[0])//日志ID
								.append(";")//分号
								.append(log[2])//日志内容
								.append(";")//分号
								.append(timestamp);
						append = true;
					}
				}
			}
			// If no entry qualifies, an empty string is still passed on for upload.
			CloudScanner.uploadBytes(AVLA.getInstance().getCloudLog(sb.toString()));
		}
	}

}
