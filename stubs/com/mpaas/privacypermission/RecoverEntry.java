// Stand-in for the mPaaS privacy permission RecoverEntry (not served): restores saved state after a process reset.
package com.mpaas.privacypermission;

import android.os.Bundle;

public interface RecoverEntry {
    void onRecover(Bundle savedState);
}
