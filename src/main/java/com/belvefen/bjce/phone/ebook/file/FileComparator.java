/*
 * Orders FileInfo entries so that directories come before other entries, with ties broken by Name.
 */
package com.belvefen.bjce.phone.ebook.file;

import java.util.Comparator;

public class FileComparator implements Comparator<FileInfo>
{

	@Override
	public int compare(FileInfo file1, FileInfo file2)
	{
		if (file1.IsDirectory && !file2.IsDirectory)
		{
			return -1000;
		} else if (!file1.IsDirectory && file2.IsDirectory)
		{
			return 1000;
		}
		// Both are directories or both are not, so case-sensitive string order by Name decides.
		return file1.Name.compareTo(file2.Name);
	}
}
