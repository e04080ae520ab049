/*
 * Exposes one boolean check derived from a fixed string comparison.
 */
package com.valrorio.winjigoteachermoe.revamp.utils.initialize

object FlavorsChecks {
    fun isAppMoePrivate(): Boolean {
        // Case-insensitive test of whether "tk" contains "moe_uae_private" as a substring.
        if ("tk".contains("moe_uae_private", true)) {
            return true
        }
        return false
    }
}
