/*
 * Converts colors from one RGB space to another through a single 3x3 matrix built once in init.
 * When both white points match, the matrix is the target's inverse matrix times the source matrix.
 * Otherwise, each side whose white point differs from D50 is first adapted with the Bradford
 * matrix, and render intent 3 also scales the source by the ratio of the white points.
 * transformColor linearizes each channel with the source transfer function, applies the matrix,
 * and re-encodes with the target transfer function.
 */
package app.color

import graphics.ColorFactory
import graphics.ColorPalette

class AdaptedColorSpace(
    val sourceSpace: RgbColorSpace,
    val targetSpace: RgbColorSpace,
    rintent: Int
) : AbstractRgbSpace(targetSpace, sourceSpace, targetSpace, null) {
    val adaptationMatrix: FloatArray

    init {
        val destWpXyz = targetSpace.whitePoint
        val srcWpXyz = sourceSpace.whitePoint

        val sameWhitePoint = ChromaticAdaptation.sameWhitePoint(srcWpXyz, destWpXyz)
        var srcMatrix = sourceSpace.matrix
        // Starts as the target's inverse and is replaced below only when the target white point
        // must be adapted.
        var dstMatrix = targetSpace.inverseMatrix
        val matrix: FloatArray
        if (sameWhitePoint) {
            matrix = ChromaticAdaptation.multiply(dstMatrix, srcMatrix)
        } else {
            val srcWpRgb = srcWpXyz.toXyz()
            val destWpRgb = destWpXyz.toXyz()
            val d50 = ChromaticAdaptation.D50
            val srcWp = ChromaticAdaptation.D50_XYZ
            val dMatrix = Adaptation.BRADFORD.matrix

            // Adapt both spaces to D50 where they use another white point.
            if (!ChromaticAdaptation.sameWhitePoint(srcWpXyz, d50)) {
                val chromaticAdaptationMatrix =
                    ChromaticAdaptation.adaptMatrix(dMatrix, srcWpRgb, srcWp.copyOf(3))
                srcMatrix = ChromaticAdaptation.multiply(chromaticAdaptationMatrix, srcMatrix)
            }

            if (!ChromaticAdaptation.sameWhitePoint(destWpXyz, d50)) {
                val chromaticAdaptationMatrix =
                    ChromaticAdaptation.adaptMatrix(dMatrix, destWpRgb, srcWp.copyOf(3))
                // The target's forward matrix is adapted and then inverted, so dstMatrix leads
                // back into the target space from the same adapted result that srcMatrix produces.
                dstMatrix = ChromaticAdaptation.invert(
                    ChromaticAdaptation.multiply(
                        chromaticAdaptationMatrix,
                        targetSpace.matrix
                    )
                )
            }

            // Render intent 3 also scales by the ratio of the two white points.
            if (rintent == 3) {
                val adapt = FloatArray(3)
                // Example: a source component of 0.95 over a target component of 0.96 gives a
                // scale of about 0.99.
                adapt[0] = srcWpRgb[0] / destWpRgb[0]
                adapt[1] = srcWpRgb[1] / destWpRgb[1]
                adapt[2] = srcWpRgb[2] / destWpRgb[2]

                srcMatrix = ChromaticAdaptation.diagonalMultiply(adapt, srcMatrix)
            }

            // The product applies srcMatrix first and dstMatrix second.
            matrix = ChromaticAdaptation.multiply(dstMatrix, srcMatrix)
        }
        adaptationMatrix = matrix
    }

    override fun transformColor(self: Long): Long {
        val r = ColorPalette.red(self)
        val g = ColorPalette.green(self)
        val b = ColorPalette.blue(self)
        val alpha = ColorPalette.alpha(self)

        val v1 = sourceSpace.toLinear.apply(r.toDouble()).toFloat()
        val v2 = sourceSpace.toLinear.apply(g.toDouble()).toFloat()
        val v3 = sourceSpace.toLinear.apply(b.toDouble()).toFloat()

        val adaptationMatrix = adaptationMatrix

        // The matrix is read column-major: elements 0, 1 and 2 form the first column, so v1 scales
        // elements 0, 1 and 2.
        val rX = adaptationMatrix[0] * v1 + adaptationMatrix[3] * v2 + adaptationMatrix[6] * v3
        val rY = adaptationMatrix[1] * v1 + adaptationMatrix[4] * v2 + adaptationMatrix[7] * v3
        val rZ = adaptationMatrix[2] * v1 + adaptationMatrix[5] * v2 + adaptationMatrix[8] * v3

        // Alpha passes through unchanged; only the three color channels are re-encoded.
        return ColorFactory.pack(targetSpace.fromLinear.apply(rX.toDouble()).toFloat(),
            targetSpace.fromLinear.apply(rY.toDouble()).toFloat(),
            targetSpace.fromLinear.apply(rZ.toDouble()).toFloat(),
            alpha, this.targetSpace
        )
    }
}
