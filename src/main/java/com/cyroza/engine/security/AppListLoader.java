/*
 * An SQLite helper with five tables: ignore_list keyed by target, app_info and virus_list sharing
 * one column set, a name/value setting table and a content table. An AppInfo row is found by its
 * package name, or by its path when it has none, through keyColumn and key. Queued statements live
 * in two parallel lists that queue grows together and save clears together. save replays them in
 * order, so for the same target a later queued delete wins over an earlier insert.
 */
package com.cyroza.engine.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.IgnoreEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The engine's local store: the ignore list, the cached verdicts (with md5, signature version
 * and scan model), the virus list of the last scan (the results the result screen shows), the
 * signature version and the virus descriptions. Ignore-list edits and removals of results and
 * cached verdicts are kept until save() or close() writes them in one transaction; the other
 * calls write at once.
 */
public class AppListLoader extends SQLiteOpenHelper {
	private static final String DB_NAME = "avl_store.db";
	/**
	 * One column list serves both app_info and virus_list, so toValues and readApps work for
	 * either table. These tables have no primary key, so rows are replaced by a delete followed by
	 * an insert.
	 */
	private static final String APP_COLUMNS = "package_name TEXT, path TEXT, md5 TEXT, sig_version TEXT, scan_model INTEGER, virus_name TEXT, risk_level INTEGER, timestamp TEXT, cloud_virus_name TEXT, cloud_scan_time TEXT, label TEXT, system_flag INTEGER, install_time INTEGER, apk INTEGER";

	/**
	 * Each SQL string at index i runs with the argument array at the same index in pendingArgs.
	 */
	private List pendingSql = new ArrayList();
	private List pendingArgs = new ArrayList();

	public AppListLoader(Context context) {
		// Version 1. onUpgrade does nothing, so raising the version would keep the old tables
		// unchanged.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// target is the primary key, so addIgnore's INSERT OR REPLACE overwrites any existing
		// entry for that target.
		db.execSQL("CREATE TABLE ignore_list (target TEXT PRIMARY KEY, kind INTEGER, virus_name TEXT, type INTEGER)");
		db.execSQL("CREATE TABLE app_info (" + APP_COLUMNS + ")");
		db.execSQL("CREATE TABLE virus_list (" + APP_COLUMNS + ")");
		db.execSQL("CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE content (family TEXT, type TEXT, var TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void queue(String sql, Object[] args) {
		pendingSql.add(sql);
		pendingArgs.add(args);
	}

	// The key of an item is its package name, or its path when it has none.
	private String keyColumn(AppInfo info) {
		return info.getPackageName() != null ? "package_name" : "path";
	}

	private String key(AppInfo info) {
		return info.getPackageName() != null ? info.getPackageName() : info.getPath();
	}

	private ContentValues toValues(AppInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("package_name", info.getPackageName());
		cv.put("path", info.getPath());
		cv.put("md5", info.getMd5());
		cv.put("sig_version", info.getSigVersion());
		cv.put("scan_model", info.getScanModel());
		cv.put("virus_name", info.getVirusName());
		cv.put("risk_level", info.getRiskLevel());
		cv.put("timestamp", info.getTimestamp());
		cv.put("cloud_virus_name", info.getCloudVirusName());
		cv.put("cloud_scan_time", info.getCloudScanTime());
		cv.put("label", info.getLabel());
		cv.put("system_flag", info.getSystemFlag());
		cv.put("install_time", info.getInstallTime());
		cv.put("apk", info.isApk() ? 1 : 0);
		return cv;
	}

	private List readApps(String table) {
		List list = new ArrayList();
		// Reads every row of the table, looking columns up by name. A NULL integer column reads as
		// 0.
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, null);
		while (c.moveToNext()) {
			AppInfo info = new AppInfo();
			info.setPackageName(c.getString(c.getColumnIndex("package_name")));
			info.setPath(c.getString(c.getColumnIndex("path")));
			info.setMd5(c.getString(c.getColumnIndex("md5")));
			info.setSigVersion(c.getString(c.getColumnIndex("sig_version")));
			info.setScanModel(c.getInt(c.getColumnIndex("scan_model")));
			info.setVirusName(c.getString(c.getColumnIndex("virus_name")));
			info.setRiskLevel(c.getInt(c.getColumnIndex("risk_level")));
			info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
			info.setCloudVirusName(c.getString(c.getColumnIndex("cloud_virus_name")));
			info.setCloudScanTime(c.getString(c.getColumnIndex("cloud_scan_time")));
			info.setLabel(c.getString(c.getColumnIndex("label")));
			info.setSystemFlag(c.getInt(c.getColumnIndex("system_flag")));
			info.setInstallTime(c.getLong(c.getColumnIndex("install_time")));
			info.setApk(c.getInt(c.getColumnIndex("apk")) == 1);
			list.add(info);
		}
		c.close();
		return list;
	}

	// Ignore list

	public List getIgnoreList() {
		List list = new ArrayList();
		Cursor c = getReadableDatabase().query("ignore_list", null, null, null, null, null, null);
		while (c.moveToNext()) {
			// Columns are read by position, in the order target, kind, virus_name, type declared
			// in onCreate.
			list.add(new IgnoreEntry(c.getString(0), c.getInt(1), c.getString(2), c.getInt(3)));
		}
		c.close();
		return list;
	}

