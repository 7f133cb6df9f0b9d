package androidx.webkit.internal;

import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcess;
import androidx.webkit.WebViewRenderProcessClient;

/**
 * Holds the client, view and process so the chosen adapter callback can run later, on whatever
 * thread executes this runnable.
 */
public final class d_2 implements Runnable {
    public final WebView c;
    public final WebViewRenderProcess d;
    public final WebViewRenderProcessClient b;
    public final int a;

    /**
     * Base constructor
     * @param client : render process client to notify
     * @param view : the affected WebView
     * @param type : the render process
     * @param i : which client callback to run
     */
    public d_2(WebViewRenderProcessClient client, WebView view, WebViewRenderProcessImpl type, int i) {
        this.a = i;
        this.b = client;
        this.c = view;
        this.d = type;
    }

    @Override
    public final void run() {
        // Only 0 selects WebViewRenderProcessClientAdapter.b. Any other value, negatives included,
        // selects .a.
        if (this.a == 0) {
            WebView view = this.c;
            WebViewRenderProcess webviewProcess = this.d;
            WebViewRenderProcessClient target = this.b;
            androidx.webkit.internal.WebViewRenderProcessClientAdapter.b(target,
                    view, webviewProcess);
        } else {
            WebView view = this.c;
            WebViewRenderProcess webviewProcess = this.d;
            WebViewRenderProcessClient target = this.b;
            androidx.webkit.internal.WebViewRenderProcessClientAdapter.a(target,
                    view, webviewProcess);
        }

    }
}
