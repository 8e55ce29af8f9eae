/*
 * Resolves display text for an identifier by looking it up in a local table through AppListLoader.
 * When the row is missing or its text is empty and a network is available, it fetches the text
 * through RemoteContentFetcher and writes the result back. The language chosen at construction, or
 * a static override, picks the column that is read. scheduleLoad hands each distinct tag one
 * ContentLoadTask on a five-thread pool, and the loading flag is the monitor that waitUntilIdle
 * blocks on.
 */
package com.cyroza.engine.security.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;

import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.util.ValueCodec;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentManager {
	/**
	 * When set before a manager picks its language, this value becomes the locale instead of the
	 * device configuration.
	 */
	public static String overrideLanguage = null;
	Context context;
	String locale;
	/**
	 * A thread parked in waitUntilIdle resumes when notify is called on this same object or when
	 * it is interrupted.
	 */
	private final AtomicBoolean loading = new AtomicBoolean(false);
	/**
	 * Tags already scheduled; the list is read and written on the thread that calls scheduleLoad,
	 * not by the tasks.
	 */
	List registeredObjects;
	ExecutorService executor;
	Handler handler = new Handler();
	ContentListener listener = null;

	/**
	 * This form leaves the executor and tag list null; getContentValue still works because it sets
	 * the locale on first use.
	 */
	public ContentManager() {
	}

	public ContentManager(Context ctx) {
		this.context = ctx;
		executor = Executors.newFixedThreadPool(5);
		registeredObjects = new ArrayList();
		initLanguage(ctx);
	}
	
	// Parses a hex string, XORs it with a fixed key and returns the resulting bytes as text
	public static final String decodeHex(String src) {
		 if (src == null) {
			 return "";
		 }
		 if (src.length() == 0) {
			 return "";
		 }
		 BigInteger key = new BigInteger("");
		 String decoded = "";
		 BigInteger bi;
		 try {
			 // Input that is not base-16 throws NumberFormatException, which the catch below
			 // swallows, so the method then returns an empty string.
			 bi = new BigInteger(src, 16);
			 bi = bi.xor(key);
			 // toByteArray drops leading zero bytes and may add a sign byte, and the bytes are
			 // read in the platform default charset.
			 decoded = new String(bi.toByteArray());
		 }
		 catch (Exception e) {
		 }
		 return decoded;
	 }

	final void waitUntilIdle() {
		synchronized (this.loading) {
			// The flag is checked once, so a single wakeup returns without checking it again.
			if (this.loading.get()) {
				try {
					this.loading.wait();
				}
				catch (InterruptedException e) {
					// the caller still learns that it was interrupted
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	private void initLanguage(Context ctx) {
		if (overrideLanguage == null) {
			Locale loc = ctx.getResources().getConfiguration().locale;
			String lang = loc.getLanguage();
			if (lang.endsWith("")) {
				this.locale = "";
			} else {
				this.locale = "";
			}
		} else {
			// An override applies to every manager that picks its language after the override is
			// set.
			this.locale = overrideLanguage;
		}
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String quoteSafe(String value) {
		// A null value stays null, so the where clause below would then hold the word null.
		return value == null ? null : value.replace("'", "''");
	}

	public String getContentValue(Context ctx, String ucid) {
		if (this.locale == null) {
			initLanguage(ctx);
		}

		// If the pattern does not match, family, type and idx stay empty and the query still runs
		// with those empty values.
		Matcher m = Pattern.compile("").matcher(ucid);
		String family = "";
		String type = "";
		String idx = "";
		if (m.find()) {
			family = m.group(1);
			type = m.group(2);
			idx = m.group(3);
		}

		// Each value goes through quoteSafe, so a quote inside the identifier cannot end the SQL
		// literal early.
		String where = "family = '" + quoteSafe(family) + "' and type = '" + quoteSafe(type)
				+ "' and var = '" + quoteSafe(idx) + "'";
		// the queried column depends on the current language
		String fields = "";
		if (this.locale.equals("")) {
			fields = "";
		}
		String[] fieldsToQuery = { fields };

		String text = "";
		AppListLoader loader = new AppListLoader(ctx);
		Cursor cursor = loader.query(where, fieldsToQuery);

		// An existing row with empty or none text is refreshed with update, while a missing row
		// leads to a fetch and an insert keyed by family, type and var.
		if (cursor != null && cursor.moveToNext()) {
			String s = cursor.getString(cursor.getColumnIndex(fields));
			// convert is called with false on text read from the table and with true on values
			// being written, so the table holds the converted form.
			text = ValueCodec.convert(s, false);
			if (text.equals("none"))
				text = "";
			if (((text == null) || text.equals("") || text.equals("none"))
					&& (CloudScanner.getNetworkType( ctx) != -1)) {
				RemoteContentFetcher fetcher = new RemoteContentFetcher(
						this);

				Map result = fetcher.fetchContent(ucid);
				// The fetcher returns an empty map when cloud queries are off or the request or
				// parsing failed, and then the text stays as it was read.
				if (!result.isEmpty()) {
					text = (String) result.get(fields);
					if (text.equals("none"))
						text = "";
					ContentValues cv = new ContentValues();

					String symbol = (String) result.get("");
					cv.put("",
							ValueCodec.convert((String) result.get(""), true));

					cv.put("", ValueCodec.convert(symbol, true));

					loader.update(cv, where);
				}
			}
		} else {
			if (CloudScanner.getNetworkType( ctx) != -1) {
				RemoteContentFetcher fetcher = new RemoteContentFetcher(
						this);

				Map result = fetcher.fetchContent(ucid);
				if (!result.isEmpty()) {
					// This branch reads the fetched map by the locale string, while the update
					// branch reads it by the queried column name.
					String s = (String) result.get(this.locale);
					text = s.equals("none") ? "" : s;
					ContentValues cv = new ContentValues();
					cv.put("family", family);
					cv.put("type", type);

					cv.put("var", idx);
					String symbol = (String) result.get("");
					cv.put("",
							ValueCodec.convert((String) result.get(""), true));

					cv.put("", ValueCodec.convert(symbol, true));

					loader.insert(cv);
				}
			}
		}
		// Both the cursor and the loader are closed after either branch, including when no fetch
		// happened.
		if (cursor != null) {
			cursor.close();
		}
		loader.close();
		return text;
	}

	public void setListener(ContentListener listener) {
		this.listener = listener;
	}

	public void scheduleLoad(Object tag, View view,String ucid) {
		// A tag is scheduled at most once for the manager's lifetime, since this class only ever
		// adds tags.
		if (registeredObjects.contains(tag)) {
			return;
		}
		ContentLoadTask task = new ContentLoadTask(this,tag,
				view, ucid);
		executor.submit(task);
		registeredObjects.add(tag);
	}

}
