package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class QRcode {

    @Id(autoincrement = true)
    private Long id;

    private String envelope; //二维码信息
    private String authInfo;//认证信息
    private String state; //状态
    private String get_in_station_time;
    private String get_in_station;
    private String get_in_device_number;

    private String last_trade_time; //二维码最后一笔扣款时间
    private String last_trade_station;
    private String last_in_device_number;
    private String trade_num;

    private String is_report;//是否上报
    private String processx;


    @Generated(hash = 1823600731)
    public QRcode(Long id, String envelope, String authInfo, String state,
            String get_in_station_time, String get_in_station, String get_in_device_number,
            String last_trade_time, String last_trade_station, String last_in_device_number,
            String trade_num, String is_report, String processx) {
        this.id = id;
        this.envelope = envelope;
        this.authInfo = authInfo;
        this.state = state;
        this.get_in_station_time = get_in_station_time;
        this.get_in_station = get_in_station;
        this.get_in_device_number = get_in_device_number;
        this.last_trade_time = last_trade_time;
        this.last_trade_station = last_trade_station;
        this.last_in_device_number = last_in_device_number;
        this.trade_num = trade_num;
        this.is_report = is_report;
        this.processx = processx;
    }

    @Generated(hash = 962086752)
    public QRcode() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getEnvelope()
    {
        return envelope;
    }

    public void setEnvelope(String envelope)
    {
        this.envelope = envelope;
    }

    public String getAuthInfo()
    {
        return authInfo;
    }

    public void setAuthInfo(String authInfo)
    {
        this.authInfo = authInfo;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getGet_in_station_time()
    {
        return get_in_station_time;
    }

    public void setGet_in_station_time(String get_in_station_time)
    {
        this.get_in_station_time = get_in_station_time;
    }

    public String getGet_in_station()
    {
        return get_in_station;
    }

    public void setGet_in_station(String get_in_station)
    {
        this.get_in_station = get_in_station;
    }

    public String getGet_in_device_number()
    {
        return get_in_device_number;
    }

    public void setGet_in_device_number(String get_in_device_number)
    {
        this.get_in_device_number = get_in_device_number;
    }

    public String getLast_trade_time()
    {
        return last_trade_time;
    }

    public void setLast_trade_time(String last_trade_time)
    {
        this.last_trade_time = last_trade_time;
    }

    public String getLast_trade_station()
    {
        return last_trade_station;
    }

    public void setLast_trade_station(String last_trade_station)
    {
        this.last_trade_station = last_trade_station;
    }

    public String getLast_in_device_number()
    {
        return last_in_device_number;
    }

    public void setLast_in_device_number(String last_in_device_number)
    {
        this.last_in_device_number = last_in_device_number;
    }

    public String getTrade_num()
    {
        return trade_num;
    }

    public void setTrade_num(String trade_num)
    {
        this.trade_num = trade_num;
    }

    public String getIs_report()
    {
        return is_report;
    }

    public void setIs_report(String is_report)
    {
        this.is_report = is_report;
    }

    public String getProcessx()
    {
        return processx;
    }

    public void setProcessx(String processx)
    {
        this.processx = processx;
    }
}
