/*
 * Metro SDK QR code listener that keeps a reference to the GzMetroHelper that created it.
 */
package com.torderix.yisdk.gzmetro;

import com.infothinker.gzmetrolite.GZQRCode;

final   class GzQrCodeListener implements GZQRCode.OnQrCodeListener
{
    final GzMetroHelper helper;
    
    GzQrCodeListener(GzMetroHelper helper) {
    	this.helper =helper;
    }

}
