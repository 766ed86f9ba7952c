package com.fenvato.smarthome.account;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.message.IMessageService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.system.ISystemService;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;

/**
 * SDK 服务实例的声明
 */

public final class ServiceLocator {

	/**
	 * 用户相关信息服务
	 */
	public static IUserService userService = HwNetopenMobileSDK.getService(IUserService.class);

	/**
	 * 智能家居相关服务
	 */
	public static ISmarthomeEngineService smarthomeEngineService = HwNetopenMobileSDK.getService(ISmarthomeEngineService.class);

	/**
	 * App相关的服务
	 */
	public static IApplicationService applicationService = HwNetopenMobileSDK.getService(IApplicationService.class);

	/**
	 * 消息相关服务，消息查询
	 */
	public static IMessageService messageService = HwNetopenMobileSDK.getService(IMessageService.class);

	/**
	 * 操作设备的服务
	 */
	public static IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);

	/**
	 * 智能家居中场景相关服务类
	 */
	public static ISceneService sceneService = HwNetopenMobileSDK.getService(ISceneService.class);

	/**
	 * 系统相关服务
	 */
	public static ISystemService systemService = HwNetopenMobileSDK.getService(ISystemService.class);

	/**
	 * 摄像头截图服务
	 */
	public static ICameraSnapshotService cameraSnapshotService = HwNetopenMobileSDK.getService(ICameraSnapshotService.class);

}
