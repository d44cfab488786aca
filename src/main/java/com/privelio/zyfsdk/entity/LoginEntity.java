package com.privelio.zyfsdk.entity;

/**
 * {
 * "rtState": true,
 * "rtMsg": "登录成功！",
 * "rtData": "1001"
 * }
 * getRtData() is the customerId that the device calls take.
 */
public class LoginEntity extends CodeEntity {
}
