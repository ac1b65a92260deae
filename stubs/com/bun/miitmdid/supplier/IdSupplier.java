package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA device-id SDK's supplier (a device service, not served here).
 */
public interface IdSupplier {
    String getOAID();
}
