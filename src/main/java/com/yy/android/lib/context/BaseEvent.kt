/*
 * Untyped EventBus payload with a name, three string arguments and optional extras.
 */
package com.yy.android.lib.context

class BaseEvent {
    var name: String = "_base"
    var arg1: String? = null
    var arg2: String? = null
    var arg3: String? = null
    var ext: LinkedHashMap<String, Any>? = null
}
