/*
 * Gson target for the device field-info reply: rtData is an object whose records list holds one
 * RecordsBean per device field, giving its name, display name, unit, type, value, id and dwType.
 * JSON keys with no matching field, such as total, fieldMax or sortNo, are skipped by Gson.
 */
package com.privelio.zyfsdk.entity;

import java.util.List;

/**
 * <p>
 * {
 * "total": 29,
 * "records": [
 * {
 * "dwType": 1,
 * "fieldName": "zaidianbi1",
 * "sortNo": 0,
 * "fieldDef": 0,
 * "disPlayName": "载电比",
 * "fieldInDisPlay": 1,
 * "fieldValue": "1.1",
 * "fieldId": 1,
 * "custDeviceCtrlId": 29555,
 * "fieldMax": 9999999,
 * "fieldMin": -9999999,
 * "productKey": "6",
 * "pzId": 2234,
 * "fieldUnit": "mAh/g",
 * "fieldType": "0"
 * },
 * ]
 * }
 */
public class DeviceDetailsEntity extends BaseEntity {

    private DeviceDetails rtData;

    public DeviceDetails getRtData() {
        return rtData;
    }

    public void setRtData(DeviceDetails rtData) {
        this.rtData = rtData;
    }

    public static class DeviceDetails {
        /**
         * Null when the reply's rtData has no records key; an empty JSON array gives an empty
         * list.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            /**
             * fieldName : 当前温度
             * disPlayName : 当前温度
             * fieldValue : 123.23.23.23
             * fieldType : 0
             * fieldId : 8
             */

            private int dwType;
            private String fieldName;
            private String fieldUnit;
            private String disPlayName;
            private String fieldType;
            private String fieldValue;
            /**
             * Declared as String although the sample sends a number; Gson reads a JSON number into
             * a String field as its text, so 1 becomes "1".
             */
            private String fieldId;

            public String getFieldName() {
                return fieldName;
            }

            public String getFieldUnit() {
                return fieldUnit;
            }

            public String getDisPlayName() {
                return disPlayName;
            }

            public String getFieldType() {
                return fieldType;
            }

            public String getFieldValue() {
                return fieldValue;
            }

            public String getFieldId() {
                return fieldId;
            }


            /**
             * Primitive, so it reads 0 when the reply omits dwType.
             */
            public int getDwType() {
                return dwType;
            }
        }
    }
}
