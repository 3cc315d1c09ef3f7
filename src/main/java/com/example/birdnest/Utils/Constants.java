package com.example.birdnest.Utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 全局常量：微信 API 实例。
 */
public class Constants {
    /** 微信 API，用户同意协议时由 MainActivity 创建 */
    public static IWXAPI wx_api;
}
