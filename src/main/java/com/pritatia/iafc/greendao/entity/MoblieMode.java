package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MoblieMode {

    @Id(autoincrement = true)
    private Long id;

    private String mobile_type;
    private String mobile_code;
    private String mobile_name;
    private String version_no;
    private String trade_type;


    @Generated(hash = 1932920069)
    public MoblieMode(Long id, String mobile_type, String mobile_code,
            String mobile_name, String version_no, String trade_type) {
        this.id = id;
        this.mobile_type = mobile_type;
        this.mobile_code = mobile_code;
        this.mobile_name = mobile_name;
        this.version_no = version_no;
        this.trade_type = trade_type;
    }

    @Generated(hash = 162818535)
    public MoblieMode() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile_type() {
        return this.mobile_type;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public String getMobile_code() {
        return this.mobile_code;
    }

    public void setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
    }

    public String getMobile_name() {
        return this.mobile_name;
    }

    public void setMobile_name(String mobile_name) {
        this.mobile_name = mobile_name;
    }

    public String getVersion_no() {
        return this.version_no;
    }

    public void setVersion_no(String version_no) {
        this.version_no = version_no;
    }

    public String getTrade_type() {
        return this.trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
   
}
