/*
 * Stores one system time entry as a greenDAO row: an autoincrement key plus two text columns that
 * are neither parsed nor checked here.
 */
package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 系统时间
 */
@Entity
public class Time {

    @Id(autoincrement = true)
    private Long id;
    private String sys_time;
    /**
     * Kept as text next to sys_time; nothing here keeps the two columns consistent with each
     * other.
     */
    private String time_num;

    public Time(Long id, String sys_time, String time_num) {
        this.id = id;
        this.sys_time = sys_time;
        this.time_num = time_num;
    }

    public Time() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSys_time() {
        return sys_time;
    }

    public String getTime_num() {
        return time_num;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public void setTime_num(String time_num) {
        this.time_num = time_num;
    }
}
