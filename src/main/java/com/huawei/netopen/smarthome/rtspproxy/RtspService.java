/*
 * Sends RTSP-proxy commands to a home gateway over the shared RequestQueue and turns gateway
 * replies into callback results. Each send method tags its Request with a service number (12000 or
 * 12001) and this service, so doResponse receives the reply and dispatchCallback routes it by that
 * number. doResponse first peels off the transport envelope (errorCode, errDesc), then an optional
 * Base64-encoded return_Parameter with its own Status and FailReason, and maps each failure layer
 * to an ActionException code.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RtspService implements IService {
	private static RtspService instance;
	private static final String tag = RtspService.class.getName();

	private RtspService() {
	}

	/**
	 * Lazy singleton; creation is synchronized on the class so concurrent first calls share one
	 * instance.
	 */
	public static RtspService getInstance() {
		synchronized (RtspService.class) {
			if (null == instance) {
				instance = new RtspService();
			}
		}
		return instance;
	}

	/**
	 * Queues a connectRtspServer command carrying the client descriptor for the given gateway; the
	 * result arrives later through doResponse on the callback.
	 */
	public final void ontConnectRtspServer(String descriptor,
			String homegatewayID, Callback<JSONObject> callback) {
		Request request = new Request();
		request.setMethod(Request.Method.GET);
		request.setCallback(callback);
		request.setService(this);
		// 12000 is the number dispatchCallback matches to hand the decoded reply to this callback.
		request.setServiceNumber(12000);
		JSONObject jsonRootObject = new JSONObject();
		// If a put fails, the error is only logged and the partly built object is still wrapped
		// and sent.
		try {
			jsonRootObject.put("CmdType", "RtspProxy.connectRtspServer");
			jsonRootObject
					.put("SequenceId", SecurityUtils.getSequenceId());
			jsonRootObject.put("clientDescriptor", descriptor);

		} catch (JSONException e) {
			Logger.error(tag, SafeText.safeExceptionLog(e));
		}
		// Wraps the command in an extended transfer header addressed to the gateway's p2p kernel
		// plug-in, and the wrapped object becomes both the URL parameters and the body.
		jsonRootObject = CommonWrapper
				.getPack(
						CommonWrapper.getExTransAppHead(homegatewayID,
								"com.huawei.smarthome.kernel.p2p",
								"SetPlug-inParameterValues"),
						jsonRootObject);

		request.setUrl(RestUtil.getUrl("rest/deviceChannel",
				jsonRootObject));
		request.setBody(jsonRootObject.toString());
		request.setDeviceId(homegatewayID);
		RequestQueue instance = RequestQueue.getInstance();
		instance.add(request);
		// start() is called after each add, so the queue is running whenever a request has been
		// added.
		instance.start();
	}
	
	 /**
     * 获取服务端信息
     * @param deviceId String
     * @param callback Callback
     */
    public final void getTurnServerAuthenValue(String deviceId, Callback<JSONObject> callback) {
        Request request = new Request();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(12001);
        // The body is only the extended JSON head built from the device id.
        JSONObject jsonObject = CommonWrapper.getExJsonHead(deviceId);

        request.setUrl(RestUtil.getUrl("rest/app/1.0/tunserver/query?", jsonObject));
        request.setUrl(RestUtil.postUrl("rest/app/1.0/tunserver/query?"));
        Logger.error("getTurnServerAuthenValue url", RestUtil.getUrl("rest/app/1.0/tunserver/query?", jsonObject));
        request.setBody(jsonObject.toString());
        RequestQueue instance = RequestQueue.getInstance();
        instance.add(request);
        instance.start();
    }

	@Override
	public final void doResponse(Request<?> request, Response<?> response) {
		Logger.info(tag,
				"[Response]::[" + request.getServiceNumber() + "]::"
						+ response.getResponseStr());
		String responseStr = response.getResponseStr();
		// Checked first, so a transport exception wins over any response text.
		Exception actionException = response.getException();
		Callback<?> callback = request.getCallback();
		if (actionException != null) {
			callback.exception((ActionException) actionException);
		} else if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
			// 应答消息为空
			callback.exception(new ActionException("-6"));
		} else {
			try {
				JSONObject resObj = new JSONObject(response.getResponseStr());
				String errorCode = RestUtil.getErrorCode(resObj);
				// "0" means the envelope succeeded; any other code is passed on with errDesc, e.g.
				// errorCode "5" gives ActionException("5", errDesc).
				if ("0".equals(errorCode)) {
					String returnParameter = JsonUtil.getParameter(resObj,
							"return_Parameter");
					// Without return_Parameter the envelope itself is the result.
					if (StringUtils.isEmpty(returnParameter)) {
						dispatchCallback(request, resObj, callback);
					} else {
						// return_Parameter is Base64-encoded JSON whose Status decides success.
						JSONObject rmResBody = new JSONObject(
								Base64Util.decodeToString(returnParameter));
						Logger.info(tag, "[returnParameter]::"
								+ rmResBody.toString());
						String status = JsonUtil.getParameter(rmResBody,
								"Status");
						if ("0".equals(status)) {
							dispatchCallback(request, rmResBody, callback);
						} else {
							String failReason = JsonUtil.getParameter(
									rmResBody, "FailReason");
							// A missing Status or Status "1" becomes the generic "-1", while other
							// values pass through, e.g. Status "3" gives ActionException("3",
							// FailReason).
							if (StringUtils.isEmpty(status) || "1".equals(status)) {
								callback.exception(new ActionException(
										"-1",
										failReason));
							} else {
								callback.exception(new ActionException(status,
										failReason));
							}
						}
					}
				} else {
					String errDesc = JsonUtil.getParameter(resObj,
							"errDesc");
					callback.exception(new ActionException(errorCode, errDesc));
				}
			} catch (JSONException e) {
				Logger.error(tag, "", e);
				callback.exception(new ActionException("-7",
						e.getMessage()));
			}
		}
	}

	/**
	 * Both known service numbers hand over the body unchanged; for any other number the callback
	 * is never invoked.
	 */
	private static void dispatchCallback(Request request,
			JSONObject responseBody, Callback callback) {
		switch (request.getServiceNumber()) {
		case 12000:
			callback.handle(responseBody);
			break;
		case 12001:
			callback.handle(responseBody);
			break;
		default:
			// do nothing
		}
	}

}
