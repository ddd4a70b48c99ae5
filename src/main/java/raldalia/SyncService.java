/*
 * Runs a repeating sync loop inside an Android service. Starting the service broadcasts a start
 * action, its receiver posts a delayed task on a shared handler, and that task asks the server for
 * changes since the stored last_update. Every reply ends with the same broadcast, so the receiver
 * schedules the next round. Replies can show an update dialog, reset login data, save settings or
 * replace local stores. The static running flag, shared with SyncReceiver, keeps a single loop
 * active.
 */
package raldalia;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.AppStorage;
import app.data.ExitAppRunnable;
import app.data.RequestTask;
import app.data.RemoteConfigStore;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.profile.UserSync;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public class SyncService extends Service {

	/**
	 * Static, so SyncReceiver and later service instances see it. It is set in onStartCommand and
	 * cleared in onDestroy.
	 */
	public static boolean running = false;

	public final ServiceStartReceiver startReceiver = new ServiceStartReceiver(this);
	/**
	 * Stops the service only when the finish action arrives as an ordered broadcast; a plain
	 * broadcast of that action is ignored.
	 */
	public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (isOrderedBroadcast()) {
				stopSelf();
			}
		}
	};
	/**
	 * Nothing shown resets this counter, so the error toast appears at most once per service
	 * instance.
	 */
	public int errorCount = 0;

	/**
	 * A section key that is present wipes its store and refills it from that object. A section
	 * that is absent leaves its store untouched, so stores are replaced, not merged. The
	 * BaseApplication.appTag section goes to the application last.
	 */
	public static void applySyncData(final JSONObject rec) {
		if (rec == null) return;
		String wsec;
		JSONObject social;
		wsec = "com_user";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.remoteSync;
			sync.clear();
			sync.insertAll(social);
		}
		wsec = "com_social";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.contactsStore;
			sync.clear();
			sync.insertAll(social);
		}
		wsec = "com_lms";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.examRecords;
			sync.clear();
			sync.insertAll(social);
		}
		wsec = "com_commerce";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.offlineSync;
			sync.clear();
			sync.insertAll(social);
		}
		wsec = "com_messenger";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.chatStore;
			sync.clear();
			sync.insertAll(social);
		}
		wsec = "com_tube";
		social = JsonUtils.getObject(wsec, rec);
		if (social != null){
			BaseDatabase sync = BaseApplication.tubeStore;
			sync.clear();
			sync.insertAll(social);
		}
		JSONObject appSection = JsonUtils.getObject(BaseApplication.appTag, rec);
		if (appSection != null) {
			BaseApplication.getInstance().handleServerResponse(appSection);
		}
	}

	public static void startSync(final ResponseHandler responseHandler) {
		String url = "update/last_update:";
		// lu is fixed at 0, so the stored last_update is always used, defaulting to 1. A first run
		// requests update/last_update:1 before buildSyncUrl wraps it.
		final long lu = 0L;
		RequestTask task = SyncController.createJsonTask(responseHandler);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UserSync.buildSyncUrl(url + ((lu <= 0L) ? BaseApp.prefs.getLong("last_update", 1L) : lu)));
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		// A second onCreate while a loop runs skips both registration and super.onCreate.
		if (running) return;
		IntentFilter filter = new IntentFilter("ir.fallon.syncService.compelete");
		registerReceiver(startReceiver, filter);
		filter = new IntentFilter("ir.fallon.syncService.finish");
		registerReceiver(finishReceiver, filter);
		super.onCreate();
	}

	@Override
	public final int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (running || !BaseApplication.syncEnabled) return START_NOT_STICKY;
		// When the app isn't started, or for a Background_Sync intent, no round starts, but the
		// compatibility restart mode is requested.
		if (!BaseApplication.started || intent.hasExtra("Background_Sync")) return START_STICKY_COMPATIBILITY;
		running = true;
		// The service_start extra makes the receiver wait only 10 ms before the first round.
		sendBroadcast(new Intent("ir.fallon.syncService.compelete").putExtra("service_start", true));
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	@Override
	public final void onDestroy() {
		// Clearing the flag lets SyncReceiver start a new loop later.
		running = false;
		unregisterReceiver(startReceiver);
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	public final class ServiceStartReceiver extends BroadcastReceiver {
		private final SyncService service;
		public ServiceStartReceiver(SyncService service){
			this.service = service;
		}
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			final int delay;
			final DelayedSyncTask syncTask;
			// postDelayed takes milliseconds, so the first round runs almost at once and later
			// rounds wait syncIntervalMs.
			delay = intent.hasExtra("service_start") ? 10 : BaseApplication.syncIntervalMs;
			syncTask = new DelayedSyncTask(this);
			AppUtils.handler.postDelayed(syncTask, delay);
		}

		public final class DelayedSyncTask implements Runnable {
			private final ServiceStartReceiver receiver;

			public DelayedSyncTask(ServiceStartReceiver receiver) {
				this.receiver = receiver;
			}

			@Override
			public final void run() {
				boolean state;
				state = AppUtils.isNetworkConnected();
				// When offline or when sync is disabled, the task rebroadcasts so the check
				// repeats after the interval. When the app isn't ready, it returns without
				// broadcasting, which ends the loop.
				if (!state) {
					receiver.service.sendBroadcast(new Intent("ir.fallon.syncService.compelete"));
					return;
				}
				state = BaseApplication.ready;
				if (!state) return;
				state = BaseApplication.syncEnabled;
				if (!state) {
					receiver.service.sendBroadcast(new Intent("ir.fallon.syncService.compelete"));
					return;
				}
				SyncService.startSync(new SyncResponseHandler(this, BaseApp.appContext));
			}

			public final class SyncResponseHandler extends ResponseHandler {
				private final DelayedSyncTask task;
				public SyncResponseHandler(DelayedSyncTask task, Context context){
					super(context);
					this.task = task;
				}
				@Override
				public final void onText(String response) {
					JSONObject rec;
					SyncService service = task.receiver.service;
					rec = JsonUtils.parse(response);
					if (rec == null){
						if (service.errorCount == 0) {
							++service.errorCount;
							if (response != null) {
								int len = response.length();
								int end;
								// The toast shows at most 29 characters; shorter replies are
								// shown whole.
								if (len >= 30) {
									end = 29;
								} else {
									end = len;
								}
								BaseApp.toast("Sync Service Error :\n\n" + response.substring(0, end));
							}
						}
					}
					else{
						// The update marker file gets "1", the dialog is shown and the service
						// stops. The loop broadcast below is still sent.
						if (rec.has("update")){
							FileStorage.writeInternalText(BaseApplication.storage.updateXmlName, "1");
							BaseApplication.showUpdateDialog(BaseApp.appContext);
							service.stopSelf();
						}
						else{
							String key;
							key = "login";
							Object loginValue;
							// Only an explicit boolean false resets: the point file and log.dat
							// are deleted, and ExitAppRunnable runs after 4 s.
							if (rec.has(key) && (loginValue = JsonUtils.get(key, rec)) instanceof Boolean && !((Boolean)loginValue)) {
								AppStorage storage = BaseApplication.storage;
								String filePath = FileStorage.filesDir + "/" + storage.usersDirName;
								FileStorage.deleteFile(filePath + "/" + storage.pointFileName);
								FileStorage.deleteFile(FileStorage.filesDir + "/log.dat");
								BaseApp.toastResource(R.string.str_login_failed_reseting_intel);
								AppUtils.handler.postDelayed(new ExitAppRunnable(), 4000L);
							}
							else{
								// A last_update of -1 or below skips all processing. Otherwise
								// exec and message are stripped so that only data sections reach
								// applySyncData, and the timestamp is saved last, so the next
								// request starts from it.
								long lastUpdate = JsonUtils.getLong("last_update", rec);
								if (lastUpdate > -1L){
									if (rec.has("exec")){
										rec.remove("exec");
									}
									if (rec.has("message")){
										rec.remove("message");
									}
									// Settings go through createTables then saveSettings. The key
									// is removed even when its value isn't an object.
									if (rec.has("android_settings")){
										JSONObject settings = JsonUtils.getObject("android_settings",rec);
										if (settings != null) {
											RemoteConfigStore sp = BaseApplication.remoteConfig;
											sp.createTables();
											sp.saveSettings(settings);
										}
										rec.remove("android_settings");
									}
									if (rec.length() != 0){
										SyncService.applySyncData(rec);
									}
									BaseApp.saveLong("last_update", lastUpdate);
								}
							}
						}
					}
					// This broadcast is reached on every path, including parse errors and login
					// resets, so the receiver always schedules another round.
					task.receiver.service.sendBroadcast(new Intent("ir.fallon.syncService.compelete"));
				}

				@Override
				public final void onBytes(byte[] bytes) {}
			}
		}
	}

	/**
	 * Starts the service only when the app is started, sync is enabled, the network is up and no
	 * loop is running. The follow-up broadcast goes out only in that case.
	 */
	public static class SyncReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (!BaseApplication.started) return;
			if (!BaseApplication.syncEnabled) return;
			if (!AppUtils.isNetworkConnected()) return;
			if (running) return;
			context.startService(new Intent(context, SyncService.class));
			context.sendBroadcast(new Intent("ir.farsatech.adk.networkconnected.action"));
		}
	}
}
