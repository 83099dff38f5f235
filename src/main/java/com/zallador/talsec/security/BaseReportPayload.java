package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

import com.zallador.talsec_security.security.runner.ResultSink;

/**
 * Base class for payload-based reports that include application state.
 */
public abstract class BaseReportPayload extends BaseReport {
	public static final String KEY_APP_INFO = StringDecoder.decodeHexString("");
	public static final String KEY_RESULTS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_RESULT_SINK = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_EVENTS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_REPORT_ID = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_STATIC_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_TAG = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_DETAILS = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_CONDITIONAL_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	public static final String KEY_PACKAGE_NAME = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));
	/**
	 * AppInfo provider backing this report.
	 */
	public final AppInfoProvider deviceInfo2;

	/**
	 * Result sink serialized into the report.
	 */
	public final ResultSink appInfo;

	/**
	 * Queue of current signals for the report payload.
	 */
	public final EventQueue signals;

	/**
	 * Package name added to the report.
	 */
	public final String packageName;

	/**
	 * Create a report payload base.
	 *
	 * @param deviceInfo application info provider
	 * @param appInfo result sink
	 * @param signals current signal queue
	 * @param packageName package name of the app
	 * @param accessibilityOverlayDetected flag passed to the base report
	 */
	public BaseReportPayload(AppInfoProvider deviceInfo,
			ResultSink appInfo,
			EventQueue signals,
		String packageName,
			boolean accessibilityOverlayDetected) {
		super(deviceInfo, accessibilityOverlayDetected);
		this.deviceInfo2 = deviceInfo;
		this.appInfo = appInfo;
		this.signals = signals;
		this.packageName = packageName;
	}

	/**
	 * Build the full report payload as JSON.
	 *
	 * @return report JSON object
	 * @throws JSONException when serialization fails
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = super.toJson();
		result.put(StringDecoder.decodeHexString(""), new AppInfoJson().toJson(this.deviceInfo2));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new ReportBuilder().buildJson(this.appInfo.getDeviceInfoCollector()));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new ReportSerializer().toJson(this.appInfo));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.signals.toJson());
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), deviceInfo2.getDeviceId());
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

		if (deviceInfo2.getThreatResult().getAppVersion() != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), deviceInfo2.getThreatResult().getAppVersion());
		}

		if (deviceInfo2.getSigningHash() != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), deviceInfo2.getSigningHash());
		}

		if (StringUtils.matches("", StringDecoder.xorDecode(StringDecoder.hexToBytes(""))) &&
				StringDecoder.xorDecode(StringDecoder.hexToBytes("")) != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
			}

		if (StringUtils.matches("", StringDecoder.xorDecode(StringDecoder.hexToBytes("")))
				&& this.packageName != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.packageName);
		}
		return result;
	}
}
