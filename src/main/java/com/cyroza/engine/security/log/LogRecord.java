/*
 * Static factories only; the UpdateRecord one copies its seven strings into a new record
 * unchecked, so nulls stay null.
 */
package com.cyroza.engine.security.log;

/**
 * Builds the records of the update log.
 */
public class LogRecord {

	/**
	 * The status of a failed part: part "1" is the engine, "2" the signature library; e.g. "1"
	 * and "1700" give "1_1700".
	 */
	public static String createRecord(String part, String code) {
		// Plain concatenation: a null part or code is written as the text null, e.g. null_1700.
		return part + "_" + code;
	}

	public static UpdateRecord createRecord(String status, String engineVer, String dbVer,
			String engineNewVer, String dbNewVer, String md5, String product) {
		UpdateRecord record = new UpdateRecord();
		record.status = status;
		record.engineVer = engineVer;
		record.dbVer = dbVer;
		record.engineNewVer = engineNewVer;
		record.dbNewVer = dbNewVer;
		record.md5 = md5;
		record.product = product;
		return record;
	}
}
