package com.torderix.yisdk.yisdkinterface;

//原生授权开通结果回调接口
public interface DredgeBackListener {

    /**
     * 功能描述: 返回用户开通结果
     *
     * @params model 返回数据类型
     * @params isApply 用户开通是否成功
     * @params code 若不成功，返回错误码
     * @params message 若不成功，返回错误信息
     */
    void onResult(String model,boolean isApply,String code,String message);
}
