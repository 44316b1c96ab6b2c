/*
 * Loads remote bundle descriptions once, from the JSON asset mpaas_remote_bundles_info.cfg, into a
 * lazily built singleton. Each entry becomes a RemoteBundleConfig holding name, version and size.
 * Each entry is also placed in a nested map of the same type that BundleUpdate reads from
 * ReusedBundleRegistry. Lookups then answer a bundle's declared size or hand out that nested map.
 * A failed load is logged and never retried, because the instance stays cached.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.StreamUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mPaaS远程插件管理
 *
 */

public class MPaaSRemoteBundle {

    private static MPaaSRemoteBundle instance;

    private List<RemoteBundleConfig> remoteBundleConfigs = new ArrayList<>();
    /**
     * Shape is bundle name -> (bundle name -> set holding that one version).
     */
    private Map<String, Map<String, Set<String>>> reusedBundles = new HashMap<>();

    private MPaaSRemoteBundle() {
        try {
            // The first getInstance call must come after ContextHolder has a context; otherwise
            // the asset read fails inside readRemoteConfigString and the instance stays empty.
            String remoteConfigString = readRemoteConfigString(ContextHolder.getContext());
            if (!TextUtils.isEmpty(remoteConfigString)) {
                // Expects an array of objects such as
                // {"bundleName":"a","version":"1.0","size":"1024"}. A missing field makes
                // getString throw, ending the whole try: earlier entries remain in
                // remoteBundleConfigs, but the loop that fills reusedBundles is then skipped, so
                // reusedBundles stays empty.
                JSONArray jsonArray = new JSONArray(remoteConfigString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject plugin = jsonArray.getJSONObject(i);
                        String bundleName = plugin.getString("bundleName");
                        String bundleVersion = plugin.getString("version");
                        String pluginSize = plugin.getString("size");

                        RemoteBundleConfig remoteBundleConfig = new RemoteBundleConfig(bundleName, bundleVersion, pluginSize);
                        remoteBundleConfigs.add(remoteBundleConfig);
                    }
                }
            }

            if (remoteBundleConfigs.size() > 0) {
                for (RemoteBundleConfig remoteBundleConfig : remoteBundleConfigs) {
                    Map<String, Set<String>> hostVersionMap = new HashMap<>();
                    Set<String> versions = new HashSet<>();
                    versions.add(remoteBundleConfig.version);
                    hostVersionMap.put(remoteBundleConfig.bundleName, versions);
                    // With duplicate bundle names, later entries overwrite earlier ones here, so
                    // only the last version is kept. remoteBundleConfigs still holds every entry.
                    reusedBundles.put(remoteBundleConfig.bundleName, hostVersionMap);
                }
            }

        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("BundleUpdate.MPaaSRemoteBundle", e);
        }
    }

    public static MPaaSRemoteBundle getInstance() {
        // Double-checked creation, so the constructor, and with it the asset parse, normally runs
        // only once.
        if (instance == null) {
            synchronized (MPaaSRemoteBundle.class) {
                if (instance == null) {
                    instance = new MPaaSRemoteBundle();
                }
            }
        }
        return instance;
    }

    private static String readRemoteConfigString(Context context) {
        String remoteConfigString = null;
        try {
            InputStream is = context.getAssets().open("mpaas_remote_bundles_info.cfg");
            remoteConfigString = StreamUtil.streamToString(is);
            // Empty content is turned into null, so the constructor treats an empty file like a
            // missing one.
            if (TextUtils.isEmpty(remoteConfigString)) {
                remoteConfigString = null;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("BundleUpdate.MPaaSRemoteBundle", e);
        }
        return remoteConfigString;
    }

    /**
     * Returns -1 when the name is empty, when no entry matches, or when size is not a whole
     * number. Only the first match is used, so "1024" gives 1024 and "1.5MB" gives -1.
     */
    public long getRemoteBundleSize(String pluginName) {
        long pluginSize = -1L;
        if (!TextUtils.isEmpty(pluginName)) {
            for (RemoteBundleConfig remoteBundleConfig : remoteBundleConfigs) {
                if (pluginName.equals(remoteBundleConfig.bundleName)) {
                    try {
                        pluginSize = Long.parseLong(remoteBundleConfig.size);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().warn("BundleUpdate.MPaaSRemoteBundle", e);
                    }
                    break;
                }
            }
        }
        return pluginSize;
    }

    /**
     * Returns the live map, so changes made by a caller alter the singleton's state.
     */
    public Map<String, Map<String, Set<String>>> getReusedBundle() {
        return reusedBundles;
    }

    /**
     * Values for each asset entry, also usable as a Parcelable.
     */
    public static class RemoteBundleConfig implements Parcelable {

        public String bundleName;
        public String version;
        public String size;

        protected RemoteBundleConfig(String bundleName, String version, String size) {
            this.bundleName = bundleName;
            this.version = version;
            this.size = size;
        }

        protected RemoteBundleConfig(Parcel in) {
            // Reads fields in the same order writeToParcel writes them; the two must change
            // together.
            bundleName = in.readString();
            version = in.readString();
            size = in.readString();
        }

        @Override
        public int describeContents() {
            // Holds only strings and no file descriptors, hence no content flags.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bundleName);
            dest.writeString(version);
            dest.writeString(size);
        }

        /**
         * Android uses this static CREATOR field to rebuild instances from a Parcel.
         */
        public static final Creator<RemoteBundleConfig> CREATOR = new Creator<RemoteBundleConfig>() {
            @Override
            public RemoteBundleConfig createFromParcel(Parcel in) {
                return new RemoteBundleConfig(in);
            }

            @Override
            public RemoteBundleConfig[] newArray(int size) {
                return new RemoteBundleConfig[size];
            }
        };
    }
}
