package com.mpaas.android.adapter.utdid.api;

public final class R {
}
