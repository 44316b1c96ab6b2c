/*
 * Keeps process-wide, in-memory caches of access results and certificate-list results, backed by
 * BwtDataHelper storage. The two getters read through: on a miss they load from storage, cache the
 * object and record its JSON in hashCache. refreshCaches writes back only entries whose current
 * JSON differs from the JSON last recorded, so changes made in place on cached objects are
 * persisted on the next refresh. The single instance is reached through Holder.getInstance.
 */
package com.torderix.qrcode.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.torderix.sdk.model.AccessResult;
import com.torderix.sdk.model.CertListResult;
import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.ValueChecks;

/**
 * 用于集中管理和增删改查鉴权信息相关的缓存实例。
 */
public final class AuthCache {

    /**
     * Access results keyed by user id; ConcurrentHashMap rejects null keys and values, so a null
     * user id makes lookups here throw NullPointerException.
     */
    public Map<String, AccessResult> accessCache = new ConcurrentHashMap<>();
    /**
     * 各缓存条目序列化后的JSON，用于判断是否需要重新持久化。
     */
    public Map<String, String> hashCache = new ConcurrentHashMap<>();
    /**
     * Certificate-list results keyed by the string ValueChecks.joinNotBlank builds from the user
     * id and customer id.
     */
    public Map<String, CertListResult> certListCache = new ConcurrentHashMap<>();

    /**
     * Private so the only instance is the one Holder creates.
     */
    private AuthCache() {
    }

    /**
     * 把内存中变化的值同步持久化
     */
    public final void refreshCaches() {
        // ConcurrentHashMap key sets are weakly consistent, so iterating while other threads put
        // or remove does not throw; get returns null only when the key was removed after the
        // iterator saw it, and that removal is then persisted by saving null.
        for (String key : accessCache.keySet()) {
            AccessResult value = accessCache.get(key);
            if (value == null) {
                accessCache.remove(key);
                hashCache.remove(key);
                BwtDataHelper.saveSdkAuth(key, (AccessResult)null);
            } else {
                String serialized = JsonSerializer.toJson(value);
                // Writes only when the JSON differs from the last recorded one, then records the
                // new JSON so the next pass skips the unchanged entry.
                if (!ValueChecks.isStringEqual(serialized, hashCache.get(key))) {
                    hashCache.put(key, serialized);
                    BwtDataHelper.saveSdkAuth(key, value);
                }
            }
        }
        for (String key : certListCache.keySet()) {
            CertListResult value = certListCache.get(key);
            if (value == null) {
                certListCache.remove(key);
                hashCache.remove(key);
                BwtDataHelper.saveQrCodeAuth(key, (CertListResult)null);
            } else {
                String serialized = JsonSerializer.toJson(value);
                if (!ValueChecks.isStringEqual(serialized, hashCache.get(key))) {
                    hashCache.put(key, serialized);
                    BwtDataHelper.saveQrCodeAuth(key, value);
                }
            }
        }
    }

    /**
     * Returns null when neither the cache nor storage has an entry; nothing is cached for an
     * absent user, so storage is asked again on every such call.
     */
    public final AccessResult getAccessResult(String userId) {
        if (accessCache.get(userId) == null) {
            AccessResult stored = BwtDataHelper.getSdkAuth(userId);
            if (stored != null) {
                accessCache.put(userId, stored);
                hashCache.put(userId, JsonSerializer.toJson(stored));
            }
        }
        return accessCache.get(userId);
    }

    /**
     * Same read-through as getAccessResult but keyed by the joined user and customer ids; a
     * storage miss returns null and leaves both maps untouched.
     */
    public final CertListResult getCertListResult(String userId, String customerId) {
        CertListResult cached = certListCache.get(ValueChecks.joinNotBlank(userId, customerId));
        if (cached == null) {
            String cacheKey = ValueChecks.joinNotBlank(userId, customerId);
            cached = BwtDataHelper.getQrCodeAuth(cacheKey);
            if (cached == null) {
                cached = null;
            } else {
                certListCache.put(cacheKey, cached);
                hashCache.put(cacheKey, JsonSerializer.toJson(cached));
            }
        }
        return cached;
    }

    /**
     * Lazy holder: INSTANCE is created when this nested class is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static final class Holder {
        private static final AuthCache INSTANCE = new AuthCache();

        public static AuthCache getInstance() {
            return INSTANCE;
        }
    }
}
