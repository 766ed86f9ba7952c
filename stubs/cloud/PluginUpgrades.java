/*
 * Stand-in for the cloud platform's gateway plug-in upgrade, for tests and the runner (not the
 * product's server). A test offers plug-ins for a gateway; the platform then answers that the
 * gateway's plug-ins need an upgrade, starts it when asked and installs one plug-in per progress
 * query until all are done.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers rest/isNeedUpdate, rest/operatePrePluginUpdate and
 * rest/app/smartgateway/plugin/update_progress for each gateway MAC.
 */
public class PluginUpgrades {

    /** Plug-ins (symbolicName, version) waiting to be installed on each gateway. */
    private final Map<String, List<String[]>> pending = new HashMap<>();

    /** Plug-ins of each running upgrade that are installed so far. */
    private final Map<String, Integer> installed = new HashMap<>();

    /** Offers a new version of a plug-in to the gateway (the next upgrade check answers true). */
    public synchronized void offer(String mac, String symbolicName, String version) {
        pending.computeIfAbsent(key(mac), k -> new ArrayList<>()).add(new String[] {symbolicName, version});
    }

    /** True while the gateway has plug-ins waiting or being installed. */
    public synchronized boolean isPending(String mac) {
        return pending.containsKey(key(mac));
    }

    synchronized JsonObject handle(String path, Map<String, String> p) {
        String mac = key(p.get("MAC"));
        List<String[]> plugins = pending.get(mac);
        JsonObject r = new JsonObject();
        r.addProperty("errCode", CloudPlatform.OK);
        switch (path) {
            case "rest/isNeedUpdate":
                r.addProperty("isNeedUpdate", plugins == null ? "false" : "true");
                r.addProperty("optional", "NO");
                return r;
            case "rest/operatePrePluginUpdate":
                if (plugins != null) {
                    installed.put(mac, 0);
                }
                r.addProperty("pluginList", list(plugins, 0).toString());
                return r;
            default:
                int done = plugins == null ? 0 : Math.min(plugins.size(), installed.getOrDefault(mac, 0) + 1);
                r.addProperty("pluginList", list(plugins, done).toString());
                if (plugins == null || done == plugins.size()) {
                    r.addProperty("missionResult", "SUCCESS");
                    pending.remove(mac);
                    installed.remove(mac);
                } else {
                    r.addProperty("missionResult", "RUNNING");
                    installed.put(mac, done);
                }
                return r;
        }
    }

    private static JsonArray list(List<String[]> plugins, int done) {
        JsonArray list = new JsonArray();
        if (plugins != null) {
            for (int i = 0; i < plugins.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("symbolicName", plugins.get(i)[0]);
                o.addProperty("version", plugins.get(i)[1]);
                o.addProperty("status", i < done ? "INSTALL_SUCCESS" : "DOWNLOADING");
                list.add(o);
            }
        }
        return list;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase(java.util.Locale.ROOT);
    }
}
