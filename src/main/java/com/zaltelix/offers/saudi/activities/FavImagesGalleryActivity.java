package com.zaltelix.offers.saudi.activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleChangerAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaltelix.offers.saudi.GlobalData;
import com.zaltelix.offers.saudi.R;
import com.zaltelix.offers.saudi.uis.ThemeSettingsNew;
import com.zaltelix.offers.saudi.uis.TouchImageView;
import com.zaltelix.offers.saudi.utilities.Utils;
import com.zaltelix.offers.saudi.utilities.Utils.Fonts;

/**
 * Full-screen pager over GlobalData.itemsDatas that shows each offer's first image, with a buy
 * button and an optional coupon popup. The page shown first comes from the "position_item" intent
 * extra.
 */
public class FavImagesGalleryActivity extends AppCompatActivity {
	private Configuration config;
	private int positionItem;
	private String pageCountText;
	private Toolbar toolbar;
	private ImagePagerAdapter adapter;
	private ProgressBar spinner;
	private Button btnBuyNow ;
	private String link ;
	private String titleTxt ;
	private String DescriptionTxt ;
	private String couponCode ;
	private String buyBtnTxt ;
	private String brandName ;

	private SharedPreferences prefs;
	private String myLang;
	ViewPager mViewPager;
	private LocaleChangerAppCompatDelegate localeChangerAppCompatDelegate;

	private FrameLayout adContainerView;
	private FirebaseAnalytics mFirebaseAnalytics;
	private AdView mAdView ;

	@Override
	public AppCompatDelegate getDelegate() {
		// Created once and reused, so every call returns the same locale-aware wrapper around the
		// default delegate.
		if (localeChangerAppCompatDelegate == null) {
			localeChangerAppCompatDelegate = new LocaleChangerAppCompatDelegate(super.getDelegate());
		}
		return localeChangerAppCompatDelegate;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		Resources resources = newBase.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		int currentTheme = ThemeSettingsNew.getInstance(this).getCurrentTheme();
		// -1 follows the system's uiMode, 1 is light and 2 is dark. Any other theme value leaves
		// the uiMode unchanged.
		if(currentTheme == -1)
		{
			configuration.uiMode = Resources.getSystem().getConfiguration().uiMode;
		}
		else  if(currentTheme == 1)
		{
			configuration.uiMode = Configuration.UI_MODE_NIGHT_NO;
		}
		else if(currentTheme == 2)
		{
			configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
		}

		// The configuration is updated on newBase's resources before super.attachBaseContext, so
		// the activity is created with the chosen night mode already applied.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		super.attachBaseContext(newBase);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("LANG_PREFS", MODE_PRIVATE);
		myLang = prefs.getString("language_name", "ar");
		setContentView(R.layout.activity_gallery_fav_image);
		config = getResources().getConfiguration();
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// This runs in onCreate, before the container has been laid out. getAdSize therefore
		// usually sees a width of 0 and falls back to the screen width.
		loadBanner();
		// Defaults to the first page when the extra is missing.
		positionItem = getIntent().getIntExtra("position_item", 0);
		initUI();
	}

