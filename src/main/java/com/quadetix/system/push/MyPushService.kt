/*
 * Push service entry for the igexin SDK, with no behaviour of its own.
 */
package com.quadetix.system.push

import com.igexin.sdk.PushService

class MyPushService : PushService() {
    // 继承PushService不需要进行任何处理
}
