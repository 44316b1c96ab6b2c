package com.pritatia.iafc.http.bean;

/**
 * 站务状态上报的应答数据（调用方只看应答码）
 */
public class Report {
}
