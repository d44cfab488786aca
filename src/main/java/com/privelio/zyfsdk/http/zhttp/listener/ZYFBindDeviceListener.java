/*
 * Fixes ZYFSdkListener to BaseEntity results and adds no methods.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.entity.BaseEntity;

public interface ZYFBindDeviceListener extends ZYFSdkListener<BaseEntity> {
}
