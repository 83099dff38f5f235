/*
 * Report payload that adds a set of package names to the JSON built by BaseReportPayload. The
 * static helper collects those names from the AccessibilityManager for all enabled services. The
 * instance serializes whichever set it was constructed with.
 */
package com.zallador.talsec.security;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zallador.talsec_security.security.runner.ResultSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityCheck extends BaseReportPayload {
   public static final String SERVICE_NAME;
   public final Set<String> enabledServices;

   static {
      SERVICE_NAME = StringDecoder.decodeHexString("");
   }

   public AccessibilityCheck(AppInfoProvider provider, ResultSink sink, EventQueue queue, Set<String> enabledServices, String label, boolean flag) {
      super(provider, sink, queue, label, flag);
      this.enabledServices = enabledServices;
   }

   // Collects the package names of all enabled accessibility services.
   public static Set<String> getEnabledAccessibilityServices(Context context) {
      // The service name comes from a decoded constant. If no manager is returned, an empty set is
      // produced instead of failing.
      AccessibilityManager manager = (AccessibilityManager) context.getSystemService(StringDecoder.decodeHexString(""));
      if (manager == null) {
         return new HashSet<>();
      }
      List<AccessibilityServiceInfo> services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
      if (services != null && !services.isEmpty()) {
         // Several services from one app collapse to one entry because the result is a set, so
         // three services from two packages yield two names.
         HashSet<String> packages = new HashSet<>(services.size());
         for (AccessibilityServiceInfo info : services) {
            packages.add(info.getResolveInfo().serviceInfo.applicationInfo.packageName);
         }

         return packages;
      }
      return new HashSet<>();
   }

   @Override
   public JSONObject toJson() throws JSONException {
      JSONObject json = super.toJson();
      // A null set leaves the key out of the JSON entirely, while an empty set still writes an
      // empty array.
      if (this.enabledServices != null) {
         JSONArray array = new JSONArray();
         for (String service : this.enabledServices) {
            array.put(service);
         }

         json.put(StringDecoder.decodeHexString(""), array);
      }

      return json;
   }
}
