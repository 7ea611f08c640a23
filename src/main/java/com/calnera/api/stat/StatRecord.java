/*
 * Holds one stored statistic of any kind as a plain serializable bean. Habit records use the
 * session, activity, phase and time fields, exception records the stack trace, cause and OS
 * fields, and event records the event fields with a count. Each use fills only its own subset, so
 * unset fields stay null or 0.
 */
package com.calnera.api.stat;

import java.io.Serializable;

public class StatRecord
  implements Serializable
{
  /**
   * The store's row id; StatFileBuilder compares these values to find the highest id to delete up
   * to.
   */
  private long recordId;
  private String category;
  private String sessionId;
  private String activityName;
  private String packageName;
  /**
   * For habit records this holds the start or end tag from Constants, which pairs the two records
   * of one activity visit.
   */
  private String phase;
  /**
   * SessionStats stores the epoch time in milliseconds here as text.
   */
  private String time;
  /**
   * Appended to the exception file exactly as stored, with no line break added after it.
   */
  private String stackTrace;
  private String locale;
  private String cause;
  private String board;
  private String sdkVersion;
  private String release;
  private String versionCode;
  private String uniqueCode;
  /**
   * The same moment as the time field, but formatted as "yyyy-MM-dd HH:mm:ss".
   */
  private String formattedTime;
  /**
   * Written second on every event line, right after the event id.
   */
  private String eventTime;
  /**
   * "A", "O" or "L" decides which further fields writeEventFile writes for the record.
   */
  private String eventType;
  private String eventName;
  /**
   * The count is written into event lines for all three event types.
   */
  private int count;
  /**
   * The start and end times are written only into "A" event lines.
   */
  private String eventStartTime;
  private String eventEndTime;
  private String eventId;

  public long getRecordId()
  {
    return this.recordId;
  }

  /**
   * The int overload widens into the same long field, so both setters give the same stored value.
   */
  public void setRecordId(int recordId)
  {
    this.recordId = recordId;
  }

  public void setRecordId(long recordId)
  {
    this.recordId = recordId;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setPhase(String phase)
  {
    this.phase = phase;
  }

  public String getCategory()
  {
    return this.category;
  }

  public void setTime(String time)
  {
    this.time = time;
  }

  public String getPhase()
  {
    return this.phase;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public String getTime()
  {
    return this.time;
  }

  public void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setActivityName(String activityName)
  {
    this.activityName = activityName;
  }

  public String getActivityName()
  {
    return this.activityName;
  }

  public void setStackTrace(String stackTrace)
  {
    this.stackTrace = stackTrace;
  }

  public String getStackTrace()
  {
    return this.stackTrace;
  }

  public void setLocale(String locale)
  {
    this.locale = locale;
  }

  public String getLocale()
  {
    return this.locale;
  }

  public void setCause(String cause)
  {
    this.cause = cause;
  }

  public String getCause()
  {
    return this.cause;
  }

  public void setBoard(String board)
  {
    this.board = board;
  }

  public String getBoard()
  {
    return this.board;
  }

  public void setSdkVersion(String sdkVersion)
  {
    this.sdkVersion = sdkVersion;
  }

  public String getSdkVersion()
  {
    return this.sdkVersion;
  }

  public void setRelease(String release)
  {
    this.release = release;
  }

  public String getRelease()
  {
    return this.release;
  }

  public void setVersionCode(String versionCode)
  {
    this.versionCode = versionCode;
  }

  public String getVersionCode()
  {
    return this.versionCode;
  }

  public void setUniqueCode(String uniqueCode)
  {
    this.uniqueCode = uniqueCode;
  }

  public String getUniqueCode()
  {
    return this.uniqueCode;
  }

  public void setFormattedTime(String formattedTime)
  {
    this.formattedTime = formattedTime;
  }

  public String getFormattedTime()
  {
    return this.formattedTime;
  }

  public void setEventTime(String eventTime)
  {
    this.eventTime = eventTime;
  }

  public String getEventTime()
  {
    return this.eventTime;
  }

  public void setEventType(String eventType)
  {
    this.eventType = eventType;
  }

  public String getEventType()
  {
    return this.eventType;
  }

  public void setEventName(String eventName)
  {
    this.eventName = eventName;
  }

  public String getEventName()
  {
    return this.eventName;
  }

  public void setEventStartTime(String eventStartTime)
  {
    this.eventStartTime = eventStartTime;
  }

  public int getCount()
  {
    return this.count;
  }

  public void setEventEndTime(String eventEndTime)
  {
    this.eventEndTime = eventEndTime;
  }

  public String getEventStartTime()
  {
    return this.eventStartTime;
  }

  public void setEventId(String eventId)
  {
    this.eventId = eventId;
  }

  public String getEventEndTime()
  {
    return this.eventEndTime;
  }

  public String getEventId()
  {
    return this.eventId;
  }
}
