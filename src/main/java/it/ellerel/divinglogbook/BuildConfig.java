package it.ellerel.divinglogbook;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
