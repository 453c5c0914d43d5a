package com.mivolix.caibao;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
