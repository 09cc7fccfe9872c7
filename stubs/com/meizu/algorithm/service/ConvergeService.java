// Stand-in for the Meizu algorithm SDK (com.meizu.algorithm), which can't be had: converges the
// dead-reckoning heading with the GPS bearing over the last few samples.
package com.meizu.algorithm.service;

import com.meizu.algorithm.common.enums.Trend;

import java.util.ArrayDeque;

public class ConvergeService {
    /** Angle in degrees beyond which the two headings are taken to disagree. */
    static final float MAX_DIVERGENCE = 45f;
    /** Consecutive disagreeing samples needed before switching. */
    static final int WINDOW = 3;

    private static final ArrayDeque<Float> sDiffs = new ArrayDeque<>();

    /**
     * pdrAngle: the heading dead reckoning walks; gpsAngle: the bearing GPS gives. SWITCH_TO_PDR
     * once the last WINDOW samples all differ by more than MAX_DIVERGENCE.
     */
    public static synchronized Trend trace(Float pdrAngle, Float gpsAngle) {
        if (pdrAngle == null || gpsAngle == null) {
            return Trend.KEEP;
        }
        float diff = Math.abs(((pdrAngle - gpsAngle) % 360f + 540f) % 360f - 180f);
        sDiffs.addLast(diff);
        while (sDiffs.size() > WINDOW) {
            sDiffs.removeFirst();
        }
        if (sDiffs.size() < WINDOW) {
            return Trend.KEEP;
        }
        for (float d : sDiffs) {
            if (d <= MAX_DIVERGENCE) {
                return Trend.KEEP;
            }
        }
        sDiffs.clear();
        return Trend.SWITCH_TO_PDR;
    }
}
