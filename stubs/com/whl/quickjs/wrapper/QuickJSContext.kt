// Stand-in for the QuickJS wrapper's QuickJSContext (com.whl.quickjs.wrapper): one JavaScript
// context that evaluates scripts. The work is handed on to Rhino (org.mozilla:rhino), in
// interpreted mode; pending promise jobs run after each evaluation, as the wrapper does.
package com.whl.quickjs.wrapper

import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined

class QuickJSContext private constructor() {
    private val scope: ScriptableObject = enter { it.initStandardObjects() }

    /**
     * Evaluates [script] in this context's global scope and returns its last value: a String,
     * Number or Boolean as such, null for undefined or null, any other value as Rhino holds it.
     */
    fun evaluate(script: String): Any? = enter { cx ->
        val result = cx.evaluateString(scope, script, "script", 1, null)
        cx.processMicrotasks()
        when (result) {
            is Undefined, null -> null
            is CharSequence -> result.toString()
            else -> result
        }
    }

    companion object {
        @JvmStatic
        fun create(): QuickJSContext = QuickJSContext()

        private fun <T> enter(block: (Context) -> T): T {
            val cx = Context.enter()
            try {
                cx.optimizationLevel = -1
                cx.languageVersion = Context.VERSION_ES6
                return block(cx)
            } finally {
                Context.exit()
            }
        }
    }
}
