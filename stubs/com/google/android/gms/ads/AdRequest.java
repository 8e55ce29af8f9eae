// Stand-in for the ad service's AdRequest (com.google.android.gms.ads): the ad service is not
// rebuilt here. A request only carries its keywords; nothing is ever sent.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	private final Set<String> keywords;

	private AdRequest(Set<String> keywords) {
		this.keywords = Collections.unmodifiableSet(keywords);
	}

	public static final class Builder {
		private final Set<String> keywords = new LinkedHashSet<String>();

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new LinkedHashSet<String>(keywords));
		}
	}
}
