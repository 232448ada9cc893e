/*
 * Pairs a source URL with the file name to save it under.
 */
package com.velmeria.fonb.singleton;

public class DownloadItem {

	String url;
	String fileName;
	
	public DownloadItem(String url, String fileName) {
		super();
		this.url = url;
		this.fileName = fileName;
	}
	
	
}
