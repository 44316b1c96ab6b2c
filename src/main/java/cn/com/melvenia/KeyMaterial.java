/*
 * Declares a type with no members, used as the type of KeyManager.key.
 */
package cn.com.melvenia;

public interface KeyMaterial {
}
