/*
 * Mutable holder for an id, column spacing, row spacing and font size.
 */
package com.belvefen.bjce.phone.ebook.book;

public class SetupInfo {
	public int id;
	public int columnspace;
	public int rowspace;
	public int fontsize;
}
