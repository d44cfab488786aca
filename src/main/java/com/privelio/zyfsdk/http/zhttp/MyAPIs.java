package com.privelio.zyfsdk.http.zhttp;

/**
 * 接口
 */

public interface MyAPIs {
	String BASE_URL = "http://api.iot-cloud.example/";

	interface GUO {
		String SEND_CODE = "http://api.iot-cloud.example/sendMessageUserController/sendMessage.do";
		String CHECK_PHONENUMBER = "http://api.iot-cloud.example/teleCustomerUserController/teleCustomerUser.do";
		String FIND_PSW = "http://api.iot-cloud.example/customerUserController/resetPassword.do";
	}

	interface TIAN_JI {
		//登录
		String LOGIN = "http://api.iot-cloud.example/customerUserController/customerUserLogin.do";
		//注册
		String REGISTER = "http://api.iot-cloud.example/customerUserController/customerUserRegist.do";
		//绑定设备
		String ADD_EQUIP = "http://api.iot-cloud.example/MobileController/addEquipment.do";
		//获取绑定设备
		String GET_BIND_DEVICE = "http://api.iot-cloud.example/MobileController/getBindDevice.do";
		//获取设备属性信息
		String GET_DEVICE_FIELD_INFO = "http://api.iot-cloud.example/MobileController/getDeviceFieldInfo.do";
		//解绑设备
		String DIS_BIND_DEVICE = "http://api.iot-cloud.example/MobileController/disBindDevice.do";
		//修改设备名称
		String UPDATE_DEVICE_NAME = "http://api.iot-cloud.example/MobileController/updateDeviceName.do";
		//控制设备
		String SEND_DIRECTOR = "http://api.iot-cloud.example/deviceDirectorController/sendDirector.do";


	}


}
