/*
 * Base type for color spaces. Construction checks that the name is non-empty and that the id lies
 * in -1..63. Component ranges, packing, luminance and conversion are left to subclasses.
 */
package app.color

abstract class ColorSpace(val name: String, val model: Long, val colorId: Int) {
    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null " +
                "and must contain at least 1 character" }
        // Both -1 and 0..63 pass; an id of 64 throws IllegalArgumentException.
        require(colorId in -1..63) { "The id must be between -1 and 63" }
    }

    abstract fun minComponent(index: Int): Float

    abstract fun maxComponent(index: Int): Float

    open fun isLinear(): Boolean {
        return false
    }

    abstract fun packColor(r: Float, g: Float, b: Float): Long

    abstract fun luminance(r: Float, g: Float, b: Float): Float

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ColorSpace

        if (colorId != other.colorId) return false
        // Two spaces are equal only when their classes and ids match, their names are equal and
        // ColorModel.equalsModel accepts both models.
        if (name == other.name) return ColorModel.equalsModel(model, other.model)

        return false
    }

    abstract fun convertTo(r: Float, g: Float, b: Float, a: Float, space: ColorSpace): Long

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + model.hashCode()
        return 31 * result + colorId
    }

    final override fun toString(): String {
        return "$name (id=${colorId}, model=${ColorModel.modelName(model)})"
    }
}
