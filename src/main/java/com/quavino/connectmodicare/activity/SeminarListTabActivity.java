/*
 * Shows seminars in three tabs (today, upcoming, past) and lets the user filter them by state,
 * city and keyword from a bottom sheet. Full lists come from the server, are cached through
 * AppPreferences and are read back by loadSavedSeminars. That method refills the three public
 * static lists and calls setupTabs, which rebuilds the pager with the counts in the tab titles.
 * Filtered results skip the cache and go straight into the same lists. Sharing runs through
 * showAdThenShare, which shows a progress dialog and tries an interstitial ad; each ad outcome
 * ends by dismissing the dialog, and most of them call shareContent.
 */
package com.quavino.connectmodicare.activity;

import static com.quavino.connectmodicare.common.AppUtils.handleException;
import static com.quavino.connectmodicare.common.AppUtils.showToast;
import static com.quavino.connectmodicare.common.AppUtils.writeLogToFile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import com.quavino.connectmodicare.BaseActivity;
import com.quavino.connectmodicare.MyApplication;
import com.quavino.connectmodicare.R;
import com.quavino.connectmodicare.fragments.TodaySeminarListFragment;
import com.quavino.connectmodicare.fragments.UpcomingSeminarListFragment;
import com.quavino.connectmodicare.fragments.PastSeminarListFragment;
import com.quavino.connectmodicare.model.CityListResponse;
import com.quavino.connectmodicare.model.EventListResponse;
import com.quavino.connectmodicare.model.StateListResponse;
import com.quavino.connectmodicare.preferences.AppPreferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own rewarded-video listener; initViews registers it, and most of those
 * callbacks end by opening the share chooser.
 */
public class SeminarListTabActivity extends BaseActivity implements RewardedVideoAdListener {
	/**
	 * These static lists outlive the activity and are shared by every instance. They are cleared
	 * and refilled by loadSeminars and loadSavedSeminars, and setupTabs reads their sizes for the
	 * tab titles.
	 */
	public static ArrayList<EventListResponse.EventItem> upcomingSeminars = new ArrayList<>();
	public static ArrayList<EventListResponse.EventItem> todaySeminars = new ArrayList<>();
	public static ArrayList<EventListResponse.EventItem> pastSeminars = new ArrayList<>();
	/**
	 * This class only ever clears placeholderItems and scratchItems, always together with the
	 * three seminar lists.
	 */
	public static ArrayList<Object> placeholderItems = new ArrayList<>();
	public static ArrayList<Object> scratchItems = new ArrayList<>();
	/**
	 * Static, and set from the layout in initViews, so it refers to the button of the most
	 * recently created instance.
	 */
	public static Button shareButton;
	private InterstitialAd facebookInterstitial;
	private ProgressDialog progressDialog;
	/**
	 * Holds the last response parsed from the cached JSON, not the last network response.
	 */
	private EventListResponse seminarResponse;
	/**
	 * Both come from intent extras; only the value "1" triggers their behaviour (the back-press ad
	 * path and a forced fetch on open).
	 */
	private String fromNotification = "", isUpdate = "";
	private SeminarListTabActivity activityRef;
	private FloatingActionButton filterFab;
	private String facebookAdValue, googleAdValue;
	private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TextView noDataText;
	private ProgressBar progressBar;
	private AppBarLayout appBarLayout;
	/**
	 * Set to this in onCreate and passed to prepareInterstitialAd when back is pressed after
	 * opening from a notification.
	 */
	private SeminarListTabActivity backAdActivity;
	private MenuItem syncMenuItem, filterMenuItem;
	private AdView adView;
	private RewardedVideoAd rewardedVideoAd;
	private LinearLayout bannerContainer;

	private BottomSheetDialog filterSheet;
	private Spinner stateSpinner, citySpinner;
	private MaterialButton filterButton;
	private LinearLayout cityLayout;

