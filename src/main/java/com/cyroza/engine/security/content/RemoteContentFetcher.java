/*
 * Builds a request address from a decoded base string, the lowercased and URL-encoded identifier
 * and a .json suffix, then fetches it with HttpUtil.get and copies two string fields of the JSON
 * reply into a map. The map comes back empty when AVLA.cloudQueryEnabled is false, the response is
 * null, or an IO or JSON error occurs, including a missing field.
 */
package com.cyroza.engine.security.content;

import com.cyroza.engine.net.HttpUtil;
import com.cyroza.engine.security.AVLA;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteContentFetcher {
	final ContentManager manager;

	public RemoteContentFetcher(ContentManager manager) {
		this.manager = manager;
	}

	public Map fetchContent(String ucid) {
		Map result = new HashMap();

		if (AVLA.cloudQueryEnabled) {
			try {
				// Lowercasing before encoding makes the request address the same whatever the
				// identifier's case.
				String encoded = URLEncoder.encode(ucid.toLowerCase(), "utf-8");
				StringBuffer sb = new StringBuffer(
						ContentManager.decodeHex(""));

				String response = null;
				sb.append(encoded);
				sb.append(".json");
				String glossaryUri = sb.toString();

				response = HttpUtil.get(glossaryUri);

				if (response != null) {
					JSONObject json = new JSONObject(response);
					if (json != null) {
						String symbol = json.getString("");
						String value = json.getString("");
						result.put("", symbol);
						result.put("", value);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
