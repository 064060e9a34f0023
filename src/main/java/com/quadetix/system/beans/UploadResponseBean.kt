/*
 * Holds two strings, path and visit, as an immutable value with generated copy.
 */
package com.quadetix.system.beans

data class UploadResponseBean(
    val path: String,
    val visit: String
)
