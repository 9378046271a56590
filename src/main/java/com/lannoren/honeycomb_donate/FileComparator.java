package com.lannoren.honeycomb_donate;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories first, then by path ignoring case.
 */
final class FileComparator implements Comparator {

	/**
	* Reference to owner.
	*/
	private OSLWSelectFolder folder;

	/**
	* Constructor
	*/
	FileComparator(OSLWSelectFolder folder) {
		this.folder = folder;
	}

	/**
	 * Compare... files.
	 * @param o file 1
	 * @param o2 file 2
	 * @return int
	 */
	@Override
	public int compare(Object o, Object o2) {
		File f1 = (File)o;
		File f2 = (File)o2;
		int f1Dir = f1.isDirectory() ? 1 : 0;
		int f2Dir = f2.isDirectory() ? 1 : 0;
		// Directories sort before files, since a directory against a file gives 0 - 1 = -1.
		// Entries of the same kind compare absolute paths ignoring case.
		return f1Dir == f2Dir ? f1.getAbsolutePath().compareToIgnoreCase(f2.getAbsolutePath()) : (f2Dir - f1Dir);
	}
}
