package com.webank.normal;

public final class R {
}
