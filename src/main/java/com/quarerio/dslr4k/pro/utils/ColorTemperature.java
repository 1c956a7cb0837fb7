/*
 * Converts between camera white-balance gains and a temperature on a 2000 to 8000 scale.
 * kelvinFromGains normalises the gains to 0..255 channel values and estimates a temperature with
 * curves chosen by whether red or blue dominates. It then flips and clamps that value.
 * gainsFromKelvin applies the same flip and interpolates red and blue gains linearly, with green
 * fixed at 1.
 */
package com.quarerio.dslr4k.pro.utils;

import android.hardware.camera2.params.RggbChannelVector;

public final class ColorTemperature {

    public static final ColorTemperature instance = new ColorTemperature();

    private final int reverseScale(int k) {
        // Mirrors around 5000, so 3400 and 6600 swap; applying it twice gives the input back.
        return (int) (10000.0F - k);
    }

    private ColorTemperature() {
    }

    public static final int kelvinFromGains(RggbChannelVector rggbVector) {
        final float Kelvin_MIN = 2000;
        final float Kelvin_MAX = 8000;
        final float RGv_MAX = 255;
        final float Bv_MAX = 255;

        float Rv;
        float Gv;
        float Gv2;
        float Bv;
        {
            Rv = rggbVector.getRed();
            Gv = rggbVector.getGreenEven();
            Gv2 = rggbVector.getGreenOdd();
            Bv = rggbVector.getBlue();

            Gv = (Gv + Gv2) * 0.5f;

            float Max = Math.max(Rv, Bv);
            // Makes the larger of red and blue 255; green is capped at that maximum so it stays
            // within 255.
            float RGBvMAX = RGv_MAX / Max;

            // Scale the channels to 0..255, truncated to whole values
            Rv = (int) (Rv * RGBvMAX);
            Gv = (int) ((Gv > Max ? Max : Gv) * RGBvMAX);
            Bv = (int) (Bv * RGBvMAX);
        }

        // CALCULATIONS
        int Kelvin;
        if (Rv == Bv) {
            // Equal red and blue give 6600, which the flip turns into 3400.
            Kelvin = 6600;
        } else if (Rv > Bv) {
            Kelvin = (int) (100 * Math.exp((Gv + 161.1195681661) / 99.4708025861));
            if (Bv != 0) {
                int tmpKelvin = (int) (100 * (Math.exp((Bv + 305.0447927307) / 138.5177312231) + 10));
                Kelvin = (Kelvin + tmpKelvin) / 2;
            }
        } else if (Rv > 1 && Gv > 1) {
            int Kelvin1 = (int) (100 * (Math.pow((Rv / 329.698727446), (-7.507239275877164)) + 60));
            int Kelvin2 = (int) (100 * (Math.pow((Gv / 288.1221695283), (-13.24242861627803)) + 60));
            Kelvin = (Kelvin1 + Kelvin2) / 2;
        } else {
            Kelvin = 8000;
        }
        return Math.min(Math.max(instance.reverseScale(Kelvin), (int)Kelvin_MIN), (int)Kelvin_MAX);
    }

    public static final RggbChannelVector gainsFromKelvin(float k) {
        final float Kelvin_MIN = 2000f;
        final float Kelvin_MAX = 8000f;
        // total is not clamped: k = 5000 gives r = 1.964431 and b = 2.593952, and values beyond
        // 2000..8000 extrapolate past the end gains.
        double total = instance.reverseScale((int) k);
        float r = (float) instance.interpolate(total, Kelvin_MIN, Kelvin_MAX, 2.550074, 1.378788);
        float g = 1.0f;
        float b = (float) instance.interpolate(total, Kelvin_MIN, Kelvin_MAX, 1.432025, 3.755879);
        return new RggbChannelVector(r, g, g, b);
    }

    public final double interpolate(double K, double minRV, double maxRV, double minRGBv, double maxRGBv) {
        // A zero-width range throws rather than dividing by zero.
        if (Math.abs(maxRV - minRV) < 1e-12) {
            throw new ArithmeticException("/ 0");
        }
        return (maxRGBv - minRGBv) / (maxRV - minRV) * (K - minRV) + minRGBv;
    }
}
