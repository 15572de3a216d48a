/*
 * Polls the three monitors TestApp contributes: the bean's value is kept, the array is spread into
 * its elements and the throwing monitor adds nothing. The results are sorted by string so the
 * check does not depend on poll order.
 */
package com.obnevia.core.monitor;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.junit.Test;

public class MonitorServiceTest {
	@Inject MonitorService monitorService;

	@Test
	public void pollFlattensBeansAndArraysAndSkipsNullAndFailures() {
		TestApp.graph().inject(this);
		List<Object> results = monitorService.pollMonitoredServices();
		Collections.sort(results, (a, b) -> a.toString().compareTo(b.toString()));
		assertEquals(Arrays.<Object>asList("a", "b", "bean"), results);
	}
}
