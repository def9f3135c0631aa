/*
 * Throws an uncaught exception on a thread named crash-test and checks the app's crash handling.
 * Exactly one crash log must appear in CommonConstant.LOGS_PATH, named crash plus a timestamp. It
 * must hold the Build fields, the thread name and the exception. ShadowProcess must then record
 * the process as killed.
 */
package com.aldelin.sgcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Process;

import com.aldelin.sgcp.util.CommonConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;

public class CrashHandlerTest extends AppTestCase {

	@Test
	public void uncaughtExceptionWritesCrashLogAndKillsProcess() throws Exception {
		// on the storage card, as a phone has it mounted (other tests' crashes are there too)
		FilenameFilter crashLogs = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("crash");
			}
		};
		File folder = new File(CommonConstant.LOGS_PATH);
		folder.mkdirs();
		// Crash logs from earlier tests are deleted first, so that the count of 1 belongs to this
		// test.
		for (File old : folder.listFiles(crashLogs)) {
			old.delete();
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("测试崩溃");
			}
		}, "crash-test");
		thread.start();
		thread.join();
		File[] logs = folder.listFiles(crashLogs);
		assertEquals(1, logs.length);
		// The name is crash, four digits, five dash-separated two-digit fields, then .log.
		assertTrue(logs[0].getName().matches("crash\\d{4}(-\\d\\d){5}\\.log"));
		String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		// The trailing newline makes MODEL=value a whole line, not a prefix of a longer value.
		assertTrue(text.contains("MODEL=" + Build.MODEL + "\n"));
		assertTrue(text.contains("thread:crash-test"));
		assertTrue(text.contains("IllegalStateException: 测试崩溃"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
