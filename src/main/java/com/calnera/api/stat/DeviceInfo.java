/*
 * Collects a snapshot of the device once, in the constructor, and toQueryString joins it into one
 * "key=value&" string. The snapshot holds screen size, density, build values, the carrier codes
 * taken from the network operator, the run count and total run time from RunInfoStore, and the
 * "upt" value that SessionStats.saveUpt stores. A later change on the device or in those stores is
 * not seen until a new instance is built.
 */
package com.calnera.api.stat;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.calnera.api.Constants;
import com.calnera.api.util.RunInfo;
import com.calnera.api.util.RunInfoStore;
import com.calnera.api.util.SdkUtils;

/**
 * Package-private, so only code in this package can build it; implementing Constants makes the
 * substring bounds for the carrier codes available unqualified.
 */
class DeviceInfo
  implements Constants
{
  private Context context;
  private DisplayMetrics displayMetrics;
  private String model;
  private String dpi;
  private String board;
  private String brand;
  private String sdkVersion;
  private int screenWidth;
  private int screenHeight;
  private String uniqueCode;
  private String product;
  private String productId;
  private TelephonyManager telephonyManager;
  private String mcc;
  private String mnc;
  private String manufacturer;
  private String currentTime;
  private int runCount;
  private long totalRunTime;
  private String upt;

  public DeviceInfo(Context context)
  {
    this.context = context;
    // Used only further down in this constructor, to read the SIM state and the network operator.
    this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    try
    {
      // If reading the display throws, the stack trace is printed and screenWidth and screenHeight
      // keep their default of 0, which toQueryString then writes as "0*0".
      Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      int orientation = display.getOrientation();
      // Turned by 90 or 270 degrees the display reports swapped sides, so width and height are
      // exchanged to keep both in the natural orientation, e.g. 480 wide by 800 high in either
      // case; at 0 or 180 degrees they stay.
      this.screenWidth = (orientation % 2 == 0 ? display.getWidth() : display.getHeight());
      this.screenHeight = (orientation % 2 == 0 ? display.getHeight() : display.getWidth());
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Density comes from the application context's resources, not from the display read above.
    this.displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
    this.model = Build.MODEL;
    // a missing build value only leaves a stack trace in the log
    if (TextUtils.isEmpty(this.model)) {
      try
      {
        throw new Throwable();
      }
      catch (Throwable throwable)
      {
        throwable.printStackTrace();
      }
    }
    this.manufacturer = Build.MANUFACTURER;
    if (TextUtils.isEmpty(this.manufacturer)) {
      try
      {
        throw new Throwable();
      }
      catch (Throwable throwable)
      {
        throwable.printStackTrace();
      }
    }
    this.dpi = String.valueOf(this.displayMetrics.densityDpi);
    if (TextUtils.isEmpty(this.dpi)) {
      try
      {
        throw new Throwable();
      }
      catch (Throwable throwable)
      {
        throwable.printStackTrace();
      }
    }
    this.board = Build.BOARD;
    this.brand = Build.BRAND;
    this.sdkVersion = Build.VERSION.SDK;
    if (TextUtils.isEmpty(this.sdkVersion)) {
      try
      {
        throw new Throwable();
      }
      catch (Throwable throwable)
      {
        throwable.printStackTrace();
      }
    }
    // Computed by SdkUtils from the context and sent as "uni_code".
    this.uniqueCode = SdkUtils.getUniqueCode(this.context);
    this.product = Build.PRODUCT;
    this.productId = Build.ID;
    // When the SIM is not ready, mcc and mnc are never assigned and toQueryString writes both as
    // "null".
    if (this.telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
    {
      // Concatenating with an empty string turns a null operator into the text "null" rather than
      // a null reference; like any operator shorter than five characters it gives "-1".
      String operator = "" + this.telephonyManager.getNetworkOperator();
      if (operator.length() < MNC_END)
      {
        this.mcc = "-1";
        this.mnc = "-1";
      }
      else
      {
        // The country and network codes are cut from the operator string at the bounds given in
        // Constants.
        this.mcc = operator.substring(MCC_START, MCC_END);
        this.mnc = operator.substring(MNC_START, MNC_END);
      }
    }
    // Read once here, so the run count and total run time are the values stored when this object
    // was built.
    RunInfo runInfo = RunInfoStore.read(context, null);
    this.currentTime = runInfo.currentTime;
    this.runCount = runInfo.runCount;
    this.totalRunTime = runInfo.totalRunTime;
    // Falls back to "unknown" until saveUpt has stored a value in the shared preferences.
    this.upt = SessionStats.getPreferences(this.context).getString("upt", "unknown");
  }

  /**
   * Builds a string such as "model=X&wh=480*800&dpi=240&...&upt=unknown". Every pair except the
   * last ends with "&", so no trailing separator is left, and trim only removes whitespace at the
   * two ends.
   */
  public String toQueryString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("model=" + this.model + "&");
    buffer.append("wh=" + this.screenWidth + "*" + this.screenHeight + "&");
    buffer.append("dpi=" + this.dpi + "&");
    buffer.append("brand=" + this.brand + "&");
    buffer.append("board=" + this.board + "&");
    buffer.append("sdk=" + this.sdkVersion + "&");
    buffer.append("mcc=" + this.mcc + "&");
    buffer.append("mnc=" + this.mnc + "&");
    buffer.append("manufacturer=" + this.manufacturer + "&");
    buffer.append("product=" + this.product + "&");
    buffer.append("product_id=" + this.productId + "&");
    buffer.append("uni_code=" + this.uniqueCode + "&");
    buffer.append("currenttime=" + this.currentTime + "&");
    buffer.append("runcount=" + this.runCount + "&");
    buffer.append("totalruntime=" + this.totalRunTime + "&");
    buffer.append("upt=" + this.upt);
    return buffer.toString().trim();
  }
}
