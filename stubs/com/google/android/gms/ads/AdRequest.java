// Stand-in for the ad service's AdRequest (com.google.android.gms.ads): the ad service is not
// rebuilt here. Nothing is ever sent, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		/**
		 * Drops the keyword, unlike the library's Builder, which adds it to the request.
		 */
		public Builder addKeyword(String keyword) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
