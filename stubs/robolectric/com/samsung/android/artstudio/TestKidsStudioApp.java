// Stand-in for the device around the app's start: Robolectric uses this class in place of
// KidsStudioApp because it is on the test class path (the "Test" prefix). Before the app's own
// start, which asks the kids platform for the active profile, it puts in place what a Samsung device
// with Kids Home has and Robolectric lacks: the kids platform's parental-control and creations
// providers, Android's media store, the H.264 encoder (ShadowAvcEncoder), the front camera
// (CameraStandIn), and the real free space of the disk (Robolectric's StatFs reports 0 bytes free,
// so storage would always count as full).
package com.samsung.android.artstudio;

import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.android.artstudio.host.CameraStandIn;
import com.samsung.android.artstudio.host.CreationsProviderStandIn;
import com.samsung.android.artstudio.host.MediaStoreStandIn;
import com.samsung.android.artstudio.host.ShadowAvcEncoder;
import com.samsung.android.artstudio.host.ParentalControlProviderStandIn;
import com.sec.android.kidsproviders.CreationsContractV4;
import com.sec.android.kidsproviders.ParentalControlContractV4;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class TestKidsStudioApp extends KidsStudioApp {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(ParentalControlProviderStandIn.class, ParentalControlContractV4.AUTHORITY);
        Robolectric.setupContentProvider(CreationsProviderStandIn.class, CreationsContractV4.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Android creates the manifest's providers at process start, Robolectric only when asked for
        // one; Picasso.get() needs its provider created.
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        ShadowAvcEncoder.install();

        // StorageUtils measures the external storage dir, which lives on the host's disk.
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage,
                (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));

        // Robolectric's camera manager starts with no camera, and forgets it after each test.
        CameraStandIn.install(this);

        super.onCreate();
    }
}
