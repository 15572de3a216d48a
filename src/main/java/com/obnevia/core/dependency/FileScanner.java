/*
 * Recursively gathers, under each given root, every file or directory whose name matches a
 * pattern. Both public overloads fill one result set, so a file reached from two roots appears
 * once.
 */
package com.obnevia.core.dependency;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FileScanner {
	public Set<File> findFilesMatching(Pattern p, File... dirs) {
		Set<File> files = new HashSet<File>();
		for(File dir : dirs) {
			collectFiles(dir, p, files);
		}
		return files;
	}
	
	public Set<File> findFilesMatching(Set<File> dirs, Pattern p) {
		Set<File> files = new HashSet<File>();
		for(File dir : dirs) {
			collectFiles(dir, p, files);
		}
		return files;
		
	}

	private void collectFiles(File f, Pattern p, Set<File> files) {
		// listFiles gives null for a directory that cannot be read, whose contents are then skipped.
		File[] children = f.isDirectory() ? f.listFiles() : null;
		if(children != null) {
			for(File child : children) {
				collectFiles(child, p, files);
			}
		}
		
		// The entry itself is tested after its children, so a matching directory is included; find
		// means a partial match of the name suffices.
		if(p.matcher(f.getName()).find()) {
			files.add(f);
		}
	}
	
}
