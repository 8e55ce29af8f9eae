package com.cyroza.engine.security.log;

/**
 * One update log entry, written by NativeLogger.logUpdate.
 */
public class UpdateRecord {
	/** product line of the update server (url.conf line 1) */
	String type;
	/** digest of the signature package */
	String id;
	/** engine version before and after */
	String oldValue;
	String newValue;
	/** signature library version before and after */
	String extra1;
	String extra2;
	/** "0" for success, else part and error code from LogRecord.createRecord(part, code) */
	String status;
}
