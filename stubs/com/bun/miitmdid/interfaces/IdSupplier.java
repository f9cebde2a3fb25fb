// Stand-in for the OAID vendor SDK: the device ids, derived from the device's ANDROID_ID.
// Without an ANDROID_ID the device counts as unsupported and every id is empty.
package com.bun.miitmdid.interfaces;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class IdSupplier {
    private final String androidId;

    public IdSupplier(String androidId) {
        this.androidId = androidId == null ? "" : androidId;
    }

    public boolean isSupported() {
        return !androidId.isEmpty();
    }

    private String id(String kind) {
        return isSupported() ? UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString() : "";
    }

    public String getOAID() {
        return id("oaid");
    }

    public String getVAID() {
        return id("vaid");
    }

    public String getAAID() {
        return id("aaid");
    }
}
