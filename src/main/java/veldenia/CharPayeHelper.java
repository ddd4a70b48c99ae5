package veldenia;

import app.commerce.CommerceUrls;
import app.core.SectionDatabase;
import app.commerce.ProductsResponseHandler;
import app.core.BaseApplication;
import app.core.BaseDatabase;
import core.ProductUtils;
import app.core.SyncController;
import app.data.DialogUtils;
import app.data.RemoteConfigStore;
import app.data.StringUtils;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.json.JsonUtils;
import app.game.tank.AdLoadWaiter;
import app.game.tank.DismissClickListener;
import app.game.tank.OpenCommerceClickListener;
import app.game.tank.RemoveAdsClickListener;
import app.profile.UserProfile;
import app.sync.AppTemplate;
import app.core2.AppUtils;
import app.core2.BaseApp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import calrizo.activities.Launcher;
import calrizo.activities.Profile;

import com.adivery.sdk.Adivery;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import telvorix.routers.RouterTempCommerce;
import telvorix.routers.RouterTempMessenger;

public final class CharPayeHelper extends AppTemplate {

    //
    // VARIABLES
    //

    public static final String appName = BaseApp.getResourceString(R.string.app_name);

    public static boolean adsLoading = false;
    /** Polls made while waiting for a rewarded ad to load (AdLoadWaiter). */
    public static int adsShownCount = 0;
    /** When the last rewarded ad was shown, in seconds; 0 = none since its reward. */
    public static long lastAdShownTime = 0;
    public static final int[] levelImages;
    public static final int[] girlLevelImages;
    public static final String[] gameNames;
    public static long lastTimestamp = 0;
    public static int counter = 0;

    static {
        BaseApp.getResourceString(R.string.app_title);
        levelImages = new int[]{R.drawable.img_charpaye_vl1, R.drawable.img_charpaye_vl2, R.drawable.img_charpaye_vl3, R.drawable.img_charpaye_vl4, R.drawable.img_charpaye_vl5, R.drawable.img_charpaye_vl6, R.drawable.img_charpaye_vl7};
        girlLevelImages = new int[]{R.drawable.img_charpaye_vl1_girl, R.drawable.img_charpaye_vl2_girl, R.drawable.img_charpaye_vl3_girl, R.drawable.img_charpaye_vl4_girl, R.drawable.img_charpaye_vl5_girl, R.drawable.img_charpaye_vl6_girl, R.drawable.img_charpaye_vl7_girl};
        gameNames = new String[]{"CharPaye_Riazi_Natural_Numbers_Games_All", "CharPaye_Riazi_Natural_Numbers_Games_Jaam", "CharPaye_Riazi_Natural_Numbers_Games_Kaam", "CharPaye_Riazi_Natural_Numbers_Games_Zarb", "CharPaye_Riazi_Natural_Numbers_Games_Taghsim"};
    }

    //
    // CONSTRUCTOR
    //

    public CharPayeHelper(){
        super(appName);
    }

    //
    // METHODS
    //

    public static final class GameNameHolder{
        public String gameName;
        @Override
        public String toString(){
            String str = gameName;
            int i = 0;
            while (true){
                if (i > gameNames.length - 1) {
                    i = 0;
                    break;
                }
                if (gameNames[i].equalsIgnoreCase(str)) {
                    break;
                }
                i++;
            }
            int resid;
            if (i == 0) {
                resid = R.string.str_chpr_games_basic_actions_all;
            } else if (i == 1) {
                resid = R.string.str_chpr_games_basic_actions_jaam;
            } else if (i == 2) {
                resid = R.string.str_chpr_games_basic_actions_kaam;
            } else if (i == 3) {
                resid = R.string.str_chpr_games_basic_actions_zarb;
            } else if (i == 4) {
                resid = R.string.str_chpr_games_basic_actions_taghsim;
            } else {
                resid = R.string.str_chpr_games_basic_actions_all;
            }
            return BaseApp.getResourceString(resid);
        }
    }

    public static final class AdViewerBridge {

        public final AlertDialog dialog;

        @android.webkit.JavascriptInterface
	public void finishAdViewing() {
            Menu optionsMenu = CharPayeGameRouter.optionsMenu;
            JSONObject prefs = BaseApplication.remoteConfig.localState;
            float adsViewReward = prefs == null ? -1 : JsonUtils.getInt("android_reward_per_ads", prefs);
            float adsRewardsAmount = RemoteConfigStore.getAdsRewardsAmount();
            if (adsRewardsAmount < 0){
                adsRewardsAmount = 0;
            }
            float value = adsRewardsAmount + adsViewReward;
            if (adsViewReward >= 1){
                UserProfile rtUserProfile = BaseApplication.remoteSync;
                rtUserProfile.getClass();
                UserProfile.addRewards(value);
            }
            CharPayeGameRouter.updateScoreTitle();
            dialog.dismiss();
        }

