/*
 * Holds one permission-name string constant under a nested permission class.
 */
package com.renmetra.e5;

public final class Manifest { 
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
