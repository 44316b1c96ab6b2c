package com.alibaba.wireless.security;

public final class R {
}
