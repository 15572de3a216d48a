/*
 * Builds a dependency graph from the compiled sample classes on the test class path, then checks
 * its edges and the service's queries. The sample package holds Shape, Point, Circle and Drawing.
 * Drawing creates a Circle, and Circle implements Shape and holds a Point.
 */
package com.obnevia.core.dependency;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class DependencyAnalysisServiceTest {
	/**
	 * Graph keys are internal names with slashes, while findNodesInPackage takes the dotted
	 * package name.
	 */
	static final String PKG = "com/obnevia/core/dependency/sample/";

	DependencyAnalysisService service = new DependencyAnalysisService();

	/**
	 * Looks nodes up by simple name; a name missing from the graph adds null to the set.
	 */
	static Set<DependencyNode> nodes(Map<String, DependencyNode> graph, String... names) {
		Set<DependencyNode> nodes = new HashSet<DependencyNode>();
		for (String name : names) {
			nodes.add(graph.get(PKG + name));
		}
		return nodes;
	}

	@Test
	public void buildsTheGraphOfClassFilesAndAnswersQueries() throws Exception {
		// Turning the resource URI into a File needs the classes in a directory, since a jar URI
		// is not a file URI.
		File dir = new File(getClass().getResource("/" + PKG).toURI());
		Map<String, DependencyNode> graph = service.buildNodeGraph(dir);
		assertEquals(new HashSet<String>(Arrays.asList(PKG + "Shape", PKG + "Point", PKG + "Circle", PKG + "Drawing")),
				graph.keySet());
		DependencyNode drawing = graph.get(PKG + "Drawing");
		DependencyNode circle = graph.get(PKG + "Circle");
		DependencyNode point = graph.get(PKG + "Point");
		// A node's own name counts as a reference, so Drawing refers to itself; classes outside
		// the directory, such as Object, have no node.
		assertEquals(nodes(graph, "Drawing", "Circle"), drawing.getRefersTo());
		assertEquals(nodes(graph, "Circle", "Shape", "Point"), circle.getRefersTo());
		assertEquals(nodes(graph, "Circle", "Drawing"), circle.getReferedFrom());
		assertEquals(nodes(graph, "Shape"), circle.getInterfaces());
		assertEquals(4, service.findNodesInPackage("com.obnevia.core.dependency.sample", graph).size());

		Set<DependencyNode> found = new HashSet<DependencyNode>();
		service.collectDependencies(found, drawing);
		assertEquals(nodes(graph, "Drawing", "Circle", "Shape", "Point"), found);
		found.clear();
		// Passing point stops the walk there, so Point is not collected.
		service.collectDependencies(found, drawing, point);
		assertEquals(nodes(graph, "Drawing", "Circle", "Shape"), found);
		found.clear();
		// With the string PKG + "C", only Drawing is collected: Circle's name starts with it, and
		// Shape and Point are reached only through Circle.
		service.collectDependencies(found, drawing, PKG + "C");
		assertEquals(nodes(graph, "Drawing"), found);
		found.clear();
		// Referers follow the reverse edges up from Point through Circle to Drawing.
		service.collectReferers(found, point);
		assertEquals(nodes(graph, "Point", "Circle", "Drawing"), found);
		// The path runs from Drawing down to Point, each step written as " -> /" and a simple
		// name, with Drawing itself not printed.
		assertEquals(" -> /Circle -> /Point", service.findPathTo(point, drawing));
	}
}
