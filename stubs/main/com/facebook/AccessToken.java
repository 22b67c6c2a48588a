// Facebook SDK stand-in (stubs/): a login's access token; the current one is kept for the process.
package com.facebook;

public class AccessToken {
	private static AccessToken current = null;

	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public static AccessToken getCurrentAccessToken() { return current; }
	public static void setCurrentAccessToken(AccessToken token) { current = token; }

	public String getToken() { return token; }
}
