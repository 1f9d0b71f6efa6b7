/*
 * Checks gcj2WCPoint, which turns a GCJ-02 latitude and longitude into WGS-84: the point is
 * unchanged outside China and shifted back inside it.
 */
package com.vellefen.international.ui.locationhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordinatesTest {

    @Test
    public void outsideChinaThePointStaysAsItIs() {
        double[] paris = CoordinatesKt.gcj2WCPoint(48.8566, 2.3522);
        assertEquals(48.8566, paris[0], 0.0);
        assertEquals(2.3522, paris[1], 0.0);
    }

    @Test
    public void insideChinaTheAmapOffsetIsTakenBack() {
        // Tiananmen as AMap reports it (GCJ-02); in WGS-84 it lies about 130 m south and 550 m west.
        double[] wgs = CoordinatesKt.gcj2WCPoint(39.908823, 116.397470);
        double dLat = 39.908823 - wgs[0];
        double dLon = 116.397470 - wgs[1];
        // About 130 m of latitude is 130 / 111 000 ≈ 0.0012°. 550 m of longitude at 39.9° N is 550
        // / (111 000 × cos 39.9°) ≈ 0.0064°. Both fall inside the bounds asserted.
        assertTrue("lat offset " + dLat, dLat > 0.0008 && dLat < 0.0018);
        assertTrue("lon offset " + dLon, dLon > 0.0050 && dLon < 0.0070);
    }
}
