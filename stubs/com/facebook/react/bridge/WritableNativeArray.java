// Stand-in for React Native's bridge (react-android is not served here): an array passed to JavaScript.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray {
    private final List<Object> values = new ArrayList<>();

    public void pushMap(WritableMap map) {
        values.add(map);
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
