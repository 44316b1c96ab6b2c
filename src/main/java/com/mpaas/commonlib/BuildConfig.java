package com.mpaas.commonlib;

public final class BuildConfig {
}
