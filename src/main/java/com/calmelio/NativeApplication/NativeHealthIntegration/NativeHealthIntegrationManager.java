/*
 * Connects the app to Google Fit. authorize asks the user for write access to calories, move
 * minutes and heart points. recordTestWorkout inserts one fixed strength-training session carrying
 * one data point of each of those types. The consent screen's result comes back through
 * onActivityResult and is matched by the request code that authorize passes. Neither method
 * returns anything to JavaScript; each outcome is only written to the log under the module's tag.
 */
package com.calmelio.NativeApplication.NativeHealthIntegration;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

public class NativeHealthIntegrationManager extends ReactContextBaseJavaModule implements ActivityEventListener {
    private ReactApplicationContext context;
    private String LOG_TAG = "PLATFORM HEALTH LOG";
    /**
     * Passed to requestPermissions and compared in onActivityResult, so both sides must use the
     * same value; results with any other code are ignored.
     */
    private int PERMISSIONS_REQUEST_CODE = 1;

    public NativeHealthIntegrationManager(ReactApplicationContext context) {
        super(context);
        this.context = context;
        // This registration routes activity results to onActivityResult; without it the consent
        // outcome would never be logged.
        context.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "NativeHealthIntegrationManager";
    }

    @ReactMethod
    public void authorize() {
        // Lists the same three data types that recordTestWorkout writes, so a single consent
        // covers every write it makes.
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_MOVE_MINUTES, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_POINTS, FitnessOptions.ACCESS_WRITE)
                        .build();

        // Returns an account tied to these options, which hasPermissions then checks for all three
        // write scopes.
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(this.context, fitnessOptions);

        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            // Opens the consent flow over the current activity; the user's answer arrives later in
            // onActivityResult with PERMISSIONS_REQUEST_CODE, not as a return value here.
            GoogleSignIn.requestPermissions(
                    this.getCurrentActivity(),
                    PERMISSIONS_REQUEST_CODE,
                    account,
                    fitnessOptions);
        } else {
            Log.i(LOG_TAG, "Already authorized, let's go");
        }
    }

    @ReactMethod
    public void recordTestWorkout() {
        // Start and end are given in hours, so the session spans 442842 − 442839 = 3 hours, of
        // which 45 minutes are marked active.
        Session session = new Session.Builder()
                .setName("Workout 004")
                .setDescription("A description which I thought should be visible")
                .setIdentifier("004")
                .setActivity("strength_training")
                .setStartTime(442839, TimeUnit.HOURS)
                .setEndTime(442842, TimeUnit.HOURS)
                .setActiveTime(45, TimeUnit.MINUTES)
                .build();

        // Each data type gets its own raw source owned by this app's package, each with a distinct
        // stream name.
        DataSource aggregateCaloriesExpendedDataSrc = new DataSource.Builder()
                .setAppPackageName(this.context)
                .setDataType(DataType.AGGREGATE_CALORIES_EXPENDED)
                .setStreamName("AggregateCaloriesExpended")
                .setType(DataSource.TYPE_RAW)
                .build();

        // Each data point uses the same interval as the session, so all three points fall inside
        // it.
        DataPoint aggregateCaloriesExpendedDataPnt = DataPoint.builder(aggregateCaloriesExpendedDataSrc)
                .setTimeInterval(442839, 442842, TimeUnit.HOURS)
                .setField(Field.FIELD_CALORIES, 375.0f)
                .build();

        DataSet aggregateCaloriesExpendedDataSet = DataSet.builder(aggregateCaloriesExpendedDataSrc)
                .add(aggregateCaloriesExpendedDataPnt)
                .build();

        DataSource aggregateMoveMinutesDataSrc = new DataSource.Builder()
                .setAppPackageName(this.context)
                .setDataType(DataType.TYPE_MOVE_MINUTES)
                .setStreamName("MoveMinutes")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataPoint aggregateMoveMinutesDataPnt = DataPoint.builder(aggregateMoveMinutesDataSrc)
                .setTimeInterval(442839, 442842, TimeUnit.HOURS)
                .setField(Field.FIELD_DURATION, 65)
                .build();

        DataSet aggregateMoveMinutesDataSet = DataSet.builder(aggregateMoveMinutesDataSrc)
                .add(aggregateMoveMinutesDataPnt)
                .build();

        DataSource aggregateHeartPointsDataSrc = new DataSource.Builder()
                .setAppPackageName(this.context)
                .setDataType(DataType.TYPE_HEART_POINTS)
                .setStreamName("HeartPoints")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataPoint aggregateHeartPointsDataPnt = DataPoint.builder(aggregateHeartPointsDataSrc)
                .setTimeInterval(442839, 442842, TimeUnit.HOURS)
                .setField(Field.FIELD_INTENSITY, 75.0f)
                .build();

        DataSet aggregateHeartPointsDataSet = DataSet.builder(aggregateHeartPointsDataSrc)
                .add(aggregateHeartPointsDataPnt)
                .build();

        // Bundles the session with its three data sets so they are stored in a single insert.
        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(aggregateCaloriesExpendedDataSet)
                .addDataSet(aggregateMoveMinutesDataSet)
                .addDataSet(aggregateHeartPointsDataSet)
                .build();

        // getLastSignedInAccount returns null when no user has signed in; the insert is then
        // skipped and only a log line records it.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.context);
        if (account == null) {
            Log.i(LOG_TAG, "There was a problem inserting the session: no account is signed in");
            return;
        }
        // The insert runs asynchronously; success or failure is only logged, after the JavaScript
        // call has already returned.
        Fitness.getSessionsClient(
                this.context,
                account)
                .insertSession(insertRequest)
                .addOnSuccessListener(
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess (Void v){
                                Log.i(LOG_TAG, "Session insert was successful!");
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure (Exception e){
                                Log.i(LOG_TAG,
                                        "There was a problem inserting the session: " +
                                                e.getLocalizedMessage());
                            }
                        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Any other result, such as the user cancelling, logs only the numeric result code.
            if (resultCode == Activity.RESULT_OK) {
                Log.i(LOG_TAG, "You are now authorized!");
            } else {
                Log.i(LOG_TAG, Integer.toString(resultCode));
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are not used by this module.
     */
    @Override
    public void onNewIntent(Intent intent) {}
}
