// Stand-in for Google Fit (play-services-fitness is not served here): where a stream of data comes from.
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final String packageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;

    private DataSource(String packageName, DataType dataType, String streamName, int type) {
        this.packageName = packageName;
        this.dataType = dataType;
        this.streamName = streamName;
        this.type = type;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private String packageName;
        private DataType dataType;
        private String streamName;
        private int type;

        public Builder setAppPackageName(Context context) {
            this.packageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            // Builds without checks; Google Fit requires the data type and a source type to be
            // set.
            return new DataSource(packageName, dataType, streamName, type);
        }
    }
}
