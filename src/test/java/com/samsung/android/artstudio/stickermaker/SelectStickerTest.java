package com.samsung.android.artstudio.stickermaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.stickermaker.intro.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectStickerTest {

    private static Activity mainScreen() throws Exception {
        return AppStart.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static Intent clickSticker(Activity main) {
        main.findViewById(R.id.sticker_maker_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @org.junit.Before
    public void setUp() {
        com.airbnb.lottie.LottieTask.EXECUTOR = Runnable::run;
    }

    @Test
    public void intro() throws Exception {
        Activity main = mainScreen();
        android.content.ContentResolver cr = main.getContentResolver();
        System.out.println("global " + android.provider.Settings.Global.getFloat(cr, "animator_duration_scale", -1f) + " system " + android.provider.Settings.System.getFloat(cr, "animator_duration_scale", -1f)+ " VA " + android.animation.ValueAnimator.getDurationScale());
        Intent intent = clickSticker(main);
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        for (int t = 0; t < 14; t++) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        com.airbnb.lottie.LottieAnimationView lv = intro.findViewById(R.id.sticker_maker_intro_animation);
        System.out.println(t + " lottie " + lv.getProgress() + " anim " + lv.isAnimating() + " frame " + lv.getFrame() + " comp " + lv.getComposition() + " shown " + lv.isShown() + " rc " + lv.getRepeatCount() + " b1 " + intro.findViewById(R.id.sticker_maker_intro_bullet_step1).getAlpha()+ " b2 " + intro.findViewById(R.id.sticker_maker_intro_bullet_step2).getAlpha());
        System.out.println("step1 vis " + intro.findViewById(R.id.sticker_maker_intro_step1).getVisibility() + " step2 " + intro.findViewById(R.id.sticker_maker_intro_step2).getVisibility()+ " step3 " + intro.findViewById(R.id.sticker_maker_intro_step3).getVisibility());
        }
        System.out.println("skip vis " + intro.findViewById(R.id.skip_button).getVisibility() + " alpha " + intro.findViewById(R.id.skip_button).getAlpha());
        System.out.println("step1 vis " + intro.findViewById(R.id.sticker_maker_intro_step1).getVisibility());
        intro.findViewById(R.id.skip_button).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        System.out.println("next " + next);
        SelectStickerActivity select = Robolectric.buildActivity(SelectStickerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("pref " + com.samsung.android.artstudio.util.SharedPreferenceUtils.isStickerMakerIntroVideoCompleted(com.samsung.android.artstudio.repository.ParentalRepositoryFactory.getParentalRepository(intro).getCurrentActiveProfileId()));
        System.out.println("after: " + clickSticker(mainScreen()));
    }
}
