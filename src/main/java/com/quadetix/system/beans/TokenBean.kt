/*
 * Wraps a single access_token string as an immutable value with generated equality.
 */
package com.quadetix.system.beans

data class TokenBean (
    val access_token: String
)
