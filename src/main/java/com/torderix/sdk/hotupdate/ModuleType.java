/*
 * Lists the hot-update module kinds, each with a type id matched against ModuleInfo, a directory
 * name under the app's external files directory, and an entry page. resolve picks a constant from
 * a ModuleInfo's typeId. getZipName and getDirPath then combine that constant's local directory
 * with the module name to give the archive path or the unpacked directory. They return null when
 * the type or name is missing, or when the combined path does not resolve inside the local
 * directory.
 */
package com.torderix.sdk.hotupdate;

import com.torderix.sdk.core.hotupdate.model.entity.ModuleInfo;
import com.torderix.sdk.core.util.AppHolder;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;

import java.io.File;
import java.io.IOException;

public enum ModuleType {
    CORE("CORE", "core", "3", "core.html"),
    GENCODE("gencode", "gencode", "2", ""),
    H5("H5", "H5", "1", "index.html");

    public String name;
    public String dirName;
    public String typeId;
    public String entryPage;

    ModuleType(String name, String dirName, String typeId, String entryPage) {
        this.name = name;
        this.dirName = dirName;
        this.typeId = typeId;
        this.entryPage = entryPage;
    }

    /**
     * Matches on typeId only: "3" gives CORE, "2" gives GENCODE, "1" gives H5, and any other id or
     * a null moduleInfo gives null.
     */
    public static ModuleType resolve(ModuleInfo moduleInfo) {
        if (CollectionUtils.isNull(moduleInfo)) {
            return null;
        }
        String typeId = moduleInfo.getTypeId();
        if (CollectionUtils.isEqual(CORE.typeId, typeId)) {
            return CORE;
        }
        if (CollectionUtils.isEqual(GENCODE.typeId, typeId)) {
            return GENCODE;
        }
        if (CollectionUtils.isEqual(H5.typeId, typeId)) {
            return H5;
        }

        return null;
    }

    public static String getZipName(ModuleInfo moduleInfo) {
        ModuleType moduleType = resolve(moduleInfo);
        if (CollectionUtils.isNull(moduleType)) {
            return null;
        }
        String name = moduleInfo.getName();
        if (CollectionUtils.isEmpty(name)) {
            return null;
        }
        String localDir = moduleType.getLocalDir();
        // The joined path is returned only if insideDir confirms it resolves under localDir, so a
        // name such as "../x" that climbs out yields null.
        return insideDir(localDir, CollectionUtils.join(localDir, name, ".zip"));
    }

    public static String getDirPath(ModuleInfo moduleInfo) {
        ModuleType moduleType = resolve(moduleInfo);
        if (CollectionUtils.isNull(moduleType)) {
            return null;
        }
        String name = moduleInfo.getName();
        if (CollectionUtils.isEmpty(name)) {
            return null;
        }

        String localDir = moduleType.getLocalDir();
        return insideDir(localDir, CollectionUtils.join(localDir, name));
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before comparing. Requiring the base plus
     * a separator as prefix rejects the base directory itself and siblings such as "coreX" next to
     * "core", and any IOException yields null.
     */
    private static String insideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    public String getEntryPage() {
        return entryPage;
    }

    public String getName() {
        return name;
    }

    public String getDirName() {
        return dirName;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * 获取模块本地存放的目录
     */
    public String getLocalDir() {
        // Recomputed on every call, so getZipName and getDirPath each query storage through
        // AppHolder's application context.
        return CryptoUtils.joinPath(AppHolder.getInstance().getApplicationContext().getExternalFilesDir("android.permission.WRITE_EXTERNAL_STORAGE").getAbsolutePath(), this.dirName);
    }
}
