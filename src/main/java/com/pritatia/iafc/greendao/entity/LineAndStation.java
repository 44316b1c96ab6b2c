package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class LineAndStation {

    @Id(autoincrement = true)
    private Long id;
    private String version_name;
    private String version_no;
    private String down_url;
    private String create_time;
    private String rul;

    @Generated(hash = 1432127266)
    public LineAndStation(Long id, String version_name, String version_no,
            String down_url, String create_time, String rul) {
        this.id = id;
        this.version_name = version_name;
        this.version_no = version_no;
        this.down_url = down_url;
        this.create_time = create_time;
        this.rul = rul;
    }

    @Generated(hash = 702790773)
    public LineAndStation() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getVersion_name()
    {
        return version_name;
    }

    public void setVersion_name(String version_name)
    {
        this.version_name = version_name;
    }

    public String getVersion_no()
    {
        return version_no;
    }

    public void setVersion_no(String version_no)
    {
        this.version_no = version_no;
    }

    public String getDown_url()
    {
        return down_url;
    }

    public void setDown_url(String down_url)
    {
        this.down_url = down_url;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public String getRul() {
        return rul;
    }

    public void setRul(String rul) {
        this.rul = rul;
    }
}
