/*
 * Checks that SettingsManager keeps its three settings as strings in the game's preference file: a
 * first load writes the defaults back, an out-of-range sensitivity level is replaced by 2 while
 * the other values stay, and a save followed by a fresh load restores what was set.
 */
package com.ralnonex.hyperactivesoccerdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = context.getSharedPreferences("HyperactiveSoccerDXData", Context.MODE_PRIVATE);

  /**
   * A new manager for each load, so values come from preferences rather than from an earlier
   * manager; Settings is an inner class, hence manager.new.
   */
  private SettingsManager.Settings load() {
    SettingsManager manager = new SettingsManager(context);
    manager.loadSettings();
    SettingsManager.Settings settings = manager.new Settings();
    manager.copyTo(settings);
    return settings;
  }

  @Test
  public void firstLoadWritesTheDefaultsBack() {
    SettingsManager.Settings settings = load();
    assertTrue(settings.onScreenControls);
    assertEquals("1", prefs.getString("onscreencontrols", null));
    assertEquals("0", prefs.getString("shrinkcontrols", null));
    assertEquals("2", prefs.getString("touchsensitivitylevel", null));
  }

  @Test
  public void outOfRangeSensitivityFallsBackToTwoAndKeepsTheRest() {
    // Level 5 is the out-of-range value here; the other two values are valid and must survive the
    // load.
    prefs.edit().putString("onscreencontrols", "0").putString("shrinkcontrols", "1")
        .putString("touchsensitivitylevel", "5").commit();
    SettingsManager.Settings settings = load();
    assertEquals(2, settings.touchSensitivityLevel);
    assertFalse(settings.onScreenControls);
    assertTrue(settings.shrinkControls);
    // The replacement 2 is written back to preferences, not only used in memory.
    assertEquals("2", prefs.getString("touchsensitivitylevel", null));
  }

  @Test
  public void savedSettingsLoadBack() {
    SettingsManager manager = new SettingsManager(context);
    SettingsManager.Settings settings = manager.new Settings();
    settings.onScreenControls = false;
    settings.shrinkControls = true;
    settings.touchSensitivityLevel = 4;
    // Values enter the manager through copyFrom and reach preferences through saveSettings; load()
    // then reads them back with a new manager.
    manager.copyFrom(settings);
    manager.saveSettings();
    SettingsManager.Settings loaded = load();
    assertFalse(loaded.onScreenControls);
    assertTrue(loaded.shrinkControls);
    assertEquals(4, loaded.touchSensitivityLevel);
  }
}
