/*
 * An empty class with no state, so its type is the only information it carries.
 */
package com.quadetix.system.event

class UserLoginEvent
