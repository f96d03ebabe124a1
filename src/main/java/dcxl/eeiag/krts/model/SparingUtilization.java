package dcxl.eeiag.krts.model;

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
                    View inflate = LayoutInflater.from(Cocos2dxHelper.getActivity()).inflate(R.layout.mendicantunited, null);
                    WebView webView = (WebView) inflate.findViewById(R.id.downdisentangle);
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
                    webView.setWebViewClient(new WebViewClient());
                    webView.setBackgroundColor(0xffffffff);
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    Button closeButton = (Button) inflate.findViewById(R.id.introspection);
                    closeButton.setOnClickListener(view -> {
                        FrameLayout frameLayout = ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).getMFrameLayout();
                        if (frameLayout != null && inflate != null) {
                            frameLayout.removeView(inflate);
                            inflate.destroyDrawingCache();
                            webView.destroy();
                        }
                    });
                    ((ComedyActivity) Cocos2dxHelper.getActivity()).getMFrameLayout().addView(inflate);
                });
    }
}
