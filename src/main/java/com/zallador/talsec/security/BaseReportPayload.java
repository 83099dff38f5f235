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
	public final AppInfoProvider appInfoProvider;

	/**
	 * Result sink serialized into the report.
	 */
	public final ResultSink resultSink;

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
	 * @param appInfoProvider application info provider
	 * @param resultSink result sink
	 * @param signals current signal queue
	 * @param packageName package name of the app
	 * @param accessibilityOverlayDetected flag passed to the base report
	 */
	public BaseReportPayload(AppInfoProvider appInfoProvider,
			ResultSink resultSink,
			EventQueue signals,
		String packageName,
			boolean accessibilityOverlayDetected) {
		super(appInfoProvider, accessibilityOverlayDetected);
		this.appInfoProvider = appInfoProvider;
		this.resultSink = resultSink;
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
		result.put(StringDecoder.decodeHexString(""), new AppInfoJson().toJson(this.appInfoProvider));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new ReportBuilder().buildJson(this.resultSink.getDeviceInfoCollector()));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), new ReportSerializer().toJson(this.resultSink));
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.signals.toJson());
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), appInfoProvider.getDeviceId());
		result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));

		if (appInfoProvider.getThreatResult().getVersionCode() != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), appInfoProvider.getThreatResult().getVersionCode());
		}

		if (appInfoProvider.getSigningHash() != null) {
			result.put(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), appInfoProvider.getSigningHash());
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
