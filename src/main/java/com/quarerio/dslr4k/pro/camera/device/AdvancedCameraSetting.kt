package com.quarerio.dslr4k.pro.camera.device

/**
 * Advanced camera setting value, mode and possible ranges
 */
class AdvancedCameraSetting(val name: String, val description: String, var minValue: Float = 0f, var maxValue: Float = 1f, val readOnly: Boolean = false) {

    var currentValue: Float = 0f
    private val currentIndex: Int
        get() {

            // Needs presets, since the !! throws for other names. A search miss returns the preset
            // count, and the clamps below bring it back into range. For example, ISO at 5000 gives
            // 12, which clamps to 11.
            var index = this.getNearestValue(this.currentValue)

            //Check if value is over possible maximum
            if (index >= getPresetValues()!!.size) {
                index = getPresetValues()!!.size - 1
            }

            //Check if index is negative
            if (index < 0) {
                index = 0

            }
            return index
        }

    var mode = SettingMode.AUTO

    val key: String get() = name
    val value: Float get() = currentValue
    val isManual: Boolean get() = mode == SettingMode.MANUAL
    // Exactly ISO, EV and S are built with this flag.
    val affectsExposure: Boolean get() = readOnly
    val isDiscrete: Boolean get() = hasPresets()
    val discreteValues: List<Int>? get() = getPresetValues()?.toList()

    fun setRange(minValue: Float, maxValue: Float) {
        if (this.hasPresets()) {
            //Restrict the presets to the given range
            updateRange(minValue, maxValue)
        } else {
            clampRange(minValue, maxValue)
        }
    }

    /**
     * Return the index of the largest preset not above the given value
     */
    fun getFloorValue(currentValue: Float): Int {
        val presets = getPresetValues()
        return try {
            // On ascending presets this picks the last preset that is <= the value. For example,
            // ISO at 150 gives 2 (100), and ISO at 10 matches nothing and returns the size, 12.
            presets?.indexOf(presets.last {
                it <= currentValue
            })!!
        } catch (e: Exception) {
            presets?.size!!
        }
    }

    /**
     * Index of the nearest preset value
     *
     * @param currentValue
     * @return
     */
    fun getNearestValue(currentValue: Float): Int {
        val presets = getPresetValues()
        return try {
            // Each preset is compared with the next one, and the first preset closer than its
            // successor wins. For example, ISO at 180 gives index 3 (200). When nothing wins,
            // reading past the last preset throws, and the size is returned.
            presets?.indexOf(presets.first {
                val index = presets.indexOf(it)
                Math.abs(currentValue - it) < Math.abs(currentValue - presets[index + 1])
            })!!
        } catch (e: Exception) {
            presets?.size!!
        }
    }

    private fun updateRange(min: Float, max: Float) {

        //Start filtering the current range
        val presetValues = getPresetValues()
        if (presetValues != null) {
            //Updating the minimum range: skip the presets lower than the minimum
            this.updateValues(presetValues.dropWhile { it < min })

            //Updating the maximum range: skip the presets greater than the maximum
            this.updateValues(getPresetValues()!!.dropLastWhile { it > max })
        }
    }

    private fun clampRange(min: Float, max: Float) {
        // In both orders the limits only move inward, so a range never widens. For example,
        // ascending 0..1 with (0.2, 2) becomes 0.2..1.
        if (this.isDescending()) { //Descending order
            if (minValue > min) {
                minValue = min
            }
            if (maxValue < max) {
                maxValue = max
            }
        } else { //Ascending order
            if (minValue < min) {
                minValue = min
            }
            if (maxValue > max) {
                maxValue = max
            }
        }
    }

    /**
     * A minValue greater than maxValue marks a descending range.
     */
    private fun isDescending(): Boolean {
        return minValue > maxValue
    }

    override fun toString(): String {
        return "\nAdvancedCameraSetting(description:${description}, minValue:$minValue, maxValue:$maxValue) -> (mode=$mode,value=$currentValue)"
    }

    fun isAuto(): Boolean {
        return mode == SettingMode.AUTO
    }

    /**
     * Highest value, taken from the presets when there are any
     */
    fun getEffectiveMax(): Float {
        return if (this.hasPresets()) {
            // Int presets are widened to Float. This throws if trimming has emptied the preset
            // array.
            this.getPresetValues()!!.maxOrNull()!!.toFloat()
        } else {
            maxValue
        }
    }

    fun getEffectiveMin(): Float {
        return if (this.hasPresets()) {
            this.getPresetValues()!!.minOrNull()!!.toFloat()
        } else {
            minValue
        }
    }

    /**
     * Return if the setting has preset values or not
     *
     * @return Boolean
     */
    fun hasPresets(): Boolean {
        return this.getPresetValues() != null
    }

    val step: Float get() {
        // Unknown names fall back to a step of 1.
        return when (name) {
            "EV" -> {
                0.5f
            }
            "WB" -> {
                200f
            }
            "F" -> {
                0.1f
            }
            else -> {
                1f
            }
        }
    }

    fun getCurrentPreset(): Int {

        val index = this.currentIndex

        return getPresetValues()!!.get(index)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvancedCameraSetting) return false

        // currentValue and mode are ignored. compareTo makes NaN equal itself and keeps 0.0 and
        // -0.0 apart, which matches Float.hashCode.
        return name == other.name &&
                description == other.description &&
                minValue.compareTo(other.minValue) == 0 &&
                maxValue.compareTo(other.maxValue) == 0 &&
                readOnly == other.readOnly
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + minValue.hashCode()
        result = 31 * result + maxValue.hashCode()
        result = 31 * result + if (readOnly) 1 else 0
        return result
    }

    /**
     * Only ISO and S have stored presets. Other names change nothing and yield null.
     */
    private fun updateValues(valuesList: List<Int>) = when (name) {
        "ISO" -> {
            isoValues = valuesList.toTypedArray()
        }
        "S" -> {
            sValues = valuesList.toTypedArray()
        }
        else -> null
    }

    fun getPresetValues(): Array<Int>? {
        return when (name) {

            //Applying the ISO preset values
            "ISO" -> isoValues

            //Applying the S preset values
            "S" -> sValues

            else -> {
                null
            }
        }
    }

    /**
     * These arrays are shared by every instance and kept in ascending order. A range update
     * replaces them for all settings with that name.
     */
    companion object {

        //Shutter value
        private var sValues = arrayOf(4, 10, 24, 56, 128, 320, 770, 1840, 4360, 8150, 11500)

        //All possible values of the ISO settings
        private var isoValues = arrayOf(20, 50, 100, 200, 340, 520, 740, 1000, 1300, 1640, 2000, 3200)
    }
}
