/*
 * Carries one parsed API reply; which of object, list and raw is filled depends only on which
 * setters the builder of the reply calls.
 */
package com.pritatia.iafc.http;

import java.util.List;

/**
 * 接口应答：rtCode（0为成功）、rtMessage，rtData 为对象时放在 object，为数组时放在 list，其他放在 raw。
 */
public class ApiResponse<T> {
    /**
     * Integer rather than int, so it is null when no code was set; unboxing it without a check
     * throws.
     */
    private Integer code;
    private boolean status;
    private String msg;
    private T object;
    private List<T> list;
    private String raw;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /** 对象应答取对象，数组应答取第一项，都没有时为 null */
    public T getFirstObject() {
        // object wins even when list is also set; a null list and an empty list both give null.
        if (object != null) {
            return object;
        }
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }
}
