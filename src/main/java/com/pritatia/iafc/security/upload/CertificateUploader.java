/*
 * Declares no members; CertificatePresenter creates one instance at construction.
 */
package com.pritatia.iafc.security.upload;

public final class CertificateUploader {
}
