/*
 * Turns stored statistics into zip files for upload, then removes the rows that went into them.
 * prepareHabitZip loads this session's habit rows and all exception rows, writes them as text
 * files in the stat text directory and zips that directory. prepareEventZip does the same for "A",
 * "O" and "L" events in their own directories. The loaded lists stay in fields, and markUploaded
 * and deleteUploaded delete store rows up to the highest record id found in them, so each must run
 * on the same instance after its matching prepare call. clearDirs empties the working directories
 * between passes.
 */
package com.calnera.api.stat;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.calnera.api.Constants;
import com.calnera.api.StatStore;
import com.calnera.api.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StatFileBuilder
  implements Constants
{
  private Context context;
  private StatStore dbHelper = null;
  /**
   * Filled by loadRecords and read again by packHabitZip and markUploaded.
   */
  ArrayList<StatRecord> habitRecords = new ArrayList<StatRecord>();
  ArrayList<StatRecord> exceptionRecords = new ArrayList<StatRecord>();
  /**
   * The three per-type event lists are filled by prepareEventZip and scanned by deleteUploaded.
   */
  ArrayList<StatRecord> recordsA = new ArrayList<StatRecord>();
  ArrayList<StatRecord> recordsO = new ArrayList<StatRecord>();
  ArrayList<StatRecord> recordsL = new ArrayList<StatRecord>();

  public StatFileBuilder(Context context)
  {
    this.context = context;
  }

  // any unknown path type falls back to the stat text directory
  private String getDirPath(String pathType)
  {
    // Context.getDir creates each directory in the app's private data when it is missing, so every
    // branch returns an existing path.
    if ("zipPath".equals(pathType)) {
      return this.context.getDir("sdk_stat_zipfiles", Context.MODE_PRIVATE).getPath();
    }
    if ("eventPath".equals(pathType)) {
      return this.context.getDir("sdk_event_txtfiles", Context.MODE_PRIVATE).getPath();
    }
    if ("eventZipPath".equals(pathType)) {
      return this.context.getDir("sdk_event_zipfiles", Context.MODE_PRIVATE).getPath();
    }
    return this.context.getDir("sdk_stat_txtfiles", Context.MODE_PRIVATE).getPath();
  }

  private StringBuffer appendEventLine(StatRecord record, StringBuffer buffer)
  {
    // Every event line starts with "eventId,eventTime"; writeEventFile adds the fields that belong
    // to the type.
    buffer.append(record.getEventId() + "," + record.getEventTime());
    return buffer;
  }

  private void writeEventFile(ArrayList<StatRecord> records, String eventType)
  {
    // The file name follows the type, so for example "A" events go to A.txt in the event text
    // directory.
    String path = "";
    if ("A".equals(eventType)) {
      path = getDirPath("eventPath") + SEPARATOR + "A.txt";
    } else if ("O".equals(eventType)) {
      path = getDirPath("eventPath") + SEPARATOR + "O.txt";
    } else if ("L".equals(eventType)) {
      path = getDirPath("eventPath") + SEPARATOR + "L.txt";
    }
    StringBuffer buffer = new StringBuffer();
    TextFileWriter writer = new TextFileWriter(path, "", 2);
    writer.setMaxEntries(80);
    for (int i = 0; i < records.size(); i++)
    {
      StatRecord record = records.get(i);
      buffer = appendEventLine(record, buffer);
      // Field count depends on event type: "A" writes name, start and end time and count, "O"
      // name and count, "L" only count.
      if ("A".equals(record.getEventType())) {
        // An "A" line thus reads eventId,eventTime,name,start,end,count.
        buffer.append("," + record.getEventName() + "," + record.getEventStartTime() + "," + record.getEventEndTime() + "," + record.getCount() + "\n");
      } else if ("O".equals(record.getEventType())) {
        buffer.append("," + record.getEventName() + "," + record.getCount() + "\n");
      } else if ("L".equals(record.getEventType())) {
        buffer.append("," + record.getCount() + "\n");
      }
      writer.write(buffer.toString());
      // The buffer is emptied after each write, so every write call gets exactly one record's
      // line.
      buffer.delete(0, buffer.length());
    }
    writer.finish();
  }

  /**
   * Each block holds a "#Time#" header and value, then the stack trace and cause as stored, then
   * the OS fields one per line. The stack trace and cause get no line break of their own, so the
   * next header follows straight after their last character.
   */
  private StringBuffer appendExceptionRecord(StatRecord record, StringBuffer buffer)
  {
    buffer.append("#Time#\n");
    buffer.append(record.getTime() + "\n");
    buffer.append("#Stack Trace#\n");
    buffer.append(record.getStackTrace());
    buffer.append("#Cause By#\n");
    buffer.append(record.getCause());
    buffer.append("#android OS Information#\n");
    buffer.append("board : " + record.getBoard() + "\n");
    buffer.append("version sdk : " + record.getSdkVersion() + "\n");
    buffer.append("version release : " + record.getRelease() + "\n");
    buffer.append("locale : " + record.getLocale() + "\n");
    buffer.append("app version_code : " + record.getVersionCode() + "\n");
    buffer.append("uniquely_code : " + record.getUniqueCode() + "\n");
    return buffer;
  }

  private boolean writeHabitFile(String content)
  {
    String path = getDirPath("filePath") + SEPARATOR + "habitinfo.txt";
    FileOutputStream stream = null;
    try
    {
      // Opening without append truncates habitinfo.txt, so each pass replaces the previous
      // content.
      stream = new FileOutputStream(new File(path));
      stream.write(content.getBytes("UTF-8"));
      stream.flush();
      // Returns true once the bytes are flushed; the stream is still closed in finally.
      return true;
    }
    catch (FileNotFoundException exception)
    {
      Log.d("eoeSDK", "not found file " + path);
    }
    catch (IOException exception)
    {
      // any other write error gives false too
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException exception)
        {
          Log.e("eoeSDK", exception.getMessage());
        }
      }
    }
    return false;
  }

  private void loadRecords()
  {
    if (!this.habitRecords.isEmpty()) {
      this.habitRecords.clear();
    }
    if (!this.exceptionRecords.isEmpty()) {
      this.exceptionRecords.clear();
    }
    // Only habit rows of the session id saved by createSession are loaded; "-1" is used when none
    // was saved.
    String sessionId = SessionStats.getPreferences(this.context).getString("session_id", "-1");
    try
    {
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      this.habitRecords = this.dbHelper.loadHabitStats(sessionId);
      this.exceptionRecords = this.dbHelper.loadExceptions();
    }
    catch (SQLException exception)
    {
      Log.e("eoeSDK", exception.toString());
      // On a database error both lists end up empty, so packHabitZip returns null and markUploaded
      // deletes with id -1.
      this.habitRecords.clear();
      this.exceptionRecords.clear();
    }
    finally
    {
      if (this.dbHelper != null) {
        this.dbHelper.close();
      }
    }
  }

  private String packHabitZip()
  {
    String zipFile = null;
    StringBuffer buffer = new StringBuffer();
    if (this.habitRecords.size() > 0)
    {
      for (int i = 0; i < this.habitRecords.size(); i++)
      {
        StatRecord record = this.habitRecords.get(i);
        // Each habit row becomes four lines and a blank line. For example, session "123", activity
        // "MainActivity", phase "0" and time "5000" give "123\nMainActivity\n0\n5000\n\n".
        buffer.append(record.getSessionId() + "\n" + record.getActivityName() + "\n" + record.getPhase() + "\n" + record.getTime() + "\n\n");
      }
      // Without the habit file nothing is zipped, so no row is marked uploaded.
      if (!writeHabitFile(buffer.toString())) {
        return null;
      }
    }
    if (this.exceptionRecords.size() > 0) {
      writeExceptionFile();
    }
    try
    {
      // With neither list holding rows, nothing is zipped and the result is null.
      if ((this.habitRecords.size() <= 0) && (this.exceptionRecords.size() <= 0))
      {
        zipFile = null;
      }
      else
      {
        String filePath = getDirPath("filePath");
        String zipPath = getDirPath("zipPath");
        File zipDir = new File(zipPath);
        if (!zipDir.exists()) {
          zipDir.mkdirs();
        }
        zipFile = zipPath + SEPARATOR + "statInfo.zip";
        // The whole stat text directory is passed to ZipUtil, and the zip is placed in a separate
        // directory.
        ZipUtil.zip(zipFile, filePath);
      }
    }
    catch (Exception exception)
    {
      Log.e("eoeSDK", exception.toString());
      // Any error while zipping also gives null.
      zipFile = null;
    }
    return zipFile;
  }

  private boolean writeExceptionFile()
  {
    StringBuffer buffer = new StringBuffer();
    String path = getDirPath("filePath") + SEPARATOR + "exceptioninfo.txt";
    TextFileWriter writer = new TextFileWriter(path, "", 2);
    writer.setMaxEntries(10);
    boolean written = false;
    int i = 0;
    // With 12 records, "###" follows records 1 to 9 and record 11; record 10 and the last one,
    // record 12, get none.
    while (i < this.exceptionRecords.size())
    {
      buffer = appendExceptionRecord(this.exceptionRecords.get(i), buffer);
      // records are separated by "###", except after every tenth one and after the last
      if (((i + 1) % 10 != 0) && (i != this.exceptionRecords.size() - 1)) {
        buffer.append("###\n");
      }
      writer.write(buffer.toString());
      buffer.delete(0, buffer.length());
      i++;
      written = true;
    }
    writer.finish();
    return written;
  }

  /**
   * Returns the path of statInfo.zip, or null when there is nothing to send or a step fails; the
   * loaded lists are kept for markUploaded.
   */
  public String prepareHabitZip()
  {
    loadRecords();
    return packHabitZip();
  }

  public void clearDirs(String firstPathType, String secondPathType)
  {
    // For each of the two directories only the files directly inside are deleted, and a path that
    // is not a directory is deleted itself.
    File first = new File(getDirPath(firstPathType));
    if (first.isDirectory())
    {
      File[] files = first.listFiles();
      for (int i = 0; i < files.length; i++) {
        files[i].delete();
      }
    }
    else
    {
      first.delete();
    }
    File second = new File(getDirPath(secondPathType));
    if (second.isDirectory())
    {
      File[] files = second.listFiles();
      for (int i = 0; i < files.length; i++) {
        files[i].delete();
      }
      return;
    }
    second.delete();
  }

  public String prepareEventZip()
  {
    // Unlike prepareHabitZip, this returns an empty string rather than null when nothing is zipped
    // or zipping fails.
    String zipFile = "";
    if (!this.recordsA.isEmpty()) {
      this.recordsA.clear();
    }
    if (!this.recordsO.isEmpty()) {
      this.recordsO.clear();
    }
    if (!this.recordsL.isEmpty()) {
      this.recordsL.clear();
    }
    try
    {
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      // Each type goes into its own list, and writeEventFile then writes one file for each list
      // that is not empty.
      this.recordsA = this.dbHelper.loadEvents("A");
      this.recordsO = this.dbHelper.loadEvents("O");
      this.recordsL = this.dbHelper.loadEvents("L");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      // Nothing is zipped or deleted from a partial load.
      this.recordsA.clear();
      this.recordsO.clear();
      this.recordsL.clear();
    }
    finally
    {
      this.dbHelper.close();
    }
    if (this.recordsA.size() > 0) {
      writeEventFile(this.recordsA, "A");
    }
    if (this.recordsO.size() > 0) {
      writeEventFile(this.recordsO, "O");
    }
    if (this.recordsL.size() > 0) {
      writeEventFile(this.recordsL, "L");
    }
    try
    {
      if ((this.recordsA.size() > 0) || (this.recordsO.size() > 0) || (this.recordsL.size() > 0))
      {
        String eventPath = getDirPath("eventPath");
        String eventZipPath = getDirPath("eventZipPath");
        File zipDir = new File(eventZipPath);
        if (!zipDir.exists()) {
          zipDir.mkdirs();
        }
        zipFile = eventZipPath + SEPARATOR + "events.zip";
        // The whole event text directory, holding up to three type files, is zipped into
        // events.zip.
        ZipUtil.zip(zipFile, eventPath);
      }
    }
    catch (Exception exception)
    {
      Log.e("eoeSDK", exception.toString());
      zipFile = "";
    }
    return zipFile;
  }

  /**
   * Deletes stat rows using the larger of the last habit and last exception record ids. For
   * example, a last habit id of 42 and a last exception id of 57 give 57; with both lists empty
   * the id is -1. It works from the lists of the last prepareHabitZip on this instance.
   */
  public void markUploaded()
  {
    long lastHabitId;
    if (this.habitRecords.size() > 0) {
      lastHabitId = this.habitRecords.get(this.habitRecords.size() - 1).getRecordId();
    } else {
      lastHabitId = -1L;
    }
    long lastExceptionId;
    if (this.exceptionRecords.size() > 0) {
      lastExceptionId = this.exceptionRecords.get(this.exceptionRecords.size() - 1).getRecordId();
    } else {
      lastExceptionId = -1L;
    }
    long lastId = lastHabitId > lastExceptionId ? lastHabitId : lastExceptionId;
    try
    {
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      this.dbHelper.deleteStatsBefore(lastId);
    }
    catch (SQLException exception)
    {
      Log.e("eoeSDK", exception.toString());
    }
    finally
    {
      this.dbHelper.close();
    }
  }

  /**
   * Scans every loaded event for the highest record id. For example, "A" ids 3 and 9, "O" id 12
   * and no "L" rows give 12; with no events loaded the id stays -1.
   */
  public void deleteUploaded()
  {
    long lastId = -1L;
    for (int i = 0; i < this.recordsA.size(); i++) {
      if (this.recordsA.get(i).getRecordId() > lastId) {
        lastId = this.recordsA.get(i).getRecordId();
      }
    }
    for (int i = 0; i < this.recordsO.size(); i++) {
      if (this.recordsO.get(i).getRecordId() > lastId) {
        lastId = this.recordsO.get(i).getRecordId();
      }
    }
    for (int i = 0; i < this.recordsL.size(); i++) {
      if (this.recordsL.get(i).getRecordId() > lastId) {
        lastId = this.recordsL.get(i).getRecordId();
      }
    }
    try
    {
      this.dbHelper = new StatStore(this.context);
      this.dbHelper.open();
      this.dbHelper.deleteEventsBefore(lastId);
    }
    catch (SQLException exception)
    {
      Log.e("eoeSDK", exception.toString());
    }
    finally
    {
      this.dbHelper.close();
    }
  }
}
