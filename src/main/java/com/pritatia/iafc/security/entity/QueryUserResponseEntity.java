/*
 * Empty class declaring no fields or methods, so it holds nothing.
 */
package com.pritatia.iafc.security.entity;

public class QueryUserResponseEntity {
}
