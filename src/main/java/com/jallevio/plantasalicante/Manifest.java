/*
 * Holds the app's maps-receive permission name as a string constant.
 */
package com.jallevio.plantasalicante;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.jallevio.plantasalicante.permission.MAPS_RECEIVE";
    }
}