	/**
	 * The name and id lists are parallel: index i in the names list shows the entry whose id is at
	 * index i. Index 0 is always the placeholder row with id "0", so a spinner position can index
	 * the id list directly.
	 */
	private List<String> stateNames = new ArrayList<>();
	private List<String> stateIds = new ArrayList<>();
	private List<String> cityNames = new ArrayList<>();
	private List<String> cityIds = new ArrayList<>();

	/**
	 * Both start empty. "0" means the placeholder row was picked. They are sent as they are with
	 * the filtered seminar request.
	 */
	private String selectedStateId = "", selectedCityId = "";
	private String searchKeyword = "";

	private ArrayAdapter<String> stateAdapter, cityAdapter;

	private String screenTitle = "", shareText = "";
	/**
	 * Set to 1 only by the filter button and reset to 0 only by a successful refreshSeminars. It
	 * decides which API loadSeminars calls and whether its result is cached.
	 */
	private int filterApplied = 0; // 0 - not applied, 1 - applied

	/**
	 * Fetches the cities of selectedStateId and rebuilds the city spinner. For two returned cities
	 * with ids 12 and 15, the names become [placeholder, first, second] and the ids
	 * ["0","12","15"]; picking position 2 then sets selectedCityId to "15".
	 */
	private void loadCities() {
		try {
			if (isNetworkAvailable()) {
				progressBar.setVisibility(View.VISIBLE);
				((MyApplication) getApplicationContext())
						.getApiService()
						.getCityList(selectedStateId)
						.enqueue(new retrofit2.Callback<CityListResponse>() {
							@Override
							public void onResponse(retrofit2.Call<CityListResponse> call,
									Response<CityListResponse> response) {
								try {
									CityListResponse cityResponse = response
											.body();

									// The lists are reset before the response code is checked. On
									// a non-"1" code, only the placeholder entries remain, and the
									// city row is hidden.
									cityIds.clear();
									cityNames.clear();
									cityNames.add("---- Select city ----");
									cityIds.add("0");

									String responseCode = cityResponse
											.getResponse();

									// Only the response code is null-checked. A null body throws
									// at this point, and the catch below hides the bar and shows
									// the retry toast.
									if (responseCode != null
											&& cityResponse.getResponse()
													.equalsIgnoreCase("1")) {
										cityLayout.setVisibility(View.VISIBLE);
										List<CityListResponse.City> list = cityResponse
												.getCities();
										if (list != null) {
											for (int i = 0; i < list.size(); i++) {
												cityIds.add(list.get(i)
														.getCityId());
												cityNames.add(list.get(i)
														.getCityName());
											}

											// A fresh adapter is built on each response. The
											// getView override styles only the closed spinner's
											// text; dropdown rows keep the default layout because
											// getDropDownView is not overridden.
											cityAdapter = new ArrayAdapter<String>(
													SeminarListTabActivity.this,
													R.layout.type_spinner_item,
													cityNames) {
												@Override
												public View getView(int position, View convertView, ViewGroup parent) {
													View view = super.getView(position, convertView, parent);
													TextView tv = (TextView) view;
													tv.setTextColor(getResources().getColor(R.color.navigationicon)); // ✅ Set your custom text color
													tv.setTextSize(15); // ✅ Adjust size
													return view;
												}
											};
											citySpinner.setAdapter(cityAdapter);
										}
									} else {
										cityLayout.setVisibility(View.GONE);
										Toast.makeText(SeminarListTabActivity.this, cityResponse.getMessage(), Toast.LENGTH_SHORT).show();
									}
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
									progressBar.setVisibility(View.GONE);
									showToast(SeminarListTabActivity.this, "Please try again after sometime.");
								}
							}

							@Override
							public void onFailure(retrofit2.Call<CityListResponse> call,
										  Throwable throwable) {
								showToast(SeminarListTabActivity.this,
										"Please try again after sometime.");
								progressBar.setVisibility(View.GONE);
								writeLogToFile(
										"SeminarListTabActivity 251 :",
										throwable.getMessage(),
										SeminarListTabActivity.this);
							}
						});
			} else {
				showToast(SeminarListTabActivity.this,
						"Please check your internet connectivity and try again.");
			}
		} catch (Exception e) {
			// The outer catch covers errors thrown before the request is queued, for example from
			// the API service lookup.
			showToast(SeminarListTabActivity.this,
					"Please try again after sometime.");
			writeLogToFile("SeminarListTabActivity 273 :", e.getMessage(),
					this);
		}
	}

