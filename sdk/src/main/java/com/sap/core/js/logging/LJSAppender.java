package com.sap.core.js.logging;

import com.sap.core.js.logging.archive.ArchivingThread;
import com.sap.core.js.logging.config.LoggingCfgHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Rolling file appender that writes the layout header only into an empty file and, when archiving
 * is enabled, zips the oldest backup instead of deleting it.
 */
public class LJSAppender extends RollingFileAppender
{
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
  private long nextRollover = 0;
  public LJSAppender ()
  {
      super ();
  }
  public LJSAppender (Layout layout, String filename, boolean append)
        throws IOException 
  {
      super (layout, filename, append);
  }
  public LJSAppender (Layout layout, String filename) throws IOException
  {
      super (layout, filename);
  }
  /**
   * Writes the layout header only when the log file is still empty.
   */

  protected void writeHeader()
  {
    if ((layout != null))
    {
      File file = new File (getFile ()) ;
      // Appending to a non-empty file after a restart must not put a second header in the middle
      // of the log.
      if (file.length () <= 0)
      {
          String h = layout.getHeader();
          if ((h != null) && (qw != null))
              qw.write(h);
      } //else don't write header
    } 
  }  
  public void rollOver()
  {
    File target = null  ;
    File file = null;
    if (qw != null)
    {
      // Relies on qw being the CountingQuietWriter that RollingFileAppender installs for size
      // tracking.
      long size = ((CountingQuietWriter) qw).getCount();
      StdLog.debug("rolling over count=" + size);
      // if operation fails, do not roll again
      // until nextRollover bytes are written.
      nextRollover = size + maxFileSize;
    }
    StdLog.debug("maxBackupIndex=" + maxBackupIndex);
    if (maxBackupIndex > 0)
    {
      // Delete the oldest file,
    	// or archive the oldest file if the archive feature is enabled
      file = new File(fileName + '.' + maxBackupIndex);
      if (file.exists())
      {
        if(LoggingCfgHelper.isArchivingEnabled()) {      
        	// instead of removing the oldest backup file it will be archived
        	archive(file);  
        }
        else {        	
        	if (!file.delete())
	        {
	          StdLog.error("File " + file.getName () + " cannot be deleted!");
	        } // if !delete
        }
      } // if exists
      
      
      // Map {(maxBackupIndex - 1), ..., 2, 1} -> {maxBackupIndex, ..., 3, 2}
      for (int i = maxBackupIndex - 1; i >= 1; i--)
      {
        file = new File(fileName + "." + i);
        if (file.exists())
        {
          target = new File(fileName + '.' + (i + 1));
          StdLog.debug("Renaming file " + file + " to "+ target);
          if (!file.renameTo(target))
          {
            StdLog.error("File " + file.getName () + " cannot be renamed to " + target.getName ());            
          } // if !rename
        } // if exists
      } // for backup file count
      target = new File(fileName + "." + 1);
      // close the current file before renaming it
      this.closeFile () ;
      file = new File(fileName);
      StdLog.debug("Renaming file " + file + " to "+ target);
      if (!file.renameTo(target))
      {
        StdLog.error("File " + file.getName () + " cannot be renamed to " + target.getName ());        
      } // rename fail
    } // if backup count
    try
    {
      // This will also close the file. This is OK since multiple
      // close operations are safe.
      this.setFile(fileName, false, bufferedIO, bufferSize);
      // Reset only after the file is reopened. If reopening fails, the earlier value holds: a
      // count of 10 MB with a 10 MB limit blocks the next attempt until 20 MB have been written.
      nextRollover =  0;
    }
    catch(IOException e)
    {
      StdLog.error("setFile(" + fileName + ", false) call failed.", e);
    }
  } // rollOver
    
  /**
   * Renames the file with a minute-stamped suffix, then zips it on a minimum-priority thread so
   * logging is not held up. Archivings within the same minute produce the same names.
   */
  private void archive(File currentFile) {
	  	// current date and time is appended to the name of the file
	  	String currentFileName = currentFile.getName();
	  	String date = dateFormat.format(new Date());
	    File tempFile = new File(currentFile.getParent(), currentFileName + date);
	    // rename the current file
	    if (currentFile.exists())
	    {
	    	if(!currentFile.renameTo(tempFile)) {
	    		StdLog.error("File " + currentFile.getName() + " cannot be renamed to " + tempFile.getName());
	    	}
	    }
    	
    	// archive the renamed file	    	
    	String source = tempFile.getPath();
    	// the archive name is the log file path up to ".log", followed by the current date
    	String target = currentFile.getAbsolutePath();
    	// "/x/app.log.5" becomes "/x/app" + date + ".zip". A path without ".log" makes substring
    	// throw.
    	target = target.substring(0, target.lastIndexOf(".log")) + date + ".zip";
	    		
    	ArchivingThread archivingThread = new ArchivingThread(source , target);
    	Thread t = new Thread(archivingThread);
    	t.setPriority(Thread.MIN_PRIORITY);
    	t.start();
  } 
  
  protected void subAppend(LoggingEvent event) 
  {
    if (qw != null && layout != null)
    {
      qw.write(this.layout.format(event));
      if(this.immediateFlush) qw.flush();
      if ((fileName != null) && (qw != null))
      {
        long size = ((CountingQuietWriter) qw).getCount();
        // Both limits must be reached, so a failed rollover is not retried on every write.
        if ((size >= maxFileSize) && (size >= nextRollover))
        {
        	rollOver();  
        } // if rollover
      }
    }  
  }
} // class LJSAppender
