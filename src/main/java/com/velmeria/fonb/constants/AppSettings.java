/*
 * Keeps app-wide state in mutable static fields: the language code, the current search text and
 * whether a search is active, a result count and a selected source.
 */
package com.velmeria.fonb.constants;

// ****************************************************************************
// AppSettings
// This class handles settings with global access
// ****************************************************************************
public class AppSettings
{
    public static String language = "Eng";
	public static String searchText = "";
    public static boolean searchActive = false;
	public static int resultCount = 0;
    public static String selectedSource = "";
}