	private void loadBanner() {
		// Create the banner ad view.
		adContainerView = findViewById(R.id.ad_view_container_gallery);
		adView = new AdView(FavImagesGalleryActivity.this);
		adView.setAdUnitId(getString(R.string.admob_bannar_GalleryActivity));
		// Clears anything already in the container so only one banner is ever attached.
		adContainerView.removeAllViews();
		adContainerView.addView(adView);
		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		adView.setAdSize(adSize);


		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Declared here but used by loadBanner and the lifecycle callbacks. It stays null until
	 * loadBanner runs.
	 */
	private AdView adView;
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = adContainerView.getWidth();

		// If the ad hasn't been laid out, default to the full screen width
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		// Converts pixels to dp for the adaptive size. For example, 1080 px at density 3.0 gives
		// 360 dp.
		int adWidth = (int) (adWidthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	// Called when leaving the activity
	@Override
	public void onPause() {
		// Each lifecycle callback forwards to the banner so it stops, restarts or releases its
		// work in step with the activity.
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	// Called when returning to the activity
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	private void initUI() {
		initToolbar();
		spinner = findViewById(R.id.loading);
		btnBuyNow  =  findViewById(R.id.btn_buy);
		btnBuyNow.setTypeface(Utils.getTypeFace(FavImagesGalleryActivity.this, Fonts.ROBOTO));

		mViewPager = findViewById(R.id.view_pager);
		adapter = new ImagePagerAdapter();
		// The adapter must be set before setCurrentItem, otherwise the position has no pages to
		// select.
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(positionItem);
		// Called directly because onPageSelected does not fire for the page chosen before the
		// listener is added.
		upDateContent(positionItem);
		TextView goToTxt = findViewById(R.id.goto_txt);
		goToTxt.setTypeface(Utils.getTypeFace(this, Fonts.ROBOTO));
		LinearLayout gotoImages = findViewById(R.id.goto_lay);
		gotoImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
				// Every lookup uses the pager's current item, not the last pos passed to
				// upDateContent. images.get(0) expects each item to have at least one image.
				intent.putExtra("selected_item_id",GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).id);
				intent.putExtra("selected_city_id",GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).city_id);
				intent.putExtra("selected_image_id",GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).images.get(0).id);
				intent.putExtra("expire_date", " ");
				// The analytics title is optional. If cat_name or name throws, the intent is still
				// started without "analytics_offer_title".
				try {
					// Text after the last '|'. Without a '|', lastIndexOf gives -1, so the whole
					// cat_name is used.
					String brand_name = GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).cat_name.substring(GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).cat_name.lastIndexOf("|") + 1);
					String analytics_offer_title = brand_name +" | "+GlobalData.itemsDatas.get(mViewPager.getCurrentItem()).name;
					intent.putExtra("analytics_offer_title",analytics_offer_title);
				}catch (Exception e){
				}
				startActivity(intent);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if(GlobalData.itemsDatas != null) {
					int pos = position;
					// Wraps positions past the list end. For example, with 5 items, position 7
					// becomes 2.
					if (position >= GlobalData.itemsDatas.size())
						pos = position % GlobalData.itemsDatas.size();
					upDateContent(pos);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Refreshes the toolbar, the texts and the buy button for item pos. The fields it sets
	 * (titleTxt, DescriptionTxt, link, couponCode) are read later by the click handlers, so they
	 * always reflect the last updated page.
	 */
	private void upDateContent(int pos) {
		if (mViewPager != null) {
			// Subtitle counter, one-based. For example, page index 2 of 10 items shows "3 <from>
			// 10".
			pageCountText = String.format((mViewPager.getCurrentItem() + 1) + " " + getString(R.string.from) + " " + GlobalData.itemsDatas.size());
			toolbar.setSubtitle(" " + Utils.getSpannableString(getApplicationContext(), pageCountText));
		}
		// A null cat_name is treated as empty so the '|' checks below cannot throw.
		String cat_name = "";
		if(GlobalData.itemsDatas.get(pos).cat_name != null)
			cat_name = GlobalData.itemsDatas.get(pos).cat_name;
		boolean containBrandName = cat_name.contains("|");

		// RTL uses the Arabic fields and the part after the last '|'. LTR uses the English fields
		// and the part before the first '|'.
		if (config.getLayoutDirection() == android.util.LayoutDirection.RTL) {
			brandName = cat_name.substring(cat_name.lastIndexOf("|") + 1);
			toolbar.setTitle(Utils.getSpannableString(this,brandName));
			titleTxt = GlobalData.itemsDatas.get(pos).name.trim();
			DescriptionTxt = GlobalData.itemsDatas.get(pos).description.trim();
			buyBtnTxt = GlobalData.itemsDatas.get(pos).images.get(0).btn_txt_arabic.trim();
		} else {
			if (containBrandName) {
				// Runs only when a '|' exists. Otherwise the toolbar title keeps whatever the
				// previous page set.
				brandName = cat_name.substring(0, cat_name.indexOf("|"));
				toolbar.setTitle(Utils.getSpannableString(this,brandName));
			}
			titleTxt = GlobalData.itemsDatas.get(pos).eng_name.trim();
			DescriptionTxt = GlobalData.itemsDatas.get(pos).address.trim();
			buyBtnTxt = GlobalData.itemsDatas.get(pos).images.get(0).btn_txt_eng.trim();
		}

		// The link comes from the first image's description first, then from the item's
		// coupon_link. A null link hides the buy button.
		if(GlobalData.itemsDatas.get(pos).images.get(0).description != null && !GlobalData.itemsDatas.get(pos).images.get(0).description.isEmpty())
			link =GlobalData.itemsDatas.get(pos).images.get(0).description.trim();
		else if (GlobalData.itemsDatas.get(pos).coupon_link != null && !GlobalData.itemsDatas.get(pos).coupon_link.isEmpty())
			link = GlobalData.itemsDatas.get(pos).coupon_link.trim();
		else
			link = null;
		// The coupon code follows the same order, first image then item, and is trimmed and
		// upper-cased. With no code, the button opens the link directly.
		if(GlobalData.itemsDatas.get(pos).images.get(0).coupon_code != null && !GlobalData.itemsDatas.get(pos).images.get(0).coupon_code.isEmpty() )
			couponCode = GlobalData.itemsDatas.get(pos).images.get(0).coupon_code.trim().toUpperCase();
		else if (GlobalData.itemsDatas.get(pos).coupon != null && !GlobalData.itemsDatas.get(pos).coupon.isEmpty() )
			couponCode = GlobalData.itemsDatas.get(pos).coupon.trim().toUpperCase();
		else
			couponCode = null;

		if(link != null && !link.isEmpty())
		{
			btnBuyNow.setVisibility(View.VISIBLE);
			btnBuyNow.setText(buyBtnTxt);
			btnBuyNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With a coupon code show the coupon popup, otherwise open the link directly
					if(couponCode != null && !couponCode.isEmpty()) {
						final Dialog dialog = new Dialog(FavImagesGalleryActivity.this);
						//set content
						dialog.setContentView(R.layout.coupon_popup);
						//set transparent background
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						TextView useTxt = dialog.findViewById(R.id.use_coupon);
						useTxt.setTypeface(Utils.getTypeFace(getApplicationContext(), Fonts.ROBOTO));
						//init title
						TextView titleDiscount = dialog.findViewById(R.id.title_txt);
						titleDiscount.setTypeface(Utils.getTypeFace(getApplicationContext(), Fonts.ROBOTO));
						titleDiscount.setText(titleTxt);
						//init Description
						TextView descriptionTxt = dialog.findViewById(R.id.Description_txt);
						descriptionTxt.setTypeface(Utils.getTypeFace(getApplicationContext(), Fonts.ROBOTO));
						descriptionTxt.setText(DescriptionTxt);
						//init code
						final TextView couponTxt = dialog.findViewById(R.id.coupon_txt);
						couponTxt.setTypeface(Utils.getTypeFace(getApplicationContext(), Fonts.ROBOTO));
						couponTxt.setText(couponCode);

						// Kept as "NONE" for analytics when cat_name is missing or the substring
						// fails.
						String brand_name_coupon = "NONE";

						try {
							brand_name_coupon = GlobalData.itemsDatas.get(pos).cat_name.substring(GlobalData.itemsDatas.get(pos).cat_name.lastIndexOf("|") + 1);
						} catch (Exception e) {
						}
						// Copied into a final local so the inner click listener can capture it.
						final String finalBrand_name_coupon = brand_name_coupon;

						//init area
						RelativeLayout btnUseCopy = dialog.findViewById(R.id.copy_code_lay);
						btnUseCopy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Utils.setClipboard(getApplicationContext(), couponCode);
								couponTxt.setText(getString(R.string.code_copied));
								try {
									Bundle bundle = new Bundle();
									bundle.putString("copy_code_button", finalBrand_name_coupon + " : " + couponCode);
									mFirebaseAnalytics.logEvent("coupon_popup", bundle);
								} catch (Exception e) {
								}
							}
						});
						//init area
						CardView btnBuy = dialog.findViewById(R.id.btn_buy_popup);
						((TextView) dialog.findViewById(R.id.btn_buy_popup_txt)).setTypeface(Utils.getTypeFace(getApplicationContext(), Fonts.ROBOTO));
						btnBuy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								// Takes both the code and the link, so the popup's buy button
								// covers the coupon and the website in one tap.
								Utils.setClipboardOpenLink(FavImagesGalleryActivity.this, couponCode, link);
								try {
									Bundle bundle = new Bundle();
									bundle.putString("go_to_website_button", link);
									mFirebaseAnalytics.logEvent("coupon_popup", bundle);
								} catch (Exception e) {
								}
							}
						});
						//init area
						ImageButton btnCancel = dialog.findViewById(R.id.exit);
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						// Logged before show, so each opening of the popup records one
						// "popup_views" event.
						try {
							Bundle bundle = new Bundle();
							bundle.putString("popup_views", brand_name_coupon + " | " + GlobalData.itemsDatas.get(pos).name);
							mFirebaseAnalytics.logEvent("coupon_popup", bundle);
						} catch (Exception e) {
						}
						dialog.show();

					}else{
						// Removes all whitespace, including spaces inside the URL, before parsing
						// it.
						String cleaned_link = link.replaceAll("\\s+", "");
						CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
						// modify toolbar color
						builder.setToolbarColor(ContextCompat.getColor(FavImagesGalleryActivity.this, R.color.colorAccent));
						// icon for the action button
						Bitmap returnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_offers);
						// add the action button
						CustomTabsIntent customTabsIntent = builder.build();
						builder.setActionButton(returnIcon, "shoooping", PendingIntent.getActivity(FavImagesGalleryActivity.this,
								100, customTabsIntent.intent, PendingIntent.FLAG_IMMUTABLE), true);
						customTabsIntent = builder.build();
						customTabsIntent.launchUrl(FavImagesGalleryActivity.this, Uri.parse(cleaned_link));
						try {
							Bundle bundle = new Bundle();
							bundle.putString("go_to_website_button", link);
							mFirebaseAnalytics.logEvent("coupon_popup", bundle);
						} catch (Exception e) {
						}
					}
				}
			});
		}else {
			btnBuyNow.setVisibility(View.GONE);
		}

	}

	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		/**
		 * The layout inflater is taken from the activity, so pages inherit its theme.
		 */
		public ImagePagerAdapter() {
			notifyDataSetChanged();
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// With no data loaded, the pager shows zero pages instead of failing on a null list.
			if(GlobalData.itemsDatas != null)
				return GlobalData.itemsDatas.size();
			else
				return 0;
		}

		@Override
		public boolean isViewFromObject(View resource, Object object) {
			// Each page's key object is its root view, as returned by instantiateItem.
			return resource.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false because the view is added to the container
			// explicitly below.
			View imageLayout = inflater.inflate(R.layout.viewpager_item_gallery, container, false);
			TouchImageView imageView = imageLayout.findViewById(R.id.image);
			ProgressBar spinner = imageLayout.findViewById(R.id.loading);
			CardView btnReloadMain = imageLayout.findViewById(R.id.btn_reload_continue);
			getViewImage(position, imageView,spinner,btnReloadMain);
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Loads the first image of item position into imageView. The spinner stays visible until Glide
	 * succeeds or fails.
	 */
	private void getViewImage(final int position , final TouchImageView imageView, final ProgressBar spinner , final CardView btnReload){
		spinner.setVisibility(View.VISIBLE);
		// Full-size images are kept in the disk cache but skipped in memory, so repeat visits come
		// from disk without holding large bitmaps in memory.
		Glide.with(this)
				.load("https://media.example/Apps/Shop/ShopSaudi/uploads/" + GlobalData.itemsDatas.get(position).images.get(0).path)
				.placeholder(R.color.colorBackground)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(true)
				.override(Target.SIZE_ORIGINAL)
				.fitCenter()
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// On failure, the reload card is shown. Tapping it hides the card and
						// retries with the same views and position, and this can repeat without
						// limit.
						spinner.setVisibility(View.GONE);
						btnReload.setVisibility(View.VISIBLE);
						btnReload.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								btnReload.setVisibility(View.GONE);
								getViewImage(position , imageView,spinner ,btnReload);
							}
						});
						// Returning false lets Glide still apply its own failure handling to the
						// target.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						spinner.setVisibility(View.GONE);
						// Returning false lets Glide set the drawable into imageView as usual.
						return false;
					}
				})
				.into(imageView);
	}
	private void initToolbar() {
		toolbar = findViewById(R.id.toolbar);
		// The title starts empty so no app label is shown before upDateContent sets the brand.
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up arrow behaves the same as the system back action.
				onBackPressed();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


	}
}
