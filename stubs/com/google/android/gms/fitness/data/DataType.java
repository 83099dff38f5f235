// Stand-in for Google Fit (play-services-fitness is not served here): a kind of fitness data and the OAuth scopes
// that read and write it.
package com.google.android.gms.fitness.data;

public final class DataType {
    private static final String ACTIVITY_SCOPE = "https://www.googleapis.com/auth/fitness.activity";

    public static final DataType AGGREGATE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", ACTIVITY_SCOPE);
    public static final DataType TYPE_MOVE_MINUTES = new DataType("com.google.active_minutes", ACTIVITY_SCOPE);
    public static final DataType TYPE_HEART_POINTS = new DataType("com.google.heart_minutes", ACTIVITY_SCOPE);

    private final String name;
    private final String scope;

    private DataType(String name, String scope) {
        this.name = name;
        this.scope = scope;
    }

    public String getReadScope() {
        return scope + ".read";
    }

    public String getWriteScope() {
        return scope + ".write";
    }
}
