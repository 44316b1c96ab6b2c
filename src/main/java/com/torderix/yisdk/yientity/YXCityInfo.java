/*
 * Maps one city record from JSON, with codes and names for city, province and country, a service
 * scope and a list of ServiceListInfo entries. getServiceList never returns null or empty: a read
 * that finds no services stores a one-entry fallback list in the field. serviceScope has a setter
 * but no getter.
 */
package com.torderix.yisdk.yientity;

import com.torderix.sdk.core.util.json.annotation.JsonField;

import java.util.ArrayList;
import java.util.List;

public class YXCityInfo {
    /**
     * The JSON key city_id fills the field named cityCode.
     */
    @JsonField(name = "city_id")
    public String cityCode;
    @JsonField(name = "city_name")
    public String cityName;
    @JsonField(name = "country_code")
    public String countryCode;
    @JsonField(name = "country_name")
    public String countryName;
    /**
     * Also bound to the alternate key provice_id.
     */
    @JsonField(name = "provice_code", alternateName = "provice_id")
    public String proviceCode;
    @JsonField(name = "provice_name")
    public String proviceName;
    @JsonField(name = "service_scope")
    public String serviceScope;
    @JsonField(name = "service_list")
    public List<ServiceListInfo> serviceList;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getProviceCode() {
        return proviceCode;
    }

    public String getProviceName() {
        return proviceName;
    }

    /**
     * The fallback is stored, so later calls return that same list, and a later setServiceScope
     * does not change its entry. Example: with serviceList null and serviceScope "metro", the
     * result is one entry with scope "metro" and status "01".
     */
    public List<ServiceListInfo> getServiceList() {
        // Without a service list, fall back to a single entry carrying the city's service scope
        if (serviceList == null || serviceList.isEmpty()) {
            serviceList = new ArrayList<>();
            ServiceListInfo serviceListInfo = new ServiceListInfo();
            serviceListInfo.setServiceScope(serviceScope);
            serviceListInfo.setStatus("01");
            serviceList.add(serviceListInfo);
        }
        return serviceList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setProviceCode(String proviceCode) {
        this.proviceCode = proviceCode;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    /**
     * Passing null or an empty list here makes the next getServiceList call build the fallback
     * again.
     */
    public void setServiceList(List<ServiceListInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }
}
