/*
 * Empty subclass of BaseMetaInfo that adds no fields or behavior.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.framework.BaseMetaInfo;

public class MetaInfo extends BaseMetaInfo {
}
