/*
 * Shows a splash screen that moves on to the home screen once two initialization steps are
 * counted, or straight away when the user taps the background. Steps can come from three sources:
 * a successful asynchronous application init, a non-null church load, and a 250 ms delay run by an
 * AsyncTask. The init result arrives as a local broadcast or is read directly from the
 * application. Each resume before init completes registers the receiver and starts a new delay,
 * and each pause undoes both.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity<A extends LibApplication> extends LibAbstractActivity<A> implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = MainActivity.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    /**
     * The delay now running; set in awaitInitialization and set back to null on pause, or when it
     * finishes while the activity is live.
     */
    private GoHomeAfterDelayTask mDelayTask = null;
    /**
     * goHome fires only when this reaches exactly getRequiredInitCount. So if a church load
     * arrives after async init and the delay, the count moves to 3 and there is no second
     * navigation.
     */
    private final AtomicInteger initCounter = new AtomicInteger();
    /** The async init result and the delay each count as one step, however often they are seen. */
    private boolean asyncInitHandled = false;
    private boolean delayCounted = false;

    /**
     * The first result decides, whether it comes from the broadcast or from the direct check in
     * awaitInitialization. On success the background becomes tappable and one step is counted. On
     * failure the no-connectivity dialog is shown and nothing is counted.
     */
    private void processAfterAsyncInit(boolean success) {
        if (asyncInitHandled) {
            return;
        }
        asyncInitHandled = true;
        if (success) {
            findViewById(R.id.splash_bg).setOnClickListener(this);
            onInitStepDone();
        } else {
            showNoConnectivityDialog();
        }
    }

    /**
     * Uses >= because the counter can pass the required count when all three sources report.
     */
    public boolean isInitialized() {
        return initCounter.get() >= getRequiredInitCount();
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            if (LibApplication.BROADCAST_INITIALIZED_ACTION.equals(action)) {
                boolean initialized = extras.getBoolean(LibApplication.XTRA_INITIALIZED);
                processAfterAsyncInit(initialized);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The listener is removed first so a second tap cannot call goHome again, and the delay is
        // cancelled so it cannot add a step.
        findViewById(R.id.splash_bg).setOnClickListener(null);
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
        }
        goHome();
    }

    // ------------------------------------------------------------------
    // Activity lifecycle

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setUpActivity(savedInstanceState, true);
        // A launcher MAIN intent that arrives while this activity is not the task root closes it
        // at once, so the task already running stays in front.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setSplashMode(true);
        setContentView(R.layout.activity_main);

        // Without Play services the exit button always appears, but the fatal dialog appears only
        // when the helper below returns false.
        if (!DeviceUtil.isGooglePlayServicesAvailable(MainActivity.this)) {
            final Button exitButton = findViewById(R.id.exit_button);
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });
            if (!DeviceUtil.askGooglePlayServicesNotAvailable(MainActivity.this)) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this).setTitle("Fatal error!")
                        .setMessage("This device doesn't support Google services required by the application to work!!")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                showDialog(builder);
            }
        }
    }

    @Override
    protected void onPause() {
        // Cancelling the delay and dropping its activity reference stops it from counting a step
        // for a paused activity. onResume starts a new one if init is still incomplete.
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
            mDelayTask.clearActivityRef();
        }
        mDelayTask = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once both steps are counted, later resumes register nothing and start no delay.
        if (!isInitialized()) {
            awaitInitialization();
        }
    }

    @Override
    void onChurchLoaded(Church church) {
        // A null church counts nothing, so the splash then waits for the other two sources.
        if (church != null) {
            onInitStepDone();
        }
    }

    protected int getRequiredInitCount() {
        return 2;
    }

    protected void onInitStepDone() {
        // With the default of 2: async init succeeds (1), the delay ends (2), and goHome runs
        // once.
        if (initCounter.incrementAndGet() == getRequiredInitCount()) {
            goHome();
        }
    }

    protected void awaitInitialization() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LibApplication.BROADCAST_INITIALIZED_ACTION);
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mBroadcastReceiver, intentFilter);
        // Null means async init has not finished yet. A non-null result means the broadcast was
        // already sent, so it is handled here directly, unless it was handled before.
        if (application.isAsyncInitializedSuccessfully() != null) {
            processAfterAsyncInit(application.isAsyncInitializedSuccessfully());
        }
        mDelayTask = new GoHomeAfterDelayTask(this);
        // The delay is in milliseconds. Every resume before init finishes starts a new 250 ms
        // wait; only the first that ends counts.
        mDelayTask.execute(250);
    }

    // ---------------------------------------------------------------------------------------------
    // Delay task
    // ---------------------------------------------------------------------------------------------

    protected static class GoHomeAfterDelayTask extends AsyncTask<Integer, Integer, Integer> {

        private boolean mCancelled = false;
        /**
         * Weak so that a pending delay does not keep the activity alive. clearActivityRef nulls
         * it, and onPostExecute checks for that before using it.
         */
        private WeakReference<MainActivity> activityRef;

        GoHomeAfterDelayTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        void clearActivityRef()
        {
            activityRef = null;
        }

        protected Integer doInBackground(Integer... integers) {
            int delay = integers[0];
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                ;
            }
            // onPostExecute does not read this value; it checks mCancelled and delayCounted
            // instead.
            return (isCancelled() ? 0 : 1);
        }

        protected void onPostExecute(Integer result) {
            final MainActivity activity = activityRef != null ? activityRef.get() : null;
            if (AbstractFragment.isLiveActivity(activity)) {
                // delayCounted lets only the first delay to finish, across all resumes, add a
                // step.
                if (!mCancelled && !activity.delayCounted) {
                    activity.delayCounted = true;
                    activity.onInitStepDone();
                }
                activity.mDelayTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            mCancelled = true;
        }
    }
}
