package com.torderix.yisdk.yisdkinterface;

import com.torderix.yisdk.yientity.IQrCodeResult;

//获取二维码结果回调接口
 public interface OnGetQrCodeImageCallBack {

     /**
      * 功能描述: 获取成功回调参数
      */
     void onSuccess(IQrCodeResult qrCodeInfo);

     /**
      * 功能描述: 获取失败回调参数
      */
     void onFail(String code, String message);
}
