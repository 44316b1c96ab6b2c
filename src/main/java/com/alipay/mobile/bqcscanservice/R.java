package com.alipay.mobile.bqcscanservice;

public final class R {
}
