/*
 * Robolectric tests of NewMainPageActivity as opened from its launcher intent. start is shared
 * with the other test classes: it checks that the manifest's launcher is this activity, then
 * builds it through setup with that intent. The tests cover startup logging, the tab toggle and
 * its icon, key sounds with the voice switch, the settings page and the back confirmation.
 */
package com.sylenor.zalnovel;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovel.rengongjisuan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main page from the launcher: start, tab switch, voice, settings, back and key sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @After
    public void tearDown() {
        CalculatorActivityTest.closeHistory();
    }


    static NewMainPageActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This fails early if the launcher entry points at another class, since every caller of
        // start expects NewMainPageActivity.
        assertEquals(NewMainPageActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(NewMainPageActivity.class, launch).setup().get();
    }

    @Test
    public void startOpensScientificTabAfterAnalyticsAndAds() {
        NewMainPageActivity activity = start();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertNotNull(activity.findViewById(R.id.kexue_expression));
        // Startup is checked through log tags collected by ShadowLog; the first MobclickAgent
        // entry must be the manual page collection mode.
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertEquals("setPageCollectionMode MANUAL", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        assertFalse(ShadowLog.getLogsForTag("ChapingHelper").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("AdHelper1").isEmpty());
    }

    @Test
    public void typeButtonTogglesTabsAndIcon() {
        NewMainPageActivity activity = start();
        ImageView type = activity.findViewById(R.id.mType);
        FragmentTabHost host = activity.findViewById(R.id.tab_host_bottom);
        // Each click flips between the two tabs; the fraction tab's content_layout exists only
        // while that tab is showing, and the icon's resource follows the tab.
        type.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMainPageActivity.TAB_FENSHU, host.getCurrentTab());
        assertNotNull(activity.findViewById(R.id.content_layout));
        assertEquals(R.drawable.switch_fens, shadowOf(type.getDrawable()).getCreatedFromResId());
        type.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMainPageActivity.TAB_KEXUE, host.getCurrentTab());
        assertNull(activity.findViewById(R.id.content_layout));
        assertEquals(R.drawable.switch_kexue, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keySoundsPlayUntilVoiceIsMutedAndMutingOutlivesARestart() {
        NewMainPageActivity activity = start();
        SoundPool pool = ReflectionHelpers.getField(activity, "pool");
        activity.findViewById(R.id.fragment_content).findViewWithTag("1").performClick();
        // While voice is on, key 1 plays v_1.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.v_1));

        ImageView voice = activity.findViewById(R.id.voice);
        // The voice button toggles a selected state, and once it is selected, key 2 plays nothing.
        voice.performClick();
        assertTrue(voice.isSelected());
        assertEquals(R.drawable.voice_close_normal, shadowOf(voice.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.fragment_content).findViewWithTag("2").performClick();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.v_2));

        // A second start still shows voice off, so the setting outlives the activity instance.
        assertTrue(start().findViewById(R.id.voice).isSelected());
    }

    @Test
    public void settingOpensTheAboutPage() {
        NewMainPageActivity activity = start();
        activity.findViewById(R.id.setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is used to build SettingActivity, which shows the app name and a
        // version text containing 11.0 and finishes on its back key.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(setting.getString(R.string.app_name),
                ((TextView) setting.findViewById(R.id.setting_app_name)).getText().toString());
        assertTrue(((TextView) setting.findViewById(R.id.setting_version)).getText().toString().contains("11.0"));
        setting.findViewById(R.id.setting_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void backFinishesOnlyAfterConfirming() {
        NewMainPageActivity activity = start();
        // onBackPressed only shows a dialog; the activity finishes once the positive button is
        // clicked and the looper is idled.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
