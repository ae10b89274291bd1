package app.ui

/** The slide offsets of the screen transitions (NavHostLambda): [NavBuilderCallback]'s offset kinds. */
class SlideOffset(private val kind: Int) : (Int) -> Int {
    override fun invoke(size: Int): Int = NavBuilderCallback(kind)(size) as Int
}
