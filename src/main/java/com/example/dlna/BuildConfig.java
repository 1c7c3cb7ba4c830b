package com.example.dlna;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
