// Plain stand-in for Branch's React Native module (not served here; a link-attribution service is not
// rebuilt): it keeps the one instance the app asks for.
package io.branch.rnbranch;

import android.content.Context;

public class RNBranchModule {
    private static RNBranchModule instance;

    private RNBranchModule() {
    }

    /**
     * The context is ignored here; the library's uses it to set up the Branch SDK.
     */
    public static synchronized RNBranchModule getAutoInstance(Context context) {
        if (instance == null) {
            instance = new RNBranchModule();
        }
        return instance;
    }
}
