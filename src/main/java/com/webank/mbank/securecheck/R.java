package com.webank.mbank.securecheck;

public final class R {
}
