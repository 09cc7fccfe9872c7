// Stand-in for the Meizu algorithm SDK (com.meizu.algorithm), which can't be had: the trend that
// ConvergeService.trace returns.
package com.meizu.algorithm.common.enums;

public enum Trend {
    /** The GPS bearing and the walked heading agree: keep the current source. */
    KEEP,
    /** The GPS bearing has drifted away from the walked heading: dead reckoning should lead. */
    SWITCH_TO_PDR
}
