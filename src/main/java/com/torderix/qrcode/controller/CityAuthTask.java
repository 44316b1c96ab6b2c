/*
 * Runnable used as the success step of session authentication in CityController.getCityList. It
 * logs the success and calls getCityList again with the same user, request, callback and tag. That
 * re-entry repeats the initialization, user id and auth-status checks rather than going straight
 * to the city list request.
 */
package com.torderix.qrcode.controller;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.CityListCallback;

final class CityAuthTask implements Runnable {

    private final CityController controller;
    private final String tag;
    private final String userId;
    private final AuthRequest authRequest;
    private final CityListCallback callback;

    @Override
    public void run() {
        CityController.log(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Success...", tag));
        controller.getCityList(userId, authRequest, callback, tag);
    }

    CityAuthTask(CityController controller,
                        String tag,
                        String userId,
                        AuthRequest authRequest,
                        CityListCallback callback) {
        this.controller = controller;
        this.tag = tag;
        this.userId = userId;
        this.authRequest = authRequest;
        this.callback = callback;
    }
}
