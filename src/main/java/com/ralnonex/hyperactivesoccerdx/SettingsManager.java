/*
 * Keeps the control settings in memory and persists them as three string entries in a private
 * preferences file. loadSettings reads and validates them, writing values back when an entry is
 * missing or the sensitivity is out of range. saveSettings writes the in-memory values unchecked.
 * copyFrom and copyTo move values between the internal Settings and a caller's object without
 * handing out the internal instance.
 */
package com.ralnonex.hyperactivesoccerdx;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager
{
  private Context context;
  private Settings settings;

  SettingsManager(Context context)
  {
    this.context = context;
    this.settings = new Settings();
  }

  public void copyFrom(Settings source)
  {
    source.copyTo(this.settings);
  }

  public void copyTo(Settings target)
  {
    this.settings.copyTo(target);
  }

  public boolean loadSettings()
  {
    SharedPreferences prefs = this.context.getSharedPreferences("HyperactiveSoccerDXData", Context.MODE_PRIVATE);
    String onScreenValue = prefs.getString("onscreencontrols", "");
    String shrinkValue = prefs.getString("shrinkcontrols", "");
    String sensitivityValue = prefs.getString("touchsensitivitylevel", "");
    boolean onScreenControls;
    boolean shrinkControls;
    int sensitivityLevel;
    boolean needsSave;
    if ((onScreenValue != "") && (shrinkValue != "") && (sensitivityValue != ""))
    {
      // A stored 1 reads as true and any other number reads as false. A value that is not a number
      // makes parseInt throw NumberFormatException.
      onScreenControls = Integer.parseInt(onScreenValue) == 1;
      shrinkControls = Integer.parseInt(shrinkValue) == 1;
      sensitivityLevel = Integer.parseInt(sensitivityValue);
      // Sensitivity must be 0 to 4. For example, a stored 7 becomes 2 and is written back, while
      // the two flags keep their read values.
      if ((sensitivityLevel >= 0) && (sensitivityLevel <= 4))
      {
        needsSave = false;
      }
      else
      {
        sensitivityLevel = 2;
        needsSave = true;
      }
    }
    else
    {
      // A missing entry resets all three values to the defaults (controls on, no shrinking,
      // sensitivity 2) and marks them for writing.
      needsSave = true;
      sensitivityLevel = 2;
      shrinkControls = false;
      onScreenControls = true;
    }
    if (needsSave)
    {
      String onScreenText = String.valueOf(onScreenControls ? 1 : 0);
      String shrinkText = String.valueOf(shrinkControls ? 1 : 0);
      String sensitivityText = String.valueOf(sensitivityLevel);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("onscreencontrols", onScreenText);
      editor.putString("shrinkcontrols", shrinkText);
      editor.putString("touchsensitivitylevel", sensitivityText);
      // commit writes to storage before returning. loadSettings returns true whether or not an
      // error occurred.
      editor.commit();
    }
    Settings loaded = new Settings();
    loaded.onScreenControls = onScreenControls;
    loaded.shrinkControls = shrinkControls;
    loaded.touchSensitivityLevel = sensitivityLevel;
    this.settings = loaded;
    return true;
  }

  /**
   * Uses the same keys and 1/0 encoding that loadSettings reads. The sensitivity is not
   * range-checked here, so a value set through copyFrom is saved as is.
   */
  public boolean saveSettings()
  {
    SharedPreferences prefs = this.context.getSharedPreferences("HyperactiveSoccerDXData", Context.MODE_PRIVATE);
    String onScreenText = String.valueOf(this.settings.onScreenControls ? 1 : 0);
    String shrinkText = String.valueOf(this.settings.shrinkControls ? 1 : 0);
    String sensitivityText = String.valueOf(this.settings.touchSensitivityLevel);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("onscreencontrols", onScreenText);
    editor.putString("shrinkcontrols", shrinkText);
    editor.putString("touchsensitivitylevel", sensitivityText);
    editor.commit();
    return true;
  }

  /**
   * As an inner class, creating one needs a SettingsManager instance. Each new object starts at
   * the values from resetDefaults.
   */
  public class Settings
  {
    boolean onScreenControls;
    boolean shrinkControls;
    int touchSensitivityLevel;

    public Settings()
    {
      resetDefaults();
    }

    public void copyTo(Settings target)
    {
      target.onScreenControls = this.onScreenControls;
      target.shrinkControls = this.shrinkControls;
      target.touchSensitivityLevel = this.touchSensitivityLevel;
    }

    public void resetDefaults()
    {
      this.onScreenControls = true;
      this.shrinkControls = false;
      this.touchSensitivityLevel = 2;
    }
  }
}
