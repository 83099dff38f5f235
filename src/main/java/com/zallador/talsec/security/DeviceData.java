/*
 * DeviceIdsJson leaves out any of these three identifiers that is null.
 */
package com.zallador.talsec.security;

/**
 * Identifiers of the device; each may be null when it can't be read.
 */
public interface DeviceData {
    String getAndroidId();

    String getMediaDrmId();

    String getFingerprint();
}
