/*
 * Pairs a histogram's bin counts with its sample count, and makes equality, hashing and the
 * printed form follow the array's contents rather than its identity, so separately built
 * histograms holding the same data count as equal.
 */
package com.quarerio.dslr4k.pro.camera.device

import com.quarerio.dslr4k.pro.base.AbstractComponent

/**
 * Histogram series with the number of samples
 */
class HistogramData(val series: Array<Int>, val samples: Int) : AbstractComponent() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HistogramData

        // contentEquals compares element by element, where == on arrays would compare references
        // only.
        if (!series.contentEquals(other.series)) return false
        if (samples != other.samples) return false

        return true
    }

    override fun hashCode(): Int {
        var result = series.contentHashCode()
        result = 31 * result + samples
        return result
    }

    override fun toString(): String {
        return "HistogramData(series=${series.contentToString()}, samples=$samples)"
    }
}
