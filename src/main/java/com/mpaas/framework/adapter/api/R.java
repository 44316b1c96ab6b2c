package com.mpaas.framework.adapter.api;

public final class R {
}
