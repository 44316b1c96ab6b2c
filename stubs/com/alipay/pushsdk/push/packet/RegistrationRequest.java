// Stand-in for the push SDK's RegistrationRequest (not served): the frame that registers this device.
package com.alipay.pushsdk.push.packet;

public class RegistrationRequest extends Packet {
    public RegistrationRequest() {
        setType(TYPE_REGISTER);
    }
}