        public AdViewerBridge(android.app.AlertDialog dialog1){
            dialog = dialog1;
        }

        @android.webkit.JavascriptInterface
        public void showToast(String text) {
            BaseApp.toast(text);
        }
    }

    //
    // ACTIONS AND CRITERIONS
    //

    @Override
    public final String getApiBase(){
	return veldenia.GameFragment.getSelectedGameName();
    }

    public static void loadRewardedAd(android.content.Context context, boolean userAction){
  	if (userAction && !AppUtils.isNetworkConnected()){
            BaseApp.showResourceToast(R.string.str_please_turn_on_internet);
            return;
        }
        if (!AppUtils.isNetworkConnected() || adsLoading){
            return;
        }
        if (userAction){
            ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(context);
            progressDialogBuilder.setMessageText("Loading Ads, Please Wait");
            progressDialogBuilder.setCancelable(false);
            AlertDialog progressDialog = progressDialogBuilder.create();
            progressDialog.show();
            AppUtils.handler.postDelayed(new AdLoadWaiter(progressDialog), 500);
        }
        if (shouldShowAds()) {
	    Adivery.prepareRewardedAd(context, "YOUR_ADIVERY_PLACEMENT_ID");
	}
    }

    public static void showInterstitialAd(final Context context){
        int chance = CommonUtils.randomInt(1, 10);
        int probability = -1;
        JSONObject prefs = BaseApplication.remoteConfig.localState;
        if (prefs != null){
            probability = JsonUtils.getInt("android_native_ads_chance", prefs);;
        }
        if (probability < 1 || chance > probability) {
            if (Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID")) {
                Adivery.showAd("YOUR_ADIVERY_PLACEMENT_ID");
            } else {
		loadRewardedAd(context, true);
	    }
	} else{
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
            final View view = android.view.LayoutInflater.from(context).inflate(R.layout.telvorix_dialog_adsview, null);
            WebView wv_payment = (WebView) view.findViewById(R.id.webview_adsviwer);
            wv_payment.getSettings().setJavaScriptEnabled(true);
            wv_payment.getSettings().setAllowFileAccess(false);
            wv_payment.getSettings().setBuiltInZoomControls(false);
            wv_payment.getSettings().setSaveFormData(true);
            wv_payment.getSettings().setDefaultTextEncodingName("utf-8");
            wv_payment.getSettings().setLoadsImagesAutomatically(true);
            wv_payment.getSettings().setUserAgentString("0");
            wv_payment.getSettings().setMediaPlaybackRequiresUserGesture(true);
            final String url = "https://ads.example/ads/";
            wv_payment.loadUrl(url);
            dialogBuilder.setView(view);
            dialogBuilder.setPositiveButton(R.string.str_remove_ads, new RemoveAdsClickListener(context));
            android.app.AlertDialog dialog = dialogBuilder.create();
            AdViewerBridge adViewerBridge = new AdViewerBridge(dialog);
            wv_payment.addJavascriptInterface(adViewerBridge, "DeviceInterface");
            dialog.show();
        }
    }

    public static boolean requireCharge(final int requiredPoints, final boolean autoSpend){
        if (!shouldShowAds()) {
	    return false;
	}
	float r = RemoteConfigStore.getAdsRewardsAmount();
        if ((int) r >= 1) {
	    if (autoSpend) {
                CharPayeGameRouter.spendRewardPoints(requiredPoints);
	    }
	    return false;
	}
	return true;
    }

