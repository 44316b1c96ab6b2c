// Stand-in for the Yi SDK's location answer to the page.
package com.torderix.yisdk.webview.common.entity;

public class LocationResult {
    public String latitude;
    public String longitude;
    public String address;

    public LocationResult(String latitude, String longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
