/*
 * Fixes ZYFSdkListener to BindDevicesEntity results and adds no methods.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.entity.BindDevicesEntity;

public interface ZYFGetBindDevicesListener extends ZYFSdkListener<BindDevicesEntity> {
}
