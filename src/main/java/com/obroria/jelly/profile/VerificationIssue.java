/*
 * Verification prompts the profile banner shows; None means no banner.
 */
package com.obroria.jelly.profile;

enum VerificationIssue {
    Account,
    Email,
    None,
}
