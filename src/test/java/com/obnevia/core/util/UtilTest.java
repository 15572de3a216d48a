/*
 * Tests the file helpers in FileUtil, class-relative resources in ClassPathUtil, DateUtil's
 * readable durations, and three averaging classes. Files are written under a JUnit TemporaryFolder
 * and read back as text or gzip. The descriptor check reads Linux's /proc/self/fd to confirm that
 * writes leave no file open.
 */
package com.obnevia.core.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copies the whole stream into memory, closes the input and decodes the bytes as UTF-8.
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtil.readInWriteOut(in, out);
		in.close();
		return out.toString("UTF-8");
	}

	/** Whether this process still holds the file open. */
	static boolean isOpen(File file) throws Exception {
		// The links under /proc/self/fd point to canonical paths, so the file is made canonical
		// before comparing; this works only on Linux.
		Path path = file.getCanonicalFile().toPath();
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can close between listing and reading its link; that case throws
				// and is skipped.
				if (Files.readSymbolicLink(fd.toPath()).equals(path)) {
					return true;
				}
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}

	@Test
	public void stringsAndStreamsToFilesAndBack() throws Exception {
		File file = new File(tmp.getRoot(), "text.txt");
		// Non-ASCII letters show whether writing and reading use the same encoding.
		FileUtil.putStringToFile(file, "grüße");
		FileUtil.appendStringToFile(file, " und mehr");
		assertFalse(isOpen(file));
		assertEquals("grüße und mehr", FileUtil.getStringFromFile(file));
		// putStringToFile replaces the earlier text rather than appending to it.
		FileUtil.putStringToFile(file, "neu");
		assertEquals("neu", FileUtil.getStringFromFile(file));

		File streamed = new File(tmp.getRoot(), "deep/down/out.bin");
		// The parent folders deep/down do not exist yet; false writes fresh and true then appends.
		FileUtil.streamToFile(new ByteArrayInputStream("one".getBytes()), streamed, false);
		FileUtil.streamToFile(new ByteArrayInputStream("two".getBytes()), streamed, true);
		assertEquals("onetwo", FileUtil.getStringFromFile(streamed));
		File zipped = new File(tmp.getRoot(), "deep/out.gz");
		FileUtil.streamToGzipFile(new ByteArrayInputStream("packed".getBytes()), zipped);
		assertEquals("packed", read(new GZIPInputStream(new FileInputStream(zipped))));
		File temp = FileUtil.getTmpFileFromInputStream(new ByteArrayInputStream("temp".getBytes()));
		assertEquals("temp", FileUtil.getStringFromFile(temp));

		File deep = new File(tmp.getRoot(), "deep");
		// deep holds files and a subfolder, so this checks that the whole tree is removed.
		FileUtil.deleteDir(deep);
		assertFalse(deep.exists());
	}

	@Test
	public void resourceBesideAClassAndReadableDurations() throws Exception {
		// A leading slash is still resolved inside the class's package folder.
		assertEquals("com/obnevia/core/util/beside.txt", ClassPathUtil.getPathRelativeTo(UtilTest.class, "/beside.txt"));
		assertEquals("found beside UtilTest\n", read(ClassPathUtil.getInputStreamRelativeTo(UtilTest.class, "/beside.txt")));
		// 3723004 ms splits into 1 h, 2 min, 3 s and 4 ms, each unit followed by ". "; units of
		// zero are left out, so 0 gives an empty string.
		assertEquals("1 hours. 2 minutes. 3 seconds. 4 msecs. ", DateUtil.msecToHumanReadable(3723004));
		assertEquals("", DateUtil.msecToHumanReadable(0));
	}

	@Test
	public void windowedAverages() {
		ValueAverager<Integer> values = new ValueAverager<Integer>(2);
		assertNull(values.readValue());
		values.addValue(1);
		// The null is ignored, so the average stays 1.
		values.addValue(null);
		assertEquals(1f, values.readValue(), 0f);
		values.addValue(2);
		values.addValue(4);
		// A window of 2 keeps only 2 and 4, which gives 3.
		assertEquals(3f, values.readValue(), 0f);
		values.setAverageCount(4);
		values.addValue(7);
		assertEquals(4f, values.readValue(), 0f);
		values.resetAverage();
		assertNull(values.readValue());
		assertEquals("null", values.toString());

		FloatValueAverager floats = new FloatValueAverager(2);
		assertEquals("null", floats.toString());
		floats.addValue(1f);
		floats.addValue(2f);
		floats.addValue(4f);
		// A window of 2 keeps 2 and 4, so 3.0; after widening to 3, adding 6 gives (2+4+6)/3 = 4.
		assertEquals("3.0", floats.toString());
		floats.setAverageCount(3);
		floats.addValue(6f);
		assertEquals(4f, floats.readValue(), 0f);

		LongMovingAverage moving = new LongMovingAverage(3);
		moving.add(3);
		moving.add(6);
		moving.add(9);
		assertEquals(6f, moving.getAverage(), 0f);
		moving.add(12);
		// With 3 slots, adding 12 drops 3, leaving 6, 9 and 12, whose average is 9.
		assertEquals(9, moving.getAverageAsLong());
		LongMovingAverage prefilled = new LongMovingAverage(3, 10);
		prefilled.add(0);
		// Prefilled with three 10s, adding 0 leaves 10, 10 and 0, which is 20/3, printed with
		// three decimals.
		assertEquals("6.667", prefilled.toString());
		// compareTo orders by average: 9 against 6.667 gives 1.
		assertEquals(1, moving.compareTo(prefilled));
		assertEquals(-1, prefilled.compareTo(moving));
		assertEquals(0, moving.compareTo(moving));
	}
}
