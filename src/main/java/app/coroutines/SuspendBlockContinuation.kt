package app.coroutines

import kotlinx.coroutines.CoroutineScope

/** Scope block that runs [block] with [receiver] and returns its result. */
internal class SuspendBlockContinuation(
    val block: suspend (Any?) -> Any?,
    val receiver: Any?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument is unused; block always receives the stored receiver.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Any? =
        block(receiver)
}
