/*
 * Public, mutable strings naming two remote methods: a station version lookup and a QR code
 * request.
 */
package com.zenvono.library.stations;

public final class UrlConstants {
   public static String stationVersionMethod = "com.bangdao.metro.travel.station.getStationVersion";
   public static String interconnectQrCodeMethod = "com.bangdao.metro.travel.connect.interconnectGetQrCode.post";
}