    public static void showChargesDialog(final android.content.Context context){
        float r = RemoteConfigStore.getAdsRewardsAmount();
        final int charges = (int) r;
        int theme = DialogUtils.theme;
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
        dialogBuilder.setIcon(R.drawable.icon_plugin);
        dialogBuilder.setTitle(R.string.str_count_charges);
        String dialogMessage = "\n" + BaseApplication.getInstance().getString(R.string.str_your_charge_count) + " " + charges;
        dialogBuilder.setMessage(dialogMessage);
        dialogBuilder.setPositiveButton(R.string.str_show_ads_to_gain_charge, new android.content.DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(android.content.DialogInterface dialog, int which){
		if (charges > 0) {
		    BaseApp.showResourceToast(R.string.str_charge_counts_must_reach_zero);
		} else {
                    AppUtils.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitialAd(context);
                        }
                    }, 250);
		}
	    }
	});
        dialogBuilder.setNeutralButton(R.string.str_buy_unlimited_charge, new android.content.DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(android.content.DialogInterface dialog, int which){
		showPurchaseDialog(context);
	    }
	});
        android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public static void showPurchaseDialog(final android.content.Context context){
        if (!shouldShowAds()) {
            BaseApp.showResourceToast(R.string.str_item_already_purchased);
            return;
        }
        android.app.AlertDialog.Builder dialogBuilder = DialogUtils.buildChoiceDialog(context, new String[]{BaseApp.getResourceString(R.string.str_1year_sub), BaseApp.getResourceString(R.string.str_life_sub)}, new android.content.DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(android.content.DialogInterface dialog, int option){
		String productId;
                if (option == 0) {
                    productId = "charpaye_delete_ads_1y";
                } else {
                    productId = "charpaye_delete_ads_all";
                }
                BaseDatabase offlineSync = BaseApplication.offlineSync;
                JSONObject item = offlineSync.findByKey(productId);
                if (item == null) {
                    BaseApplication.commerceUrls.getClass();
                    String syncPath = CommerceUrls.buildSyncUrl("products/list/pid:" + productId);
                    SyncController.createJsonTask(new ProductsResponseHandler()).execute(new String[]{syncPath});
                }
                item = offlineSync.findByKey(productId);
                if (item != null) {
                    if (shouldShowAds()) {
                        String itemTitle = ProductUtils.getTitle(item);
                        StringBuilder stringBuilder = new StringBuilder(itemTitle);
                        stringBuilder.append("\n\n");
                        stringBuilder.append(BaseApp.getResourceString(R.string.str_price));
                        stringBuilder.append(" : ");
                        stringBuilder.append(ProductUtils.getPrice(item));
                        stringBuilder.append(" ");
                        stringBuilder.append(BaseApp.getResourceString(R.string.str_toman));
                        final String str = stringBuilder.toString();
                        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(context);
                        dialogBuilder.setTitle(R.string.str_purchase);
                        dialogBuilder.setMessage("\n" + str);
                        dialogBuilder.setIcon(R.drawable.icon_creditcard);
                        dialogBuilder.setPositiveButton(R.string.str_purchase, new OpenCommerceClickListener(context, productId));
                        dialogBuilder.setNeutralButton(R.string.str_cancel, new DismissClickListener());
                        dialogBuilder.create().show();
                    } else {
                        BaseApp.toastResource(R.string.str_item_already_purchased);
                    }
                    return;
                }
                BaseApp.toast("Item Not Found : " + productId);
	    }
	});
        dialogBuilder.setTitle(R.string.str_select_option);
        dialogBuilder.setIcon(R.drawable.icon_purchase);
        dialogBuilder.create().show();
    }

    //
    // SUPPORTS
    //
    
    public static int getPlayerLevel(){
        int playerLevel = 1;
        int playerPowerIndicator = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0);
        int playerWinsIndicator = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Wins_Indicator", 0);
        int playerMeritIndicator = getMeritIndicator();
        int[] levelsPower = BaseApp.getAppResources().getIntArray(R.array.array_int_power_levels);
        int[] levelsWins = BaseApp.getAppResources().getIntArray(R.array.array_int_win_levels);
        int[] levelsMerit = BaseApp.getAppResources().getIntArray(R.array.array_int_merit_levels);
        int i = 1;
        while(i <= 6) {
            int powerLevelByPower = levelsPower[i];
            int powerLevelByPoint = levelsWins[i];
            int powerLevelByFactor = levelsMerit[i];
            if ((playerPowerIndicator >= powerLevelByPower && playerWinsIndicator >= powerLevelByPoint) || (playerMeritIndicator >= powerLevelByFactor && (playerPowerIndicator >= (powerLevelByPower / 2) || playerWinsIndicator >= (powerLevelByPoint / 2)))){
                playerLevel++;
            }
            i++;
        }
        return playerLevel;
    }

    public static int getLevelForPower(int playerPowerIndicator) {
        int playerLevel = 1;
        int[] levelsPower = BaseApp.getAppResources().getIntArray(R.array.array_int_power_levels);
        int i = 1;
        while(i <= 6) {
            int powerLevelByPower = levelsPower[i];
            if (playerPowerIndicator >= powerLevelByPower) {
                playerLevel = i + 1;
            }
            i++;
        }
        return playerLevel;
    }

    public static int getMeritIndicator(){
        return BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Merit_Indicator", 0);
    }

    public static int getActionImage(int action){
        if (action == 0) {
            return R.drawable.img_charpaye_actions_all;
        }
        if (action == 1) {
            return R.drawable.img_charpaye_actions_sum;
        }
        if (action == 2) {
            return R.drawable.img_charpaye_actions_sub;
        }
        if (action == 3) {
            return R.drawable.img_charpaye_actions_mul;
        }
        if (action == 4) {
            return R.drawable.img_charpaye_actions_div;
        }
        return R.drawable.img_charpaye_actions_all;
    }

    public static int getLevelImage(int level, boolean isBoy){
        if (isBoy) {
            return levelImages[level - 1];
        }
        return girlLevelImages[level - 1];
    }

    public static String getLevelName(int level){
        return BaseApp.getAppResources().getStringArray(R.array.array_str_levels)[level - 1];
    }

    public static boolean shouldShowAds(){
        SectionDatabase localStore = BaseApplication.offlineSync;
        if (localStore.isPurchased(localStore.findByKey("charpaye_delete_ads_all"))){
            return false;
        }
        if (localStore.purchasedItems != null) {
            if (!BaseApplication.remoteSync.isRoot()) {
                long oneYearSeconds = 365 * 24 * 60 * 60;
		long currentTime = CommonUtils.currentTimeSeconds();
                String key;
                long purchaseTime;
                String[] purchasedItemIdList = JsonUtils.keys(localStore.purchasedItems);
                if (purchasedItemIdList != null) {
                    for (String id : purchasedItemIdList) {
                        key = id;
                        if (key.equals("charpaye_delete_ads_1y")) {
                            purchaseTime = CommonUtils.parseLong(JsonUtils.getString(key, localStore.purchasedItems));
                            if (currentTime <= purchaseTime + oneYearSeconds) {
                                return false;
                            }
			}
		    }
		}
		return true;
	    }
	    return false;
	}
	return true;
    }

    //
    // INTERFACES
    //

    @Override
    public final void init(){
        if (BaseApplication.downloadUrl != null){
            return;
        }

        //
        // PRE-SETTINGS
        //

        BaseApplication.ratio = 0.8;
        BaseApplication.checksEnabled = true;
        BaseApplication.syncEnabled = true;
        BaseApplication.downloadUrl = "http://dl.apps.example/charpaye_riazi_last_version.apk";
        BaseApplication.privacyUrl = "http://apps.example/telvorix/index.php/Apps/CharPayeRiazi/Privacy";
        BaseApplication.guideUrl = "http://apps.example/telvorix/index.php/Apps/CharPayeRiazi/GuideAndroid";

        //
        // ACTIVITIES
        //

        BaseApplication.fallbackActivity = CharPayeGameRouter.class;
        BaseApplication.secondaryActivity = RouterTempMessenger.class;
        BaseApplication.primaryActivity = RouterTempCommerce.class;
        BaseApplication.profileActivity = Profile.class;
        BaseApplication.splashActivity = Launcher.class;

        //
        // CONTINUE
        //

        BaseApplication.baseUrl = BaseApplication.serverRoot + "/api_CharPayeRiazi_v" + BaseApplication.ratio + ".php";
        BaseApplication.htmlBaseUrl = StringUtils.buildPath(new StringBuilder(), BaseApplication.serverRoot, "/index_CharPayeRiazi.php");
    }

    @Override
    public final void onSyncData(JSONObject data){
        JSONObject localSettings = JsonUtils.getObject("settings", data);
        JSONObject localAndroidSettings = JsonUtils.getObject("android_settings", data);
        if (localSettings == null && localAndroidSettings == null) {
            localSettings = null;
        } else if (localSettings == null && localAndroidSettings != null) {
            localSettings = localAndroidSettings;
        } else if (localSettings != null && localAndroidSettings == null) {
            // only the general settings exist: they are stored unchanged
	} else {
            String[] localAndroidSettingsIdList = JsonUtils.keys(localAndroidSettings);
            if (localAndroidSettingsIdList != null) {
                for (String id : localAndroidSettingsIdList) {
                    Object androidOption = JsonUtils.getValue(id, localAndroidSettings);
                    localSettings = JsonUtils.put(localSettings, id, androidOption);
                }
            }
	}
        BaseApplication.remoteConfig.saveSettings(localSettings);
    }

    @Override
    public final String getDefaultTitle(){
        String gameName = GameFragment.getSelectedGameName();
        int gameNameCode = 0;
        int i = 0;
        while(true) {
            if (i > gameNames.length - 1) {
                break;
            } else if (gameNames[i].equalsIgnoreCase(gameName)){
                gameNameCode = i;
                break;
            }
            i++;
        }
	int resid;
        if (gameNameCode == 0) {
            resid = R.string.str_chpr_games_basic_actions_all;
        } else if (gameNameCode == 1) {
            resid = R.string.str_chpr_games_basic_actions_jaam;
        } else if (gameNameCode == 2) {
            resid = R.string.str_chpr_games_basic_actions_kaam;
        } else if (gameNameCode == 3) {
            resid = R.string.str_chpr_games_basic_actions_zarb;
        } else if (gameNameCode == 4) {
            resid = R.string.str_chpr_games_basic_actions_taghsim;
        } else {
            resid = R.string.str_chpr_games_basic_actions_all;
        }
        return BaseApp.getResourceString(resid);
    }

    @Override
    public final void stop(){
	if (initialized) {
	    return;
	}
        initialized = true;
    }

}
