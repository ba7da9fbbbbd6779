// Stand-in for LocaleChanger's LocaleChangerAppCompatDelegate (not served by any registry here): applies the chosen locale to the base context and forwards everything else.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import com.franmontiel.localechanger.LocaleChanger;
import java.util.Locale;

public class LocaleChangerAppCompatDelegate extends AppCompatDelegate {
    private final AppCompatDelegate wrapped;

    public LocaleChangerAppCompatDelegate(AppCompatDelegate wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Context attachBaseContext2(Context context) {
        Locale locale = LocaleChanger.getLocale();
        if (locale == null) {
            return wrapped.attachBaseContext2(context);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return wrapped.attachBaseContext2(context.createConfigurationContext(config));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void attachBaseContext(Context context) {
        wrapped.attachBaseContext(context);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return wrapped.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        wrapped.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return wrapped.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        wrapped.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        wrapped.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        wrapped.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        wrapped.onStart();
    }

    @Override
    public void onStop() {
        wrapped.onStop();
    }

    @Override
    public void onPostResume() {
        wrapped.onPostResume();
    }

    @Override
    public void onDestroy() {
        wrapped.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        wrapped.onSaveInstanceState(outState);
    }

    @Override
    public void setTheme(int themeResId) {
        wrapped.setTheme(themeResId);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return wrapped.findViewById(id);
    }

    @Override
    public void setContentView(View view) {
        wrapped.setContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        wrapped.setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        wrapped.setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        wrapped.addContentView(view, params);
    }

    @Override
    public void setTitle(CharSequence title) {
        wrapped.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        wrapped.invalidateOptionsMenu();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return wrapped.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return wrapped.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return wrapped.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return wrapped.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        wrapped.installViewFactory();
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return wrapped.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        wrapped.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return wrapped.isHandleNativeActionModesEnabled();
    }

    @Override
    public boolean applyDayNight() {
        return wrapped.applyDayNight();
    }

    @Override
    public void setLocalNightMode(int mode) {
        wrapped.setLocalNightMode(mode);
    }

    @Override
    public int getLocalNightMode() {
        return wrapped.getLocalNightMode();
    }
}
