/*
 * Loads the native cipher library and builds two URLs by joining the native root() value with
 * phrase() or url().
 */
package com.norrinia.conversation.nav;

public class Nav {
	static {
		System.loadLibrary("cipher");
	}

	public String getPhraseUrl() {
		return root() + phrase();
	}

	public String getFullUrl() {
		return root() + url();
	}

	public native String k3y();

	private native String phrase();

	public native String phrs();

	private native String url();

	private native String root();
}
