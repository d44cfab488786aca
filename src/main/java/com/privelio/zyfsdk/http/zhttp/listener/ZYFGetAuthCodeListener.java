/*
 * Fixes ZYFSdkListener to CodeEntity results and adds no methods.
 */
package com.privelio.zyfsdk.http.zhttp.listener;

import com.privelio.zyfsdk.ZYFSdkListener;
import com.privelio.zyfsdk.entity.CodeEntity;

public interface ZYFGetAuthCodeListener extends ZYFSdkListener<CodeEntity> {
}
