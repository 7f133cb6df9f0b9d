package androidx.core.view.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;

import com.solrezo.moneymanager.ImageActivity;
import com.solrezo.moneymanager.fragment.HomeFragment;
import com.solrezo.moneymanager.fragment.HomeFragmentExpense;
import com.solrezo.moneymanager.fragment.HomeFragmentIncome;
import com.solrezo.moneymanager.fragment.SummaryFragment;
import com.solrezo.moneymanager.fragment.TransactionsFragment;
import com.solrezo.moneymanager.utilities.GlobalMonthAndYearPickerDialog;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.tasks.TasksKt;

import org.json.JSONException;

/**
 * One object stands in for many single-method callback interfaces. Each method casts target to the
 * type it needs, so an instance is only usable through the interface it was built for. Calling any
 * other method fails with ClassCastException.
 */
public final class SwitchingCallback implements InputConnectionCompat.OnCommitContentListener,
        FragmentResultListener,
        CancellationSignal.OnCancelListener,
        PopupMenu.OnMenuItemClickListener,
        GlobalMonthAndYearPickerDialog.OnMyDialogResult,
        SynchronizationGuard.CriticalSection,
        AccessibilityViewCommand,
        MaterialShapeDrawable.OnCornerSizeChangeListener,
        CanvasCompat.CanvasOperation,
        Deferred.DeferredHandler,
        com.google.android.gms.tasks.Continuation,
        io.reactivex.functions.Predicate,
        com.google.android.gms.tasks.SuccessContinuation,
        ObjectConstructor,
        com.google.android.gms.tasks.OnCompleteListener {

    // Selects which callback target this instance forwards to.
    public final int kind;

    /**
     * Its runtime type must match both kind and the method being called. A mismatch is not caught
     * here; it surfaces as ClassCastException only when the callback fires.
     */
    public final Object target;

    /**
     * Neither value is checked, so a wrong pairing of kind and target is accepted at construction.
     */
    public SwitchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        // Only 23 is matched explicitly. Every other value, including unknown ones, takes the
        // default branch, so a wrong kind is silently forwarded rather than rejected.
        switch (this.kind) {
            case 23:
                return CampaignCacheClient.c((CampaignCacheClient) this.target, (FetchEligibleCampaignsResponse) obj);
            default:
                return InAppMessageStreamManager.r((InAppMessageStreamManager) this.target, (CampaignProto.ThickContent) obj);
        }
    }

    @Override
    public final Object execute() {
        // Kinds 9, 10 and 11 are explicit. Any other kind assumes target is a WorkInitializer.
        switch (this.kind) {
            case 9:
                return ((EventStore) this.target).cleanUp();
            case 10:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 11:
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override
    public final void run(Canvas canvas) {
        // Only 15 selects the MaskableFrameLayout path. Every other kind requires a NavigationView
        // target.
        switch (this.kind) {
            case 15:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                return;
            default:
                NavigationView.b((NavigationView) this.target, canvas);
                return;
        }
    }

    @Override
    public final void onCornerSizeChange(float f) {
        // kind is ignored here; target must be a MaterialButton.
        MaterialButton.b((MaterialButton) this.target, f);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return ImageActivity.onImageOptionSelected((Context) this.target, menuItem);
    }

    @Override
    public final void finish(int i, int i2) {
        // Kinds 4 to 7 each name one fragment type. Any other value is routed to
        // TransactionsFragment. Both ints are passed through unchanged and in the same order.
        switch (this.kind) {
            case 4:
                ((HomeFragment) this.target)._lambda$onOptionsItemSelected$0$HomeFragment(i, i2);
                return;
            case 5:
                ((HomeFragmentExpense) this.target)._lambda$onOptionsItemSelected$0$HomeFragmentExpense(i, i2);
                return;
            case 6:
                ((HomeFragmentIncome) this.target)._lambda$onOptionsItemSelected$0$HomeFragmentIncome(i, i2);
                return;
            case 7:
                ((SummaryFragment) this.target)._lambda$onOptionsItemSelected$0$SummaryFragment(i, i2);
                return;
            default:
                ((TransactionsFragment) this.target)._lambda$onOptionsItemSelected$0$TransactionsFragment(i, i2);
                return;
        }
    }

    @Override
    public final void onCancel() {
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) this.target);
    }

    @Override
    public final void handle(Provider provider) {
        // For 18, target must be a CrashlyticsRemoteConfigListener, not the proxy class whose
        // method is called. The default expects a ProxyAnalyticsConnector.
        switch (this.kind) {
            case 17:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            case 18:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
                return;
            default:
                ProxyAnalyticsConnector.a((ProxyAnalyticsConnector) this.target, provider);
                return;
        }
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        FragmentKt.a((Function2) this.target, str, bundle);
    }

    @Override
    public final void onComplete(Task task) {
        TasksKt.b((CompletableDeferred) this.target, task);
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    /**
     * This is the SuccessContinuation overload. target is a fetch response, and the incoming
     * object must be a ConfigContainer.
     */
    @Override
    public final com.google.android.gms.tasks.Task then(Object obj) {
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) obj);
    }

    @Override
    public final Object construct() {
        // Kind 27 requires a Constructor target. Every other kind treats target as a Class.
        switch (this.kind) {
            case 27:
                return ConstructorConstructor.s((Constructor) this.target);
            default:
                return ConstructorConstructor.e((Class) this.target);
        }
    }

    @Override
    public final Object then(com.google.android.gms.tasks.Task task) throws InterruptedException, ExecutionException, JSONException {
        // The checked exceptions declared here come from the forwarded calls. In the default
        // branch, target must itself be a SuccessContinuation, which is wrapped rather than called
        // directly.
        switch (this.kind) {
            case 19:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 20:
                return Utils.a((CountDownLatch) this.target, task);
            case 21:
                return CrashlyticsWorker.d((Runnable) this.target, task);
            default:
                return CrashlyticsWorker.e((com.google.android.gms.tasks.SuccessContinuation) this.target, task);
        }
    }
}
