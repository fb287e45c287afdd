package fr.belrebex.jimi.lib;

/** The app stores that openMarketPage knows. */
public enum Store {
	GOOGLE, APPSLIB, LG, SAMSUNG, SLIDEME, VERIZON, VODAFONE
}
