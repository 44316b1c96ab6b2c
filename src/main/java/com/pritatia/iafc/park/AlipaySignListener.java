package com.pritatia.iafc.park;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pritatia.iafc.park.entity.AlipayTnResponseEntity;

import java.net.URLEncoder;

/**
 * Opens the signing message in the Alipay app through its URL scheme.
 */
final class AlipaySignListener implements View.OnClickListener {
    final ParkActivity parkActivity;
    final AlipayTnResponseEntity signResponse;

    AlipaySignListener(ParkActivity parkActivity, AlipayTnResponseEntity signResponse) {
        this.parkActivity = parkActivity;
        this.signResponse = signResponse;
    }

    @Override
    public void onClick(View v) {
        // The message is URL-encoded so it stays a single query value inside the url parameter.
        final String url = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(signResponse.getSigningMessage());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        parkActivity.startActivity(intent);
    }
}
