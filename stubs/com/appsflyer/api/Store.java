// Stand-in for the AppsFlyer purchase connector's store enum (not served here).
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
