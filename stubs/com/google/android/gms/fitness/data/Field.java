// Stand-in for Google Fit (play-services-fitness is not served here): a named value of a data point.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_DURATION = new Field("duration");
    public static final Field FIELD_INTENSITY = new Field("intensity");

    /**
     * Only a name here; Google Fit's fields also have a value format.
     */
    private final String name;

    private Field(String name) {
        this.name = name;
    }
}
