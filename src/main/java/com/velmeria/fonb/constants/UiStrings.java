/*
 * Holds public static text used across the app: display labels, a country code and name, messages
 * for empty or missing results, and the two language codes. Several labels are written as Unicode
 * escape sequences. The fields are not final, so any code can reassign them while the app runs.
 */
package com.velmeria.fonb.constants;

// ****************************************************************************
// UiStrings
// This class handles strings with global access from everywhere in the app
// ****************************************************************************
public class UiStrings
{
	public static String titleLabel = "\u00ff\u00df\u0178\u00d1\u00ff\u00df\u0178\u00d6\u00ff\u00df\u00ff\u00b1\u00ff\u00df\u00ff\u2122 \u00ff\u00df\u0178\u00d1\u00ff\u03c0\u00ff\u00b1\u00ff\u00ae\u0178\u00e4\u00ff\u00a9 \u00ff\u00df\u0178\u00d1\u0178\u00d6\u00ff\u2122\u00ff\u2260\u00ff\u00d8\u00ff\u00a9";
    public static String subtitleLabel = "\u00ff\u00df\u0178\u00d1\u00ff\u2022\u0178\u00d6\u00ff\u00df\u00ff\u00b1\u00ff\u00df\u00ff\u2122 \u00ff\u00df\u0178\u00d1\u00ff\u03c0\u00ff\u00b1\u00ff\u00ae\u0178\u00e4\u00ff\u00a9 \u00ff\u00df\u0178\u00d1\u0178\u00d6\u00ff\u2122\u00ff\u2260\u00ff\u00d8\u00ff\u00a9";
    public static String headerLabel = "\u00ff\u00df\u00ff\u00ae\u0178\u00e0\u00ff\u220f\u00ff\u00ae\u0178\u00e4";
	public static String countryCode = "UAE";
	public static String countryName = "United Arab Emirates";
	public static String noResultsMessage = "No Results Found";
    public static String notAvailableMessage = "Not Available";
    public static String captionLabel = "\u00ff\u222b\u0178\u00e4\u00ff\u00b1 \u0178\u00d6\u0178\u00e0\u00ff\u00a8\u0178\u00e0\u00ff\u00d8";

    /**
     * Three-letter language codes; the English one is the same text as the starting value of
     * AppSettings.language.
     */
    public static String languageCodeEnglish = "Eng";
    public static String languageCodeArabic = "Ara";
	
}
