package com.veltavel.flyelephant.model;

/**
 * web返回数据
 */
public class FEError {
    /* 返回码 */
    public int errCode;

    /* 消息 */
    public String errMsg;

    /* 请求成功状态码 */
    public static final int REQUEST_SUCCRESS_CODE = 1;

    /* 请求失败状态码 */
    public static final int REQUEST_ERROR_CODE = 0;
}
