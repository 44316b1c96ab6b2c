package com.pritatia.iafc.http.bean;

/**
 * 应用版本查询的应答数据（调用方只看应答码）
 */
public class Version {
}
