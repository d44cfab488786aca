/*
 * Fixes ZYFSdkListener to LoginEntity results and adds no methods.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.entity.LoginEntity;

public interface ZYFLoginListener extends ZYFSdkListener<LoginEntity> {
}
