/*
 * Holds five String fields; values such as length and slope stay unparsed text.
 */
package com.quadetix.system.beans

data class ReviewResponseBeamBean(
    val length: String,
    val name: String,
    val number: String,
    val reset_time: String,
    val slope: String
)
