package com.aldelin.sgcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.dependency.DependencyJar;
import org.robolectric.internal.dependency.DependencyResolver;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

@RunWith(CrashHandlerTest.PlainBuildRunner.class)
public class CrashHandlerTest {

	/**
	 * CrashHandler reads every field of android.os.Build statically, and Robolectric adds an
	 * instance field (__robo_data__) to each class it instruments. This runner leaves Build
	 * uninstrumented, in a sandbox of its own built from the plain android-all jar on the test
	 * class path (the local repository may serve one that is instrumented already).
	 */
	public static class PlainBuildRunner extends RobolectricTestRunner {
		public PlainBuildRunner(Class<?> testClass) throws InitializationError {
			super(testClass, defaultInjector().bind(DependencyResolver.class, new DependencyResolver() {
				@Override
				public URL getLocalArtifactUrl(DependencyJar jar) {
					String build = PlainBuildRunner.class.getClassLoader().getResource("android/os/Build.class").getPath();
					try {
						return new URL(build.substring(0, build.indexOf("!/")));
					} catch (MalformedURLException e) {
						throw new IllegalStateException(e);
					}
				}
			}).build());
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotInstrumentClass("android.os.Build").build();
		}

		@Override
		protected void finallyAfterTest(FrameworkMethod method) {
			try {
				super.finallyAfterTest(method);
			} catch (AssertionError e) {
				// ShadowBuild's resetter reruns the static initializer that only an instrumented Build has.
				if (!String.valueOf(e.getCause()).contains("android.os.Build.__staticInitializer__"))
					throw e;
			}
		}
	}

	@Test
	public void uncaughtExceptionWritesCrashLogAndKillsProcess() throws Exception {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("测试崩溃");
			}
		}, "crash-test");
		thread.start();
		thread.join();
		File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("crash\\d{4}(-\\d\\d){5}\\.log"));
		String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(text.contains("MODEL=" + Build.MODEL + "\n"));
		assertTrue(text.contains("thread:crash-test"));
		assertTrue(text.contains("IllegalStateException: 测试崩溃"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
