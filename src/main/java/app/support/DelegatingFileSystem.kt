/*
 * Wraps another w_2 and passes most calls straight to it. The exceptions are d, which returns the
 * delegate's listing as a sorted copy; f, which rebuilds metadata whose c field is set; and h,
 * which first makes each absent ancestor directory before delegating.
 */
package app.support

import F6.A_2
import F6.I_2
import F6.K_2
import F6.o_2
import F6.p_2
import F6.v_2
import F6.w_2
import java.io.IOException

/** Forwards to [delegate], creating missing parent directories before opening a sink. */
class DelegatingFileSystem(val delegate: w_2) : p_2() {
    override fun a(path: A_2) = delegate.a(path)

    override fun d(dir: A_2): List<A_2> {
        val paths = ArrayList<A_2>()
        for (path in delegate.d(dir)) paths.add(path)
        paths.sort()
        return paths
    }

    override fun f(path: A_2): o_2? {
        val metadata = delegate.f(path) ?: return null
        val target = metadata.c ?: return metadata
        return o_2(metadata.a, metadata.b, target, metadata.d, metadata.e, metadata.f, metadata.g, metadata.h)
    }

    override fun g(path: A_2): v_2 = delegate.g(path)
    override fun h(path: A_2): I_2 {
        path.b()?.let { parent ->
            val missing = ArrayDeque<A_2>()
            var current: A_2? = parent
            // Ancestors are gathered child-to-root with addFirst, so the loop below creates the
            // outermost one first; the walk stops at the first ancestor for which c returns true.
            while (current != null && !c(current)) {
                missing.addFirst(current)
                current = current.b()
            }
            missing.forEach { dir ->
                if (!dir.e().mkdir()) {
                    // A failed mkdir is tolerated only when the delegate reports b as true for
                    // that directory; otherwise IOException aborts before the sink opens.
                    val createdConcurrently = delegate.f(dir)?.b == true
                    if (!createdConcurrently) throw IOException("failed to create directory: $dir")
                }
            }
        }
        return delegate.h(path)
    }
    override fun i(file: A_2): K_2 = delegate.i(file)
    fun j(source: A_2, target: A_2) = delegate.j(source, target)

    override fun toString(): String = "${this::class.simpleName}($delegate)"
}
