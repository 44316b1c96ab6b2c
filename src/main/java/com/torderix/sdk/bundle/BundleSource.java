package com.torderix.sdk.bundle;

import com.torderix.sdk.core.module.resource.VersionBundle;
import com.torderix.sdk.core.util.CollectionUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json,js,html静态资源（asset目录或本地文件）
 */
public class BundleSource {
    public String jsonPath;
    public String htmlPath;
    public String scriptPath;
    /**
     * Cache filled by the first getJsonContent call and empty until then.
     */
    public String jsonContent;

    public BundleSource(String jsonPath, String htmlPath, String scriptPath) {
        this.jsonPath = jsonPath;
        this.htmlPath = htmlPath;
        this.scriptPath = scriptPath;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    /**
     * 静态资源合法化校验
     */
    public boolean isAvailable() {
        if (!CollectionUtils.allNotEmpty(new String[]{jsonPath, htmlPath, scriptPath})) return false;
        boolean isExist = false;
        // If any of the paths is an asset URL, all three are checked as asset URLs; a plain path
        // among them splits into one part and fails the length check.
        if (jsonPath.startsWith("file:///android_asset/") ||
                htmlPath.startsWith("file:///android_asset/") ||
                scriptPath.startsWith("file:///android_asset/")
        ) {
            String[] s0 = jsonPath.split("file:///android_asset/");
            String[] s1 = htmlPath.split("file:///android_asset/");
            String[] s2 = scriptPath.split("file:///android_asset/");
            // Each path must split into exactly two parts, the prefix and the asset name, and each
            // asset must read as non-empty text, so an empty asset counts as missing. The assets
            // are read in full for this check.
            isExist = CollectionUtils.allNotNull(s0, s1, s2) &&
                    2 == s0.length && 2 == s1.length && 2 == s2.length &&
                    CollectionUtils.allNotEmpty(new String[]{
                            CollectionUtils.readAsset(s0[1]),
                            CollectionUtils.readAsset(s1[1]),
                            CollectionUtils.readAsset(s2[1])
                    });
        } else {
            // 本地文件，使用 File 类判断文件 是否存在
            isExist = new File(jsonPath).exists() &&
                    new File(htmlPath).exists() &&
                    new File(scriptPath).exists();
        }
        return isExist;
    }

    public String getJsonContent() {
        // Reads once and then caches; an empty result is read again on the next call, because
        // emptiness is the cache test.
        if (CollectionUtils.isNotEmpty(jsonPath) && CollectionUtils.isEmpty(jsonContent)) {
            if (jsonPath.startsWith("file:///android_asset/")) {
                String[] t = jsonPath.split("file:///android_asset/");
                if (CollectionUtils.isNotNull(t) && 2 == t.length) {
                    jsonContent = CollectionUtils.readAsset(t[1]);
                }
            } else {
                jsonContent = BundleManager.readFile(jsonPath);
            }
        }
        return jsonContent;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    /**
     * 解析json中的版本信息，生成版本包
     */
    public static VersionBundle loadVersion(BundleSource source) {
        if (!CollectionUtils.isNull(source) && source.isAvailable()) {
            try {
                JSONObject jsonObject = new JSONObject(source.getJsonContent());
                // A missing key becomes an empty string instead of failing; malformed json is
                // logged and gives null.
                String version = jsonObject.has("version") ? jsonObject.getString("version") : "";
                String hashCode = jsonObject.has("hashCode") ? jsonObject.getString("hashCode") : "";
                String publishDate = jsonObject.has("publishDate") ? jsonObject.getString("publishDate") : "";
                VersionBundle versionBundle = new VersionBundle(version, source.getHtmlPath(), hashCode, publishDate);
                versionBundle.setSource(source);
                return versionBundle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
