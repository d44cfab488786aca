/*
 * Endpoint URLs for the SDK's server calls, grouped into two nested interfaces whose fields are
 * implicitly public static final. Each URL is written out in full and begins with the same text as
 * BASE_URL rather than being built from it.
 */
package com.privelio.zyfsdk.http.zhttp;

/**
 * 接口
 */

public interface MyAPIs {
	String BASE_URL = "https://api.iot-cloud.example/";

	interface GUO {
		String SEND_CODE = "https://api.iot-cloud.example/sendMessageUserController/sendMessage.do";
		/**
		 * ZYFSdk.getAuthCode posts the phone number here.
		 */
		String CHECK_PHONENUMBER = "https://api.iot-cloud.example/teleCustomerUserController/teleCustomerUser.do";
		/**
		 * ZYFSdk.resetPassword posts the new password here.
		 */
		String FIND_PSW = "https://api.iot-cloud.example/customerUserController/resetPassword.do";
	}

	/**
	 * Endpoints used by ZYFSdk's login, register and device methods.
	 */
	interface TIAN_JI {
		//登录
		String LOGIN = "https://api.iot-cloud.example/customerUserController/customerUserLogin.do";
		//注册
		String REGISTER = "https://api.iot-cloud.example/customerUserController/customerUserRegist.do";
		//绑定设备
		String ADD_EQUIP = "https://api.iot-cloud.example/MobileController/addEquipment.do";
		//获取绑定设备
		String GET_BIND_DEVICE = "https://api.iot-cloud.example/MobileController/getBindDevice.do";
		//获取设备属性信息
		String GET_DEVICE_FIELD_INFO = "https://api.iot-cloud.example/MobileController/getDeviceFieldInfo.do";
		//解绑设备
		String DIS_BIND_DEVICE = "https://api.iot-cloud.example/MobileController/disBindDevice.do";
		//修改设备名称
		String UPDATE_DEVICE_NAME = "https://api.iot-cloud.example/MobileController/updateDeviceName.do";
		//控制设备
		String SEND_DIRECTOR = "https://api.iot-cloud.example/deviceDirectorController/sendDirector.do";


	}


}
