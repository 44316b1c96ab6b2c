package mpass.core.callback;

/** The QR engine's optional callback hook; this app sets none. */
public interface CallbackModule {
}
