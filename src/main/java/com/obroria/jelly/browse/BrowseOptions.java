/*
 * Read by BrowseItemBinder.bind: true shows view time, false shows gender icons.
 */
package com.obroria.jelly.browse;

public class BrowseOptions {
    public boolean showViews;
}
