/*
 * Keeps a running mean of the last size samples in a ring buffer with a running sum, updated in
 * constant time per sample.
 */
package com.quarerio.dslr4k.pro.utils.math;

public final class MovingAverage {

    private final double[] buffer;
    private final int size;
    private double sum;
    private int index;

    public MovingAverage(int size) {
        this.size = size;
        this.buffer = new double[size];

        for (int i = 0; i < size; ++i) {
            this.buffer[ i ] = 0;
        }
    }

    public final double getAverage() {
        // Divides by size even before the window fills, since unfilled slots hold zero: samples 4
        // and 4 in a window of 4 give 2.
        return this.sum / (double) this.size;
    }

    public final void addSample(double sample) {
        this.sum -= this.buffer[ this.index ];
        this.buffer[ this.index ] = sample;
        this.sum += sample;
        this.index++;

        if (this.index == this.size) {
            this.index = 0;
        }

    }
}
