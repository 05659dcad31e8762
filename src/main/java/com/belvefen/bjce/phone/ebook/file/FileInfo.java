package com.belvefen.bjce.phone.ebook.file;

/**
 * A file entry as FileComparator orders it: directories first, then by name.
 */
public class FileInfo {
	public boolean IsDirectory;
	public String Name;
}
