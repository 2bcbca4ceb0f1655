/*
 * Provides a thread dump MBean operation that writes all thread stacks to a text file and returns
 * that file's path. The constructor picks the source once from java.vendor. For the matching
 * vendor it uses the reflective helper; otherwise it runs the JDK's jstack on this process's PID
 * and captures its output. Before each write, existing dumps in the target directory are rotated.
 * The oldest ones are deleted down to a fixed count, and the rest are renamed to numbered names.
 */
package com.sap.core.js.monitoring.threading;

import com.sap.core.js.monitoring.sapjvm.VmInfoFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.management.StandardMBean;

import org.apache.log4j.Logger;

public class Threading extends StandardMBean implements ThreadingMBean {

	final static Logger logger = Logger.getLogger(Threading.class);
	
	final static int NUMBER_OF_THREAD_DUMPS_TO_PRESERVE = 5;
	final static String THREAD_DUMP_FILE_NAME = "thread_dump";
	final static String THREAD_DUMP_FILE_EXTENSION = "txt";

	private static final String JVM_VENDOR = "SAP AG";
	private static final String JAVA_VENDOR = "java.vendor";
	private static final String THREAD_DUMP_FILE_LOCATION = "/log/thread_dump.txt";
	
	/**
	 * Set only by the constructor; when false, sapJVMThreadDump stays null and is never used.
	 */
	private boolean isSAPJVM = false;
	private SAPJVMThreadDumpHelper sapJVMThreadDump;

	public Threading() {
		super(ThreadingMBean.class, false);
		String javaVendor = System.getProperty(JAVA_VENDOR);
		// The vendor must match the constant exactly; a missing property falls through to the
		// jstack path.
		if( JVM_VENDOR.equals( javaVendor ) ){
			sapJVMThreadDump = new SAPJVMThreadDumpHelper(new VmInfoFactory());
			isSAPJVM = true;
		} 
	}
	
	public String dumpStacktrace() throws IOException {
		logger.debug("dumpStacktrace operation is invoked.");
		File threadDumpFile = getThreadDumpFile();
	
		if(isSAPJVM){
			List<String> threadsStacktrace = sapJVMThreadDump.getStacktrace( );
			writeToFile( threadsStacktrace, threadDumpFile );
		} else {
			// jstack is run with the bin directory as its working directory and the PID as its
			// single argument.
			String pid = getPID();
			File jdk = getSunJDKFile( );
			String[] command = new String[] { new File( jdk, "jstack" ).getPath(), pid };
			Process exec = Runtime.getRuntime().exec(command, null, jdk );
			try {
				redirectDataToFile( exec, threadDumpFile );
			} finally {
				exec.getErrorStream().close();
				exec.destroy();
			}
		}
		return getNormalizedAbsoluteFilePath(threadDumpFile);
	}

	public String printThreadContextClassLoader(long id) {
		return AbstractThreadingBean.threadContextClassLoader(id);
	}

	/**
	 * Removes only the first "./" segment. For example, "/opt/app/./log/thread_dump.txt" from the
	 * fallback home becomes "/opt/app/log/thread_dump.txt".
	 */
	private String getNormalizedAbsoluteFilePath(File threadDumpFile) {
		String currentDirStr = new StringBuilder(".").append(File.separatorChar).toString();
		String absPath = threadDumpFile.getAbsolutePath();
		StringBuffer absPathStrBuf = new StringBuffer(absPath);
		int index = absPath.indexOf(currentDirStr);

		// remove the current directory representation:
		if (index != -1) {
			absPathStrBuf.delete(index, index + currentDirStr.length());
		}
		return absPathStrBuf.toString();
	}
	
