package com.mpaas.keyboard.biz;

public final class R {
}