	/**
	 * Chooses the filtered API (state, city, keyword, device id) when filterApplied is 1, and the
	 * full list otherwise. Then it clears the shared lists and queues the request. With no
	 * network, nothing is cleared and the current tabs stay.
	 */
	private void loadSeminars() {
	    try {
	        if (isNetworkAvailable()) {
	            progressBar.setVisibility(View.VISIBLE);

	            retrofit2.Call<EventListResponse> call;
				/// Call API
	            if (filterApplied == 1) {
					call = ((MyApplication) getApplicationContext())
							.getApiService()
							.getFilteredSeminarList(
									selectedStateId,
									selectedCityId,
									searchKeyword, getDeviceId(SeminarListTabActivity.this));
				} else {
					call = ((MyApplication) getApplicationContext())
							.getApiService().getSeminarList();
				}

				// The shared static lists are emptied before the request finishes. Until the
				// response arrives, anything reading them sees no seminars; a failed request
				// refills them from the cache.
				upcomingSeminars.clear();
				todaySeminars.clear();
				pastSeminars.clear();
				scratchItems.clear();
				placeholderItems.clear();

	            call.enqueue(new retrofit2.Callback<EventListResponse>() {
	                @Override
	                public void onResponse(retrofit2.Call<EventListResponse> call, Response<EventListResponse> response) {
	                    EventListResponse alldata = response.body();

	                    try {
	                        if (alldata != null && alldata.getResponse() != null
	                                && !alldata.getResponse().isEmpty()
	                                && alldata.getResponse().equalsIgnoreCase("1")) {
	                            // Filtered results go straight into the static lists and are never
	                            // cached, so the cache keeps the last full list. The sheet is
	                            // dismissed and the tabs are rebuilt from the filtered lists.
	                            if (filterApplied == 1) {

	                                if (alldata.getSmnrList() != null && alldata.getSmnrList().size() > 0)
	                                    upcomingSeminars.addAll(alldata.getSmnrList());

	                                if (alldata.getTodayList() != null && alldata.getTodayList().size() > 0)
	                                    todaySeminars.addAll(alldata.getTodayList());

	                                if (alldata.getPastList() != null && alldata.getPastList().size() > 0)
	                                    pastSeminars.addAll(alldata.getPastList());

	                                filterSheet.dismiss();
	                                setupTabs();
	                            } else {
	                                // ✅ Cache the list
	                                AppPreferences.saveSeminarList(alldata);
	                                loadSavedSeminars();
	                            }
	                        } else {
	                            // Any non-"1" response, filtered or not, falls back to the cached
	                            // full list. With a null body, the cache still loads before the
	                            // message lookup throws into the catch, which hides the bar and
	                            // logs.
	                            loadSavedSeminars();
	                            setupTabs();
	                            showToast(SeminarListTabActivity.this, alldata.getMessage());
	                            progressBar.setVisibility(View.GONE);
	                        }
	                        progressBar.setVisibility(View.GONE);
	                    } catch (Exception e) {
	                        progressBar.setVisibility(View.GONE);
	                        writeLogToFile("SeminarListTabActivity 94 :", e.getMessage(), SeminarListTabActivity.this);
	                    }
	                }

	                @Override
	                public void onFailure(retrofit2.Call<EventListResponse> call, Throwable throwable) {
	                    // On a network failure the cache is shown again, which refills the lists
	                    // that were cleared before the request.
	                    progressBar.setVisibility(View.GONE);
	                    loadSavedSeminars();
	                    showToast(SeminarListTabActivity.this, "Please try again after sometime.");
	                    writeLogToFile("SeminarListActivity 208 :", throwable.getMessage(), SeminarListTabActivity.this);
	                }
	            });

	        } else {
				showNoInternetToast(this);
	        }
	    } catch (Exception e) {
	        progressBar.setVisibility(View.GONE);
			handleException(e);
	    }
	}