	private void redirectDataToFile(Process exec, File logFile) throws IOException {
		DataInputStream reader = null;
		try {
			reader = new DataInputStream( exec.getInputStream() );
			String line ;
			ArrayList<String> threadsInfo = new ArrayList<String>();
			// Reads the whole output into memory before writing, so the file is only created after
			// the process's output stream ends.
			while( (line = reader.readLine()) != null ) {
				threadsInfo.add(line);
			}
			writeToFile(threadsInfo, logFile);			
		} finally {
			if( null != reader ) {
				try {
					reader.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	private void writeToFile(List<String> threadsInfo, File logFile) throws IOException {
		// Rotation runs before the FileWriter opens, because the writer truncates the existing
		// file.
		rotateThreadDumps( logFile );
		FileWriter fw = null;
		try {
			fw = new FileWriter(logFile);
			for( String threadStacktrace : threadsInfo ) {
				// String.valueOf turns a null entry into the text "null", and every entry gets its
				// own newline.
				fw.write( new StringBuilder( String.valueOf( threadStacktrace ) ).append( "\n" ).toString() );
			}
			fw.flush();
		} finally {
			if( null != fw ) {
				try {
					fw.close();
				} catch (IOException e) {
					
				}
			}
		}		
	}

	/**
	 * We rotate the thread dumps.
	 * @param logFile
	 * @throws IOException
	 */
	private void rotateThreadDumps(File logFile) throws IOException {
		// With seven matching files, the first two in comparator order are deleted, lowering the
		// count from 7 to 5. The remaining ones at indexes 2 to 6 are renamed to sequence numbers
		// 5 down to 1, because the number is computed from the original array length. Nothing
		// happens if the target file does not exist yet.
		if( logFile.exists() ) {
			File threadDumpDirectory = getParentDirectory( logFile );
			File[] allThreadDumps = getAllThreadDumps( threadDumpDirectory );
			int numberOfThreadDumps = allThreadDumps.length;
			for (int i = 0; i < allThreadDumps.length; i++) {
				File threadDump  = allThreadDumps[ i ];
				if( numberOfThreadDumps > NUMBER_OF_THREAD_DUMPS_TO_PRESERVE ) {
					deleteThreadDump( threadDump );
					--numberOfThreadDumps;
				} else {
					int currentDumpSequence = allThreadDumps.length-i;
					renameThreadDump( threadDump, currentDumpSequence );
				}
			}
		}
	}

	/**
	 * Resolves the parent directory from the absolute path of the file.
	 * @param file
	 * @return the parent directory
	 */
	private File getParentDirectory(File file) {
		// Going through the absolute path lets a relative file such as "./log/thread_dump.txt"
		// still yield a parent directory.
		File fileFromAbsolutePath = new File( file.getAbsolutePath() );
		return fileFromAbsolutePath.getParentFile();
	}

	/**
	 * Obtains all thread dumps from the log folder.
	 * @param threadDumpDirectory
	 * @return
	 */
	private File[] getAllThreadDumps(File threadDumpDirectory) {
		File[] allThreadDumps = threadDumpDirectory.listFiles( new ThreadDumpFileFilter( THREAD_DUMP_FILE_NAME, THREAD_DUMP_FILE_EXTENSION ) );
		Arrays.sort( allThreadDumps, new ThreadDumpFileComparator() );
		return allThreadDumps;
	}

	/**
	 * Deletes the given thread dump if it exists.
	 * @param threadDump
	 * @throws IOException
	 */
	private void deleteThreadDump(File threadDump) throws IOException {
		// A file that is already gone is not an error; only a failed delete throws.
		if( threadDump.exists() && !threadDump.delete() ) {
			throw new IOException( new StringBuilder("Cannot delete thread dump: ").append( threadDump ).toString() );
		}
		if( logger.isDebugEnabled() ) {
			logger.debug( new StringBuilder("Thread dump deleted: ").append( threadDump.getAbsolutePath() ).toString() );
		}
	}

	/**
	 * Renames the thread dump to its numbered file name.
	 * @param threadDump
	 * @throws IOException
	 */
	private void renameThreadDump(File threadDump, int threadDumpNumber) throws IOException {
		File renamedThreadDump = resolveThreadDumpFileName(threadDump, threadDumpNumber);
		if( logger.isDebugEnabled() ) {
			logger.debug( new StringBuilder("Renaming thread dump from: ")
									.append( threadDump )
									.append( "\t to: " )
									.append( renamedThreadDump ).toString() );
		}
		if( !threadDump.renameTo( renamedThreadDump ) ) {
			throw new IOException( new StringBuilder("Cannot rename the thread dump: ").append( threadDump.getAbsolutePath() ).toString() );
		}
		
	}

	private File resolveThreadDumpFileName(File threadDump, int threadDumpNumber) {
		File parentDirectory = getParentDirectory(threadDump);
		// For example, number 3 yields "thread_dump.3.txt" beside the original file.
		return new File( parentDirectory, 
						 new StringBuilder( THREAD_DUMP_FILE_NAME ).append(".").append( threadDumpNumber ).append( "." ).append( THREAD_DUMP_FILE_EXTENSION ).toString() );
	}

	/**
	 * Obtains 'bin' directory of a current java vendor.
	 * @return the SUN's JDK bin directory,
	 */
	private File getSunJDKFile() throws IOException {
		File jdk = new File( System.getProperty("java.home") );
		// For example, ".../jre" maps to the sibling ".../bin", a path already named "bin" is
		// kept, and any other home such as "/usr/lib/jvm/x" gets "/x/bin" appended.
		if( jdk.getName().toLowerCase(Locale.ENGLISH).equals("jre") ) {
			jdk = new File( jdk.getParent(), "bin" );
		} else if ( !jdk.getName().toLowerCase(Locale.ENGLISH).equals("bin") ) {
			jdk = new File(jdk, "bin");
		}
		return jdk;
	}
	
	/**
	 * Obtains process ID of current JVM process on non SAPJVM.
	 * @return the PID of the current JVM.
	 */
	private String getPID() {
		String pidAndHost = ManagementFactory.getRuntimeMXBean().getName();
		// Takes the text before the first '@' in the runtime name; if there is no '@', the whole
		// name is returned.
		String[] parts = pidAndHost.split("@");
		return parts[ 0 ];
	}

	/**
	 * Gets some meaningful thread dump file.
	 * @return directory <home or current directory>/log/thread_dump.txt, where "thread_dump.txt" is the file corresponding to the latest
	 * thread dump.
	 */
	private File getThreadDumpFile() {
		String serverConfigHome = System.getProperty("server.config.home");
		// Falls back to the current directory when the property is unset or names a missing path,
		// giving "./log/thread_dump.txt".
		if( serverConfigHome == null || !new File( serverConfigHome ).exists() ) {
			serverConfigHome = ".";
		}
		return new File( new StringBuilder(serverConfigHome).append(THREAD_DUMP_FILE_LOCATION).toString() );
	}

}
