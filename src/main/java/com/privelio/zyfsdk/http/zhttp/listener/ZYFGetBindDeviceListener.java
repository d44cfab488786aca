/*
 * Fixes ZYFSdkListener to DeviceDetailsEntity results and adds no methods.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.entity.DeviceDetailsEntity;

public interface ZYFGetBindDeviceListener extends ZYFSdkListener<DeviceDetailsEntity> {
}
