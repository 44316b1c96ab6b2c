/*
 * Implemented by callers of SignHelper.requestSign. That method reads these getters to build the
 * command and writes values back through the setters and handleResult.
 */
package metro.mobile.core.common.helper;

import cn.com.brivotia.mobile.android.result.Result;

/**
 * 乘车码签名的参数：原码、地址（指令头）、域值（卡信息）、生码时间、交易序号；签名结果回到 handleResult
 */
public interface SignParams extends Result.ResultListener {

    String getDomain();

    String getQrData();

    String getCodeTime();

    String getAddress();

    void setDomain(String value);

    void setQrData(String value);

    void setCodeTime(String value);

    void setAddress(String value);

    void setTradeNum(String value);
}
