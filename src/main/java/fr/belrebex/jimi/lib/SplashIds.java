package fr.belrebex.jimi.lib;

/** Splash layout id (R.layout). */
public final class SplashIds {

	public static final int splash = R.layout.splash;
}
