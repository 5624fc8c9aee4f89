package de.mellavel.app.utils;

/**
 * Application wide constants and flags.
 */
public class Consts {

	/**
	 * Set when the app must start again from its launch activity (e.g. after a language change);
	 * SplashView clears it before relaunching.
	 */
	public static boolean restartApplication = false;

	/**
	 * Pages a push notification can open, named after the page slugs with '-' written as '_'.
	 */
	public enum PagesEnum {
		/**
		 * The names are the slugs themselves; "so-klingt-die-welt" becomes so_klingt_die_welt.
		 */
		willkommen, produkte, mein_baby, spiel_spa, schlafuhr, kinderlieder, geschichten, so_klingt_die_welt, kleiner_helfer
	}
}