	/**
	 * Always asks for the full list and never uses the filter values. Unlike loadSeminars, it
	 * leaves the static lists untouched until a good response arrives. A failure therefore keeps
	 * the current tabs and does not read the cache.
	 */
	private void refreshSeminars() {
		try {
			if (isNetworkAvailable()) {
				progressBar.setVisibility(View.VISIBLE);
				((MyApplication) getApplicationContext()).getApiService().getSeminarList().enqueue(new retrofit2.Callback<EventListResponse>() {
							@Override
							public void onResponse(retrofit2.Call<EventListResponse> call,
										  Response<EventListResponse> response) {
								EventListResponse alldata = response.body();
								try {
									if (alldata != null && alldata.getResponse() != null && !alldata.getResponse().isEmpty() && alldata.getResponse().equalsIgnoreCase("1")) {
										// Clearing the filter flag here means later loadSeminars
										// calls fetch the full list again.
										filterApplied = 0;
										AppPreferences.saveSeminarList(alldata); // ✅ Cache the list
										loadSavedSeminars();
									} else {
										// On a non-"1" response the no-data text is shown, but the
										// tabs already built stay in place.
										noDataText.setVisibility(View.VISIBLE);
										showToast(SeminarListTabActivity.this, alldata.getMessage());
										progressBar.setVisibility(View.GONE);
									}
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									progressBar.setVisibility(View.GONE);
									writeLogToFile(
											"SeminarListTabActivity 94 :",
											e.getMessage(), SeminarListTabActivity.this);
								}
							}
							@Override
							public void onFailure(retrofit2.Call<EventListResponse> call,
										  Throwable throwable) {
								progressBar.setVisibility(View.GONE);
								showToast(SeminarListTabActivity.this, "Please try again after sometime.");
								writeLogToFile("SeminarListActivity 208 :",
												throwable.getMessage(), SeminarListTabActivity.this);
							}
						});
			} else {
				showNoInternetToast(this);
			}
		} catch (Exception e) {
			progressBar.setVisibility(View.GONE);
			handleException(e);
		}
	}

	/**
	 * Fetches the state list, rebuilds the state spinner with its placeholder row, and empties
	 * both city lists with no placeholder until loadCities fills them again.
	 */
	private void loadStates() {
		try {
			if (isNetworkAvailable()) {
				progressBar.setVisibility(View.VISIBLE);
				((MyApplication) getApplicationContext())
						.getApiService()
						.getState()
						.enqueue(new retrofit2.Callback<StateListResponse>() {
							@Override
							public void onResponse(retrofit2.Call<StateListResponse> call, Response<StateListResponse> response) {
								try {
									StateListResponse stateResponse = response.body();

									stateNames.clear();
									stateIds.clear();
									stateNames.add("---- Select State ----");
									stateIds.add("0");

									cityIds.clear();
									cityNames.clear();

									if (stateResponse.getResponse() != null && stateResponse.getResponse().equalsIgnoreCase("1")) {
											List<StateListResponse.StateItem> list = stateResponse.getStateList();
											if (list != null) {
												for (int i = 0; i < list.size(); i++) {
													stateIds.add(list.get(i).getStateId());
													stateNames.add(list.get(i).getStateName());
												}
												stateAdapter = new ArrayAdapter<String>(SeminarListTabActivity.this, R.layout.type_spinner_item, stateNames) {
													@Override
													public View getView(int position, View convertView, ViewGroup parent) {
														View view = super.getView(position, convertView, parent);
														TextView tv = (TextView) view;
														tv.setTextColor(getResources().getColor(R.color.navigationicon)); // ✅ Set your custom text color
														tv.setTextSize(15); // ✅ Adjust size
														return view;
													}
												};
												stateSpinner.setAdapter(stateAdapter);
												// The bar is hidden here and again below, so it
												// hides whether or not the list was null.
												progressBar.setVisibility(View.GONE);
											}
									} else {
										showToast(SeminarListTabActivity.this, stateResponse.getMessage());
									}
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
									progressBar.setVisibility(View.GONE);
									showToast(SeminarListTabActivity.this, "Please try again after sometime.");
								}
							}
							@Override
							public void onFailure(retrofit2.Call<StateListResponse> call, Throwable throwable) {
								showToast(SeminarListTabActivity.this, "Please try again after sometime.");
								progressBar.setVisibility(View.GONE);
								writeLogToFile(
										"SeminarListTabActivity 216 :",
										throwable.getMessage(), SeminarListTabActivity.this);
							}
						});
			} else {
				showToast(SeminarListTabActivity.this, "Please check your internet connectivity and try again.");
			}
		} catch (Exception e) {
			// Errors thrown before the request is queued are only logged, with no toast.
			writeLogToFile("SeminarListTabActivity 223 :", e.getMessage(),SeminarListTabActivity.this);
		}
	}

