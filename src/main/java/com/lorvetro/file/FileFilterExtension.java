/*
 * A FileFilter for listings that keeps entries by an optional name prefix and an optional exact
 * extension; a null pattern or type skips that check, and acceptDir decides whether directories
 * are considered at all.
 */
package com.lorvetro.file;

import java.io.File;
import java.io.FileFilter;

public class FileFilterExtension implements FileFilter {

	private boolean acceptDir;

	private String fileType;

	private String fileNamePattern;

	public FileFilterExtension(boolean acceptDir, String fileNamePattern, String fileType) {
		super();
		this.acceptDir = acceptDir;
		this.fileNamePattern = fileNamePattern;
		this.fileType = fileType;
	}

	@Override
	public boolean accept(File pathname) {
		// Accepted directories still go through the prefix and extension checks, so a directory
		// with a type filter needs a dot in its name.
		if (pathname.isDirectory() && !acceptDir)
			return false;
		String name = pathname.getName();
		int dotIndex = name.lastIndexOf(".");
		if (fileNamePattern != null) {
			if (!name.startsWith(fileNamePattern)) {
				return false;
			}
		}
		if (fileType != null) {
			if (dotIndex == -1) {
				return false;
			}
			// A name ending in a dot, such as "a.", has an empty extension and is rejected.
			if (dotIndex == name.length() - 1) {
				return false;
			}
			// The comparison is exact and case-sensitive and expects no dot: with "pdf", "a.pdf"
			// passes and "a.PDF" fails.
			if (!fileType.equals(name.substring(dotIndex + 1))) {
				return false;
			}
		}
		return true;

	}
}
