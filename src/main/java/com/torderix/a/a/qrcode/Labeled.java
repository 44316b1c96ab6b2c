package com.torderix.a.a.qrcode;

/**
 * 有名字的类
 */
interface Labeled {

    /**
     * 获取名称
     *
     * @return 名称
     */
    String getLabel();

}
