/*
 * Records which activities are used, in what order and for how long. onResume writes a "habit"
 * start record to StatStore and opens a new session when the stored run count has grown; onPause
 * writes the matching end record with the same session id and adds the elapsed time to
 * RunInfoStore. Events go straight to the store, and a timed event keeps its start row's id
 * between a "start" and an "end" call. Upload pacing lives in the "sdk_shared" preferences, where
 * markUploaded stamps the time that shouldUpload checks. Context, session id and start time are
 * kept in fields, so an instance must see onResume before onPause.
 */
package com.calnera.api.stat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.calnera.api.Constants;
import com.calnera.api.StatStore;
import com.calnera.api.service.ServiceCheck;
import com.calnera.api.util.RunInfo;
import com.calnera.api.util.RunInfoStore;
import com.calnera.api.util.SdkUtils;

import java.util.Date;

public class SessionStats
  implements Constants
{
  private Context context;
  private StatStore dbHelper = null;
  private String sessionId = null;
  private long sessionStartTime;
  private long recordId;
  private int runCount;

  /**
   * The same private preferences file is read by DeviceInfo for "upt" and by StatFileBuilder for
   * "session_id".
   */
  public static SharedPreferences getPreferences(Context context)
  {
    return context.getSharedPreferences("sdk_shared", Context.MODE_PRIVATE);
  }

  // true when the stored run count is new or has grown since the last check
  private boolean checkRunCount(Context context)
  {
    boolean newRun = false;
    RunInfo runInfo = RunInfoStore.read(context, null);
    if (runInfo != null)
    {
      int count = runInfo.runCount;
      // While runCount is still 0 on this instance, any stored count starts a session; after that
      // only a larger count does. For example, a stored 3 after 3 gives false, and 4 gives true.
      if ((this.runCount == 0) || (count > this.runCount))
      {
        this.runCount = count;
        newRun = true;
      }
    }
    return newRun;
  }

  private String createSession(Context context)
  {
    // The id is the creation time in milliseconds. Saving it under "session_id" is what lets
    // StatFileBuilder load this session's habit rows.
    String id = String.valueOf(System.currentTimeMillis());
    getPreferences(context).edit().putString("session_id", id).commit();
    // The hardware upload service is started only when ServiceCheck allows it, and at most once
    // for each new session.
    if (ServiceCheck.shouldStart(this.context))
    {
      Intent intent = new Intent(context, EoeService.class);
      intent.putExtra("hardwareOrfile", UPLOAD_HARDWARE);
      context.startService(intent);
    }
    return id;
  }

  public void onResume(Context context)
  {
    // Saved for createSession and for onPause, which both use this context rather than the
    // argument.
    this.context = context;
    if (checkRunCount(context))
    {
      this.sessionId = createSession(context);
      if (TextUtils.isEmpty(this.sessionId)) {
        this.sessionId = "0";
      }
    }
    // Kept in a field so that onPause can measure how long the activity was on screen.
    this.sessionStartTime = new Date().getTime();
    String formattedTime = SdkUtils.formatNow("yyyy-MM-dd HH:mm:ss");
    String activityName = context.getClass().getSimpleName();
    StatRecord record = new StatRecord();
    record.setCategory("habit");
    record.setActivityName(activityName);
    record.setPackageName(context.getPackageName());
    record.setSessionId(this.sessionId);
    record.setTime(String.valueOf(this.sessionStartTime));
    // Phase "0" marks a start record; onPause writes phase "1" with the same session id.
    record.setPhase(TAG_ACTIVITY_START);
    record.setFormattedTime(formattedTime);
    try
    {
      // A new store is opened and closed for every record written.
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      this.dbHelper.insertSessionStat(record);
    }
    catch (Exception exception)
    {
      Log.e("eoeSDK", exception.toString());
    }
    finally
    {
      this.dbHelper.close();
    }
  }

  public void onEvent(Context context, String eventId, String eventName, String eventType)
  {
    try
    {
      this.dbHelper = new StatStore(context);
      this.dbHelper.open();
      // A plain event has no start or end time, only a "yyyyMMdd" day stamp.
      this.dbHelper.insertEvent(eventId, eventType, eventName, null, null, SdkUtils.formatNow("yyyyMMdd"));
    }
    catch (SQLException exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      this.dbHelper.close();
    }
  }

  /**
   * Only one timed event can be open per instance. "start" keeps the new row's id in recordId, and
   * "end" writes the end time to that row and resets recordId to 0. Any other action opens and
   * closes the store without writing anything.
   */
  public void recordEventTiming(Context context, String eventId, String eventName, String action, String eventType)
  {
    try
    {
      this.dbHelper = new StatStore(context);
      this.dbHelper.open();
      if ("start".equals(action))
      {
        this.recordId = this.dbHelper.insertEvent(eventId, eventType, eventName, "" + System.currentTimeMillis(), null, SdkUtils.formatNow("yyyyMMdd"));
      }
      else if ("end".equals(action))
      {
        this.dbHelper.updateEventEndTime(this.recordId, "" + System.currentTimeMillis());
        this.recordId = 0L;
      }
    }
    catch (SQLException exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      this.dbHelper.close();
    }
  }

  public boolean shouldUpload(Context context, String type)
  {
    SharedPreferences preferences = getPreferences(context);
    boolean result;
    if ("file".equals(type))
    {
      long lastSend = preferences.getLong("lastSendDate", -1L);
      // The check is strictly greater, so exactly at the last send time plus the cycle the answer
      // is still false.
      long now = System.currentTimeMillis();
      // A value of -1 means no send time was ever stored; the answer then depends only on whether
      // the store holds any "file" rows.
      if (lastSend == -1L)
      {
        this.dbHelper = new StatStore(context);
        this.dbHelper.open();
        if (this.dbHelper.hasRecords("file"))
        {
          this.dbHelper.close();
          result = true;
        }
        else
        {
          this.dbHelper.close();
          result = false;
        }
      }
      else
      {
        // six hours between file uploads
        result = now - (lastSend + SEND_DATE_CYCLE) > 0L;
      }
    }
    else if ("event".equals(type))
    {
      long lastSend = preferences.getLong("lastSendEventData", -1L);
      long now = System.currentTimeMillis();
      // As for files, a missing send time leaves the decision to whether any "event" rows are
      // stored.
      if (lastSend == -1L)
      {
        this.dbHelper = new StatStore(context);
        this.dbHelper.open();
        if (this.dbHelper.hasRecords("event"))
        {
          this.dbHelper.close();
          result = true;
        }
        else
        {
          this.dbHelper.close();
          result = false;
        }
      }
      else
      {
        // thirty minutes between event uploads
        result = now - (lastSend + SEND_EVENT_DATA_CYCLE) > 0L;
      }
    }
    else
    {
      // Any type other than "file" or "event" is never reported as due.
      result = false;
    }
    return result;
  }

  /**
   * The time added to the run's total is the span since onResume. For example, resuming at 1,000
   * ms and pausing at 4,000 ms adds 3,000 ms.
   */
  public void onPause(Context context)
  {
    String formattedTime = SdkUtils.formatNow("yyyy-MM-dd HH:mm:ss");
    String activityName = context.getClass().getSimpleName();
    // The end record's time is when the activity ended; the time since onResume is added to the
    // run's total first.
    RunInfoStore.addRunTime(context, new Date().getTime() - this.sessionStartTime);
    this.sessionStartTime = new Date().getTime();
    StatRecord record = new StatRecord();
    record.setCategory("habit");
    record.setActivityName(activityName);
    record.setPackageName(context.getPackageName());
    record.setSessionId(this.sessionId);
    record.setTime(String.valueOf(this.sessionStartTime));
    // This end record pairs with the start record through the session id set in onResume.
    record.setPhase(TAG_ACTIVITY_END);
    record.setFormattedTime(formattedTime);
    try
    {
      // Opens the store with the context saved by onResume, not the one passed in here.
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      this.dbHelper.insertSessionStat(record);
    }
    catch (Exception exception)
    {
      Log.e("eoeSDK", exception.toString());
    }
    finally
    {
      if (this.dbHelper != null) {
        this.dbHelper.close();
      }
    }
  }

  /**
   * Stamps the current time under the key that shouldUpload reads for that type, which restarts
   * its cycle; any other type changes nothing.
   */
  public void markUploaded(Context context, String type)
  {
    long now = System.currentTimeMillis();
    SharedPreferences preferences = getPreferences(context);
    if ("file".equals(type)) {
      preferences.edit().putLong("lastSendDate", now).commit();
    } else if ("event".equals(type)) {
      preferences.edit().putLong("lastSendEventData", now).commit();
    }
  }

  public void saveUpt(Context context, String upt)
  {
    getPreferences(context).edit().putString("upt", upt).commit();
  }

  public boolean isUniqueCodeChanged(Context context)
  {
    // Until a mark has been stored, the current mark is compared against "-1".
    String stored = getPreferences(context).getString("use_un_ling", "-1");
    return !SdkUtils.currentUseMark().equals(stored);
  }

  public long getRequestMessageDate(Context context)
  {
    // Returns -1 when no request date has been stored.
    return getPreferences(context).getLong("request_message_date", -1L);
  }
}
