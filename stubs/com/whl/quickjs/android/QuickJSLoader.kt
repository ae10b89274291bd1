// Stand-in for the QuickJS wrapper's QuickJSLoader (com.whl.quickjs.android): loads the native
// QuickJS library. The Rhino-backed stand-in needs no native library, so there is nothing to load.
package com.whl.quickjs.android

object QuickJSLoader {
    @JvmStatic
    fun init() {
    }
}
