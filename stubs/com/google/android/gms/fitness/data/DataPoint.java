// Stand-in for Google Fit (play-services-fitness is not served here): values of a data source over a time interval.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final long startNanos;
    private final long endNanos;
    private final Map<Field, Object> values;

    private DataPoint(DataSource dataSource, long startNanos, long endNanos, Map<Field, Object> values) {
        this.dataSource = dataSource;
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.values = values;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public static final class Builder {
        private final DataSource dataSource;
        private final Map<Field, Object> values = new HashMap<>();
        private long startNanos;
        private long endNanos;

        private Builder(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            this.startNanos = unit.toNanos(startTime);
            this.endNanos = unit.toNanos(endTime);
            return this;
        }

        /**
         * Any field takes either type here; Google Fit throws when the value's type doesn't match
         * the field's format or the data type lacks the field.
         */
        public Builder setField(Field field, float value) {
            values.put(field, value);
            return this;
        }

        public Builder setField(Field field, int value) {
            values.put(field, value);
            return this;
        }

        public DataPoint build() {
            return new DataPoint(dataSource, startNanos, endNanos, values);
        }
    }
}
