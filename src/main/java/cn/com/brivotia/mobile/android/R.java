package cn.com.brivotia.mobile.android;

public final class R {
}
