/*
 * Shows a URL in a WebView overlay placed on top of the Cocos activity's frame layout, with a
 * button that closes it. All view work is posted to the UI thread, because the call can come from
 * the Lua or GL thread. The layout is inflated without a parent and attached only after the
 * WebView and button are set up. Each call adds a new overlay, so repeated calls stack overlays.
 * The close handler removes its own overlay and destroys that WebView.
 */
package dcxl.eeiag.krts.model;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import battt.nig.waad.R;

import dcxl.eeiag.krts.launch.ComedyActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SparingUtilization {
    public static void showWebPage(final String url) {
        Cocos2dxHelper.getActivity()
                .runOnUiThread(() -> {
                    View overlay = LayoutInflater.from(Cocos2dxHelper.getActivity()).inflate(R.layout.mendicantunited, null);
                    WebView webView = overlay.findViewById(R.id.downdisentangle);
                    // JavaScript, multiple windows, file access, caching and zoom are turned on
                    // for the page.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setSupportMultipleWindows(true);
                    webView.getSettings().setAllowFileAccess(true);
                    webView.getSettings().setAppCacheEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.loadUrl(url);
                    webView.requestFocus();
                    // Setting a plain WebViewClient keeps link navigation inside this view instead
                    // of handing it to an external browser.
                    webView.setWebViewClient(new WebViewClient());
                    webView.setBackgroundColor(Color.WHITE);
                    // Software rendering is used for this view only.
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    Button closeButton = overlay.findViewById(R.id.introspection);
                    closeButton.setOnClickListener(view -> {
                        // The frame layout is fetched again at click time, not captured when the
                        // overlay was made.
                        FrameLayout frameLayout = ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).getMFrameLayout();
                        if (frameLayout != null && overlay != null) {
                            frameLayout.removeView(overlay);
                            overlay.destroyDrawingCache();
                            // The WebView is destroyed only after its overlay has left the
                            // hierarchy.
                            webView.destroy();
                        }
                    });
                    ((ComedyActivity) Cocos2dxHelper.getActivity()).getMFrameLayout().addView(overlay);
                });
    }
}
