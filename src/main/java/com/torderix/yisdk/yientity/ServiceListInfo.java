/*
 * Describes one card service mapped from JSON: eight fields are bound through JsonField to
 * snake_case keys, while status carries no annotation. Getters and setters only read or write
 * their field, with no checks or defaults, and the fields are public too, so either route reaches
 * the same value.
 */
package com.torderix.yisdk.yientity;

import com.torderix.sdk.core.util.json.annotation.JsonField;

public class ServiceListInfo {

    @JsonField(name = "card_desc")
    public String cardDesc;

    @JsonField(name = "card_en_name")
    public String cardEnName;

    @JsonField(name = "card_id")
    public String cardId;

    @JsonField(name = "card_name")
    public String cardName;

    @JsonField(name = "logo_url")
    public String logoUrl;

    @JsonField(name = "need_register")
    public String needRegister;

    @JsonField(name = "open_status")
    public String openStatus;

    /**
     * YXCityInfo copies the city's own service scope here when it builds a fallback entry, so this
     * value may come from the city rather than from a service record.
     */
    @JsonField(name = "service_scope")
    public String serviceScope;

    /**
     * Not annotated; the one value the shown code writes is "01", set on the fallback entry
     * YXCityInfo builds when a city has no services.
     */
    public String status;

    public String getCardDesc() {
        return cardDesc;
    }

    public String getCardEnName() {
        return cardEnName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNeedRegister() {
        return needRegister;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getStatus() {
        return status;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public void setCardEnName(String cardEnName) {
        this.cardEnName = cardEnName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNeedRegister(String needRegister) {
        this.needRegister = needRegister;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
