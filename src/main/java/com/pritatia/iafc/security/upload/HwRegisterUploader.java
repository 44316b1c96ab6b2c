/*
 * Declares no members; HwRegisterPresenter creates one and passes it to the pipeline.
 */
package com.pritatia.iafc.security.upload;

public final class HwRegisterUploader {
}
