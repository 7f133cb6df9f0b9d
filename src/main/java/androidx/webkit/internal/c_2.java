package androidx.webkit.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

/**
 * Callable that dispatches to one of several targets, chosen by its kind
 */
public final class c_2 implements Callable {
    /**
     * The kind fixes the cast applied to b. If the pair doesn't match, the error is a
     * ClassCastException thrown from call(), not from the constructor.
     */
    public final Object b;
    public final int a;

    /**
     * Base constructor
     * @param adapter : target object
     * @param kind : call category
     */
    public c_2(Object adapter, int kind) {
        // No range check is made here. Any int is accepted and only takes effect when call() runs.
        this.a = kind;
        this.b = adapter;
    }

    /**
     * Every time it will be called, it will redirect to the target for its kind
     * @return : target's response
     */
    @Override
    public final Object call() throws FirebaseInstallationsException, IOException {
        // Kinds 0 to 5 have their own branches. Every other value, negatives included, falls to
        // the default and reads b as a ConfigStorageClient.
        switch(this.a) {
            case 0: 
                return JavaScriptReplyProxyImpl.a((JsReplyProxyBoundaryInterface)this.b);
            case 1: 
                return WebViewRenderProcessImpl.a((WebViewRendererBoundaryInterface)this.b);
            case 2: 
                return CrashlyticsCore.b((CrashlyticsCore)this.b);
            case 3: 
                return CampaignCacheClient.a((CampaignCacheClient)this.b);
            case 4: 
                return DisplayCallbacksImpl.e((TaskCompletionSource)this.b);
            case 5: 
                return FirebaseInstallations.a((FirebaseInstallations)this.b);
            default: 
                return ((ConfigStorageClient)this.b).read();
        }
    }
}
