/*
 * Declares no members; BankCardPresenter creates one instance at construction.
 */
package com.pritatia.iafc.security.upload;

public final class BankCardUploader {
}
