/*
 * Final class with no members, so it holds no state and no behavior.
 */
package com.alipay.mobile.bqcscanservice.telemetry;

public final class TelemetryHolder {
}
