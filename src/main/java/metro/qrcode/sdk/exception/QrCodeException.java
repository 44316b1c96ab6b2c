/*
 * Unchecked exception that carries a QrCodeErrorType, so handlers can branch on the kind of
 * failure.
 */
package metro.qrcode.sdk.exception;

/**
 * 乘车码生成异常
 */
public class QrCodeException extends RuntimeException {
    /**
     * Fixed at construction and never null unless a caller passes null.
     */
    private final QrCodeErrorType type;

    public QrCodeException(QrCodeErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public QrCodeErrorType getType() {
        return type;
    }
}
