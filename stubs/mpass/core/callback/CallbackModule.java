// Stand-in for the QR engine SDK's callback module type (not served): the engine's optional hook, which this app never sets.
package mpass.core.callback;

public interface CallbackModule {
}
