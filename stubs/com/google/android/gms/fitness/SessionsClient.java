// Stand-in for Google Fit (play-services-fitness is not served here): inserts a session with its data sets
// into a store kept in memory and answers through a Task. An insert fails with SIGN_IN_REQUIRED when
// the account lacks the write scope of a data set's type, and with an error when a data point lies
// outside the session.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class SessionsClient {
    private static final List<SessionInsertRequest> insertedSessions = new CopyOnWriteArrayList<>();

    private final GoogleSignInAccount account;

    SessionsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        long start = request.getSession().getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getSession().getEndTime(TimeUnit.MILLISECONDS);
        for (DataSet dataSet : request.getDataSets()) {
            if (!account.getGrantedScopes().contains(new Scope(dataSet.getDataType().getWriteScope()))) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            }
            for (DataPoint point : dataSet.getDataPoints()) {
                if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                    return Tasks.forException(new IllegalArgumentException("Data point outside the session"));
                }
            }
        }
        insertedSessions.add(request);
        // Returns an already completed Task; Google Fit's completes later, once its service
        // answers.
        return Tasks.forResult(null);
    }
}
