package app.error

import N1.t_2

/**
 * Keeps the fragment involved alongside the message for whoever catches it.
 */
class FragmentException(val fragment: t_2, message: String?) : RuntimeException(message)
