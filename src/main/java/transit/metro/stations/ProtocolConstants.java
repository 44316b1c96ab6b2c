/*
 * Holds the one-byte success and failure status codes of gate replies.
 */
package transit.metro.stations;

/**
 * 闸机交互的应答状态
 */
public final class ProtocolConstants {
    public static final byte STATUS_SUCCESS = 0x00;
    public static final byte STATUS_FAILED = 0x01;

    private ProtocolConstants() {
    }
}
