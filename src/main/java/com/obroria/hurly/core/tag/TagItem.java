/*
 * Pairs a tag category name with its icon number from config.
 */
package com.obroria.hurly.core.tag;

public class TagItem {
	public String	name;
	public int		icon;

	public TagItem(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
