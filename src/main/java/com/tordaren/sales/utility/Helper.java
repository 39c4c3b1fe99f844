/*
 * Builds log tags from a fixed prefix and class names, and makes random UUID strings.
 */
package com.tordaren.sales.utility;

import java.util.UUID;

public class Helper {

    /**
     * For a class named Foo this returns "KeyLogger-Foo".
     */
    public static String getLogTag(Class<?> clz) {
        return String.format("%s-%s", LOG_TAG_PREFIX, clz.getSimpleName());
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    private static final String LOG_TAG_PREFIX = "KeyLogger";
    private static final String APP_UUID = UUID.randomUUID().toString();
}
