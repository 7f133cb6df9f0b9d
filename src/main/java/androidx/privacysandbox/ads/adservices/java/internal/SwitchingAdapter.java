package androidx.privacysandbox.ads.adservices.java.internal;

import android.app.Activity;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import java.util.Date;
import java.util.HashMap;

import kotlinx.coroutines.Deferred;

/**
 * Like a single-value dispatcher, but it also captures a second value, argument, which is passed
 * along with target. Both casts depend on kind.
 */
public final class SwitchingAdapter implements CallbackToFutureAdapter.Resolver,
        SynchronizationGuard.CriticalSection,
        FirebaseInAppMessagingDisplay,
        com.google.android.gms.tasks.Continuation {

    // Selects which callback target this instance forwards to.
    public final int kind;

    public final Object target;

    /**
     * Its expected type varies by branch. For example, execute needs an Iterable for kind 1 and a
     * HashMap otherwise.
     */
    public final Object argument;

    public SwitchingAdapter(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * kind is not consulted; target must be a Deferred.
     */
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return CoroutineAdapterKt.a((Deferred) this.target, this.argument, completer);
    }

    @Override
    public final void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks firebaseInAppMessagingDisplayCallbacks) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a((com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay) this.target, (Activity) this.argument, inAppMessage, firebaseInAppMessagingDisplayCallbacks);
    }

    @Override
    public final Object execute() {
        // Only 1 takes the Iterable path. Every other kind requires a HashMap argument.
        switch (this.kind) {
            case 1:
                return Uploader.e((Uploader) this.target, (Iterable) this.argument);
            default:
                return Uploader.h((Uploader) this.target, (HashMap) this.argument);
        }
    }

    @Override
    public final Object then(com.google.android.gms.tasks.Task task) {
        // Kind 4 needs a Date and kind 5 a HashMap. Any other kind needs argument to be a Task,
        // which is separate from the task parameter.
        switch (this.kind) {
            case 4:
                return ConfigFetchHandler.c((ConfigFetchHandler) this.target, (Date) this.argument, task);
            case 5:
                return ConfigFetchHandler.d((ConfigFetchHandler) this.target, (HashMap) this.argument, task);
            default:
                return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) this.target, (com.google.android.gms.tasks.Task) this.argument, task);
        }
    }
}
