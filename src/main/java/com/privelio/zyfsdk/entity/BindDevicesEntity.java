/*
 * Gson target for the bound-device list reply: besides the base fields, rtData holds one
 * BindDevices entry per device, and each entry is a set of plain strings.
 */
package com.privelio.zyfsdk.entity;

import java.util.List;

/**
 *
 * {
 * "rtState": true,
 * "rtMsg": "操作成功！",
 * "rtData": [
 * {
 * "productKey": "6",
 * "equipmentName": "传呼机",
 * "custDeviceId": "56",
 * "equipmentStatus": "离线"
 * },
 * ]
 * }
 *
 */
public class BindDevicesEntity extends BaseEntity {
	private List<BindDevices> rtData;

	/**
	 * Gson fills the field named rtData from the JSON key; this getter only exposes it under
	 * another name and returns null when the reply has no rtData.
	 */
	public List<BindDevices> getBindDevices() {
		return rtData;
	}

	public void setRtData(List<BindDevices> rtData) {
		this.rtData = rtData;
	}

	public static class BindDevices {
		private String productKey;
		private String equipmentName;
		private String custDeviceId;
		private String equipmentStatus;
		/**
		 * Absent from the sample reply above, so it stays null whenever the server leaves msn out.
		 */
		private String msn;

		public String getProductKey() {
			return productKey;
		}

		public String getMsn() {
			return msn;
		}

		public void setMsn(String msn) {
			this.msn = msn;
		}

		public void setProductKey(String productKey) {
			this.productKey = productKey;
		}

		public String getEquipmentName() {
			return equipmentName;
		}

		public void setEquipmentName(String equipmentName) {
			this.equipmentName = equipmentName;
		}

		public String getCustDeviceId() {
			return custDeviceId;
		}

		public void setCustDeviceId(String custDeviceId) {
			this.custDeviceId = custDeviceId;
		}

		public String getEquipmentStatus() {
			return equipmentStatus;
		}

		public void setEquipmentStatus(String equipmentStatus) {
			this.equipmentStatus = equipmentStatus;
		}
	}
}
