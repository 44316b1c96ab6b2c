/*
 * Loads QR code generation scripts for the GENCODE module from assets into a map from name to
 * script, which getSrc serves later. On construction the singleton takes the GENCODE version items
 * from VersionManager and applies the highest version. Every .js asset in that module's directory
 * is read through one of two path functions, decoded, checked for two markers and stored.
 * updateState then records the version and sets isSetup when any script is loaded. The public
 * methods that use the map are synchronized.
 */
package com.torderix.sdk.qrcode;

import com.torderix.sdk.core.callback.CallbackTypes.SignFunction;
import com.torderix.sdk.hotupdate.ModuleType;
import com.torderix.sdk.core.module.queue.VersionUtils;
import com.torderix.sdk.core.module.version.VersionManager;
import com.torderix.sdk.core.module.version.entity.VersionItem;
import com.torderix.sdk.core.util.AppHolder;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码Js Recipe管理
 */
public class QrCodeJsManager {
    private static final String TAG = "{GenQrCodeJsManage} ";
    /**
     * Keys are asset file names up to the first dot; later loads overwrite equal keys and never
     * remove old ones.
     */
    public Map<String, String> scripts;
    public boolean isSetup;
    public String version;

    /**
     * 按模块目录拼接脚本路径，读取asset中的脚本内容
     */
    public SignFunction<ModuleType, String, String, String> versionedSrcFn = (moduleType, csm, countryCode) -> {
        // The third argument receives the asset file name from loadScripts, giving moduleDir/name,
        // e.g. dir/a.js.
        String path = CollectionUtils.concat(moduleType.getDirName(), "/", countryCode);
        return CollectionUtils.readAsset(path);
    };

    /**
     * Uses the second argument as the directory; loadScripts passes the module directory name
     * there, so in that call both functions give the same path.
     */
    public SignFunction<ModuleType, String, String, String> plainSrcFn = (m, csm, countryCode) -> CollectionUtils.readAsset(CollectionUtils.concat(csm, "/", countryCode));

    public static final class InstanceHolder {
        public static final QrCodeJsManager INSTANCE = new QrCodeJsManager();

        public static QrCodeJsManager getInstance() {
            return INSTANCE;
        }
    }

    public static final QrCodeJsManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private QrCodeJsManager() {
        this.scripts = new HashMap<>();
        selectLatest();
    }

    private void loadScripts(VersionItem versionItem, SignFunction<ModuleType, String, String, String> fn) {
        for (String name : CollectionUtils.listAssets(AppHolder.getInstance().getApplicationContext(), versionItem.getModuleType().getDirName())) {
            if (!CollectionUtils.isEmpty(name) && name.endsWith(".js")) {
                CryptoUtils.log(name);
                // Splits on a literal dot, so "a.b.js" gives the key "a".
                String key = name.split("\\.")[0];
                String value = CryptoUtils.decode(fn.apply(versionItem.getModuleType(), versionItem.getModuleType().getDirName(), name));
                if (CollectionUtils.allNotEmpty(new String[]{key, value}) && isValidScript(value)) {
                    scripts.put(key, value);
                }
            }
        }
    }

    private boolean isValidScript(String value) {
        if (CollectionUtils.isEmpty(value)) return false;
        // An index greater than zero means each marker must appear after the first character; a
        // script that starts with BWT at index 0 is rejected.
        return value.indexOf("BWT") > 0 && value.indexOf("createCode(") > 0;
    }

    public static final void log(String msg) {
        CryptoUtils.log(TAG + " " + msg);
    }

    public synchronized String getSrc(String csm) {
        log(String.format("getGenQrcodeSrc: [criterionTypeAndVersion : %s]", csm));
        if (CollectionUtils.isEmpty(csm)) return null;
        String content = scripts.get(csm);
        // Validity is checked again on read; an unknown key gives null.
        if (!isValidScript(content)) return null;
        log(String.format("getGenQrcodeSrc: [content : %s]", content));
        return content;
    }

    public synchronized void applyVersion(VersionItem versionItem) {
        if (!CollectionUtils.isNotNull(versionItem)) return;
        // The function is chosen by whether the base version is a module version.
        SignFunction<ModuleType, String, String, String> fn = VersionUtils.isModuleVersion(versionItem.getBaseVersion()) ? versionedSrcFn : plainSrcFn;
        loadScripts(versionItem, fn);
        updateState(versionItem);
    }

    public synchronized void selectLatest() {
        List<VersionItem> versionItems = VersionManager.getInstance().getVersionItems(ModuleType.GENCODE);
        if (CollectionUtils.hasItems(versionItems)) {
            // Ascending by version, so the last element is the newest; the returned list is sorted
            // in place.
            Collections.sort(versionItems, (v1, v2) -> VersionUtils.compare(v1.getVersion(), v2.getVersion()));
            applyVersion(versionItems.get(versionItems.size() - 1));
        }
    }

    public void updateState(VersionItem versionItem) {
        // Reflects the whole map, so scripts from an earlier version keep isSetup true even if
        // this version added none.
        isSetup = !scripts.isEmpty();
        version = versionItem.getVersion();
        log(String.format("updateState:[currentVersion:%s, isSetuped:%s ]", version, isSetup));
        if (isSetup) {
            log(String.format("当前使用版本是:[type:%s, currentVersion:%s ]", ModuleType.GENCODE.getName(), version));
        }
    }
}
