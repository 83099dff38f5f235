// Stand-in for Google Fit (play-services-fitness is not served here): hands out the sessions client for a
// signed-in account; a null account throws.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;

public final class Fitness {
    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        // Ignores the context, which Google Fit's client is built on.
        return new SessionsClient(Objects.requireNonNull(account));
    }
}
