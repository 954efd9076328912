/*
 * Marks an activity host that supplies the ContentNavigator for its content.
 */
package com.obroria.jelly.navigation;

import com.obroria.jelly.ActivityHost;

public interface NavigationHost extends ActivityHost {
    ContentNavigator getNavigator();
}
