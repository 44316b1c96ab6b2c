/*
 * Abstract public class that declares no fields or methods.
 */
package com.webank.normal.response;

public abstract class BaseResponse2 {
}
