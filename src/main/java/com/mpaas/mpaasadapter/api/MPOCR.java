/*
 * Thin static wrappers that start bank-card, ID-card front and ID-card back detection through
 * OCRDetectApi, passing the caller's DetectCallback straight through.
 */
package com.mpaas.mpaasadapter.api;

import com.mpaas.ocr.api.DetectCallback;
import com.mpaas.ocr.api.OCRDetectApi;

/**
 * OCR识别API
 *
 */
public class MPOCR {
	/***
	 * 银行卡识别
	 */
	public static void startDetectBankCard(DetectCallback callBack){
		OCRDetectApi.startDetectBankCard(callBack);
	}

	/**
	 * 身份证正面识别
	 * @param callBack
     */
	public static void startDetectIDCardFront(DetectCallback callBack){
		OCRDetectApi.startDetectIDCardFront(callBack);
	}

	/**
	 * 身份证背面识别
	 * @param callBack
     */
	public static void startDetectIDCardBack(DetectCallback callBack){
		OCRDetectApi.startDetectIDCardBack(callBack);
	}

}
