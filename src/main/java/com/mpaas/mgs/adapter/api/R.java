package com.mpaas.mgs.adapter.api;

public final class R {
}