	/** The targets (package names and file paths) on the ignore list. */
	public List loadIgnoredPackages() {
		List list = new ArrayList();
		Iterator it = getIgnoreList().iterator();
		while (it.hasNext()) {
			list.add(((IgnoreEntry) it.next()).getTarget());
		}
		return list;
	}

	/** kind 1: target is a package name, kind 0: a file path. */
	public void addIgnore(String target, int kind, String virusName, int type) {
		// The insert is only queued, so getIgnoreList and loadIgnoredPackages don't see it until
		// save or close runs.
		queue("INSERT OR REPLACE INTO ignore_list (target, kind, virus_name, type) VALUES (?, ?, ?, ?)",
				new Object[] { target, kind, virusName, type });
	}

	public void removeIgnore(String target) {
		queue("DELETE FROM ignore_list WHERE target = ?", new Object[] { target });
	}

	/** Drops the cached verdict of the item, so the next scan rates it again. */
	public void remove(AppInfo info) {
		queue("DELETE FROM app_info WHERE " + keyColumn(info) + " = ?", new Object[] { key(info) });
	}

	// Results (the virus list)

	public List getResultList() {
		return readApps("virus_list");
	}

	public void removeResult(String path) {
		queue("DELETE FROM virus_list WHERE path = ?", new Object[] { path });
	}

	/** The ignore list's clear (BatchCleanTask): each entry leaves it as RemoveClickListener does one. */
	public void removeResults(List apps) {
		Iterator it = apps.iterator();
		while (it.hasNext()) {
			AppInfo info = (AppInfo) it.next();
			// An APK file is ignored by its path and an installed app by its package name.
			removeIgnore(info.isApkFile() ? info.getPath() : info.getPackageName());
			remove(info);
		}
	}

	/** Empties the ignore list (the whitelist screen's clear). */
	public void clearResults() {
		// Only ignore_list is emptied; virus_list and app_info are left as they are.
		queue("DELETE FROM ignore_list", new Object[0]);
	}

	public void saveVirusList(List virusList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The old list is deleted inside the same transaction, so a failure partway through
			// keeps the previous list whole.
			db.delete("virus_list", null, null);
			Iterator it = virusList.iterator();
			while (it.hasNext()) {
				db.insert("virus_list", null, toValues((AppInfo) it.next()));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the queued ignore-list and result edits in one transaction. */
	public void save() {
		// Returns at once when nothing is queued, without opening the database for writing.
		if (pendingSql.isEmpty()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < pendingSql.size(); i++) {
				db.execSQL((String) pendingSql.get(i), (Object[]) pendingArgs.get(i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The queues are cleared only after the transaction ends. If a statement throws, the
		// exception leaves the queues intact and the batch is rolled back, so a later save retries
		// the whole batch.
		pendingSql.clear();
		pendingArgs.clear();
	}

	// Cached verdicts

	public List loadAppInfos() {
		return readApps("app_info");
	}

	/** Ends a read-only use of the store. */
	public void finishLoading() {
		// Closing also writes any queued edits, since close calls save.
		close();
	}

	/** Stores the verdict; a risky or virus item also joins the results. */
	public void saveAppInfo(AppInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		// Each delete and insert pair runs as separate statements outside a transaction.
		db.delete("app_info", keyColumn(info) + " = ?", new String[] { key(info) });
		db.insert("app_info", null, toValues(info));
		// An item with risk level 0 only updates the cache. An existing virus_list row for it is
		// not removed here.
		if (info.getRiskLevel() > 0) {
			db.delete("virus_list", keyColumn(info) + " = ?", new String[] { key(info) });
			db.insert("virus_list", null, toValues(info));
		}
	}

	/** A found entry replaces the cached row of its item, any other is added. */
	public void savePendingResults(List pendingList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			Iterator it = pendingList.iterator();
			while (it.hasNext()) {
				PendingResult result = (PendingResult) it.next();
				AppInfo info = result.appInfo;
				if (result.found) {
					// Updates every row that matches the key. If found is set but no row matches,
					// nothing is written for this entry.
					db.update("app_info", toValues(info), keyColumn(info) + " = ?",
							new String[] { key(info) });
				} else {
					db.insert("app_info", null, toValues(info));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveSigVersion(String version) {
		ContentValues cv = new ContentValues();
		cv.put("name", "sig_version");
		cv.put("value", version);
		// replace acts as insert-or-replace on the name primary key, so only one sig_version row
		// ever exists.
		getWritableDatabase().replace("setting", null, cv);
	}

	// Virus descriptions

	public Cursor query(String where, String[] columns) {
		// where is passed as a raw selection with no bound arguments, and a null where selects
		// every row.
		return getReadableDatabase().query("content", columns, where, null, null, null, null);
	}

	public void update(ContentValues cv, String where) {
		getWritableDatabase().update("content", cv, where, null);
	}

	public void insert(ContentValues cv) {
		getWritableDatabase().insert("content", null, cv);
	}

	/** Writes queued edits, then closes the database. */
	@Override
	public synchronized void close() {
		save();
		// Queued edits are written before the database closes. A later call to getReadableDatabase
		// or getWritableDatabase opens it again.
		super.close();
	}
}
