/*
 * Names the pages that WelcomeFragment can show in its container.
 */
package com.obroria.jelly.welcome;

public enum WelcomePage {
	Signup, Login, Facebook
}