	/**
	 * Views are found before the data is loaded, because loadSavedSeminars and loadSeminars use
	 * progressBar, viewPager, tabLayout and noDataText at once.
	 */
	@SuppressLint("RestrictedApi")
	private void initViews() {
		try {
			if (getSupportActionBar() != null) {
				AppPreferences.setupActionBar(getSupportActionBar(), this, screenTitle);
			}

			adView = findViewById(R.id.adView);
			bannerContainer = findViewById(R.id.banner_container);

			// The dialog is built here but only shown by showAdThenShare; every ad callback that
			// ends an ad attempt dismisses it.
			progressDialog = new ProgressDialog(SeminarListTabActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("Loading...");
			progressDialog.setMessage("Please wait....");

			rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
			rewardedVideoAd.setRewardedVideoAdListener(this);

			viewPager = findViewById(R.id.viewpager);
			tabLayout = findViewById(R.id.id_tabs);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			appBarLayout = findViewById(R.id.appBarLayout);
			appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));

			shareButton = findViewById(R.id.sharebutton);

			progressBar = findViewById(R.id.progressbar);
			noDataText = findViewById(R.id.nodatatxt);
			filterFab = findViewById(R.id.filter);

			filterFab.setVisibility(View.VISIBLE);

			// The second call wins, so the filter button starts hidden; its listener still opens
			// the sheet if the button is later shown.
			filterFab.setVisibility(View.GONE);
			filterFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						showFilterSheet();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// A non-empty cache renders the tabs without any network call; with no cache, the list
			// is fetched from the server.
			if (getSavedSeminarList() != null && !getSavedSeminarList().equalsIgnoreCase("")) {
				loadSavedSeminars(); // Load cached data and render UI
			} else {
				loadSeminars(); // If no cache, fetch from server
			}
			// An isUpdate of "1" fetches even when a cache exists. Cached tabs appear first, and
			// loadSeminars then clears the lists and replaces them when the response arrives.
			if (isUpdate != null && !isUpdate.equalsIgnoreCase("") && isUpdate.equalsIgnoreCase("1")) {
				loadSeminars(); // Update requested, fetch from server
			}
			showBannerAd(SeminarListTabActivity.this, bannerContainer, googleAdValue, facebookAdValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter with three new fragments on each call. Titles capture the list sizes at
	 * call time: with 2 today, 5 upcoming and 0 past, they read "Today (2)", "Upcoming (5)", "Past
	 * (0)". Because of this, it runs after every refill so the counts stay current.
	 */
	private void setupTabs() {
	    try {
	        SeminarPagerAdapter adapter = new SeminarPagerAdapter(
					getSupportFragmentManager());

			adapter.addFragment(new TodaySeminarListFragment(), "Today (" + todaySeminars.size() + ")");
			adapter.addFragment(new UpcomingSeminarListFragment(), "Upcoming (" + upcomingSeminars.size() + ")");
			adapter.addFragment(new PastSeminarListFragment(), "Past (" + pastSeminars.size() + ")");

			viewPager.setAdapter(adapter);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Page order is the order of addFragment calls, and getCount follows the fragment list.
	 */
	private class SeminarPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		private SeminarPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * Adds to both lists together so that titles.get(i) always labels fragments.get(i).
		 */
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}

	/**
	 * Inflates a new sheet on each call and points the shared spinner, button and city-row fields
	 * at it. This lets the loadStates and loadCities callbacks update whichever sheet is newest.
	 * It needs network up front, since states are fetched straight away.
	 */
	private void showFilterSheet() {
		try {
			if (isNetworkAvailable()) {
				View bottomSheet = getLayoutInflater().inflate(R.layout.filter_bottom_sheet_layout, null);
				filterSheet = new BottomSheetDialog(SeminarListTabActivity.this, R.style.BottomSheetDialog);

				stateSpinner = bottomSheet.findViewById(R.id.spnState);
				TextInputEditText inputEditText = bottomSheet.findViewById(R.id.inputEditetxt);
				citySpinner = bottomSheet.findViewById(R.id.spnCity);
				filterButton = bottomSheet.findViewById(R.id.filterbutton);
				cityLayout = bottomSheet.findViewById(R.id.citySpnLayout);

				stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						try {
							// Because stateNames and stateIds are built in lockstep, the selected
							// position gives the matching id.
							selectedStateId = stateIds.get(i);

							// Id "0" is the placeholder row and means no state is chosen. The city
							// choice is cleared, the city row is hidden and no city request goes out.
							if (!selectedStateId.equals("0")) {
								loadCities();
							} else {
								selectedCityId = "0";
								cityLayout.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							writeLogToFile("SeminarListTabActivity 130 :", e.getMessage(), SeminarListTabActivity.this);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {}
				});

				citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						try {
							// Position 0 yields the placeholder id "0".
							selectedCityId = cityIds.get(i);
						} catch (Exception e) {
							writeLogToFile("SeminarListTabActivity 114 :", e.getMessage(), SeminarListTabActivity.this);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {}
				});

				// The listeners are attached first; the state adapter is only set when the request
				// returns, and its selections then drive loadCities.
				loadStates();

				filterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							if (isNetworkAvailable()) {
								// The flag must be set before loadSeminars so that it picks the
								// filtered API. The keyword is read at click time, while state and
								// city come from the last spinner choices.
								filterApplied = 1;
								// Search text
								searchKeyword = inputEditText.getText().toString();

								loadSeminars();
							} else {
								showToast(SeminarListTabActivity.this, "Please check your internet connectivity and try again.");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				filterSheet.setContentView(bottomSheet);
				// The custom dialog background is applied only on API level 27 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
					setDialogBackground(filterSheet);
				}
				filterSheet.show();
			} else {
				showToast(SeminarListTabActivity.this, "Please check your internet connectivity and try again.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the cached JSON on each call and clears the lists first, so repeated calls never
	 * duplicate items. Any exception, such as a cache that parses to null, leaves the lists
	 * cleared and the old tabs on screen.
	 */
	private void loadSavedSeminars() {
		try {
			upcomingSeminars.clear();
			todaySeminars.clear();
			pastSeminars.clear();
			scratchItems.clear();
			placeholderItems.clear();

			seminarResponse = new Gson().fromJson(getSavedSeminarList(), EventListResponse.class);

			if (seminarResponse.getSmnrList() != null && seminarResponse.getSmnrList().size() > 0)
				upcomingSeminars.addAll(seminarResponse.getSmnrList());

			if (seminarResponse.getTodayList() != null && seminarResponse.getTodayList().size() > 0)
				todaySeminars.addAll(seminarResponse.getTodayList());

			if (seminarResponse.getPastList() != null && seminarResponse.getPastList().size() > 0)
				pastSeminars.addAll(seminarResponse.getPastList());

			setupTabs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the share chooser once the rewarded video finishes, then drops the progress dialog.
	 */
	@Override
	public void onRewardedVideoCompleted() {
		writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted ", this);
		shareContent();
		progressDialog.dismiss();
	}

	public void showAd() {
		// Only one ad network is used per call. Google wins when both values are "1"; with neither,
		// the share goes on at once.
		if (googleAdValue != null && !googleAdValue.equalsIgnoreCase("") && googleAdValue.equalsIgnoreCase("1")) {
			// The Google path builds a new interstitial and initialises MobileAds on every call. A
			// loaded ad is shown at once; sharing follows when the ad closes, fails to load or
			// sends the user out of the app.
			googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(SeminarListTabActivity.this);
			MobileAds.initialize(SeminarListTabActivity.this, getGoogleInterstitialAdId());
			googleInterstitialAd.setAdUnitId(getGoogleInterstitialAdId());

			com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
			builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

			googleInterstitialAd.loadAd(builder.build());

			googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdOpened() {
					progressDialog.dismiss();
				}

				@Override
				public void onAdClicked() {
					progressDialog.dismiss();
				}

				@Override
				public void onAdLeftApplication() {
					progressDialog.dismiss();
					shareContent();
				}

				@Override
				public void onAdLoaded() {
					// adLoaded
					progressDialog.dismiss();
					// Code to be executed when an ad finishes loading.
					googleInterstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					// Code to be executed when an ad request fails.
					progressDialog.dismiss();
					writeLogToFile("ad Loading falied with Error Code : 125", String.valueOf(i), SeminarListTabActivity.this);
					shareContent();
				}

				@Override
				public void onAdClosed() {
					progressDialog.dismiss();
					shareContent();
				}
			});
		} else if (facebookAdValue != null && !facebookAdValue.equalsIgnoreCase("") && facebookAdValue.equalsIgnoreCase("1")) {
			// The Audience Network path mirrors the Google one: a loaded ad is shown, and sharing
			// follows on dismissal or on an error.
			facebookInterstitial = new InterstitialAd(this, getInterstitialAdId());

			InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					progressDialog.dismiss();
					// Interstitial ad displayed callback
					Log.e("TAG", "Interstitial ad displayed.");
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Interstitial dismissed callback
					progressDialog.dismiss();
					shareContent();
					Log.e("TAG", "Interstitial ad dismissed.");
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					progressDialog.dismiss();
					shareContent();

					Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Interstitial ad is loaded and ready to be displayed
					progressDialog.dismiss();
					Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
					// Show the ad
					facebookInterstitial.show();
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Ad clicked callback
					progressDialog.dismiss();
					Log.d("TAG", "Interstitial ad clicked!");
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Ad impression logged callback
					progressDialog.dismiss();
					Log.d("TAG", "Interstitial ad impression logged!");
				}
			};

			facebookInterstitial.loadAd(
					facebookInterstitial.buildLoadAdConfig()
							.withAdListener(interstitialAdListener)
							.build());
		} else {
			// With neither ad value set to "1", the dialog is dropped and the chooser opens at
			// once.
			progressDialog.dismiss();
			shareContent();
		}
	}

	/**
	 * Clears the selection mark on each of today's seminars. Because the list is static, those
	 * marks would otherwise still be set the next time the screen opens.
	 */
	@Override
	public void onBackPressed() {
		// Handle the back button event
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		for (int i=0;i<todaySeminars.size();i++)
			todaySeminars.get(i).setSelectedEvent("");

		// When opened from a notification, the ad helper is given this activity and the activity
		// does not finish here. Otherwise it finishes with a slide transition and hides the
		// keyboard.
		if (fromNotification != null && !fromNotification.equalsIgnoreCase("") && fromNotification.equalsIgnoreCase("1")) {
			prepareInterstitialAd(SeminarListTabActivity.this, backAdActivity);
		} else {
			finish();
			applySlideInLeftTransition();
			hideKeyboard(SeminarListTabActivity.this);
			super.onBackPressed();
		}
	}

	/**
	 * Opens a plain-text share chooser with whatever shareText holds; the subject is fixed.
	 */
	public void shareContent() {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(sharingIntent, "Share Using"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry for sharing. The text is stored before the ad starts, because shareContent runs
	 * later from an ad callback and reads the field, not a parameter.
	 */
	public void showAdThenShare(String shareText) {
		try {
			this.shareText = shareText;
			progressDialog.show();
			showAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int i) {
		writeLogToFile("690 Rewarded Ad", "onRewardedVideoAdFailedToLoad " + String.valueOf(i), this);
		shareContent();
		progressDialog.dismiss();
	}

	@Override
	public void onRewardedVideoStarted() {
		progressDialog.dismiss();
		writeLogToFile("ad Started 685 : ", "onRewardedVideoStarted", this);
	}

	@Override
	public void onRewardedVideoAdOpened() {
		progressDialog.dismiss();
		writeLogToFile("679 Rewarded Ad", "onRewardedVideoAdOpened0", this);
	}

	/**
	 * Earning the reward, closing the video and leaving the app all share and dismiss the same way
	 * as completion.
	 */
	@Override
	public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
		writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", this);
		shareContent();
		progressDialog.dismiss();
	}

	@Override
	public void onRewardedVideoAdClosed() {
		writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", this);
		shareContent();
		progressDialog.dismiss();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		writeLogToFile("690 Rewarded Ad", "onRewardedVideoCompleted", this);
		shareContent();
		progressDialog.dismiss();
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		progressDialog.dismiss();
		writeLogToFile("971 Rewarded Ad", "onRewardedVideoAdLoaded", this);
		if (rewardedVideoAd.isLoaded())
			rewardedVideoAd.show();
	}

	/**
	 * Extras are read before initViews, which uses the title, isUpdate and both ad values. Missing
	 * extras leave fromNotification, isUpdate and screenTitle as "", but the two ad values stay
	 * null; showAd checks them for null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		backAdActivity = this;

		if (getIntent() != null && getIntent().getExtras() != null) {
			fromNotification = getIntent().getExtras().getString("isFromNotification", "");
			isUpdate = getIntent().getExtras().getString("isUpdate", "");
			screenTitle = getIntent().getExtras().getString("Title", "");
			facebookAdValue = getIntent().getExtras().getString("facebook_ad_value", "");
			googleAdValue = getIntent().getExtras().getString("google_ad_value", "");

		}
		activityRef = SeminarListTabActivity.this;

		// Audience Network is initialised before initViews, which may request a banner from it.
		com.facebook.ads.AudienceNetworkAds.initialize(this);

		initViews();
	}

	/**
	 * Only sync is shown. Online it runs refreshSeminars, clearing any filter; offline it redraws
	 * from the cache. Returning false lets the system carry on and also call
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.message, menu);

		syncMenuItem = menu.findItem(R.id.sync);
		filterMenuItem = menu.findItem(R.id.filter);

		syncMenuItem.setVisible(true);
		filterMenuItem.setVisible(false);

		filterMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showFilterSheet();
				return false;
			}
		});

		syncMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				try {
					if (isNetworkAvailable()) {
						refreshSeminars();
					} else {
						loadSavedSeminars();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		return true;
	}

	/**
	 * facebookBannerAd is not declared in this class, so it is inherited. It is destroyed before
	 * the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if (facebookBannerAd != null) {
			facebookBannerAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The toolbar home button goes through onBackPressed, so it gets the same list reset and
	 * notification ad path as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home:
					onBackPressed();
					break;
			}
		} catch (Exception e) {
			handleException(e);
		}
		return super.onOptionsItemSelected(item);
	}
}
