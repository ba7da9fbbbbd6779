package com.zaltelix.offers.saudi.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.zaltelix.offers.saudi.R;

/**
 * App-wide helpers: fonts, logging, clipboard, sharing and small view utilities.
 */
public class Utils {

    private static final String TAG = "ZaltelixOffers";
    /**
     * Set by the constructor. getTypeFace falls back to it when it is given a null context.
     */
    private static Context appContext;
    private static Typeface robotoTypeface;

    public enum Fonts {
        ROBOTO
    }

    public Utils(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Typeface getTypeFace(Context context, Fonts font) {
        // The font is loaded once and kept for the process. A failed load leaves it null, so the
        // next call tries again. If neither context is set, ctx.getAssets() throws, and that is
        // caught and logged here.
        if (robotoTypeface == null) {
            Context ctx = context != null ? context : appContext;
            try {
                robotoTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
            } catch (Exception e) {
                psErrorLog("Error in loading font.", e);
            }
        }
        return robotoTypeface;
    }

    public static SpannableString getSpannableString(Context context, String text) {
        // Null text becomes an empty string. The span is only set on non-empty text.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Typeface typeface = getTypeFace(context, Fonts.ROBOTO);
        if (typeface != null && spannable.length() > 0) {
            // TypefaceSpan(Typeface) exists only from API 28. Older versions get the "sans-serif"
            // family instead, not the loaded Roboto file.
            TypefaceSpan span = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? new TypefaceSpan(typeface) : new TypefaceSpan("sans-serif");
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
        }
    }

    /** Copies the coupon code, then opens the shop link in a custom tab. */
    public static void setClipboardOpenLink(Activity activity, String code, String link) {
        // The code is copied and the toast shown even when there is no link to open.
        setClipboard(activity, code);
        Toast.makeText(activity, R.string.code_copied, Toast.LENGTH_SHORT).show();
        if (link != null && !link.isEmpty()) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(activity, Uri.parse(link.replaceAll("\\s+", "")));
        }
    }

    /** Sign-in is not available in this build, so the user is only told that it is needed. */
    public static void askToLogin(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.login_title)
                .setMessage(R.string.login_required)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView does not support removeAllViews, so its children are neither walked nor
        // removed.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /**
     * Shares a short dynamic link to the offer's page (the deep link SplashActivity opens). When
     * the link can't be made, the image is shared instead.
     */
    public static void generateContentLinkShare(Activity activity, int itemId, int catId, String title,
                                                String brandName, String description, String imagePath, int page) {
        // The dialog can't be cancelled, so it stays up until the link task completes. The
        // listener dismisses it before anything else.
        final ProgressDialog pDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        pDialog.setMessage(activity.getString(R.string.share_dialog_ok));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        // The listener is tied to the activity, so the share only starts while it is alive. The
        // deep link path is /id/<itemId>/city_id/<catId>/page/<page>. For example, item 1, catId
        // 1, page 0 gives /id/1/city_id/1/page/0.
        FirebaseDynamicLinks
                .getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://offers-shop.example/id/" + itemId + "/city_id/" + catId + "/page/" + page))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(activity.getPackageName())
                                .setMinimumVersion(19)
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("Waffer_app")
                                .setMedium("apps")
                                .setCampaign("fromgallery-promo")
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(title + " - " + brandName)
                                .setDescription(description)
                                .setImageUrl(Uri.parse("https://offers.example/uploads/thumbnail/" + imagePath))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    pDialog.dismiss();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    if (task.isSuccessful()) {
                        // On success, only the short link is shared as plain text, through a
                        // chooser with no title.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, task.getResult().getShortLink().toString());
                        sendIntent.setType("text/plain");
                        activity.startActivity(Intent.createChooser(sendIntent, null));
                    } else {
                        // On failure, the image URL goes as a stream with fixed text. The intent
                        // is started directly, without a chooser.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("https://offers.example/uploads/" + imagePath));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\nhttps://links.example/sharewithfriend");
                        sendIntent.setType("image/jpeg");
                        activity.startActivity(sendIntent);
                    }
                });
    }

    public static void psLog(String log) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(log));
    }

    /**
     * psErrorLog logs at warning level. psErrorLogE logs at error level.
     */
    public static void psErrorLog(String log, Exception e) {
        Log.w(TAG, log, e);
    }

    public static void psErrorLogE(String log, Exception e) {
        Log.e(TAG, log, e);
    }
}
