/*
 * Lets an activity expose three string tracking ids: source, app and activity.
 */
package com.alipay.mobile.framework.app.ui;

/**
 * Activity可跟踪功能，提供跟踪用的id;
 * 
 *
 */
public interface ActivityTrackable {
    
    public String getSourceTrackId();
    
    public String getAppTrackId();
    
    public String getActivityTrackId();
    
    
}
