package com.torderix.yisdk.ddh;

import java.util.Map;

/**
 * Hook to the host. DDHQrCodeStarter calls it with a null param map.
 */
public interface IGetInfoFromDDHServer {

    /**
     * 当需要从外部服务端获取信息时 进行回调 外部获得信息后 调用{@link IDDHGetQrCodeStart#getQrCodeContinue(UQrCodeRes)}
     */
    void needGetInfoFromDDHServer(Map<String, String> param);
}
