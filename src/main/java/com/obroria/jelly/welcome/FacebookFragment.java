/*
 * An empty fragment that adds nothing to the base Fragment.
 */
package com.obroria.jelly.welcome;

import androidx.fragment.app.Fragment;

public class FacebookFragment extends Fragment {
}
