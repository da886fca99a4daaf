// Stand-in for the ad service's request, which is not rebuilt here: an empty value that
// AdRequest.Builder().build() returns for the AdView stand-in.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
