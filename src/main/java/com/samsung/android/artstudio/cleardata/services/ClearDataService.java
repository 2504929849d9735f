/*
 * Foreground service that erases the app's data when started. It posts a low-importance
 * notification, then deletes every creation recorded in the parental repository along with its
 * preview files. Finally it removes the external directories and clears all application user data
 * through ActivityManager. These steps run in that order on the main thread inside onStartCommand.
 * The service is not restarted if killed and offers no binding.
 */
package com.samsung.android.artstudio.cleardata.services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.file.FileManagerFactory;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.List;

public class ClearDataService extends Service {
    private static final String CHANNEL_ID = "kids_studio";
    private static final int SERVICE_NOTIFICATION_ID = 1;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Called before the deletion work, so the process runs with a foreground notification
        // while files are removed.
        startForegroundService();
        performCreationsCleanupFromParentalRepository();
        // Runs last: creations are deleted through the repository while the app's data still
        // exists. clearApplicationUserData, when it succeeds, also ends the app's process.
        wipeData();

        return START_NOT_STICKY;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundService() {
        String channelName = ResourceUtils.getString(KidsStudioApp.getAppContext().getResources(), R.string.app_name);
        // Creating a channel with an existing id is allowed, so repeated starts reuse the same
        // channel. IMPORTANCE_LOW posts the notification without sound.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.statusbar_ic_kidsstudio).setAutoCancel(false)
                .setContentTitle(getString(R.string.app_name)).build();
        startForeground(SERVICE_NOTIFICATION_ID, notificationBuilder.build());
    }


    private void performCreationsCleanupFromParentalRepository() {
        KidsLog.i("KS:ClearData", "execute()");
        IParentalRepository repository = ParentalRepositoryFactory.getParentalRepository(this);
        List<Creation> creationsFromParental = repository.retrieveAllCreations();
        KidsLog.i("KS:ClearData", "Creations to be deleted from Parental Control Repository: "
                + creationsFromParental.size());

        if (!creationsFromParental.isEmpty()) {
            for (Creation creation : creationsFromParental) {
                // A fresh list per creation collects only the preview paths deleted for that
                // creation, so each scan covers just those files.
                ArrayList<String> pathList = new ArrayList<>();
                repository.getFileManager().deletePreview(creation.getPreviewData(), pathList);
                String[] deletedPreviewPaths = pathList.toArray(new String[0]);
                // Rescanning the deleted paths lets the media store drop its entries for them; no
                // MIME types or callback are passed.
                MediaScannerConnection.scanFile(this, deletedPreviewPaths, null, null);

                // The repository entry is removed after its preview files.
                repository.deleteCreation(creation);
            }
        } else {
            KidsLog.i("KS:ClearData", "The list 'creationsFromParental' is empty, there is nothing to be deleted.");
        }
    }

    private void wipeData() {
        FileManagerFactory.createFileManager(this).deleteExternalDirs();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A null ActivityManager counts as a failure, just like a false return.
        boolean isCleared = activityManager != null && activityManager.clearApplicationUserData();
        if (isCleared) {
            KidsLog.i("KS:ClearData", "Successfully erased user data.");
        } else {
            KidsLog.w("KS:ClearData", "Failed to erase user data. ActivityManager: " + activityManager);
            // Only the failure path stops the service; on success the system clears the data and
            // kills the process.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
