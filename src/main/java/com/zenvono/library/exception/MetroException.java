/*
 * Unchecked exception that carries an ErrorCode with its message, so callers can branch on the
 * code instead of parsing text.
 */
package com.zenvono.library.exception;

public final class MetroException extends RuntimeException {
   private static final long serialVersionUID = 4009046532163651672L;
   public ErrorCode errorCode;

   public MetroException(ErrorCode errorCode, String msg) {
      super(msg);
      this.errorCode = errorCode;
   }
}
