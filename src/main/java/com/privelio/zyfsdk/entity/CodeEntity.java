package com.privelio.zyfsdk.entity;

/**
 * {
 * "rtState": true,
 * "rtMsg": "操作成功！",
 * "rtData": "8158"
 * }
 */
public class CodeEntity extends BaseEntity {
    private String rtData;

    public String getRtData() {
        return rtData;
    }
}
