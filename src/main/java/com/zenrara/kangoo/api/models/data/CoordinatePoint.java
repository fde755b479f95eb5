/*
 * Holds a position as a plain list of double values.
 */
package com.zenrara.kangoo.api.models.data;

import java.util.List;

public class CoordinatePoint {

    public List<Double> mLatLng;

}
