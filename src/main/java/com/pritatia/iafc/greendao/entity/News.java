package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class News {

    @Id(autoincrement = true)
    private Long id;
    private String title_name;
    private String publish_time;
    private String introduce_info;
    private String news_type;
    private String news_url;
    private String news_photo_url;

    @Generated(hash = 1627253610)
    public News(Long id, String title_name, String publish_time,
            String introduce_info, String news_type, String news_url,
            String news_photo_url) {
        this.id = id;
        this.title_name = title_name;
        this.publish_time = publish_time;
        this.introduce_info = introduce_info;
        this.news_type = news_type;
        this.news_url = news_url;
        this.news_photo_url = news_photo_url;
    }

    @Generated(hash = 1194514047)
    public News() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getTitle_name()
    {
        return title_name;
    }

    public void setTitle_name(String title_name)
    {
        this.title_name = title_name;
    }

    public String getPublish_time()
    {
        return publish_time;
    }

    public void setPublish_time(String publish_time)
    {
        this.publish_time = publish_time;
    }

    public String getIntroduce_info()
    {
        return introduce_info;
    }

    public void setIntroduce_info(String introduce_info)
    {
        this.introduce_info = introduce_info;
    }

    public String getNews_type()
    {
        return news_type;
    }

    public void setNews_type(String news_type)
    {
        this.news_type = news_type;
    }

    public String getNews_url()
    {
        return news_url;
    }

    public void setNews_url(String news_url)
    {
        this.news_url = news_url;
    }

    public String getNews_photo_url() {
        return this.news_photo_url;
    }

    public void setNews_photo_url(String news_photo_url) {
        this.news_photo_url = news_photo_url;
    }

}
