/*
 * Fields are package-private, so only code in this package, such as LogRecord and NativeLogger,
 * fills and reads them; a new record has every field null.
 */
package com.cyroza.engine.security.log;

/**
 * One update log entry, written by NativeLogger.logUpdate.
 */
public class UpdateRecord {
	/** product line of the update server (url.conf line 1) */
	String product;
	/** digest of the signature package */
	String md5;
	/** engine version before and after */
	String engineVer;
	String engineNewVer;
	/** signature library version before and after */
	String dbVer;
	String dbNewVer;
	/** "0" for success, else part and error code from LogRecord.createRecord(part, code) */
	String status;
}
