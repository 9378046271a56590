/*
 * Reads entry i of a fetched page from the keys prefixed "i.", with empty or zero defaults, and
 * formats it as one display line.
 */
package com.lannoren.honeycomb_donate;

import java.util.Properties;

/**
 * One comment of the info tab: who wrote it, the stars given, the text and the first link in it
 * ("" when none).
 */
final class ContentItem {
	final String username;
	final String rate;
	final String comment;
	final String link;

	ContentItem(Properties page, int i) {
		username = page.getProperty(i + ".username", "");
		rate = page.getProperty(i + ".rate", "0");
		comment = page.getProperty(i + ".comment", "");
		link = page.getProperty(i + ".link", "");
	}

	@Override
	public String toString() {
		// Example: user "a", rate "4" and comment "hi" give "a (4/5): hi"; a rate of "0" drops the
		// stars part.
		return username + ("0".equals(rate) ? "" : " (" + rate + "/5)") + ": " + comment;
	}
}
