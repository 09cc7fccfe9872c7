/*
 * Plain JUnit checks of the arithmetic the guide relies on: great-circle distance, bearing and
 * destination in GeoUtils, floor level from an altitude difference, the near threshold, and when
 * GPS gives way to dead reckoning. calcDistance takes longitude before latitude, while calcBearing
 * and destination take latitude first, and destination returns latitude then longitude.
 */
package com.meizu.flyme.find.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.SensorManager;

import org.junit.Test;

import pdr.PdrManager;
import util.AnchorPointTypeHelper;
import util.GeoUtils;

/** The rules the parking guide rests on. */
public class AnchorRulesTest {

    @Test
    public void distanceOfOneDegreeOfLatitude() {
        // π × 6371000 / 180 is about 111195 m, the length of one degree on a sphere of radius 6371
        // km, matched here within 2 m.
        assertEquals(111195, GeoUtils.calcDistance(113.57, 22.0, 113.57, 23.0), 2);
    }

    @Test
    public void distanceAlongAParallelShrinksWithLatitude() {
        // 0.001 degree of longitude at 22.378 N is about 102.9 m
        int d = GeoUtils.calcDistance(113.570, 22.378, 113.571, 22.378);
        assertEquals(103, d, 1);
        assertEquals(0, GeoUtils.calcDistance(113.57, 22.378, 113.57, 22.378));
    }

    @Test
    public void bearingToTheFourQuarters() {
        // Bearings run clockwise from north over 0 to 360, so due west is 270, not -90. East and
        // west are measured on the equator, where the great-circle bearing is exactly 90 and 270.
        assertEquals(0.0, GeoUtils.calcBearing(22.0, 113.0, 22.01, 113.0), 0.01);
        assertEquals(90.0, GeoUtils.calcBearing(0.0, 113.0, 0.0, 113.01), 0.01);
        assertEquals(180.0, GeoUtils.calcBearing(22.01, 113.0, 22.0, 113.0), 0.01);
        assertEquals(270.0, GeoUtils.calcBearing(0.0, 113.01, 0.0, 113.0), 0.01);
        // At this latitude, equal steps of 0.001° cover about 111 m north but only about 103 m
        // east, so the bearing is near 43°, not 45, hence the range.
        double ne = GeoUtils.calcBearing(22.378, 113.570, 22.379, 113.571);
        assertTrue(ne > 40 && ne < 50);
    }

    @Test
    public void destinationWalksTheGivenDistanceAndBearing() {
        // Walking 120 m at 135° and measuring back must give the same distance and bearing; the
        // guide test's standSouthOfCar relies on this round trip.
        double[] p = GeoUtils.destination(22.378, 113.570, 135.0, 120.0);
        assertEquals(120, GeoUtils.calcDistance(113.570, 22.378, p[1], p[0]));
        assertEquals(135.0, GeoUtils.calcBearing(22.378, 113.570, p[0], p[1]), 0.1);
    }

    @Test
    public void floorLevelFromThePressureDifference() {
        float ground = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 1013.25f);
        // about 0.12 hPa a metre: 0.84 hPa more is about 7 m lower, two floors down
        float b2 = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 1014.09f);
        // delta is ground altitude minus parked altitude, so a positive value means the car is
        // below; at 1013.25 hPa the ground altitude is exactly 0.
        int delta = Math.round(ground - b2);
        assertEquals(7, delta);
        assertEquals(2, AnchorPointTypeHelper.getHeightLevel(delta, 0));
        assertEquals(1, AnchorPointTypeHelper.getHeightLevel(-3, 0));
        assertEquals(0, AnchorPointTypeHelper.getHeightLevel(1, 0));
        assertEquals(3, AnchorPointTypeHelper.getHeightLevel(20, 3));
    }

    @Test
    public void nearThresholdFollowsTheSource() {
        // dead reckoning: a fixed 10 m
        assertTrue(AnchorPointTypeHelper.isNearby(10, 3, null, 0f, 40f, false));
        assertFalse(AnchorPointTypeHelper.isNearby(11, 3, null, 0f, 40f, false));
        // GPS: its accuracy, within 10..30 m
        assertTrue(AnchorPointTypeHelper.isNearby(25, 2, null, 25f, 0f, false));
        assertFalse(AnchorPointTypeHelper.isNearby(26, 2, null, 25f, 0f, false));
        assertEquals(30, AnchorPointTypeHelper.nearThreshold(2, 200f));
        assertEquals(10, AnchorPointTypeHelper.nearThreshold(2, 4f));
        // the car key's popup means the car is in reach
        assertTrue(AnchorPointTypeHelper.isNearby(80, 2, null, 10f, 0f, true));
    }

    @Test
    public void gpsToDeadReckoningSwitch() {
        long now = 1_000_000L;
        // A fix counts as GPS when it is at most 10000 ms old and at most 50 m inaccurate; both
        // bounds are inclusive, as the 10001 ms and 51 m cases show.
        assertEquals(PdrManager.SIGNAL_GPS, PdrManager.gpsSignal(now, now - 1000, 12f));
        assertEquals(PdrManager.SIGNAL_GPS, PdrManager.gpsSignal(now, now - 10_000, 50f));
        // stale, inaccurate or no fix: dead reckoning leads
        assertEquals(PdrManager.SIGNAL_PDR, PdrManager.gpsSignal(now, now - 10_001, 12f));
        assertEquals(PdrManager.SIGNAL_PDR, PdrManager.gpsSignal(now, now - 1000, 51f));
        // A fix time of 0 and an accuracy of 0 both read as having no usable fix.
        assertEquals(PdrManager.SIGNAL_PDR, PdrManager.gpsSignal(now, 0L, 12f));
        assertEquals(PdrManager.SIGNAL_PDR, PdrManager.gpsSignal(now, now, 0f));
    }
}
