/*
 * Declares no members; BlePresenter creates one instance at construction.
 */
package com.pritatia.iafc.security.upload;

public final class RegisterUploader {
}
