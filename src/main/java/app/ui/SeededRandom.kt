package app.ui

import kotlin.jvm.internal.Ref

/** The fixed-seed sequence that lays out the next-run card's strokes (the widget and the in-app card). */
object SeededRandom {
    /** Advances [state] one step and gives a value in [0, 1). */
    fun next(state: Ref.LongRef): Double {
        // 64-bit linear congruential step; Long multiplication wraps modulo 2^64, so the
        // overflow is part of the sequence. The top 53 bits divided by 2^53 give a value in
        // [0, 1).
        state.element = state.element * 6364136223846793005L + 1442695040888963407L
        return (state.element ushr 11).toDouble() / (1L shl 53).toDouble()
    }
}
